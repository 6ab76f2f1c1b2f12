/*
 * Menu screen whose buttons each open another screen; two of them reuse YYXieYi, passing a title
 * and a string resource through extras. An optional banner image is downloaded from a URL kept in
 * the application object. Tapping the banner reports a statistics event to the server before
 * opening its link. The shared top and bottom bars handle back, home and the personal-center
 * entry, and the Back key closes the screen with the login status as its result.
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
public class WebCarOffice extends Activity {
	public ZxApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_weboffice_list);
		mApp = (ZxApp) this.getApplicationContext();
		Button buttraffic = (Button) this.findViewById(R.id.buttraffic);
		buttraffic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(getApplicationContext(),
						YYXieYi.class);
				// Passes the extras viewType "0", the pressed button's own label as title, and a
				// string resource as content.
				webcarintent.putExtra("viewType", "0");
				webcarintent.putExtra("title", ((Button) v).getText()
						.toString());
				webcarintent.putExtra("content",
						WebCarOffice.this.getResources().getString(
								R.string.traser));
				// Every launch uses request code 1; onActivityResult only forwards to the base
				// class, so returned results are not acted on.
				WebCarOffice.this.startActivityForResult(webcarintent, 1);
			}
		});
		Button butcaroffic = (Button) this.findViewById(R.id.butcaroffic);
		butcaroffic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(getApplicationContext(),
						CarRelatedProcess.class);
				WebCarOffice.this.startActivityForResult(webcarintent, 1);
			}
		});
		Button butlicence = (Button) this.findViewById(R.id.butlicence);
		butlicence.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(getApplicationContext(),
						MotorLicense.class);
				WebCarOffice.this.startActivityForResult(webcarintent, 1);
			}
		});
		Button butwebcarinfo = (Button) this.findViewById(R.id.butwebcarinfo);
		butwebcarinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(getApplicationContext(),
						YYXieYi.class);
				webcarintent.putExtra("viewType", "0");
				webcarintent.putExtra("title", "乌鲁木齐市联网车辆检测站信息");
				webcarintent.putExtra("content",
						WebCarOffice.this.getResources().getString(
								R.string.webcarinfo));
				WebCarOffice.this.startActivityForResult(webcarintent, 1);
			}
		});
		ImageButton webcarguanggao = (ImageButton) this
				.findViewById(R.id.webcarguanggao);
		// The banner download starts only when an image URL is set; otherwise nothing is loaded
		// into the button.
		if (!mApp.WebCarImageURL.equals("")) {
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(webcarguanggao);
			dlt.execute(mApp.WebCarImageURL);
		}
		webcarguanggao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String notify = "{\"Behavior\":\"7\",\"Key\":\"WebCar\",\"VideoId\":\"\"}";
				// The statistics post is sent on every tap, before the link check, so taps are
				// counted even when no link URL is set.
				HttpConnDate.setUserInfoDate(mApp.serverUrl
						+ "SoftStatistical.aspx", mApp.session, notify);
				if(mApp.WebCarLingURL.equals("")){
					return;
				}
				// ACTION_VIEW lets the system pick an app that handles this URI.
				Uri urigg = Uri.parse(mApp.WebCarLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);
				startActivity(it);
			}
		});
		
		WJTopControl wjTopControl = (WJTopControl) this.findViewById(R.id.weboffictopview);
		wjTopControl.setTopBackClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebCarOffice.this.finish();
			}
		});
		
		WJBottomControl wjBottomControl = (WJBottomControl) this.findViewById(R.id.weboffinbotview);
		wjBottomControl.setmainClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home starts HyMain and then finishes this screen so it does not stay on the back
				// stack.
				startActivity(new Intent(getApplicationContext(), HyMain.class));
				WebCarOffice.this.finish();
			}
		});
		wjBottomControl.setPersonalClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty userphone counts as not logged in and routes to Login instead of the
				// personal center; this screen stays open in both cases.
				if (mApp.userphone.equals("")) {
		            startActivity(new Intent(getApplicationContext(), Login.class));
		        } else {
		        	startActivity(new Intent(getApplicationContext(), ActivityPersonalCenter.class));
		        }
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 返回键关闭当前页面，点击过快时只提示
	private boolean ActivityExit() {
		// Returns true only when the screen really closes; a fast repeat press just shows a toast
		// and returns false.
		boolean result = false;
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
		} else {
			// The result code is the ordinal of the application's loginstaus value, so reordering
			// that enum's constants changes the codes the caller receives.
			setResult(mApp.loginstaus.ordinal());
			finish();
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 点击返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes Back through ActivityExit so the hardware key gets the same fast-press check
			// and result code.
			result = ActivityExit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
