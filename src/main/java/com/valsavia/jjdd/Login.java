/*
 * Validates a phone number and password, posts them as a JSON string under the form field "Notify"
 * to SoftLogin.aspx, and on a "0" reply stores the session cookie, credentials and login status on
 * the shared ZxApp object before opening HyMain. Other replies set the status back to logged out
 * and may show a message. Network failures go through reLogin, which retries a limited number of
 * times. Result code 1 from the forget-password or register screens, or a "registsuc" extra of
 * "1", prefills both fields from mApp.regUserName and mApp.regPassword. The back key finishes with
 * the status ordinal as the result code.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.jjdd.sub.CustomToast;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.LoginStaus;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 登录界面
 */
public class Login extends Activity {

	/**
	 * Application object shared with other screens; the login outcome, cookie and saved
	 * credentials are written here for them to read.
	 */
	public ZxApp mApp = null;
	Button btnlogintoforget, btnlogintoregist, btnloginuser; //忘记密码 ，注册， 登录
	/**
	 * Holds the last validated input; UserDefaultLogin reads these on every attempt and retry, and
	 * succeed stores them, so they must be set before the request.
	 */
	String currentUsername = "";
	String currentPwd = "";
	EditText etphone, etpwd;
	/**
	 * Kept as a field because succeed calls SaveCookie() on the same instance that sent the
	 * request; each attempt replaces it.
	 */
	HttpConnectionUtils hcu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_user);

		mApp = (ZxApp) getApplicationContext();
		// Every visit starts logged out; only a "0" reply in succeed switches this to LOGIN.
		mApp.loginstaus = LoginStaus.LOGOUT;

		etphone = (EditText) findViewById(R.id.login_phone);
		etpwd = (EditText) findViewById(R.id.login_mima);

		btnlogintoforget = (Button) findViewById(R.id.btnlogintoforget);
		btnlogintoforget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 回忆密码
				Intent forgetpwd = new Intent(Login.this, ForgetPWD.class);
				// Both this and the register button use request code 1; onActivityResult ignores
				// the request code and acts on result code 1 from either screen.
				startActivityForResult(forgetpwd, 1);
			}
		});

		btnlogintoregist = (Button) findViewById(R.id.btnlogintoregist);
		btnlogintoregist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 注册
				Intent register = new Intent(Login.this, Register.class);
				startActivityForResult(register, 1);
			}
		});

		btnloginuser = (Button) findViewById(R.id.btnloginuser);
		btnloginuser.setOnClickListener(btnLoginClick);
		// 注册成功后跳转过来时，填入注册的账号密码
		Bundle bundle = this.getIntent().getExtras();
		// Prefills only when the launching intent carries extras whose "registsuc" value is "1".
		if (bundle != null) {
			String reglogin = bundle.getString("registsuc");
			if (reglogin.equals("1")) {
				etphone.setText(mApp.regUserName);
				etpwd.setText(mApp.regPassword);

			}
		}

		// 标题部分
		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.logintopview);
		wjTopControl.setTopBackClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Login.this.finish();
			}
		});

		// 底部控制部分
		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.loginbottomview);
		wjBottomControl.setmainClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nav = new Intent(getApplicationContext(), HyMain.class);
				startActivity(nav);
				Login.this.finish();
			}
		});

		wjBottomControl.setPersonalClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	// 登录按钮
	View.OnClickListener btnLoginClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Requires 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; "13912345678"
			// passes, while "12912345678" and "1391234567" fail.
			String pattern = "[1][34578]\\d{9}";
			String userphone = etphone.getText().toString().trim();
			if ("".equals(userphone) || !userphone.matches(pattern)) {
				CustomToast.ImageToast(getApplicationContext(),
						R.drawable.error_phone);
				return;
			}
			String pwd = etpwd.getText().toString().trim();
			if ("".equals(pwd)) {
				Toast.makeText(Login.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any mix of 6 to 30 ASCII letters or digits matches, so "123456" passes, while
			// "abc12" (five characters) or any password containing a symbol fails.
			String pattern2 = "[a-zA-Z0-9]{6,30}";
			if (!pwd.matches(pattern2)) {
				Toast.makeText(Login.this, "密码最少六位,包含字母数字", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			currentUsername = userphone;
			currentPwd = pwd;

			UserDefaultLogin();
		}
	};

	/**
	 * Counts automatic retries after network failures; reLogin resets it to 0 once it exceeds 2.
	 */
	int loginNumber;

	private void UserDefaultLogin() {
		// User 13912345678 with password abc123 gives
		// {"Username":"13912345678","Password":"abc123","OS":"Android"}, sent as the single form
		// field "Notify".
		String para = "{\"Username\":\"" + currentUsername + "\",\"Password\":\""
				+ currentPwd + "\",\"OS\":\"Android\"}";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Notify", para));
		String url = HttpConnectionUtils.getUrlFromResources(this,
				R.string.serverurl, "SoftLogin.aspx");
		Log.e(Login.class.getSimpleName(), "Login:" + url);
		hcu = new HttpConnectionUtils(handlerLogin);
		hcu.post(url, params, "");

	}

	private Handler handlerLogin = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// Only the exact reply "0" counts as a login; any other text is handled as a
			// rejection.
			if (result.equals("0")) {
				mApp.session = hcu.SaveCookie();
				mApp.isTiYan = false;
				mApp.loingName = currentUsername;
				mApp.loingPass = currentPwd;
				mApp.userphone = etphone.getText().toString().trim();
				mApp.mParamUser.set(currentUsername);
				mApp.mParamUser.save();
				mApp.mParamPwd.set(currentPwd);
				mApp.mParamPwd.save();
				mApp.loginstaus = LoginStaus.LOGIN;
				// Runs after mParamUser is set, so it compares the user just logged in with the
				// one remembered in mOldParamUser.
				JudgeUserInfo(currentUsername);
				Intent loginsuc = new Intent(getApplicationContext(),
						HyMain.class);
				startActivity(loginsuc);
				finish();
			} else {
				mApp.loginstaus = LoginStaus.LOGOUT;
				handleServerError(result);
			}
		}

		// When the new user differs from a non-empty remembered user, records the new user and
		// clears both stored car profiles; mCarTypeSecond is reset to -1, the rest to "". If
		// mOldParamUser is empty, nothing is set or cleared.
		private void JudgeUserInfo(String user) {
			if (!mApp.mParamUser.getString().equals(
					mApp.mOldParamUser.getString())
					&& !mApp.mOldParamUser.getString().equals("")) {
				mApp.mOldParamUser.set(user);

				mApp.mCarNumberFirst.set("");
				mApp.mCarJiaFirst.set("");
				mApp.mCarTypeFirst.set("");
				mApp.mCarFreqFirst.set("");
				mApp.mCarMoneyFirst.set("");
				mApp.mCarScoreFirst.set("");

				mApp.mCarNumberSecond.set("");
				mApp.mCarJiaSecond.set("");
				mApp.mCarTypeSecond.set(-1);
				mApp.mCarFreqSecond.set("");
				mApp.mCarMoneySecond.set("");
				mApp.mCarScoreSecond.set("");
			}

		}

		@Override
		protected void failed(String result) {
			super.failed(result);
			// 错误处理
			reLogin();
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络",
					Toast.LENGTH_SHORT).show();

		}

	};

	// 错误处理
	private void handleServerError(String result) {
		// 服务器错误
		if (result.equals(String.valueOf(-1))) {
			// Only "-1" and "-2" get a message; any other non-zero reply just leaves the user
			// logged out.
			Toast.makeText(getApplicationContext(), "账号异常，请于客服联系",
					Toast.LENGTH_SHORT).show();
		} else if (result.equals(String.valueOf(-2))) {
			Toast.makeText(getApplicationContext(), "用户信息错误，请于客服联系",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void reLogin() {
		// Trace from 0: the first failure goes to 1, toasts and retries; the second goes to 2,
		// toasts and retries; the third goes to 3 and retries with no toast; the fourth sees 3 >
		// 2, resets to 0 and stops.
		if (loginNumber > 2) {
			loginNumber = 0;
			Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧",
					Toast.LENGTH_SHORT).show();
		} else {
			loginNumber++;
			if (loginNumber == 1) {
				Toast.makeText(getApplicationContext(), "努力加载中，正在重新登入",
						Toast.LENGTH_SHORT).show();
			} else if (loginNumber == 2) {
				Toast.makeText(getApplicationContext(), "努力加载中，再次重新登入",
						Toast.LENGTH_SHORT).show();
			}
			UserDefaultLogin();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册并登录
		JudgeUserRegistRes(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void JudgeUserRegistRes(int result) {
		if (1 == result) {
			etphone.setText(mApp.regUserName);
			etpwd.setText(mApp.regPassword);
		}
	}

	private boolean ActivityExit() {
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// Result code is the LoginStaus ordinal; succeed finishes without calling setResult.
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

}
