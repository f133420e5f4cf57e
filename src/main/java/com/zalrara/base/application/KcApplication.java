package com.zalrara.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;

import com.calriro.service.CoreService;
import com.calriro.util.CrashHandler;
import com.calriro.util.VoiceManager;
import com.zalrara.base.dataprovider.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: on create it installs the crash handler, gives VoiceManager its context, starts
 * the phone core and notes the screen and model in GlobalVariables.
 */
public class KcApplication extends Application {

	private static KcApplication instance;

	/** The screens opened so far that are not destroyed yet. */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static KcApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler.getInstance().initException(this);
		VoiceManager.getInstance().setMainContext(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		GlobalVariables.width = metrics.widthPixels;
		GlobalVariables.height = metrics.heightPixels;
		GlobalVariables.density = metrics.density;
		GlobalVariables.PHONE_MODEL = Build.MODEL;

		startService(new Intent(this, CoreService.class));
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
