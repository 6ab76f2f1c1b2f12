/*
 * Runs the app's startup: it logs in, fetches the data the main screen needs into the shared ZxApp
 * object, then opens HyMain. onCreate checks the network, and getUsername picks either the saved
 * username and password or the SIM subscriber ID. UserDefaultLogin then posts the login request.
 * Each HttpHandler's succeed starts the next request in a fixed chain: advertisements, message
 * list, police-online list, tips, menu label IDs, then module-lock config. The login's session
 * cookie is reused by every later request. An empty or bad reply at any step shows a toast and
 * calls autoExitlogin; a failed login is retried through reLogin.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.util.DateHandle;
import com.valsavia.util.HyGetDateList;
import com.valsavia.util.LoginStaus;
import com.valsavia.util.UpdateAppVersion;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiDong extends Activity {
	/**
	 * Shared application object; every fetched result and the session cookie are stored here for
	 * the screens opened later.
	 */
	ZxApp mApp=null;
	String status,valuemap="";
    String currentUsername="",currentPwd="";
	private TelephonyManager tm;
	/**
	 * Counts login retries after network failures; only reLogin reads or changes it.
	 */
	int loginNumber;
	/**
	 * isHaveUserName decides the login request body and whether a successful login sets loginstaus
	 * to LOGIN.
	 */
	boolean isHaveUserName=false,isNetNormal;
	ImageView fp;
	Button lfanhui;
	TextView login;
	TextView toregister;
	private void getUse() {
		//TODO:获取Preferences中是否有用户名，如果有就保持已登入 不做任何操作
		// 没有就 登入，
    }
	EditText etphone,etpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qidong);
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mApp = (ZxApp) getApplicationContext();
        // Records the TrafficMonitoring readings in mApp before any request of this activity is
        // sent.
        mApp.g3Start= TrafficMonitoring.get3gTrafficMonitor();
        mApp.wifiStart= TrafficMonitoring.getUidWiFiTrafficMonitor();
		etphone=(EditText) findViewById(R.id.login_phone);
		etpwd=(EditText) findViewById(R.id.login_mima);
		// Without a network nothing else runs: the toast shows and the activity finishes five
		// seconds later.
		isNetNormal=UpdateAppVersion.isNetworkAvailable(this);
		if(isNetNormal){
			getUsername();
		}else{
			Toast.makeText(getApplicationContext(), "网络检测失败，请开启网络后重新启动程序", Toast.LENGTH_SHORT).show();
			autoExitlogin();
		}
	}
	private void getUsername(){
		getUse();
		// A non-empty stored username means the saved password is used; otherwise the SIM
		// subscriber ID is sent as the login identifier and mApp.userphone is cleared.
		currentUsername=mApp.mParamUser.getString();
		if (!currentUsername.equals("")&&currentUsername!=null) {
			isHaveUserName=true;
			mApp.userphone=currentUsername;
			currentPwd = mApp.mParamPwd.getString();
		}else{
			isHaveUserName=false;
			currentUsername=getSubscriberId();
			mApp.userphone="";
		}
		// getSubscriberId may yield null, because TelephonyManager returns null when no subscriber
		// ID is available. Calling equals on null then throws, so the catch shows the SIM message
		// and schedules the exit.
		try {
			if (currentUsername.equals("")||currentUsername==null) {
				Toast.makeText(getApplicationContext(), "请安装手机卡后重试", Toast.LENGTH_SHORT).show();
				autoExitlogin();
				return;
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "请安装手机卡后重试", Toast.LENGTH_SHORT).show();
			autoExitlogin();
			return;
		}
		UserDefaultLogin();
	}
	//用户登入：未登录过时用SIM卡标识登录
	private void UserDefaultLogin(){
			// JSONObject.quote escapes the value and adds the quotes, so the SIM identifier "abc"
			// gives {"MAC":"abc","OS":"Android"}.
			String strjso="";
		if(!isHaveUserName)
		{
			//TODO:如果没有登录过默认用SIM卡标识登录
			  strjso="{\"MAC\":"+JSONObject.quote(currentUsername)+"," +
				    "\"OS\":\"Android\"}";
		}else{
			//TODO:如登录过  那就 用保存用户 和密码登录
              strjso="{\"Username\":"+JSONObject.quote(currentUsername)+"," +
		              "\"Password\":"+JSONObject.quote(currentPwd)+"," +
    	              "\"OS\":\"Android\"}";
               }
				Toast.makeText(this, "正在进入，请稍候……", Toast.LENGTH_SHORT).show();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// The whole JSON text travels as one form field named Notify, the same convention
				// used by the list requests below.
				params.add(new BasicNameValuePair("Notify", strjso));
				
				String url=HttpConnectionUtils.getUrlFromResources(
						QiDong.this, R.string.serverurl, "SoftLogin.aspx");
				Log.e("QiDong", "Login:"+url);

				// hcu is kept in a field, not a local, because handlerLogin must call SaveCookie
				// on the same instance that made the login post.
				hcu = new HttpConnectionUtils(handlerLogin);
				hcu.post(url, params, "");
	}
	
	private Handler handlerLogin = new HttpHandler(this) {

		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// The server answers "0" on success. handleServerError gives "-1", "-2" and any other
			// reply its toast and the exit.
			if (result.equals("0")) {
				//TODO:登录成功
				mApp.session=hcu.SaveCookie();
				mApp.isTiYan=false;
				mApp.loingName=currentUsername;
				mApp.loingPass=currentPwd;
				// A login with the SIM identifier leaves loginstaus as it was; only the saved
				// username and password mark it LOGIN. For that login currentPwd is still "", so
				// loingPass is "".
				if(isHaveUserName){
					mApp.loginstaus=LoginStaus.LOGIN;
				}
				
				GetAdvertisement();	
			} else {
				mApp.loginstaus=LoginStaus.LOGOUT;
				handleServerError(result);
			}
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			mApp.loginstaus=LoginStaus.LOGOUT;
			// A network failure on login is retried, not ended at once; reLogin decides when to
			// give up.
			reLogin();
		}
	};
	

	private void GetAdvertisement(){
		String url = HttpConnectionUtils.getUrlFromResources(
				QiDong.this, R.string.serverurl, "SoftAdvertisement.aspx");

		// This post has no form fields, only the session cookie.
		HttpConnectionUtils hcu = new HttpConnectionUtils(handlerAdvertisement);
		hcu.post(url, mApp.session);
		
	}
	
	private Handler handlerAdvertisement = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// A null or empty reply ends startup; otherwise the next request is sent only if every
			// advertisement entry was stored without a JSON error.
			if(result != null && !"".equals(result)){
				if(saveAllGuangGaoInfo(result)){
					//查询交通资讯列表
					GetMessageList();
				}
			}else{
				Toast.makeText(getApplicationContext(),"网络不给力，换个给力网络吧", Toast.LENGTH_SHORT).show();
				autoExitlogin();
			}				
		}
		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT).show();
			autoExitlogin();
		}
	};

	/**
	 * 获取首页交通资讯
	 */
	private void GetMessageList(){
		String url = HttpConnectionUtils.getUrlFromResources(
				QiDong.this, R.string.jjurl, "SoftMessageList.aspx");
		// Asks for page 1 with iAPageCount 10; the police list and tips requests send the same
		// body.
		String strjso = "{\"iPage\":1,\"iAPageCount\":10}";		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Notify", strjso));

		HttpConnectionUtils hcu = new HttpConnectionUtils(handlerMessageList);
		hcu.post(url, params, mApp.session);				
	}

	private Handler handlerMessageList = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			mApp.infoReleMainList = HyGetDateList.getInfoRelease(result);
			// An empty parsed list counts as a failure like a null one, so the chain stops and the
			// activity exits.
			if (mApp.infoReleMainList!=null && mApp.infoReleMainList.size()>0) {
				//查询直播/重要紧急信息 资讯
				GetPoliceOnLineList();
			} else {
				Toast.makeText(getApplicationContext(),"网络不给力，换个给力网络吧", Toast.LENGTH_SHORT).show();
				autoExitlogin();
			}
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT).show();
			autoExitlogin();
		}
	};
	/**
	 * 获取直播/重要紧急信息 资讯
	 */
	private void GetPoliceOnLineList(){
		String url = HttpConnectionUtils.getUrlFromResources(
				QiDong.this, R.string.jjurl, "SoftPoliceOnlineList.aspx");
		String strjso = "{\"iPage\":1,\"iAPageCount\":10}";		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Notify", strjso));

		HttpConnectionUtils hcu = new HttpConnectionUtils(handlerPoliceOnLineList);
		hcu.post(url, params, mApp.session);				
	}

	private Handler handlerPoliceOnLineList = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// Parsed with the same getInfoRelease method as the message list, so both replies
			// share one format.
			mApp.infoPoliceMainList = HyGetDateList.getInfoRelease(result);
			if (mApp.infoPoliceMainList!=null && mApp.infoPoliceMainList.size()>0) {
				//查出提示信息 
				GetTipList();
			} else {
				Toast.makeText(getApplicationContext(),"网络不给力，换个给力网络吧", Toast.LENGTH_SHORT).show();
				autoExitlogin();
			}
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT).show();
			autoExitlogin();
		}
	};
	
	/**
	 * 返回提示信息
	 */
	 private void GetTipList()
	   {
			String strjso ="{\"iPage\":1,\"iAPageCount\":10}";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Notify", strjso));
			// 根据需求获取访问地址
			String strUrl = HttpConnectionUtils.getUrlFromResources(
					QiDong.this, R.string.jjurl, "SoftTipsList.aspx");

			HttpConnectionUtils hcu = new HttpConnectionUtils(handlerTipList);
			hcu.post(strUrl, params, mApp.session);
	   }
	 private Handler handlerTipList= new HttpHandler(this) {
			@Override
			protected void succeed(String result) {
				super.succeed(result);
				// mApp.tips must be neither null nor equal to "" for the chain to continue.
				mApp.tips= HyGetDateList.getTips(result);
				if(mApp.tips!=null && !"".equals(mApp.tips)){
					//获取菜单Id 信息
					GetMenuButtonId();
					
				}else{
					Toast.makeText(getApplicationContext(),"网络不给力，换个给力网络吧",
							Toast.LENGTH_SHORT).show();
					autoExitlogin();
				}
			}
			@Override
			protected void failed(String result) {
				super.succeed(result);
				Toast.makeText(getApplicationContext(),"网络异常，请重新选择网络",
						Toast.LENGTH_SHORT).show();
				autoExitlogin();
			}
	    };
	//获取首页button 信息
	    private void GetMenuButtonId(){
			String url = HttpConnectionUtils.getUrlFromResources(
					QiDong.this, R.string.serverurl, "SoftLabelList.aspx");
			
			HttpConnectionUtils hcu = new HttpConnectionUtils(handlerMenuIdList);
			// Passing null sends no form fields, only the session; GetModelLock sends its request
			// the same way.
			hcu.post(url, null, mApp.session);		
		}
		private Handler handlerMenuIdList= new HttpHandler(this){
			@Override
			protected void succeed(String result) {
				super.succeed(result);
				// "-1" skips parsing and goes to handleServerError, which shows the account-error
				// toast; any other reply is parsed by DateHandle.getLableId.
				if(!result.equals("-1")){
					mApp.menuidList=DateHandle.getLableId(result);
					if(mApp.menuidList!=null&&mApp.menuidList.size()>0){
						//获取模块锁配置
						GetModelLock();
					}else{
						Toast.makeText(getApplicationContext(),"网络不给力，换个给力网络吧",
								Toast.LENGTH_SHORT).show();
						autoExitlogin();
					}
				}else{
				handleServerError(result);
			  }
			}
			@Override
			protected void failed(String result) {
				super.succeed(result);
				Toast.makeText(getApplicationContext(),"网络异常，请重新选择网络",
						Toast.LENGTH_SHORT).show();
				autoExitlogin();
			}
		};
		
	//获取模块锁配置
		private void GetModelLock(){
			String url = HttpConnectionUtils.getUrlFromResources(
					QiDong.this, R.string.serverurl, "SoftConfig.aspx");
			HttpConnectionUtils hcu = new HttpConnectionUtils(handlerModelLock);
			hcu.post(url, null, mApp.session);		
		}
		private Handler handlerModelLock = new HttpHandler(this) {
			@Override
			protected void succeed(String result) {
				super.succeed(result);
				// The last step: only a non-empty lock configuration leads to autoLogin and the
				// main screen.
				mApp.modelLock = DateHandle.getModelLock(result);
				if(mApp.modelLock!=null && mApp.modelLock.size()>0){
					autoLogin();					
				}else{
					Toast.makeText(getApplicationContext(),"网络不给力，换个给力网络吧",
							Toast.LENGTH_SHORT).show();
					autoExitlogin();
				}
			}
			@Override
			protected void failed(String result) {
				
				super.succeed(result);
				Toast.makeText(getApplicationContext(),"网络异常，请重新选择网络",
						Toast.LENGTH_SHORT).show();
				autoExitlogin();
			}
		};

	private String getSubscriberId() {
		String subscriberId = "";
		try {
			// The result can be null when no subscriber ID is available; getUsername handles that
			// case.
			subscriberId = tm.getSubscriberId();
		} catch (NullPointerException e) {
			Log.e("Phone", "can install sim");
		}
		return subscriberId;
	}
	
	/**
	 * Each advertisement entry is routed by its Key. Keys not listed are ignored. A missing
	 * ResourceURL or NavigateURL, or an invalid array, throws JSONException, which shows a toast,
	 * schedules the exit and returns false; true means the chain may go on.
	 */
	private boolean saveAllGuangGaoInfo(String res) {
		JSONArray jsresult;
		try {
			jsresult = new JSONArray(res);
			for (int i = 0; i < jsresult.length(); i++) {
				JSONObject json = jsresult.getJSONObject(i);
				
				String oName = json.getString("Key");
				if (oName.equals("Main")) {
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					// Image paths are relative: a ResourceURL of "main.png" is stored as
					// mApp.yyggimgURL followed by "main.png". NavigateURL is stored unchanged.
					mApp.MainImageURL=mApp.yyggimgURL+imageURL;
					mApp.MainLingURL=linkURL;
					
				}else if(oName.equals("CarInfo")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.CarInfoImageURL=mApp.yyggimgURL+imageURL;
					mApp.CarInfoLingURL=linkURL;
					
				}else if(oName.equals("CarLaw")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.CarLawImageURL=mApp.yyggimgURL+imageURL;
					mApp.CarLawLingURL=linkURL;
					
				}else if(oName.equals("GaoQing")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					// Unlike every other key, GaoQing's ResourceURL is stored without the
					// yyggimgURL prefix, and both values are also copied into the Default GaoQing
					// fields.
					mApp.GaoQingImageURL=imageURL;
					mApp.GaoQingLingURL=linkURL;
					mApp.DefaultGaoQingImageURL=imageURL;
					mApp.DefaultGaoQingLingURL=linkURL;
					
				}else if(oName.equals("Movie")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.MovieImageURL=mApp.yyggimgURL+imageURL;
					mApp.MovieLingURL=linkURL;
					
				}else if(oName.equals("Area")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.AreaImageURL=mApp.yyggimgURL+imageURL;
					mApp.AreaLingURL=linkURL;
					
				}else if(oName.equals("Video")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.VideoImageURL=mApp.yyggimgURL+imageURL;
					mApp.VideoLingURL=linkURL;
					
				}else if(oName.equals("JingDian")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.JingDianImageURL=mApp.yyggimgURL+imageURL;
					mApp.JingDianLingURL=linkURL;
					
				}else if(oName.equals("WebCar")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.WebCarImageURL=mApp.yyggimgURL+imageURL;
					mApp.WebCarLingURL=linkURL;
					
				}else if(oName.equals("Bus")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.BusImageURL=mApp.yyggimgURL+imageURL;
					mApp.BusLingURL=linkURL;
					
				}else if(oName.equals("Police")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.PoliceImageURL=mApp.yyggimgURL+imageURL;
					mApp.PoliceLingURL=linkURL;
					
				}else if(oName.equals("More")){
					
					String imageURL = json.getString("ResourceURL");
					String linkURL = json.getString("NavigateURL");
					mApp.MoreImageURL=mApp.yyggimgURL+imageURL;
					mApp.MoreLingURL=linkURL;
					
				}
				
			}
			// Reaching this line means the array was parsed and every listed Key had both URL
			// fields.
			return true;
		} catch (JSONException e1) {
			Toast.makeText(getApplicationContext(), "用户超时，请重启应用", Toast.LENGTH_SHORT).show();
			autoExitlogin();
			return false;
		}
	}

	class splashhandler implements Runnable {

		@Override
		public void run() {
			Intent qiddong = new Intent(getApplication(), HyMain.class);
			QiDong.this.startActivity(qiddong);// 打开
			QiDong.this.finish();// 结束
		}

	}
	
	private void autoLogin() {
		Handler mHandler = new Handler();
		// After 200 ms HyMain is started with FLAG_ACTIVITY_CLEAR_TOP and this activity finishes,
		// so Back from the main screen does not return here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mIntent = new Intent(QiDong.this, HyMain.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				QiDong.this.startActivity(mIntent);// 打开
				QiDong.this.finish();// 结束
			}
		}, 200);

	}
	
	/**
	 * Holds the login connection only; the other requests create local instances.
	 */
	HttpConnectionUtils hcu;
	/**
	 * Every branch ends in autoExitlogin, so any reply other than "0" to the login, or "-1" to the
	 * menu request, ends startup.
	 */
	private void handleServerError(String result) {
		if (result.equals("-1")) {
			Toast.makeText(getApplicationContext(), "账号异常，请于客服联系",
					Toast.LENGTH_SHORT).show();
			autoExitlogin();
		} else if (result.equals("-2")) {
			Toast.makeText(getApplicationContext(), "用户信息错误，请于客服联系",
					Toast.LENGTH_SHORT).show();
			autoExitlogin();
		} else {
			Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧",
					Toast.LENGTH_SHORT).show();
			autoExitlogin();
		}
	}
	
	private void reLogin(){
		// Traced from zero: failures one, two and three raise loginNumber to 1, 2 and 3 and log in
		// again, with toasts only on the first two. The fourth failure finds 3 > 2, resets the
		// counter and exits, so the first attempt plus three retries are made.
		if(loginNumber>2){
			loginNumber=0;
			Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧", Toast.LENGTH_SHORT).show();;
			autoExitlogin();
		}else{
			loginNumber++;
			if(loginNumber==1){
				Toast.makeText(getApplicationContext(), "努力加载中，正在重新登入",
						Toast.LENGTH_SHORT).show();	
			}else if(loginNumber==2){
				Toast.makeText(getApplicationContext(), "努力加载中，再次重新登入",
						Toast.LENGTH_SHORT).show();
			}
		  UserDefaultLogin();
		}
	}
	private void autoExitlogin() {
		Handler mHandler = new Handler();
        // Each call posts its own runnable on a new Handler, and finish runs 5000 ms later on the
        // main thread.
        mHandler.postDelayed(new Runnable(){
        	@Override
        	public void run(){
        		QiDong.this.finish();	
        	}
        }, 5000);
		
	}
}
