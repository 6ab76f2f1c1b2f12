/*
 * Shows a titled text page whose title, body and layout variant come from intent extras. Depending
 * on viewType, the body may be followed by a footer built from the latest and current version
 * strings. The top bar, bottom bar and back key behave as in the about screen: they finish, jump
 * to HyMain, open login or the personal center, and return the login status ordinal as the result.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.UpdateAppVersion;

public class YYXieYi extends Activity 
{
	ZxApp mApp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)  
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xieyi);
		
		mApp=(ZxApp)(YYXieYi.this.getApplicationContext());
		
		TextView txthitsnum=(TextView)findViewById(R.id.txthitsnum);
		txthitsnum.setTypeface(mApp.face);
		
		TextView txtyunyanbq=(TextView)findViewById(R.id.txtyunyanbq);
		txtyunyanbq.setTypeface(mApp.face);
		
		TextView txtyunyanbqcontent=(TextView)findViewById(R.id.txtyunyanbqcontent);
		txtyunyanbqcontent.setTypeface(mApp.face);
		
		TextView txtyunyanxy=(TextView)findViewById(R.id.txtyunyanxy);
		txtyunyanxy.setTypeface(mApp.face);
		
		// When no newer version is known, newVersion is empty, so the footer shows the current
		// version as both the latest and the current one.
		String nVer=UpdateAppVersion.newVersion;
        if(nVer.equals(""))
           nVer=UpdateAppVersion.currentVersion;
        
        // The two footers differ only in their update-time text. viewType "3" uses contentAddNew,
        // while "0" and "1" use contentAdd.
        String contentAdd="\n\n以上信息更新时间为：2014年12月"+
        		         "\n为保证信息准确无误，请确保“乌鲁木齐交警”手机客户端为最新版本。"+"\n最新版本："+nVer+"    "+"当前版本："+UpdateAppVersion.currentVersion;
        String contentAddNew="\n\n以上信息更新时间为：2013年12月"+
       		         "\n为保证信息准确无误，请确保“乌鲁木齐交警”手机客户端为最新版本。"+"\n最新版本："+nVer+"    "+"当前版本："+UpdateAppVersion.currentVersion;
		// getExtras() must be non-null, so this screen expects to be started with extras. Without
		// a title, nothing is replaced and the layout's text stays.
		if(getIntent().getExtras().getString("title") != null)
		{
			// It reads "viewType" and falls back to the lowercase "viewtype" key, so callers using
			// either spelling are handled.
			String viewType = getIntent().getExtras().getString("viewType", getIntent().getExtras().getString("viewtype"));
			String title = getIntent().getExtras().getString("title");
			String content = getIntent().getExtras().getString("content");
			if(!title.equals(""))
			{
				txthitsnum.setText(title);
				
				// Any viewType other than "0" to "3" sets the title but leaves the body text from
				// the layout.
				if(viewType.equals("0"))
					txtyunyanxy.setText(content+contentAdd);
				else if(viewType.equals("1"))
					txtyunyanxy.setText(content+contentAdd);
				else if(viewType.equals("2"))
					txtyunyanxy.setText(content);
				else if(viewType.equals("3"))
					txtyunyanxy.setText(content+contentAddNew);
			}
		}
		
		WJTopControl wjTopControl=(WJTopControl)findViewById(R.id.xieyitopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				YYXieYi.this.finish();
			}
		});
		
		WJBottomControl wjBottomControl=(WJBottomControl)findViewById(R.id.xieyibottomview);
		wjBottomControl.setmainClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(YYXieYi.this.getApplicationContext(),HyMain.class));
				YYXieYi.this.finish();
			}
		});
		
		wjBottomControl.setPersonalClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(mApp.userphone.equals(""))
					startActivity(new Intent(YYXieYi.this.getApplicationContext(),Login.class));
				else
					startActivity(new Intent(YYXieYi.this.getApplicationContext(),ActivityPersonalCenter.class));
			}
		});
					
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
			// Results are only passed on to the default handling, and nothing here reacts to them.
			super.onActivityResult(requestCode, resultCode, data);
	 }
	 
	 /**
	  * This follows the same exit rule as the about screen. A fast repeat keeps the screen open
	  * and returns false; otherwise the login status ordinal becomes the result code before the
	  * screen finishes.
	  */
	 private boolean ActivityExit()
	 {
			if(DensityUtil.Utils.isFastDoubleClick())
			{
				Toast.makeText(YYXieYi.this.getApplicationContext(), 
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
 		if(keyCode == KeyEvent.KEYCODE_BACK)
 			return ActivityExit();
 		return super.onKeyDown(keyCode, event);	 
   	 }
}
