/*
 * Tests ManagerActivity's session loop and the ResultActivity star screen. The manager starts
 * GameActivity and, on RESULT_OK, a ResultActivity, repeating for the configured number of games.
 * It finishes after the last result or after a cancelled game. Results are fed back through
 * receiveResult in the order the manager starts screens. On the star screen, touches are converted
 * to the star's own coordinates; a drop on the blinking slot fills it, plays sounds and closes the
 * screen with RESULT_OK.
 */
package com.quarovia.game.piktopop;

import static com.quarovia.game.piktopop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.quarovia.game.piktopop.OptionsManager.OptionBoolean;
import com.quarovia.game.piktopop.OptionsManager.OptionList;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;
import com.quarovia.game.piktopop.widget.StarRateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Before
	public void setUp() {
		restartProcess();
		OptionsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
	}

	/** The screen that the manager started last answers with the given result; its intent is given back. */
	private static Intent answer(ManagerActivity manager, Class<?> expected, int result) {
		// Each call takes the next started intent, so calls must follow the manager's order: game,
		// result, game and so on.
		Intent started = shadowOf(manager).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// The manager is given only the result code, with null data.
		shadowOf(manager).receiveResult(started, result, null);
		return started;
	}

	@Test
	public void aSessionPlaysEachGameThenItsResultScreen() {
		OptionList.NUMBER_GAMES.save(null, 2);
		ManagerActivity manager = startSession(OptionMode.SIMPLE);
		for (int game = 0; game < 2; game++) {
			// Games count from 0. The result screen after game n gets n + 1 and the total of 2,
			// and the manager finishes only after the second result.
			assertEquals(game, answer(manager, GameActivity.class, Activity.RESULT_OK).getIntExtra(ManagerActivity.EXTRA_CURRENTGAME, -1));
			Intent result = answer(manager, ResultActivity.class, Activity.RESULT_OK);
			assertEquals(game + 1, result.getIntExtra(ManagerActivity.EXTRA_CURRENTGAME, -1));
			assertEquals(2, result.getIntExtra(ManagerActivity.EXTRA_NUMBERGAME, -1));
			assertEquals(game == 1, manager.isFinishing());
		}

		// A stored count of 0 gives a random number of games, expected between 1 and 5, read from
		// the result screen's intent.
		OptionList.NUMBER_GAMES.save(null, 0);
		manager = startSession(OptionMode.SIMPLE);
		answer(manager, GameActivity.class, Activity.RESULT_OK);
		int random = shadowOf(manager).getNextStartedActivity().getIntExtra(ManagerActivity.EXTRA_NUMBERGAME, -1);
		assertTrue(random >= 1 && random <= 5);

		manager = startSession(OptionMode.SIMPLE);
		// A cancelled game ends the session at once, and no result screen is started.
		answer(manager, GameActivity.class, Activity.RESULT_CANCELED);
		assertTrue(manager.isFinishing());
		assertNull(shadowOf(manager).getNextStartedActivity());
	}

	/**
	 * Plays each game before the given one through its result screen, answers the given game with
	 * OK and returns the result screen that follows. openResultScreen(3, 2) therefore shows the
	 * result after the second of three games.
	 */
	private static ResultActivity openResultScreen(int games, int game) {
		OptionList.NUMBER_GAMES.save(null, games);
		ManagerActivity manager = startSession(OptionMode.SIMPLE);
		for (int played = 1; played < game; played++) {
			answer(manager, GameActivity.class, Activity.RESULT_OK);
			answer(manager, ResultActivity.class, Activity.RESULT_OK);
		}
		answer(manager, GameActivity.class, Activity.RESULT_OK);
		return follow(manager, ResultActivity.class).get();
	}

	/** A touch at a point on the screen, given to the star in its own coordinates as Android does. */
	private static void touch(View star, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		int[] at = new int[2];
		star.getLocationOnScreen(at);
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// Subtracting the view's screen location gives its own coordinates. For example, a star at
		// (100, 200) touched at (105, 205) receives (5, 5).
		event.offsetLocation(-at[0], -at[1]);
		star.dispatchTouchEvent(event);
		// Idles after each event so work queued by the touch runs before the next event.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drag(View star, float x, float y) {
		int[] at = new int[2];
		star.getLocationOnScreen(at);
		// The down event lands 5 px inside the star's top-left corner, so it hits the star.
		touch(star, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
		touch(star, MotionEvent.ACTION_MOVE, x, y);
		touch(star, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void theStarDraggedOntoItsSlotClosesTheResultScreen() {
		ResultActivity result = openResultScreen(3, 2);
		StarRateView view = (StarRateView) ((android.view.ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
		// The screen enters with a translate animation, and two seconds later the rainbow sound
		// has been played.
		assertTrue(shadowOf(view).getAnimations().get(0) instanceof TranslateAnimation);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(sounds().wasResourcePlayed(R.raw.effect_gif_rainbow));

		ImageView star = (ImageView) view.getChildAt(0);
		LinearLayout row = (LinearLayout) view.getChildAt(1);
		// Slot 0 shows starpurple, slot 1 star_empty_blink and slot 2 star_empty; the movable star
		// is starpink.
		int[] slots = { R.drawable.starpurple, R.drawable.star_empty_blink, R.drawable.star_empty };
		assertEquals(slots.length, row.getChildCount());
		for (int i = 0; i < slots.length; i++) {
			assertEquals(slots[i], shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(R.drawable.starpink, shadowOf(star.getDrawable()).getCreatedFromResId());
		// The tutorial showcase points at the x of the blinking slot.
		assertEquals(new ViewTarget(row.getChildAt(1)).getPoint().x, showcase(result).getShowcaseX());

		// Back ends in finish() on a device; Robolectric's own onBackPressed skips the activity's override.
		result.finish();
		// Calling finish before the star is placed leaves the screen open.
		assertFalse(result.isFinishing());

		// A drop at (30, 30), away from the slot, puts the star back where it started and keeps
		// the screen open.
		int bottom = star.getBottom();
		drag(star, 30, 30);
		assertEquals(bottom, star.getBottom());
		assertFalse(result.isFinishing());

		View slot = row.getChildAt(1);
		// The slot's centre is found from the row's and the slot's offsets within the
		// StarRateView.
		drag(star, row.getLeft() + slot.getLeft() + slot.getWidth() / 2f, row.getTop() + slot.getTop() + slot.getHeight() / 2f);
		// The drop fills the slot with the pink star and plays zoom-in. After five more seconds
		// the disappear sound plays and the screen finishes with RESULT_OK.
		assertEquals(R.drawable.starpink, shadowOf(((ImageView) slot).getDrawable()).getCreatedFromResId());
		assertTrue(sounds().wasResourcePlayed(R.raw.effect_zoom_in));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(sounds().wasResourcePlayed(R.raw.effect_disappear));
		assertTrue(result.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
	}

	@Test
	public void theStarFollowsTheFingerAndHitsItsSlotWhenTheScreenIsBelowABar() {
		ResultActivity result = openResultScreen(3, 2);
		StarRateView view = (StarRateView) ((android.view.ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
		((View) view.getParent()).setPadding(0, 40, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ImageView star = (ImageView) view.getChildAt(0);
		View slot = ((LinearLayout) view.getChildAt(1)).getChildAt(1);
		int[] at = new int[2];
		slot.getLocationOnScreen(at);
		// This time the slot's centre is taken in screen coordinates.
		float x = at[0] + slot.getWidth() / 2f, y = at[1] + slot.getHeight() / 2f;

		star.getLocationOnScreen(at);
		touch(star, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
		touch(star, MotionEvent.ACTION_MOVE, x, y);
		star.getLocationOnScreen(at);
		// Mid-drag the star's centre must sit under the finger within 1 px. That holds only if the
		// 40 px offset is taken into account.
		assertEquals(x, at[0] + star.getWidth() / 2f, 1f);
		assertEquals(y, at[1] + star.getHeight() / 2f, 1f);
		touch(star, MotionEvent.ACTION_UP, x, y);
		assertEquals(R.drawable.starpink, shadowOf(((ImageView) slot).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void inAccessibilityModeTheResultScreenClosesAtOnce() {
		// With accessibility mode on, the result screen finishes as soon as it opens, with
		// RESULT_OK.
		OptionBoolean.ACCESS_MODE.save(null, true);
		ResultActivity result = openResultScreen(2, 1);
		assertTrue(result.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
	}
}
