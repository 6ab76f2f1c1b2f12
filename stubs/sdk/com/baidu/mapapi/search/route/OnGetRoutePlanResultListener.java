package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu search SDK's OnGetRoutePlanResultListener: receives RoutePlanSearch's
 * answers.
 */
public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
