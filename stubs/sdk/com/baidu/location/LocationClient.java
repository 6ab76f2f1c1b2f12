package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient, a location device: each start() posts
 * one fix at the configured position (the city centre ViewMap opens on) to the main looper, and
 * delivers it there to every registered listener. stop() drops a fix not yet delivered.
 */
public class LocationClient {

	public static final double FIX_LATITUDE = 43.79179000854492, FIX_LONGITUDE = 87.62494659423828;
	public static final float FIX_RADIUS = 40f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation fix = new BDLocation(FIX_LATITUDE, FIX_LONGITUDE, FIX_RADIUS);
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
