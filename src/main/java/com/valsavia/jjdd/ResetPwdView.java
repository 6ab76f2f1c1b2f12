/*
 * Lets the logged-in user change their password. A submit click checks the typed phone number and
 * old password against values held in the shared ZxApp object, checks the new password's format
 * and its confirmation, then posts all three passwords with mApp.session. handlerResetPwd receives
 * the reply; on success it stores the new password back into ZxApp and opens Login. currentPwd
 * carries the new password from the click to that reply, and Back goes through a double-click
 * guard.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdView extends Activity {	
	ZxApp mApp=null;
	/**
	 * Set just before each request is posted and read only in handlerResetPwd.succeed, so a second
	 * submit before the first reply overwrites it.
	 */
	String currentPwd="";
	EditText resetphonenum; 
	EditText resetoldpwd; 
	EditText resetnewpwd; 
	EditText resetrenewpwd; 
	Button btnresetpwd; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetpwd);
		mApp=(ZxApp) getApplicationContext();
		///得到id
		resetphonenum=(EditText)findViewById(R.id.resetphonenum);
		resetoldpwd=(EditText)findViewById(R.id.resetoldpwd);
		resetnewpwd=(EditText)findViewById(R.id.resetnewpwd);
		resetrenewpwd=(EditText)findViewById(R.id.resetrenewpwd);
		btnresetpwd=(Button)findViewById(R.id.btnresetpwd);
		//点击修改密码
		btnresetpwd.setOnClickListener(ResetPwdClick);
		//返回事件
	       WJTopControl wjTopControl=(WJTopControl)findViewById(R.id.resetpwdtopview);
	       wjTopControl.setTopBackClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ResetPwdView.this.finish();
			}

	    	});
	       //底部按钮定义
	       WJBottomControl wjBottomControl=(WJBottomControl)findViewById(R.id.resetpwdbotview);
	       wjBottomControl.setmainClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),HyMain.class);
				startActivity(intent);
				ResetPwdView.this.finish();
			}

	    	});
	       //点击个人中心
	       wjBottomControl.setPersonalClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty userphone sends the user to Login instead of the personal centre.
				if(mApp.userphone.equals("")){
		    		Intent login=new Intent(getApplicationContext(),Login.class);
		    			startActivity(login);
		    		}
		    		else{
		    			Intent login=new Intent(getApplicationContext(),ActivityPersonalCenter.class);
		    			startActivity(login);
		    		}
			}
	    	});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	//重置密码事件
	OnClickListener ResetPwdClick=new OnClickListener(){
		@Override
		public void onClick(View v) {
			String phonenum=resetphonenum.getText().toString().trim(); 
			// Compared after trim, so surrounding spaces are ignored; a mismatch shows an image
			// toast and nothing is sent.
			if(!phonenum.equals(mApp.userphone)){
				CustomToast.ImageToast(getApplicationContext(),R.drawable.error_phone);
				return;
			}
			//判断旧密码
			String oldpwd=resetoldpwd.getText().toString().trim(); 
			// The old password is checked locally against the stored one, so a wrong entry never
			// reaches the server.
			if(!mApp.mParamPwd.getString().equals( oldpwd) ) {
				Toast toast=Toast.makeText(ResetPwdView.this, "请确认旧密码是否正确", Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			//密码6-30位数字字母
			String newpwd=resetnewpwd.getText().toString().trim(); 
			String renewpwd=resetrenewpwd.getText().toString().trim(); 
			// Whole-string match of 6 to 30 ASCII letters or digits: "abc123" passes, while
			// "abc12" (5 chars) and "abc_123" (underscore) fail.
			String strPwdRegExp = "^[0-9A-Za-z]{6,30}$";
			if( !newpwd.matches( strPwdRegExp ) ) {
				Toast toast=Toast.makeText(ResetPwdView.this, "密码包括英文字母或数字，长度为6~30位", Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			// Checked only after the format test, so a badly formed new password reports the
			// format rule even when the two entries also differ.
			if(!renewpwd.equals( newpwd) ) {
				CustomToast.ImageToast(getApplicationContext(),R.drawable.error_pwdunsome);
				return;
			}
			//修改密码
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("password", oldpwd));
			params.add(new BasicNameValuePair("newpassword", newpwd));
			params.add(new BasicNameValuePair("renewpassword", renewpwd));
			String urlString=HttpConnectionUtils.getUrlFromResources(ResetPwdView.this, R.string.serverurl,"ChangePassword.aspx");
			// Saved before posting so the success handler can store the password the server has
			// just accepted.
			currentPwd=newpwd;
			new HttpConnectionUtils(handlerResetPwd).post(urlString,params,mApp.session);
		}
	};
	//修改密码协议
		private Handler handlerResetPwd = new HttpHandler(this) {

			@Override
			protected void succeed(String result) {
				super.succeed(result);
				String success = null;
				String res = null;
				JSONObject jo;
				try {
					// getString throws if either "success" or "error" is missing, so such a reply
					// takes the retry-toast path and changes nothing.
					jo = new JSONObject(result);
					success = jo.getString("success");
					res = jo.getString("error");
				} catch (JSONException e) {
					Toast toast=Toast.makeText(ResetPwdView.this, "修改失败，请重试！", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				// A success value of "0" stores the new password, copies the user and password
				// into the registration fields, and opens Login with registsuc set to "1".
				if (success.equals("0")) {
					mApp.mParamPwd.set(currentPwd); 
					mApp.regUserName=mApp.mParamUser.getString();
					mApp.regPassword=currentPwd;
					//转去登陆
					Intent forgetToLogin=new Intent(ResetPwdView.this, Login.class);
					Bundle bundle=new Bundle();
					bundle.putString("registsuc", "1");
					forgetToLogin.putExtras(bundle);
					startActivity(forgetToLogin);
					ResetPwdView.this.finish();
				}
				// Reached on both outcomes, so the server's error text is also shown after a
				// successful change.
				Toast toast=Toast.makeText(ResetPwdView.this, res, Toast.LENGTH_SHORT);
				toast.show();
			}

			@Override
			protected void failed(String result) {
				super.failed(result);
				Toast toast=Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT);
				toast.show();
			}
		};
		
		private boolean ActivityExit()
		{
			// When DensityUtil.Utils.isFastDoubleClick reports true, a toast is shown and false is
			// returned without finishing; otherwise the ordinal of mApp.loginstaus becomes the
			// result code and the screen closes.
			if (DensityUtil.Utils.isFastDoubleClick()) {
				Toast toast=Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// 关闭当前activity
				setResult(mApp.loginstaus.ordinal());
				finish();
				return true;
			}
			return false;
		}
		 /** 捕捉返回事件按钮 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Only Back is diverted; other keys get the default Activity handling.
		   return keyCode == KeyEvent.KEYCODE_BACK ? ActivityExit(): super.onKeyDown(keyCode, event);
		}
	
}
