/*
 * Builds two custom AlertDialogs: a non-cancelable message box with one close button, and a logout
 * confirmation sized to 90% of the screen width. Both store the shown dialog in diaUserExit, and
 * their button listeners dismiss whatever that field holds, so it refers to the most recently
 * shown dialog. Confirming logout runs SetLoginStaus(1). That call resets the login fields of the
 * shared ZxApp, swaps the optional views back to the login button and notifies the server. A ZxApp
 * constructor must be used before a logout can be confirmed, since mApp is otherwise null.
 */
package com.valsavia.jjdd.sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavia.jjdd.R;
import com.valsavia.jjdd.ZxApp;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.LoginStaus;

/**
 * 用户退出对话框
 * 
 */
public class UserLogoutDialog {

	/**
	 * Listeners read this at click time, not when they are created, so it already holds the dialog
	 * by the time a button can be pressed.
	 */
	private AlertDialog diaUserExit;
	ZxApp mApp;

	/**
	 * Optional views passed through the three-argument constructor; SetLoginStaus updates them
	 * only when both are non-null.
	 */
	ImageView userLoginBtn;
	TextView userInfo;
	
	public UserLogoutDialog()
	{
		
	}
	
	public UserLogoutDialog(ZxApp context){
		mApp = context;
	}

	public UserLogoutDialog(ZxApp context, ImageView userLoginBtn,
			TextView userInfo) {

		this.mApp = context;
		this.userLoginBtn = userLoginBtn;
		this.userInfo = userInfo;
	}

	/**
	 * 显示提示信息Dialog
	 * 
	 * @param context
	 * @param tishi
	 */
	public void dialogInfo(Context context,String tishi) {

		//获取自定义布局对象，dialogView=R.layout.dialog_alltext
		View dialogalert =LayoutInflater.from(context).inflate(R.layout.dialog_alltext,null);
	
		//根据id得到控件啊，并赋值给他相关属性
		TextView txtTishi=(TextView) dialogalert.findViewById(R.id.txtdialog);
		
		//显示到TextView
		txtTishi.setText(tishi);
		
		//获取按钮对象，并给按钮设置点击监听事件
		Button btnCancel=(Button) dialogalert.findViewById(R.id.btndialog);
		//自注册点击监听事件
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				diaUserExit.dismiss();
			}
		});
		
		// Not cancelable, so back presses and outside taps do not close it; the button is the only
		// way to dismiss it.
		diaUserExit=new AlertDialog.Builder(context)
		.setView(dialogalert)
		.setCancelable(false)
		.show();
	
	}
	
	
	/**
	 * 用户退出View
	 * 
	 * @param context
	 * @param userName
	 */
	public void ShowUserExitView(Context context,String userName) {

		// 获取自定义布局对象，dialogView=R.layout.dialog_userexit
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_userexit, null);

		// 取消用户退出
		Button cancelExit = (Button) dialogView.findViewById(R.id.userexit);
		// 确认退出
		Button userLogout = (Button) dialogView.findViewById(R.id.yesexit);
		// 用戶信息
		TextView userInfo = (TextView) dialogView.findViewById(R.id.dialoguser);

		// Appends the name to the text already in the layout, so the layout text acts as a prefix.
		userInfo.setText(userInfo.getText() + userName);

		// 自注册点击监听事件
		cancelExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				diaUserExit.dismiss();
			}
		});

		// 确认用户退出
		userLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// State is reset before the dialog closes; the server call inside runs on its own
				// thread and does not hold up the dismissal.
				SetLoginStaus(1);
				diaUserExit.dismiss();
			}
		});

		diaUserExit = new AlertDialog.Builder(context).setView(dialogView)
				.setCancelable(true).show();

		// 设置Dialog的大小
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		WindowManager.LayoutParams params = diaUserExit.getWindow().getAttributes();
		// For example, a screen 1080 pixels wide gives a dialog 972 pixels wide.
		params.width = (int) (screenWidth * 0.9);
		diaUserExit.getWindow().setAttributes(params);

	}

	/**
	 * 设置登录状态
	 * 
	 * @param staus
	 *            : 参数为1,则为用户登出,为0则表示登陆了
	 */
	private void SetLoginStaus(int staus) {

		// Only 0 and 1 change anything; any other value leaves all state untouched.
		if (staus == 0) {

			mApp.loginstaus = LoginStaus.LOGIN;

			if (userLoginBtn != null && userInfo != null) {
				userLoginBtn.setVisibility(ImageView.GONE);
				userInfo.setVisibility(TextView.VISIBLE);
				userInfo.setText(" 退出当前用户\n" + mApp.userphone);
			}

		} else {

			if (1 == staus) {

				if (userLoginBtn != null && userInfo != null) {
					userLoginBtn.setVisibility(ImageView.VISIBLE);
					userInfo.setVisibility(TextView.GONE);
					userInfo.setText("");
				}
			
				// Clears the login state, the phone, both user parameters and car info types 2 and
				// 1, then posts to Logout.aspx with the session cookie and an empty Notify field.
				mApp.loginstaus = LoginStaus.LOGOUT;
				mApp.userphone = "";
				mApp.mParamUser.set("");
				mApp.mParamPwd.set("");

				mApp.ClearFirstCarInfo(2);// 车辆违法
				mApp.ClearFirstCarInfo(1);// 车辆检车
				
				// 发送信息给后台
				HttpConnDate.setUserInfoDate(mApp.serverUrl + "Logout.aspx",mApp.session, "");
			}

		}
    
	}

}
