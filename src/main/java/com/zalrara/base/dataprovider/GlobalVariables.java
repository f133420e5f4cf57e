package com.zalrara.base.dataprovider;

/**
 * Values shared by the screens: the main screen's current indicator and the device's screen and model,
 * filled by KcApplication on start.
 */
public class GlobalVariables {

	public static int curIndicator = 0;

	public static int width;

	public static int height;

	public static float density;

	public static String PHONE_MODEL = "";
}
