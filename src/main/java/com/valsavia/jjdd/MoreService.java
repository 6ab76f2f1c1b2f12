package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.UpdateAppVersion;

import java.io.File;

/**
 * 功能服务
 */
public class MoreService extends Activity {
	
	/**
	 * Static reference to the most recently created instance; installNewApk needs onCreate to have
	 * run at least once, otherwise this is null.
	 */
	private static Context moreService;
	private int scrwdith;
	ImageButton ib1, ib2, ib3, ib5;
	ImageButton resetpwd, feedback;
	public ZxApp mApp=null;
	/**
	 * Fraction of one third of the screen width used for each menu button's width.
	 */
	double num = 0.6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		moreService = MoreService.this;
		mApp = (ZxApp) getApplicationContext();
		// Read once here; it must be set before initLinearLayoutMenu runs.
		scrwdith = getResources().getDisplayMetrics().widthPixels;

		ib1 = (ImageButton) findViewById(R.id.ib1);
		ib2 = (ImageButton) findViewById(R.id.ib2);
		ib3 = (ImageButton) findViewById(R.id.ib3);
		resetpwd = (ImageButton) findViewById(R.id.resetpwdbtn);
		ib5 = (ImageButton) findViewById(R.id.ib5);
		feedback = (ImageButton) findViewById(R.id.feedback);	
		
		// These four get the empty disableGongNeng listener, so tapping them does nothing.
		ib1.setOnClickListener(disableGongNeng);
		ib2.setOnClickListener(disableGongNeng);
		ib3.setOnClickListener(disableGongNeng);
		ib5.setOnClickListener(disableGongNeng);
		
		feedback.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (DensityUtil.Utils.isFastDoubleClick()) {
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
				} else{
					Intent intent = new Intent(getApplicationContext(), Opinions.class);
					startActivityForResult(intent,1);
				}
			}
		});

		resetpwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (DensityUtil.Utils.isFastDoubleClick()) {
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
				} else{					
					Intent intent = new Intent(getApplicationContext(), ResetPwdView.class);
					startActivityForResult(intent,1);
				}
			}
		});

		// Called only after all six buttons are looked up, because it writes their layout params.
		initLinearLayoutMenu();

		TextView txtmore1 = (TextView) findViewById(R.id.txtmore1);//颜色字体
		txtmore1.setTypeface(mApp.face);

		TextView txtol2 = (TextView) findViewById(R.id.txtol2);// 我
		txtol2.setTypeface(mApp.face);
		
		TextView txtol3 = (TextView) findViewById(R.id.txtol3);// 更多
		txtol3.setTypeface(mApp.face);

		ImageView txtmoreabout = (ImageView) findViewById(R.id.txtmoreabout);
		
		ImageView txtmoreuser = (ImageView) findViewById(R.id.txtmoreuser);
		
		ImageView txtmorefenxiang  = (ImageView) findViewById(R.id.txtmorefenxiang);
		
		ImageButton guanggaoButton = (ImageButton) findViewById(R.id.moreguanggao);
		//如果有广告图，显示广告图，否则默认广告图
		if(!mApp.MoreImageURL.equals("")){
			HttpConnDate.DownloadImageTask dlt =new HttpConnDate.DownloadImageTask(guanggaoButton);
			dlt.execute(mApp.MoreImageURL);				
		}
		guanggaoButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//点击处理并链接到网址
				//保存统计行为
				String urlsave = mApp.serverUrl + "SoftStatistical.aspx";
				// The statistics record is posted on every tap, before the empty-link check below.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"More\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(urlsave, mApp.session, notify);				
				if(mApp.MoreLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.MoreLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);
				startActivity(it);
			}
			
		});
		
		// ######分享给会友
		txtmorefenxiang.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (DensityUtil.Utils.isFastDoubleClick()) {
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
				} else{
					// "smsto:" with no number leaves the recipient for the user to pick; sms_body
					// prefills the message text.
					Uri smsToUri = Uri.parse("smsto:");
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body",
							"www.download-site.example，下载示例出行安卓客户端——您的掌上出行指南");
					startActivityForResult(intent,1);
				}

			}
		});

		// ##用户协议
		txtmoreuser.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (DensityUtil.Utils.isFastDoubleClick()) {
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
				} else{
					Intent intent = new Intent(getApplicationContext(), YYXieYi.class);
					// YYXieYi receives viewType "2", a title and the agreement text read from
					// string resources.
					intent.putExtra("viewType", "2");
					intent.putExtra("title", "用户协议");
					intent.putExtra("content", MoreService.this.getResources()
							.getString(R.string.yyxeyinew));
					startActivityForResult(intent, 1);
				}

			}
		});

		// ##版权说明
		txtmoreabout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (DensityUtil.Utils.isFastDoubleClick()) {
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
				} else{					
					Intent intent = new Intent(getApplicationContext(), YYBanQuan.class);
					startActivityForResult(intent,1);
				}

			}
		});
		
		//标题部分
		WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.moretopview);
		wjTopControl.setTopBackClick(new OnClickListener(){
		@Override
		public void onClick(View v) {
			MoreService.this.finish();
		}		
		});
		//底部控制部分
		WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.morebottomview);
		wjBottomControl.setmainClick(new OnClickListener(){
		@Override
			public void onClick(View v) {
				MoreService.this.startActivity(new Intent(getApplicationContext(),HyMain.class));
				MoreService.this.finish();
			}		
		});
		
		wjBottomControl.setPersonalClick(new OnClickListener(){
		@Override
			public void onClick(View v) {
				// An empty userphone means no login yet; Login's succeed sets it.
				if(mApp.userphone.equals("")){
					MoreService.this.startActivity(new Intent(getApplicationContext(),Login.class));
				}else{									
					MoreService.this.startActivity(new Intent(getApplicationContext(),ActivityPersonalCenter.class));
				}
		    }
		});

	}
	
	/**
	 * 初始化菜单
	 */
	private void initLinearLayoutMenu() {

		// With a 720 px wide screen: wa = 240, w = (int)(0.6 × 240) = 144, h = (int)(144 ×
		// 1.4552845528455285) = (int)209.56 = 209.
		double k = 1.4552845528455285;

		double wa = scrwdith / 3.0;
		int w = (int) (num * wa);
		int h = (int) (num * wa * k);

		ib1.getLayoutParams().width = w;
		ib1.getLayoutParams().height = h;

		ib2.getLayoutParams().width = w;
		ib2.getLayoutParams().height = h;

		ib3.getLayoutParams().width = w;
		ib3.getLayoutParams().height = h;

		ib5.getLayoutParams().width = w;
		ib5.getLayoutParams().height = h;

		feedback.getLayoutParams().width = w;
		feedback.getLayoutParams().height = h;

		resetpwd.getLayoutParams().width = w;
		resetpwd.getLayoutParams().height = h;				
	}

	// 安装新版本
	public static void installNewApk() {
		// Opens the file named UpdateAppVersion.appName in the external storage root with the
		// package-archive MIME type, and starts it through the static moreService instance.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						UpdateAppVersion.appName)),
				"application/vnd.android.package-archive");
		moreService.startActivity(i);
	}
		 
		 @Override 
	     protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	     { 
			 super.onActivityResult( requestCode,resultCode , data); 
	     }	 

	private boolean ActivityExit() {		
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
			return false;
		} else{	
		// Same exit rule as Login: the result code is the ordinal of mApp.loginstaus.
		setResult(mApp.loginstaus.ordinal());
		finish();
		return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return ActivityExit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 未开放的功能，点击不做处理
	View.OnClickListener disableGongNeng = new OnClickListener(){
		// Empty body: the buttons react to taps but do nothing.
		@Override
		public void onClick(View v) {
		}
	};
		
}
