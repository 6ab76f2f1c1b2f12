/*
 * Shows a paged list of info-release entries for one of two categories, picked by the "keyNumber"
 * extra. It first fills the list from lists cached on the application object, then fetches pages
 * from the server. Pull-to-refresh and load-more post a delayed task that sets the shared reqStr,
 * reqUrl and valuemap fields and hands MyRunnable to a thread pool. MyRunnable posts those fields
 * to the server and sends the reply to MyHandler on the main looper, which routes it by reqStr. A
 * "-1" reply starts a login request and saves the old request; a successful login rebuilds the
 * session cookie and replays that request.
 */
package com.valsavia.jjdd;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.ThreadPoolUtils;
import com.valsavia.jjdd.lib.XListView;
import com.valsavia.jjdd.lib.XListView.IXListViewListener;
import com.valsavia.util.DensityUtil.Utils;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.HyGetDateList;
import com.cymevia.entry.HyInfoRelease;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HyInfoReleList extends ActivityFirstTip implements IXListViewListener
{
	ListAddLayoutAdapter listadapter;
	public ZxApp mApp = null;

	private Handler mHandler;
	private XListView mListView;
	private String timeStr;

	List<Map<String, Object>> list = null;
	
	/**
	 * The interrupted request is saved here while the login request reuses the shared fields, and
	 * numOld counts how many times a request has been replayed after a login.
	 */
	private String reqStrOld = "";
	private String reqURLOld = "";
	private String valuemapOld = "";
	private int numOld = 0;
	
	/**
	 * Holds the client most recently created by MyRunnable, so that InitUserLogin can read the
	 * cookies that the login response set on it.
	 */
	HttpClient httpclient = null;
	private String reqUrl = "";
	String valuemap = "";
	private String reqStr = "";

	private int nowPage;
	private String key;

	private Handler myHandler;

	private static final int START_DOWNLOAD_MESSAGE = 1;
	private static final int FINISH_DOWNLOAD_MESSAGE = 2;
	private static final int ERROR_DOWNLOAD_MESSAGE = 3;
	private static final int TIMEOUT_DOWNLOAD_MESSAGE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_inforelease);
		
		mApp = (ZxApp) getApplicationContext();

		myHandler = new MyHandler(this);
	
		nowPage = 1;
		// Selects the category: "0" uses the message list and "1" uses the police-online list,
		// both in getData and in the refresh and load-more URLs.
		key = getIntent().getExtras().getString("keyNumber");
		
		list = new ArrayList<Map<String,Object>>();
		// This runs before the adapter is built because getCount reads list, so list must already
		// be a non-null ArrayList.
		getData();
		
		listadapter = new ListAddLayoutAdapter(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_grouplisttitle);
			
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss", Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());
		
		timeStr = formatter.format(curDate);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(listadapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		
		ImageButton ggButton = (ImageButton)findViewById(R.id.inreguanggao);
		
		// The banner image is downloaded only when a main image URL is set; otherwise the button
		// keeps its layout background.
		if(!mApp.MainImageURL.equals(""))
		{
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(ggButton);
			dlt.execute(mApp.MainImageURL);
		}
		
		ggButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The statistics notice is sent on every banner tap, before the empty-link check,
				// so taps are counted even when no link opens.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"Main\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(mApp.serverUrl + "SoftStatistical.aspx", mApp.session, notify);
				
				if(mApp.MainLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.MainLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg); 
				startActivity(it);
			}
		});
		
		WJTopControl wjTopControl = (WJTopControl)findViewById(R.id.relinfotopview);
		wjTopControl.setTopBackClick(new OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{		
				finish();
			}
		});
		
		WJBottomControl wjBottomControl = (WJBottomControl)findViewById(R.id.relinfobottomview);
		wjBottomControl.setmainClick(new OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(getApplicationContext(), HyMain.class));
				
				finish();
			}
		});
		
		wjBottomControl.setPersonalClick(new OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				if(mApp.userphone.equals(""))
				{
					startActivity(new Intent(getApplicationContext(), Login.class));
				}
				else
				{
					startActivity(new Intent(getApplicationContext(), ActivityPersonalCenter.class));
				}
			}
		});
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the current time. Callers run it
	 * right after queuing the request, so the indicators stop before the reply arrives.
	 */
	private void onLoad() 
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss", Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());
		
		timeStr = formatter.format(curDate);
		
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(timeStr);
	}

	@Override
	public void onRefresh() 
	{
		// After a 2000 ms delay, the rows are cleared and the page is reset to 1, so the reply
		// from the first page replaces the list rather than appending to it.
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				list.clear();
				listadapter.notifyDataSetChanged();
				nowPage = 1;
				
				reqStr = "inforele";
				
				if("0".equals(key))
				{
					reqUrl = mApp.jjURL + "/SoftMessageList.aspx";
				}
				else if("1".equals(key))
				{
					reqUrl = mApp.jjURL + "/SoftPoliceOnlineList.aspx";
				}
				
				// Builds the page request body, for example {"iPage":1,"iAPageCount":10}, which
				// asks for 10 entries per page.
				valuemap = "{\"iPage\":" + 1 + ",\"iAPageCount\":" + 10 + "}";
				
				ThreadPoolUtils.execute(new MyRunnable());
				
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() 
	{
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{				
				// The page advances before the request is sent, so going from page 1 gives
				// {"iPage":2,"iAPageCount":10}. The page number is not rolled back if the request
				// fails.
				nowPage++;
				reqStr = "inforele";
				
				if("0".equals(key))
				{
					reqUrl = mApp.jjURL + "/SoftMessageList.aspx";
				}
				else if("1".equals(key))
				{
					reqUrl = mApp.jjURL + "/SoftPoliceOnlineList.aspx";
				}
				
				valuemap = "{\"iPage\":" + nowPage + ",\"iAPageCount\":" + 10 + "}";
				
				ThreadPoolUtils.execute(new MyRunnable());
	
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Binds rows straight from the activity's list of maps; getItem and getItemId are not used for
	 * lookups and return null and 0.
	 */
	public class ListAddLayoutAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;

		public ListAddLayoutAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return list.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;

			if (convertView == null) 
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sub_inforelecontent, null);
				
				holder.inforeleimage = (ImageButton)convertView.findViewById(R.id.inforeleimage);
				holder.inforeleimagebg = holder.inforeleimage.getBackground();
				holder.inforeletitle = (TextView)convertView.findViewById(R.id.inforeletitle);
				holder.inforelecontent = (TextView)convertView.findViewById(R.id.inforelecontent);
				holder.inforeletime = (TextView)convertView.findViewById(R.id.inforeletime);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A recycled row may still have a download running for its earlier position. That task
			// is cancelled and the background is reset to the drawable captured at inflation, so
			// the old image does not stay on the new row.
			if(holder.inforeleimagetask != null)
			{
				holder.inforeleimagetask.cancel(false);
				holder.inforeleimagetask = null;
			}
			holder.inforeleimage.setBackgroundDrawable(holder.inforeleimagebg);
			// listimg is a path relative to jjURL; an empty path leaves the default background and
			// starts no download.
			if(!"".equals(list.get(position).get("listimg")))
			{
				holder.inforeleimagetask = new HttpConnDate.DownloadImageTask(holder.inforeleimage);
				holder.inforeleimagetask.execute(mApp.jjURL + list.get(position).get("listimg"));
			}
			
			holder.inforeletitle.setText((String)list.get(position).get("listtitle"));
			holder.inforeletitle.setTypeface(mApp.face);
			holder.inforelecontent.setText((String)list.get(position).get("listcontent"));
			holder.inforelecontent.setTypeface(mApp.face);
			holder.inforeletime.setText((String)list.get(position).get("listtime"));
			holder.inforeletime.setTypeface(mApp.face);

			// position is final, so each listener opens the detail screen for the row it was bound
			// with.
			holder.inforelecontent.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					InfoListToInfo(position);
				}
			});
	
			return convertView;
		}
	}

	private class MyRunnable implements Runnable
	{
		@Override
		public void run() 
		{
			// reqUrl, valuemap and mApp.session are read when the task runs, not when it was
			// queued, so a later change to the shared fields changes what is sent.
			HttpPost httpPost = new HttpPost(reqUrl);
			httpPost.setHeader("Cookie", mApp.session);
			
			HttpClient client = new DefaultHttpClient();
			httpclient = client;
			
			// The connect timeout is 1000 ms and the socket read timeout is 2000 ms.
			client.getParams().setParameter("http.connection.timeout", 1000);
			client.getParams().setParameter("http.socket.timeout", 2000);
		       
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			BasicNameValuePair param = new BasicNameValuePair("Notify", valuemap);		
			paramss.add(param);
			// START is sent before the request, but the handler does nothing with it.
			myHandler.sendEmptyMessage(START_DOWNLOAD_MESSAGE);
			
			try 
			{
				httpPost.setEntity(new UrlEncodedFormEntity(paramss,HTTP.UTF_8));
				HttpResponse httpResponse = client.execute(httpPost);
				// A non-200 status is reported the same way as a protocol error, as TIMEOUT, which
				// shows the same retry toast as ERROR.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
				{
					String res = EntityUtils.toString(httpResponse.getEntity());
					Message msg = myHandler.obtainMessage();
					msg.what = FINISH_DOWNLOAD_MESSAGE;
					msg.obj = res;
					myHandler.sendMessage(msg);
				}
				else
				{
					myHandler.sendEmptyMessage(TIMEOUT_DOWNLOAD_MESSAGE);
				}
		
			} 
			catch (ClientProtocolException e)
			{
				myHandler.sendEmptyMessage(TIMEOUT_DOWNLOAD_MESSAGE);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				myHandler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE);
			}
			finally
			{
				// The connection manager is shut down on every path, including after a failure.
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * The WeakReference keeps queued messages from holding a finished activity. Messages that
	 * arrive after it has been collected are dropped.
	 */
	private static class MyHandler extends Handler 
	{
		WeakReference<HyInfoReleList> infoRele;

		MyHandler(HyInfoReleList activity) 
		{
			infoRele = new WeakReference<HyInfoReleList>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) 
		{
			HyInfoReleList infoReleList = infoRele.get();
			if (infoReleList == null)
			{
				return;
			}
			switch (msg.what) 
			{
			
				case START_DOWNLOAD_MESSAGE:
				{
					break;
				}
			
				case FINISH_DOWNLOAD_MESSAGE:
				{
					// A finished reply is routed by the current reqStr, so it must still hold the
					// value that was set when the request was queued.
					if(infoReleList.reqStr.equals("inforele"))
					{
						infoReleList.getDateList(msg.obj.toString());
					}
					else if(infoReleList.reqStr.equals("login"))
					{
						infoReleList.InitUserLogin(msg.obj.toString());
					}
					break;
				}
				
				case ERROR_DOWNLOAD_MESSAGE:
				{
					Toast.makeText(infoReleList.getApplicationContext(), "网络不给力，再试一次吧", Toast.LENGTH_SHORT).show();
					break;
				}
				
				case TIMEOUT_DOWNLOAD_MESSAGE:
				{
					Toast.makeText(infoReleList.getApplicationContext(), "网络不给力，再试一次吧", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
	 
	private void getData()
	{
		List<HyInfoRelease> inforeleList = null;
		
		if("0".equals(key))
		{
			inforeleList = mApp.infoReleMainList;
		}
		else if("1".equals(key))
		{
			inforeleList = mApp.infoPoliceMainList;
		}
		addData(inforeleList);
	}

	private void addData(List<HyInfoRelease> inforeleList)
	{
		if(inforeleList != null)
		{
			for(Iterator<HyInfoRelease> it = inforeleList.iterator();it.hasNext();)
			{	
				HyInfoRelease t = it.next();
				
				Map<String,Object> map = new HashMap<String, Object>();
				
				map.put("listimg", t.getInfoImage());
				map.put("listtitle", t.getInfoTitle());
				map.put("listcontent", t.getInfoContent());
				map.put("listtime", t.getCreateTime());

				list.add(map);
			}
		}
	}
		
	private void InfoListToInfo(int postion)
	{	
		String txt = (String) list.get(postion).get("listcontent");
		String imgurl = mApp.jjURL + list.get(postion).get("listimg");
		
		Bundle b = new Bundle();
		b.putString("imgurl", imgurl);
		b.putString("txt", txt);
		
		Intent i=new Intent(HyInfoReleList.this, TrafficDetail.class);
		i.putExtras(b);
		startActivityForResult(i, 1);
	}
	
	public final class ViewHolder 
	{
		public ImageButton inforeleimage;
		public Drawable inforeleimagebg;
		public HttpConnDate.DownloadImageTask inforeleimagetask;
		public TextView inforeletitle;
		public TextView inforelecontent;
		public TextView inforeletime;
	}
	
	private void getDateList(String res)
	{
		// A "-1" reply is treated as a rejected session: the page request is saved and a login is
		// posted with the stored credentials, which InitUserLogin then replays.
		if(res.equals("-1"))
		{
			reqStrOld = reqStr;
			reqURLOld = reqUrl;
			valuemapOld = valuemap;
			
			reqStr = "login";
			reqUrl = mApp.serverUrl + "Login.aspx";
			valuemap = "{\"Username\":\"" + mApp.loingName + "\",\"Password\":\"" + mApp.loingPass +"\",\"OS\":\"Android\"}";
				
			ThreadPoolUtils.execute(new MyRunnable());
		}
		else
		{
			// A normal page reply resets the replay counter, so each new failure gets its own
			// retry budget.
			numOld = 0;
			List<HyInfoRelease> pageList = HyGetDateList.getInfoRelease(res);
			// Only page 1 replaces the cached list on the application, so the next time this
			// screen opens, getData shows the first page.
			if(nowPage == 1 && key.equals("0"))
			{	
				mApp.infoReleMainList = pageList;
			}
			else if(nowPage == 1 && key.equals("1"))
			{
				mApp.infoPoliceMainList = pageList;
			}
			addData(pageList);
			listadapter.notifyDataSetChanged();
		}
	}
	
	public void InitUserLogin(String resLogin)
	{
		if(resLogin.equals("0"))
		{
			// numOld starts at 0 and is incremented before each replay (0→1, 1→2, 2→3, 3→4), so
			// four replays are allowed. At 4 the counter resets and a restart toast is shown.
			if(numOld <= 3)
			{
				numOld++;
				
				String scookie="";
				// Cookies from the login client are joined as name=value pairs separated by ";",
				// for example "a=1;b=2", and stored as the session header.
				List<Cookie> cookies = ((AbstractHttpClient) httpclient).getCookieStore().getCookies();
				for (int i = 0; i < cookies.size(); i++) 
				{
					Cookie cookie = cookies.get(i);
					
					scookie += cookie.getName();
					scookie += "=";
					scookie += cookie.getValue();
					if(i < cookies.size() - 1)
						scookie +=";";
				}
				mApp.session = scookie;
				mApp.isTiYan = false;
	
				// Restores the request saved in getDateList and sends it again with the new
				// session cookie.
				reqStr = reqStrOld;
				reqUrl = reqURLOld;
				valuemap = valuemapOld;
				ThreadPoolUtils.execute(new MyRunnable());
			}
			else
			{
				numOld = 0;
				Toast.makeText(getApplicationContext(), "网络不给力，请退出软件重新启动", Toast.LENGTH_SHORT).show();
			}
		}
		else if(resLogin.equals("-1"))
		{
			Toast.makeText(getApplicationContext(), "账号异常，请于客服联系", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "与服务器连接已断开，请重新登录", Toast.LENGTH_SHORT).show();							
		}
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{  
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns true only when the activity finishes, with the ordinal of the login status as its
	 * result code. On a fast double click it shows a toast and returns false.
	 */
	private boolean ActivityExit()
	{
		boolean result = false;
		
		if(Utils.isFastDoubleClick())
		{
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();			
		}
		else
		{
			setResult(mApp.loginstaus.ordinal());
			finish();
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
		// The back key is routed through ActivityExit, so its return value tells the system
		// whether the key was consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{  
			return ActivityExit();		
		}
		else
		{
			return super.onKeyDown(keyCode, event); 
		}	
	}
}
