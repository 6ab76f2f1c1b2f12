package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory: newMapStatus replaces the status,
 * newLatLng moves the centre.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(null, target);
	}
}
