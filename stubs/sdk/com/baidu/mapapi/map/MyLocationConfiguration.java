package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how the location layer is shown.
 */
public class MyLocationConfiguration {

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}

	public enum LocationMode {
		NORMAL
	}
}
