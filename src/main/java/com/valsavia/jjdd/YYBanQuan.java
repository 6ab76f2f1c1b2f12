/*
 * Shows an about screen. Every text view gets the shared typeface from ZxApp, and the current
 * version name is filled in. Two buttons open a feedback screen and the user agreement, and the
 * agreement text travels to YYXieYi in intent extras. The shared top and bottom bars close this
 * screen, jump to HyMain, or open login or the personal center, depending on the stored user
 * phone. The back key goes through ActivityExit, which returns the login status as the result
 * code.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.UpdateAppVersion;

public class YYBanQuan extends Activity
{
	/**
	 * This is the application object cast to ZxApp, and it holds the typeface, user phone and
	 * login status read here. The cast throws ClassCastException unless ZxApp is the declared
	 * application class.
	 */
	ZxApp mApp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android throws when a window feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_banquan);
		
		mApp=(ZxApp)(YYBanQuan.this.getApplicationContext());
		
		TextView txtphone=(TextView)findViewById(R.id.txtphone);
		txtphone.setTypeface(mApp.face);
		
		TextView txtemail=(TextView)findViewById(R.id.txtemail);
		txtemail.setTypeface(mApp.face);
		
		TextView txtqq=(TextView)findViewById(R.id.txtqq);
		txtqq.setTypeface(mApp.face);
		
		TextView txtjjver=(TextView)findViewById(R.id.txtjjver);
		txtjjver.setTypeface(mApp.face);	
		txtjjver.setText("当前版本号: "+UpdateAppVersion.getVerName(YYBanQuan.this.getApplicationContext()));
		
		TextView txtjjupdateinfo=(TextView)findViewById(R.id.txtjjupdateinfo);
		txtjjupdateinfo.setTypeface(mApp.face);
				
		TextView txtjjupttime1=(TextView)findViewById(R.id.txtjjupttime1);
		txtjjupttime1.setTypeface(mApp.face);
		
		TextView txtjjupttime2=(TextView)findViewById(R.id.txtjjupttime2);
		txtjjupttime2.setTypeface(mApp.face);
		
		TextView txtjjupttime4=(TextView)findViewById(R.id.txtjjupttime4);
		txtjjupttime4.setTypeface(mApp.face);
		
		TextView txtjjupttime5=(TextView)findViewById(R.id.txtjjupttime5);
		txtjjupttime5.setTypeface(mApp.face);
				
		Button btnfeedback=(Button)findViewById(R.id.btnfeedback);
		btnfeedback.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// When isFastDoubleClick reports true, the tap only shows a toast and no screen
				// opens.
				if(DensityUtil.Utils.isFastDoubleClick())
				{
					Toast.makeText(YYBanQuan.this.getApplicationContext(), 
						"您点击太快，请休息一会...", 
						Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent(YYBanQuan.this.getApplicationContext(),Opinions.class);
					startActivityForResult(intent, 1);	
				}
			}
		});
		
		Button btnagreement=(Button)findViewById(R.id.btnagreement);
		btnagreement.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(DensityUtil.Utils.isFastDoubleClick())
				{
					Toast.makeText(YYBanQuan.this.getApplicationContext(), 
						"您点击太快，请休息一会...", 
						Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent=new Intent(YYBanQuan.this.getApplicationContext(),YYXieYi.class);
					// With viewType "2", YYXieYi shows the content as given, with no version
					// footer. The title must be non-empty, or YYXieYi keeps its layout text.
					intent.putExtra("viewType","2");
					intent.putExtra("title","用户协议");
					intent.putExtra("content",YYBanQuan.this.getResources().getString(R.string.wjxeyi));
					startActivityForResult(intent, 1);	
				}
			}
		});
		
		WJTopControl wjTopControl=(WJTopControl)findViewById(R.id.banquantopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				YYBanQuan.this.finish();
			}
		});
			
		WJBottomControl wjBottomControl=(WJBottomControl)findViewById(R.id.banquanbottomview);
		wjBottomControl.setmainClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// This screen finishes after HyMain starts, so going back from HyMain does not
				// return here.
				startActivity(new Intent(YYBanQuan.this.getApplicationContext(),HyMain.class));
				YYBanQuan.this.finish();
			}
		});
		
		wjBottomControl.setPersonalClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// An empty userphone counts as not logged in and leads to Login. userphone must
				// not be null, or equals throws.
				if(mApp.userphone.equals(""))
					startActivity(new Intent(YYBanQuan.this.getApplicationContext(),Login.class));
				else
					startActivity(new Intent(YYBanQuan.this.getApplicationContext(),ActivityPersonalCenter.class));
			}
		});
		
					
	}
	
	/**
	 * Returns whether the screen closed. On a fast repeat it shows a toast, returns false and
	 * leaves the screen open. Otherwise the result code is the ordinal of loginstaus, for example
	 * 2 when it is the enum's third constant, and the screen finishes.
	 */
	private boolean ActivityExit()
	{
		if(DensityUtil.Utils.isFastDoubleClick())
		{
			Toast.makeText(YYBanQuan.this.getApplicationContext(), 
					"您点击太快，请休息一会...", 
					Toast.LENGTH_SHORT).show();
			return false;
		}
		else
		{
			int checkstatus=mApp.loginstaus.ordinal();
			setResult(checkstatus);//将登陆状态返回父类
			finish();
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{		
		// The back key never reaches super here, while other keys keep their default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			return ActivityExit();
		return super.onKeyDown(keyCode, event);	 
	}
}
