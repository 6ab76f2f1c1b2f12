/*
 * Network helpers: a shared spinner dialog, a blocking image download, an AsyncTask that runs that
 * download off the UI thread and applies the result to an ImageButton, and a form POST on its own
 * thread. DownloadImageTask calls loadImageFromNetwork in the background with its first URL, then
 * sets the returned drawable on the UI thread. setUserInfoDate returns at once and only logs the
 * HTTP status. pBar holds the last dialog made by showProgressBar, and dismissing it is left to
 * callers.
 */
package com.valsavia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageButton;

import com.valsavia.jjdd.ZxApp;
import com.cymevia.entry.HyTreeGroup;
import com.cymevia.entry.HyTreeLive;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Http网络获取数据,向网页发送Post数据
 * 
 * 
 */
public class HttpConnDate {

	/**
	 * Connect timeout in milliseconds (1 s), paired with the 4 s read timeout below; both are set
	 * on each client setUserInfoDate builds.
	 */
	private static int reqTimeOut = 1000;
	private static int soTimeOut = 4000;

	public static ProgressDialog pBar;

	public static ZxApp mApp;

	public static List<HyTreeLive> list = null;
	public static List<HyTreeGroup> group = null;

	
	public static void showProgressBar(Context con){
		
		// Each call builds a new dialog and overwrites pBar, so only the latest one stays
		// reachable for dismissal.
		pBar = new ProgressDialog(con);
		pBar.setMessage("通讯中，请稍候...");
		pBar.setIndeterminate(false);
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pBar.setCanceledOnTouchOutside(false);
		pBar.show();
	}
	
	/**
	 * 下载图片信息
	 * @param imageUrl
	 * @return
	 */
	public static Drawable loadImageFromNetwork(String imageUrl) {
		// Stays null when opening or reading the URL throws IOException, or when the stream cannot
		// be decoded. The try-with-resources closes the stream in every case.
		Drawable drawable = null;
		// 获取网络的输入流
		try (InputStream is = new URL(imageUrl).openStream()) {
			drawable = Drawable.createFromStream(
					is, "bzbstgc.jpg");
		} catch (IOException e) {
			Log.d("test", e.getMessage());
		}
		if (drawable == null) {
			Log.d("test", "null drawable");
		} else {
			Log.d("test", "not null drawable");
		}
		return drawable;
		
	}


	/**
	 * 后台下载图片信息
	 */
	//AsyncTask<参数,进度,结果>,异步下载图片
	public static class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
	            
			private ImageButton iv_header;
			
			public DownloadImageTask(ImageButton iv_header){
				
				this.iv_header = iv_header;
			}
			
	        //Background下载,后台下载
	    	@Override
			protected Drawable doInBackground(String... params) {
				
	    		// Only the first URL is used; any further arguments to execute are ignored.
	    		return loadImageFromNetwork(params[0]);
			}
			
	        //实现[下载成功后显示位置]
			@Override
			protected void onPostExecute(Drawable result) {
				
				try {
					
					// Runs on the UI thread after doInBackground, so touching the button is
					// allowed here; a null result clears its background.
					iv_header.setBackgroundDrawable(result);
				
					super.onPostExecute(result);
				} catch (NoSuchMethodError e) {
					iv_header.setBackgroundDrawable(result);
					super.onPostExecute(result);
				}
				
			}		
	}

	public static void setUserInfoDate(final String url,final String session,final String param) {
		new Thread() {// 创建线程
			public void run() {
				// Gives the worker thread its own Looper, which the quitSafely and loop pair at
				// the end then shuts down.
				Looper.prepare();

				// 连接网络
				HttpPost httpPost = new HttpPost(url);
				// The session string is sent unchanged as the Cookie header, so callers pass it
				// already in cookie form.
				httpPost.setHeader("Cookie", session);// 传递sessionid获取服务其数据
				// 放数据
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("Notify", param));
				HttpClient httpclient = new DefaultHttpClient();

				// 设置连接超时时间
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, reqTimeOut);
				// 设置连接数据 超时时间
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, soTimeOut);

				try {
					// The single Notify field is form-encoded as UTF-8; the empty param from the
					// logout call gives the body "Notify=".
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

					HttpResponse httpResponse = httpclient.execute(httpPost);
					// Only the status code is read and logged. Protocol and IO exceptions are
					// caught and skipped, so the thread still reaches the Looper shutdown below.
					int code = httpResponse.getStatusLine().getStatusCode();
					Log.e("code", code + "");
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}

				// Quit first: loop() then runs what is queued and returns, so the thread ends
				// after the request.
				Looper.myLooper().quitSafely();
				Looper.loop();
				super.run();
			}
		}.start();

	}

	
}
