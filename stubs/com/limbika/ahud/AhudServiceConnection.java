/*
 * Stand-in for the connection to the HUD service, a separate program that draws the accessibility
 * sweep over the screen. It binds to that service with the configuration and unbinds what it bound;
 * the service itself is not part of this project.
 */
package com.limbika.ahud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class AhudServiceConnection implements ServiceConnection {

	public static final String ACTION_HUD = "com.limbika.ahud.action.HUD";
	public static final String SERVICE_PACKAGE = "com.limbika.ahud";
	public static final String EXTRA_CONFIGURATION = "configuration";

	private static final String TAG = "AhudServiceConnection";

	private final Context mContext;
	private AhudConfiguration mConfiguration;
	private boolean mBound = false;

	public AhudServiceConnection(Context context) {
		mContext = context;
	}

	public void setConfiguration(AhudConfiguration configuration) {
		mConfiguration = configuration;
	}

	public void doBindService() {
		Intent intent = new Intent(ACTION_HUD);
		intent.setPackage(SERVICE_PACKAGE);
		intent.putExtra(EXTRA_CONFIGURATION, mConfiguration);
		mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		Log.i(TAG, "HUD service bound: " + mBound);
	}

	public void doUnbindService() {
		if (mBound) {
			mContext.unbindService(this);
			mBound = false;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i(TAG, "HUD service connected: " + name);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i(TAG, "HUD service disconnected: " + name);
	}
}
