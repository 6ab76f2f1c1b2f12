package com.valsavia.httputil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's network requests off the UI thread.
 */
public class ThreadPoolUtils {

	private static ExecutorService threadPool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		threadPool.execute(runnable);
	}
}
