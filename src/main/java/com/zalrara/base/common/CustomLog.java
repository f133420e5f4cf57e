/*
 * Static wrappers that pass tag and message to Android's Log at info and error level.
 */
package com.zalrara.base.common;

import android.util.Log;

/**
 * The account screens' log.
 */
public class CustomLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
