/*
 * Shows a list of three buttons, each opening a screen with request code 1: FastProcess,
 * RoadChangeNotice, or YYXieYi with a fixed title and the R.string.legalsubject text. An image
 * button loads its picture from mApp.PoliceImageURL; a tap on it reports a statistics record with
 * Key "OfficeProcess" and then opens mApp.PoliceLingURL. The top and bottom bars and the back-key
 * handling work the same way as in MotorLicense.
 */
package com.valsavia.jjdd;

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

public class OfficeProcess extends Activity {

	public ZxApp mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_officeprocess_list);

		mApp = (ZxApp) getApplicationContext();

		Button butoffproacc = (Button) findViewById(R.id.butoffproacc);
		butoffproacc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(getApplicationContext(),
						FastProcess.class);
				// The result from request code 1 reaches onActivityResult, which only passes it to
				// super.
				startActivityForResult(webcarintent, 1);
			}
		});

		Button butoffprotra = (Button) findViewById(R.id.butoffprotra);
		butoffprotra.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(getApplicationContext(),
						RoadChangeNotice.class);
				startActivityForResult(webcarintent, 1);
			}
		});

		Button butoffproleg = (Button) findViewById(R.id.butoffproleg);
		butoffproleg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent webcarintent = new Intent(getApplicationContext(),
						YYXieYi.class);
				// viewType "1" here, while MotorLicense's menu sends "0" to the same YYXieYi
				// screen.
				webcarintent.putExtra("viewType", "1");
				webcarintent.putExtra("title", "行政复议及行政诉讼的相关注意事项");
				webcarintent.putExtra("content", getResources().getString(
						R.string.legalsubject));
				startActivityForResult(webcarintent, 1);
			}
		});

		ImageButton offproguanggao = (ImageButton) findViewById(R.id.offproguanggao);

		// An empty URL skips the download and leaves the layout's default image.
		if (!mApp.PoliceImageURL.equals("")) {
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(
					offproguanggao);
			dlt.execute(mApp.PoliceImageURL);
		}

		offproguanggao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// Behavior "7" with Key "OfficeProcess" separates these taps from the WebCar ones
				// in the same statistics record.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"OfficeProcess\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(mApp.serverUrl
						+ "SoftStatistical.aspx", mApp.session, notify);
				// The statistics call has already been made, so an empty link URL still counts as
				// a tap but opens nothing.
				if(mApp.PoliceLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.PoliceLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);
				startActivity(it);

			}
		});

		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.offprotopview);
		wjTopControl.setTopBackClick(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishes without setResult, so the caller gets RESULT_CANCELED here but the
				// login-status code when the back key is used.
				finish();
			}
		});

		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.offprobottomview);
		wjBottomControl.setmainClick(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(), HyMain.class));
				finish();
			}
		});

		wjBottomControl.setPersonalClick(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Login opens when no phone is stored; otherwise the personal center opens. This
				// screen remains underneath in both cases.
				if (mApp.userphone.equals(""))
				startActivity(new Intent(getApplicationContext(), Login.class));
				else
				startActivity(new Intent(getApplicationContext(),
						ActivityPersonalCenter.class));
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean ActivityExit() {
		boolean bHandled = false;

		if (DensityUtil.Utils.isFastDoubleClick()) {

			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT)
					.show();
		} else {

			// The ordinal of mApp.loginstaus becomes the result code that the launching activity
			// receives.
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
		// bHandled stays false, so keys other than back fall through to super.onKeyDown.
		return bHandled ? bHandled : super.onKeyDown(keyCode, event);
	}

}
