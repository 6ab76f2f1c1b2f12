/*
 * A full-screen video player screen that starts one media-engine channel from the URL passed in
 * the intent, alongside an ad banner and two news preview panels. onCreate builds the engine,
 * wires the panels and buttons, and starts a 15-second timer that closes the screen. Every way out
 * (back key, top or bottom bar, a panel click, the timer) sets isExit and calls finish, and all
 * but the bottom-bar main button also post the viewing time through totalTime. Engine errors reach
 * the error dialog through onMediaEngineEvent or onCreate, and the channel and engine are released
 * in onDestroy.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.HyGetDateList;
import com.valsavia.util.Player;
import com.cymevia.entry.HyInfoRelease;
import com.mining.media.MediaEngine;
import com.mining.media.MediaEngineEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZxActivityPlayVideo extends Activity implements MediaEngine.Callback     {  
	
	/**
	 * Licence constant placed inside the JSON string passed to MediaEngine.create in onCreate; the
	 * engine reports failure by returning 0.
	 */
	static final String mMmeKey = "data:application/octet-stream;base64,MEDIA_ENGINE_LICENCE_KEY";
    MediaEngine mMediaEngine = null;  
    /**
     * Id returned by channelCreate; values of 0 or below mean no channel was opened, and onDestroy
     * passes this same id to channelDestroy.
     */
    int mChannelId = 0;  
    static final int DIALOG_ID_ERROR = 1;
    int scrwdith=0;//屏幕宽
    int scrheight=0;//屏幕高
    private ZxApp mApp =null;//应用程序
    private Player player = null;
    LinearLayout vparea;//视频区顶层
    LinearLayout vphead;//视频顶层
    LinearLayout vpaddpt2;
    LinearLayout videofanhuibtn ;
    ImageView playarealeft;//屏幕横置时，左矫正
    ImageView playarearight;//屏幕横置时，右矫正
    private String mtitle;
    /**
     * intTime is stamped once in onCreate and exitTime at each totalTime call; their difference is
     * the viewing time that gets posted.
     */
    Time exitTime;
    Time  intTime;
    double lat = 0,lon = 0;
	
    /**
     * @see android.app.Activity#onCreate(Bundle)  
     */
    @SuppressLint("CutPasteId")
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_play_video);  
        mApp =  (ZxApp)this.getApplicationContext();
        // Start of the viewing time measured by totalTime; it must be set before any exit path can
        // run.
        intTime = new Time(); 
        intTime.setToNow();
         //高清广告   
        ImageButton addt1Button = (ImageButton)findViewById(R.id.moviegqgg);         
        // A non-empty configured banner image path wins; otherwise the default path is loaded,
        // both relative to serverUrl.
        if(!mApp.GaoQingImageURL.equals("")){
          HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(addt1Button);
          dlt.execute(mApp.serverUrl + mApp.GaoQingImageURL); 
        }
        else{
        	HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(addt1Button);
            dlt.execute(mApp.serverUrl + mApp.DefaultGaoQingImageURL);
        } 
        addt1Button.setOnClickListener(listenaddpt2);
        //搜索画图面积
        scrwdith = this.getResources().getDisplayMetrics().widthPixels;
        scrheight = this.getResources().getDisplayMetrics().heightPixels;
        // The play area width is rounded down to a multiple of 4: a 1081-pixel-wide screen gives
        // gglenght 270 and ggyulenght 1, so the landscape area becomes 1080 pixels wide.
        gglenght = scrwdith/4;
        ggyulenght = scrwdith%4;        
        vparea = (LinearLayout)findViewById(R.id.videoplayarea);
        vphead = (LinearLayout)findViewById(R.id.videoplayhead);
        vpaddpt2 = (LinearLayout)findViewById(R.id.videoplayaddpt2);
        videofanhuibtn = (LinearLayout)findViewById(R.id.videofanhuibtn);
        playarealeft = (ImageView)findViewById(R.id.playarealeft);
        playarearight = (ImageView)findViewById(R.id.playarearight);
        int currentOrient = this.getResources().getConfiguration().orientation;//屏幕状况
		// Portrait keeps the header, banner and back button and hides the two side images;
		// landscape hides the header, banner and back button and gives the play area the full
		// screen height.
		if( currentOrient==Configuration.ORIENTATION_PORTRAIT )//竖屏
		{
			playarealeft.setVisibility(View.GONE); 
            playarearight.setVisibility(View.GONE);
		}else if( currentOrient==Configuration.ORIENTATION_LANDSCAPE ){
            //设置矫正宽高
			Toast.makeText(getApplicationContext(), "视频加载中，请稍候……", Toast.LENGTH_SHORT).show();
			vphead.setVisibility(View.GONE);
			vparea.getLayoutParams().width = gglenght*4;
			vparea.getLayoutParams().height = scrheight;
			vpaddpt2.setVisibility(View.GONE);
			videofanhuibtn.setVisibility(View.GONE);
		}
		// The progress dialog opened here is stored in HttpConnDate.pBar and is closed only in
		// onDestroy.
		HttpConnDate.showProgressBar(this);
		isExit = false;
		Handler handler = new Handler();  
	    Runnable runnable = new Runnable() {  
	        @Override  
	        public void run() {  
	            //延时执行的代码
	        } 
	    };
	    handler.postDelayed(runnable, 1000);
        mMediaEngine = (MediaEngine) this.findViewById(R.id.media_engine);//获取MediaEngine控件
        int r = 0;
        // When create returns 0, the rest of onCreate is skipped: no channel, timer, panels or
        // button handlers are set up, and only the error dialog remains.
        r = mMediaEngine.create("{key:'" + mMmeKey + "'}");
        if (r == 0) { //试图创建失败
            Toast.makeText(this, "播放器初始化失败", Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putString("info", "invalid licence key");
            // showDialog routes to onCreateDialog with this bundle; its "info" string becomes the
            // message, and pressing ok finishes the activity.
            showDialog(DIALOG_ID_ERROR, bundle);
        }
        /*
         * 创建成功，则给mediaengine加回调和发送请求来播放视频
         */
        else {   
                // Registering this activity as the callback is what makes onMediaEngineEvent
                // receive the engine's "close" events.
                mMediaEngine.addCallback(this);//添加mediaengine的回调
                Bundle b = this.getIntent().getExtras();  
                // With no extras, no channel is created, but the result, timer, panels and buttons
                // below are still set up.
                if (b != null) { //获取数据成功
                    mtitle = b.getString("playmtitle");
                    String videoId = b.getString("VideoID");
                    lat = b.getDouble("latitude");
                    lon = b.getDouble("longitude");
                    TextView t = (TextView)findViewById(R.id.videoaddress); 
                    t.setText(b.getString("title"));
                    //设置字体样式
                    t.setTypeface(mApp.face);
                    Log.e("videoplay-------------", "videoId:"+ videoId);
                    String position = "stretch";
                    String jiter = "";
                    // Only the live-traffic title adds the istream thread and a 1000 jitter limit
                    // to the channel options.
                    if(mtitle.equals("直播交通"))
                    {
                    	jiter = " ,thread:\"istream\", jitter:{max:1000}";
                    }
                    // For videoId "abc" and a non-live title this yields
                    // {pic:{position:'stretch'},src:[{url:'abc'}],speaker:'true'}.
                    String jsonParams = "{pic:{position:'"+position+"'},"
                        		           +"src:["
                                               +"{"
                                                   +"url:'"+videoId+"'"
                                               +"}"
                        		           +"]"
                        		           + ",speaker:'" +"true"+"'"+jiter
                        		            +"}";
                    // A channel id of 0 or below is treated as a network failure and shows the
                    // error dialog, which closes the screen when dismissed.
                    mChannelId = mMediaEngine.channelCreate(this, jsonParams);
                    if(mChannelId <= 0){
                    	Toast.makeText(this, "网络不给力，再试一次吧", Toast.LENGTH_SHORT).show();
                    	Bundle bundle = new Bundle();
                    	bundle.putString("info", "play video failed, please check network"); 
                    	showDialog(DIALOG_ID_ERROR, bundle);
                    } 
                }//获取数据成功之后添加到播放器的播放然后开始播放
        Intent mIntent = new Intent();
        mIntent.putExtra("change01",String.valueOf(1000));
        // This result (code 0 with change01 "1000") stays in place for exits through SetVideoStop;
        // ActivityExitNotVec replaces the code later.
        this.setResult(0, mIntent);
        Handler handlera = new Handler();       	 
       	// This callback is never removed, so it fires 15 s after onCreate even if the activity has
       	// already been finished by back, a list click or the top bar. isExit is then already set,
       	// and it returns without finishing again or reporting totalTime a second time.
       	handlera.postDelayed(new Runnable() {  
 		   @Override  
 		   public void run() {  
 			   if(isExit)
 				   return;
 			   isExit = true;
 			   // mtitle stays null when the intent had no extras, so it is checked before
 			   // comparing.
 			   if(mtitle != null){
 	 	    	   if(mtitle.equals("看景点")){
 	 	    		   if(player != null)
 	 	    			   player.stopVideo();
 	 	    	   }
 	 	       }
 	    	   ActivityExitNotVec();
 		   } 
 	    	 }, 15000); 
       TextView txtjjfb2 = (TextView)findViewById(R.id.txtjjfb2video);
       txtjjfb2.setTypeface(mApp.face);
       TextView txtjjfb22 = (TextView)findViewById(R.id.txtjjfb22video);
       txtjjfb22.setTypeface(mApp.face);
       TextView txtjjfbtime2 = (TextView)findViewById(R.id.txtjjfbtime2video);
       txtjjfbtime2.setTypeface(mApp.face); 
       TextView txtjjfb1 = (TextView)findViewById(R.id.txtjjfb1video);
       txtjjfb1.setTypeface(mApp.face);
       TextView txtjjfb12 = (TextView)findViewById(R.id.txtjjfb12video);
       txtjjfb12.setTypeface(mApp.face);
       TextView txtjjfbtime1 = (TextView)findViewById(R.id.txtjjfbtime1video);
       txtjjfbtime1.setTypeface(mApp.face); 
       ImageButton imgbutmain1 = (ImageButton)findViewById(R.id.imgbutmain1video);
       ImageButton imgbutmain2 = (ImageButton)findViewById(R.id.imgbutmain2video);
       
       	// The two preview panels show the first item of lists cached in the application; those
       	// lists are refilled by handlerPoliceOnLineList and handlerMessageList below. An empty
       	// image path skips the download.
       	if(mApp.infoPoliceMainList!=null)
       	{
	        List<HyInfoRelease>  inforeleList = mApp.infoPoliceMainList;
	        if(inforeleList.size()>0) {      
	        	txtjjfb2.setText(inforeleList.get(0).getInfoTitle());
	        	txtjjfb22.setText(inforeleList.get(0).getInfoContent());
	        	txtjjfbtime2.setText(inforeleList.get(0).getCreateTime());
	        	if(!inforeleList.get(0).getInfoImage().equals(""))
		        { 
		          HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(imgbutmain2);
		          dlt.execute(mApp.jjURL + inforeleList.get(0).getInfoImage());  
		        }
	           }
	        }
       	
        if(mApp.infoReleMainList!=null)
       	{
        	List<HyInfoRelease>  inforeleList = mApp.infoReleMainList;
        	if(inforeleList.size()>0 ) {
        		txtjjfb1.setText(inforeleList.get(0).getInfoTitle());
	        	txtjjfb12.setText(inforeleList.get(0).getInfoContent());
	        	txtjjfbtime1.setText(inforeleList.get(0).getCreateTime());
	        	if(!inforeleList.get(0).getInfoImage().equals("")) 
		           {
		            HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(imgbutmain1);
		            dlt.execute(mApp.jjURL + inforeleList.get(0).getInfoImage());
		           }
	        	}
        	}
        
        //顶部首页、视频控制
        WJTopControl wjTopControl= (WJTopControl)findViewById(R.id.videotopview);
          // The top back button goes through SetVideoStop, which posts the viewing time and
          // finishes.
          wjTopControl.setTopBackClick(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				SetVideoStop();
  			}
  		});  
        //底部首页、个人中心    
        WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.videobotview);        //底部首页个人中心点击绑定
        wjBottomControl.setmainClick(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// The main screen is started before this one finishes, so the user lands on it
  				// rather than on the previous screen.
  				startActivity(new Intent(getApplicationContext(), HyMain.class));
  				SetVideoStop();
  			}
  		});
        wjBottomControl.setPersonalClick(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				   // An empty userphone is treated as not logged in and leads to the login screen;
  				   // this screen stays open either way.
  				   if (mApp.userphone.equals("")) {  
  	                   startActivity(new Intent(getApplicationContext(), Login.class));
  	               }  
  	               else {  
  	            	 startActivity(new Intent(getApplicationContext(), ActivityPersonalCenter.class));  
  	               }  
  			}
  		});   
        //最新交管发布，点击事件
        LinearLayout pliceOnLine =(LinearLayout)findViewById(R.id.mainlinear2video);
        pliceOnLine.setOnClickListener(pliceOnLineClick);
        //交管发布点击事件
        LinearLayout mainlinear1 =(LinearLayout)findViewById(R.id.mainlinear1video);
        mainlinear1.setOnClickListener(messageClick);
        }//创建成功        
    }//function end
    
	/**
	 * Sets isExit first so that the pending 15-second timer returns without exiting again. No
	 * setResult call is made here, so the result from onCreate is what the caller receives.
	 */
	private void SetVideoStop()
	{
	   isExit = true;
	   if(mtitle.equals("看景点")){
		   if(player != null)
			   player.stopVideo();
	   }
	   totalTime();
	   finish();	
	}
	
	
	@Override  
	public void onStart() {  
	          super.onStart();  
	     
	}
			 	
    //活动最终销毁 
   @Override  		 
   public void onDestroy()   {   
	   	  //视频加载提示框销毁     
		   if(HttpConnDate.pBar!=null) //关闭进度条    
		        HttpConnDate.pBar.cancel();  
		   // The channel is destroyed before the engine that owns it. An IllegalStateException
		   // from either is caught so that super.onDestroy still runs.
		   if (mMediaEngine != null){//mediaengine的销毁
           try{  
                mMediaEngine.channelDestroy(mChannelId);  
                 mMediaEngine.destroy();  
          } catch (IllegalStateException e){  
                  e.printStackTrace();  
           }//close try catch  
           }//close if 
           super.onDestroy();  
       }//close destroy   
   
	 //mediaengine的回调
   	@Override  		 
   	public int  onMediaEngineEvent(MediaEngineEvent evt)    
   	{  
           // Only "close" events are acted on: the event code becomes the error dialog's message,
           // and pressing ok finishes the activity.
           if(evt.type.equals("close")){
                  Bundle bundle = new Bundle();
                  bundle.putString("info", evt.code);
                  showDialog(DIALOG_ID_ERROR, bundle);
            }
           // The same value, 0, is returned for every event type.
           return 0;
   	}	
       
    @Override  
    public Dialog  onCreateDialog(int id, Bundle bundle){  
        AlertDialog alert = null;
        // Only DIALOG_ID_ERROR builds a dialog; any other id returns null. The dialog cannot be
        // cancelled, so ok, which finishes, is the only way out.
        switch(id){
        case DIALOG_ID_ERROR:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Error")  
                .setMessage(bundle.getString("info"))  
                .setCancelable(false)  
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {  
                	public void onClick(DialogInterface dialog, int id) {  
                		finish();  
               }  
                });  
               alert = builder.create();  
                break;  
        } 
        return alert; 
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {   
        super.onConfigurationChanged(newConfig);   
    }    
  
    @Override
	protected void onPause() { 
    	  // Stops the separate player only for the "看景点" title when one exists; the media-engine
    	  // channel keeps running until onDestroy.
    	  if(mtitle != null){
	    	   if(mtitle.equals("看景点")){
	    		   if(player != null)
	    			   player.stopVideo();
	    	   }
    	   }
		super.onPause();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
		}	
    //数据定义
	 /***
	  * ********************************************************************************************************* 
	   * 变量定义区
	* *********************************************************************************************************
	    */	
		int gglenght = 0;//广告宽度
		int ggyulenght = 0;//广告余数
		/**
		 * Shared by the 15-second timer and every exit path, so that only the first of them
		 * finishes the activity and posts the viewing time.
		 */
		boolean isExit;
	 	//按钮监听
	    View.OnClickListener messageClick = new View.OnClickListener() {
		    	@Override 
		 		public void onClick(View v) {
		 			// Requests page 1 with 10 items from SoftMessageList.aspx, using the app
		 			// session; the reply goes to handlerMessageList.
		 			String strURI = HttpConnectionUtils.getUrlFromResources(ZxActivityPlayVideo.this, R.string.jjurl, "SoftMessageList.aspx");
		 			String notify = "{\"iPage\":1,\"iAPageCount\":10}";
                     ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                      params.add(new BasicNameValuePair("Notify",notify));
                      new HttpConnectionUtils(handlerMessageList).post(strURI, params,mApp.session);
	 			}
	 		};
        //接收异步任务结果
	       private Handler handlerMessageList = new HttpHandler(this) {
			@Override
		  	        protected void succeed(String result) {
		       				super.succeed(result);
		       				// The parsed list replaces the cache that feeds the first preview
		       				// panel in onCreate. Only a non-empty list opens the list screen and
		       				// closes this one.
		       				mApp.infoReleMainList = HyGetDateList.getInfoRelease(result);
		       				if(mApp.infoReleMainList!=null&&mApp.infoReleMainList.size()>0){
		       					Intent info = new Intent(getApplicationContext(), HyInfoReleList.class);
		       					// keyNumber "0" selects the message list in HyInfoReleList, and
		       					// "1" selects the police list opened below.
		       					info.putExtra("keyNumber","0");
		       				startActivity(info);
		       						ActivityExitNotVec(); 
		       				}
		       				else
		       					Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧", Toast.LENGTH_SHORT).show();
		       			}

			
			@Override
		  	        protected void failed(String result) {
		           			super.succeed(result);
		           			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT).show();   
		            }
	     };
	     View.OnClickListener pliceOnLineClick = new View.OnClickListener() {
		    @Override
		 		public void onClick(View v) {
		 			String strURI = HttpConnectionUtils.getUrlFromResources(ZxActivityPlayVideo.this, R.string.jjurl, "SoftPoliceOnlineList.aspx");
		 			String notify = "{\"iPage\":1,\"iAPageCount\":10}";
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("Notify",notify));
                    new HttpConnectionUtils(handlerPoliceOnLineList).post(strURI,params,mApp.session);
                  	
                   }
	     };
	     private Handler handlerPoliceOnLineList = new HttpHandler(this) {
		    @Override
	  	        protected void succeed(String result) {
				super.succeed(result);
				// Same flow as handlerMessageList, but it fills infoPoliceMainList, which feeds
				// the second preview panel.
				mApp.infoPoliceMainList = HyGetDateList.getInfoRelease(result);
				if(mApp.infoPoliceMainList!=null&&mApp.infoPoliceMainList.size()>0){
				 Intent info01 = new Intent(getApplicationContext(), HyInfoReleList.class);
				 info01.putExtra("keyNumber", "1");
				 startActivity(info01);
				ActivityExitNotVec(); 
				}
				else
				    Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧", Toast.LENGTH_SHORT).show();
				}
		
		@Override
	  	        protected void failed(String result) {
	       			super.succeed(result);
	       			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT).show();   
	        }
          };  
          /***
           * ****************************高清影像广告点击***********
           */
          View.OnClickListener listenaddpt2 = new View.OnClickListener() {
  	    	@Override
  	 		    public void onClick(View v) {    	
  	    		//统计广告高清点击事件
    	    	String notify = "{\"Behavior\":\"7\",\"Key\":\"GaoQing\",\"VideoId\":\"\"}";
    	    	// Logs the banner click as behaviour 7 with key GaoQing before opening the link.
    	    	HttpConnDate.setUserInfoDate(mApp.serverUrl + "SoftStatistical.aspx", mApp.session, notify);       	        	
  	        	Uri u =null;
  	        	// Opens the configured link when it is non-empty and the default link otherwise,
  	        	// in whatever app handles ACTION_VIEW for that URI.
  	        	if(!mApp.GaoQingLingURL.equals("")){
  	        		u = Uri.parse(mApp.GaoQingLingURL);
  	        	}
  	        	else{
  	        	u = Uri.parse(mApp.DefaultGaoQingLingURL);
  	        	}
  	        	Intent it = new Intent(Intent.ACTION_VIEW, u);  
  	        	startActivity(it); 
  	 		   }
  	     };   
         /**
	      *  判断是否退出活动
	     * @return 是否退出活动
		  */
		private boolean ActivityExit()
	    {
			 boolean flag=false;
	 		 // A rapid repeat press only shows a toast and returns false without closing.
	 		 // Otherwise the activity exits and true is returned.
	 		 if (DensityUtil.Utils.isFastDoubleClick()) {
	 		 
	           Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
	           return flag;
	           } 
	 		 else
	 		{
	 			 //活动销毁
	 			 ActivityExitNotVec(); 
	 			 flag=true;
	 		}   
	         return flag;   
		 }
		//不用点击直接退出销毁活动
	    private void ActivityExitNotVec()
	    {
	    	    // isExit is set before finish so that the timer skips its run. totalTime still
	    	    // executes after finish, because finish only schedules the close.
	    	    isExit = true;
	    	    // Replaces the result code from onCreate with the ordinal of the app's login
	    	    // state.
	    	    setResult(mApp.loginstaus.ordinal());
	    		finish();
	    		totalTime();
		}
  //继承onKeyDown事件
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){   	
 	   // The back key is routed through ActivityExit, and its return value tells whether the press
 	   // finished the screen.
 	   if (keyCode==KeyEvent.KEYCODE_BACK){  		 
 		   return ActivityExit();
 	   }else{ 		
 	   return super.onKeyDown(keyCode, event);   	
 	   }   
 }
	//总共用户时长
	private void totalTime() {
		// Each call stamps a new exitTime and posts one statistics record, so every exit path that
		// calls it sends one report.
		exitTime = new Time();
		exitTime.setToNow();
				if (exitTime.minute > intTime.minute) {
					// Seconds come from the difference in milliseconds: entering at 10:00:05 and
					// leaving at 10:02:35 gives 150000 / 1000 = 150. The record is tagged with
					// mApp.videoId rather than the VideoID extra.
					int t = (int) ((exitTime.toMillis(false) - intTime.toMillis(false)) / 1000);
					String Notify = "{\"Behavior\":\"7\",\"Times\":\""
							+ t + "\",\"VideoId\":\"" + mApp.videoId + "\"}";
					HttpConnDate
							.setUserInfoDate(mApp.serverUrl
									+ "SoftStatistical.aspx", mApp.session,
									Notify);
				} else {
					int t = (int) ((exitTime.toMillis(false) - intTime.toMillis(false)) / 1000);
					String Notify = "{\"Behavior\":\"7\",\"Times\":\""
							+ t + "\",\"VideoId\":\"" + mApp.videoId + "\"}";
					HttpConnDate
							.setUserInfoDate(mApp.serverUrl
									+ "SoftStatistical.aspx", mApp.session,
									Notify);

				}

			
		}
}//class end
