/*
 * Sends a form POST on a pooled worker thread and reports back through a Handler. post stores url,
 * params and session in fields and then queues this object as the Runnable, so run uses whatever
 * those fields hold when it executes. One instance keeps one DefaultHttpClient, whose cookie store
 * SaveCookie reads after a reply has arrived.
 */
package com.valsavia.httputil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Form POST off the UI thread. The handler gets what 0 when the request starts, then what 2 with
 * the reply body (String) or what 1 with the Exception, as HttpHandler expects.
 */
public class HttpConnectionUtils implements Runnable {

	private static final int DID_START = 0;
	private static final int DID_ERROR = 1;
	private static final int DID_SUCCEED = 2;

	private Handler handler;
	private String url;
	private List<NameValuePair> params;
	private String session;
	private DefaultHttpClient httpClient;

	public HttpConnectionUtils(Handler handler) {
		this.handler = handler;
		httpClient = new DefaultHttpClient();
		// Connect timeout 5000 ms and socket read timeout 10000 ms; either timeout shows up in run
		// as an exception and goes to the handler as DID_ERROR.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
	}

	/**
	 * 服务器地址(字符串资源)后接页面路径
	 */
	public static String getUrlFromResources(Context context, int resId, String path) {
		return context.getString(resId) + path;
	}

	/**
	 * Posts params (null: no form) with session as the Cookie header (null or "": none).
	 */
	public void post(String url, List<NameValuePair> params, String session) {
		this.url = url;
		this.params = params;
		this.session = session;
		ThreadPoolUtils.execute(this);
	}

	public void post(String url, String session) {
		post(url, null, session);
	}

	/**
	 * The cookies of the last reply as "name=value;name2=value2".
	 */
	public String SaveCookie() {
		String scookie = "";
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		// Joins name=value pairs with ';' and adds none after the last: cookies a=1 and b=2 give
		// "a=1;b=2", and no cookies give "".
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			scookie += cookie.getName() + "=" + cookie.getValue();
			if (i < cookies.size() - 1) {
				scookie += ";";
			}
		}
		return scookie;
	}

	@Override
	public void run() {
		// DID_START goes out before any network work, so the handler sees it even when the request
		// then fails.
		handler.sendMessage(Message.obtain(handler, DID_START));
		try {
			HttpPost httpPost = new HttpPost(url);
			if (session != null && !session.equals("")) {
				httpPost.setHeader("Cookie", session);
			}
			if (params != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int code = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 becomes an exception, so the handler gets DID_ERROR whose
			// message holds the code, for example 404.
			if (code != 200) {
				throw new Exception("服务器返回 " + code);
			}
			String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			handler.sendMessage(Message.obtain(handler, DID_SUCCEED, result));
		} catch (Exception e) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
	}
}
