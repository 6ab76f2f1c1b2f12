package com.valsavia.httputil;

import android.content.Context;
import android.util.Log;

/**
 * 捕获程序未处理的异常: logs it, then hands it to the handler that was installed before.
 */
public class CaptureException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CaptureException";

	private static CaptureException instance = new CaptureException();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CaptureException() {
	}

	public static CaptureException getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The application can be created again in the same process: never hand on to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "未处理的异常: " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
