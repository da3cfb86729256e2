/*
 * Runs as a JUnit test under Robolectric. It resolves the launcher activity from the package
 * manager's launch intent, creates and resumes it, and advances the main looper by five seconds so
 * timed steps can run. It then walks the visible view tree and prints one line for each text,
 * described image or mode gallery. Nothing is asserted; the printed screen is the result.
 */
package com.quarovia.game.piktopop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: the launcher activity of the manifest, as Android
 * would, lets the intro run and prints the main screen it reached. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the class only as a string, so the class is loaded by
		// reflection; the cast is unchecked, hence the suppression.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs every task posted to the paused main looper within that span of virtual time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		StringBuilder screen = new StringBuilder("Started " + launcher.getSimpleName() + ". Screen reached:\n");
		describe(activity.getWindow().getDecorView(), screen);
		System.out.println(screen);
	}

	private static void describe(View view, StringBuilder out) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Gallery) {
			// A Gallery is reported only by its selected mode's name, and its children are not
			// walked; the cast expects an adapter that yields OptionMode items, as GalleryAdapter
			// does.
			OptionsManager.OptionMode mode = (OptionsManager.OptionMode) ((Gallery) view).getSelectedItem();
			out.append("  mode gallery on: ").append(view.getContext().getString(mode.getNameResource())).append('\n');
			return;
		}
		// A text view with empty text falls through to its content description, so a labelled
		// image inside it is still listed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  text: ").append(((TextView) view).getText()).append('\n');
		} else if (view.getContentDescription() != null) {
			out.append("  image: ").append(view.getContentDescription()).append(view.isEnabled() ? "" : " (disabled)").append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
