/*
 * Broadcast receiver that compares each incoming intent's action with one fixed action string and
 * takes no further step.
 */
package com.valsavia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("mobile.ch10.MYBROADCAST".equals(intent.getAction())) {
		}
	}
}
