/*
 * Shows road-condition text for one area at a time: a list of area buttons built from
 * mApp.areaInfoList, and a pull-to-refresh XListView holding content rows fetched ten per request.
 * Picking an area, pulling to refresh and loading more all end in GetRecodeContentDate. That
 * method posts the area id and page to the server, and handlerRecodeContentList appends the parsed
 * rows to conlist. The fields areaIdOld, pageIndex and isGetRecodeInfo carry the state between
 * requests, and onLoad clears the busy flag after every reply. The screen also has an ad image
 * button and top and bottom navigation bars.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.jjdd.lib.XListView;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.HyGetDateList;
import com.cymevia.entry.RecodeAreaInfo;
import com.cymevia.entry.RecodeContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SimpleDateFormat")
public class RecodeInfo extends Activity implements XListView.IXListViewListener {

	ZxApp mApp = null;

	// 地名集合
	List<RecodeAreaInfo> listData = null;
	/**
	 * One map per area with keys "areaname" and "areaid", rebuilt from listData; the area adapter
	 * reads only this list.
	 */
	List<HashMap<String, String>> mylist = null;
	/**
	 * Position the area adapter highlights; it starts at 0 to match the first area id that
	 * getRecodeInfoList stores in areaIdOld.
	 */
	int selectAreaIndex = 0;
	// 路况信息具体内容集合
	List<RecodeContent> conData = null;
	/**
	 * Rows shown in the content list, built up across pages: cleared when the area changes or on
	 * refresh, and appended to by each non-empty reply.
	 */
	List<HashMap<String, String>> conlist = null;

	ListContentAdapter contentadapter;
	ListAddLayoutAdapter recodeinfoadapter;
	private XListView mListView;
	private String strTime;

	/**
	 * Area id of the latest request; refresh and load-more reuse it, so they stay on the area last
	 * chosen.
	 */
	String areaIdOld = "";
	/**
	 * 1-based page number sent with each request; reset to 1 on area change and on refresh,
	 * incremented by load-more.
	 */
	int pageIndex = 1;

	// 标记是否正在获取路况数据
	boolean isGetRecodeInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recodeinfo);

		mApp = (ZxApp) this.getApplicationContext();
		
		ImageButton ggButton=(ImageButton)findViewById(R.id.recinfoguanggao);
		// The ad image is downloaded only when an image URL is set; the click listener below is
		// attached either way.
		if(!mApp.MainImageURL.equals("")){
			HttpConnDate.DownloadImageTask dlt=new HttpConnDate.DownloadImageTask(ggButton);
			dlt.execute(mApp.MainImageURL);
		}	
		ggButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String notify ="{\"Behavior\":\"7\",\"Key\":\"CarInfo\",\"VideoId\":\"\"}";
				// The statistics post is sent before the link check, so a tap is recorded even
				// when there is no link to open.
				HttpConnDate.setUserInfoDate(mApp.serverUrl +"SoftStatistical.aspx",mApp.session,notify);
				if(mApp.MainLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.MainLingURL); 
				Intent it = new Intent(Intent.ACTION_VIEW, urigg); 
				startActivity(it);
			}
		});

		// getRecodeInfoList reads index 0 of this list, so the app must supply at least one area
		// before this screen opens.
		listData = mApp.areaInfoList;
		mylist = new ArrayList<HashMap<String, String>>();
		getRecodeInfoList();
		ListView lv = (ListView) findViewById(R.id.recodeinfolv);
		recodeinfoadapter = new ListAddLayoutAdapter(this);
		lv.setAdapter(recodeinfoadapter);
		// Set before the first fetch so that area taps only show the "please wait" toast until the
		// first reply's onLoad clears it.
		isGetRecodeInfo = true;

		conData = mApp.contentInfoList;
		conlist = new ArrayList<HashMap<String, String>>();
		contentadapter = new ListContentAdapter(this);
		mListView = (XListView) findViewById(R.id.recodeinfoListView);
		mListView.setPullLoadEnable(true);
		mListView.setAdapter(contentadapter);
		mListView.setXListViewListener(this);

		// areaIdOld was set to the first area's id by getRecodeInfoList, so this loads page 1 of
		// that area.
		GetRecodeContentDate(areaIdOld);

		Date curDate = new Date(System.currentTimeMillis());
		strTime = new SimpleDateFormat("MM月dd日    HH:mm:ss")
				.format(curDate);

		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.roadinfotopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.roadinfobottomview);
		wjBottomControl.setmainClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getApplicationContext(),
						HyMain.class);
				startActivity(mIntent);
				finish();
			}
		});
		wjBottomControl.setPersonalClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.userphone.equals("")) {
					Intent mIntent = new Intent(getApplicationContext(),
							Login.class);
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(getApplicationContext(),
							ActivityPersonalCenter.class);
					startActivity(mIntent);
				}
			}
		});
	}

	/**
	 * Copies each area's name and id into mylist and makes the first area the current one for the
	 * initial fetch.
	 */
	private void getRecodeInfoList() {
		mylist.clear();
		for (int i = 0; i < listData.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			RecodeAreaInfo area = listData.get(i);
			map.put("areaname", area.getRecodeContent());
			map.put("areaid", area.getRecodeInfoId());

			mylist.add(map);
		}
		areaIdOld = listData.get(0).getRecodeInfoId();
	}

	private void SetSelectAreaName(int position) {
		// While a fetch is running, a tap only shows a toast and changes neither the selection nor
		// the request.
		if (isGetRecodeInfo) {
			Toast.makeText(getApplicationContext(),
					"正在获取\"" + mylist.get(position).get("areaname") + "\"路况，请稍后",
					Toast.LENGTH_SHORT).show();
		} else {
			isGetRecodeInfo = true;
			selectAreaIndex = position;
			// Redraws the area buttons so the tapped one takes the pushed background.
			recodeinfoadapter.notifyDataSetChanged();
			String areaId = mylist.get(position).get("areaid");
			// Clears the old area's rows before fetching, because replies are appended rather than
			// replacing the list.
			conlist.clear();
			// 切换地区后从第一页开始获取
			pageIndex = 1;
			GetRecodeContentDate(areaId);
		}
	}

	/**
	 * Appends without clearing, which is what makes load-more add page 2 under page 1; callers
	 * that want a fresh list clear conlist first.
	 */
	private void getRecodeContentList() {
		for (int i = 0; i < conData.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			RecodeContent content = conData.get(i);
			map.put("contentinfo", content.getContentInfo());
			conlist.add(map);
		}
		contentadapter.notifyDataSetChanged();
	}

	/**
	 * Stamps the pull header with the current time, stops both refresh and load-more animations,
	 * and releases the busy flag for area taps.
	 */
	private void onLoad() {
		Date curDate = new Date(System.currentTimeMillis());
		strTime = new SimpleDateFormat("MM月dd日    HH:mm:ss")
				.format(curDate);

		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(strTime);
		isGetRecodeInfo = false;
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh drops every loaded page and fetches page 1 of the current area again.
		conlist.clear();
		pageIndex = 1;
		GetRecodeContentDate(areaIdOld);
	}

	@Override
	public void onLoadMore() {
		// Example: after pages 1 and 2 are shown, pageIndex becomes 3 and the next ten rows are
		// requested for areaIdOld.
		pageIndex++;
		GetRecodeContentDate(areaIdOld);
	}

	/***
	 * 异步获取各地名获取路况信息
	 */
	private void GetRecodeContentDate(String areaId) {
		// Recording the area here is what keeps later refresh and load-more calls on the same
		// area.
		areaIdOld = areaId;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("roadareaid", areaId));
		params.add(new BasicNameValuePair("page", pageIndex + ""));
		params.add(new BasicNameValuePair("pagecount", 10 + ""));
		String urlString = HttpConnectionUtils.getUrlFromResources(this,
				R.string.recoderurl, "SoftRoadInfoList.aspx");
		Log.e(HyMain.class.getSimpleName(), "AreaInfo:" + urlString);
		// The post runs asynchronously; its reply arrives in handlerRecodeContentList.
		new HttpConnectionUtils(handlerRecodeContentList).post(urlString,
				params, mApp.session);
	}

	private Handler handlerRecodeContentList = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// The parsed list is also kept on the application object, replacing whatever it held
			// before.
			mApp.contentInfoList = HyGetDateList.getRecodeContentList(result);
			if (mApp.contentInfoList != null) {
				// An empty page appends nothing. For example, loading past the last page leaves
				// the rows as they are, although pageIndex has already advanced.
				if (mApp.contentInfoList.size() > 0) {
					conData = mApp.contentInfoList;
					getRecodeContentList();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力，换个给力网络吧",
						Toast.LENGTH_SHORT).show();
			}
			// Called on every outcome, so the list animations stop and area taps are allowed
			// again.
			onLoad();
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络",
					Toast.LENGTH_SHORT).show();
			// A failed request also ends the loading state so the user can retry.
			onLoad();
		}
	};
	/**
	 * Binds one button per entry in mylist; tapping a button calls SetSelectAreaName with that
	 * position.
	 */
	public class ListAddLayoutAdapter extends BaseAdapter {
		// 用来导入布局
		private LayoutInflater mInflater;

		public ListAddLayoutAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewNameHolder holder = null;
			if (convertView == null) {
				holder = new ViewNameHolder();

				convertView = mInflater.inflate(R.layout.recodeinfoarea, null);
				holder.areaName = (Button) convertView
						.findViewById(R.id.areaname);
				convertView.setTag(holder);
			} else {
				holder = (ViewNameHolder) convertView.getTag();
			}
			holder.areaName.setText(mylist.get(position).get("areaname"));
			// Resets to the normal look first, because a recycled view may still carry the
			// highlight from another position.
			holder.areaName.setBackgroundResource(R.drawable.roadareanormal);
			holder.areaName.setTextColor(Color.WHITE);
			if (position == selectAreaIndex) {
				holder.areaName.setBackgroundResource(R.drawable.roadareapush);
				holder.areaName.setTextColor(Color.WHITE);
			}
			// The listener is replaced on every bind so that a recycled button reports its current
			// position, not the one it was first made for.
			holder.areaName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetSelectAreaName(position);
				}
			});

			return convertView;
		}
	}

	public class ListContentAdapter extends BaseAdapter {
		// 用来导入布局
		private LayoutInflater mInflater;

		public ListContentAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return conlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewContentHolder holder = null;
			if (convertView == null) {
				holder = new ViewContentHolder();

				convertView = mInflater
						.inflate(R.layout.recodeinfocontent, null);
				holder.contentInfo = (Button) convertView
						.findViewById(R.id.areacontent);
				convertView.setTag(holder);
			} else {
				holder = (ViewContentHolder) convertView.getTag();
			}
			// The eight leading spaces indent each content paragraph.
			holder.contentInfo.setText("        " + conlist.get(position).get("contentinfo"));
			return convertView;
		}

	}

	public final class ViewNameHolder {
		public Button areaName;
	}

	public final class ViewContentHolder {
		public Button contentInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	// 退出本窗体，主要包含快速点击判断、退出标识
	private boolean ActivityExit() {
		boolean isExit = false;
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(this.getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// The result code is the ordinal of the app's login status enum, so the caller learns
			// the current login state.
			setResult(mApp.loginstaus.ordinal());
			finish();
			isExit = true;
		}
		return isExit;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the fast-click check trips, this returns false and the key is reported as not
			// handled.
			return ActivityExit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
