/*
 * Plays one video stream through the MediaEngine view. The activity closes itself after fifteen
 * seconds, on a touch that reaches it, or on Back. onCreate creates the engine with the licence
 * key and registers this activity as its callback. It then reads the stream URL and title from the
 * launching intent's extras and opens one channel, whose id stays in mChannelId until onDestroy
 * tears down the channel and the engine. Engine close events and a failed engine creation both end
 * in the error dialog. Clicking the video view hands the same extras to ZxActivityPlayVideo and
 * finishes this activity.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.mining.media.MediaEngine;
import com.mining.media.MediaEngineEvent;

@SuppressLint("Recycle")
public class ZxActivityPlayVideoNew extends Activity implements MediaEngine.Callback
{
	/**
	 * The key is spliced unescaped between single quotes in the create() JSON, so it must not
	 * contain a single quote.
	 */
	final static String mMmeKey =
			"data:application/octet-stream;base64,"
		+ "YOUR_MEDIA_ENGINE_LICENCE_KEY";
	
	static final int 	DIALOG_ID_ERROR				=1;

	String videoId,mtitle;
     
    TextView txtmapmovietitle;
	
	MediaEngine mMediaEngine = null;
	/**
	 * Stays 0 until channelCreate succeeds; onDestroy passes it to channelDestroy whatever its
	 * value.
	 */
	int  mChannelId = 0;
	
    private  ZxApp mApp = null;
    
	private String lable;
	double lat=0,lon=0;
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play_video_new);
		 mApp = (ZxApp)getApplicationContext();
		 HttpConnDate.showProgressBar(this);
		 
		mMediaEngine = (MediaEngine) findViewById(R.id.media_engine_new);		
		
		// A result of 0 means failure; the method then returns before the callback, click
		// listener, channel, title and auto-close timer are set up, leaving only the error dialog.
		int result = mMediaEngine.create(
				"{"
			  + "key:'"	+ mMmeKey + "'"
			  + "}");
		
		if (result == 0)
		{
			Toast.makeText(this, "播放器初始化失败", Toast.LENGTH_SHORT).show();
			
			Bundle bundle = new Bundle();
			bundle.putString("info", "invalid licence key");
			showDialog(DIALOG_ID_ERROR, bundle);
			return;
		}
		
		mMediaEngine.addCallback(this);
		
		mMediaEngine.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				Toast.makeText(getApplicationContext(),
						"视频加载中，请稍候……", Toast.LENGTH_SHORT)
						.show();
				// Restores the application-wide GaoQing pair to its Default values before the
				// hand-off.
				mApp.GaoQingImageURL=mApp.DefaultGaoQingImageURL;
				mApp.GaoQingLingURL=mApp.DefaultGaoQingLingURL;
				StartMovie(ZxActivityPlayVideoNew.this, videoId,mtitle,lable);
			}
		});
		// These keys must match the ones StartMovie writes.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) 
		{
			videoId = bundle.getString("VideoID");
			mtitle = bundle.getString("title");
			lable = bundle.getString("playmtitle");
			lat=bundle.getDouble("latitude");
			lon=bundle.getDouble("longitude");
			
			String position = "stretch";
		
	
			String jitter = "";
			// Only for this exact title does the channel get the istream thread and a jitter cap
			// of 1000; every other title gets no extra options.
			if (mtitle.equals("直播交通")) 
			{
				jitter += " ,thread:\"istream\", jitter:{max:1000}";
			} 

			// For example, with videoId "abc" and another title this builds
			// {pic:{position:'stretch'},src:[{url:'abc'}],speaker:'true'}; for the matching title
			// the jitter text goes in just before the final brace.
			String jsonParams = 
					"{pic:{position:'" + position + "'},"
				  + "src:[{url:'" + videoId + "'}],speaker:'true'" + jitter + "}";		
					
			// A positive id means the channel opened; zero or less shows the timeout toast.
			mChannelId = mMediaEngine.channelCreate(this, jsonParams);
			if (mChannelId <= 0)
			{
				Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
				
				bundle = new Bundle();
				bundle.putString("info", "play video failed, please check network");
			}
		}
		txtmapmovietitle=(TextView)findViewById(R.id.txtmapmovietitle);
		txtmapmovietitle.setText(mtitle);
		new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
         	 finish();
            }  
               
        }, 15000);  //延迟15秒自动关闭
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
	    super.onConfigurationChanged(newConfig);
	    changeplayscr();
	}  
	
	public void changeplayscr() {  
	    int orientation = getResources().getConfiguration().orientation;
	    
	    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
	    	//竖屏
			int current = getResources().getConfiguration().orientation;  
	    }  
	}  
	
	/**
	 * Only DIALOG_ID_ERROR builds a dialog; any other id returns null. The message comes from the
	 * bundle's "info" key, and because the dialog cannot be cancelled, OK is the only way out and
	 * it finishes the activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle)
	{
		AlertDialog         alert = null;
		AlertDialog.Builder builder = null;
		
		switch (id)
		{
			case DIALOG_ID_ERROR:
				builder = new AlertDialog.Builder(this);
				
				builder.setTitle("Error")
						.setMessage(bundle.getString("info"))
						.setCancelable(false)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id)
									{										
										finish();
									}
								});
				alert = builder.create();
				break;
		}
		
		return alert;
	}
	
	@Override
	protected void onDestroy()
	{
		// The channel is destroyed before the engine that owns it.
		if (mMediaEngine != null)
		{
			mMediaEngine.channelDestroy(mChannelId);
			mMediaEngine.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public int onMediaEngineEvent(MediaEngineEvent evt) {
	
		// Only "close" events act, showing evt.code in the error dialog; every event returns 0.
		if (evt.type.equals("close"))
		{		
			Bundle bundle = new Bundle();
			bundle.putString("info", evt.code);
			showDialog(DIALOG_ID_ERROR, bundle);
		}
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the player.
		finish();
		return super.onTouchEvent(event);
	}
	
	View.OnClickListener listenaddpt2 =    new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			// Records a statistics event with behaviour 7 before opening MovieLingURL in an
			// outside viewer; an empty URL stops after the statistics call.
			String pram = "{\"Behavior\":\"7\",\"Key\":\"Movie\",\"VideoId\":\"\"}";
			HttpConnDate.setUserInfoDate(mApp.serverUrl
					+ "SoftStatistical.aspx", mApp.session,pram);
			if(mApp.MovieLingURL.equals("")){
				return;
			}
			Uri uri = Uri.parse(mApp.MovieLingURL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);	
			finish();
           }
    };
	/**
	 * The coordinates come from this activity's lat and lon fields rather than from parameters,
	 * and this activity finishes right after the launch.
	 */
	public void StartMovie(Context mContext,String videoid,String videotitle,String videolable)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, ZxActivityPlayVideo.class);
		Bundle bundle = new Bundle();
		bundle.putString("VideoID", videoid);
		bundle.putString("title", videotitle);
		bundle.putString("playmtitle", videolable);		
		bundle.putDouble("latitude", lat);
		bundle.putDouble("longitude", lon);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		finish();
	}
	
	public void dialog() {  
		AlertDialog.Builder builder=new AlertDialog.Builder(this);  
		builder.setTitle("摄像设备维护中");  
		builder.setPositiveButton("确定", null); 
		builder.show();  
	} 
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Dispatches a synthetic ACTION_DOWN at (10, 10), which reaches onTouchEvent and closes
		// the activity unless a view consumes it. The event is recycled because obtain() takes it
		// from a pool.
		MotionEvent event = MotionEvent.obtain(
			SystemClock.uptimeMillis(), 
			SystemClock.uptimeMillis() , 
			MotionEvent.ACTION_DOWN, 
			10f,
			10f,
			0);
		dispatchTouchEvent(event);
		event.recycle();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	 	// When isFastDoubleClick reports a repeat, a toast is shown and the activity stays open;
	 	// otherwise it finishes. Either way false is returned, so the default Back handling never
	 	// runs.
	 	if (keyCode == KeyEvent.KEYCODE_BACK) {
    	     if (DensityUtil.Utils.isFastDoubleClick()) {
        	    Toast.makeText(getApplicationContext(),
            	    "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
	        } else {
    	    	    finish();
		}
            return false;
        }
        return super.onKeyDown(keyCode, event);
	}
}
