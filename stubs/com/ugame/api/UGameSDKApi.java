// Stand-in for the UGame SDK (the real one can't be had): it opens no game center.
package com.ugame.api;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the UGame SDK, which can't be had: it opens no game center of its own; each start
 * says on screen whom and what it was started for, so the box's more entry can run.
 */
public class UGameSDKApi {

	private static UGameSDKApi instance;

	private Context context;

	public static synchronized UGameSDKApi getInstance() {
		if (instance == null) {
			instance = new UGameSDKApi();
		}
		return instance;
	}

	public void initSDK(Context context) {
		this.context = context.getApplicationContext();
	}

	public void start(Context context, String userName, String appId, int type) {
		show("UGame SDK start: user " + userName + ", app " + appId + ", type " + type);
	}

	public void box_start(Context context, String userName, String appId, int type,
			String packageName, String versionCode, String versionName) {
		show("UGame SDK box_start: user " + userName + ", app " + appId + ", type " + type
				+ ", package " + packageName + " " + versionName + " (" + versionCode + ")");
	}

	private void show(String text) {
		if (context == null) {
			throw new IllegalStateException("UGame SDK not initialised");
		}
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
