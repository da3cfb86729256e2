/*
 * Tests the balloon model. It covers number and letter lookups that split a value into picture
 * parts, a ConfettiBalloon that holds still, bounces between the side walls and dies some time
 * after being touched, and a numbers session that widens a range too narrow for the balloon count.
 */
package com.quarovia.game.piktopop;

import static com.quarovia.game.piktopop.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.quarovia.game.piktopop.OptionsManager.OptionBoolean;
import com.quarovia.game.piktopop.OptionsManager.OptionList;
import com.quarovia.game.piktopop.OptionsManager.OptionMaxMin;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;
import com.quarovia.game.piktopop.model.ABCBalloon.Letter;
import com.quarovia.game.piktopop.model.ConfettiBalloon;
import com.quarovia.game.piktopop.model.GameItem;
import com.quarovia.game.piktopop.model.NumberBalloon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@Test
	public void numbersAndSyllablesMapToTheirPictures() {
		// Digits come back lowest first: 47 gives N7 and then N4.
		assertArrayEquals(new NumberBalloon.Number[] { NumberBalloon.Number.N7, NumberBalloon.Number.N4 }, NumberBalloon.Number.findByInt(47));
		assertArrayEquals(new NumberBalloon.Number[] { NumberBalloon.Number.N5 }, NumberBalloon.Number.findByInt(5));
		// A string splits into letter parts; "ñu" becomes EINE and then U.
		assertArrayEquals(new Letter[] { Letter.EINE, Letter.U }, Letter.findByString("\u00f1u"));
		assertArrayEquals(new Letter[] { Letter.$, Letter.RR }, Letter.findByString("Ar"));
	}

	@Test
	public void aBalloonFadesInBouncesInsideTheFieldAndDiesAfterItsExplosion() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		ConfettiBalloon balloon = new ConfettiBalloon(context, 10, 10, 0, 5, 1, ConfettiBalloon.Confetti.RED, 1);
		// The field is 30 wider than the balloon, so the balloon has room to travel.
		int width = (int) balloon.getWidth() + 30;
		for (int i = 0; i < 25; i++) {
			balloon.update(width, 1000);
		}
		// After 25 updates the x position is still the starting 10, so the balloon has not begun
		// to move.
		assertEquals(10, balloon.getXPos(), 0);
		float lowest = Float.MAX_VALUE, highest = -Float.MAX_VALUE;
		for (int i = 0; i < 100; i++) {
			balloon.update(width, 1000);
			lowest = Math.min(lowest, balloon.getXPos());
			highest = Math.max(highest, balloon.getXPos() + balloon.getWidth());
		}
		// Over 100 more updates the balloon reaches within 5 of both edges without passing either
		// by more than 5, so it turns back at each wall.
		assertTrue(lowest < 5 && lowest >= -5);
		assertTrue(highest > width - 5 && highest <= width + 5);

		// touch ends the alive state at once, but death waits on wall-clock time. Twenty updates
		// are not enough, while one update after sleeping 510 ms is.
		balloon.touch();
		assertFalse(balloon.isAlive());
		for (int i = 0; i < 20; i++) {
			balloon.update(width, 1000);
		}
		assertFalse(balloon.isDead());
		Thread.sleep(510);
		balloon.update(width, 1000);
		assertTrue(balloon.isDead());
	}

	@Test
	public void numbersFillAWidenedRangeWhenItIsTooNarrowForTheBalloons() {
		OptionsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		restartProcess();
		// Eight balloons need eight distinct numbers, but 95 to 100 holds only six.
		OptionList.NUM_BALLOONS.save(null, 8);
		OptionBoolean.SINGLE_MULTIPLE.save(OptionMode.NUMBERS, false);
		OptionMaxMin.RANGE.save(OptionMode.NUMBERS, 95, 100);
		ManagerActivity manager = startSession(OptionMode.NUMBERS);
		GameActivity game = follow(manager, GameActivity.class).get();

		Set<Integer> numbers = new HashSet<Integer>();
		for (GameItem item : items(gameView(game))) {
			numbers.add(((NumberBalloon) item).getNumber());
		}
		// The range is widened downward to 92 through 99, and 100 itself is not used.
		Set<Integer> expected = new HashSet<Integer>(Arrays.asList(92, 93, 94, 95, 96, 97, 98, 99));
		assertEquals(expected, numbers);
	}
}
