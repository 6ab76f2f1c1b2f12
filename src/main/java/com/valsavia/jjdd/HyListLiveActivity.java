/*
 * Shows a list of live video entries, either the app-wide live list or the user's favorites, and
 * turns a tap into a video link request, a favorite deletion or a player launch. onCreate picks
 * the mode from whether the intent carries extras, getData turns the chosen HyTreeLive list into
 * row maps, and ListAddLayoutAdapter draws them and wires row taps to ListToMovie or
 * deleteFavoriteMovie. Those methods set reqStr, reqUrl and valuemap and hand a MyRunnable to the
 * thread pool, which posts the form and reports through MyHandler. The handler routes a finished
 * reply by reqStr to loadMovieURL, InitUserLogin or deleteFavorite on the main thread, and a "-1"
 * reply leads to a login request whose cookies InitUserLogin reads from the last client.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.ThreadPoolUtils;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.SymmetrySecret;
import com.cymevia.entry.HyTreeLive;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class HyListLiveActivity extends ListActivity {
	public ZxApp mApp = null;

	/**
	 * Message codes MyRunnable sends to MyHandler; START carries no work, FINISH carries the reply
	 * body in msg.obj, ERROR and TIMEOUT both end in the same network toast.
	 */
	private static final int START_DOWNLOAD_MESSAGE = 1;
	private static final int FINISH_DOWNLOAD_MESSAGE = 2;
	private static final int ERROR_DOWNLOAD_MESSAGE = 3;
	private static final int TIMEOUT_DOWNLOAD_MESSAGE = 4;
	/**
	 * Row maps the adapter reads on every getCount and getView; reassigning this field and then
	 * calling notifyDataSetChanged is how the list is refreshed.
	 */
	List<Map<String, Object>> list = null;

	/**
	 * 0 shows mApp.listLiveList, 1 shows mApp.collectionlist; set once in onCreate before getData
	 * and read again by getView and ListToMovie.
	 */
	int isCollectView = 0;
	TextView txtnamemap;
	TextView txtname;
	LinearLayout shoucangbutton;
	String title = "";
	ListAddLayoutAdapter listadapter;
	/**
	 * Row index whose deletion is pending; deleteFavorite removes this index from the favorites
	 * once the server confirms.
	 */
	private int delindex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listview_title);

		mApp = (ZxApp) getApplicationContext();
		myHandler = new MyHandler(this);

		Bundle bundle = getIntent().getExtras();

		txtnamemap = (TextView) findViewById(R.id.txtlistunselmap);
		txtname = (TextView) findViewById(R.id.txtlistsellist);
		txtname.setTypeface(mApp.face);

		shoucangbutton = (LinearLayout) findViewById(R.id.shoucangbutton);
		// With no extras the screen shows favorites: the favorite button row is collapsed to zero
		// height and the collection mode is chosen before getData runs, because getData and the
		// adapter both branch on it.
		if (bundle == null) {
			ViewGroup.LayoutParams mbtnparams = shoucangbutton.getLayoutParams();
			mbtnparams.height = 0;
			isCollectView = 1;
		}
		list = getData();
		listadapter = new ListAddLayoutAdapter(this);
		setListAdapter(listadapter);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_listview_title);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.jjbackimage);
		this.getWindow().setBackgroundDrawable(drawable);
		TextView txtlablemap = (TextView) findViewById(R.id.txtlistunselmap);
		txtlablemap.setOnClickListener(groupexit);
		txtnamemap.setTypeface(mApp.face);

		ImageButton ggButton = (ImageButton) findViewById(R.id.listguanggao);
		// The banner image is fetched only when the app has an image address; an empty string
		// leaves the button without a downloaded image.
		if (!mApp.VideoImageURL.equals("")) {
			HttpConnDate.DownloadImageTask dlt = new HttpConnDate.DownloadImageTask(ggButton);
			dlt.execute(mApp.VideoImageURL);
		}

		ggButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the banner tap to the statistics page first, so the tap is counted even
				// when no link address is set and the method returns early.
				String notify = "{\"Behavior\":\"7\",\"Key\":\"Video\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(mApp.serverUrl
						+ "SoftStatistical.aspx", mApp.session, notify);
				
				
				if(mApp.VideoLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.VideoLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);
				startActivity(it);
			}
		});

		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.listtopview);
		wjTopControl.setTopBackClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.listbottomview);
		wjBottomControl.setmainClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), HyMain.class));
				finish();
			}
		});

		wjBottomControl.setPersonalClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.userphone.equals("")) {
					startActivity(new Intent(getApplicationContext(),
							Login.class));
				} else {
					startActivity(new Intent(getApplicationContext(),
							ActivityPersonalCenter.class));
				}
			}
		});

	}

	/**
	 * Builds one map per entry of the list matching the current mode, or an empty list when that
	 * list is null. Titles longer than 10 characters get a newline after the tenth, and each map
	 * holds the row image, title, pay icon and the entry's icon and link addresses.
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		List<HyTreeLive> treelivList;

		if (isCollectView == 0) {
			treelivList = mApp.listLiveList;
		} else {
			treelivList = mApp.collectionlist;
		}
		if (treelivList == null) {
			return list;
		}
		HyTreeLive t;
		String ggImageLink = "";
		String ggLink = "";
		String title;
		boolean isenable;
		boolean ismoney;
		for (int i = 0; i < treelivList.size(); i++) {
			t = treelivList.get(i);
			ggImageLink = t.getIconURL();
			ggLink = t.getIconLinkURL();
			StringBuilder sb = new StringBuilder(t.getLiveTitle());
			title = t.getLiveTitle();
			// Example: a 12-character title "ABCDEFGHIJ" + "KL" becomes "ABCDEFGHIJ\nKL"; titles
			// of 10 characters or fewer keep the plain title.
			if (sb.length() > 10) {
				sb.insert(10, "\n");
				title = sb.toString();
			}
			isenable = t.getNameEnable();
			ismoney = t.isPay();
			Map<String, Object> map = new HashMap<String, Object>();

			// Enabled entries get the selected line image whether paid or not; only disabled
			// entries get the disabled image.
			if (isenable) {
				if (ismoney) {
					map.put("listimg", R.drawable.listselline);
				} else {
					map.put("listimg", R.drawable.listselline);
				}
			} else {
				map.put("listimg", R.drawable.unselcet_disable);
			}

			map.put("listcontent", title);

			if (ismoney) {
				map.put("liststar", R.drawable.paymoney);
			} else {
				map.put("liststar", R.drawable.nomaney);
			}

			map.put("ggImageLink", ggImageLink);
			map.put("gglink", ggLink);
			list.add(map);
		}
		return list;
	}

	/**
	 * Starts a server-side delete of the favorite at this position; the local list is changed only
	 * later, in deleteFavorite, after the reply arrives, so a failed request leaves the list as it
	 * was.
	 */
	public void deleteFavoriteMovie(int poiton) {
		if (mApp.collectionlist == null) {
			return;
		}
		List<HyTreeLive> listLive = mApp.collectionlist;
		if (listLive.size() <= 0) {
			return;
		}
		delindex = poiton;
		HyTreeLive treeLive = listLive.get(poiton);

		reqStr = "delete";
		reqUrl = mApp.serverUrl + "SoftFavorite.aspx";
		// The id is quoted with JSONObject.quote so the value is a valid JSON string inside the
		// Notify form field.
		valuemap = "{\"Delete\":"
				+ JSONObject.quote(String.valueOf(treeLive.getTreeLiveId()))
				+ "}";

		ThreadPoolUtils.execute(new MyRunnable());
	}

	/**
	 * Handles the delete reply: "-1" means the session is gone and triggers a login request, "-2"
	 * reports failure, and any other reply counts as success, removing the pending index,
	 * rebuilding the rows and redrawing.
	 */
	public void deleteFavorite(String result) {
		if (result.equals("-1")) {
			reqStr = "login";
			reqUrl = mApp.serverUrl + "Login.aspx";
			valuemap = "{\"MAC\":" + JSONObject.quote(mApp.loingName)
					+ ",\"OS\":\"Android\"}";
			ThreadPoolUtils.execute(new MyRunnable());
		} else if (result.equals("-2")) {
			Toast.makeText(getApplicationContext(), "删除失败，再试一次吧",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT)
					.show();
			if (delindex != -1) {
				mApp.collectionlist.remove(delindex);
				list = getData();
				listadapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handles a tap on a row: paid entries only get the renewal toast, disabled entries get the
	 * maintenance dialog, and enabled free entries either start the player at once in trial mode
	 * or request the video link from the server after a per-video rate check.
	 */
	public void ListToMovie(int position) {
		if (mApp.listLiveList == null && mApp.collectionlist == null) {
			return;
		}
		List<HyTreeLive> listLive;
		if (isCollectView == 0) {
			listLive = mApp.listLiveList;
		} else {
			listLive = mApp.collectionlist;
		}

		if (listLive == null) {
			return;
		}
		HyTreeLive treeLive = listLive.get(position);
		boolean isable = treeLive.getNameEnable();
		boolean ismoney = treeLive.isPay();
		mApp.hits = treeLive.getHits();
		if (!ismoney) {
			if (isable == false) {
				dialog("摄像设备维护中        ");
			} else {
				Toast.makeText(getApplicationContext(), "视频加载中，请稍候……",
						Toast.LENGTH_SHORT).show();

				// Stored in the field because loadMoviePlay, which runs after the server reply,
				// puts this title into the player's extras.
				title = treeLive.getLiveTitle();

				// Trial mode skips the server and passes fixed values, with coordinates under the
				// keys "lat" and "lon".
				if (mApp.isTiYan) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							ZxActivityPlayVideo.class);

					Bundle bundle = new Bundle();
					bundle.putString("VideoID", "rtmp://203.0.113.10/live/ptg");
					bundle.putString("title", title);
					bundle.putString("playmtitle", mApp.lableName);
					bundle.putDouble("lat", 0);
					bundle.putDouble("lon", 0);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else {
					mApp.GaoQingImageURL = treeLive.getIconURL();
					mApp.GaoQingLingURL = treeLive.getIconLinkURL();

					reqStr = "list";
					reqUrl = mApp.serverUrl + "SoftVideoLink.aspx";
					mApp.videoId = treeLive.getTreeLiveId();

					// 访问过于频繁增加限制
					String videotime = mApp.videoTime.get(treeLive
							.getTreeLiveId());
					String videocount = mApp.videoCount.get(treeLive
							.getTreeLiveId());
					// Per-video counter and window start, both kept as strings in app-wide maps.
					// Example: taps 1, 2 and 3 store count 1, 2 and 3; a fourth tap within 120000
					// ms of the first is refused with a toast and a statistics report, and a tap
					// after that window resets the window start and the count to 1.
					if (videotime == null || videocount == null) {
						mApp.videoTime
								.put(treeLive.getTreeLiveId(), System
										.currentTimeMillis() + "");
						mApp.videoCount.put(treeLive.getTreeLiveId(), "1");
					} else if (Integer.parseInt(videocount) > 2) {
						long times = System.currentTimeMillis()
								- Long.parseLong(videotime);
						if (times <= 1000 * 60 * 2) {
							Toast.makeText(getApplicationContext(), "您访问过于频繁！",
									Toast.LENGTH_LONG).show();

							String notify = "{\"Behavior\":\"10\",\"VideoId\":"
									+ JSONObject.quote(String.valueOf(treeLive
											.getTreeLiveId())) + "}";
							HttpConnDate.setUserInfoDate(mApp.serverUrl
									+ "SoftStatistical.aspx", mApp.session,
									notify);
							// The count is not changed here, so every tap stays refused until two
							// minutes have passed since the stored window start.
							return;
						} else {
							mApp.videoTime.put(treeLive.getTreeLiveId(),
									System.currentTimeMillis() + "");
							mApp.videoCount.put(treeLive.getTreeLiveId(), "1");
						}
					} else {
						int co = Integer.parseInt(videocount) + 1;
						mApp.videoCount.put(treeLive.getTreeLiveId(), co + "");
					}

					valuemap = "{\"Id\":"
							+ JSONObject.quote(String.valueOf(treeLive
									.getTreeLiveId())) + "}";
					ThreadPoolUtils.execute(new MyRunnable());
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "亲，请续费后继续……",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Acts on the link the handler extracted: "-1" sends a login with the stored name and
	 * password, an empty string, "-2", "-3" or "-5" show the maintenance dialog, "-4" shows the
	 * renewal toast, and anything else is played.
	 */
	public void loadMovieURL(String url) {
		if (url.equals("-1")) {
			reqStr = "login";
			reqUrl = mApp.serverUrl + "Login.aspx";
			valuemap = "{\"Username\":" + JSONObject.quote(mApp.loingName)
					+ ",\"Password\":" + JSONObject.quote(mApp.loingPass)
					+ ",\"OS\":\"Android\"}";
			ThreadPoolUtils.execute(new MyRunnable());
		} else if (url.equals("") || url.equals("-2") || url.equals("-3")
				|| url.equals("-5")) {
			dialog("摄像设备维护中        ");
		} else if (url.equals("-4")) {
			Toast.makeText(getApplicationContext(), "亲，请续费后继续……",
					Toast.LENGTH_SHORT).show();
		} else {
			loadMoviePlay(0.0, 0.0, url, ZxActivityPlayVideo.class);
		}
	}

	/**
	 * Holds the last shown dialog so the button listener can dismiss it; each call to dialog
	 * replaces it.
	 */
	AlertDialog diabuilder;

	public void dialog(String tishi) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogalert = inflater.inflate(R.layout.dialog_alltext, null);

		TextView content = (TextView) dialogalert
				.findViewById(R.id.txtdialog);
		content.setText(tishi);

		Button btn = (Button) dialogalert
				.findViewById(R.id.btndialog);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				diabuilder.dismiss();
			}
		});

		// Not cancelable, so the dialog's own button is the way to close it.
		diabuilder = new AlertDialog.Builder(this).setView(dialogalert)
				.setCancelable(false).show();

	}

	@Override
	public ListView getListView() {
		return super.getListView();
	}

	/**
	 * Caches the views of one row on the row's tag so a recycled row skips findViewById;
	 * imgjdpaymoney is set only in the favorites layout.
	 */
	public final class ViewHolder {
		public TextView content;
		public ImageView viewBtn;
		public ImageView imgjdback;
		public ImageView imgjdpaymoney;
	}

	/**
	 * Adapter over the outer list field; rows are addressed by the captured position in the click
	 * listeners, so getItem and getItemId are not used for lookups.
	 */
	public class ListAddLayoutAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ListAddLayoutAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Each mode inflates its own row layout, and only the favorites layout has the
				// delete image.
				if (isCollectView == 0) {

					convertView = mInflater.inflate(R.layout.listcontent, null);
					holder.imgjdback = (ImageView) convertView
							.findViewById(R.id.imgconlist);
					holder.content = (TextView) convertView
							.findViewById(R.id.txtimgname);
					holder.viewBtn = (ImageView) convertView
							.findViewById(R.id.lkmoney);
				} else {
					convertView = mInflater
							.inflate(R.layout.listcontentsh, null);
					holder.imgjdback = (ImageView) convertView
							.findViewById(R.id.imgconlistsh);
					holder.content = (TextView) convertView
							.findViewById(R.id.txtimgnamesh);
					holder.viewBtn = (ImageView) convertView
							.findViewById(R.id.lkmoneysh);
					holder.imgjdpaymoney = (ImageView) convertView
							.findViewById(R.id.imgshdel);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String content = (String) list.get(position).get("listcontent");

			// Splits again at eight characters on top of the break getData added. Example:
			// "ABCDEFGHIJ\nKL" becomes "ABCDEFGH\nIJ\nKL".
			if (content.length() > 8) {
				content = content.substring(0, 8) + "\n"
						+ content.substring(8);
			}
			holder.content.setText(content);

			holder.viewBtn.setBackgroundResource((Integer) list.get(position)
					.get("liststar"));

			// The delete listener is attached only in favorites mode, where imgjdpaymoney was
			// found; in the live list it stays null.
			if (isCollectView == 1) {
				holder.imgjdpaymoney.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps that come too quickly after the previous one get a toast instead of
						// starting another request.
						if (DensityUtil.Utils.isFastDoubleClick()) {
							Toast.makeText(getApplicationContext(),
									"您点击太快，请休息一会...", Toast.LENGTH_SHORT)
									.show();
						} else {
							deleteFavoriteMovie(position);
						}
					}
				});
			}

			holder.imgjdback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DensityUtil.Utils.isFastDoubleClick()) {
						Toast.makeText(getApplicationContext(),
								"您点击太快，请休息一会...", Toast.LENGTH_SHORT)
								.show();
					} else {
						ListToMovie(position);
					}
				}
			});

			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	View.OnClickListener groupexit = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Holds the activity through a WeakReference so a pending reply does not keep a closed screen
	 * alive; created in onCreate, it delivers on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private static class MyHandler extends Handler {
		WeakReference<HyListLiveActivity> listLive;

		MyHandler(HyListLiveActivity activity) {
			listLive = new WeakReference<HyListLiveActivity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			HyListLiveActivity listLiveActivity = listLive.get();
			// The screen is gone: nothing is left to show the reply on.
			if (listLiveActivity == null) {
				return;
			}
			switch (msg.what) {
			case START_DOWNLOAD_MESSAGE:

				break;
			case FINISH_DOWNLOAD_MESSAGE:
				// Routes by the reqStr value at the time the reply is handled, which is the kind
				// of the most recently started request.
				if (listLiveActivity.reqStr.equals("list")) {
					String resurl = "";
					try {
						JSONObject jsondata = new JSONObject(msg.obj.toString());
						resurl = jsondata.getString("Url");
					} catch (JSONException e) {
						// A reply that is not a JSON object, such as a bare "-1", is passed on
						// unchanged, so loadMovieURL can match the status codes.
						resurl = msg.obj.toString();
					}
					listLiveActivity.loadMovieURL(resurl);
				} else if (listLiveActivity.reqStr.equals("login")) {
					listLiveActivity.InitUserLogin(msg.obj.toString());
				}else if (listLiveActivity.reqStr.equals("delete")) {
					listLiveActivity.deleteFavorite(msg.obj.toString());
				}
				
				break;
			case ERROR_DOWNLOAD_MESSAGE:
				Toast.makeText(listLiveActivity.getApplicationContext(),
						"网络不给力，再试一次吧", Toast.LENGTH_SHORT).show();
				break;
			case TIMEOUT_DOWNLOAD_MESSAGE:
				Toast.makeText(listLiveActivity.getApplicationContext(),
						"网络不给力，再试一次吧", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Posts valuemap as the form field "Notify" to reqUrl with the stored session cookie, reading
	 * the shared fields when it runs. A 200 status sends the body as FINISH, another status or a
	 * ClientProtocolException sends TIMEOUT, and any other exception sends ERROR.
	 */
	private class MyRunnable implements Runnable {

		@Override
		public void run() {
			HttpPost httpPost = new HttpPost(reqUrl);
			httpPost.setHeader("Cookie", mApp.session);

			// A new client for every request, kept in a field so InitUserLogin can read its cookie
			// store afterwards. Its connections are freed when the request ends.
			HttpClient client = new DefaultHttpClient();
			httpclient = client;
			// One second to connect and two seconds of read silence before the request fails into
			// the exception path.
			client.getParams()
					.setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							1000);
			client.getParams()
					.setParameter(CoreConnectionPNames.SO_TIMEOUT,
							2000);

			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			Log.e("HyMain", "reqUrl:" + reqUrl);
			paramss.add(new BasicNameValuePair("Notify", valuemap));
			myHandler.sendEmptyMessage(START_DOWNLOAD_MESSAGE);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(paramss, "UTF-8"));
				HttpResponse httpResponse = client.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String res = EntityUtils.toString(httpResponse.getEntity());
					Log.e("", "res:" + res);
					Message msg = myHandler.obtainMessage();
					msg.what = FINISH_DOWNLOAD_MESSAGE;
					msg.obj = res;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(TIMEOUT_DOWNLOAD_MESSAGE);
				}
			} catch (ClientProtocolException e1) {
				myHandler.sendEmptyMessage(TIMEOUT_DOWNLOAD_MESSAGE);
			} catch (Exception ex) {
				ex.printStackTrace();
				myHandler.sendEmptyMessage(ERROR_DOWNLOAD_MESSAGE);
			} finally {
				// The unread reply of a non-200 status goes too; the cookie store stays readable.
				client.getConnectionManager().shutdown();
			}
		}
	}

	private Handler myHandler;
	/**
	 * Kind of the pending request: "list", "login" or "delete"; set before each MyRunnable starts
	 * and read by MyHandler to route the reply.
	 */
	private String reqStr = "";
	private String reqUrl = "";
	/**
	 * Client of the most recent request; InitUserLogin reads its cookie store, so it must still be
	 * the login request's client when that reply is handled.
	 */
	HttpClient httpclient = null;
	String valuemap = "";

	/**
	 * Launches the player for a link the server returned, or shows the maintenance dialog for an
	 * empty link or one shorter than four characters.
	 */
	@SuppressLint("DefaultLocale")
	private void loadMoviePlay(double lat, double lon, String videoID,
			Class<?> conClass) {
		if (videoID == null || videoID.equals("")) {
			dialog("摄像设备维护中        ");
			return;
		}
		String videoIsSecret = "";
		try {
			// substring throws for links under four characters; the exception is swallowed and the
			// empty prefix leads to the dialog below.
			videoIsSecret = videoID.substring(0, 4).toLowerCase();
		} catch (Exception e) {
		}

		if (videoIsSecret.equals("")) {
			dialog("摄像设备维护中        ");
			return;
		}

		String playmtitle = mApp.lableName;
		String s = videoID;
		// Plain rtmp addresses are used as is, anything else is encrypted
		if (videoIsSecret.equals("rtmp")) {
			s = videoID;
		} else {
			s = SymmetrySecret.decrypt(videoID);
		}

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), conClass);

		Bundle bundle = new Bundle();
		bundle.putString("VideoID", s);
		bundle.putString("title", title);
		bundle.putString("playmtitle", playmtitle);
		// Coordinates go under "latitude" and "longitude"; the server path always passes 0.0 for
		// both.
		bundle.putDouble("latitude", lat);
		bundle.putDouble("longitude", lon);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * On "0" joins the last client's cookies as "name=value" pairs separated by ";" into the app
	 * session, for example "a=1;b=2", and leaves trial mode; "-1" and any other reply only show a
	 * toast.
	 */
	public void InitUserLogin(String resLogin) {
		String scookie = "";
		if (resLogin.equals("0")) {
			List<Cookie> cookies = ((AbstractHttpClient) httpclient).getCookieStore().getCookies();
			Cookie cookie;
			for (int i = 0; i < cookies.size(); i++) {
				cookie = cookies.get(i);
				scookie += cookie.getName();
				scookie += "=";
				scookie += cookie.getValue();
				if (i < cookies.size() - 1) {
					scookie += ";";
				}
			}

			mApp.session = scookie;
			mApp.isTiYan = false;
			Toast.makeText(getApplicationContext(), "重新登录成功，请再试一次",
					Toast.LENGTH_SHORT).show();
		} else if (resLogin.equals("-1")) {
			Toast.makeText(getApplicationContext(), "账号异常，请于客服联系",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "与服务器连接已断开，请重新登录",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return ActivityExit();
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back key handler: a quick repeat only shows a toast and returns false; otherwise it returns
	 * the ordinal of the app's login status as the result code and finishes.
	 */
	private boolean ActivityExit() {

		boolean exited = false;
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();
		} else {
			setResult(mApp.loginstaus.ordinal());
			finish();
			exited = true;
		}
		return exited;
	}
}
