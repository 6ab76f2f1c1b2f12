package com.valsavia.util;

import android.os.SystemClock;

public class DensityUtil {

	public static class Utils {

		/**
		 * 两次点击的最短间隔(毫秒)
		 */
		private static final long CLICK_INTERVAL = 500;

		private static long lastClickTime = -CLICK_INTERVAL;

		/**
		 * True when the previous call was less than CLICK_INTERVAL ago. Every call counts as the
		 * previous one for the next call.
		 */
		public static boolean isFastDoubleClick() {
			long time = SystemClock.elapsedRealtime();
			long timeD = time - lastClickTime;
			lastClickTime = time;
			return timeD >= 0 && timeD < CLICK_INTERVAL;
		}
	}
}
