/*
 * Tests the accessibility HUD. The AccessibilityConfiguration screen shows and stores an
 * AhudConfiguration. AccessibilityTest and, in accessibility mode, GameActivity bind the HUD
 * service while resumed and unbind on pause. Stored values are read back through
 * AhudConfigurationManager under id 0 after restartProcess from the shared test support. The
 * screen state is compared as one space-separated string.
 */
package com.quarovia.game.piktopop;

import static com.quarovia.game.piktopop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.limbika.ahud.AhudConfiguration;
import com.limbika.ahud.AhudConfigurationManager;
import com.limbika.ahud.AhudServiceConnection;
import com.quarovia.game.piktopop.OptionsManager.OptionBoolean;
import com.quarovia.game.piktopop.OptionsManager.OptionList;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;
import com.quarovia.game.piktopop.ahud.AccessibilityConfiguration;
import com.quarovia.game.piktopop.ahud.AccessibilityTest;
import com.quarovia.game.piktopop.model.GameItem;
import com.quarovia.game.piktopop.widget.ToggleImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HudTest {

	@Before
	public void setUp() {
		restartProcess();
		OptionsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
	}

	private static ShadowApplication host() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Calls restartProcess before reading the configuration with id 0. Id 0 is also the id the
	 * game test expects in the intent that binds the HUD.
	 */
	private static AhudConfiguration stored() {
		restartProcess();
		return AhudConfigurationManager.get(RuntimeEnvironment.getApplication()).findConfById(0L);
	}

	/** What the setup screen shows: axis, restart, x speed, y speed, width, x direction, y direction. */
	private static String shown(Activity setup) {
		// Radio groups become words: any checked id other than north or west, including none,
		// reads as south or east. One string equality then compares the whole screen, for example
		// "true false 3 3 39 north west" for the defaults.
		return ((ToggleImageButton) setup.findViewById(R.id.inital_axis)).isChecked() + " "
				+ ((ToggleImageButton) setup.findViewById(R.id.restart_init)).isChecked() + " "
				+ ((SeekBar) setup.findViewById(R.id.x_speed)).getProgress() + " "
				+ ((SeekBar) setup.findViewById(R.id.y_speed)).getProgress() + " "
				+ ((SeekBar) setup.findViewById(R.id.axis_width)).getProgress() + " "
				+ (((RadioGroup) setup.findViewById(R.id.x_direction)).getCheckedRadioButtonId() == R.id.x_direction_north ? "north" : "south") + " "
				+ (((RadioGroup) setup.findViewById(R.id.y_direction)).getCheckedRadioButtonId() == R.id.y_direction_west ? "west" : "east");
	}

	@Test
	public void theFirstOpeningStoresAndShowsTheDefaults() {
		AccessibilityConfiguration setup = Robolectric.buildActivity(AccessibilityConfiguration.class).setup().get();
		assertEquals("true false 3 3 39 north west", shown(setup));
		ToggleImageButton axis = setup.findViewById(R.id.inital_axis);
		// Checks the toggle's drawable state as well as isChecked, so the checked image is what
		// gets drawn.
		assertTrue(java.util.Arrays.stream(axis.getDrawableState()).anyMatch(state -> state == android.R.attr.state_checked));

		// Opening the screen is enough to persist the defaults. The stored width 39 and speed 3
		// match the bars, and the checked axis toggle is stored as axis value 1.
		AhudConfiguration conf = stored();
		assertEquals(39, conf.getAxisWidth());
		assertEquals(3, conf.getHorizontalSpeed());
		assertEquals(1, conf.getAxisInital());
	}

	@Test
	public void changesAreStoredOnPauseAndKeptInBounds() {
		ActivityController<AccessibilityConfiguration> controller = Robolectric.buildActivity(AccessibilityConfiguration.class).setup();
		AccessibilityConfiguration setup = controller.get();
		// Both toggles flip: axis goes from on to off and restart from off to on.
		setup.findViewById(R.id.inital_axis).performClick();
		setup.findViewById(R.id.restart_init).performClick();
		((SeekBar) setup.findViewById(R.id.x_speed)).setProgress(0);
		((SeekBar) setup.findViewById(R.id.y_speed)).setProgress(5);
		((SeekBar) setup.findViewById(R.id.axis_width)).setProgress(4);
		((RadioGroup) setup.findViewById(R.id.x_direction)).check(R.id.x_direction_south);
		((RadioGroup) setup.findViewById(R.id.y_direction)).check(R.id.y_direction_east);
		// Pausing is the step expected to write the changes; stored() then reads them back.
		controller.pause();

		AhudConfiguration conf = stored();
		// Stored values are not raw bar positions. The unchecked axis stores 2, and the south and
		// east choices store horizontal start 4 and vertical start 3.
		assertEquals(2, conf.getAxisInital());
		assertTrue(conf.isAxisRestater());
		// The width bar set to 4 is stored as 15 and shown as 15 on reopening. The x speed set to
		// 0 is shown as 1, while the y speed 5 stays 5.
		assertEquals(15, conf.getAxisWidth());
		assertEquals(4, conf.getHorizontalStart());
		assertEquals(3, conf.getVerticalStart());
		assertEquals("false true 1 5 15 south east", shown(Robolectric.buildActivity(AccessibilityConfiguration.class).setup().get()));
	}

	@Test
	public void theTestScreenBindsTheHudWhileInFrontAndCloses() {
		AccessibilityConfiguration setup = Robolectric.buildActivity(AccessibilityConfiguration.class).setup().get();
		setup.findViewById(R.id.test_hud).performClick();
		// Tapping test_hud is expected to start AccessibilityTest; follow gives back its
		// controller.
		ActivityController<AccessibilityTest> test = follow(setup, AccessibilityTest.class);

		// The bind leaves one bound connection and a started-service intent with the HUD action.
		// That intent carries the stored configuration, whose width 39 is the default.
		assertEquals(1, host().getBoundServiceConnections().size());
		Intent bind = host().getNextStartedService();
		assertEquals(AhudServiceConnection.ACTION_HUD, bind.getAction());
		assertEquals(39, ((AhudConfiguration) bind.getSerializableExtra(AhudServiceConnection.EXTRA_CONFIGURATION)).getAxisWidth());
		test.pause();
		assertEquals(1, host().getUnboundServiceConnections().size());

		// Resumes the screen before tapping darthBoard, which must finish it.
		test.resume();
		test.get().findViewById(R.id.darthBoard).performClick();
		assertTrue(test.get().isFinishing());
	}

	@Test
	public void inAccessibilityModeAGameBindsTheHudAndMovesSlowly() {
		// Both options are saved before the session starts, so the game reads them when it is
		// created.
		OptionBoolean.ACCESS_MODE.save(null, true);
		OptionList.SPEED.save(null, 3);
		ManagerActivity manager = startSession(OptionMode.SIMPLE);
		ActivityController<GameActivity> game = follow(manager, GameActivity.class);

		assertEquals(1, host().getBoundServiceConnections().size());
		// The game binds with the configuration of id 0, the one the setup screen stores.
		assertEquals(0L, ((AhudConfiguration) host().getNextStartedService().getSerializableExtra(AhudServiceConnection.EXTRA_CONFIGURATION)).getId());
		GameItem balloon = items(gameView(game.get())).get(0);
		float speedX = ReflectionHelpers.getField(balloon, "mSpeedX");
		float speedY = ReflectionHelpers.getField(balloon, "mSpeedY");
		// Speed option 3 is expected to give a balloon speed of 3/4 × 0.025 = 0.01875. It is
		// checked as the length of the vector from the private mSpeedX and mSpeedY, so the
		// direction of travel does not matter.
		assertEquals(3f / 4 * 0.025f, Math.hypot(speedX, speedY), 0.0001);
		game.pause();
		assertEquals(1, host().getUnboundServiceConnections().size());
	}
}
