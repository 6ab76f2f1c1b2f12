package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatus: the map's centre and zoom, and the area seen
 * around the centre. At zoom 13 the area spans ViewMap's opening spans (0.1466 latitude, 0.1226
 * longitude); each zoom level in halves it.
 */
public class MapStatus {

	private static final double HALF_LAT_SPAN = 0.0733, HALF_LONG_SPAN = 0.061276;

	public final LatLng target;
	public final float zoom;
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
		double scale = Math.pow(2, 13 - zoom);
		double halfLat = HALF_LAT_SPAN * scale, halfLong = HALF_LONG_SPAN * scale;
		bound = new LatLngBounds(
				new LatLng(target.latitude + halfLat, target.longitude + halfLong),
				new LatLng(target.latitude - halfLat, target.longitude - halfLong));
	}

	public static class Builder {

		private LatLng target = new LatLng(0, 0);
		private float zoom = 12;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
