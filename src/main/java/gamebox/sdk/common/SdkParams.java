/*
 * Keeps the box's launch parameters in a private SharedPreferences file so that any screen holding
 * a Context can read them back. init writes every parameter in a single apply. Each getter reads
 * one key and turns a missing value into "". getTid makes a random id on its first call and stores
 * it under "tid", so later calls return that same id.
 */
package gamebox.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The box's launch parameters, kept in the app's preferences by init so every box screen reads them
 * back. A parameter never given reads as "".
 */
public class SdkParams {

	private static final String PREFS = "ug_box_sdk_params";

	/**
	 * A null argument removes its key, so that parameter's getter then returns "".
	 */
	public static void init(Context context, String userName, String password, String appId,
			String phone, String packageName, String versionName, String versionCode) {
		prefs(context).edit().putString("userName", userName).putString("password", password)
				.putString("appId", appId).putString("phone", phone)
				.putString("packageName", packageName).putString("versionName", versionName)
				.putString("versionCode", versionCode).apply();
	}

	public static String getUserName(Context context) {
		return get(context, "userName");
	}

	public static String getAppId(Context context) {
		return get(context, "appId");
	}

	public static String getPackageName(Context context) {
		return get(context, "packageName");
	}

	public static String getVersionName(Context context) {
		return get(context, "versionName");
	}

	public static String getVersionCode(Context context) {
		return get(context, "versionCode");
	}

	/** This device's terminal id: made once, then kept. */
	public static String getTid(Context context) {
		String tid = get(context, "tid");
		// An empty value means no id has been stored yet; the new id is a random UUID with its
		// four dashes removed, which leaves 32 hex digits.
		if (tid.length() == 0) {
			tid = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString("tid", tid).apply();
		}
		return tid;
	}

	private static String get(Context context, String key) {
		String value = prefs(context).getString(key, "");
		// Keeps the result non-null, so getTid can call length() on it without a check.
		return value == null ? "" : value;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
