/*
 * Shows a screen with a TV tab and an FM radio tab, a banner ad and an embedded media engine view.
 * onCreate binds the four radio station tiles, styles their labels with the app's shared typeface
 * and resets every tile to the unselected look. Tapping a tile highlights it and opens that
 * station's page in an outside app. The media engine is created with a licence key and then given
 * one channel for a fixed source, and onDestroy tears down the channel before the engine. The
 * return button and the back key both leave through ActivityExit, which ignores fast repeat taps
 * and hands the app's login status back as the result code.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.Player;
import com.mining.media.MediaEngine;
import com.mining.media.MediaEngineEvent;

/**
 * Registers itself as the media engine's callback, so engine events arrive in onMediaEngineEvent.
 */
public class GongNengEnable extends Activity implements MediaEngine.Callback {
	public ZxApp mApp = null;
	
	private Player player = null;
	
	/**
	 * Selection flags, one per station. Each tile flips its own flag, and opening a station clears
	 * the other three, so at most one flag is true at any time.
	 */
	boolean isPlayTraffic = false;
	boolean isPlayMusic = false;
	boolean isPlayCar = false;
	boolean isPlayPeople = false;
	
	/**
	 * Left and right halves of each station tile; setFMStausInitialise paints every one back to
	 * the radio background.
	 */
	LinearLayout fmTrafficAirLeft;
	LinearLayout fmTrafficAirRight;
	LinearLayout fmMusicAirLeft;
	LinearLayout fmMusicAirRight;
	LinearLayout fmCarAirLeft;
	LinearLayout fmCarAirRight;
	LinearLayout fmPeopleAirLeft;
	LinearLayout fmPeopleAirRight;
	
	/**
	 * Clickable tile containers. playerFMClick switches on their ids, so a new station also needs
	 * its own case there.
	 */
	LinearLayout fmTrafficAir;
	LinearLayout fmMusicAir;
	LinearLayout fmCarAir;
	LinearLayout fmPeopleAir;
	
	TextView tvTrafficAirLeft;
	TextView tvTrafficAirRight;
	TextView tvMusicAirLeft;
	TextView tvMusicAirRight;
	TextView tvCarAirLeft;
	TextView tvCarAirRight;
	TextView tvPeopleAirLeft;
	TextView tvPeopleAirRight;
	
	/**
	 * Tab panels: after either tab is tapped, exactly one of the two is visible.
	 */
	LinearLayout gntv;
	LinearLayout gnfm;
	
	LinearLayout lltv;
	LinearLayout llbroadcast;
	TextView tv1;
	TextView broadcast;
	MediaEngine mMediaEngine = null;
	/**
	 * Holds the id returned by channelCreate. A value of zero or less means no channel was made,
	 * and onDestroy passes whatever is stored.
	 */
	int mChannelId = 0;
	/**
	 * Inserted into the JSON argument that create receives.
	 */
	final String mMmeKey = "data:application/octet-stream;base64,MEDIA_ENGINE_LICENCE_KEY";
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.old_activity_radio);
		mApp = (ZxApp)this.getApplicationContext();// 退出时用
		/**********
		 * 播放器定义
		 */
		fmTrafficAir = (LinearLayout)findViewById(R.id.fmtrafficair);
		fmMusicAir = (LinearLayout)findViewById(R.id.fmmusicair);
		fmCarAir = (LinearLayout)findViewById(R.id.fmcarair);
		fmPeopleAir = (LinearLayout)findViewById(R.id.fmpeopleair);
		
		fmTrafficAirLeft = (LinearLayout)findViewById(R.id.fmtrafficairleft);
		fmTrafficAirRight = (LinearLayout)findViewById(R.id.fmtrafficairright);
		
		fmMusicAirLeft = (LinearLayout)findViewById(R.id.fmmusicairleft);
		fmMusicAirRight = (LinearLayout)findViewById(R.id.fmmusicairright);
		
		fmCarAirLeft = (LinearLayout)findViewById(R.id.fmcarairleft);
		fmCarAirRight = (LinearLayout)findViewById(R.id.fmcarairright);
		
		fmPeopleAirLeft = (LinearLayout)findViewById(R.id.fmpeopleairleft);
		fmPeopleAirRight = (LinearLayout)findViewById(R.id.fmpeopleairright);
		
		tvTrafficAirLeft = (TextView)findViewById(R.id.tvtrafficairleft);
		// mApp must already be assigned at this point, because every label takes its typeface from
		// it.
		tvTrafficAirLeft.setTypeface(mApp.face);
		
		tvTrafficAirRight = (TextView)findViewById(R.id.tvtrafficairright);
		tvTrafficAirRight.setTypeface(mApp.face);
		
		tvMusicAirLeft = (TextView)findViewById(R.id.tvmusicairleft);
		tvMusicAirLeft.setTypeface(mApp.face);
		
		tvMusicAirRight = (TextView)findViewById(R.id.tvmusicairright);
		tvMusicAirRight.setTypeface(mApp.face);
		
		tvCarAirLeft = (TextView)findViewById(R.id.tvcarairleft);
		tvCarAirLeft.setTypeface(mApp.face);
		
		tvCarAirRight = (TextView)findViewById(R.id.tvcarairright);
		tvCarAirRight.setTypeface(mApp.face);
		
		tvPeopleAirLeft = (TextView)findViewById(R.id.tvpeopleairleft);
		tvPeopleAirLeft.setTypeface(mApp.face);
		
		tvPeopleAirRight = (TextView)findViewById(R.id.tvpeopleairright);
		tvPeopleAirRight.setTypeface(mApp.face);
		
		
		// All four tiles share one listener, which tells them apart by view id.
		fmTrafficAir.setOnClickListener(playerFMClick);
		fmMusicAir.setOnClickListener(playerFMClick);
		fmCarAir.setOnClickListener(playerFMClick);
		fmPeopleAir.setOnClickListener(playerFMClick);
		//初始化图片
		setFMStausInitialise();

		
		this.gntv = (LinearLayout)findViewById(R.id.gn_tv);//电视内容
		this.gnfm = (LinearLayout)findViewById(R.id.gn_fm);//广播
		
		this.lltv = (LinearLayout)findViewById(R.id.llTV);
		this.llbroadcast = (LinearLayout)findViewById(R.id.llBroadcast);
		this.tv1 = (TextView)findViewById(R.id.tv);
		this.broadcast = (TextView)findViewById(R.id.broadcast);
		
		// The selected tab gets a white background with blue text and the other tab gets blue with
		// white text; the broadcast listener below mirrors this.
		tv1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				lltv.setBackgroundResource(R.drawable.traffic_white);
				tv1.setTextColor(Color.BLUE );
				llbroadcast.setBackgroundResource(R.drawable.traffic_blue);
				broadcast.setTextColor(Color.WHITE);
				gntv.setVisibility(View.VISIBLE);
				gnfm.setVisibility(View.GONE);		
				
			}
			
		});
		
		broadcast.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				lltv.setBackgroundResource(R.drawable.traffic_blue);
				tv1.setTextColor(Color.WHITE);
				llbroadcast.setBackgroundResource(R.drawable.traffic_white);
				broadcast.setTextColor(Color.BLUE);
				gntv.setVisibility(View.GONE);
				gnfm.setVisibility(View.VISIBLE);
			}
			
		});
		
		Button enablefanhui = (Button)this.findViewById(R.id.upinfanhui);			
		View.OnClickListener exitListener = new View.OnClickListener(){
			public void onClick(final View v) {
				ActivityExit();
			}
		};
		enablefanhui.setOnClickListener(exitListener);
		
		
		/*******
		 * 广告初始长
		 */
		ImageButton unenablegg = (ImageButton)findViewById(R.id.unenablegg);
		// The banner image is only downloaded when a URL is set. Because equals is called on it,
		// BusImageURL must not be null.
		if(!mApp.BusImageURL.equals("")){
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(unenablegg);
			dlt.execute(mApp.BusImageURL);
		}
		
		unenablegg.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// The statistics event (Behavior 7, Key Bus) is sent before the link check, so
				// every tap is counted even when there is no link to open.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"Bus\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx",mApp.session,notify);
				// An empty link has no viewer, so nothing opens.
				if(mApp.BusLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.BusLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);
				startActivity(it);
			}
		});
	
		
		/**
		 * 初始化传媒
		 */

		mMediaEngine = (MediaEngine) findViewById(R.id.media);
		int ret = 0;
		// A return of 0 means creation failed. The early return then skips addCallback and channel
		// creation, leaving mChannelId at 0.
		ret = mMediaEngine.create("{key:'" + mMmeKey + "'}");
		if (0 == ret) {
			Toast.makeText(this, "播放器初始化失败", Toast.LENGTH_SHORT).show();
			
			Bundle data = new Bundle();
			data.putString("info", "invalid licence key");
			return;
		}
		mMediaEngine.addCallback(this);
		
		// For the fixed source this builds
		// {pic:{position:'stretch'},src:[{url:'<source>'}],speaker:'true'}; the empty jiter adds
		// nothing.
		String position = "stretch";
		String videoId = "http://www.fifm.cn/r/radio349.htm";
		String jiter = "";
		String jsonParams = "{pic:{position:'" + position + "'},src:[{url:'" + videoId + "'}],speaker:'true'"
				+ jiter + "}";
		mChannelId = mMediaEngine.channelCreate(this, jsonParams);
		// On failure only a toast is shown and onCreate returns normally; the screen stays usable
		// for the external radio tiles.
		if (mChannelId <= 0) {
			Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
			
			Bundle data = new Bundle();
			data.putString("info", "play video failed, please check network");
		}
		
	}
 
	/**
	 * Stops the player if one is set, then returns every half and label to the unselected look. It
	 * runs at creation and before each tile click, so only the clicked tile can end up
	 * highlighted.
	 */
	private void setFMStausInitialise() {
		stopPlay();
		
		fmTrafficAirLeft.setBackgroundResource(R.drawable.fmradiobg);
		fmTrafficAirRight.setBackgroundResource(R.drawable.fmradiobg);
		
		fmMusicAirLeft.setBackgroundResource(R.drawable.fmradiobg);
		fmMusicAirRight.setBackgroundResource(R.drawable.fmradiobg);
		
		fmCarAirLeft.setBackgroundResource(R.drawable.fmradiobg);
		fmCarAirRight.setBackgroundResource(R.drawable.fmradiobg);
		
		fmPeopleAirLeft.setBackgroundResource(R.drawable.fmradiobg);
		fmPeopleAirRight.setBackgroundResource(R.drawable.fmradiobg);
		
		tvTrafficAirLeft.setTextColor(Color.WHITE);
		tvTrafficAirRight.setTextColor(Color.WHITE);
		
		tvMusicAirLeft.setTextColor(Color.WHITE);
		tvMusicAirRight.setTextColor(Color.WHITE);
		tvCarAirLeft.setTextColor(Color.WHITE);
		tvCarAirRight.setTextColor(Color.WHITE);
		
		tvPeopleAirLeft.setTextColor(Color.WHITE);
		tvPeopleAirRight.setTextColor(Color.WHITE);	
		
	}
	
	/*
	 * 加载视频
	 * @param videoIP
	 */
	private void playVideo(String videoIP){
		/*
		 * 外部播放
		 */
		Uri urigg = Uri.parse(videoIP);
		// ACTION_VIEW hands the URI to whichever installed app handles it. If none does,
		// startActivity throws ActivityNotFoundException.
		Intent it = new Intent(Intent.ACTION_VIEW, urigg);
		startActivity(it);
	}
	
	/**
	 * 播放FM
	 */	
	View.OnClickListener playerFMClick = new View.OnClickListener(){
    	@Override
    	public void onClick(View v){
    		// The reset runs before the switch, so the previously highlighted tile loses its look
    		// whatever is clicked.
    		setFMStausInitialise();
    		// The cast holds because only the four LinearLayout tiles are registered with this
    		// listener.
    		LinearLayout clickFM = (LinearLayout)v;
    		switch (clickFM.getId()){
    		case R.id.fmtrafficair://交通
    		    // The clicked station's flag flips and a station that opens clears the others'. A
    		    // second click on the same station therefore clears its highlight without opening
    		    // anything, and the click after that opens it again.
    		    isPlayTraffic = !isPlayTraffic?true:false;
    		    if(isPlayTraffic){
    		    	isPlayMusic = isPlayCar = isPlayPeople = false;
    		    	fmTrafficAirLeft.setBackgroundResource(R.drawable.traffic_white);
    		    	fmTrafficAirRight.setBackgroundResource(R.drawable.traffic_white);
    		    	tvTrafficAirLeft.setTextColor(Color.BLUE);
    		    	tvTrafficAirRight.setTextColor(Color.BLUE);
    		    	playVideo("http://www.fifm.cn/r/radio349.htm");
    		    }
    			break;
    		// Music follows the same toggle-and-clear pattern as the traffic case.
    		case R.id.fmmusicair://音乐
    			isPlayMusic = !isPlayMusic?true:false;
    			if(isPlayMusic){
    				isPlayTraffic = isPlayCar = isPlayPeople = false;
    				fmMusicAirLeft.setBackgroundResource(R.drawable.traffic_white);
    				fmMusicAirRight.setBackgroundResource(R.drawable.traffic_white);    				
    		    	tvMusicAirLeft.setTextColor(Color.BLUE);
    		    	tvMusicAirRight.setTextColor(Color.BLUE);
    		    	playVideo("http://www.fifm.cn/r/radio2703.htm");
    		    }
    			break;
    		// Car follows the same pattern.
    		case R.id.fmcarair://车友
    			isPlayCar = !isPlayCar?true:false;
    			if(isPlayCar){
    				isPlayTraffic = isPlayMusic = isPlayPeople = false;
    				fmCarAirLeft.setBackgroundResource(R.drawable.traffic_white);
    				fmCarAirRight.setBackgroundResource(R.drawable.traffic_white);    				
    		    	tvCarAirLeft.setTextColor(Color.BLUE);
    		    	tvCarAirRight.setTextColor(Color.BLUE);
    		    	playVideo("http://www.fifm.cn/r/radio348.htm");
    		    }
    			break;
    		// People follows the same pattern.
    		case R.id.fmpeopleair:
    			isPlayPeople = !isPlayPeople?true:false;
    			if(isPlayPeople){
    				isPlayTraffic = isPlayMusic = isPlayCar = false;
    				fmPeopleAirLeft.setBackgroundResource(R.drawable.traffic_white);
    				fmPeopleAirRight.setBackgroundResource(R.drawable.traffic_white);    				
    		    	tvPeopleAirLeft.setTextColor(Color.BLUE);
    		    	tvPeopleAirRight.setTextColor(Color.BLUE);
    		    	playVideo("http://www.fifm.cn/r/radio2530.htm");
    		    }
    			break;

    		// Any other view gets only the reset above.
    		default:
    			break;
    		}    		
    	}
    };
    
   //播放FM后结束
   private void stopPlay(){
	   // Does nothing while no player is set.
	   if(player!=null)player.stopVideo();
   }

	/**
	 * 控件销毁
	 */
	@Override
	protected void onDestroy() {
		// The channel is destroyed before the engine that owns it. Catching IllegalStateException
		// lets super.onDestroy still run when the engine rejects either call.
		if (mMediaEngine != null) {
			try {
				mMediaEngine.channelDestroy(mChannelId);
				mMediaEngine.destroy();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		super.onDestroy();
	}
	/**
	 * 媒体事件销毁
	 */
	@Override
	public int onMediaEngineEvent(MediaEngineEvent evt) {
		// Only close events are examined, and the handler returns 0 for every event.
		if (evt.type.equals("close")) {
			Bundle data = new Bundle();
			data.putString("info", evt.code);
		}
		return 0;
	}

	/**
	 * 退出界面
	 */
	private boolean ActivityExit() {
		// Returns true only when the screen finishes. A fast repeat tap shows a toast and returns
		// false without finishing.
		boolean result = false;
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();
		} else {
			// The result code is the ordinal of loginstaus, so reordering that enum's constants
			// changes the codes the caller receives.
			setResult(mApp.loginstaus.ordinal());

			this.finish();
			result = true;
		}
		return result;
	}

	/**
	 * The back key is consumed here and never passed to super; all other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 监听回退键
		case KeyEvent.KEYCODE_BACK: {
			return ActivityExit();
		}
		}
		return super.onKeyDown(keyCode, event);
	}
}
