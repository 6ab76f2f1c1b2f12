package com.valsavia.jjdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Road-camera map, camera areas, cameras and the player, the TV/FM page.
 * The video engine refuses its licence, so every player stops at "播放器初始化失败".
 */
public class MapVideoTest extends AppTestBase {

	private static final String ENGINE_REFUSED = "播放器初始化失败";
	private static final String MAINTENANCE = "摄像设备维护中";

	/** HyMain's "看路况" as a guest; the map asks for the cameras of its opening area. */
	private ViewMap openMap() {
		HyMain main = startApp();
		idle(600);
		ViewMap m = tapAndOpen(main, R.id.seeway);
		// label 看路况 has 9 cameras inside the opening span (the airport and the scenic one lie outside)
		waitUntil(() -> map(m).getMarkers().size() == 9);
		return m;
	}

	private static BaiduMap map(ViewMap m) {
		return ((MapView) m.findViewById(R.id.bmapsView)).getMap();
	}

	/** Taps the marker drawn for the index-th camera of the server's answer. */
	private static void tapMarker(ViewMap m, int index) {
		for (Marker k : map(m).getMarkers())
			if (k.getTitle().equals(String.valueOf(index)))
				map(m).performMarkerClick(k);
	}

	private static void drag(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 120, 0));
	}

	private static String dialogText(Dialog d) {
		return ((TextView) d.findViewById(R.id.txtdialog)).getText().toString().trim();
	}

	private static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void markerPreviewsItsCameraAndDragReloadsTheVisibleArea() {
		ViewMap m = openMap();
		tapMarker(m, 1); // 西大桥: its link comes encrypted and is decrypted for the player
		Intent preview = nextStarted(m);
		assertEquals(ZxActivityPlayVideoNew.class.getName(), preview.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/live/c02.flv", preview.getStringExtra("VideoID"));
		assertEquals("西大桥", preview.getStringExtra("title"));
		open(preview);
		assertEquals(ENGINE_REFUSED, ShadowToast.getTextOfLatestToast());

		// the user moves the map to the airport and lets go: the markers are those of the new area
		map(m).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(43.905, 87.475)));
		drag(m.findViewById(R.id.bmapsView));
		assertEquals("请登录后，查看道路视频信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, map(m).getMarkers().size());
		waitUntil(() -> map(m).getMarkers().size() == 1);
		tapMarker(m, 0);
		assertEquals("机场高速", nextStarted(m).getStringExtra("title"));

		// a signed-in user's session has ended: the reload's "-1" closes its progress dialog
		app.userphone = KNOWN_PHONE;
		app.session = "SessionId=expired";
		idle(600);
		drag(m.findViewById(R.id.bmapsView));
		assertTrue(m.pBar.isShowing());
		waitToast("请重新登陆！");
		assertTrue(!m.pBar.isShowing());
	}

	@Test
	public void markerRefusesDisabledPaidAndTooFrequentCameras() {
		ViewMap m = openMap();
		tapMarker(m, 3); // 红山路口 is disabled
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals(MAINTENANCE, dialogText(first));
		first.findViewById(R.id.btndialog).performClick();

		tapMarker(m, 2); // 南门 must be paid for: the server asks for renewal ("-4")
		waitToast("亲，请续费后继续……");

		for (int k = 0; k < 3; k++) { // three plays of one camera are free
			tapMarker(m, 0);
			nextStarted(m);
		}
		tapMarker(m, 0);
		assertEquals("您访问过于频繁！", ShadowToast.getTextOfLatestToast());
		idle(1000);
		assertNull(shadowOf(m).getNextStartedActivity());
		// the refusal leaves the map answering taps
		tapMarker(m, 3);
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertEquals(MAINTENANCE, dialogText(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void searchByNameRouteAndLocateMe() {
		ViewMap m = openMap();
		m.findViewById(R.id.listmap).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.txtmoviecon)).setText("外环");
		d.findViewById(R.id.searmovstart).performClick();
		// 东外环北, 东外环南, 东外环立交, 西外环北, 西外环南
		waitUntil(() -> map(m).getMarkers().size() == 5);

		m.findViewById(R.id.btnsearway).performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("我的位置", ((EditText) d.findViewById(R.id.searchstart)).getText().toString());
		((EditText) d.findViewById(R.id.searchend)).setText("火车站");
		d.findViewById(R.id.searmapstar).performClick();
		// my position is located, named, and the route's ends are drawn (火车站 spelt out)
		waitUntil(() -> titles(m).contains("乌鲁木齐站"));
		String at = LocationClient.FIX_LATITUDE + "," + LocationClient.FIX_LONGITUDE;
		assertTrue(titles(m).contains(at));
		assertEquals("你在" + at + ",请等待...", ShadowToast.getTextOfLatestToast());

		map(m).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(43.905, 87.475)));
		idle(600);
		m.findViewById(R.id.dingwei).performClick();
		assertEquals(0, map(m).getMarkers().size());
		waitUntil(() -> map(m).getMapStatus().target.latitude == LocationClient.FIX_LATITUDE);
		assertEquals(LocationClient.FIX_LONGITUDE, map(m).getMapStatus().target.longitude, 0);
	}

	private static List<String> titles(ViewMap m) {
		List<String> t = new ArrayList<String>();
		for (Marker k : map(m).getMarkers())
			t.add(k.getTitle());
		return t;
	}

	/** Map -> area list -> 市中心 -> its cameras; the session had expired, so the list logs in again. */
	private HyListLiveActivity openCentreCameras() {
		ViewMap m = openMap();
		idle(600);
		HyListGroupActivity g = tapAndOpen(m, R.id.txtunsellist);
		ListView areas = g.getListView();
		assertEquals(3, areas.getAdapter().getCount());
		assertEquals("市中心", ((TextView) row(areas, 2).findViewById(R.id.txtimgname)).getText().toString());
		app.session = "SessionId=expired";
		idle(600);
		areas.performItemClick(row(areas, 2), 2, 0);
		HyListLiveActivity l = open(nextStarted(g));
		assertTrue(!app.session.equals("SessionId=expired"));
		assertEquals(4, l.getListView().getAdapter().getCount());
		return l;
	}

	private static void tapCamera(HyListLiveActivity l, int position) {
		idle(600);
		row(l.getListView(), position).findViewById(R.id.imgconlist).performClick();
	}

	@Test
	public void areaCameraLinkAndPlayer() {
		HyListLiveActivity l = openCentreCameras();
		assertEquals("火车站（右侧）", ((TextView) row(l.getListView(), 0).findViewById(R.id.txtimgname)).getText().toString());
		tapCamera(l, 0);
		Intent play = nextStarted(l);
		assertEquals(ZxActivityPlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals("rtmp://127.0.0.1/live/c01", play.getStringExtra("VideoID"));
		assertEquals("火车站（右侧）", play.getStringExtra("title"));
		assertEquals("看路况", play.getStringExtra("playmtitle"));
		open(play);
		assertEquals(ENGINE_REFUSED, ShadowToast.getTextOfLatestToast());
		// the guest's session is gone: the link logs in again by the guest's id
		app.session = "SessionId=gone";
		tapCamera(l, 0);
		waitToast("重新登录成功，请再试一次");
		assertTrue(!app.session.equals("SessionId=gone"));
	}

	@Test
	public void cameraListRefusesDisabledPaidAndTooFrequent() {
		HyListLiveActivity l = openCentreCameras();
		tapCamera(l, 3); // 红山路口
		assertEquals(MAINTENANCE, dialogText(ShadowDialog.getLatestDialog()));
		tapCamera(l, 2); // 南门 (paid): never asked for
		assertEquals("亲，请续费后继续……", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(l).getNextStartedActivity());
		for (int k = 0; k < 3; k++) {
			tapCamera(l, 1);
			assertEquals("http://127.0.0.1:18080/live/c02.flv", nextStarted(l).getStringExtra("VideoID"));
		}
		tapCamera(l, 1);
		assertEquals("您访问过于频繁！", ShadowToast.getTextOfLatestToast());
		idle(1000);
		assertNull(shadowOf(l).getNextStartedActivity());
	}

	@Test
	public void tvAndRadioPage() {
		GongNengEnable g = open(GongNengEnable.class);
		assertEquals(ENGINE_REFUSED, ShadowToast.getTextOfLatestToast());
		g.findViewById(R.id.broadcast).performClick();
		assertEquals(View.VISIBLE, g.findViewById(R.id.gn_fm).getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.gn_tv).getVisibility());
		g.findViewById(R.id.fmtrafficair).performClick();
		Intent station = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, station.getAction());
		assertEquals("http://www.fifm.cn/r/radio349.htm", station.getDataString());
		// a second tap turns the station off again
		g.findViewById(R.id.fmtrafficair).performClick();
		assertNull(shadowOf(g).getNextStartedActivity());
		idle(600);
		g.findViewById(R.id.upinfanhui).performClick();
		assertTrue(g.isFinishing());
	}
}
