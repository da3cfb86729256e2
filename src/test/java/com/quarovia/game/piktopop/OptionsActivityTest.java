/*
 * Tests the options screen and the screens it opens. OptionsActivity lists the options of the mode
 * chosen in its gallery. Each kind of option, whether list, yes/no, max-min range or go-to, gets
 * its own row widget. Values saved through the OptionsManager enums are read back per mode and
 * passed by ManagerActivity into the next game's intent. Helpers open the screen for a mode, find
 * a row by its option, start a session to read the game intent, and drag a range bar with
 * synthetic touches.
 */
package com.quarovia.game.piktopop;

import static com.quarovia.game.piktopop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovia.game.piktopop.OptionsManager.BackgroundResource;
import com.quarovia.game.piktopop.OptionsManager.IOption;
import com.quarovia.game.piktopop.OptionsManager.OptionBoolean;
import com.quarovia.game.piktopop.OptionsManager.OptionGoto;
import com.quarovia.game.piktopop.OptionsManager.OptionList;
import com.quarovia.game.piktopop.OptionsManager.OptionMaxMin;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;
import com.quarovia.game.piktopop.ahud.AccessibilityConfiguration;
import com.quarovia.game.piktopop.widget.OptionCheckBox;
import com.quarovia.game.piktopop.widget.OptionRangeMaxMin;
import com.quarovia.game.piktopop.widget.OptionSpinner;
import com.quarovia.game.piktopop.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	@Before
	public void setUp() {
		restartProcess();
		OptionsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
	}

	/**
	 * Stores the mode before building the activity so the list opens on it, then idles the main
	 * looper so work queued during setup has run.
	 */
	private static OptionsActivity openOptions(OptionMode mode) {
		OptionsManager.getInstance().setModeValue(mode.ordinal());
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return options;
	}

	/** The row of the options list that shows the given option. */
	private static View row(OptionsActivity options, IOption option) {
		ListView list = options.findViewById(R.id.lv_options);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == option) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError(option + " is not listed");
	}

	/**
	 * Starts a session for the mode and returns the intent the manager started next, which carries
	 * the values the game will use.
	 */
	private static Intent gameConfig(OptionMode mode) {
		ManagerActivity manager = startSession(mode);
		return shadowOf(manager).getNextStartedActivity();
	}

	@Test
	public void theGalleryChangesTheModeWhoseOptionsAreListed() {
		MainActivity main = openMain().get();
		main.findViewById(R.id.settingsButton).performClick();
		OptionsActivity options = follow(main, OptionsActivity.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = options.findViewById(R.id.lv_options);
		// Opened from the main screen on position 0, the list holds the SIMPLE options.
		assertEquals(OptionMode.SIMPLE.getList().length, list.getAdapter().getCount());
		assertFalse(options.findViewById(R.id.galleryButtonBack).isEnabled());

		// Tapping forward NUMBERS.ordinal() times from position 0 reaches NUMBERS only if the
		// gallery follows the enum order.
		for (int i = 0; i < OptionMode.NUMBERS.ordinal(); i++) {
			options.findViewById(R.id.galleryButtonForward).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(OptionMode.NUMBERS.getList()), Arrays.asList(((OptionsActivity.ListAdapter) list.getAdapter()).mList));
		assertTrue(row(options, OptionBoolean.SINGLE_MULTIPLE) instanceof OptionCheckBox);
		assertTrue(row(options, OptionBoolean.ASCENDING_DESCENDING) instanceof OptionCheckBox);
		assertTrue(row(options, OptionMaxMin.RANGE) instanceof OptionRangeMaxMin);

		((Gallery) options.findViewById(R.id.modeGallery)).setSelection(OptionMode.ABC.ordinal());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OptionGoto.SYLLABLE, list.getAdapter().getItem(0));
	}

	@Test
	public void aListOptionIsChosenInADialogStoredAndUsedByTheNextGame() {
		OptionsActivity options = openOptions(OptionMode.SIMPLE);
		OptionSpinner balloons = (OptionSpinner) row(options, OptionList.NUM_BALLOONS);
		balloons.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog item 0 is the random choice, so item 4 stands for 4 balloons.
		assertEquals(options.getString(R.string.random), shadowOf(dialog).getItems()[0]);
		shadowOf(dialog).clickOnItem(4);
		assertEquals("4", ((TextView) balloons.findViewById(R.id.txtOptionValue)).getText().toString());
		assertEquals(4, OptionList.NUM_BALLOONS.value(OptionMode.SIMPLE));
		// The saved count reaches the game through EXTRA_BALLOONS.
		assertEquals(4, gameConfig(OptionMode.SIMPLE).getIntExtra(ManagerActivity.EXTRA_BALLOONS, -1));

		row(options, OptionList.SPEED).performClick();
		// Item 0, the random choice, stores 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, OptionList.SPEED.value(OptionMode.SIMPLE));

		options = openOptions(OptionMode.NUMBERS);
		row(options, OptionList.NUM_BALLOONS).performClick();
		// In NUMBERS mode, choosing a count widens the range. The default 1-10 becomes 1-13 for 12
		// balloons, and 75-85 becomes 75-95 for 20. In both cases the new max equals the min plus
		// the chosen count.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(12);
		assertArrayEquals(new int[] { 1, 13 }, OptionMaxMin.RANGE.value(OptionMode.NUMBERS));
		OptionMaxMin.RANGE.save(OptionMode.NUMBERS, 75, 85);
		row(options, OptionList.NUM_BALLOONS).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
		assertArrayEquals(new int[] { 75, 95 }, OptionMaxMin.RANGE.value(OptionMode.NUMBERS));
	}

	@Test
	public void aYesNoOptionTogglesWhereverItsRowIsTapped() {
		OptionsActivity options = openOptions(OptionMode.NUMBERS);
		OptionCheckBox order = (OptionCheckBox) row(options, OptionBoolean.ASCENDING_DESCENDING);
		// Tapping the row, not the check box, toggles the value. The change applies to NUMBERS
		// only, because ABC still reads true.
		order.performClick();
		assertFalse(OptionBoolean.ASCENDING_DESCENDING.value(OptionMode.NUMBERS));
		assertFalse(((android.widget.CheckBox) order.findViewById(R.id.checkBox)).isChecked());
		assertTrue(OptionBoolean.ASCENDING_DESCENDING.value(OptionMode.ABC));

		// MUSIC tapped on the NUMBERS screen is expected to read false under SIMPLE too.
		row(options, OptionBoolean.MUSIC).performClick();
		assertFalse(OptionBoolean.MUSIC.value(OptionMode.SIMPLE));
	}

	@Test
	public void aGoToOptionOpensItsScreen() {
		OptionsActivity options = openOptions(OptionMode.ABC);
		Class<?>[] screens = { BackgroundGalleryActivity.class, AccessibilityConfiguration.class, SyllableMakerActivity.class };
		OptionGoto[] rows = { OptionGoto.BACKGROUND, OptionGoto.ACCESS_MODE, OptionGoto.SYLLABLE };
		// rows and screens are paired by index: each row must start the screen at the same
		// position.
		for (int i = 0; i < rows.length; i++) {
			row(options, rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Sends down, move and up at the bar's vertical middle with one timestamp, so each drag is a
	 * single jump from fromX to toX.
	 */
	private static void drag(View bar, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void theRangeIsDraggedAndStoredWhenItHoldsTheBalloons() {
		// Six balloons fit in the default range 1-10.
		OptionList.NUM_BALLOONS.save(OptionMode.NUMBERS, 6);
		OptionsActivity options = openOptions(OptionMode.NUMBERS);
		OptionRangeMaxMin range = (OptionRangeMaxMin) row(options, OptionMaxMin.RANGE);
		TextView shown = range.findViewById(R.id.txtOptionValueRange);
		assertEquals("1 - 10", shown.getText().toString());

		range.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		TextView label = (TextView) content.getChildAt(0);
		RangeSeekBar<?> bar = (RangeSeekBar<?>) content.getChildAt(1);
		// Padding is taken as 16 on each side. A value v sits at x = pad + (v - 1) × step, so the
		// 98 steps span the values 1 to 99.
		float pad = 16, step = (bar.getWidth() - 2 * pad) / 98f;

		// The max thumb at value 10 (pad plus 9 steps) is dragged to 50. Because 1-50 holds the 6
		// balloons, it is stored.
		drag(bar, pad + 9 * step, pad + 49 * step);
		assertEquals("min=1, max=50", label.getText().toString());
		assertArrayEquals(new int[] { 1, 50 }, OptionMaxMin.RANGE.value(OptionMode.NUMBERS));

		// The min thumb is dragged from 1 to 47, and the label follows. Because 47-50 holds only 4
		// values, fewer than 6 balloons, the stored range stays 1-50.
		drag(bar, pad, pad + 46 * step);
		assertEquals("min=47, max=50", label.getText().toString());
		assertArrayEquals(new int[] { 1, 50 }, OptionMaxMin.RANGE.value(OptionMode.NUMBERS));

		// Dragging the min thumb to the bar's far end stops it at the max, 50.
		drag(bar, pad + 46 * step, bar.getWidth());
		assertEquals("min=50, max=50", label.getText().toString());

		// After dismiss, the row shows the stored range 1 - 50, not the dialog's 50-50.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 - 50", shown.getText().toString());
	}

	@Test
	public void theBackgroundChooserStoresTheChosenWallpaper() {
		// Background 2 is stored first, so the chooser opens on it with wallpaper_landscape shown
		// large.
		OptionsManager.getInstance().setBackgroundValue(2);
		BackgroundGalleryActivity chooser = Robolectric.buildActivity(BackgroundGalleryActivity.class).setup().get();
		Gallery gallery = chooser.findViewById(R.id.galleryBackground);
		ImageView large = chooser.findViewById(R.id.imageViewBackground);
		assertEquals(BackgroundResource.values().length, gallery.getCount());
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals(R.drawable.wallpaper_landscape, shadowOf(large.getDrawable()).getCreatedFromResId());

		// Clicking item 4 swaps the large image and saves 4, which the next game receives as
		// EXTRA_BACKGROUNDRESOURCE.
		gallery.performItemClick(null, 4, 4);
		assertEquals(R.drawable.wallpaper_western, shadowOf(large.getDrawable()).getCreatedFromResId());
		assertEquals(4, OptionsManager.getInstance().getBackgroundValue());
		assertEquals(4, gameConfig(OptionMode.SIMPLE).getIntExtra(ManagerActivity.EXTRA_BACKGROUNDRESOURCE, -1));

		// Tapping the view with id image finishes the chooser.
		chooser.findViewById(R.id.image).performClick();
		assertTrue(chooser.isFinishing());
	}
}
