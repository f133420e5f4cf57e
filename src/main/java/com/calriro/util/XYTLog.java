/*
 * Static logging wrapper over android.util.Log: the one-argument methods use the fixed tag, and
 * every method drops null messages and writes only while SHOW_LOG is true.
 */
package com.calriro.util;

import android.util.Log;

public class XYTLog
{
	public static final String LOGTAG = "xyt";

	/**
	 * Public and non-final, so any class can silence all four log levels at runtime by setting it
	 * to false.
	 */
	public static boolean SHOW_LOG = true;

	public static boolean SHOW_LOG_SDCARD = true;


	public static final String PHONE_LOG_NAME = "phone_log";
	public static void v(String str)
	{
		v(LOGTAG, str);
	}

	public static void d(String str)
	{
		d(LOGTAG, str);
	}

	public static void i(String str)
	{
		i(LOGTAG, str);
	}

	public static void e(String str)
	{
		e(LOGTAG, str);
	}

	public static void v(String tag, String str)
	{
		if (str == null) {
			return;
		}
		if (SHOW_LOG)
			Log.v(tag, str);
	}

	public static void d(String tag, String str)
	{
        if (str == null) {
            return;
        }
		if (SHOW_LOG)
			Log.d(tag, str);
	}

	public static void i(String tag, String str)
	{
        if (str == null) {
            return;
        }
		if (SHOW_LOG)
			Log.i(tag, str);
	}

	public static void e(String tag, String str)
	{
        if (str == null) {
            return;
        }
		if (SHOW_LOG)
			Log.e(tag, str);
	}
}
