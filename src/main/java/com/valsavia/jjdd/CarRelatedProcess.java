/*
 * Screen listing eight car-related procedures above an optional advert banner. The banner image is
 * downloaded asynchronously only when an image URL is set. Each tap logs a statistics event to the
 * server, then opens the link URL in a viewer if one is set. All procedure buttons share one
 * listener that maps the button id to a string resource and opens YYXieYi with the button text as
 * title and that string as content. The bottom bar goes home, or to login or the personal center
 * depending on whether a phone number is stored. The back key finishes with the login status as
 * the result code.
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
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;

@SuppressLint("HandlerLeak")
public class CarRelatedProcess extends Activity {
    // 自定义对象
    public ZxApp mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weboffice_carrelatedprocess);
        // Shared state supplying the advert URLs, server URL, session, phone number and login
        // status.
        mApp = (ZxApp)getApplicationContext();
        // 广告
        ImageButton trafficguanggao = (ImageButton)findViewById(R.id.trafficguanggao);
        // An empty image URL skips the download, leaving the button as laid out.
        if (!mApp.WebCarImageURL.equals(""))
        {
            // 异步加载图片
            HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(trafficguanggao);
            dlt.execute(mApp.WebCarImageURL);
        }
        trafficguanggao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// 广告点击
                HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx", mApp.session,"{\"Behavior\":\"7\",\"Key\":\"WebCar\",\"VideoId\":\"\"}");
                if(mApp.WebCarLingURL.equals("")){
                	return;
                }
                // Opens the link through ACTION_VIEW, so whichever app handles that URI shows it.
                Uri urigg = Uri.parse(mApp.WebCarLingURL);
                Intent it = new Intent(Intent.ACTION_VIEW, urigg);
                startActivity(it);
            }
        });
        // 流程说明
        Button buttra1 = (Button)findViewById(R.id.buttra1);
        Button buttra2 = (Button)findViewById(R.id.buttra2);
        Button buttra3 = (Button)findViewById(R.id.buttra3);
        Button buttra4 = (Button)findViewById(R.id.buttra4);
        Button buttra5 = (Button)findViewById(R.id.buttra5);
        Button buttra6 = (Button)findViewById(R.id.buttra6);
        Button buttra7 = (Button)findViewById(R.id.buttra7);
        Button buttra8 = (Button)findViewById(R.id.buttra8);
        buttra1.setOnClickListener(listen);
        buttra2.setOnClickListener(listen);
        buttra3.setOnClickListener(listen);
        buttra4.setOnClickListener(listen);
        buttra5.setOnClickListener(listen);
        buttra6.setOnClickListener(listen);
        buttra7.setOnClickListener(listen);
        buttra8.setOnClickListener(listen);

        // 顶部
        WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.carrelatedtopview);
        wjTopControl.setTopBackClick(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	finish();
            }
        });
        // 底部
        WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.carrelatedbottomview);
        wjBottomControl.setmainClick(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Intent hymain = new Intent(getApplicationContext(), HyMain.class);
                startActivity(hymain);
                finish();
            }
        });
        wjBottomControl.setPersonalClick(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // An empty phone number is treated as not logged in.
                if (mApp.userphone.equals(""))
                {
                    // 登录界面
                    Intent login = new Intent(getApplicationContext(), Login.class);
                    startActivity(login);
                }
                else
                {
                    // 个人中心
                    Intent pmember = new Intent(getApplicationContext(), ActivityPersonalCenter.class);
                    startActivity(pmember);
                }
            }
        });
	}
	private String getStrById(int id){
		return getResources().getString(id);
	}
	/**
	 * One listener for all eight buttons; it branches on the clicked view's id.
	 */
	View.OnClickListener listen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays empty for any id not listed below, so the next screen would get empty content.
            String trxtstr="";
            // The cast holds because this listener is attached only to the eight Buttons above.
            Button but = (Button)v;
            switch(but.getId()){
                case R.id.buttra1:
                	trxtstr = getStrById(R.string.strtra1);
                    break;
                case R.id.buttra2:
                	trxtstr = getStrById(R.string.strtra2);
                    break;
                case R.id.buttra3:
                	trxtstr = getStrById(R.string.strtra3);
                    break;
                case R.id.buttra4:
                	trxtstr = getStrById(R.string.strtra4);
                    break;
                case R.id.buttra5:
                	trxtstr = getStrById(R.string.strtra5);
                    break;
                case R.id.buttra6:
                	trxtstr = getStrById(R.string.strtra6);
                    break;
                case R.id.buttra7:
                	trxtstr = getStrById(R.string.strtra7);
                    break;
                case R.id.buttra8:
                	trxtstr = getStrById(R.string.strtra8);
                    break;
            }
            Intent traIntent = new Intent(getApplicationContext(),YYXieYi.class);
            traIntent.putExtra("viewType", "0");
            // The button's own label becomes the title, so the title always matches what was
            // tapped.
            traIntent.putExtra("title", but.getText().toString());
            traIntent.putExtra("content",trxtstr);
            // Request code 1; onActivityResult below only defers to the superclass, so the result
            // changes nothing here.
            startActivityForResult(traIntent,1);
        }
    };
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
    // 返回事件
   	private boolean ActivityExit() {
           boolean isExit=false;
           if(!DensityUtil.Utils.isFastDoubleClick()){
        	   // The ordinal of the current login status becomes the result code, so the starting
        	   // activity receives the login state when this screen closes.
        	   setResult(mApp.loginstaus.ordinal());
        	   finish();
        	   isExit = true;
   		}else{
   			// A too-fast repeat keeps the screen open and returns false, so the back key is
   			// reported as not handled.
   			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
   		}
           return isExit;
       }
   	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event){
   		// Only the back key goes through ActivityExit; other keys get the default handling.
   		if (keyCode == KeyEvent.KEYCODE_BACK) {
   			return ActivityExit();
   		}else{
   			return super.onKeyDown(keyCode, event);
   		}
   	}
}
