/*
 * Shows a map of camera points fetched from a server for the visible area, and lets the user tap a
 * point to play its video, search points by name, open a group list, or plan a driving route.
 * onCreate wires up the map, a location client, a geocoder and a route search, then RefashMakers
 * loads markers either from the built-in tymapStr or through GetMakersList, whose reply
 * handlerMakersList passes to addMarkers. A marker tap runs through PlayVideoAtThis,
 * VideoisOutPlayCount and GetVideoPlayUrl to PlayVideoByUrl, which starts the player activity. The
 * shared isShowMovie flag is set by a marker tap and cleared by every end of that path; while it
 * is set, taps, drag reloads and list requests are ignored. A route from "my location" chains a
 * one-shot location fix, a reverse geocode and then StartSearchDriveing.
 */
package com.valsavia.jjdd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.HyGetDateList;
import com.valsavia.util.SymmetrySecret;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ActivityFirstTip, whose guide setters are called at the end of onCreate.
 */
public class ViewMap extends ActivityFirstTip{

	/**
	 * Application object cast in onCreate; it holds the session, user phone, city, mode flags and
	 * per-video play counters used throughout.
	 */
	ZxApp mApp = null;
	MapView mMapView=null;
	BaiduMap mBaiduMap;
	AlertDialog dia, diabuilder,diamov;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	float locationRadius = 1;
	/**
	 * Map centre: the initial view centre, later overwritten by drag handling and by every
	 * location fix; GetMakersList sends it as the query centre.
	 */
	double Latitude = 43.79179000854492f, Longitude = 87.62494659423828f;
	boolean isLoc = false;
	Button dingwei = null;
	/**
	 * Zoom for the initial map status; after a drag it is re-read from the map, and GetMakersList
	 * sends it cut to an int as MapLevel.
	 */
	float zoomStart = 13f;
	/**
	 * Built-in marker data in the same JSON shape the marker request returns, used instead of a
	 * request when mApp.isTiYan is set.
	 */
	String tymapStr = "[{\"Id\":\"68876bcf-6a91-1347-bde8-4eb4ac4babd1\",\"Name\":\"火车站（右侧）\",\"IconURL\":\"\",\"Latitude\":43.788036" +
					",\"Longitude\":87.594237,\"Azimuth\":-1,\"MapLevel\":12,\"Enabled\":true,\"LowSpeed\":false,\"MustPay\":true," +
					"\"Address\":\"\",\"Describe\":\"\",\"Remark\":\"\",\"AdvertFileURL\":\"\",\"AdvertLinkURL\":\"\"}," +
					"{\"Id\":\"53a37851-e724-d746-8fd2-e10f61e386d8\",\"Name\":\"西大桥\",\"IconURL\":\"\",\"Latitude\":43.809728" +
					",\"Longitude\":87.613274,\"Azimuth\":-1,\"MapLevel\":12,\"Enabled\":true,\"LowSpeed\":false,\"MustPay\":true," +
					"\"Address\":\"\",\"Describe\":\"\",\"Remark\":\"\",\"AdvertFileURL\":\"\",\"AdvertLinkURL\":\"\"}]";
	/**
	 * Group list used by the list button when mApp.isTiYan is set, parsed by
	 * HyGetDateList.analyzegroup.
	 */
	String tygroupStr = "[{\"Id\":\"7e882fff-e958-a442-a245-54543c30a014\",\"Name\":\"东外环\"}]";
	/**
	 * "[]" parses to an empty array, so addMarkers draws nothing until real data arrives.
	 */
	String markerJsonStr = "[]";
	/**
	 * Array behind the markers on the map; each marker title is an index into it, so it must
	 * change together with the overlays.
	 */
	JSONArray jarray = null;
	float spanScale = 8;
	/**
	 * Full latitude and longitude extent of the marker query, starting at 0.018325 × 8 ≈ 0.1466
	 * and 0.015319 × 8 ≈ 0.1226 degrees; after a drag both are recomputed from the visible bounds.
	 */
	double LatSpan = 0.018325f*spanScale, LongSpan = 0.015319f*spanScale;
	String lable;
	String title = "";
	
	float startPosX = 0,startPosY = 0,endPosX = 0,endPosY = 0;
	/**
	 * isseamovie is set by every search and nothing here clears it, so after the first search a
	 * drag no longer reloads markers; isloadmarkerdate is true while a marker request is pending.
	 */
	boolean isseamovie = false , isShowMovie = false , isloadmarkerdate = false;
	BaiduMapOptions mapOptions;
	GeoCoder mSearchAddress = null;
	RoutePlanSearch mSearch = null;
	/**
	 * Route endpoints; end must already be filled in when the reverse-geocode callback starts the
	 * search from "my location".
	 */
	String start="", end="";
	/**
	 * Marker count from the last successful addMarkers, checked by PlayVideoAtThis against the
	 * tapped index.
	 */
	int  numLength;
	
	/**
	 * Reached only through the location listener when isLoc is false, that is, a route starting at
	 * "my location": the address replaces start and the driving search runs to the stored end.
	 */
	OnGetGeoCoderResultListener GeoCodeListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(
						getApplicationContext(),
						"抱歉，未能找到结果",
						Toast.LENGTH_SHORT).show();
			}else{
				start = result.getAddress();
				Toast.makeText(getApplicationContext(), "你在"+start+",请等待...", Toast.LENGTH_LONG).show();
	    		StartSearchDriveing(mApp.cityValue, start, end);
			}
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {}
	};
    
	OnGetRoutePlanResultListener RoutePlanListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {}
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {}	
		// Only the first returned route line is drawn, and the overlay becomes the map's marker
		// click listener in place of markerClickListener.
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(getApplicationContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				Toast.makeText(getApplicationContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
			else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				// Moves and zooms the map so the whole drawn route is visible.
				overlay.zoomToSpan();
			}
		}
	};
	
    /**
     * Route overlay that supplies the start and end icons; while useDefaultIcon is false both
     * getters return null.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }
    /**
     * Read by MyDrivingRouteOverlay; nothing shown changes it from false.
     */
    boolean useDefaultIcon = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		mApp = (ZxApp)getApplicationContext();
		Toast.makeText(getApplicationContext(), "正在刷新视频信息中，请稍候……", Toast.LENGTH_SHORT).show();
		
		// Expects the starting intent to carry extras holding "ListDesc"; lable is passed on to
		// the list and player activities.
		Bundle bundle = getIntent().getExtras();
		lable = bundle.getString("ListDesc");

		mMapView=(MapView) findViewById(R.id.bmapsView);
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		
		//地图初始化
		LatLng cenpt = new LatLng(Latitude, Longitude);
		// Centres the map on Latitude/Longitude at zoomStart before any marker data exists.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(zoomStart).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// The client reports bd09ll coordinates, which go straight into the map's LatLng values.
		option.setCoorType("bd09ll");
		// A 1000 ms scan span is set, but the listener stops the client after its first fix, so
		// each setMapLocation call yields a single fix.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		
		dingwei = (Button)findViewById(R.id.dingwei);
		dingwei.setOnClickListener(dwListener);

		// In server mode this only posts a request; markers appear when handlerMakersList receives
		// the reply.
		RefashMakers();

		mBaiduMap.setOnMapTouchListener(mapOnTouchListener);
		final TextView ListButton = (TextView) findViewById(R.id.txtunsellist);
		ListButton.setTypeface(mApp.face);
		ListButton.setOnClickListener(maplistListener);

		// The route overlay replaces this listener once a route is drawn.
		mBaiduMap.setOnMarkerClickListener(markerClickListener);
		Button listmap = (Button)findViewById(R.id.listmap);
		View.OnClickListener searchListener = new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				movieSearch();
			}
		};
		listmap.setOnClickListener(searchListener);

		//初始化搜索模块，注册事件
		Button mBtnDrive =(Button)findViewById(R.id.btnsearway);
		View.OnClickListener clickListener = new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				luxianSearch();
			}
		};
		mBtnDrive.setOnClickListener(clickListener);
		// Both search objects are created here and released in onDestroy.
		mSearchAddress = GeoCoder.newInstance();
		mSearchAddress.setOnGetGeoCodeResultListener(GeoCodeListener);
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(RoutePlanListener);
		
		//广告是否显示
		final ImageButton guanggaoButton = (ImageButton)findViewById(R.id.mapguanggao);
		guanggaoButton.setOnClickListener(listenadd);
		// The ad image is downloaded only when a URL is configured.
		if(!mApp.MainImageURL.equals("")){
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(guanggaoButton);
			dlt.execute(mApp.MainImageURL);
		}
		
		WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.maptopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewMap.this.finish();
			}
		});
		
		WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.mapbottomview);
		wjBottomControl.setmainClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The main button opens HyMain and closes this map.
				ViewMap.this.startActivity(new Intent(ViewMap.this.getApplicationContext(), HyMain.class));
				ViewMap.this.finish();
			}
		});
		
		wjBottomControl.setPersonalClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty userphone is treated as not logged in, so the personal button leads to
				// Login.
				if(ViewMap.this.mApp.userphone.equals("")){
					ViewMap.this.startActivity(new Intent(ViewMap.this.getApplicationContext(), Login.class));
				}
				else{
					ViewMap.this.startActivity(new Intent(ViewMap.this.getApplicationContext(), ActivityPersonalCenter.class));
				}
			}
		});
		
		setGuideResourceIds(new int[] {
			R.drawable.mapsize_nomal,
			R.drawable.mapvideo,
			R.drawable.mapvideo_nomal });
	
		setGuideViewId(R.id.map_view);
	    setmParam(mApp.gMapScaleGuide);
	}

	//start：起点（我的位置、火车站、飞机场或地名） end：终点

	private void luxianSearch(){
		// Route dialog; the start field is pre-filled with the text that selects the
		// current-location path below.
		View textEntryView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_mapsearchload, null);
		final EditText starttxt = (EditText) textEntryView.findViewById(R.id.searchstart);
		starttxt.setText("我的位置");
		final EditText endtxt = (EditText) textEntryView.findViewById(R.id.searchend);
		Button btn = (Button) textEntryView.findViewById(R.id.searmapstar);
		Button btnexit = (Button) textEntryView.findViewById(R.id.searmapexit);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				isseamovie = true;
				start = starttxt.getText().toString().trim();
				end = endtxt.getText().toString().trim();
				// Two shorthand names are replaced by full place names before searching; the same
				// mapping is applied to start further down.
				if(end.equals("火车站")) 
	    			end = "乌鲁木齐站";
	    		if(end.equals("飞机场")) 
	    			end = "地窝堡机场";
	    		
	    		// For the current-location start the search is deferred: setMapLocation(false)
	    		// gets a fix, the geocoder turns it into an address, and GeoCodeListener starts
	    		// the search.
	    		if(start.equals("我的位置")) 
	    			setMapLocation(false);
	    		else{
	    			if(start.equals("火车站")) 
	    				start = "乌鲁木齐站";
	        		if(start.equals("飞机场")) 
	        			start = "地窝堡机场";
	    			StartSearchDriveing(mApp.cityValue, start, end);
	    		}
				// The dialog closes at once; route results come back later through
				// RoutePlanListener.
				dia.dismiss();
			}
		});
		btnexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		// Window attributes are changed after show(), giving the dialog the full screen width and
		// half transparency (alpha 0.5).
		dia = new AlertDialog.Builder(this).setView(textEntryView).setCancelable(true).show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		WindowManager.LayoutParams params = dia.getWindow().getAttributes();
		params.width = screenWidth;
		params.alpha = 0.5f;
		dia.getWindow().setAttributes(params);
	}

	/**
	 * Both endpoints are looked up by place name inside the same city name.
	 */
	private void StartSearchDriveing(String cityName,String startName,String endName){
		PlanNode stNode = PlanNode.withCityNameAndPlaceName(cityName, startName);
	    PlanNode enNode = PlanNode.withCityNameAndPlaceName(cityName, endName);
    	mSearch.drivingSearch((new DrivingRoutePlanOption())
    			.from(stNode)
    			.to(enNode));
	}
	
	private void movieSearch(){   //搜索视频输入项输入框
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View textEntryView = layoutInflater.inflate(R.layout.dialog_mapsearchmovie, new LinearLayout(this), false);
		final EditText content = (EditText) textEntryView.findViewById(R.id.txtmoviecon);
		TextView title = (TextView) textEntryView.findViewById(R.id.txtdialog);
		title.setText("请输入地点");
		Button btn = (Button) textEntryView.findViewById(R.id.searmovstart);
		Button btnexit = (Button) textEntryView.findViewById(R.id.searmovexit);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				String videoname = content.getText().toString().trim();
				// Names of up to 16 characters are searched; a 17-character entry only shows a
				// toast. The map is cleared first so only search results remain.
				if (videoname.length()<=16) {
					mBaiduMap.clear();
					SearchMakersByName(videoname);
				} else {
					Toast.makeText(getApplicationContext(), "输入字符太长，请输入小于16位中文字符", Toast.LENGTH_SHORT).show();
				}
				diamov.dismiss();
			}
		});
		btnexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diamov.dismiss();
			}
		});
		diamov = new AlertDialog.Builder(this).setView(textEntryView).setCancelable(true).show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		WindowManager.LayoutParams params = diamov.getWindow().getAttributes();
		params.width = screenWidth;
		params.alpha = 0.5f;
		diamov.getWindow().setAttributes(params);
	}
	
	private void SearchMakersByName(String name){
		isseamovie = true;
		String urlString = HttpConnectionUtils.getUrlFromResources(this, R.string.serverurl, "SoftSearch.aspx");
		// JSONObject.quote escapes and quotes the name, so a"b becomes "a\"b" and the parameter
		// stays valid JSON.
		String param = "{\"Search\":" + JSONObject.quote(name) + "}";
		Log.e(ViewMap.class.getSimpleName(), "--param:" + param);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Notify", param));
		// The reply goes to handlerMakersList, as with GetMakersList, so search results replace
		// the markers through addMarkers.
		new HttpConnectionUtils(handlerMakersList).post(urlString, params, mApp.session);
	}
	
	View.OnClickListener listenadd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {		
			// The statistics notice (Behavior 7) is posted on every tap, even when no link URL is
			// configured.
			String notify = "{\"Behavior\":\"7\",\"Key\":\"Main\",\"VideoId\":\"\"}";
			HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx", mApp.session, notify);
			if(mApp.MainLingURL.equals("")){
				return;
			}
			Uri urigg = Uri.parse(mApp.MainLingURL);   
			Intent it1 = new Intent(Intent.ACTION_VIEW,urigg);
			startActivity(it1);
		}
	};
	
	View.OnClickListener maplistListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {		
			// Ignored while a video is being opened; rapid repeat clicks are rejected by
			// DensityUtil.Utils.isFastDoubleClick.
			if (!isShowMovie) {
				if (DensityUtil.Utils.isFastDoubleClick()) {
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
				} else {
					if (mApp.isTiYan) {
						AnalysisVideoInfo(tygroupStr, true);
					} else {
						GetVideoList();
					}
				}
			}
		}
	};
	
	/************* 添加标注*************/
	private void RefashMakers(){
		// In isTiYan mode the two built-in points are drawn without a network call; otherwise the
		// server is asked for the current window.
		if(mApp.isTiYan) {
			markerJsonStr = tymapStr;
			addMarkers();
		}
		else{
			GetMakersList();
		}
	}
	
	BaiduMap.OnMapTouchListener mapOnTouchListener = new BaiduMap.OnMapTouchListener() {
		public void onTouch(MotionEvent event) {
			if(!isShowMovie){
				// The press position is kept so that the release can tell a drag from a tap.
				if(event.getAction() == MotionEvent.ACTION_DOWN){//手指按下屏幕
					startPosX = event.getRawX();
					startPosY = event.getRawY();
				}
				if(event.getAction() == MotionEvent.ACTION_UP){//手指离开屏幕事件
					endPosX=event.getRawX();//手指松开屏幕时记录x,y座标	
					endPosY=event.getRawY();
					// Movement over 5 px on either axis counts as a drag: down at (100,200) and up
					// at (104,207) gives dy 7 and reloads, while a 2 px by 3 px move does not.
					if((Math.abs(endPosX-startPosX)>5||Math.abs(endPosY-startPosY)>5)){//判断手指按下屏幕和手指放下屏幕是否发生移动	
						zoomStart= mBaiduMap.getMapStatus().zoom;
			    		if(!isseamovie){
			    			showProgressBar();
				    		MapStatus ms = mBaiduMap.getMapStatus();
				    		LatLng newlatlng = ms.target;
							Latitude = newlatlng.latitude;
							Longitude = newlatlng.longitude;
							// The span is twice the centre-to-corner distance: with centre
							// latitude 43.79 and north-east latitude 43.86, LatSpan becomes 0.14.
							LatLng boundlatlng = ms.bound.northeast;
							LatSpan = (boundlatlng.latitude - Latitude)*2 ;
							LongSpan = (boundlatlng.longitude - Longitude)*2 ;
							// Old markers are removed before the reload so that marker titles
							// match the new jarray.
							mBaiduMap.clear();
							RefashMakers();
			    		}	
					}
				}
			}
		}
	};
	
	/**
	 * A body of "-1" means the session timed out; any other successful body is treated as marker
	 * JSON.
	 */
	private Handler handlerMakersList = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			if(result.equals("-1")){
				UserSessionTimeOut();
				isloadmarkerdate = false;
				if(pBar!=null)
					pBar.cancel();
			}
			else{
				AnalysisVideoInfo(result,false);
			}
		}
		@Override
		protected void failed(String result) {
			super.failed(result);
			isloadmarkerdate = false;
			isShowMovie = false;
			if(pBar!=null)
				pBar.cancel();
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT).show();
		}
	};
	
/************* 地图标记点 *************/
	BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
		// The title holds the jarray index written by addMarkers; a title that is not a number
		// aborts with a toast. False is returned on every path.
		public boolean onMarkerClick(Marker marker) {
			if(!isShowMovie){
				// Set before any work so that further taps are ignored until the playback path
				// clears it.
				isShowMovie = true;
				int index;
				String indexStr = marker.getTitle();
				try {
					index= Integer.parseInt(indexStr);
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "获取视频位置失败！",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					isShowMovie = false;
					return false;
				}
				PlayVideoAtThis(index);
			}
			return false;
		}
	};
			
	private void GetMakersList(){
		isloadmarkerdate = true;
		isShowMovie = false;
		String urlString = HttpConnectionUtils.getUrlFromResources(this, R.string.serverurl, "SoftRemoteVideoList.aspx");
		// Parameters are joined as a JSON string; a zoom of 13.7 is sent as MapLevel 13.
		String param = "{\"Id\":\""+mApp.lableId+"\",\"Latitude\":\""+Latitude+"\",\"Longitude\":\""+Longitude+"\",\"LatSpan\":\""+LatSpan+"\",\"LongSpan\":\""+LongSpan+"\",\"MapLevel\":\""+(int)zoomStart+"\"}";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Notify", param));
		new HttpConnectionUtils(handlerMakersList).post(urlString, params, mApp.session);
	}
	
	/**
	 * Clears the busy flags and the progress dialog in both modes, then either redraws markers
	 * from the JSON or builds the group list.
	 */
	private void AnalysisVideoInfo(String result,boolean isToList){
		isloadmarkerdate = false;
		isShowMovie = false;
		if(pBar!=null)
			pBar.cancel();
		if(!isToList){
			markerJsonStr = result;
			addMarkers();
		}
		else{
			//分析数据填充与地图一致的视频列表
			mApp.treeGroupList = HyGetDateList.analyzegroup(result);
			// A null or empty group list only shows a toast; otherwise the list activity opens
			// with request code 1.
			if (mApp.treeGroupList != null && !mApp.treeGroupList.isEmpty()) {
				Intent mapintent = new Intent(this.getApplicationContext(),HyListGroupActivity.class);
				Bundle mapbundle = new Bundle();
				mapbundle.putString("ListDesc", lable);
				mapintent.putExtras(mapbundle);
				startActivityForResult(mapintent, 1);
			} else {
				Toast.makeText(getApplicationContext(), "网络失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void PlayVideoAtThis(int index){
		String urlid;
		boolean isEnableShow;
		double lat, lon;
		
		// An index greater than numLength is refused.
		if(numLength<index) {
			Toast.makeText(getApplicationContext(), "视频点位错误！", Toast.LENGTH_SHORT).show();
			isShowMovie = false;
		}
		else{
			try {
				urlid = jarray.getJSONObject(index).getString("Id");
				title = jarray.getJSONObject(index).getString("Name");
				isEnableShow = jarray.getJSONObject(index).getBoolean("Enabled");
				// Hits is read with optString, so a missing value gives an empty string; every
				// other field is required and a missing one aborts with a toast.
				mApp.hits = jarray.getJSONObject(index).optString("Hits");
				mApp.GaoQingImageURL = jarray.getJSONObject(index).getString("AdvertFileURL");
				mApp.GaoQingLingURL = jarray.getJSONObject(index).getString("AdvertLinkURL");
				lat = jarray.getJSONObject(index).getDouble("Latitude");
				lon = jarray.getJSONObject(index).getDouble("Longitude");
				// videoId is stored only after every field has been read.
				mApp.videoId = urlid;
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "获取视频信息失败！", Toast.LENGTH_SHORT).show();
				isShowMovie = false;
				return;
			}
			if (!isEnableShow) {
				dialog("摄像设备维护中        ");
				isShowMovie = false;
			} else {
				// In isTiYan mode a fixed stream plays with the point's coordinates, skipping the
				// rate limit and the server lookup; otherwise the rate limit is checked before the
				// URL is requested.
				if (mApp.isTiYan) {
					PlayVideoByUrl(lat, lon, "rtmp://203.0.113.10/live/ptg", ZxActivityPlayVideoNew.class);
				} else {
					if(!VideoisOutPlayCount(urlid))
						GetVideoPlayUrl(urlid);
				}
			}
		}
	}
	//判断 视频播放是否超过规定的次数。
    private boolean VideoisOutPlayCount(String videoid){
    	// Counts and first-play times are kept per video id as strings in mApp. Trace: plays at 0
    	// s, 10 s and 20 s bring the count to 3; a play at 30 s is refused; at 130 s the count
    	// resets to 2 and the clock restarts.
    	boolean isOut = false;
    	String videotime = mApp.videoTime.get(videoid);
    	String videocount = mApp.videoCount.get(videoid);
    	if(videotime!=null && videocount!=null){
    		// Only counts above 2 are time-checked, so the first three plays always pass.
    		if(Integer.parseInt(videocount)>2){			//播放视频次数大于二时，判断其时间
    			// The window is 1000*60*2 = 120000 ms, measured from the stored time, which is set
    			// only on the first play and on a reset.
    			if(System.currentTimeMillis() - Long.parseLong(videotime)>1000*60*2){   //如果大于两分钟后  视频次数重置为2
    				mApp.videoTime.put(videoid, System.currentTimeMillis()+"");
    				mApp.videoCount.put(videoid, String.valueOf(2));
    			}
    			else{ //大于两次且时间没有大于两分钟
    				isShowMovie = false;
    				Toast.makeText(getApplicationContext(), "您访问过于频繁！", Toast.LENGTH_LONG).show();
    				// A refused play also posts a statistics notice (Behavior 10) for this video.
    				String notify = "{\"Behavior\":\"10\",\"VideoId\":\"" + videoid + "\"}";
    				HttpConnDate.setUserInfoDate(mApp.serverUrl + "SoftStatistical.aspx",mApp.session,notify);
    				isOut = true;
    			}
    		}
    		else{
    			// The count grows 1 → 2 → 3 while it is 2 or less.
    			int playCount = Integer.parseInt(videocount)+1;
    			mApp.videoCount.put(videoid, String.valueOf(playCount));
    		}
    	}
    	else{
    		// First play of this id: the clock starts and the count is 1.
    		mApp.videoTime.put(videoid, System.currentTimeMillis()+"");
			mApp.videoCount.put(videoid, String.valueOf(1));
    	}
    	return isOut;
    }
    
	private void GetVideoPlayUrl(String videoid){
		String urlString = HttpConnectionUtils.getUrlFromResources(this, R.string.serverurl, "SoftVideoLink.aspx");
		String param = "{\"Id\":\""+videoid+"\"}";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Notify", param));
		// The reply is handled by handlerVideoPlayUrl.
		new HttpConnectionUtils(handlerVideoPlayUrl).post(urlString, params, mApp.session);
	}
	
	private Handler handlerVideoPlayUrl = new HttpHandler(this) {

		@Override
		protected void succeed(String result) {
			super.succeed(result);
			if(result.equals("-1")){
				UserSessionTimeOut();
				isloadmarkerdate = false;
				isShowMovie = false;
			}
			else{
				// The reply may be a JSON object with "Url" or a bare string; if it does not
				// parse, the raw text is used.
				String recUrl=null;
				try {
					JSONObject jsonr = new JSONObject(result);
					recUrl = jsonr.getString("Url");
				} catch (JSONException e) {
					recUrl = result;
				}
				JudgeReceiveStr(recUrl);
			}
		}
		@Override
		protected void failed(String result) {
			super.failed(result);
			isShowMovie = false;
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT).show();
		}
	};
	
	private void JudgeReceiveStr(String recStr){
		// An empty reply or the codes -2, -3 and -5 open the maintenance dialog, -4 shows a
		// renewal toast, and anything else is played.
		if (recStr.equals("") || recStr.equals("-2") || recStr.equals("-3") || recStr.equals("-5")) {
			isShowMovie = false;
			dialog("摄像设备维护中        ");
		} else if (recStr.equals("-4")) {
			isShowMovie = false;
			Toast.makeText(getApplicationContext(),"亲，请续费后继续……", Toast.LENGTH_SHORT).show();
		} else {
			// The server path passes 0,0 as coordinates, unlike the isTiYan path.
			PlayVideoByUrl(0,0,recStr,ZxActivityPlayVideoNew.class);
		}
							
	}
	
	private void PlayVideoByUrl(double lat,double lon,String videoID,Class<?> conClass){
		if (videoID != null && !videoID.equals("")) {
			String s;
			// A value that does not start with "rtmp" (any case) goes through
			// SymmetrySecret.decrypt; an rtmp address is used as it is.
			if(!videoID.substring(0, 4).toLowerCase(Locale.ENGLISH).equals("rtmp"))
				s = SymmetrySecret.decrypt(videoID);
			else{
				s = videoID;
			}
			
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), conClass);
			Bundle bundle = new Bundle();
			bundle.putString("VideoID", s);
			bundle.putString("title", title);
			bundle.putString("playmtitle", lable);
			bundle.putDouble("latitude", lat);
			bundle.putDouble("longitude", lon);
			intent.putExtras(bundle);
			// The player opens with request code 1, and isShowMovie is cleared once it has been
			// launched.
			startActivityForResult(intent, 1);
			isShowMovie = false;
		} else {
			dialog("摄像设备维护中        ");
		}
	}
	
	/**
	 * Posts lableId, province and city; handlerVideoList passes the reply to AnalysisVideoInfo in
	 * list mode.
	 */
	private void GetVideoList() {
		isShowMovie = false;
		String urlString = HttpConnectionUtils.getUrlFromResources(this,R.string.serverurl, "SoftAreaList.aspx");
		String param = "{\"Id\":\"" + mApp.lableId
				+ "\",\"Province\":\"" + mApp.provinceValue
				+ "\",\"City\":\"" + mApp.cityValue + "\"}";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Notify", param));
		new HttpConnectionUtils(handlerVideoList).post(urlString, params,
				mApp.session);
	}
	
	private Handler handlerVideoList = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			if (result.equals("-1"))
				UserSessionTimeOut();
			else {
				AnalysisVideoInfo(result,true);
			}
		}

		@Override
		protected void failed(String result) {
			super.failed(result);
			isloadmarkerdate = false;
			isShowMovie = false;
			if (pBar != null)
				pBar.cancel();
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络",Toast.LENGTH_SHORT).show();
		}
	};
	
	private void UserSessionTimeOut() {
		Toast.makeText(this.getApplicationContext(), "请重新登陆！",Toast.LENGTH_SHORT).show();
	}

	/**
	 * Draws one marker per array element, titled with its index for markerClickListener, then
	 * records the count in numLength.
	 */
	private void addMarkers() {		
		try {    
			// A null or empty string leaves jarray, numLength and the map unchanged.
			if(markerJsonStr==null||markerJsonStr.equals("")) return;
			jarray = new JSONArray(markerJsonStr);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject json = jarray.getJSONObject(i);
				// The Enabled field chooses the enable or disable icon.
				BitmapDescriptor bd = getmarker(json.getBoolean("Enabled"));
				LatLng latlng = new LatLng(json.getDouble("Latitude"), json.getDouble("Longitude"));
				OverlayOptions overlay = new MarkerOptions().position(latlng).icon(bd).perspective(false).title(String.valueOf(i));
				mBaiduMap.addOverlay(overlay);
			}
			numLength = jarray.length();
			isloadmarkerdate = false;
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), "获取信息失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private BitmapDescriptor getmarker(boolean enable) {
		BitmapDescriptor bp;
		if (enable)
			bp = BitmapDescriptorFactory.fromResource(R.drawable.enable);
		else
			bp = BitmapDescriptorFactory.fromResource(R.drawable.disable);
		return bp;
	}
	
	/**
	 * isLoc chooses the listener branch: true centres the map on the fix (locate button), false
	 * reverse-geocodes it for a route search.
	 */
	private void setMapLocation(boolean isanimate) {
		mLocClient.start();
		isLoc = isanimate;
	}
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so a late fix is ignored.
			if (location == null || mMapView == null)
				return;
			locationRadius = location.getRadius();
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			if (isLoc) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(locationRadius).direction(100)
						.latitude(Latitude).longitude(Longitude).build();
				mBaiduMap.setMyLocationData(locData);

				LatLng ll = new LatLng(Latitude, Longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			} else {
				LatLng ptCenter = new LatLng(Latitude, Longitude);
				mSearchAddress.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
			}
			// Stopping here makes each start() produce a single fix.
			mLocClient.stop();
		}
	}
	
	View.OnClickListener dwListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(DensityUtil.Utils.isFastDoubleClick()){
				Toast.makeText(getApplicationContext(),"您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
			}
			else{
				// Markers are removed before the own-location marker is shown.
				mBaiduMap.clear();
				setMapLocation(true);			
				mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.loc);
				// The location layer uses the loc drawable in NORMAL mode, with direction display
				// on.
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration( mCurrentMode,true, mCurrentMarker));
			}
		}
	};
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Search objects and the location client are released before the map view is destroyed.
		mSearch.destroy();
		mSearchAddress.destroy();
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Setting this to null makes any later location callback return early.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * The dialog cannot be cancelled, so its button is the only way out, and that button also
	 * clears isShowMovie.
	 */
	public void dialog(String msg) {
		View dialogalert = LayoutInflater.from(this).inflate(R.layout.dialog_alltext, null);
		TextView content = (TextView) dialogalert.findViewById(R.id.txtdialog);
		content.setText(msg);
		Button btn = (Button) dialogalert.findViewById(R.id.btndialog);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowMovie = false;
				diabuilder.dismiss();
			}
		});
		diabuilder = new AlertDialog.Builder(ViewMap.this).setView(dialogalert).setCancelable(false).show();
	}

	/***************** 视频列表刷新 等待ProgressDialog *********************/
	public ProgressDialog pBar;
	private void showProgressBar() {
		// With no logged-in phone only a toast is shown and pBar keeps its old value, which is why
		// the handlers check pBar for null.
		if ("".equals(mApp.userphone)) {
			Toast.makeText(getApplicationContext(), "请登录后，查看道路视频信息",Toast.LENGTH_SHORT).show();
		} else {
			pBar = new ProgressDialog(this);
			pBar.setMessage("通讯中，请稍候...");
			pBar.setIndeterminate(false); // 设置ProgressDialog 的进度条是否不明确
			pBar.setMax(100);
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCanceledOnTouchOutside(false);
			pBar.show();
		}
	}

	private boolean ActivityExit() {
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(),"您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The result code is the ordinal of mApp.loginstaus, so the calling activity receives the
		// login state.
		setResult(mApp.loginstaus.ordinal());
		finish();
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through ActivityExit, which ignores fast repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ActivityExit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
