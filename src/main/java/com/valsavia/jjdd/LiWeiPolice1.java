/*
 * Shows a menu screen whose button fetches the first page of public video records, stores the
 * parsed list in the shared ZxApp and then opens LiWeiPolice2. The request goes through
 * HttpConnectionUtils and its reply arrives in handlerLiWeiPublicVideo, so the next screen starts
 * only after a response parses to a non-null list. The top bar finishes this screen, and the
 * bottom bar switches to the main screen or to login or the personal center. Back exits through a
 * double-tap guard that also sets the result code.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HyGetDateList;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LiWeiPolice1 extends Activity {
	public ZxApp mApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liweipolice_main);
		mApp = (ZxApp) getApplicationContext();

		Button btnMenuToInfo = (Button) findViewById(R.id.btnMenuToInfo);
		btnMenuToInfo.setTypeface(mApp.face);
		btnMenuToInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取警事视频。
				GetLiWeiPublicVideo();
			}
		});

		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.liweimaintopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LiWeiPolice1.this.finish();
			}
		});

		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.liweimainbotview);
		wjBottomControl.setmainClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), HyMain.class));
				LiWeiPolice1.this.finish();
			}
		});
		wjBottomControl.setPersonalClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty userphone sends the user to Login; any other value opens the personal
				// center.
				if (mApp.userphone.equals("")) {
					startActivity(new Intent(getApplicationContext(),
							Login.class));
				} else
					startActivity(new Intent(getApplicationContext(),
							ActivityPersonalCenter.class));

			}
		});
	}

	private void GetLiWeiPublicVideo() {
		Toast.makeText(getApplicationContext(), "正在请求数据，请稍候……", Toast.LENGTH_SHORT).show();
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only page 1 is requested, and this page parameter is the only value in the post body.
		NameValuePair pairPage = new BasicNameValuePair("page", "1");
		params.add(pairPage);
		
        // getUrlFromResources builds the URL from the lwpoliceurl string resource and the
        // Reply/List.aspx path.
        String urlString=HttpConnectionUtils.getUrlFromResources(this, R.string.lwpoliceurl, "Reply/List.aspx");
        Log.e(LiWeiPolice1.class.getSimpleName(), "LiWeiPolicePublicVideo:"+urlString);
        HttpConnectionUtils httpConnection = new HttpConnectionUtils(handlerLiWeiPublicVideo);
        httpConnection.post(urlString, params, "");
	}

	/**
	 * Created during field initialization with this activity passed in. Both callbacks use mApp,
	 * which is assigned only in onCreate, so replies are expected after creation.
	 */
	final private Handler handlerLiWeiPublicVideo = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			mApp.publicWeblist = HyGetDateList.getLWRecord(result);
			// When getLWRecord returns null, the user sees a network toast and stays on this
			// screen. Only a non-null list opens LiWeiPolice2, with request code 1.
			if (mApp.publicWeblist != null) {
				Intent liweiMenuToInfo = new Intent(LiWeiPolice1.this,
						LiWeiPolice2.class);
				startActivityForResult(liweiMenuToInfo, 1);
			}else {
				Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络",
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	private boolean ActivityExit() {
		boolean exited = false;
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();
		} else {
			exited = true;
			// The result code is the ordinal of the current login status, so the calling screen
			// can read that status from resultCode.
			setResult(mApp.loginstaus.ordinal());
			LiWeiPolice1.this.finish();
		}
		return exited;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true only when ActivityExit has finished the screen. A too-fast repeat
		// shows the toast and returns false.
		return keyCode == KeyEvent.KEYCODE_BACK ? ActivityExit() : super
				.onKeyDown(keyCode, event);
	}

}
