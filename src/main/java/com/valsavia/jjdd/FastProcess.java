/*
 * Shows a screen of five buttons, each opening YYXieYi with a fixed content string resource, plus
 * an image button that works like a banner and top and bottom navigation bars. The banner image is
 * downloaded only when the application object holds an image URL. A tap on the banner first posts
 * a usage record to the server, then opens the stored link in the browser if there is one. The
 * back key is routed through ActivityExit, which ignores rapid repeats and otherwise returns the
 * login status as the result code.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;

//快速处理模块
public class FastProcess extends Activity {

	/**
	 * Shared application object, read for the banner image and link URLs, the server URL, the
	 * session, the user phone and the login status.
	 */
	public ZxApp mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request just above must come before setContentView, because Android rejects
		// window features requested after content is set.
		setContentView(R.layout.activity_officeprocess_fastprocess);
		mApp = (ZxApp)getApplicationContext();
		Button butfastproc1 = (Button)findViewById(R.id.butfastproc1);
		butfastproc1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All five buttons build the same kind of intent: viewType "1", the pressed
				// button's own text as title, and a different string resource as content.
				Intent webcarintent = new Intent(FastProcess.this.getApplicationContext(), YYXieYi.class);
	    		webcarintent.putExtra("viewType","1");
				webcarintent.putExtra("title",((Button)v).getText().toString());
				webcarintent.putExtra("content",FastProcess.this.getResources().getString(R.string.fastprocessing1));
	    		startActivity(webcarintent);	
			}
		});
		Button butfastproc2 = (Button)findViewById(R.id.butfastproc2);
		butfastproc2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(FastProcess.this.getApplicationContext(), YYXieYi.class);
	    		webcarintent.putExtra("viewType","1");
				// Unlike the other buttons, the title here is a fixed two-line string with an
				// embedded line break, not the button text.
				webcarintent.putExtra("title","乌鲁木齐市机动车轻微道路\n交通事故快速处理示意流程");
				webcarintent.putExtra("content",FastProcess.this.getResources().getString(R.string.fastprocessing5));
	    		startActivity(webcarintent);	
			}
		});
		Button butfastproc3 = (Button)findViewById(R.id.butfastproc3);
		butfastproc3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(FastProcess.this.getApplicationContext(), YYXieYi.class);
	    		webcarintent.putExtra("viewType","1");
				webcarintent.putExtra("title",((Button)v).getText().toString());
				webcarintent.putExtra("content",FastProcess.this.getResources().getString(R.string.fastprocessing2));
	    		startActivity(webcarintent);	
			}
		});
		Button butfastproc4 = (Button)findViewById(R.id.butfastproc4);
		butfastproc4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(FastProcess.this.getApplicationContext(), YYXieYi.class);
	    		webcarintent.putExtra("viewType","1");
				webcarintent.putExtra("title",((Button)v).getText().toString());
				webcarintent.putExtra("content",FastProcess.this.getResources().getString(R.string.fastprocessing3));
	    		startActivity(webcarintent);	
			}
		});
		Button butfastproc5 = (Button)findViewById(R.id.butfastproc5);
		butfastproc5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(FastProcess.this.getApplicationContext(), YYXieYi.class);
	    		webcarintent.putExtra("viewType","1");
				webcarintent.putExtra("title",((Button)v).getText().toString());
				webcarintent.putExtra("content",FastProcess.this.getResources().getString(R.string.fastprocessing4));
	    		startActivity(webcarintent);	
			}
		});
		ImageButton fastproguanggao = (ImageButton)findViewById(R.id.fastproguanggao);
		// With an empty image URL no download starts and the button keeps whatever image the
		// layout gives it.
		if(!mApp.PoliceImageURL.equals("")){
    		HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(fastproguanggao);
    		dlt.execute(mApp.PoliceImageURL);
    	}
		fastproguanggao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The usage record is posted before the link is checked, so a tap is counted even
				// when there is no link to open.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"OfficeProcess\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(mApp.serverUrl + "SoftStatistical.aspx", mApp.session,notify);
				if(mApp.PoliceLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.PoliceLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW,urigg);
				//切换到浏览器打开链接
				startActivity(it);
			}
		});
		//顶部
    	WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.fastprotopview);
    	wjTopControl.setTopBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FastProcess.this.finish();
			}
		});
    	//底部
    	WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.fastprobotview);
		wjBottomControl.setmainClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main screen and finishes this one, so it is not left on the back
				// stack.
				Intent mainInte = new Intent(getApplicationContext(), HyMain.class);
		    	startActivity(mainInte);
		    	FastProcess.this.finish();
			}
		});
	   	wjBottomControl.setPersonalClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty user phone is treated as not logged in and leads to the login screen
				// instead of the personal centre.
				if (mApp.userphone.equals("")) {
					Intent logIntent = new Intent(getApplicationContext(),Login.class);
					startActivity(logIntent);
				}else {
					Intent gerenIntent = new Intent(getApplicationContext(),ActivityPersonalCenter.class);
					startActivity(gerenIntent);
				}	
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass; no request code is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 退出整个activity
	 * @return
	 */
	private boolean ActivityExit(){
		Boolean flagBack = false;
		// A second press that isDoubleClick reports as too fast only shows a toast and returns
		// false, so the screen stays open.
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(),  "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
		}else {	    			   		
			//整个页面的返回结果
			setResult(mApp.loginstaus.ordinal());
			// The result code is the ordinal of the current login status, set just before
			// finishing so the caller receives it.
			finish();    			
			flagBack = true;
		}	
		return flagBack;
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event){
	    	boolean bReturn = false;
	    	switch (keyCode) {  
		        case KeyEvent.KEYCODE_BACK: //返回键
		        	// The back key never reaches super.onKeyDown; true is returned only when
		        	// ActivityExit actually finished the screen.
		        	if (ActivityExit())
		        	{
		        		bReturn = true;
		        	}		        	
		            break;		            
		        default:
		        	bReturn = super.onKeyDown(keyCode, event);
		            break;
	    	}
	    	
	    	return bReturn;
	    	
	    }

}
