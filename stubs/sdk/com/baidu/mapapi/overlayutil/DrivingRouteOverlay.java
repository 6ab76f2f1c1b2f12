package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * Stand-in for the Baidu SDK's DrivingRouteOverlay: addToMap puts a start and a terminal marker
 * on the map, titled with the route ends' place names, with the icons getStartMarker and
 * getTerminalMarker give (null allowed). The stand-in route has no coordinates, so zoomToSpan
 * leaves the view as it is.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	public void addToMap() {
		if (routeLine == null)
			return;
		baiduMap.addOverlay(new MarkerOptions().icon(getStartMarker()).title(routeLine.getStarting().getName()));
		baiduMap.addOverlay(new MarkerOptions().icon(getTerminalMarker()).title(routeLine.getTerminal().getName()));
	}

	public void zoomToSpan() {
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
