/*
 * Shows a guide screen whose buttons each open YYXieYi with text from a string resource, plus an
 * ad image that records a click statistic and may open an external link. Every guide button sends
 * the same three extras (viewtype "1", a title and the content text) and starts YYXieYi with
 * request code 1. The shared ZxApp instance supplies the typeface, ad URLs, server URL and
 * session. Its login status becomes the result code when the back key closes the screen.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;

@SuppressLint("HandlerLeak") public class ProcessingGuide extends Activity {
	/**
	 * Set from the application context in onCreate. Every listener below reads shared settings
	 * through it, so it must be assigned before any of them is attached.
	 */
	public ZxApp mApp ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不需要标题栏  
        setContentView(R.layout.old_activity_text_processingguide);
        mApp = (ZxApp) getApplicationContext();
        TextView txtproguijj1 =(TextView)findViewById(R.id.txtproguijj1);
        // Both header labels take the typeface held on the application object.
        txtproguijj1.setTypeface(mApp.face);
        TextView txtproguijj2 =(TextView)findViewById(R.id.txtproguijj2);
        txtproguijj2.setTypeface(mApp.face);
        
        Button butproguimode =(Button)findViewById(R.id.butproguimode);
        butproguimode.setOnClickListener(new View.OnClickListener() {
  			  public void onClick(View v) {
  				Intent webcarintent = new Intent(getApplicationContext(),YYXieYi.class); 
  				webcarintent.putExtra("viewtype", "1");
  				// The title is the clicked button's own label, so changing the button text in the
  				// layout changes the heading YYXieYi receives.
  				webcarintent.putExtra("title", ((Button)v).getText().toString());
  				webcarintent.putExtra("content", getResources().getString(R.string.progui1));
  	    		ProcessingGuide.this.startActivityForResult(webcarintent, 1); 
  			  }
  			  
  			});
        Button butproguidate =(Button)findViewById(R.id.butproguidate);
        butproguidate.setOnClickListener(new View.OnClickListener() {
  			  public void onClick(View v) {
  				Intent webcarintent = new Intent(getApplicationContext(),YYXieYi.class); 
  				webcarintent.putExtra("viewtype", "1");
  				webcarintent.putExtra("title", ((Button)v).getText().toString());
  				webcarintent.putExtra("content", getResources().getString(R.string.progui2));
  	    		ProcessingGuide.this.startActivityForResult(webcarintent, 1); 
  			  }
  			  
  			});
        Button butproguiserpoi =(Button)findViewById(R.id.butproguiserpoi);
        butproguiserpoi.setOnClickListener(new View.OnClickListener() {
  			  public void onClick(View v) {
  				Intent webcarintent = new Intent(getApplicationContext(),YYXieYi.class); 
  				webcarintent.putExtra("viewtype", "1");
  				webcarintent.putExtra("title", ((Button)v).getText().toString());
  				webcarintent.putExtra("content", getResources().getString(R.string.fastprocessing1));
  	    		ProcessingGuide.this.startActivityForResult(webcarintent, 1); 
  			  }
  			  
  			});
        Button butproguiguide =(Button)findViewById(R.id.butproguiguide);
        butproguiguide.setOnClickListener(new View.OnClickListener() {
  			  public void onClick(View v) {
  				Intent webcarintent = new Intent(getApplicationContext(),YYXieYi.class); 
  				webcarintent.putExtra("viewtype", "1");
  				// Unlike the other buttons, this title is a fixed literal rather than the button's
  				// label.
  				webcarintent.putExtra("title", "乌鲁木齐市交通事故快速处理指南");
  				webcarintent.putExtra("content", getResources().getString(R.string.progui3));
  	    		ProcessingGuide.this.startActivityForResult(webcarintent, 1); 
  			  }
  			  
  			});
        Button butproguichuli =(Button)findViewById(R.id.butproguichuli);
        butproguichuli.setOnClickListener(new View.OnClickListener() {
  			  public void onClick(View v) {
  				Intent webcarintent = new Intent(getApplicationContext(),YYXieYi.class); 
  				webcarintent.putExtra("viewtype", "1");
  				webcarintent.putExtra("title", ((Button)v).getText().toString());
  				webcarintent.putExtra("content", getResources().getString(R.string.fastprocessing2));
  	    		ProcessingGuide.this.startActivityForResult(webcarintent, 1); 
  			  }
  			  
  			});
                         
        //广告
        ImageButton proguiguanggao = (ImageButton) findViewById(R.id.proguiguanggao);
        // An empty URL skips the download and leaves the layout's own image. The click listener
        // below is attached either way.
        if(!mApp.PoliceImageURL.equals("")){
        	HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(proguiguanggao);
		   	   dlt.execute(mApp.PoliceImageURL);
        }
		   	proguiguanggao.setOnClickListener(new View.OnClickListener() {
  			  public void onClick(View v) {
  				//行为记录
  				String notify = "{\"Behavior\":\"7\",\"Key\":\"OfficeProcess\",\"VideoId\":\"\"}";
  				// The statistic is posted before the link check, so a click is recorded even when
  				// no link is configured.
  				HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx",mApp.session,notify);
  				
  				// With no link, a click only records the statistic and opens nothing.
  				if(mApp.PoliceLingURL.equals("")){
  					return;
  				}
  				Uri urigg = Uri.parse(mApp.PoliceLingURL);  
  				Intent it = new Intent(Intent.ACTION_VIEW, urigg);
  				startActivity(it); 
  			  }
  			  
  			});
    }
    
 // 监听返回键
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			// Back is never passed to the superclass. Whether the press counts as handled is
 			// decided by ActivityExit.
 			return ActivityExit();
 		}
 		return super.onKeyDown(keyCode, event);
 	}
 	
 	private boolean ActivityExit() {
 		// When isFastDoubleClick judges this press too close to the previous one, the method only
 		// shows a toast and returns false, reporting the key as unhandled without finishing.
 		if (DensityUtil.Utils.isFastDoubleClick()) {
 			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
 		} else {
 			// The enum's ordinal is the result code, so the caller must map it back using the same
 			// constant order. Reordering the enum constants changes the codes.
 			setResult(mApp.loginstaus.ordinal());
 			this.finish();
 			return true;
 		}
 		
 		return false;
 	}
}
