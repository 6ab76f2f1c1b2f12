package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu search SDK's GeoCoder: reverseGeoCode answers its listener on the main
 * looper with the address "latitude,longitude" of the position asked about (error NO_ERROR).
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final String address = option.location.latitude + "," + option.location.longitude;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
