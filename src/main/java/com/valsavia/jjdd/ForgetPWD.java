/*
 * Lets a user reset a password with an SMS code: the code is requested from SMSInterface.aspx, and
 * the new password is sent to UpdatePassword.aspx with the session cookie saved from the code
 * reply. The resend countdown and the typed phone and passwords live in the PwdChangeTimerTask and
 * PwdChangeTimeControl singletons, so they outlast this activity and are restored in onCreate.
 * Timer ticks reach handlerCodeTimer, which updates the button label and re-enables it at zero.
 * After a successful change the credentials are copied into the application object and the login
 * screen is opened with registsuc set to "1".
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.jjdd.sub.CustomToast;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.PwdChangeTimeControl;
import com.valsavia.util.PwdChangeTimerTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//忘记密码
public class ForgetPWD extends Activity {
	/**
	 * Layout used as the submit button.
	 */
	LinearLayout tijiao; // 提交
	EditText phone, mima, renima, codeNumber;
	ZxApp mApp = null;

	Button btnforgetcode;

	/**
	 * Kept as a field because handlerGetCode reads its cookie after the reply arrives.
	 */
	HttpConnectionUtils hcuCode;
	/**
	 * Shared singletons; they carry the countdown and typed text between visits to this screen.
	 */
	PwdChangeTimerTask pwdtimertask;
	PwdChangeTimeControl pwdtimecontrol;

	/**
	 * Decides on back whether the typed values go to the timer task or to the application object,
	 * and whether the result is 1 or 0.
	 */
	boolean isChangePwdSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpwd);
		isChangePwdSuccess = false;
		mApp = (ZxApp) getApplicationContext();

		tijiao = (LinearLayout) findViewById(R.id.fg_tijiao);
		phone = (EditText) findViewById(R.id.fg_phone);
		mima = (EditText) findViewById(R.id.fg_mima);
		renima = (EditText) findViewById(R.id.fg_remima);
		codeNumber = (EditText) findViewById(R.id.fg_input_code);
		btnforgetcode = (Button) findViewById(R.id.btnforgetcode);
		btnforgetcode.setOnClickListener(getCodeBtn);

		// 提交
		tijiao.setOnClickListener(tijiaoBtn);

		pwdtimertask = PwdChangeTimerTask.getInstance();
		pwdtimecontrol = PwdChangeTimeControl.getInstance();

		// Restores the values ActivityExit saved on an earlier visit; the code field below is
		// always cleared.
		phone.setText(pwdtimertask.getPhoneNum());
		mima.setText(pwdtimertask.getPwd());
		renima.setText(pwdtimertask.getRepwd());

		codeNumber.setText("");

		// Resumes from the task's current count, which decides whether the code button starts
		// locked.
		startTT(pwdtimertask.GetCurrentTimer());

		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.forgetpwdtopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPWD.this.finish();
			}
		});

		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.forgetpwdbotview);
		wjBottomControl.setmainClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainInte = new Intent(
						ForgetPWD.this.getApplicationContext(), HyMain.class);
				startActivity(mainInte);
				ForgetPWD.this.finish();
			}
		});
		wjBottomControl.setPersonalClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.userphone.equals("")) {
					Intent logIntent = new Intent(getApplicationContext(),
							Login.class);
					startActivity(logIntent);
				} else {
					Intent gerenIntent = new Intent(getApplicationContext(),
							ActivityPersonalCenter.class);
					startActivity(gerenIntent);
				}
			}
		});
	}

	/**
	 * Picks one of three states. If 0 < curTime < codeTimter, a countdown is already running and
	 * only the handler is reattached. If curTime == codeTimter, a fresh countdown is scheduled.
	 * Anything else enables the button. Example with codeTimter 60: curTime 35 locks the button
	 * and reattaches; 60 starts a new timer; 0 or 70 enables the button.
	 */
	private void startTT(int curTime) {
		if (curTime < mApp.codeTimter && curTime != 0) {
			btnforgetcode.setEnabled(false);
			pwdtimertask.Create(curTime, handlerCodeTimer);
		} else if (mApp.codeTimter == curTime) {
			btnforgetcode.setEnabled(false);
			pwdtimertask = PwdChangeTimerTask.getInstance();
			pwdtimecontrol = PwdChangeTimeControl.getInstance();

			pwdtimertask.Create(curTime, handlerCodeTimer, pwdtimecontrol);
			// The first tick comes with no delay, then one every 1000 ms.
			pwdtimecontrol.schedule(pwdtimertask, 0, 1000);
		} else {
			btnforgetcode.setEnabled(true);
		}
	}

	// 获取验证码
	View.OnClickListener getCodeBtn = new View.OnClickListener() {
		public void onClick(View v) {
			// Example checks: "13812345678" passes, "12812345678" fails on the second digit, and a
			// 10-digit number fails on length.
			String phoneNum = phone.getText().toString().trim();
			if ("".equals(phoneNum)) {
				Toast.makeText(ForgetPWD.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
			if (!phoneNum.matches(telRegex)) {
				Toast.makeText(ForgetPWD.this, "手机格式不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ForgetPWD.this, "正在生成验证码", Toast.LENGTH_SHORT)
						.show();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_name",
						phoneNum));
				String urlString = HttpConnectionUtils.getUrlFromResources(
						ForgetPWD.this, R.string.serverurl, "SMSInterface.aspx");
				hcuCode = new HttpConnectionUtils(handlerGetCode);
				// The first request carries an empty cookie string; the session comes back in the
				// reply.
				hcuCode.post(urlString, params, "");
				// The countdown starts as soon as the request is sent, not when the reply arrives,
				// so the button stays locked even if the request fails on the network.
				startTT(mApp.codeTimter);
			}

		}
	};

	private Handler handlerGetCode = new HttpHandler(this) {

		@Override
		protected void succeed(String result) {
			super.succeed(result);
			JSONObject jo;
			String success, res;
			try {
				jo = new JSONObject(result);
				// Both "success" and "error" must be present; if either is missing no code came:
				// that is shown and the countdown ends.
				success = jo.getString("success");
				res = jo.getString("error");
			} catch (JSONException e) {
				pwdtimertask.SetTimer(0);
				Toast.makeText(ForgetPWD.this, "获取验证码失败，请重试！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Only success "0" stores the cookie for the password request, but the server's error
			// text is shown in every case.
			if (success.equals("0")) {
				mApp.sessionRegis = hcuCode.SaveCookie();
			}
			Toast.makeText(ForgetPWD.this, res, Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Each tick delivers the remaining count as a string, which is shown directly as the button
	 * label.
	 */
	private Handler handlerCodeTimer = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			btnforgetcode.setText(result);
			int currentTimer = Integer.parseInt(result);
			// At zero or below, the label is restored, the button is re-enabled, and both the
			// timer and its task are cancelled.
			if (currentTimer <= 0) {
				btnforgetcode.setText("获取验证码");
				btnforgetcode.setEnabled(true);
				if (pwdtimecontrol != null) {
					pwdtimecontrol.cancel();
				}
				if (pwdtimertask != null) {
					pwdtimertask.cancel();
				}
			}
		}
	};

	/** 提交修改密码 */
	View.OnClickListener tijiaoBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The checks run in order: phone, password format, password match, code length. The
			// first failure shows a toast and returns without any request.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String phoneNum = phone.getText().toString().trim();
			String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
			if ("".equals(phoneNum) || !phoneNum.matches(telRegex)) {
				CustomToast.ImageToast(getApplicationContext(),
						R.drawable.error_phone);
				return;
			}

			params.add(new BasicNameValuePair("user_name", phoneNum));

			String pwd = mima.getText().toString().trim();

			// "abc123" passes; "abc12" is too short and "abc_123" has a disallowed character.
			String pwdRegex = "^[0-9A-Za-z]{6,30}$";
			if (!pwd.matches(pwdRegex)) {
				Toast.makeText(ForgetPWD.this, "密码包括英文字母或数字，长度为6~30位",
						Toast.LENGTH_SHORT).show();
				return;
			}
			params.add(new BasicNameValuePair("password", pwd));

			String repwd = renima.getText().toString().trim();

			if (!pwd.equals(repwd)) {
				CustomToast.ImageToast(getApplicationContext(),
						R.drawable.error_pwdunsome);
				return;
			} else {
				params.add(new BasicNameValuePair("re_password",
						repwd));
			}

			String codeStr = codeNumber.getText().toString().trim();
			// Only the length is checked, so any four characters are accepted and sent.
			if ("".equals(codeStr) || codeStr.length() != 4) {
				CustomToast.ImageToast(getApplicationContext(),
						R.drawable.error_verify);
				return;
			}
			
			params.add(new BasicNameValuePair("number", codeStr));

			String urlString = HttpConnectionUtils.getUrlFromResources(
					ForgetPWD.this, R.string.serverurl, "UpdatePassword.aspx");
			// Sends the session cookie stored when the code reply reported success.
			new HttpConnectionUtils(handlerRegist).post(urlString, params,
					mApp.sessionRegis);
		}
	};

	private Handler handlerRegist = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			JSONObject jo;
			String success, res;
			try {
				jo = new JSONObject(result);
				success = jo.getString("success");
				res = jo.getString("error");
			} catch (JSONException e) {
				Toast.makeText(ForgetPWD.this, "修改失败，请重试！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Toast.makeText(ForgetPWD.this, res, Toast.LENGTH_SHORT).show();
			if (success.equals("0")) {
				// Zeroes the shared countdown, the same call used when the code reply cannot be
				// parsed.
				pwdtimertask.SetTimer(0);
				isChangePwdSuccess = true;
				mApp.regUserName = phone.getText().toString().trim();
				mApp.regPassword = mima.getText().toString().trim();
				Intent forgetToLogin = new Intent(ForgetPWD.this, Login.class);
				Bundle bundle = new Bundle();
				bundle.putString("registsuc", "1");
				forgetToLogin.putExtras(bundle);

				// The login screen is opened on top and this activity is not finished here.
				startActivity(forgetToLogin);
			}
		}
	};

	/**
	 * 退出整个activity
	 * 
	 * @return
	 */
	private boolean ActivityExit() {
		Boolean flagBack = false;
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();
		} else {
			// Without a successful change, the typed fields are kept in the timer task for the
			// next onCreate; after one, they go to the application object instead.
			if (!isChangePwdSuccess) {
				pwdtimertask.setPhoneNum(phone.getText().toString().trim());
				pwdtimertask.setPwd(mima.getText().toString().trim());
				pwdtimertask.setRepwd(renima.getText().toString().trim());
			} else {
				mApp.regUserName = phone.getText().toString().trim();
				mApp.regPassword = mima.getText().toString().trim();
			}
			// 整个页面的返回结果
			setResult(isChangePwdSuccess ? 1 : 0);
			// The result code, 1 after a successful change and 0 otherwise, is set just before
			// finishing.
			finish();
			flagBack = true;
		}
		return flagBack;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			// Back is handled only through ActivityExit; true is returned when the screen actually
			// closed.
			if (ActivityExit()) {
				bReturn = true;
			}
			break;
		default:
			bReturn = super.onKeyDown(keyCode, event);
			break;
		}

		return bReturn;

	}

}
