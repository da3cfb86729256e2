/*
 * Stand-in for the HUD library's configuration store: one list of configurations per process,
 * kept in the app's preferences so that it survives a restart.
 */
package com.limbika.ahud;

import android.content.Context;
import android.content.SharedPreferences;

import com.limbika.shared.Serializer;

import java.io.IOException;
import java.util.ArrayList;

public class AhudConfigurationManager {

	private static final String PREFS = AhudConfigurationManager.class.getName();
	private static final String KEY_CONFIGURATIONS = "configurations";

	private static AhudConfigurationManager sInstance = null;

	private final SharedPreferences mPrefs;
	private ArrayList<AhudConfiguration> mConfigurations;

	public static class AhudConfigurationException extends Exception {

		private static final long serialVersionUID = 1L;

		public AhudConfigurationException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	@SuppressWarnings("unchecked")
	private AhudConfigurationManager(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			mConfigurations = (ArrayList<AhudConfiguration>) Serializer.fromString(mPrefs.getString(KEY_CONFIGURATIONS, null));
		} catch (Exception e) {
			mConfigurations = new ArrayList<AhudConfiguration>();
		}
	}

	public static synchronized AhudConfigurationManager get(Context context) {
		if (sInstance == null) {
			sInstance = new AhudConfigurationManager(context);
		}
		return sInstance;
	}

	public AhudConfiguration findConfById(long id) {
		for (AhudConfiguration conf : mConfigurations) {
			if (conf.getId() == id) {
				return conf;
			}
		}
		return null;
	}

	/** A configuration with the same id is replaced. */
	public void addConfiguration(AhudConfiguration configuration) {
		AhudConfiguration old = findConfById(configuration.getId());
		if (old != null) {
			mConfigurations.remove(old);
		}
		mConfigurations.add(configuration);
	}

	public void save() throws AhudConfigurationException {
		try {
			mPrefs.edit().putString(KEY_CONFIGURATIONS, Serializer.toString(mConfigurations)).commit();
		} catch (IOException e) {
			throw new AhudConfigurationException("The configurations could not be stored.", e);
		}
	}
}
