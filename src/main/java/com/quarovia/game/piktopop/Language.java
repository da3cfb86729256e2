/*
 * Reads language names and codes from string arrays, and stores the chosen code in the preferences
 * file named by OptionsManager.PREFS_READ. It applies the code by replacing the default Locale and
 * the resources' configuration.
 */
package com.quarovia.game.piktopop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class Language {

	private static final String LANGUAGE = "LANGUAGE";

	private static Locale mLocale;

	public static String[] names(Context context) {
		return context.getResources().getStringArray(R.array.country_names);
	}

	public static String[] codes(Context context) {
		return context.getResources().getStringArray(R.array.country_names_codes);
	}
	
	/**
	 * Returns the code's index in the codes array, or -1 when absent; a null code throws.
	 */
	public static int findPositionByCode(Context context, String code){
		
		for(int i = 0; i < codes(context).length; i++){
			if(code.equals(codes(context)[i])){
				return i;
			}
		}
		
		return -1;
	}

	public static void saveLocale(Context context, String lang) {

		SharedPreferences prefs = context.getSharedPreferences(OptionsManager.PREFS_READ, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(LANGUAGE, lang);
		editor.commit();
	}

	public static String getLocale(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(OptionsManager.PREFS_READ, Context.MODE_PRIVATE);
		return prefs.getString(LANGUAGE, "");
	}

	public static void changeLang(Context context, String lang) {
		// An empty code, which is what getLocale returns when nothing is saved, leaves both the
		// locale and the preferences unchanged.
		if (!lang.equalsIgnoreCase("")) {
			mLocale = new Locale(lang);
			saveLocale(context, lang);
			Locale.setDefault(mLocale);
			Configuration config = new Configuration();
			config.locale = mLocale;
			context.getResources().updateConfiguration(config,
					context.getResources().getDisplayMetrics());
		}
	}
}
