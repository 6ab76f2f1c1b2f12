/*
 * Registers an account in two steps: first the phone number is checked and an SMS code requested,
 * then the phone, password, confirmation and 4-character code are posted together. The countdown
 * on the code button lives in the CodeTimerTask and CodeTimeControl singletons, not in the
 * activity, so it can keep running after the screen closes. handlerCodeTimer receives the
 * remaining seconds as text. The code request stores a session cookie in mApp.sessionRegis, and
 * the registration post sends it back. On leaving, unfinished form text is parked in the timer
 * singleton and restored by onCreate; after a successful registration the credentials go to mApp
 * instead.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.jjdd.sub.CustomToast;
import com.valsavia.util.CodeTimeControl;
import com.valsavia.util.CodeTimerTask;
import com.valsavia.util.DensityUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 活动界面：注册，通过手机获取验证码后，提交手机密码等信息完成注册
 * 
 */
@SuppressLint("HandlerLeak")
public class Register extends Activity {
	ZxApp mApp = null;
	
	EditText etphone;
	EditText inputcode;
	EditText etpwd;
	EditText etrepwd;
	TextView tijiao;
	Button btngetcode;
	/**
	 * Decides in ActivityExit whether the field values go to mApp or back into the timer
	 * singleton, and whether the result code is 1 or 0.
	 */
	boolean isRegistSuccess = false;

	/**
	 * Kept as a field so handlerGetCode can read the cookie from the same connection that sent the
	 * code request.
	 */
	HttpConnectionUtils hcuCode;

	CodeTimeControl codetimecontrol;
	CodeTimerTask codetimertask;
	/**
	 * Each message carries the remaining seconds as text. The button shows that number, and at 0
	 * or below it returns to its label, is enabled again, and both timer objects are cancelled.
	 */
	private Handler handlerCodeTimer = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);

			btngetcode.setText(result);
			int currentTimer = Integer.parseInt(result);
			if (currentTimer <= 0) {
				btngetcode.setText("获取验证码");
				btngetcode.setEnabled(true);
				// 倒计时结束，取消定时器
				if (codetimecontrol != null)
					codetimecontrol.cancel();
				if (codetimertask != null)
					codetimertask.cancel();
			}
		}
	};

	// 设置监听器

	View.OnClickListener getCodeBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phoneNum = etphone.getText().toString().trim();
			String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
			// The whole trimmed string must match, so "13912345678" passes, while "12912345678"
			// (wrong second digit) and any 10-digit number fail.
			if ("".equals(phoneNum) || !phoneNum.matches(telRegex)) {
				CustomToast.ImageToast(getApplicationContext(),
						R.drawable.error_phone);
				return;
			} else {
				Toast.makeText(Register.this, "正在生成验证码", Toast.LENGTH_SHORT).show();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_name", phoneNum));
				String urlString = HttpConnectionUtils.getUrlFromResources(
						Register.this, R.string.serverurl, "SMSInterface.aspx");
				hcuCode = new HttpConnectionUtils(handlerGetCode);
				// The request is asynchronous; the startTT call right after it starts the full
				// countdown at once, without waiting for the reply.
				hcuCode.post(urlString, params, "");

				// 点击后立即开始倒计时
				startTT(mApp.codeTimter);
			}
		}
	};

	/** Handler处理 如下信息：0(false)表示发送成功，其他数字（true）表示发送失败 */
	private Handler handlerGetCode = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			JSONObject jo;
			String success;
			String res;
			try {
				// The reply must carry both a "success" and an "error" string, otherwise the catch
				// branch below runs.
				jo = new JSONObject(result);
				success = jo.getString("success");
				res = jo.getString("error");
			} catch (JSONException e) {
				// A reply that is not the expected JSON brought no code: say so and end the countdown.
				codetimertask.SetTimer(0);
				Toast.makeText(Register.this, "获取验证码失败，请重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (success.equals("0")) {
				// Only a "0" reply stores the cookie that the registration post later sends as its
				// session.
				mApp.sessionRegis = hcuCode.SaveCookie();
			}
			// The server's "error" text is shown on success and on failure alike.
			Toast.makeText(Register.this, res, Toast.LENGTH_SHORT).show();
		}
	};

	// 设置监听器
	View.OnClickListener tijiaoBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The fields are checked in order: phone, password, confirmation, code. The first
			// failure shows a message and returns, so nothing is posted.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String phoneNum = etphone.getText().toString().trim();
			String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
			if ("".equals(phoneNum) || !phoneNum.matches(telRegex)) {
				CustomToast.ImageToast(getApplicationContext(),
						R.drawable.error_phone);
				return;
			} else {
				params.add(new BasicNameValuePair("user_name", phoneNum));
			}
			String pwd = etpwd.getText().toString().trim();
			if ("".equals(etpwd.getText().toString().trim())) {
				Toast.makeText(Register.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Length is counted after trimming: 5 characters are rejected, 6 and 30 are
				// accepted, 31 is rejected.
				if (pwd.length() < 6 || pwd.length() > 30) {
					Toast.makeText(Register.this, "密码长度为6~30位",
							Toast.LENGTH_LONG).show();
					return;
				}
				params.add(new BasicNameValuePair("password", pwd));
			}

			String repwd = etrepwd.getText().toString().trim();
			if ("".equals(repwd)) {
				Toast.makeText(Register.this, "确定密码不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				if (!pwd.equals(repwd)) {
					CustomToast.ImageToast(getApplicationContext(),
							R.drawable.error_pwdunsome);
					return;
				} else {
					params.add(new BasicNameValuePair("re_password", repwd));
				}
			}
			String codeStr = inputcode.getText().toString().trim();
			// The code must be exactly four characters; the content is not checked, so "12ab"
			// would be posted.
			if ("".equals(codeStr)
					|| inputcode.getText().toString().trim().length() != 4) {
				CustomToast.ImageToast(getApplicationContext(),
						R.drawable.error_verify);
				return;
			} else {
				params.add(new BasicNameValuePair("number", codeStr));
			}
			String urlString = HttpConnectionUtils.getUrlFromResources(
					Register.this, R.string.serverurl, "RegisteredUsers.aspx");
			// Sends the cookie saved from the code request, so the server can match this post to
			// the code it sent.
			new HttpConnectionUtils(handlerRegist).post(urlString, params,
					mApp.sessionRegis);
		}
	};

	/** Handler处理 如下信息：0(false)表示发送成功，其他数字（true）表示发送失败 */
	private Handler handlerRegist = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			JSONObject jo;
			String success;
			String res;
			try {
				jo = new JSONObject(result);
				success = jo.getString("success");
				res = jo.getString("error");
			} catch (JSONException e) {
				Toast.makeText(Register.this, "注册失败，请重试！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Toast.makeText(Register.this, res, Toast.LENGTH_SHORT).show();
			if (success.equals("0")) {
				// Sets the shared countdown to 0 so the running timer counts no further.
				codetimertask.SetTimer(0);
				isRegistSuccess = true;
				ActivityExit();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		mApp = (ZxApp) this.getApplicationContext();
		
		// Reset on every creation, so a fresh screen always starts as not registered.
		isRegistSuccess = false;

		etphone = (EditText) findViewById(R.id.register_phone);
		etpwd = (EditText) findViewById(R.id.register_mima);
		etrepwd = (EditText) findViewById(R.id.remima);
		tijiao = (TextView) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(tijiaoBtn);

		inputcode = (EditText) findViewById(R.id.input_code);
		btngetcode = (Button) findViewById(R.id.btngetcode);
		btngetcode.setOnClickListener(getCodeBtn);

		// Both are singletons, so a countdown started on an earlier visit is still reachable here.
		codetimertask = CodeTimerTask.getInstance();
		codetimecontrol = CodeTimeControl.getInstance();

		// Puts back what ActivityExit saved when the screen was last left unregistered; the code
		// field is always emptied.
		etphone.setText(codetimertask.getPhoneNum());
		etpwd.setText(codetimertask.getPwd());
		etrepwd.setText(codetimertask.getRepwd());
		inputcode.setText("");
		// Reconnects to any countdown still running from an earlier visit, or just enables the
		// button when none is.
		startTT(codetimertask.GetCurrentTimer());

		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.registertopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.registerbottomview);
		wjBottomControl.setmainClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getApplicationContext(),
						HyMain.class);
				startActivity(mIntent);
				finish();
			}
		});
		wjBottomControl.setPersonalClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.userphone.equals("")) {
					Intent mIntent = new Intent(getApplicationContext(),
							Login.class);
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(getApplicationContext(),
							ActivityPersonalCenter.class);
					startActivity(mIntent);
				}
			}
		});
	}

	// 以当前剩余的秒数重新启动定时器，该值可能为0
	private void startTT(int curTime) {
		// Example with codeTimter 60: 35 passes this test, and the already scheduled task is
		// handed this screen's handler without being scheduled again; 60 takes the fresh-start
		// branch; 0 or any other value enables the button.
		if (curTime < mApp.codeTimter && curTime != 0) {
			// 继续定时
			btngetcode.setEnabled(false);
			codetimertask.Create(curTime, handlerCodeTimer);
		} else {
			if (mApp.codeTimter == curTime) {
				btngetcode.setEnabled(false);
				codetimertask = CodeTimerTask.getInstance();
				codetimecontrol = CodeTimeControl.getInstance();
				// 创建新的定时器
				codetimertask.Create(curTime, handlerCodeTimer,
						codetimecontrol);

				// Zero delay and a 1000 ms period, so the first tick arrives at once and then one
				// arrives each second.
				codetimecontrol.schedule(codetimertask, 0, 1000);
			} else {
				// No countdown is running, so a code may be requested again.
				btngetcode.setEnabled(true);
			}
		}
	}

	// 退出本窗体，主要包含快速点击判断、退出标识
	private boolean ActivityExit() {
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(this.getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		// Unfinished input is parked in the timer singleton for the next visit, while confirmed
		// credentials go to mApp.
		if (!isRegistSuccess) {
			codetimertask.setPhoneNum(etphone.getText().toString().trim());
			codetimertask.setPwd(etpwd.getText().toString().trim());
			codetimertask.setRepwd(etrepwd.getText().toString().trim());
		} else {
			mApp.regUserName = etphone.getText().toString().trim();
			mApp.regPassword = etpwd.getText().toString().trim();
		}

		// Result code 1 tells the caller registration succeeded; 0 means it did not.
		int exitFlag = 0;
		if (isRegistSuccess)
			exitFlag = 1;
		setResult(exitFlag);
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ActivityExit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
