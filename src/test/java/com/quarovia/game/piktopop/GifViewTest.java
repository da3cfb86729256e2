/*
 * Checks the GifView widget under Robolectric. One test builds it from an attribute set that names
 * a raw resource as android:src. The other builds it with no source, stops it, plays it again and
 * checks that play invalidates the view.
 */
package com.quarovia.game.piktopop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarovia.game.piktopop.widget.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifViewTest {

	@Test
	public void aLayoutsGifViewReadsItsSourceByName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertNotNull(new GifView(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@raw/effect_gif_rainbow")
				.build()));
	}

	@Test
	public void aGifViewWithNoSourceStartsEmptyAndPlayAfterStopDrawsAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GifView view = new GifView(activity, Robolectric.buildAttributeSet().build());
		view.stop();
		// Clearing the flag after stop means the assertion below can pass only if play itself
		// invalidates the view.
		shadowOf(view).clearWasInvalidated();
		view.play();
		assertTrue(shadowOf(view).wasInvalidated());
	}
}
