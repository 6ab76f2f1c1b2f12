package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Marker: a marker on the map, with the title it was given.
 */
public class Marker extends Overlay {

	private final String title;

	Marker(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
