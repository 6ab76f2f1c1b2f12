/*
 * Full-screen activity that shows the weather text held by the application object in a marquee
 * view. It closes from its own back button or from the hardware Back key.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.valsavia.jjdd.sub.AlwaysMarqueeTextView;
import com.valsavia.util.DensityUtil;

public class UpdateInfo extends Activity{
	ZxApp mApp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the title and full-screen
		// settings come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.old_activity_updateinfo);
		mApp = (ZxApp) getApplicationContext();
		AlwaysMarqueeTextView AMTVUpdateInfo = (AlwaysMarqueeTextView)findViewById(R.id.AMTVUpdateInfo);
		AMTVUpdateInfo.setText(mApp.weatherValue);
		Button enablefanhui = (Button) findViewById(R.id.upinfanhui);
		OnClickListener exitListener = new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		// 为退出按钮设置单击事件监听器
		enablefanhui.setOnClickListener(exitListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 点击返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When DensityUtil reports a fast repeat, the Back press only shows a toast, so rapid
			// presses don't close the screen. result stays false for Back in both branches, and
			// other keys go to the default handling.
			if (DensityUtil.Utils.isFastDoubleClick()) {
				Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
