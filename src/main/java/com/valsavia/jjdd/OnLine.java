/*
 * Shows a menu screen of five image buttons sized from the screen width, plus a banner image. Two
 * buttons start a page request on a pool thread through MyRunnable. The reply comes back to the
 * main thread through MyHandler, which parses it into the application's list for that button and
 * opens HyInfoReleList. The click handler and the runnable share reqUrl, valuemap and key as
 * fields, so the handler sets them before it creates the runnable. The other buttons open a web
 * view, WebCarOffice or OfficeProcess, and back finishes with the login status as the result code.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.ThreadPoolUtils;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.HyGetDateList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class OnLine extends Activity {

	public ZxApp mApp = null;
	private Handler myHandler;
	
	private static final int START_DOWNLOAD_MESSAGE = 1;
	private static final int FINISH_DOWNLOAD_MESSAGE = 2;
	private static final int ERROR_DOWNLOAD_MESSAGE = 3;
	private static final int TIMEOUT_DOWNLOAD_MESSAGE = 4;
	
	private int scrwdith;
	/**
	 * Share of a third of the screen width that each menu button takes; initLinearLayoutMenu uses
	 * it for both width and height.
	 */
	private double num=0.60;
	LinearLayout ll;
	ImageButton ib1;
	ImageButton ib2;
	ImageButton liwei;
	ImageButton ib4;
	ImageButton ib5;
	
	/**
	 * Set to "infoMess" by newsList; MyHandler passes a finished reply on to getDateList only
	 * while it holds that value.
	 */
	private String reqStr = "";
	private String reqUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.old_activity_onlinel);
		
		// The application object is cast to ZxApp; its typeface, URLs, session and lists are read
		// and written throughout this screen.
		mApp = (ZxApp)getApplicationContext();
		// Created on the main thread, so messages sent from the pool thread are dispatched on the
		// main thread, where MyHandler's toasts and activity starts run.
		myHandler = new MyHandler();

		scrwdith = this.getResources().getDisplayMetrics().widthPixels;
		
		 ll = (LinearLayout) this.findViewById(R.id.ll6);
		 ib1 = (ImageButton) this.findViewById(R.id.ib6);
		 ib2 = (ImageButton) this.findViewById(R.id.ib7);
		 liwei = (ImageButton) this.findViewById(R.id.liwei);
		 ib4 = (ImageButton) this.findViewById(R.id.ib9);
		 ib5 = (ImageButton) this.findViewById(R.id.ib10);
		 
		ib1.setOnClickListener(weibao);
		// ib2 and ib4 share one listener, which tells them apart by view id.
		ib2.setOnClickListener(newsList);
		liwei.setOnClickListener(WebCarOfficeClick);
		ib4.setOnClickListener(newsList);
		ib5.setOnClickListener(officPro);
	
		// Needs scrwdith and the views found above; called earlier it would size from a zero width
		// and reach null views.
		initLinearLayoutMenu();
		
		TextView txtol1 = (TextView) this.findViewById(R.id.txtol1);
		txtol1.setTypeface(mApp.face);
		txtol1.setTextScaleX((float)1.1);
		TextView txtol2 = (TextView) this.findViewById(R.id.txtol2);
		txtol2.setTypeface(mApp.face);
		TextView txtol3 = (TextView) this.findViewById(R.id.txtol3);
		txtol3.setTypeface(mApp.face);
		txtol3.setTextScaleX((float)1.1);
		
		ImageButton guanggaoButton = (ImageButton)findViewById(R.id.onlineguanggao);
		// The banner image is fetched only when a URL is set; the click listener below is attached
		// either way.
		if(!mApp.PoliceImageURL.equals("")){
			HttpConnDate.DownloadImageTask dlt =new  HttpConnDate.DownloadImageTask(guanggaoButton);  
			dlt.execute(mApp.PoliceImageURL);
		}
		guanggaoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The usage report is sent on every click, before the link is checked, so a click
				// with no link is still counted.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"Police\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx", mApp.session, notify);
				if(mApp.PoliceLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.PoliceLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);  
				startActivity(it); 
			}
		});

		
	}
	//线上登录》线上微保相关布局
	private  void  initLinearLayoutMenu(){
		// Each button is w wide and h = w·k tall, and gap is the width left over from three
		// buttons, split four ways. For a 1080-pixel screen: w = (int)(360·0.6) = 216, h =
		// (int)(216·k) = 314, gap = (1080 − 648)/4 = 108, so ll is 324 wide.
		double k = 1.4552845528455285;
		int w = (int) ((scrwdith/3.0)*num);
		int h = (int) ((scrwdith/3.0)*num*k);
		int gap = (int) ((scrwdith-w*3)/(double)4);
		
		ll.getLayoutParams().width = gap+w;
		
		ib1.getLayoutParams().width = w;
		ib1.getLayoutParams().height = h;
		ib2.getLayoutParams().width = w;
		ib2.getLayoutParams().height = h;
		liwei.getLayoutParams().width = w;
		liwei.getLayoutParams().height = h;
		ib4.getLayoutParams().width = w;
		ib4.getLayoutParams().height = h;
		ib5.getLayoutParams().width = w;
		ib5.getLayoutParams().height = h;	
	}

	View.OnClickListener weibao = new View.OnClickListener(){
		public void onClick(View v) {
			if (DensityUtil.Utils.isFastDoubleClick()) {
				Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show(); return ;
			}
			// YgWebView gets its address through the shared mApp.linkwapurl field, not through the
			// intent, so the field is set before startActivity.
			mApp.linkwapurl = "http://e.weibo.com/u/0000000000";
			Intent intent = new Intent(getApplicationContext(), YgWebView.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Which list the last tap asked for: "0" for the message list from ib7, "1" for the police
	 * online list from ib9.
	 */
	String key = "0";
	View.OnClickListener newsList = new View.OnClickListener(){
		public void onClick(View v) {
			if (DensityUtil.Utils.isFastDoubleClick()) {
				Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show(); return ;
			}
			int id = v.getId();
			// A view with neither id leaves key and reqUrl as they were.
			if(id == R.id.ib7){
				key = "0";
				reqUrl = mApp.jjURL + "/SoftMessageList.aspx";
			}else if(id == R.id.ib9){
				key = "1";
				reqUrl =mApp.jjURL + "/SoftPoliceOnlineList.aspx";
			}
			
			reqStr = "infoMess";
			// Always asks for the first page, 10 items per page.
			valuemap = "{\"iPage\":1,\"iAPageCount\":10}";
			// MyRunnable is created after key is set, because its reqKey is read from key at
			// construction.
			ThreadPoolUtils.execute(new MyRunnable());
		}
	};
	
	View.OnClickListener WebCarOfficeClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			Intent webcarintent = new Intent(OnLine.this,WebCarOffice.class);	
			startActivityForResult(webcarintent,1);
		}
	};

	View.OnClickListener officPro = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			Intent intent = new Intent(getApplicationContext(),OfficeProcess.class);
			startActivityForResult(intent,1);
		}
	};

	/**
	 * Parses the reply into the application's list for key and opens HyInfoReleList, whose
	 * keyNumber extra tells it which list this is. A null or empty parse shows a toast and opens
	 * nothing. The return value is always empty.
	 */
	private String getDateList(String reqAddContent){
		Intent info = new Intent(getApplicationContext(),HyInfoReleList.class);
		info.putExtra("keyNumber", key);
	
		if(key.equals("0")){
			// The parsed list goes onto mApp, not into the intent.
			mApp.infoReleMainList = HyGetDateList.getInfoRelease(reqAddContent);
			if(mApp.infoReleMainList != null && !mApp.infoReleMainList.isEmpty()){
			}else{
				Toast.makeText(getApplicationContext(), "请求失败,请重试", Toast.LENGTH_SHORT).show();
				return "";
			}
		}else if(key.equals("1")){
			mApp.infoPoliceMainList = HyGetDateList.getInfoRelease(reqAddContent);
			if(mApp.infoPoliceMainList == null || mApp.infoPoliceMainList.isEmpty()){
				Toast.makeText(getApplicationContext(), "请求失败,请重试", Toast.LENGTH_SHORT).show();
				return "";
			}		
		}
		startActivityForResult(info,1);
		return "";
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				// START carries nothing to show.
				case START_DOWNLOAD_MESSAGE:

					break;
				case FINISH_DOWNLOAD_MESSAGE:
					if(reqStr.equals("infoMess")){
						// The list of the tap that made this request, not of a later tap
						key = String.valueOf(msg.arg1);
						getDateList(msg.obj.toString());
					}
				
					break;
				case ERROR_DOWNLOAD_MESSAGE:
					Toast.makeText(getApplicationContext(), "网络不给力，再试一次吧", Toast.LENGTH_SHORT).show();
					break;
				// A non-200 status or a protocol error arrives as TIMEOUT and any other exception
				// as ERROR; both show the same toast.
				case TIMEOUT_DOWNLOAD_MESSAGE:
					Toast.makeText(getApplicationContext(), "网络不给力，再试一次吧", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}

	
	View.OnClickListener groupexit = new View.OnClickListener(){
		public void onClick(View v)
		{
			ActivityExit();
		}
	};
	/**
	 * Returns false and leaves the screen open when the tap comes too quickly; otherwise it hands
	 * back the login status's ordinal as the result code and finishes.
	 */
	private boolean ActivityExit(){		
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show(); return false;
		} 
		setResult(mApp.loginstaus.ordinal());
		finish();
		return  true;
	}
	String valuemap = "";
	private class MyRunnable implements Runnable {
		/**
		 * Read once, on the main thread, when the tap creates the runnable; it comes back to
		 * MyHandler as arg1.
		 */
		private final int reqKey = Integer.parseInt(key);
		@Override
		public void run() {
			// reqUrl, valuemap and mApp.session are read from the shared fields when run starts.
			HttpPost httpPost = new HttpPost(reqUrl);
			httpPost.setHeader("Cookie", mApp.session);
			HttpClient httpclient = new DefaultHttpClient();
			// Allows 1 s to connect and 2 s between reads; a connect or read that runs out of time
			// throws and ends in the general catch.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);

	        List<NameValuePair> paramss = new ArrayList<NameValuePair>(); 
	        // The body is a single form field, Notify, holding the JSON text, sent UTF-8 encoded.
	        paramss.add(new BasicNameValuePair("Notify", valuemap));
	        
	        // START is sent before the request goes out.
	        myHandler.sendEmptyMessage(START_DOWNLOAD_MESSAGE);
	        try {
	          httpPost.setEntity(new UrlEncodedFormEntity(paramss, HTTP.UTF_8));  
		        HttpResponse httpResponse = httpclient.execute(httpPost);
		        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                	String res = EntityUtils.toString(httpResponse.getEntity());
                	Message msg = myHandler.obtainMessage();
					msg.what = FINISH_DOWNLOAD_MESSAGE;
					msg.obj = res;
					msg.arg1 = reqKey;
					myHandler.sendMessage(msg);
		        }else{
					myHandler.sendEmptyMessage(TIMEOUT_DOWNLOAD_MESSAGE);
		        } 
        } catch (ClientProtocolException e) {
				myHandler.sendEmptyMessage(TIMEOUT_DOWNLOAD_MESSAGE);
        }  catch (Exception e) {
			e.printStackTrace();
			myHandler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE);
        } finally {
			// Frees this request's connections, the unread reply of a non-200 status too
			httpclient.getConnectionManager().shutdown();
        }
		
		}
	  }
	
	/**
	 * Back goes through ActivityExit; every other key keeps the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ActivityExit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
