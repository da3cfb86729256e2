package com.quarovia.game.piktopop;

import static org.junit.Assert.assertNotNull;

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
}
