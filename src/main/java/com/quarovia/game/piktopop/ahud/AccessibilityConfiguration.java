/*
 * Settings screen for the Ahud configuration stored under id 0. onCreate loads that record, or
 * builds and saves defaults when none exists, then copies each value into a toggle, seek bar or
 * radio group. onPause reads the widgets back into the same object and saves it again. The seek
 * bar listener keeps speeds and axis width at or above their floors, and the test button opens
 * AccessibilityTest, which reads the same id 0 record.
 */
package com.quarovia.game.piktopop.ahud;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.limbika.ahud.AhudConfiguration;
import com.limbika.ahud.AhudConfigurationManager;
import com.quarovia.game.piktopop.NavigationActivity;
import com.quarovia.game.piktopop.R;
import com.quarovia.game.piktopop.widget.ToggleImageButton;

public class AccessibilityConfiguration extends NavigationActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = AccessibilityConfiguration.class.getSimpleName();
	private ToggleImageButton mInitialAxis;
	private ToggleImageButton mRestartInit;
	private SeekBar mXSpeed;
	private SeekBar mYSpeed;
	private SeekBar mAxisWidth;
	private RadioGroup mXInitialDirection;
	private RadioGroup mYInitialDirection;
	/**
	 * Single object shared by onCreate and onPause: it is filled from storage or defaults, edited
	 * through the widgets, and stored back under id 0.
	 */
	private AhudConfiguration mConfiguration;
	private ImageButton mTest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hud_configuration);
		//Cogemos la configuración con id 0, que es la que se utiliza como defecto.
		mConfiguration = AhudConfigurationManager.get(this).findConfById(0L);
		
		// With no stored record, defaults are built and saved at once; axis width 39 and speeds of
		// 3 fall inside the seek bar ranges set below. If adding fails, the error is only logged
		// and the screen still shows these in-memory values.
		if(mConfiguration == null){
			mConfiguration = new AhudConfiguration();
			try {
				mConfiguration.setAxisInital(1);
				mConfiguration.setAxisRestater(false);
				mConfiguration.setAxisWidth(39);
				mConfiguration.setHorizontalSpeed(3);
				mConfiguration.setHorizontalStart(1);
				mConfiguration.setId(0L);
				mConfiguration.setVerticalSpeed(3);
				mConfiguration.setVerticalStart(2);
				
				AhudConfigurationManager.get(this).addConfiguration(mConfiguration);
				AhudConfigurationManager.get(this).save();
			} catch (AhudConfigurationManager.AhudConfigurationException e) {
				Log.e(TAG,"No se ha podido a\u00f1adir la configuraci\u00f3n!",e);
			}
		
		}
		
		mInitialAxis = (ToggleImageButton) findViewById(R.id.inital_axis);
		// A stored axis initial value of 1 checks the toggle; any other value leaves it unchecked,
		// and onPause writes that back as 2.
		mInitialAxis.setChecked(mConfiguration.getAxisInital() == 1);
		
		mRestartInit = (ToggleImageButton) findViewById(R.id.restart_init);
		mRestartInit.setChecked(mConfiguration.isAxisRestater());
		
		mXSpeed = (SeekBar) findViewById(R.id.x_speed);
		// The range is 0 to 5, and onProgressChanged lifts 0 to 1, so usable speeds are 1 to 5.
		mXSpeed.setMax(5);
		mXSpeed.setProgress(mConfiguration.getHorizontalSpeed());
		mXSpeed.setOnSeekBarChangeListener(this);
		
		mYSpeed = (SeekBar) findViewById(R.id.y_speed);
		mYSpeed.setMax(5);
		mYSpeed.setProgress(mConfiguration.getVerticalSpeed());
		mYSpeed.setOnSeekBarChangeListener(this);
		
		mAxisWidth = (SeekBar) findViewById(R.id.axis_width);
		// The range is 0 to 50, and onProgressChanged keeps values at 15 or more.
		mAxisWidth.setMax(50);
		mAxisWidth.setProgress(mConfiguration.getAxisWidth());
		mAxisWidth.setOnSeekBarChangeListener(this);
		
		mXInitialDirection = (RadioGroup) findViewById(R.id.x_direction);
		// A stored 1 selects north; anything else selects south, which onPause saves as 4.
		mXInitialDirection.check(mConfiguration.getHorizontalStart() == 1 ? R.id.x_direction_north : R.id.x_direction_south);
		
		mYInitialDirection = (RadioGroup) findViewById(R.id.y_direction);
		// A stored 2 selects west; anything else selects east, which onPause saves as 3.
		mYInitialDirection.check(mConfiguration.getVerticalStart() == 2 ? R.id.y_direction_west : R.id.y_direction_east);
		
		mTest = (ImageButton) findViewById(R.id.test_hud);
		mTest.setOnClickListener(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		//setup the configuration manager
		try {
			// This runs each time the screen leaves the foreground, including when the test button
			// opens AccessibilityTest. Android pauses this activity before the new one resumes, so
			// the test reads the values saved here.
			mConfiguration.setAxisInital(mInitialAxis.isChecked() ? 1 : 2);
			mConfiguration.setAxisRestater(mRestartInit.isChecked());
			mConfiguration.setHorizontalSpeed(mXSpeed.getProgress());
			mConfiguration.setVerticalSpeed(mYSpeed.getProgress());
			mConfiguration.setAxisWidth(mAxisWidth.getProgress());
			mConfiguration.setHorizontalStart(mXInitialDirection.getCheckedRadioButtonId() == R.id.x_direction_north ? 
					1 : 4);
			mConfiguration.setVerticalStart(mYInitialDirection.getCheckedRadioButtonId() == R.id.y_direction_west ?
					2 : 3);
			// Id 0 is the record that onCreate and AccessibilityTest look up, so the saved object
			// must keep it.
			mConfiguration.setId(0L);
			
			AhudConfigurationManager.get(this).addConfiguration(mConfiguration);
			AhudConfigurationManager.get(this).save();
		} catch (AhudConfigurationManager.AhudConfigurationException e) {
			Log.e(TAG,"No se ha podido a\u00f1adir la configuraci\u00f3n!",e);
		}
	}

	@Override
	public void onClick(View arg0) {
		//Cargamos la actividad de test
		Intent intent = new Intent(getApplicationContext(),AccessibilityTest.class);
		startActivity(intent);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress fires this callback again, so a low value climbs one step per call until it
		// reaches the floor. Dragging width to 10 steps through 11, 12, 13 and 14 to 15; a speed
		// of 0 becomes 1.
		if(seekBar == mAxisWidth){
			if(seekBar.getProgress() < 15)
				seekBar.setProgress(progress +1);
		}else{
			if(seekBar.getProgress() < 1)
				seekBar.setProgress(progress +1);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {		
	}
}
