/*
 * Collects a feedback text, a phone number and an e-mail, checks each one locally, and posts them
 * as one JSON Notify field with the user's session to UserFeedback.aspx. The reply goes to
 * FeedbackHandle, which turns the server's result code into a toast and clears the form on
 * success. The screen also shows a banner that reports each click and opens its link. Its top and
 * bottom bars let the user leave, go to the main screen or reach the personal page, and back
 * finishes with the login status as the result code.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Opinions extends Activity {

	public ZxApp mApp = null;
	
	FeedbackHandle feedbackHandle;
	
	EditText yjfk;
	EditText yjfk_mail;
	EditText yjfk_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_opinions);

		mApp = (ZxApp) getApplicationContext();
		// Built once per screen and reused by every submit; it holds the activity only weakly.
		feedbackHandle = new FeedbackHandle(getApplicationContext(),this);
		TextView txtcontenttitle = (TextView) this
				.findViewById(R.id.txtcontenttitle);
		txtcontenttitle.setTypeface(mApp.face);

		TextView txtphonetitle = (TextView) this.findViewById(R.id.txtphonetitle);
		txtphonetitle.setTypeface(mApp.face);
		TextView txtemailtitle = (TextView) this.findViewById(R.id.txtemailtitle);
		txtemailtitle.setTypeface(mApp.face);

		TextView txtphone = (TextView) this.findViewById(R.id.txtphone);
		txtphone.setTypeface(mApp.face);
		TextView txtemail = (TextView) this.findViewById(R.id.txtemail);
		txtemail.setTypeface(mApp.face);
		TextView txtqq = (TextView) this.findViewById(R.id.txtqq);
		txtqq.setTypeface(mApp.face);
		TextView textView1 = (TextView) this.findViewById(R.id.textView1);
		textView1.setTypeface(mApp.face);

		yjfk =  (EditText) this.findViewById(R.id.yjfk);
		yjfk_phone = (EditText) this.findViewById(R.id.yjfk_phone);
		yjfk_mail = (EditText) this.findViewById(R.id.yjfk_mail);

		Button btnsubmit = (Button) this.findViewById(R.id.btnsubmit);
		btnsubmit.setTypeface(mApp.face);
		btnsubmit.setOnClickListener(FeedbackSaveClick);
		
		ImageButton yjfkguanggao = (ImageButton)findViewById(R.id.yjfkguanggao);
		// The banner image is fetched only when a URL is set; its click listener is attached
		// either way.
		if(!mApp.MoreImageURL.equals("")){
			HttpConnDate.DownloadImageTask dlt =new  HttpConnDate.DownloadImageTask(yjfkguanggao);  
			dlt.execute(mApp.MoreImageURL);
		}
		yjfkguanggao.setOnClickListener(GuangGaoClick);

		WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.opiniontopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {
			public void onClick(View v) {
				Opinions.this.finish();
			}
		});
		WJBottomControl wjBottomControl  = (WJBottomControl)findViewById(R.id.opinionbottomview);
		wjBottomControl.setmainClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main screen and closes this one.
				startActivity(new Intent(getApplicationContext(),HyMain.class));
				finish();
			}
		});
		wjBottomControl.setPersonalClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // An empty userphone counts as not logged in and opens Login instead of the
				 // personal center.
				 if(mApp.userphone.equals("")){
					 startActivity(new Intent(getApplicationContext(),Login.class));
		    		}else{
		    			startActivity(new Intent(getApplicationContext(),ActivityPersonalCenter.class));
		    		}
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	View.OnClickListener GuangGaoClick = new View.OnClickListener() {
		public void onClick(View v) {
			String notify = "{\"Behavior\":\"7\",\"Key\":\"More\",\"VideoId\":\"\"}";
			HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx", mApp.session, notify);
			
			// An empty link has no viewer, so nothing opens.
			if(mApp.MoreLingURL.equals("")){
				return;
			}
			Uri urigg = Uri.parse(mApp.MoreLingURL);
			Intent it = new Intent(Intent.ACTION_VIEW, urigg);  
	      	startActivity(it);  
		}
	};

	View.OnClickListener FeedbackSaveClick = new View.OnClickListener() {
		public void onClick(View v) {

			// The checks run in order and stop at the first failure, each with its own toast;
			// nothing is sent until all of them pass.
			String feedback = yjfk.getText().toString().trim();
			if ("".equals(feedback)) {
				Toast.makeText(Opinions.this, "请输入意见反馈", Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is counted in chars after trimming, and 8 to 500 inclusive pass, so 7
			// characters fail and 500 pass.
			if (feedback.length() < 8 || feedback.length() > 500) {
				Toast.makeText(Opinions.this,
						"感谢您的支持和参与，请将反馈意见字数控制在8~500，谢谢", Toast.LENGTH_SHORT).show();
				return;
			}
			String feedPhone = yjfk_phone.getText().toString().trim();
			if ("".equals(feedPhone)) {
				Toast.makeText(Opinions.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// matches needs the whole string to fit: 11 digits, the first a 1 and the second
				// one of 3, 4, 5, 7 or 8. A 10- or 12-digit entry fails.
				String phoneRegex = "[1][34578]\\d{9}";
				if (!feedPhone.matches(phoneRegex)) {
					Toast.makeText(Opinions.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			String feedEmail = yjfk_mail.getText().toString().trim();
			if ("".equals(feedEmail)) {
				Toast.makeText(Opinions.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// A name of letters, digits and '.', '_', '%', '+', '-', then '@', a domain of
				// letters, digits, '.' and '-', and a last part of at least 2 letters.
				String emailRegex = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
				if (!feedEmail.matches(emailRegex)) {
					Toast.makeText(Opinions.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// free text is quoted so it cannot break the JSON payload
			String param = "{\"Content\":" + JSONObject.quote(feedback)
					+ ",\"Mobile\":\"" + feedPhone + "\",\"Email\":\""
					+ feedEmail + "\"}";
			// Phone and e-mail go into the JSON unquoted; their patterns above admit no quote or
			// backslash, so they cannot end a JSON string early.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Notify", param));
			
			// The address comes from the serverurl string resource, not from mApp.serverUrl, which
			// the banner statistics use.
			String urlString = HttpConnectionUtils.getUrlFromResources(Opinions.this, R.string.serverurl,"UserFeedback.aspx");
			HttpConnectionUtils client = new HttpConnectionUtils(feedbackHandle);
			// The session goes along with the post; a reply of -1 means the server saw no login.
			client.post(urlString, params,mApp.session);
		}
	};
	
	/**
	 * A static class, so it keeps no hidden reference to the activity; through the weak reference,
	 * a screen closed before the reply can still be collected.
	 */
	private static class FeedbackHandle extends HttpHandler {
		WeakReference<Opinions> opinionsWeakReference;
		public FeedbackHandle(Context context, Opinions activity) {
			super(context);
			opinionsWeakReference = new WeakReference<Opinions>(activity);
		}
		
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			Opinions opinions = opinionsWeakReference.get();
			// The screen is gone once its activity has been collected: nothing is left to clear or tell.
			if(opinions == null){
				return;
			}
			
			// Any code other than the six listed keeps this failure text.
			String toastStr = "发送失败,请重试";
			if(result.equals("0")){
				toastStr = "发送成功";
				// Only success clears the form, so a rejected entry stays on screen to be
				// corrected.
				opinions.yjfk.setText("");
				opinions.yjfk_phone.setText("");
				opinions.yjfk_mail.setText("");
			}else if(result.equals("-1")){
				toastStr = "没有登录";
			}else if(result.equals("-2")){
				toastStr ="数据异常";
			}else if(result.equals("-3")){
				toastStr ="反馈内容字数错误";
			}else if(result.equals("-4")){
				toastStr ="手机号错误";
			}else if(result.equals("-5")){
				toastStr ="邮箱错误";
			}
			 Toast.makeText(opinions.getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
		}
		@Override
		protected void failed(String result) {
			// A failed request only shows a toast; the form keeps its text.
			super.failed(result);
			Opinions opinions = opinionsWeakReference.get();
			if(opinions == null){
				return;
			}
			Toast.makeText(opinions.getApplicationContext(), "网络不给力，再试一次吧", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false and keeps the screen when the tap comes too quickly; otherwise it returns the
	 * login status's ordinal as the result code and finishes.
	 */
	private boolean ActivityExit(){
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show(); return false;
		} 
		setResult(mApp.loginstaus.ordinal());
		finish();
		return  true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through ActivityExit; every other key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ActivityExit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
