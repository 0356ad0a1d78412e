package com.fenvorio.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (keys in EconSharedPreferenceContent).
 */
public class EconSharedPreference {

	private static final String PREFERENCE_NAME = "econ_doctor";

	private SharedPreferences sharedPreferences;

	private EconSharedPreference(Context context) {
		sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A wrapper over the app's settings file; every one reads and writes the same values.
	 */
	public static EconSharedPreference getInstance(Context context) {
		return new EconSharedPreference(context);
	}

	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
}
