package com.calritor.api;

import android.content.Context;

import gamebox.sdk.common.AppInitializer;
import gamebox.sdk.common.ImageLoaderHelper;

/**
 * The game box's entry for a host app: initSDK before the box's screens open, exitSDK when the
 * host leaves them.
 */
public class UGBoxSDKApi {

	/**
	 * The type the box is published as, which its screens branch on: 0 the box alone, no more
	 * entry; 1 the more entry starts the UGame SDK; 2 the more entry opens the app shop; 3 a host
	 * app starts the box with launch parameters, which the UGame SDK then gets. A setting, so each
	 * type can be run.
	 */
	public static int PUBLISH_PACKAGE_TYPE = 2;

	private static UGBoxSDKApi instance;

	public static synchronized UGBoxSDKApi getInstance() {
		if (instance == null) {
			instance = new UGBoxSDKApi();
		}
		return instance;
	}

	public void initSDK(Context context) {
		AppInitializer.getInstance().init(context.getApplicationContext());
	}

	public void exitSDK(Context context) {
		ImageLoaderHelper.release(context.getApplicationContext());
	}
}
