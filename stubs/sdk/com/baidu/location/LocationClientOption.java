package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the options are taken and ignored,
 * since the stand-in LocationClient always delivers its one configured fix.
 */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
