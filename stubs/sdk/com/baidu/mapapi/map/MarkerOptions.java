package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MarkerOptions: nothing is drawn, so only the title is kept
 * for the Marker made from it.
 */
public class MarkerOptions extends OverlayOptions {

	private String title;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(title);
	}
}
