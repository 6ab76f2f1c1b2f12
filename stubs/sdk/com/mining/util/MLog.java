package com.mining.util;

import android.util.Log;

/**
 * Stand-in for the video engine's MLog: writes info messages to android.util.Log.
 */
public class MLog {

	private static final String TAG = "MLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
