/*
 * Drives the real game activities under Robolectric, with DrawingSurface in place of the
 * SurfaceView so each test can read what the last frame drew. Text entries carry the remaining
 * count, rect colours the confetti, bitmaps the backgrounds and pictures, and lines the pause
 * bars. setUp resets process state and stored options. Each test then starts a session for one
 * mode through TestSupport helpers, taps balloons, and waits for frames or item lists to change.
 * Finally it checks the result codes, spoken text, played sounds and stored purchases.
 */
package com.quarovia.game.piktopop;

import static com.quarovia.game.piktopop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Gallery;
import android.widget.TextView;

import com.limbika.iab.IabHelper;
import com.quarovia.game.piktopop.OptionsManager.OptionBoolean;
import com.quarovia.game.piktopop.OptionsManager.OptionList;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;
import com.quarovia.game.piktopop.model.ABCBalloon;
import com.quarovia.game.piktopop.model.AnimalBalloon;
import com.quarovia.game.piktopop.model.ConfettiBalloon;
import com.quarovia.game.piktopop.model.GameItem;
import com.quarovia.game.piktopop.model.NumberBalloon;
import com.quarovia.game.piktopop.model.VocalBalloon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DrawingSurface is installed for every test here; StoppingSoundPool is added only for the test
 * that names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawingSurface.class)
public class GameActivityTest {

	@Before
	public void setUp() {
		// Options persist between games, so fixing speed, time and size and switching the
		// background off gives each test the same plain start unless it saves values of its own.
		restartProcess();
		OptionsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		OptionList.SPEED.save(null, 1);
		OptionList.TIME.save(null, 1);
		OptionList.SIZE_NEW.save(null, 2);
		OptionBoolean.BACKGROUND.save(null, false);
	}

	@After
	public void tearDown() {
		stopSurfaces();
	}

	/**
	 * The game is reached through the ManagerActivity that the mode's session starts, as in the
	 * app, rather than being launched directly.
	 */
	private static ActivityController<GameActivity> startGame(OptionMode mode) {
		ManagerActivity manager = startSession(mode);
		return follow(manager, GameActivity.class);
	}

	/**
	 * Reads the most recently created TextToSpeech, so the list reflects only the latest game's
	 * speech.
	 */
	private static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	/** Pops the only balloon in play and waits until the next one replaces it. */
	private static GameItem popOnly(GameView view) {
		// Waits for exactly one balloon first, so this suits modes that show one balloon at a
		// time; returning the balloon lets callers read what was popped.
		waitFor("one balloon", () -> items(view).size() == 1);
		GameItem balloon = items(view).get(0);
		tapUncovered(view, balloon);
		waitFor("the balloon to go", () -> !items(view).contains(balloon));
		return balloon;
	}

	@Test
	public void simpleBalloonFadesInMovesAndPopsIntoConfettiUntilTheCountIsZero() {
		// With two balloons, the drawn count starts at "text 2", must fall to "text 1" after the
		// first pop, and the game must finish with RESULT_OK after the second.
		OptionList.NUM_BALLOONS.save(null, 2);
		GameActivity game = startGame(OptionMode.SIMPLE).get();
		GameView view = startSurface(game);

		waitFor("the count", () -> surface(view).lastFrame().contains("text 2"));
		ConfettiBalloon balloon = (ConfettiBalloon) items(view).get(0);
		float x = balloon.getXPos(), y = balloon.getYPos();
		waitFor("the balloon to move", () -> balloon.getXPos() != x || balloon.getYPos() != y);
		// Reads the private confetti to learn which colour the explosion rects should carry.
		ConfettiBalloon.Confetti confetti = ReflectionHelpers.getField(balloon, "mConfetti");

		tapUncovered(view, balloon);
		waitFor("confetti", () -> surface(view).lastFrame().contains("rect " + Integer.toHexString(confetti.getExplosionColor())));
		// Either of the two pop sounds may be the one played.
		assertTrue(sounds().wasResourcePlayed(R.raw.effect_pop_1) || sounds().wasResourcePlayed(R.raw.effect_pop_2));
		waitFor("the next balloon", () -> items(view).size() == 1 && items(view).get(0) != balloon);
		waitFor("the count to fall", () -> surface(view).lastFrame().contains("text 1"));

		popOnly(view);
		waitFor("the end of the game", game::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
	}

	@Test
	public void multipleShowsAllBalloonsAndEndsWhenNoneIsLeft() {
		OptionList.NUM_BALLOONS.save(null, 3);
		GameActivity game = startGame(OptionMode.MULTIPLE).get();
		GameView view = startSurface(game);

		// The three balloons are taken once before any pop and tapped one after another, each
		// waiting until it has left play.
		List<GameItem> balloons = items(view);
		assertEquals(3, balloons.size());
		for (GameItem balloon : balloons) {
			tapUncovered(view, balloon);
			waitFor("the balloon to go", () -> !items(view).contains(balloon));
		}
		assertTrue(items(view).isEmpty());
		waitFor("the end of the game", game::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
	}

	@Test
	public void theMostBalloonsAtTheLargestSizeStartWhollyOnTheField() {
		// Saves one below getMax for both count and size; the test expects that to yield 30
		// balloons, each lying wholly inside the view's width.
		OptionList.NUM_BALLOONS.save(null, OptionList.NUM_BALLOONS.getMax() - 1);
		OptionList.SIZE_NEW.save(null, OptionList.SIZE_NEW.getMax() - 1);
		GameView view = gameView(startGame(OptionMode.MULTIPLE).get());

		assertEquals(30, items(view).size());
		for (GameItem balloon : items(view)) {
			assertTrue(balloon.getXPos() >= 0 && balloon.getXPos() + balloon.getWidth() <= view.getWidth());
		}
	}

	/** The host's sound pool, which also tells which streams were stopped. Its play numbers every stream 1. */
	@Implements(SoundPool.class)
	public static class StoppingSoundPool extends ShadowSoundPool {
		/**
		 * Records every stream id passed to stop, in call order.
		 */
		static final List<Integer> sStopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int streamID) {
			sStopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StoppingSoundPool.class)
	public void animalPopDropsTheSecondPictureAndPlaysTheAnimal() {
		OptionList.NUM_BALLOONS.save(null, 2);
		GameView view = startSurface(startGame(OptionMode.ANIMALS).get());

		AnimalBalloon balloon = (AnimalBalloon) items(view).get(0);
		AnimalBalloon.Animal animal = ReflectionHelpers.getField(balloon, "mAnimal");
		tapUncovered(view, balloon);
		// The second picture (60x60) falls until it leaves the screen.
		waitFor("the falling animal", () -> surface(view).lastFrame().contains("bitmap 60x60"));
		assertTrue(sounds().wasResourcePlayed(animal.getSoundResource()));
		// Stopping the animal's sound must reach the pool as stream 1, the id the shadow's play
		// gave it.
		SoundManager.getInstance().stop(animal.getSoundResource());
		assertEquals(Arrays.asList(1), StoppingSoundPool.sStopped);
		waitFor("the next balloon", () -> items(view).size() == 1 && items(view).get(0) != balloon);
		assertTrue(items(view).get(0) instanceof AnimalBalloon);
	}

	@Test
	public void spokenModesStartOnlyAfterTheSpeechDataCheck() {
		MainActivity main = openMain().get();
		((Gallery) main.findViewById(R.id.modeGallery)).setSelection(OptionMode.VOCALS.ordinal());
		// With a spoken mode selected, tapping the start image must first launch the speech data
		// check instead of the game.
		main.findViewById(R.id.imageViewPiktopop).performClick();
		Intent check = shadowOf(main).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

		// A PASS result lets the flow continue to ManagerActivity, carrying the mode in
		// EXTRA_MODE.
		shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		ManagerActivity manager = follow(main, ManagerActivity.class).get();
		assertEquals(OptionMode.VOCALS, manager.getIntent().getSerializableExtra(MainActivity.EXTRA_MODE));
		GameView view = startSurface(follow(manager, GameActivity.class).get());

		VocalBalloon balloon = (VocalBalloon) popOnly(view);
		VocalBalloon.Vocal vocal = ReflectionHelpers.getField(balloon, "mVocal");
		assertEquals(Arrays.asList(vocal.getSound()), spoken());

		// On the second run, missing voice data must bring up the error dialog; its positive
		// button must start the install action and finish MainActivity.
		main.findViewById(R.id.imageViewPiktopop).performClick();
		check = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.title_error_tts_not_found), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the button click posted before the next started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(main).getNextStartedActivity().getAction());
		assertTrue(main.isFinishing());
	}

	@Test
	public void numbersIsLockedUntilPaidAndTheCartMarkGoesAfterThePurchase() {
		MainActivity main = openMain().get();
		Gallery gallery = main.findViewById(R.id.modeGallery);
		// Idling lets the gallery lay out its selected item, so getSelectedView returns the
		// NUMBERS view.
		gallery.setSelection(OptionMode.NUMBERS.ordinal());
		shadowOf(Looper.getMainLooper()).idle();
		TextView item = gallery.getSelectedView().findViewById(R.id.gallery_option_text);
		// Index 2 of the compound drawables is the right-hand one, where GalleryAdapter puts the
		// cart.
		assertNotNull(item.getCompoundDrawables()[2]);

		main.findViewById(R.id.imageViewPiktopop).performClick();
		// While the mode is locked and no purchase response is set, tapping start opens nothing
		// and the SKU stays unbought.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(OptionsManager.getInstance().isPurchased(OptionMode.NUMBERS.getSku()));

		// With an OK purchase response, the next tap completes the purchase before performClick
		// returns. The redrawn item then loses its cart, and a third tap goes on to the speech
		// data check.
		IabHelper.setPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_OK);
		main.findViewById(R.id.imageViewPiktopop).performClick();
		assertTrue(OptionsManager.getInstance().isPurchased(OptionMode.NUMBERS.getSku()));
		shadowOf(Looper.getMainLooper()).idle();
		item = gallery.getSelectedView().findViewById(R.id.gallery_option_text);
		assertNull(item.getCompoundDrawables()[2]);

		main.findViewById(R.id.imageViewPiktopop).performClick();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf(main).getNextStartedActivity().getAction());
	}

	/** Pops every balloon of a one-at-a-time numbers game; the numbers in the order they came. */
	private static List<Integer> playSingleNumbers() {
		// Plays a whole three-balloon game and checks that the spoken list equals the popped
		// numbers as strings in pop order, so callers only need to check the ordering.
		GameActivity game = startGame(OptionMode.NUMBERS).get();
		GameView view = startSurface(game);
		List<Integer> popped = new ArrayList<Integer>();
		// The loop is fixed at three pops, so callers must save NUM_BALLOONS as 3 first.
		for (int i = 0; i < 3; i++) {
			popped.add(((NumberBalloon) popOnly(view)).getNumber());
		}
		waitFor("the end of the game", game::isFinishing);
		List<String> said = new ArrayList<String>();
		popped.forEach(number -> said.add(String.valueOf(number)));
		assertEquals(said, spoken());
		return popped;
	}

	@Test
	public void singleNumbersComeInOrderAndAreSpoken() {
		OptionList.NUM_BALLOONS.save(null, 3);
		List<Integer> ascending = playSingleNumbers();
		assertTrue(ascending + " ascending", ascending.get(0) < ascending.get(1) && ascending.get(1) < ascending.get(2));

		// The option is saved for NUMBERS only; after it, the test expects the numbers in
		// descending order.
		OptionBoolean.ASCENDING_DESCENDING.save(OptionMode.NUMBERS, false);
		List<Integer> descending = playSingleNumbers();
		assertTrue(descending + " descending", descending.get(0) > descending.get(1) && descending.get(1) > descending.get(2));
	}

	@Test
	public void multipleNumbersPopOnlyInOrderAndAWrongOneWobbles() {
		OptionList.NUM_BALLOONS.save(null, 3);
		// With this option off, the test expects all three numbers in play at once, so only the
		// order of taps decides which pop counts.
		OptionBoolean.SINGLE_MULTIPLE.save(OptionMode.NUMBERS, false);
		GameView view = startSurface(startGame(OptionMode.NUMBERS).get());
		waitFor("the count", () -> surface(view).lastFrame().contains("text 3"));

		List<GameItem> balloons = items(view);
		// Sorting by number finds the smallest and largest whatever their places on the field.
		balloons.sort((a, b) -> ((NumberBalloon) a).getNumber() - ((NumberBalloon) b).getNumber());
		NumberBalloon largest = (NumberBalloon) balloons.get(2);
		tapUncovered(view, largest);
		// The test expects state value 4 straight after a wrong tap; afterwards the balloon must
		// still be in play, the count still 3 and nothing spoken.
		assertEquals(4, (int) ReflectionHelpers.getField(largest, "mState"));
		// Waits until isAlive reports true again.
		waitFor("the wobble to end", largest::isAlive);
		assertTrue(items(view).contains(largest));
		assertTrue(surface(view).lastFrame().contains("text 3"));
		assertTrue(spoken().isEmpty());

		NumberBalloon smallest = (NumberBalloon) balloons.get(0);
		tapUncovered(view, smallest);
		waitFor("the smallest to go", () -> !items(view).contains(smallest));
		waitFor("the count to fall", () -> surface(view).lastFrame().contains("text 2"));
		assertEquals(Arrays.asList(String.valueOf(smallest.getNumber())), spoken());
	}

	@Test
	public void abcShowsTheSelectedGroupsSyllablesInTurn() {
		// Builds a group of two syllables and selects it by id, so the ABC game should show "ma"
		// then "pa" and speak both in that order.
		SyllabeStore store = SyllabeStore.get(RuntimeEnvironment.getApplication());
		SyllabeGroup group = new SyllabeGroup(store.nextId());
		group.addSyllabe("ma");
		group.addSyllabe("pa");
		store.add(group);
		OptionsManager.getInstance().setSyllableListValue(group.getId());
		OptionList.NUM_BALLOONS.save(null, 2);
		GameActivity game = startGame(OptionMode.ABC).get();
		GameView view = startSurface(game);

		assertEquals("ma", ((ABCBalloon) popOnly(view)).getLetter());
		assertEquals("pa", ((ABCBalloon) popOnly(view)).getLetter());
		waitFor("the end of the game", game::isFinishing);
		assertEquals(Arrays.asList("ma", "pa"), spoken());
	}

	@Test
	public void abcWithNoStoredGroupOrNoSyllablesOpensTheSyllableMaker() {
		// With no stored group, the session must open SyllableMakerActivity and finish; the same
		// must then happen for a stored group with no syllables.
		ManagerActivity manager = startSession(OptionMode.ABC);
		follow(manager, SyllableMakerActivity.class);
		assertTrue(manager.isFinishing());

		SyllabeStore store = SyllabeStore.get(RuntimeEnvironment.getApplication());
		store.add(new SyllabeGroup(store.nextId()));
		OptionsManager.getInstance().setSyllableListValue(store.firstId());
		ManagerActivity emptyGroup = startSession(OptionMode.ABC);
		follow(emptyGroup, SyllableMakerActivity.class);
		assertTrue(emptyGroup.isFinishing());
	}

	@Test
	public void theGameLoopHasEndedWhenTheSurfaceIsDestroyed() {
		OptionList.NUM_BALLOONS.save(null, 1);
		GameView view = startSurface(startGame(OptionMode.SIMPLE).get());
		waitFor("a frame", () -> !surface(view).lastFrame().isEmpty());
		// Calls the callback directly, as the system does when the surface goes away; the loop
		// thread must already have ended when the call returns.
		view.surfaceDestroyed(view.getHolder());
		assertFalse(((Thread) ReflectionHelpers.getField(view, "mThread")).isAlive());
	}

	@Test
	public void theInGameButtonPausesAndResumes() {
		OptionList.NUM_BALLOONS.save(null, 1);
		GameView view = startSurface(startGame(OptionMode.SIMPLE).get());
		GameItem balloon = items(view).get(0);
		// The pause button is expected near the top right; the tap lands 50 px from the right edge
		// and 40 px down.
		float buttonX = view.getWidth() - 50;
		waitFor("the count", () -> surface(view).lastFrame().contains("text 1"));

		tap(view, buttonX, 40);
		waitFor("the pause bars", () -> surface(view).lastFrame().contains("line"));
		// While paused, the frame draws the pause bars as line entries and leaves out the count
		// text.
		assertFalse(surface(view).lastFrame().contains("text 1"));
		float x = balloon.getXPos(), y = balloon.getYPos();
		// waitFor polls this supplier, which succeeds on its 61st call; the balloon's position
		// must then be unchanged, showing the paused loop did not move it.
		waitFor("a while", new java.util.function.BooleanSupplier() {
			int frames = 0;

			public boolean getAsBoolean() {
				return ++frames > 60;
			}
		});
		assertEquals(x, balloon.getXPos(), 0f);
		assertEquals(y, balloon.getYPos(), 0f);

		tap(view, buttonX, 40);
		waitFor("the count again", () -> surface(view).lastFrame().contains("text 1"));
		waitFor("the balloon to move", () -> balloon.getXPos() != x || balloon.getYPos() != y);
	}

	@Test
	public void theChosenBackgroundIsDrawnBehindTheBalloons() {
		OptionList.NUM_BALLOONS.save(null, 1);
		OptionBoolean.BACKGROUND.save(null, true);
		// SPACE is stored by ordinal, because the stored background value is a gallery position,
		// as in BackgroundGalleryActivity.
		OptionsManager.getInstance().setBackgroundValue(OptionsManager.BackgroundResource.SPACE.ordinal());
		GameView view = startSurface(startGame(OptionMode.SIMPLE).get());
		assertEquals(R.drawable.wallpaper_space, (int) ReflectionHelpers.getField(view, "mResourceBackground"));
		waitFor("a frame", () -> !surface(view).lastFrame().isEmpty());
		// The first drawing call of the frame must be the background bitmap, so it lies behind the
		// balloons.
		assertTrue(surface(view).lastFrame().get(0).startsWith("bitmap"));

		// Value 0 is the random entry; the game must resolve it to a real wallpaper, never to the
		// random placeholder picture.
		OptionsManager.getInstance().setBackgroundValue(0);
		int random = ReflectionHelpers.getField(startSurface(startGame(OptionMode.SIMPLE).get()), "mResourceBackground");
		assertTrue(random != 0 && random != R.drawable.wallpaper_random);

		OptionBoolean.BACKGROUND.save(null, false);
		GameView white = startSurface(startGame(OptionMode.SIMPLE).get());
		waitFor("a frame", () -> !surface(white).lastFrame().isEmpty());
		// With the background switched off, each frame must begin by filling opaque white.
		assertEquals("color ffffffff", surface(white).lastFrame().get(0));
	}

	@Test
	public void musicLoopsAtTheStoredVolumeWhileTheGameIsInFront() {
		OptionList.MUSIC_VOLUME.save(null, 5);
		ActivityController<GameActivity> game = startGame(OptionMode.SIMPLE);
		MediaPlayer player = ReflectionHelpers.getField(SoundManager.getInstance(), "mMediaPlayer");
		ShadowMediaPlayer music = shadowOf(player);
		assertEquals(R.raw.song64, music.getSourceResId());
		assertTrue(player.isLooping());
		assertTrue(player.isPlaying());
		// Volume option 5 must reach the player as 0.5.
		assertEquals(0.5f, music.getLeftVolume(), 0.001f);

		// Pausing the activity must pause the music, and resuming must start it again.
		game.pause();
		assertFalse(player.isPlaying());
		game.resume();
		assertTrue(player.isPlaying());

		// EMULATE makes the shadow act like a real player on calls made in the wrong state;
		// pausing after a stop must still not fail, and the music must count as stopped.
		music.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		SoundManager.getInstance().stopMusic();
		SoundManager.getInstance().pauseMusic();
		assertFalse(SoundManager.getInstance().isMusicPlaying());
	}
}
