/*
 * Tests MainActivity. Start shows an intro of two animated images. After a delay it shows the main
 * screen with the mode gallery, followed by a chain of ShowcaseView tutorial steps. The back and
 * forward arrows browse the gallery, and the mode shown is saved to OptionsManager on pause and
 * put back on resume.
 */
package com.quarovia.game.piktopop;

import static com.quarovia.game.piktopop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		restartProcess();
		OptionsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
	}

	private static Point showcaseAt(ShowcaseView showcase) {
		return new Point(showcase.getShowcaseX(), showcase.getShowcaseY());
	}

	private static void close(ShowcaseView showcase) {
		showcase.findViewById(R.id.showcase_button).performClick();
		// Advances the main looper two seconds after tapping the close button, so delayed work
		// from closing has run before the showcase is looked up again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void startShowsTheIntroThenTheMainScreenAndItsTutorial() {
		// Mode 2 is stored first, so the gallery should start on it once the main screen appears.
		OptionsManager.getInstance().setModeValue(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The intro is the first child of the content view: an upper image that fades in and a
		// lower image that slides.
		LinearLayout intro = (LinearLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.animation_up, shadowOf(((ImageView) intro.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertTrue(shadowOf(intro.getChildAt(0)).getAnimations().get(0) instanceof AlphaAnimation);
		assertEquals(R.drawable.animation_down, shadowOf(((ImageView) intro.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertTrue(shadowOf(intro.getChildAt(1)).getAnimations().get(0) instanceof TranslateAnimation);
		// During the intro the gallery is not in the layout yet.
		assertNull(main.findViewById(R.id.modeGallery));

		// Five seconds of looper time take the activity past the intro to the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Gallery gallery = main.findViewById(R.id.modeGallery);
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewPiktopop).getVisibility());
		assertNotNull(((ViewGroup) main.findViewById(R.id.menu_right)).findViewById(R.id.settingsButton));
		// The view with id image is laid out but hidden on the main screen.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.image).getVisibility());

		ShowcaseView first = showcase(main);
		// The first tutorial step is expected at the point (1000000, 1000000) rather than on a
		// view.
		assertEquals(new Point(1000000, 1000000), showcaseAt(first));
		// Each close moves the tutorial to the next target in this order: the gallery, the
		// settings button, then imageViewPiktopop.
		for (int target : new int[] { R.id.modeGallery, R.id.settingsButton, R.id.imageViewPiktopop }) {
			close(showcase(main));
			assertEquals(new ViewTarget(main.findViewById(target)).getPoint(), showcaseAt(showcase(main)));
		}
		// The fourth close ends the chain, and no showcase is left.
		close(showcase(main));
		assertNull(showcase(main));
	}

	@Test
	public void theArrowsBrowseTheModesAndTheModeShownIsSaved() {
		ActivityController<MainActivity> controller = openMain();
		MainActivity main = controller.get();
		Gallery gallery = main.findViewById(R.id.modeGallery);
		ImageView back = main.findViewById(R.id.galleryButtonBack);
		ImageView forward = main.findViewById(R.id.galleryButtonForward);
		// openMain opens on position 0, where back is disabled; the loop below moves forward from
		// there.
		assertFalse(back.isEnabled());

		for (int position = 1; position < gallery.getCount(); position++) {
			forward.performClick();
			assertEquals(position, gallery.getSelectedItemPosition());
			assertTrue(back.isEnabled());
		}
		assertFalse(forward.isEnabled());
		back.performClick();
		// One step back from the last mode lands on count minus 2; with five modes, for example,
		// it goes from 4 to 3.
		assertEquals(gallery.getCount() - 2, gallery.getSelectedItemPosition());
		assertTrue(forward.isEnabled());

		controller.pause();
		assertEquals(gallery.getCount() - 2, OptionsManager.getInstance().getModeValue());
		// Moving the gallery to 0 while paused shows that resume puts back the saved position
		// instead of keeping the current one.
		gallery.setSelection(0);
		controller.resume();
		assertEquals(gallery.getCount() - 2, gallery.getSelectedItemPosition());
	}
}
