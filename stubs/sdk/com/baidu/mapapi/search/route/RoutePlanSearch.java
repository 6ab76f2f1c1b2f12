package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Stand-in for the Baidu search SDK's RoutePlanSearch: drivingSearch answers its listener on the
 * main looper with one route line between the two named ends (error NO_ERROR).
 */
public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteLine line = new DrivingRouteLine(option.from, option.to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(new DrivingRouteResult(Collections.singletonList(line)));
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
