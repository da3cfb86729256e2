/*
 * Preview screen that binds the Ahud service with the configuration saved under id 0, falling back
 * to a new default AhudConfiguration when none is stored. Binding happens in onResume and
 * unbinding in onPause, so each visible period gets its own connection; tapping the board view
 * closes the screen.
 */
package com.quarovia.game.piktopop.ahud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.limbika.ahud.AhudConfiguration;
import com.limbika.ahud.AhudConfigurationManager;
import com.limbika.ahud.AhudServiceConnection;
import com.quarovia.game.piktopop.R;

public class AccessibilityTest extends Activity implements View.OnClickListener {

	private AhudServiceConnection mConnection;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hud_test);
        
        findViewById(R.id.darthBoard).setOnClickListener(this);
    }
	
	protected void onResume(){
		super.onResume();
		
		AhudConfiguration conf = AhudConfigurationManager.get(this).findConfById(0L);
		
		if(conf == null){
			conf = new AhudConfiguration();
		}
		
		// A fresh connection is made on each resume, and the unbind in onPause releases it.
		mConnection = new AhudServiceConnection(this);
		mConnection.setConfiguration(conf);
		mConnection.doBindService();
	}
		
	protected void onPause(){
		super.onPause();
		mConnection.doUnbindService();
	}
	
	public void onClick(View view) {
		finish();
	}
}
