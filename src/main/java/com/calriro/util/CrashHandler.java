/*
 * Lazily created singleton that replaces the thread default uncaught-exception handler;
 * initException must be called to install it and to remember the handler it replaces.
 */
package com.calriro.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler sHandler;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	public static CrashHandler getInstance() {

		if (sHandler == null) {

			sHandler = new CrashHandler();
		}
		return sHandler;
	}

	public void initException(Context context) {

		mContext = context;

		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public boolean printlnException(Throwable e) {

		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info, true);
		e.printStackTrace(printWriter);
		return false;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// printlnException always returns false, so a crash goes to the saved previous handler
		// when one exists, and otherwise kills the process and exits with status 0.
		if (!printlnException(ex) && mDefaultHandler != null) {

			mDefaultHandler.uncaughtException(thread, ex);
		} else {

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

}
