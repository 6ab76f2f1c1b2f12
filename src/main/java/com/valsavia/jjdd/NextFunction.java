/*
 * Shows a screen whose title text and one button use the app's shared typeface. Both the
 * functionfanhui button and the back key close it through a fast-double-click guard.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;

public class NextFunction extends Activity {

	/**
	 * Assigned in onCreate from the application context and used only for the typeface.
	 */
	ZxApp mApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nextfunction);
		mApp = (ZxApp) getApplicationContext();

		TextView txttopfunction = (TextView) findViewById(R.id.txttopfunction);
		// mApp.face must already be set by the application, or the view keeps its default
		// typeface.
		txttopfunction.setTypeface(mApp.face);

		Button button1 = (Button) findViewById(R.id.button1);
		button1.setTypeface(mApp.face);

		Button functionfanhui = (Button) findViewById(R.id.functionfanhui);
		functionfanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityExit();
			}
		});

	}

	/**
	 * Unlike the other screens, it sets no result before finishing, so a caller waiting on a
	 * result gets RESULT_CANCELED.
	 */
	private boolean ActivityExit() {
		boolean bHandled = false;

		if (DensityUtil.Utils.isFastDoubleClick()) {

			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT)
					.show();
		} else {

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
		// Only the back key is handled here; all others go to super.
		return bHandled ? bHandled : super.onKeyDown(keyCode, event);
	}

}
