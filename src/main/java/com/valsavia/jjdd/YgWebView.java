/*
 * Opens the app's configured mobile web page in a WebView with JavaScript on, after placing the
 * stored session in the cookie store for that url. Links whose url contains "menu" or "login" are
 * taken out of the WebView and return to QiDong, and all others load in place. The top and bottom
 * bars finish the screen, jump to HyMain, or open login or the personal center based on the stored
 * user phone.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class YgWebView extends Activity 
{
	WebView webView;
	ZxApp mApp=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);		
		mApp=(ZxApp)(YgWebView.this.getApplicationContext());
		webView=(WebView)findViewById(R.id.yywebview);
        
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The cookie is set before loadUrl so that the first request to linkwapurl already carries
		// the session.
		synCookies(getApplicationContext(),mApp.linkwapurl);
		webView.loadUrl(mApp.linkwapurl);
		
		webView.setWebViewClient(new WebViewClient()
		{
			// This keeps the default handling, which cancels the load on a certificate error.
			@Override
		    public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) 
			{
		        super.onReceivedSslError(view, handler, error);
		    }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{  
			    // A url containing "menu" or "login" brings QiDong forward, once, and clears the
			    // activities above it; returning true keeps the WebView from loading that url. Any
			    // other url goes to super, which returns false, so the WebView loads it.
			    if (url.contains("menu")) 
			    {  
			    	Intent intent = new Intent(YgWebView.this,QiDong.class);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		    		startActivity(intent);
		    		return true;
			    }
			    if (url.contains("login")) 
			    {  
			    	Intent intent = new Intent(YgWebView.this,QiDong.class);
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			    	startActivity(intent);
			    	return true;
			    }
			    return super.shouldOverrideUrlLoading(view, url);  
			}
			
		});
				
		WJTopControl wjTopControl=(WJTopControl)findViewById(R.id.webviewtopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				YgWebView.this.finish();
			}
		});
			
		WJBottomControl wjBottomControl=(WJBottomControl)findViewById(R.id.webviewbotview);
		wjBottomControl.setmainClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Finishing after HyMain starts removes this page from the back stack.
				startActivity(new Intent(YgWebView.this.getApplicationContext(),HyMain.class));
				YgWebView.this.finish();
			}
		});
		
		wjBottomControl.setPersonalClick(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// An empty userphone means no user is logged in, so Login opens instead of the
				// personal center.
				if(mApp.userphone.equals(""))
					startActivity(new Intent(YgWebView.this.getApplicationContext(),Login.class));
				else
					startActivity(new Intent(YgWebView.this.getApplicationContext(),ActivityPersonalCenter.class));
			}
		});
	}
	
	/**
	 * Writes mApp.session as a cookie for url. createInstance must run first, because
	 * CookieSyncManager.getInstance throws if no instance exists; sync then flushes the cookie
	 * store.
	 */
	public void synCookies(Context context, String url) 
	{
        CookieSyncManager.createInstance(context);  
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, mApp.session);
        CookieSyncManager.getInstance().sync();
    }		
}
