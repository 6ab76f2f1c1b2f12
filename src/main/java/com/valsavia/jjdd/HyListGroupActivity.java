/*
 * Shows the groups in mApp.treeGroupList as a tappable list and, on a tap, loads that group's
 * video list before opening HyListLiveActivity. In trial mode the list comes from a fixed JSON
 * string. Otherwise a MyRunnable posts a request on a pool thread, and MyHandler passes the reply
 * back on the main thread to loadListView or InitUserLogin, chosen by reqStr. The fields reqStr,
 * reqUrl and valuemap describe the next request and must be set before a MyRunnable is submitted.
 * A reply of "-1" saves that request and logs in again, and InitUserLogin then replays the saved
 * request with the new session cookie.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.ThreadPoolUtils;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.HyGetDateList;
import com.cymevia.entry.HyTreeGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

//列出小区列表
public class HyListGroupActivity extends ListActivity { 
	/**
	 * Message codes that MyRunnable posts to MyHandler. START is sent before every request, but
	 * the handler has no case for it.
	 */
	private static final int START_DOWNLOAD_MESSAGE=1;
	private static final int FINISH_DOWNLOAD_MESSAGE=2;
	private static final int ERROR_DOWNLOAD_MESSAGE=3; //失败
	private static final int TIMEOUT_DOWNLOAD_MESSAGE=4; //失败
	public String listTitle;
	private Handler myHandler; 
	public ZxApp mApp = null;
	List<HyTreeGroup> treeGroupList;
	/**
	 * Fixed JSON list that is parsed in place of a server reply when the app is in trial mode
	 * (mApp.isTiYan).
	 */
	String tylistStr="[{\"Id\":\"82f68664-55c8-1642-a486-6c8f7dfd835d\",\"Name\":\"东后街/外环路\"," +
	"\"IconURL\":\"\",\"Latitude\":43.805094,\"Longitude\":87.64071,\"Azimuth\":-1,\"MapLevel\":14," +
	"\"Enabled\":true,\"LowSpeed\":false,\"MustPay\":false,\"Address\":\"\",\"Describe\":\"\"," +
	"\"Remark\":\"\",\"AdvertFileURL\":\"\",\"AdvertLinkURL\":\"\"},{\"Id\":\"3a9a0022-555c-6741-b7a5-e5ce02de5d9a\"," +
	"\"Name\":\"东外环/大巴扎引桥\",\"IconURL\":\"\",\"Latitude\":43.789132,\"Longitude\":87.633919,\"Azimuth\":-1," +
	"\"MapLevel\":14,\"Enabled\":false,\"LowSpeed\":false,\"MustPay\":true,\"Address\":\"\",\"Describe\"" +
	":\"\",\"Remark\":\"\",\"AdvertFileURL\":\"\",\"AdvertLinkURL\":\"\"}]";
	/**
	 * Copy of the request that failed with an expired session, kept while a login runs so that
	 * InitUserLogin can send it again.
	 */
	private String reqStrOld = ""; 
	private String reqURLOld = "";
	private String valuemapOld = "";
	/**
	 * Number of re-login attempts made in a row; it is reset on a successful login, after giving
	 * up, and in every onCreate.
	 */
	private int numOld=0;
    @SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_grouplisttitle);
		numOld=0;
		mApp = (ZxApp) getApplicationContext();
		myHandler=new MyHandler();
		TextView txtnamemap=(TextView) findViewById(R.id.txtunselmap);
		txtnamemap.setTypeface(mApp.face); 
		TextView txtname=(TextView) findViewById(R.id.txtsellist);
		txtname.setTypeface(mApp.face);
        // Each row's "listcontent" text and "liststar" drawable id fill the two views of
        // R.layout.listcontent; the "listimg" key that getData also sets has no target view.
        SimpleAdapter groupadapter = new SimpleAdapter(this, getData(), R.layout.listcontent,  
        		new String[] { "listcontent","liststar" }, new int[] { R.id.txtimgname,R.id.lkmoney }); 
        setListAdapter(groupadapter); 
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_grouplisttitle);  
		Drawable drawable = getResources().getDrawable(R.drawable.jjbackimage); 
		getWindow().setBackgroundDrawable(drawable);
		TextView txtlablemap=(TextView) findViewById(R.id.txtunselmap);
		txtlablemap.setOnClickListener(groupexit);
	    ImageButton ggButton = (ImageButton) this.findViewById(R.id.groupguanggao); 
	    // The advert button image is downloaded only when an area image URL is set; the click
	    // handler below is attached either way.
	    if (!mApp.AreaImageURL.equals(""))
	    {
	      	HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(ggButton);
	      	dlt.execute(mApp.AreaImageURL);
	    }
		ggButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
			  String notify ="{\"Behavior\":\"7\",\"Key\":\"Area\",\"VideoId\":\"\"}";
			  // Each advert tap is reported to the statistics page before the link check, so a tap
			  // is counted even when no link is set.
			  HttpConnDate.setUserInfoDate(mApp.serverUrl+ "SoftStatistical.aspx",mApp.session, notify); 
			  if(mApp.AreaLingURL.equals("")){
			  	return;
			  }
			  Uri urigg = Uri.parse(mApp.AreaLingURL);
			  Intent it = new Intent(Intent.ACTION_VIEW,urigg);
			    startActivity(it);
			 }
		});
		WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.grouptopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.groupbottomview);
		wjBottomControl.setmainClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntend = new Intent(getApplicationContext(),HyMain.class);
				startActivity(mainIntend);
				finish();
			}
		});
		
		wjBottomControl.setPersonalClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty phone number means no user is signed in, so the login screen opens
				// instead of the personal center.
				if(mApp.userphone.equals(""))
				{
					Intent mainIntend = new Intent(getApplicationContext(),Login.class);
					startActivity(mainIntend);
				}
				else
				{
					Intent mainIntend = new Intent(getApplicationContext(),ActivityPersonalCenter.class);
					startActivity(mainIntend);
				}
			}
		});
	}
    
    /**
     * Builds one row map per tree group, in list order; an empty list is returned when
     * mApp.treeGroupList is null. A title longer than ten characters gets a line break after its
     * tenth character, so a 14-character title becomes 10 characters, a newline, then 4.
     */
    private List<Map<String, Object>> getData() { 
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); 
        if (mApp.treeGroupList!=null)
        {
        	Iterator <HyTreeGroup >iter = mApp.treeGroupList.iterator(); 
        	while (iter.hasNext()) { 
        		HyTreeGroup t = iter.next(); 
        		StringBuffer sb = new StringBuffer(t.getGroupTitle());
        		String title= t.getGroupTitle();
        		if (sb.length()>10)
        		{
        			sb.insert(10, "\n");
        			title=sb.toString();
        		}
        		Map<String, Object> map = new HashMap<String, Object>(); 
        		map.put("listimg",R.drawable.list); 
        		map.put("listcontent", title);  
        		map.put("liststar", R.drawable.nomaney);  
        		list.add(map); 
        	}
	        return list; 
        }
        return list;
    }
    
    View.OnClickListener groupexit = new View.OnClickListener() { 
        public void onClick(View v) { 
        	finish();
        }
    };

  	/**
  	 * Row positions are used directly as indexes into mApp.treeGroupList, so the rows built by
  	 * getData must still match that list.
  	 */
  	@Override 
  	protected void onListItemClick(ListView l, View v, int position, long id) { 
  		 // A tap that comes too soon after the previous one only shows a toast and starts nothing.
  		 if(DensityUtil.Utils.isFastDoubleClick()){
		        Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
	    	 }
	    	 else
	    	 {
	    	 if (mApp.treeGroupList!=null)
	    	 {
	   		List<HyTreeGroup> groupInfoList = mApp.treeGroupList;
			HyTreeGroup treeGroup = groupInfoList.get(position);
			listTitle=treeGroup.getGroupTitle();
 			// Trial mode skips the network and opens the live list with the built-in entries.
 			if (mApp.isTiYan)
 			{
 			    mApp.listLiveList =HyGetDateList.analyzeJqTc(tylistStr);
				Intent intent = new Intent(getApplicationContext(), HyListLiveActivity.class);  
				Bundle bundle = new Bundle(); 
				bundle.putString("ListDesc", listTitle);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
			else
			{
				// MyRunnable reads these three fields on its pool thread, and MyHandler uses
				// reqStr to choose which reply handler to call.
				reqStr="group"; 
				reqUrl=mApp.serverUrl+"SoftVideoList.aspx" ;
				// The group id is sent as a JSON object in the "Notify" form field.
				valuemap="{\"Id\":\""+treeGroup.getTreeGroupInfoId()+"\"}"; 
				ThreadPoolUtils.execute(new MyRunnable());
			}
	    	 }
		super.onListItemClick(l, v, position, id);
	    }
	}
  	 
  	/**
  	 * Handles a video-list reply: "-1" means the session is no longer valid, and anything else is
  	 * parsed into mApp.listLiveList.
  	 */
  	public void loadListView(String result)
  	{
  		//会话失效：重新登录后再重试原请求
  		if (result.equals("-1"))
   	 	{
   	 		// numOld starts at 0 and the check allows values up to 3, so up to four logins in a
   	 		// row are tried before the user is told to restart.
   	 		if (numOld<=3)
   	 		{
	   			numOld++;
	   			// The current request is saved first because the next lines overwrite reqStr,
	   			// reqUrl and valuemap with the login request, and MyRunnable reads only those
	   			// fields.
	   			reqStrOld=reqStr;
	   			reqURLOld=reqUrl;
	   			valuemapOld=valuemap;
	   			reqStr="login"; 
	   			reqUrl=mApp.serverUrl+"Login.aspx" ;
	   			// The login request identifies the device by sending mApp.loingName in the "MAC"
	   			// field.
	   			valuemap="{\"MAC\":\""+mApp.loingName+"\",\"OS\":\"Android\"}"; 
	   			ThreadPoolUtils.execute(new MyRunnable());
   	 		}
   	 		else
   	 		{
   	 			numOld=0;
    	 		Toast.makeText(getApplicationContext(), "网络不给力，请退出软件重新启动", Toast.LENGTH_SHORT).show();
   	 		}
   	 	}
  		else
  		{
  			Toast.makeText(getApplicationContext(), "正在获取数据，请稍候……", Toast.LENGTH_SHORT).show();
  			mApp.listLiveList =HyGetDateList.analyzeJqTc(result);
  			// A null or empty parse result shows a notice instead of opening an empty live list.
  			if (mApp.listLiveList==null || mApp.listLiveList.isEmpty())
  			{
  				Toast.makeText(getApplicationContext(), "此区域暂时没有视频点", Toast.LENGTH_SHORT).show();
  			}
  			else{
  				Intent intent = new Intent(getApplicationContext(), HyListLiveActivity.class); 
  				Bundle bundle = new Bundle(); 
  				bundle.putString("ListDesc", listTitle);
  				intent.putExtras(bundle);
  				startActivityForResult(intent, 1);
  			}
  		}
  	}

  	/**
  	 * Handles a login reply: "0" means success, while "-1" and any other value show different
  	 * toasts and leave the saved request unsent.
  	 */
  	public void InitUserLogin(String resLogin)
  	{
  		if (resLogin.equals("0"))
  		{
  			numOld=0;
  			String scookie = "";       
  			// Cookies come from the client built by the latest MyRunnable, which is the one that
  			// just ran the login. They are joined as name=value pairs split by semicolons, so
  			// cookies a=1 and b=2 give "a=1;b=2".
  			List<Cookie> cookies = ((AbstractHttpClient) httpclient).getCookieStore().getCookies();    
  			for(int i=0;i<cookies.size();i++)
  			{       
  				Cookie cookie = cookies.get(i);       
  				scookie +=cookie.getName();       
  				scookie +="=";       
  				scookie +=cookie.getValue();       
  				if(i<cookies.size()-1)
                 {          
                  	scookie +=";";     
                 }  
  			} 
  			// The joined cookies become the Cookie header for later requests, and trial mode is
  			// turned off.
  			mApp.session=scookie;
  			mApp.isTiYan=false;
  			// The saved request is restored and sent again with the new session.
  			reqStr=reqStrOld;
  			reqUrl=reqURLOld;
  			valuemap=valuemapOld;
			ThreadPoolUtils.execute(new MyRunnable());
  		}
  		else {
			if (resLogin.equals("-1"))
			{
	   	 		Toast.makeText(getApplicationContext(), "账号异常，请于客服联系", Toast.LENGTH_SHORT).show();
			}
			else {
  		 		Toast.makeText(getApplicationContext(), "与服务器连接已断开，请重新登录", Toast.LENGTH_SHORT).show();
			}
		} 
  	}
  	
  	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

  	
  	/**
  	 * Returns true only when the activity was finished; after a too-fast repeat press it returns
  	 * false, reporting the key as not handled. The result code passed back is the ordinal of the
  	 * app's current login status.
  	 */
  	private boolean ActivityExit() { 
  		boolean exited =false;
	    if(DensityUtil.Utils.isFastDoubleClick()){
	        Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
	     }
	    else
	    { 
  	 		setResult(mApp.loginstaus.ordinal());
  	 		finish();
	    	exited=true;
	    }
  		return exited;
  	}  
	
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) 
  	{ 
  		// Back goes through ActivityExit so that it gets the repeat-press guard and sets a result;
  		// other keys get the default handling.
  		if (keyCode==KeyEvent.KEYCODE_BACK) 
  		{ 
  			return ActivityExit(); 
  		} 
  		else
  		{ 
  			return super.onKeyDown(keyCode, event); 
  		}
  	} 
  	private String reqStr="";
  	private String reqUrl="";
  	/**
  	 * Replaced on each MyRunnable run, so it always holds the client of the latest request.
  	 */
  	HttpClient httpclient=null;
  	List<NameValuePair> params = null;
  	HttpResponse httpResponse=null;
  	String valuemap="";
  	
    private class MyRunnable implements Runnable{
    	
  		@Override
  		public void run() {
  			// Each run builds a new client with a 1-second connect timeout and a 2-second read
  			// timeout, and sends the stored session as the Cookie header.
  			HttpPost httpPost=new HttpPost(reqUrl);
  			httpPost.setHeader("Cookie", mApp.session);
  			httpclient= new DefaultHttpClient();
  			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
  			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
  			paramss.add(new BasicNameValuePair("Notify", valuemap));
  			myHandler.sendEmptyMessage(START_DOWNLOAD_MESSAGE);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(paramss, HTTP.UTF_8));
				HttpResponse httpResponse = httpclient.execute(httpPost);
				// Only status 200 delivers the body; any other status is reported with the timeout
				// message, the same as a protocol error.
				if(httpResponse.getStatusLine().getStatusCode() == 200)   
				{    
					String res = EntityUtils.toString(httpResponse.getEntity());
	                Message msg = myHandler.obtainMessage(); 
	                msg.what = FINISH_DOWNLOAD_MESSAGE; 
	                msg.obj = res; 
	                myHandler.sendMessage(msg);
				}
				else
				{
					myHandler.sendEmptyMessage(TIMEOUT_DOWNLOAD_MESSAGE);
				}
			} 
			catch (ClientProtocolException e)
			{
				myHandler.sendEmptyMessage(TIMEOUT_DOWNLOAD_MESSAGE);
			}
			catch (Exception ex) 
			{  
				// Any other failure, including connect or read timeouts and other I/O errors, is
				// reported with the error message.
				ex.printStackTrace();
				myHandler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE); 
			} 
  		}
  	}

    /**
     * Created in onCreate, so its messages are handled on the main thread, where the toasts and
     * activity starts in the reply handlers run.
     */
    @SuppressLint("HandlerLeak")
	private class MyHandler extends Handler { 

        @Override  
        public void dispatchMessage(Message msg) { 
        	switch(msg.what) 
        	{
	        	case FINISH_DOWNLOAD_MESSAGE:
	        		// A finished reply goes to the handler named by reqStr when the reply arrives;
	        		// any other reqStr value drops the reply.
	        		if (reqStr.equals("group"))
	        			loadListView(msg.obj.toString());
	        		else if (reqStr.equals("login"))
	        			InitUserLogin(msg.obj.toString());
	        		break; 
	        	// Both failure codes show the same retry toast, and neither sends the request
	        	// again.
	        	case TIMEOUT_DOWNLOAD_MESSAGE: 
	        		Toast.makeText(getApplicationContext(), "网络不给力，再试一次吧", Toast.LENGTH_SHORT).show(); 
		 			break;
	        	case ERROR_DOWNLOAD_MESSAGE: 
	        		Toast.makeText(getApplicationContext(), "网络不给力，再试一次吧", Toast.LENGTH_SHORT).show(); 
	        		break; 
        	} 
        } 
    }  
}
