package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: either a whole new status or a new centre
 * that keeps the zoom.
 */
public class MapStatusUpdate {

	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null)
			return status;
		return new MapStatus(target, current.zoom);
	}
}
