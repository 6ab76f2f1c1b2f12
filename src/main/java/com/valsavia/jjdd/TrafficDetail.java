/*
 * Shows a single detail item whose text and image URL arrive as intent extras: the text is set
 * directly and the image is downloaded into the image button. Top and bottom bars give back, home
 * and personal-centre navigation. Back goes through a double-click guard that closes the screen
 * with the login status as result.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;

public class TrafficDetail extends Activity {
	public ZxApp mApp=null;	
	ImageButton ivBtn;
	TextView tvTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detailinfo);

		//初始化应用程序对象
		mApp=(ZxApp) getApplicationContext();
		//获取界面控件
		ivBtn=(ImageButton)findViewById(R.id.infoimg);
		tvTxt=(TextView)findViewById(R.id.infotxt);
		//获取传入参数
       	Bundle b=getIntent().getExtras();
       	//处理返回图片
       	tvTxt.setText(b.getString("txt"));
       	// b comes from getIntent().getExtras(), which is null when the launching intent carries no
       	// extras, so callers must supply "txt" and "imgurl"; the image is fetched from imgurl as
       	// given, with no empty check.
       	HttpConnDate.DownloadImageTask dlt=new HttpConnDate.DownloadImageTask(ivBtn);
    	dlt.execute(b.getString("imgurl"));
		//返回事件
	       WJTopControl wjTopControl=(WJTopControl)findViewById(R.id.detailtopview);
	       wjTopControl.setTopBackClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				TrafficDetail.this.finish();
			}

	    	});
	       //底部按钮定义
	       WJBottomControl wjBottomControl=(WJBottomControl)findViewById(R.id.detailbottomview);
	       wjBottomControl.setmainClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Home starts HyMain and finishes this detail screen.
				Intent intent=new Intent(getApplicationContext(),HyMain.class);
				startActivity(intent);
				TrafficDetail.this.finish();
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
	
	private boolean ActivityExit()
	{
		// A Back press that isFastDoubleClick flags only shows a toast and returns false;
		// otherwise the ordinal of loginstaus is set as the result code and the screen finishes.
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
	   // Only Back is diverted; other keys get the default handling.
	   return keyCode == KeyEvent.KEYCODE_BACK ? ActivityExit(): super.onKeyDown(keyCode, event);
	}
}
