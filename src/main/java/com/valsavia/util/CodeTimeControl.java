/*
 * Shared Timer with a lazily created single instance; cancel also drops that instance, so the next
 * getInstance call creates a fresh timer.
 */
package com.valsavia.util;

import java.util.Timer;

/**
 * 获取验证码,计时控制类
 * 
 */
public class CodeTimeControl extends Timer {

	private static CodeTimeControl instance;

	public static CodeTimeControl getInstance() {

		if (instance == null) {
			instance = new CodeTimeControl();
		}

		return instance;
	}

	@Override
	public void cancel() {

		if (instance != null) {
			instance = null;
		}

		super.cancel();
	}

}
