/*
 * Personal center screen showing the logged-in phone number and up to two stored car plates, with
 * buttons to delete either plate, change the password, open the about screen and log out. Both
 * plate rows are redrawn from the shared app object's stored values by isShowUserCarInfo after
 * each change. Logging out goes through a confirmation dialog whose confirm button clears the
 * login state, stored credentials and both plates, posts to the server's Logout.aspx and closes
 * the screen. The back key closes it unless DensityUtil reports a too-fast repeat.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.LoginStaus;

public class ActivityPersonalCenter extends Activity {

    // 自定义对象
    ZxApp mApp = null;  //系统公共数据
    /**
     * Kept in a field so the dialog's button listeners, which are created before the dialog
     * exists, can dismiss it.
     */
    private AlertDialog diaUserExit;//退出对话框
	TextView usercentercarnum1;
	TextView usercentercarnum2;
	TextView usercenterphonetxt;
	ImageButton usercenterdelcar1;
    ImageButton usercenterdelcar2;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personalcenter);
        // Application-wide state shared with other screens: phone, typeface, login status, stored
        // plates, server URL and session.
        mApp = (ZxApp)getApplication();
        // 用户手机号
        usercenterphonetxt = (TextView)findViewById(R.id.usercenterphonetxt);
        usercenterphonetxt.setText(mApp.userphone);
        usercenterphonetxt.setTypeface(mApp.face);
        usercentercarnum1 = (TextView)findViewById(R.id.usercentercarnum1);
        usercentercarnum1.setTypeface(mApp.face);
        usercentercarnum2 = (TextView)findViewById(R.id.usercentercarnum2);
        usercentercarnum2.setTypeface(mApp.face);
        usercenterdelcar1 = (ImageButton)findViewById(R.id.usercenterdelcar1);
        usercenterdelcar2 = (ImageButton)findViewById(R.id.usercenterdelcar2);
        usercenterdelcar1.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Clears plate slot 1 in the shared store, then redraws so that row hides.
                mApp.ClearFirstCarInfo(1);
                isShowUserCarInfo();
            }
            
        });
        usercenterdelcar2.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                mApp.ClearFirstCarInfo(2);
                isShowUserCarInfo();
            }
            
        });
        // Fills both plate rows before the user can interact.
        isShowUserCarInfo();
        // 用户退出登录
        Button usercenterexitbtn = (Button)findViewById(R.id.usercenterexitbtn);
        usercenterexitbtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Passes this activity as the context because ShowUserExitView casts it to
                // Activity to read the screen width.
                ShowUserExitView(ActivityPersonalCenter.this,mApp.userphone);
            }
        });
        // 重置密码
        Button usercenterchangepwd = (Button)findViewById(R.id.usercenterchangepwd);
        usercenterchangepwd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	Intent resetpwd = new Intent(getApplicationContext(), ResetPwdView.class);
            	 startActivity(resetpwd);
            }
        });
        Button usercenterabout = (Button)findViewById(R.id.usercenterabout);
        usercenterabout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Intent yyBanQuan = new Intent(getApplicationContext(), YYBanQuan.class);
                startActivity(yyBanQuan);
            }
        });

        // 顶部
        WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.personaltopview);
        wjTopControl.setTopBackClick(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	finish();
            }
        });
        // 底部
        WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.personalbotview);
        wjBottomControl.setmainClick(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Intent hymain = new Intent(getApplicationContext(), HyMain.class);
                startActivity(hymain);
                // Finishes so going home does not leave this screen on the back stack.
                finish();
            }
        });
        // Already on this screen, so the handler does nothing.
        wjBottomControl.setPersonalClick(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // 个人中心
            }
        });
	}
	// 用户退出
    private void UserUnLogin(){
    	usercenterphonetxt.setText("");
    	isShowUserCarInfo();
    	// Resets the shared login state so other screens see the user as logged out; the saved
    	// username and password parameters are emptied too.
    	mApp.loginstaus=LoginStaus.LOGOUT;
    	mApp.userphone = "";
    	mApp.mParamUser.set("");
    	mApp.mParamPwd.set("");
    	mApp.ClearFirstCarInfo(2);
    	mApp.ClearFirstCarInfo(1);
    	// Tells the server about the logout using the current session and an empty body.
    	HttpConnDate.setUserInfoDate(mApp.serverUrl+"Logout.aspx", mApp.session,"");
    	finish();
    }
    /**
     * An empty stored string means that slot has no plate; each row is then shown or hidden
     * independently.
     */
    private void isShowUserCarInfo(){
        boolean firstcar = true;
        boolean secondcar = true;
        if (mApp.mCarNumberFirst.getString().equals(""))
        {
            firstcar = false;
        }
        if (mApp.mCarNumberSecond.getString().equals(""))
        {
            secondcar = false;
        }
        isShowUserCarInfo(firstcar,secondcar);
    }
    private void isShowUserCarInfo(boolean firstcar,boolean secondcar){
        if (firstcar)
        {
            // 显示车牌号
            usercenterdelcar1.setVisibility(View.VISIBLE);
            // Shows "新", the first character, two spaces, then the rest: a stored "A12345" appears
            // as "新A  12345". substring(0, 1) needs a non-empty value, which the empty check above
            // guarantees.
            usercentercarnum1.setText("新"+mApp.mCarNumberFirst.getString().substring(0, 1)+"  "+mApp.mCarNumberFirst.getString().substring(1));
        }
        else
        {
            // 隐藏车牌号
            usercenterdelcar1.setVisibility(View.INVISIBLE);
            usercentercarnum1.setText("");
        }
        if (secondcar)
        {
            // 显示车牌号
            usercenterdelcar2.setVisibility(View.VISIBLE);
            // Same formatting as the first plate, applied to the second slot.
            usercentercarnum2.setText("新"+mApp.mCarNumberSecond.getString().substring(0, 1)+"  "+mApp.mCarNumberSecond.getString().substring(1));
        }
        else
        {
            // 隐藏车牌号
            usercenterdelcar2.setVisibility(View.INVISIBLE);
            usercentercarnum2.setText("");
        }
    }
    /**
     * Builds and shows the logout confirmation, appending userName to the layout's preset text,
     * then widens the dialog to 90% of the screen. The context must be an Activity because of the
     * cast below.
     */
    public void ShowUserExitView(Context context,String userName)
    {
        View layout = LayoutInflater.from(context).inflate(
                R.layout.dialog_userexit, null);
        Button userexit = (Button) layout.findViewById(R.id.userexit);
        Button yesexit = (Button) layout.findViewById(R.id.yesexit);
        TextView dialoguser = (TextView) layout.findViewById(R.id.dialoguser);
        dialoguser.setText(dialoguser.getText()+userName);
        userexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel only closes the dialog and leaves the login unchanged.
                diaUserExit.dismiss();
            }
        });
        yesexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 登出
            	UserUnLogin();
                diaUserExit.dismiss();
            }
        });
        diaUserExit = new AlertDialog.Builder(context)
                .setView(layout).setCancelable(true).show();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The width is changed on the window of the dialog that show() has already returned.
        WindowManager.LayoutParams attributes = diaUserExit.getWindow()
                .getAttributes();
        // For example, a 1080 px wide screen gives a dialog 972 px wide.
        attributes.width = (int) (screenWidth * 0.9);
        diaUserExit.getWindow().setAttributes(attributes);
    }
    /**
     * Returns true only when the activity was finished. A too-fast repeat shows a toast and
     * returns false, so onKeyDown reports the key as not handled.
     */
    private boolean ActivityExit() {
        boolean isExit=false;
        if(!DensityUtil.Utils.isFastDoubleClick()){
        	finish();
        	isExit = true;
		}else{
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
		}
        return isExit;
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the back key is intercepted; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ActivityExit();
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
