/*
 * Tests LanguageSpinner and Language. The spinner takes its label and icon from custom attributes,
 * lists the language names in a dialog and reports the picked name, code and position to its
 * listener. Language.changeLang switches the resources' locale and the default Locale and stores
 * the code. The default Locale is restored after each test because changeLang changes it for the
 * whole process.
 */
package com.quarovia.game.piktopop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.quarovia.game.piktopop.widget.LanguageSpinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	/**
	 * Captured when the test instance is made, which JUnit does for each test, so it holds the
	 * locale from before that test ran.
	 */
	private final Locale mDefault = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(mDefault);
	}

	@Test
	public void theSpinnerShowsItsAttributesAndReportsTheChosenLanguage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LanguageSpinner spinner = new LanguageSpinner(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.LanguageNameTextLang, "@string/language")
				.addAttribute(R.attr.LanguageImageLang, "@drawable/icon_lang")
				.build());
		TextView label = spinner.findViewById(R.id.txtLanguage);
		assertEquals(activity.getString(R.string.language), label.getText().toString());
		// The icon is the left compound drawable of the label, built from the drawable named in
		// the attribute.
		assertEquals(R.drawable.icon_lang, shadowOf(label.getCompoundDrawables()[0]).getCreatedFromResId());

		List<String> heard = new ArrayList<String>();
		spinner.setOnItemLanguageSelected((name, code, position) -> heard.add(name + " " + code + " " + position));
		spinner.setActivity(activity);
		// Preselects index 2 before the click, so the dialog is expected to open with that row
		// checked.
		spinner.setSelectedItem(2);
		spinner.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList(Language.names(activity)), Arrays.asList(shadowOf(dialog).getItems()));
		assertEquals(2, dialog.getListView().getCheckedItemPosition());

		shadowOf(dialog).clickOnItem(1);
		// Idling the main looper lets any work queued by the item click run before the listener
		// output and the dialog state are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The listener gets name, code and position for the clicked item 1, in that order.
		assertEquals(Arrays.asList(Language.names(activity)[1] + " " + Language.codes(activity)[1] + " 1"), heard);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void changeLangSwitchesAndStoresTheLocale() {
		Context context = RuntimeEnvironment.getApplication();
		// An empty code is stored as empty and leaves the default locale unchanged.
		Language.changeLang(context, "");
		assertEquals("", Language.getLocale(context));
		assertEquals(mDefault, Locale.getDefault());

		Language.changeLang(context, "es");
		assertEquals("es", context.getResources().getConfiguration().locale.getLanguage());
		assertEquals("es", Locale.getDefault().getLanguage());
		assertEquals("es", Language.getLocale(context));
		// Spanish sits at position 1 of the language codes, and an unknown code gives -1.
		assertEquals(1, Language.findPositionByCode(context, "es"));
		assertEquals(-1, Language.findPositionByCode(context, "xx"));
	}
}
