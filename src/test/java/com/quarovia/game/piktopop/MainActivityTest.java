package com.quarovia.game.piktopop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsIntroThenMainScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(activity.findViewById(R.id.modeGallery));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Gallery gallery = activity.findViewById(R.id.modeGallery);
		assertNotNull(gallery);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.image).getVisibility());
	}
}
