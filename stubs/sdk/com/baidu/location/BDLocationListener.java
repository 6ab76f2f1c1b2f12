package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes a LocationClient
 * delivers.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
