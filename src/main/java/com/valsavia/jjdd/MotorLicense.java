/*
 * Shows a menu of fourteen buttons, each opening YYXieYi with the button's label as the title and
 * a matching string resource as the content. An image button loads its picture from
 * mApp.WebCarImageURL; a tap on it reports a statistics record to the server and then opens
 * mApp.WebCarLingURL in whatever app handles the URI. The top bar's back control finishes the
 * screen. The bottom bar goes to HyMain or to Login / ActivityPersonalCenter depending on whether
 * a user phone is stored. The back key leaves through a double-click guard that sets the login
 * status as the result code.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;

@SuppressLint("HandlerLeak")
public class MotorLicense extends Activity {
	
	/**
	 * Application object holding the shared state read here (image and link URLs, server URL,
	 * session, user phone, login status); it is null until onCreate assigns it.
	 */
	public ZxApp mApp;
	
	/**
	 * One listener shared by all fourteen menu buttons; it picks the content string by the clicked
	 * view's id.
	 */
	View.OnClickListener listen = new View.OnClickListener() {
        
        public void onClick(View v) {
            // The cast holds only because this listener is attached solely to the Button views in
            // onCreate.
            Button but = (Button)v;
            
            String nextActivityContent = "";
            switch (but.getId()) {
            case R.id.butmot1:
            	nextActivityContent = getStrById(R.string.strmot1);
				break;
            case R.id.butmot2:
            	nextActivityContent = getStrById(R.string.strmot2);
				break;
            case R.id.butmot3:
            	nextActivityContent = getStrById(R.string.strmot3);
				break;
            case R.id.butmot4:
            	nextActivityContent = getStrById(R.string.strmot4);
				break;
            case R.id.butmot5:
            	nextActivityContent = getStrById(R.string.strmot5);
				break;
            case R.id.butmot6:
            	nextActivityContent = getStrById(R.string.strmot6);
				break;
            case R.id.butmot7:
            	nextActivityContent = getStrById(R.string.strmot7);
				break;
            case R.id.butmot8:
            	nextActivityContent = getStrById(R.string.strmot8);
				break;
            case R.id.butmot9:
            	nextActivityContent = getStrById(R.string.strmot9);
				break;
            case R.id.butmot10:
            	nextActivityContent = getStrById(R.string.strmot10);
				break;
            case R.id.butmot11:
            	nextActivityContent = getStrById(R.string.strmot11);
				break;
            case R.id.butmot12:
            	nextActivityContent = getStrById(R.string.strmot12);
				break;
            case R.id.butmot13:
            	nextActivityContent = getStrById(R.string.strmot13);
				break;
            case R.id.butmot14:
            	nextActivityContent = getStrById(R.string.strmot14);
				break;
			// An unmatched id leaves the content as "" but still opens YYXieYi.
			default:
				break;
			}
           
            
            // For example, tapping butmot3 sends viewType "0", the button's visible text as title
            // and the text of R.string.strmot3 as content.
            Intent traIntent = new Intent(getApplicationContext(),
					YYXieYi.class);
            traIntent.putExtra("viewType", "0");
            
            traIntent.putExtra("title", but.getText().toString());
            traIntent.putExtra("content", nextActivityContent);
			// Request code 1; onActivityResult only forwards to super, so the returned result is
			// not otherwise used.
			startActivityForResult(traIntent, 1);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weboffice_motorlicense);
		
		// The application class must be ZxApp, or this cast throws ClassCastException.
		mApp = (ZxApp) getApplicationContext();
		
		ImageButton motorguanggao = (ImageButton)findViewById(R.id.motorguanggao);
		
		// With an empty URL no download starts, and the button keeps the image set by the layout.
		if (!mApp.WebCarImageURL.equals("")) {
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(
					motorguanggao);
			dlt.execute(mApp.WebCarImageURL);
			}
		
		motorguanggao.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// JSON record with Behavior "7" and Key "WebCar", passed with the session to the
				// statistics page.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"WebCar\",\"VideoId\":\"\"}";
				// The record is sent before the link check, so it goes out even when no link URL
				// is set.
				HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx", mApp.session, notify);
				   if(mApp.WebCarLingURL.equals("")){
				   	return;
				   }
				   // ACTION_VIEW lets the system choose which installed app opens the link.
				   Uri urigg = Uri.parse(mApp.WebCarLingURL);
				   Intent it = new Intent(Intent.ACTION_VIEW, urigg);
				   startActivity(it);

			}});
		
		Button butmot1 = (Button)findViewById(R.id.butmot1);
		butmot1.setOnClickListener(listen);
		Button butmot2 = (Button)findViewById(R.id.butmot2);
		butmot2.setOnClickListener(listen);
		Button butmot3 = (Button)findViewById(R.id.butmot3);
		butmot3.setOnClickListener(listen);
		Button butmot4 = (Button)findViewById(R.id.butmot4);
		butmot4.setOnClickListener(listen);
		Button butmot5 = (Button)findViewById(R.id.butmot5);
		butmot5.setOnClickListener(listen);
		Button butmot6 = (Button)findViewById(R.id.butmot6);
		butmot6.setOnClickListener(listen);
		Button butmot7 = (Button)findViewById(R.id.butmot7);
		butmot7.setOnClickListener(listen);
		Button butmot8 = (Button)findViewById(R.id.butmot8);
		butmot8.setOnClickListener(listen);
		Button butmot9 = (Button)findViewById(R.id.butmot9);
		butmot9.setOnClickListener(listen);
		Button butmot10 = (Button)findViewById(R.id.butmot10);
		butmot10.setOnClickListener(listen);
		Button butmot11 = (Button)findViewById(R.id.butmot11);
		butmot11.setOnClickListener(listen);
		Button butmot12 = (Button)findViewById(R.id.butmot12);
		butmot12.setOnClickListener(listen);
		Button butmot13 = (Button)findViewById(R.id.butmot13);
		butmot13.setOnClickListener(listen);
		Button butmot14 = (Button)findViewById(R.id.butmot14);
		butmot14.setOnClickListener(listen);
		

		 // This path calls finish without setResult, so the caller receives RESULT_CANCELED rather
		 // than the login-status code the back key sets.
		 WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.motorlicensetopview);
		 wjTopControl.setTopBackClick(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				MotorLicense.this.finish();
			}});
		
		 WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.motorlicensebottomview);
		 wjBottomControl.setmainClick(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Finishing after starting HyMain removes this screen from the back stack.
				startActivity(new Intent(getApplicationContext(), HyMain.class));
				finish();
			}});
		 
    	wjBottomControl.setPersonalClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// An empty stored phone means no one is logged in, so Login opens; otherwise the
				// personal center opens. In both cases this screen stays open.
				if (mApp.userphone.equals(""))
				startActivity(new Intent(getApplicationContext(), Login.class));
				else
			    startActivity(new Intent(getApplicationContext(),
						ActivityPersonalCenter.class));

			}
    	});
	}
	private String getStrById(int id)
	{
		return getResources().getString(id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns true only when it actually finished the activity; a rejected fast double click shows
	 * a short toast and returns false.
	 */
	private boolean ActivityExit()
	{
		boolean bHandled = false;

		if (DensityUtil.Utils.isFastDoubleClick()) {

			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT)
					.show();
		} else {

			// The result code is the ordinal of the current login-status enum value, so the
			// activity that launched this one can read the login state.
			setResult(mApp.loginstaus.ordinal());
			
			finish();
			bHandled = true;
		}
		return bHandled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		// The back key leaves through ActivityExit, which guards against fast double clicks
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ActivityExit();
		}
		// bHandled is never set to true, so every key other than back goes to super.onKeyDown.
		return bHandled ? bHandled : super.onKeyDown(keyCode, event);
	}
}
