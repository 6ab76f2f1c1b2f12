package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's MapView: a view (usable from layout XML) that draws a flat
 * placeholder colour instead of map tiles, holds one BaiduMap and passes its touch events to the
 * map's touch listener.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE6E2D8);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.touchListener != null)
			map.touchListener.onTouch(event);
		return true;
	}
}
