/*
 * Lists five road-change notices, each button opening YYXieYi with viewType "3", a title and body
 * text from a string resource. An image banner takes its picture and link from the shared ZxApp
 * object. A banner click first posts a usage-statistics record, then opens the link in an external
 * viewer if one is set. Top and bottom bars give back, home and personal-centre navigation, and
 * Back passes a double-click guard before closing with the login status as result.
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

/**
 * 路面改造公告
 */
@SuppressLint("HandlerLeak")
public class RoadChangeNotice extends Activity  {  
	public ZxApp mApp=null;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_officeprocess_roadchangenotice);  
		//初试化变量
		mApp=(ZxApp) getApplicationContext();
		//获取按钮1
		Button buttrasub1=(Button)findViewById(R.id.buttrasub1);
		buttrasub1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent webcarintent=new Intent(getApplicationContext(),YYXieYi.class);
				// Every notice is started with request code 1.
				webcarintent.putExtra("viewType", "3");
				// Buttons 1 to 3 pass fixed titles containing a line break rather than the
				// button's own text.
				webcarintent.putExtra("title", "乌鲁木齐市米东区部分区域\n实行货运车限行管理措施");
				webcarintent.putExtra("content", getResources().getString(R.string.trafficsubject1));
				RoadChangeNotice.this.startActivityForResult(webcarintent, 1);
			}
		});
		//获取按钮2
		Button buttrasub2=(Button)findViewById(R.id.buttrasub2);
		buttrasub2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent webcarintent=new Intent(getApplicationContext(),YYXieYi.class);
				webcarintent.putExtra("viewType", "3");
				webcarintent.putExtra("title", "将阿勒泰路西六巷（阿勒泰路至西\n外环之间路段）设置为单行道");
				webcarintent.putExtra("content", getResources().getString(R.string.trafficsubject2));
				RoadChangeNotice.this.startActivityForResult(webcarintent, 1);
			}
		});
		//获取按钮3
		Button buttrasub3=(Button)findViewById(R.id.buttrasub3);
		buttrasub3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent webcarintent=new Intent(getApplicationContext(),YYXieYi.class);
				webcarintent.putExtra("viewType", "3");
				webcarintent.putExtra("title", "克拉玛依西街—西环中路路口\n（徽商饭店路口）实行禁左措施");
				webcarintent.putExtra("content", getResources().getString(R.string.trafficsubject3));
				RoadChangeNotice.this.startActivityForResult(webcarintent, 1);
			}
		});
		//获取按钮4
		Button buttrasub4=(Button)findViewById(R.id.buttrasub4);
		buttrasub4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent webcarintent=new Intent(getApplicationContext(),YYXieYi.class);
				webcarintent.putExtra("viewType", "3");
				// Buttons 4 and 5 reuse the button's label as the title, so editing that label in
				// the layout also changes the detail screen's heading.
				webcarintent.putExtra("title", ((Button)v).getText().toString());
				webcarintent.putExtra("content", getResources().getString(R.string.trafficsubject4));
				RoadChangeNotice.this.startActivityForResult(webcarintent, 1);
			}
		});
		//获取按钮5
		Button buttrasub5=(Button)findViewById(R.id.buttrasub5);
		buttrasub5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent webcarintent=new Intent(getApplicationContext(),YYXieYi.class);
				webcarintent.putExtra("viewType", "3");
				webcarintent.putExtra("title", ((Button)v).getText().toString());
				webcarintent.putExtra("content", getResources().getString(R.string.trafficsubject5));
				RoadChangeNotice.this.startActivityForResult(webcarintent, 1);
			}
		});
		//网络请求当前图片
		ImageButton trasubguanggao=(ImageButton)findViewById(R.id.trasubguanggao);
	    // The download starts only for a non-empty URL; otherwise the banner keeps the image given
	    // by the layout.
	    if(!mApp.PoliceImageURL.equals("")){
	    	HttpConnDate.DownloadImageTask dlt=new HttpConnDate.DownloadImageTask(trasubguanggao);
	    	dlt.execute(mApp.PoliceImageURL);
	    }
	    trasubguanggao.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				///上传点击统计信息
				String notify="{\"Behavior\":\"7\",\"Key\":\"OfficeProcess\",\"VideoId\":\"\"}";
				// SoftStatistical.aspx is appended directly to serverUrl with no separator added.
				HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx", mApp.session, notify);
				
				// PoliceLingURL opens in whatever app handles ACTION_VIEW for that URI; an empty one
				// has no handler, so nothing opens.
				if(mApp.PoliceLingURL.equals("")){
					// Returning here skips parsing and launching; the statistics post has already
					// gone out.
					return;
				}
				Uri urigg = Uri.parse(mApp.PoliceLingURL);
				// ACTION_VIEW leaves the choice of handling app to the system, for example a
				// browser for an http link.
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);
				startActivity(it);
			}
		});
	    //返回事件
	       WJTopControl wjTopControl=(WJTopControl)findViewById(R.id.roadnoticetopview);
	       wjTopControl.setTopBackClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				RoadChangeNotice.this.finish();
			}

	    	});
	       //底部按钮定义
	       WJBottomControl wjBottomControl=(WJBottomControl)findViewById(R.id.roadnoticebotview);
	       // Home starts HyMain and finishes this screen so it does not stay on the back stack.
	       wjBottomControl.setmainClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),HyMain.class);
				startActivity(intent);
				RoadChangeNotice.this.finish();
			}

	    	});
	       //点击个人中心
	       wjBottomControl.setPersonalClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty userphone sends the user to Login instead of the personal centre.
				if(mApp.userphone.equals("")){
		    		Intent login=new Intent(getApplicationContext(),Login.class);
		    			startActivity(login);
		    		}
		    		else{
		    			Intent login=new Intent(getApplicationContext(),ActivityPersonalCenter.class);
		    			startActivity(login);
		    		}
			}

	    	});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the notice screens started with request code 1 get no handling beyond
		// super.
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	private boolean ActivityExit()
	{
		// When DensityUtil.Utils.isFastDoubleClick reports true, a toast is shown and false
		// returned without finishing; otherwise the ordinal of mApp.loginstaus becomes the result
		// code and the screen closes.
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast toast=Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			// 关闭当前activity
			setResult(mApp.loginstaus.ordinal());
			finish();
			return true;
		}
		return false;
	}
	 /** 捕捉返回事件按钮 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Only Back is diverted; other keys get the default Activity handling.
	   return keyCode == KeyEvent.KEYCODE_BACK ? ActivityExit(): super.onKeyDown(keyCode, event);
	}
}
