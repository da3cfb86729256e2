package com.quarovia.game.piktopop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.limbika.ahud.AhudConfigurationManager;
import com.limbika.iab.IabHelper;
import com.quarovia.game.piktopop.model.GameItem;
import com.quarovia.game.piktopop.model.IngameButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for the tests: the process-wide state the app keeps, the host's part, and waiting. */
final class TestSupport {

	private TestSupport() {
	}

	/** A new process: the app's singletons start again from what is stored. The host plays media. */
	static void restartProcess() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ReflectionHelpers.setStaticField(SyllabeStore.class, "sInstance", null);
		ReflectionHelpers.setStaticField(AhudConfigurationManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(SoundManager.class, "sInstance", null);
		IabHelper.setPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED);
	}

	/** Starts the app's launcher screen and lets its intro run. */
	static ActivityController<MainActivity> openMain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return main;
	}

	/** The showcase shown over the activity's content, if any. */
	static ShowcaseView showcase(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) content.getChildAt(i)).isShowing()) {
				return (ShowcaseView) content.getChildAt(i);
			}
		}
		return null;
	}

	/** The sound pool that the app plays its effects on. */
	static ShadowSoundPool sounds() {
		return shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "mSoundPool"));
	}

	/** Starts a session of the given mode, as the main screen does. */
	static ManagerActivity startSession(OptionsManager.OptionMode mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagerActivity.class).putExtra(MainActivity.EXTRA_MODE, mode);
		return Robolectric.buildActivity(ManagerActivity.class, intent).setup().get();
	}

	/** Starts the activity that the given one started last, as Android would. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Lets time run (the fake clock and the main looper) until the condition holds. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static GameView gameView(Activity game) {
		return (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static final List<GameView> sSurfaces = new ArrayList<GameView>();

	/** The host creates the surface, which starts the game loop. */
	static GameView startSurface(Activity game) {
		GameView view = gameView(game);
		view.surfaceCreated(view.getHolder());
		sSurfaces.add(view);
		return view;
	}

	/** The host destroys the surfaces it created, which ends their game loops. */
	static void stopSurfaces() {
		for (GameView view : sSurfaces) {
			view.surfaceDestroyed(view.getHolder());
			try {
				((Thread) ReflectionHelpers.getField(view, "mThread")).join(2000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		sSurfaces.clear();
	}

	static DrawingSurface surface(GameView view) {
		return Shadow.extract(view);
	}

	static List<GameItem> items(GameView view) {
		return new ArrayList<GameItem>((List<GameItem>) ReflectionHelpers.getField(view, "mGameItems"));
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Taps the item where neither an item drawn over it nor the pause button covers it, waiting for
	 * such a place if need be. The game loop, which updates under the holder's lock, moves nothing
	 * between the look and the tap.
	 */
	static void tapUncovered(GameView view, GameItem item) {
		IngameButton button = ReflectionHelpers.getField(view, "mIngameButton");
		waitFor("an uncovered place", () -> {
			synchronized (view.getHolder()) {
				List<GameItem> items = items(view);
				for (float fx = 0.2f; fx < 1; fx += 0.2f) {
					for (float fy = 0.2f; fy < 1; fy += 0.2f) {
						float x = item.getXPos() + fx * item.getWidth();
						float y = item.getYPos() + fy * item.getHeight();
						boolean covered = x >= button.getX() && x < button.getX() + button.getWidth()
								&& y >= button.getY() && y < button.getY() + button.getHeight();
						for (GameItem other : items.subList(items.indexOf(item) + 1, items.size())) {
							covered |= x >= other.getXPos() && x < other.getXPos() + other.getWidth()
									&& y >= other.getYPos() && y < other.getYPos() + other.getHeight();
						}
						if (!covered) {
							tap(view, x, y);
							return true;
						}
					}
				}
			}
			return false;
		});
	}
}
