package com.zalrara.base.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in the app's preferences.
 */
public class KcUserConfig {

	public static final String PREFS_NAME = "kc_user_config";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The value under key, or "" when it is unset. */
	public static String getDataString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setData(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
