/*
 * Runs the app's main menu screen: it switches between a login button and a logout label, sizes
 * twelve menu buttons, loads an optional ad image, starts a version check and rotates a notice
 * text by scrolling. Most menu clicks are gated by a per-module flag in the shared ZxApp object.
 * Open modules either start an activity directly or send an HTTP request whose handler opens a
 * list screen once the result parses. After each accepted click a statistics record is posted. A
 * daemon Timer ticks on its own thread and hands each step to a Handler on the UI thread, sharing
 * the page counter `pos` under a lock on the activity.
 */
package com.valsavia.jjdd;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.jjdd.sub.UserLogoutDialog;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.HyGetDateList;
import com.valsavia.util.UpdateAppVersion;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HyMain extends ActivityFirstTip
{
	/**
	 * All twelve buttons get the same square size from initLinearLayoutMenu and share the click
	 * listener `listen`.
	 */
	ImageButton seeWayButton, liweipoliceButton, roadinfoButton,
			policeblogButton, lawandpayButton, checklawButton,
			trafficnewsButton, policereleaseButton, officprocessButton,
			webcarofficButton, aboutButton, othersButton;

	/**
	 * Application-wide state shared with other screens: login phone, session, server URL, module
	 * flags and cached lists.
	 */
	public ZxApp mApp = null;
	TextView AMTV,userInfo;
	ImageView userLoginBtn;
	/**
	 * Scale factor for the menu button width; at 1 each button is exactly a third of the screen
	 * width.
	 */
	double num = 1;
	int scrwdith;
	int scrheight;
	/**
	 * Set in onCreate; installNewApk is static and starts the installer through this reference, so
	 * it must not run before onCreate has.
	 */
	public static HyMain hyMain;

	public static boolean isNewVersion = false;
	ScrollView maintopscrollview;
	/**
	 * Created during field initialisation on the main thread, so its messages are handled on the
	 * UI thread, where scrolling a view is allowed.
	 */
	ScrollTextHandle textHandle = new ScrollTextHandle(this);
	/**
	 * Notice page index: the timer thread increments it and the handler resets it to 1, both while
	 * holding the activity's monitor.
	 */
	int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_main);

		mApp = (ZxApp) getApplicationContext();

		hyMain = this;
		isNewVersion = false;

		TextView txttopfont = (TextView) findViewById(R.id.txttopfont);
		txttopfont.setTypeface(mApp.face);
		
		AMTV = (TextView)findViewById(R.id.AMTVMain);
		
		maintopscrollview = (ScrollView) findViewById(R.id.maintopscrollview);

		//初始登录功能按钮
		userInfo=(TextView)findViewById(R.id.login_user);
        userInfo.setTypeface(mApp.face);
        userLoginBtn=(ImageView)findViewById(R.id.currentuser);
        
        // A non-empty userphone means a user is logged in (state 0). Otherwise state 1 is applied,
        // which also sends a logout request and clears the stored credentials.
        if(!mApp.userphone.equals(""))
        {
            SetLoginStaus(0);
        }
        else {
        	SetLoginStaus(1);
		}
        
        // The icon and the label are never shown together: SetLoginStaus makes one GONE and the
        // other VISIBLE.
        userLoginBtn.setOnClickListener(ViewToLogin);
        userInfo.setOnClickListener(ViewToLogout);
        
		ImageButton guanggaoButton;

		scrwdith = getResources().getDisplayMetrics().widthPixels;
		scrheight = getResources().getDisplayMetrics().heightPixels;
		
 		seeWayButton = (ImageButton)findViewById(R.id.seeway);
		liweipoliceButton = (ImageButton) findViewById(R.id.liweipolice);
		roadinfoButton = (ImageButton) findViewById(R.id.roadinfo);
		policeblogButton = (ImageButton) findViewById(R.id.policeblog);
		lawandpayButton = (ImageButton) findViewById(R.id.lawandpay);
		checklawButton = (ImageButton) findViewById(R.id.checklaw);
		trafficnewsButton = (ImageButton) findViewById(R.id.trafficnews);
		policereleaseButton = (ImageButton) findViewById(R.id.policerelease);
		officprocessButton = (ImageButton) findViewById(R.id.officprocess);
		webcarofficButton = (ImageButton) findViewById(R.id.webcaroffic);
		aboutButton = (ImageButton) findViewById(R.id.about);
		othersButton = (ImageButton) findViewById(R.id.others);
		guanggaoButton = (ImageButton) findViewById(R.id.mainguanggao);
		
		Button fanhuiButton = (Button)findViewById(R.id.setfanhui);
		

		
		// 加载网络图片
		if (!mApp.MainImageURL.equals("")) {
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(guanggaoButton);
			dlt.execute(mApp.MainImageURL);
		}
		
		AMTV.setText(mApp.tips);
		AMTV.setTypeface(mApp.face);
		
		// Must follow the findViewById calls above, because SetMenuWAndH dereferences every menu
		// button.
		initLinearLayoutMenu();

		seeWayButton.setOnClickListener(listen);
		liweipoliceButton.setOnClickListener(listen);
		roadinfoButton.setOnClickListener(listen);
		policeblogButton.setOnClickListener(listen);
		lawandpayButton.setOnClickListener(listen);
		checklawButton.setOnClickListener(listen);
		trafficnewsButton.setOnClickListener(listen);
		policereleaseButton.setOnClickListener(listen);
		officprocessButton.setOnClickListener(listen);
		webcarofficButton.setOnClickListener(listen);
		aboutButton.setOnClickListener(listen);
		othersButton.setOnClickListener(listen);
		guanggaoButton.setOnClickListener(listenadd);
		
		fanhuiButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ActivityExit();			
			}
		});

		updateJJVersion();

		setGuideResourceIds(new int[] { R.drawable.login_nomal,
				R.drawable.newstitle });

		setGuideViewId(R.id.main_view);
		setmParam(mApp.gUserLoginGuide);

		
		// Daemon timer, so it does not keep the process alive: first tick after 2 s, then every 6
		// s. It is cancelled in onDestroy.
		timer = new Timer(true);
		timer.schedule(task, 2000, 6000);
		
		
		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.maintopview);
		wjTopControl.setBackBtnInVisible();
		
		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.mainbottomview);
		// A logged-out user gets Login without a result. A logged-in user opens the personal
		// center for a result, so onActivityResult refreshes the login view on return.
		wjBottomControl.setPersonalClick(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) {
				if(mApp.userphone.equals("")){
					startActivity(new Intent(getApplicationContext(),Login.class));
				}else{
					startActivityForResult(new Intent(getApplicationContext(),ActivityPersonalCenter.class), 1);
				}			
			}
		});
		
		
	}

	private void initLinearLayoutMenu() {
		// Example: a 1080 px wide screen gives w = 360.0, width = 360 and height = 360, since k =
		// 1 keeps the buttons square.
		double w = scrwdith / 3.0;
		double k = 1.0;
		int width = (int) (w * num);
		int height = (int) (width * k);

		SetMenuWAndH(width, height);

	}

	/**
	 * Edits the existing layout params in place without requestLayout. This takes effect because
	 * it runs in onCreate, before the first layout pass.
	 */
	private void SetMenuWAndH(int width, int height) {
		seeWayButton.getLayoutParams().height = height;
		seeWayButton.getLayoutParams().width = width;

		liweipoliceButton.getLayoutParams().height = height;
		liweipoliceButton.getLayoutParams().width = width;

		roadinfoButton.getLayoutParams().height = height;
		roadinfoButton.getLayoutParams().width = width;

		policeblogButton.getLayoutParams().height = height;
		policeblogButton.getLayoutParams().width = width;

		lawandpayButton.getLayoutParams().height = height;
		lawandpayButton.getLayoutParams().width = width;

		checklawButton.getLayoutParams().height = height;
		checklawButton.getLayoutParams().width = width;

		trafficnewsButton.getLayoutParams().height = height;
		trafficnewsButton.getLayoutParams().width = width;

		policereleaseButton.getLayoutParams().height = height;
		policereleaseButton.getLayoutParams().width = width;

		officprocessButton.getLayoutParams().height = height;
		officprocessButton.getLayoutParams().width = width;

		webcarofficButton.getLayoutParams().height = height;
		webcarofficButton.getLayoutParams().width = width;

		aboutButton.getLayoutParams().height = height;
		aboutButton.getLayoutParams().width = width;

		othersButton.getLayoutParams().height = height;
		othersButton.getLayoutParams().width = width;
	}

	private void updateJJVersion()// 检查版本
	{
		try {
			// isCheck is cleared before every check. A NameNotFoundException is only logged, and
			// the menu still loads.
			UpdateAppVersion.isCheck = false;
			UpdateAppVersion.checkToUpdate(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the downloaded file UpdateAppVersion.appName from the external storage root with the
	 * APK MIME type, which hands it to the system package installer.
	 */
	public static void installNewApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						UpdateAppVersion.appName)), "application/vnd.android.package-archive");
		hyMain.startActivity(i);
	}

	OnClickListener listen = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			//Toast的防抖处理
			if (DensityUtil.Utils.isFastDoubleClick()) {		
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();;
			    
			} else {
			
			ImageButton imagebutton = (ImageButton) v;
			Intent intent;
			
			// While mApp.isTiYan is set, every button except seeway shows the registration dialog
			// and skips the statistics post below.
			if(mApp.isTiYan && imagebutton.getId()!=R.id.seeway){
			new UserLogoutDialog().dialogInfo(HyMain.this, "请注册                ");
			}
			else {
			// notify stays "{}" unless the seeway, checklaw or liweipolice branch sets a Behavior
			// code. It is posted after the switch even when the module turned out to be locked.
			String notify = "{}";
			String modelName = "";
			switch (imagebutton.getId()) {
			case R.id.lawandpay: // 在线罚款交通违法
			{
				modelName = "MoreService";
				String val = mApp.modelLock.get(modelName);
				// Only the exact string "1" opens a module. A missing key gives null, which
				// "1".equals treats as locked and answers with the maintenance toast.
				if (!"1".equals(val)) {
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {

					Uri uriGg = Uri.parse("http://www.fine-payment.example");
					Intent it = new Intent(Intent.ACTION_VIEW, uriGg);
					startActivity(it);

				}
			}
				break;
			case R.id.checklaw: // 车辆违法查询
			{
				modelName = "CarLaw";
				String val = mApp.modelLock.get(modelName);
				if ("1".equals(val)) {
					Toast.makeText(getApplicationContext(), "通讯中，请稍候......",
							Toast.LENGTH_SHORT).show();
					notify = "{\"Behavior\":\"14\"}";
					intent = new Intent(HyMain.this, HyInputCarInfo.class);
					startActivityForResult(intent, 1);

				} else
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
			}
				break;
			case R.id.liweipolice: // 理论警视
			{
				modelName = "WebCar";
				String val = mApp.modelLock.get(modelName);
				if ("1".equals(val)) {
					Toast.makeText(getApplicationContext(), "通讯中，请稍候......",
							Toast.LENGTH_SHORT).show();
					notify = "{\"Behavior\":\"13\"}";
					// The video list screen opens only later, from handlerLiWeiPublicVideo, after
					// the request succeeds and parses.
					GetLiWeiPublicVideo();
				} else
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
			}
				break;
			case R.id.roadinfo: // 出行信息
			{
				modelName = "Bus";
				String val = mApp.modelLock.get(modelName);
				if ("1".equals(val)) {
					Toast.makeText(getApplicationContext(), "通讯中，请稍候......",
							Toast.LENGTH_SHORT).show();
					// Asynchronous as well: RecodeInfo opens from handlerRecodeAreaList once the
					// area list parses.
					GetRecodeAreaList();// 调用出行信息
				} else
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();

			}
				break;
			case R.id.policeblog: // 实时动态
			{
				modelName = "MoreService";
				String val = mApp.modelLock.get(modelName);
				if (!"1".equals(val)) {
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {
					mApp.linkwapurl = "http://www.weibo.com/u/1000000001";
					Intent it = new Intent(getApplicationContext(),
							YgWebView.class);
					startActivity(it);

				}
			}
				break;
			case R.id.seeway: { // 看路况
				{

					if ("1".equals(mApp.modelLock.get("SeeWay"))) {
						Toast.makeText(getApplicationContext(), "通讯中，请稍候......",
								Toast.LENGTH_SHORT).show();
						
						notify = "{\"Behavior\":\"12\"}";
						String ListName = "看路况";
						
						
						// The map needs the menu id registered under this label. An empty id means
						// the menu list was never filled, which is reported as a network failure.
						mApp.lableId = mApp.menuidList.get(ListName);
						mApp.lableName = ListName;

						if (!mApp.lableId.equals("")) {
							Intent maplk = new Intent(HyMain.this, ViewMap.class);
							maplk.putExtra("ListDesc", "看路况");
							startActivityForResult(maplk, 1);
						} else {
							Toast.makeText(getApplicationContext(), "网络失败，请检查网络连接",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
								Toast.LENGTH_SHORT).show();

					}
				}
			}
				break;
			case R.id.trafficnews: {

				modelName = "MoreService";
				String val = mApp.modelLock.get(modelName);
				if (!"1".equals(val)) {
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {
					GetMessageList();
				}

				break;
			}
			case R.id.policerelease: {

				modelName = "MoreService";
				String val = mApp.modelLock.get(modelName);
				if (!"1".equals(val)) {
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {

					GetPoliceOnLineList();

				}
				break;
			}

			case R.id.officprocess: {

				modelName = "MoreService";
				String val = mApp.modelLock.get(modelName);
				if (!"1".equals(val)) {
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {

					Intent officintent = new Intent(getApplicationContext(),
							OfficeProcess.class);
					startActivityForResult(officintent, 1);

				}
				break;
			}

			case R.id.webcaroffic: {

				modelName = "MoreService";
				String val = mApp.modelLock.get(modelName);
				if (!"1".equals(val)) {
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent webcarintent = new Intent(getApplicationContext(),
							WebCarOffice.class);
					startActivityForResult(webcarintent, 1);
				}
				break;
			}

			case R.id.about: {

				modelName = "MoreService";
				String val = mApp.modelLock.get(modelName);
				if (!"1".equals(val)) {
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent aboutintent = new Intent(getApplicationContext(),
							YYBanQuan.class);
					startActivityForResult(aboutintent, 1);
				}
				break;
			}

			case R.id.others: {

				modelName = "MoreService";
				String val = mApp.modelLock.get(modelName);
				if (!"1".equals(val)) {
					Toast.makeText(getApplicationContext(), "服务器维护中，请稍后尝试",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent moreintent = new Intent(getApplicationContext(),
							MoreService.class);
					startActivityForResult(moreintent, 1);
				}
				break;
			}

			}
			
			// Reached for every non-trial click that passed the debounce, whichever branch ran, so
			// locked modules are counted too.
			HttpConnDate.setUserInfoDate(
					mApp.serverUrl + "SoftStatistical.aspx", mApp.session,
					notify);

		}
		}
		}
	};


	// 出行信息
	private Handler handlerRecodeAreaList = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// Parsed areas are stored in mApp for RecodeInfo to read. A null parse result is
			// treated as a bad network and shows a toast instead.
			mApp.areaInfoList = HyGetDateList.getRecodeAreaInfoList(result);
			if (mApp.areaInfoList != null) {
				Intent moreIntent = new Intent(HyMain.this, RecodeInfo.class);
			
				startActivityForResult(moreIntent, 1);// 进入列表页面

			} else {
				Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络",
					Toast.LENGTH_SHORT).show();
		}
	};

	private void GetRecodeAreaList() {

		// The full URL is built from the recoderurl string resource plus the page name.
		String urlString = HttpConnectionUtils.getUrlFromResources(this, R.string.recoderurl,
				"SoftRoadAreaList.aspx");
		Log.e(HyMain.class.getSimpleName(), "AreaInfoURL:" + urlString);
		HttpConnectionUtils httpConUtils = new HttpConnectionUtils(
				handlerRecodeAreaList);
		// No form parameters are sent; the session from mApp identifies the user.
		httpConUtils.post(urlString, null, mApp.session);

	}

	// 实时动态
	private void GetMessageList() {
		// No request is made here; it relies on the list already cached in mApp. keyNumber "0" and
		// "1" select which list HyInfoReleList shows.
		if (mApp.infoReleMainList != null && mApp.infoReleMainList.size() > 0) {
			Intent info = new Intent(getApplicationContext(),HyInfoReleList.class);
			info.putExtra("keyNumber", "0");
			startActivityForResult(info, 1);
		}else
		{
			Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧",Toast.LENGTH_SHORT).show();
		}

	}

	// 民警在线列表
	private void GetPoliceOnLineList() {
		if (mApp.infoPoliceMainList != null && mApp.infoPoliceMainList.size() > 0) {
			Intent info = new Intent(getApplicationContext(),
					HyInfoReleList.class);
			info.putExtra("keyNumber", "1");
			startActivityForResult(info, 1);
		}else
		{
			Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧",Toast.LENGTH_SHORT).show();	
		}


	}

	/**
	 * 理论例警数据
	 */

	private void GetLiWeiPublicVideo() {
		Toast.makeText(getApplicationContext(), "正在请求数据，请稍候……",Toast.LENGTH_SHORT).show();	
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the first page of replies is requested, and the session argument is an empty
		// string.
		params.add(new BasicNameValuePair("page", "1"));

		String urlString = HttpConnectionUtils.getUrlFromResources(this, R.string.lwpoliceurl,
				"Reply/List.aspx");
		HttpConnectionUtils httpConUtils = new HttpConnectionUtils(handlerLiWeiPublicVideo);
		httpConUtils.post(urlString, params, "");

	}

	private Handler handlerLiWeiPublicVideo = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// The parsed records go into mApp.publicWeblist for LiWeiPolice2. A null result keeps
			// the user on the menu with a toast.
			mApp.publicWeblist = HyGetDateList.getLWRecord(result);

			if (mApp.publicWeblist != null) {

				Intent liweiMenuToInfo = new Intent(HyMain.this,
						LiWeiPolice2.class);
				startActivityForResult(liweiMenuToInfo, 1);// 进入列表页面

			} else {
				Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络",
					Toast.LENGTH_SHORT).show();
		}
	};

	
	OnClickListener listenadd = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Behavior 7 is posted on every ad click, even when no link URL is configured and
			// nothing opens.
			String notify = "{\"Behavior\":\"7\",\"Key\":\"Main\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(
				mApp.serverUrl + "SoftStatistical.aspx", mApp.session,
				notify);

			if(mApp.MainLingURL.equals("")){
				return;
			}
			Uri uriGg = Uri.parse(mApp.MainLingURL);
			Intent it = new Intent(Intent.ACTION_VIEW, uriGg);
			startActivity(it);

		}
	};

	OnClickListener ViewToLogin= new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		
    			Intent mianToLogin=new Intent(HyMain.this,Login.class);
    			startActivityForResult(mianToLogin, 1);
    	
    	}
    };
    
    OnClickListener ViewToLogout= new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    			// The dialog receives mApp and both views so it can clear the login and swap the
    			// icon and label itself.
    			new UserLogoutDialog(mApp,userLoginBtn,userInfo).ShowUserExitView(HyMain.this,mApp.userphone);
    	}
    };
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Runs after any child screen returns, so a login or logout done elsewhere is reflected
    	// here. When no user is set, state 1 sends its logout request again.
    	SetLoginStaus(mApp.userphone.equals("") ? 1 : 0);
    	super.onActivityResult(requestCode, resultCode, data);
	}
    
    //登录与退出按钮的切换以及根据登录状态改变相关界面内容
    private void SetLoginStaus(int Staus)
    {
        // Values other than 0 and 1 change nothing.
        if(Staus==0){
            userLoginBtn.setVisibility(View.GONE);
            userInfo.setVisibility(View.VISIBLE);
            userInfo.setText(" 退出当前用户"+"\n" + mApp.userphone);
        }
        else if(1==Staus)
        {
        	String controllerInfo = "";
        	// The server logout is sent before the local fields are cleared, using the session
        	// still held in mApp.
        	controllerInfo = mApp.serverUrl + "Logout.aspx";
        	HttpConnDate.setUserInfoDate(controllerInfo, mApp.session, "");                  	
            userLoginBtn.setVisibility(View.VISIBLE);
            userInfo.setVisibility(View.GONE);
            mApp.userphone="";
            mApp.mParamUser.set("");
            mApp.mParamPwd.set("");
            userInfo.setText("");
        }
    }

	/**
	 * Returns true only when finish() was actually called; a press rejected by the debounce
	 * returns false.
	 */
	private boolean ActivityExit() {
		boolean exited = false;
		//Toast的防抖处理
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();;
		}
		else{
			finish();
			exited = true;
		}
		return exited;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through the same debounce as the on-screen back button instead of the
			// default handling.
			return ActivityExit();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, so no scroll messages are queued for this destroyed
		// activity.
		timer.cancel();
		super.onDestroy();
	}


	/**
	 * 公告栏上下滚动
	 */
	static private class ScrollTextHandle extends Handler{

		/**
		 * A weak reference lets the activity be collected even while messages for it sit in the
		 * queue.
		 */
		WeakReference<HyMain> mainActivity;
		ScrollTextHandle(HyMain activity)
		{
			mainActivity = new WeakReference<HyMain>(activity);
		}

		@Override
		public void handleMessage(Message msg) {		
			HyMain hymain = mainActivity.get();
		    if (hymain != null) {
		    	// Scrolls to page msg.what, where one page is the view height minus 10 px.
		    	// Example: height 100 and what 3 give y = 270.
		    	hymain.maintopscrollview.smoothScrollTo(0, msg.what * (hymain.maintopscrollview.getHeight() - 10));

				// Once the content's measured height fits within the visible height plus the
				// current scroll, the end is reached: pos goes back to 1 and the view returns to
				// the top, so the next tick shows page 1.
				if (hymain.maintopscrollview.getChildAt(0).getMeasuredHeight() <= hymain.maintopscrollview.getHeight()
						+ hymain.maintopscrollview.getScrollY()) {
					synchronized (hymain) {
						hymain.pos = 1;
					}
					hymain.maintopscrollview.smoothScrollTo(0, 0);
				}			
				super.handleMessage(msg);							
		    }
		}
	}
	
	Timer timer;
	public TimerTask task = new TimerTask() {
		@Override
		public void run() {
			synchronized (HyMain.this) {
				// Message.obtain puts the value of pos from before the increment into `what`. The
				// lock matches the handler's reset so the two never interleave.
				textHandle.sendMessage(Message.obtain(textHandle, pos++));
			}
		}
	};
}
