/*
 * Builds a full-screen settings screen that shows the region and weather held in the shared ZxApp,
 * reports mobile and Wi-Fi traffic, and wires each entry to its target screen or action. onCreate
 * must run first: it stores the activity in a static field, and the static installNewApk and the
 * update-check listener use that field as their context. Most tap handlers share one guard: when
 * DensityUtil.Utils.isFastDoubleClick reports a rapid repeat, they only show a toast and do
 * nothing else. Shared values such as serverUrl, session and the banner URLs are read from ZxApp
 * rather than kept in this activity.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.jjdd.sub.AlwaysMarqueeTextView;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.UpdateAppVersion;

import java.io.File;
import java.text.DecimalFormat;

public class HySetting extends Activity {
	private ZxApp mApp = null;
	TextView txtcityset;
	TextView txttrafficg;
	TextView txttrafficw;
	TextView txtjuanzeng;
	TextView txtupdateinfo;
	TextView txtcityvalue;
	TextView txtprovincevalue;
	TextView txtyyfx;
	AlertDialog diabuilder;

	
	Button setfanhui;
	/**
	 * Static reference set in onCreate. installNewApk, loadProvinceView and the update check reach
	 * the activity only through it, so they need onCreate to have run first.
	 */
	private static Context hySetting;
	TextView curVersion,checkUpdate,banQuan,xieYi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.old_activity_setting);
		HySetting.hySetting=this;
		mApp = (ZxApp) getApplicationContext();
		txtprovincevalue = (TextView) findViewById(R.id.txtprovincevalue);
		txtcityvalue = (TextView) findViewById(R.id.txtcityvalue);
		txtprovincevalue.setText(mApp.provinceValue);
		txtcityvalue.setText(mApp.cityValue);
		AlwaysMarqueeTextView AMTVSetting = (AlwaysMarqueeTextView) findViewById(R.id.AMTVSetting);
		AMTVSetting.setText(mApp.weatherValue);
		
		curVersion=(TextView)findViewById(R.id.curVersion);
		curVersion.setText("当前版本"+":"+UpdateAppVersion.currentVersion+" Beta");
		
		checkUpdate=(TextView)findViewById(R.id.checkUpdate);
		OnClickListener checkUpdateLis=new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(DensityUtil.Utils.isFastDoubleClick())
				Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
						Toast.LENGTH_SHORT).show();
				else{
				// Sets the shared isCheck flag before the check. checkToUpdate runs only when a
				// network is reported available; otherwise the tap does nothing further.
				UpdateAppVersion.isCheck=true;
				try {
					if(UpdateAppVersion.isNetworkAvailable(hySetting)){
					UpdateAppVersion.checkToUpdate(hySetting);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			}
		};
		checkUpdate.setOnClickListener(checkUpdateLis);
		
		//版权声明
		banQuan=(TextView)findViewById(R.id.banquan);
		OnClickListener banqunListener=new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(DensityUtil.Utils.isFastDoubleClick())
				Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
						Toast.LENGTH_SHORT).show();
				else{
				Intent intent=new Intent(HySetting.this, YYBanQuan.class);
				HySetting.this.startActivity(intent);
				}
			}
		};
		banQuan.setOnClickListener(banqunListener);
		//协议
		xieYi=(TextView)findViewById(R.id.xieyi);
		OnClickListener xieyiListener=new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(DensityUtil.Utils.isFastDoubleClick())
				Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
						Toast.LENGTH_SHORT).show();
				else{
				Intent intent=new Intent(HySetting.this, YYXieYi.class);
				// YYXieYi receives its view type, title and body text as extras, with the body
				// read from the yyxeyinew string resource.
				intent.putExtra("viewType", "2");
				intent.putExtra("title", "用户协议");
				intent.putExtra("content", getResources().getString(R.string.yyxeyinew));
				HySetting.this.startActivity(intent);
				}
			}
		};
		xieYi.setOnClickListener(xieyiListener);
		
		
		txtcityset = (TextView) findViewById(R.id.txtcityset);
		txtcityset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		txtyyfx = (TextView) findViewById(R.id.txtyyfx);
		txtyyfx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DensityUtil.Utils.isFastDoubleClick())
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
							Toast.LENGTH_SHORT).show();
				else {
					// An smsto: URI with no address opens an SMS composer with no recipient, with
					// the share link put in as the message body.
					Uri smsToUri = Uri.parse("smsto:");
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", "http://www.share.example:8888");
					HySetting.this.startActivity(intent);
				}
			}
		});
		setfanhui = (Button) findViewById(R.id.setfanhui);
		OnClickListener exitListener=new OnClickListener(){
			@Override
			public void onClick(View v) {	
				HySetting.this.finish();
			}
		};
		setfanhui.setOnClickListener(exitListener);
		// Traffic is read once, when the screen is created. The labels are not refreshed while the
		// screen stays open.
		long g3Bytes = 0;
		long wifiBytes = 0;

		String gTraf = "0";
		String wtraf = "0";
		long gTra = 0;
		long wtra = 0;
		DecimalFormat df = new DecimalFormat("0.0");

		g3Bytes = TrafficMonitoring
				.get3gTrafficUser(getApplicationContext());
		wifiBytes = TrafficMonitoring
				.getUidWiFiTrafficUser(getApplicationContext());
		gTra = g3Bytes;

		// The Wi-Fi figure shown is wifiBytes minus g3Bytes. For example, 3145728 and 1048576 give
		// 2097152 bytes, which is displayed as 2.0M.
		wtra = wifiBytes - g3Bytes;

		// The thresholds are strict and the output has one decimal place. 1572864 bytes gives 1.5M
		// and 2048 gives 2.0k. A value of 1024 or less keeps the initial "0".
		if (g3Bytes > 1048576) {
			gTraf = df.format(g3Bytes / 1024f / 1024f) + "M";
		} else if (g3Bytes > 1024) {
			gTraf = df.format(g3Bytes / 1024f) + "k";

		}
		if (wtra > 1048576) {
			wtraf = df.format(wtra / 1024f / 1024f) + "M";
		} else if (wtra > 1024) {
			wtraf = df.format(wtra / 1024f) + "k";

		}

		txttrafficg = (TextView) findViewById(R.id.txttrafficg);
		txttrafficg.setText("3g流量：" + gTraf);
		txttrafficw = (TextView) findViewById(R.id.txttrafficw);
		txttrafficw.setText("wifi流量：" + wtraf);

		txtjuanzeng = (TextView) findViewById(R.id.txtjuanzeng);
		txtjuanzeng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DensityUtil.Utils.isFastDoubleClick())
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
							Toast.LENGTH_SHORT).show();
				else {
					// No address goes into the intent. The feedback page URL is handed over only
					// through the shared mApp.linkwapurl.
					mApp.linkwapurl = mApp.serverUrl + "UserFeedback.aspx";
					Intent intent = new Intent(getApplicationContext(),
							YgWebView.class);
					startActivity(intent);
				}
			}
		});

		txtupdateinfo = (TextView) findViewById(R.id.txtupdateinfo);
		txtupdateinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DensityUtil.Utils.isFastDoubleClick())
					Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
							Toast.LENGTH_SHORT).show();
				else {
					Intent intent = new Intent(HySetting.this, UpdateInfo.class);
					HySetting.this.startActivity(intent);
				}
			}
		});
		final ImageButton guanggaoButton = (ImageButton) findViewById(R.id.settingguanggao);
		// The banner image is downloaded in the background only when MainImageURL is non-empty.
		if (!mApp.MainImageURL.equals("")) {
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(
					guanggaoButton);
			dlt.execute(mApp.MainImageURL);
		}

		guanggaoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A statistics record with Behavior 7 and key Main is sent on every tap, before
				// the link check. Taps are therefore counted even when MainLingURL is empty and
				// nothing opens.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"Main\",\"VideoId\":\"\"}";

				HttpConnDate.setUserInfoDate(mApp.serverUrl
						+ "SoftStatistical.aspx", mApp.session, notify);

				if(mApp.MainLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.MainLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);

				startActivity(it);
			}
		});

	}

	/**
	 * For Back, flag stays false whether or not the activity finished. Every other key goes to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (DensityUtil.Utils.isFastDoubleClick())
				Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
						Toast.LENGTH_SHORT).show();
			else {
				finish();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * 升级
	 */
	public static void installNewApk(){
		// Opens the file named by appName at the root of external storage with the package-archive
		// MIME type. The static activity reference is used as the context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), UpdateAppVersion.appName)),
				"application/vnd.android.package-archive");
		hySetting.startActivity(intent);
		
	}
	/**
	 * 提示框
	 * @param tishi
	 */
	public void dialog(String tishi) {
		View dialogalert = LayoutInflater.from(this).inflate(
				R.layout.dialog_alltext, null);
		TextView content = (TextView) dialogalert
				.findViewById(R.id.txtdialog);
		content.setText(tishi);
		Button btn = (Button) dialogalert.findViewById(R.id.btndialog);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diabuilder.dismiss();
			}
		});
		// The dialog is kept in a field so the button listener can dismiss it. Because it is not
		// cancelable, that button is the only way to close it.
		diabuilder = new AlertDialog.Builder(this)
				.setView(dialogalert).setCancelable(false).show();
	}
	public void loadProvinceView() {
		// The province picker opens only when ZxApp holds a non-empty province list. A null or
		// empty list is reported to the user as a network failure.
		if (mApp.provinceList == null || mApp.provinceList.isEmpty()
				) {
			Toast.makeText(HySetting.hySetting, "网络失败，请检查网络连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(HySetting.hySetting, HyProvinceSetValue.class);
			HySetting.hySetting.startActivity(intent);
		}
	}
}
