/*
 * Runs a two-tab screen: one tab lists public letters with optional voice replies, and the other
 * lists the logged-in user's own messages and replies, with a box for sending new ones. Each tab
 * button, pull-to-refresh or load-more resets or advances a page counter and posts a form request.
 * The matching HttpHandler parses the result into a field on the shared application object,
 * appends that page to the local list and notifies the adapter. Both lists share one listener, so
 * isGetMessage decides which tab a pull gesture reloads. Both adapters also share oldPosition1 and
 * oldBtn1, which track the row whose audio was last started, while the background AudioPlayTask
 * stores the Player that the back and home handlers stop.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.jjdd.lib.XListView;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HyGetDateList;
import com.valsavia.util.Player;
import com.cymevia.entry.LiWeiRecord;
import com.cymevia.entry.Record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功 能: 群众来信
 * 
 */

@SuppressLint({ "CutPasteId", "ResourceAsColor", "InflateParams" })
public class LiWeiPolice2 extends Activity implements
		XListView.IXListViewListener {
	// Application object shared across screens: userphone (empty means not logged in), the last
	// fetched page of each list, the login status and the audio base URL.
	public ZxApp mApp = null;
	Dialog diaUserExit = null;
	// 当前展示状态： true 群众来信留言及回复 false 他人来信
	LinearLayout liweiView, messageView, sendmessageView;

	// oldBtn1 is the speaker icon of the row whose audio was last started, or null after playback
	// is toggled off; oldBtn is only read by stopToChange.
	ImageView oldBtn, oldBtn1;
	Button btnlwrecode, btnmesupport;
	LinearLayout yyliwei, yymine;
	XListView liweiXListView = null;
	LiWeiListAdapter liweiVideoAdapter = null;
	Player player;
	// Created on the main thread in onCreate; used only to delay the pull-gesture work by 2000 ms.
	Handler dataHandler = null;
	// 公共视信历史记录list
	List<LiWeiRecord> publiclist = new ArrayList<LiWeiRecord>();
	// 个人消息记录list
	List<Record> messageRecord = new ArrayList<Record>();
	// One-based page numbers sent as the "page" form field; reset to 1 whenever a list is cleared
	// and incremented by load-more.
	int pageInfo = 1;
	int pagePublicVideo = 1;
	// True while the messages tab is shown; onRefresh and onLoadMore read it to choose which list
	// and counter to reload.
	boolean isGetMessage = false;
	MessageListAdapter messageAdapter = null;

	XListView messageListView = null;
	EditText edContent;
	Button send;

	View.OnClickListener sendMessageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty phone number counts as logged out, so the user is sent to Login instead of
			// posting anything.
			if (mApp.userphone.equals("")) {
				Toast.makeText(getApplicationContext(), "请登录后发送",
						Toast.LENGTH_SHORT).show();
				// 转登录界面
				Intent liweiInfoToLogin = new Intent(LiWeiPolice2.this,
						Login.class); // 新建意图，要跳到login
				startActivityForResult(liweiInfoToLogin, 1);

			} else {
				// The same trim is repeated in SendMessage, so the text checked here is the text
				// that gets posted.
				String sendContent = edContent.getText().toString().trim();

				// Checks run in order: empty after trimming, then longer than 4096 chars. For
				// example "   " trims to "" and is rejected, while exactly 4096 characters passes.
				if (sendContent.equals("")) {
					Toast.makeText(getApplicationContext(), "发送内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (sendContent.length() > 4096) {
					Toast.makeText(getApplicationContext(), "发送内容太长，请精简后发送",
							Toast.LENGTH_SHORT).show();
				} else {
					SendMessage();
				}
			}
		}
	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liweipolice_content);

		mApp = (ZxApp) getApplicationContext();

		// Counters and mode are reset before the cached page is copied, so the public list first
		// shows whatever page mApp.publicWeblist kept from an earlier fetch; no request is sent
		// until a tab is tapped or the list is pulled.
		pagePublicVideo = 1;
		pageInfo = 1;
		isGetMessage = false;
		getPublicVideoList();

		// 群众来信显示
		liweiVideoAdapter = new LiWeiListAdapter(LiWeiPolice2.this);
		liweiXListView = (XListView) findViewById(R.id.lwvideoListView);
		// Load-more is enabled on both lists, and both report to this activity, which is why the
		// callbacks branch on isGetMessage rather than on the view.
		liweiXListView.setPullLoadEnable(true);
		liweiXListView.setAdapter(liweiVideoAdapter);
		liweiXListView.setXListViewListener(this);

		// 群众消息留言显示
		messageAdapter = new MessageListAdapter(LiWeiPolice2.this);
		messageListView = (XListView) findViewById(R.id.messageListView);
		messageListView.setPullLoadEnable(true);
		messageListView.setAdapter(messageAdapter);
		messageListView.setXListViewListener(this);

		dataHandler = new Handler();

		liweiView = (LinearLayout) findViewById(R.id.yyliwei);
		messageView = (LinearLayout) findViewById(R.id.yymine);
		sendmessageView = (LinearLayout) findViewById(R.id.input_mine);

		btnlwrecode = (Button) findViewById(R.id.btnlwrecodenew);
		btnlwrecode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 修改展示界面显示并获取公共视频数据
				setActivityViewStatus(false);
				// Both tab buttons stay disabled until a response handler calls
				// SetButtonStatus(true), so a second tap cannot start an overlapping load. The
				// list is cleared and notified before the request so old rows vanish at once.
				SetButtonStatus(false);
				isGetMessage = false;
				pagePublicVideo = 1;
				publiclist.clear();
				liweiVideoAdapter.notifyDataSetChanged();
				GetLiWeiPublicVideo();
			}
		});

		btnmesupport = (Button) findViewById(R.id.btnmesupport);
		btnmesupport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 修改展示界面显示并获取个人消息数据
				setActivityViewStatus(true);
				// Same sequence as the public tab, but for the user's messages, starting again at
				// page 1.
				SetButtonStatus(false);
				isGetMessage = true;
				pageInfo = 1;
				messageRecord.clear();
				messageAdapter.notifyDataSetChanged();
				GetMeMessageDate();
			}
		});

		// These look up the same layouts already held in liweiView and messageView.
		yyliwei = (LinearLayout) findViewById(R.id.yyliwei);
		yymine = (LinearLayout) findViewById(R.id.yymine);

		// 添加发送内容控件
		edContent = (EditText) findViewById(R.id.usercontent);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(sendMessageClick);

		WJTopControl wjTopControl = (WJTopControl) findViewById(R.id.liweicontopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// player stays null until some audio has been played, hence the check.
				if (player != null)
					player.stopVideo();
				LiWeiPolice2.this.finish();
			}
		});

		WJBottomControl wjBottomControl = (WJBottomControl) findViewById(R.id.liweiconbotview);
		wjBottomControl.setmainClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (player != null)
					player.stopVideo();
				startActivity(new Intent(getApplicationContext(), HyMain.class));
				LiWeiPolice2.this.finish();
			}
		});
		wjBottomControl.setPersonalClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the personal centre only when a phone number is stored; otherwise opens
				// Login.
				if (mApp.userphone.equals("")) {
					startActivity(new Intent(getApplicationContext(),
							Login.class));
				} else {
					startActivity(new Intent(getApplicationContext(),
							ActivityPersonalCenter.class));
				}
			}
		});
		// The screen opens on the public-letters tab with the input row hidden.
		setActivityViewStatus(false);
	}

	/**
	 * 设置按钮可用状态
	 * 
	 * @param status
	 */
	private void SetButtonStatus(boolean status) {
		// Enables or disables both tab buttons together.
		btnlwrecode.setEnabled(status);
		btnmesupport.setEnabled(status);
	}

	/**
	 * 设置群众来信界面显示状态
	 * 
	 * @param status
	 *            true 群众来信留言及回复 false 他人来信
	 */
	private void setActivityViewStatus(boolean status) {
		// true shows the messages list plus the input row and highlights the messages button;
		// false shows the public list and hides the input row.
		if (status) {
			btnlwrecode.setBackgroundResource(R.drawable.unselectedbackground);
			btnmesupport.setBackgroundResource(R.drawable.selectedbackground);
			liweiView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			sendmessageView.setVisibility(View.VISIBLE);
		} else {
			btnlwrecode.setBackgroundResource(R.drawable.selectedbackground);
			btnmesupport.setBackgroundResource(R.drawable.unselectedbackground);
			liweiView.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
			sendmessageView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		liweiXListView.stopRefresh();
		liweiXListView.stopLoadMore();
		liweiXListView.setRefreshTime(str);
		messageListView.stopRefresh();
		messageListView.stopLoadMore();
		messageListView.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// After 2000 ms the active list is cleared, its page is set back to 1 and page 1 is
		// requested again.
		dataHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isGetMessage) {
					pageInfo = 1;
					messageRecord.clear();
					messageAdapter.notifyDataSetChanged();
					GetMeMessageDate();
				} else {
					publiclist.clear();
					liweiVideoAdapter.notifyDataSetChanged();
					pagePublicVideo = 1;
					GetLiWeiPublicVideo();
				}

				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After 2000 ms the active counter is advanced and the next page is requested. For
		// example, after page 1 a pull-up requests page 2, and its rows are appended below the
		// existing ones.
		dataHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isGetMessage) {
					pageInfo++;
					GetMeMessageDate();
				} else {
					// 上拉刷新时向服务器请求公共视频数据
					++pagePublicVideo;
					GetLiWeiPublicVideo();
				}
				onLoad();
			}
		}, 2000);
	}

	// Posts the current public page number to "Reply/List.aspx", resolved against the lwpoliceurl
	// string resource; the reply goes to handlerLiWeiPublicVideo.
	private void GetLiWeiPublicVideo() {

		Toast.makeText(getApplicationContext(), "正在请求数据，请稍候……",
				Toast.LENGTH_SHORT).show();
		// 请求服务器公共视频历史记录
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page",
				String.valueOf(pagePublicVideo)));
		String urlString = HttpConnectionUtils.getUrlFromResources(this,
				R.string.lwpoliceurl, "Reply/List.aspx");
		Log.e(LiWeiPolice2.class.getSimpleName(), "LiWeiPolicePublicVideo:"
				+ urlString);
		HttpConnectionUtils httpConnection = new HttpConnectionUtils(
				handlerLiWeiPublicVideo);
		httpConnection.post(urlString, params, "");
	}

	// Appends every entry of mApp.publicWeblist to publiclist without clearing it first. Callers
	// clear the list when they restart at page 1, so successive pages build up in order.
	private void getPublicVideoList() {
		// 如果所请数据为空，直接返回
		if (mApp.publicWeblist == null || mApp.publicWeblist.size() <= 0)
			return;
		// 显示信息
		List<LiWeiRecord> inforeleList = mApp.publicWeblist;

		// 信息不为空时加入显示列表
		if (inforeleList != null) {
			for (LiWeiRecord t : inforeleList) {
				publiclist.add(t);
			}
		} else {
			return;
		}
	}

	private Handler handlerLiWeiPublicVideo = new HttpHandler(this) {

		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// The parsed page replaces mApp.publicWeblist. A null or empty page shows a toast and
			// appends nothing.
			mApp.publicWeblist = HyGetDateList.getLWRecord(result);
			if (mApp.publicWeblist == null || mApp.publicWeblist.size() <= 0) {
				Toast.makeText(getApplicationContext(), "没有更多新闻,请耐心等候",
						Toast.LENGTH_SHORT).show();
			} else {
				getPublicVideoList();
				liweiVideoAdapter.notifyDataSetChanged();
			}
			// Tab buttons are re-enabled on both the success and failure paths.
			SetButtonStatus(true);
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "获取数据失败，请刷新重新加载",
					Toast.LENGTH_SHORT).show();
			SetButtonStatus(true);
		}

	};

	/**
	 * 获取个人留言记录
	 */
	private void GetMeMessageDate() {
		// With no login no request is made, so the buttons are re-enabled here instead of in a
		// handler.
		if (mApp.userphone.equals("")) {
			SetButtonStatus(true);
			Toast.makeText(getApplicationContext(), "请登录后再重新刷新数据",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "正在请求数据，请稍候……",
					Toast.LENGTH_SHORT).show();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the page number and the logged-in phone number as "username" to
			// "Reply/MessageandReplyList.aspx".
			params.add(new BasicNameValuePair("page", String.valueOf(pageInfo)));
			params.add(new BasicNameValuePair("username", mApp.userphone));
			String urlString = HttpConnectionUtils.getUrlFromResources(this,
					R.string.lwpoliceurl, "Reply/MessageandReplyList.aspx");
			Log.e(LiWeiPolice2.class.getSimpleName(), "GetMeMessageDate:"
					+ urlString);
			HttpConnectionUtils httpConnection = new HttpConnectionUtils(
					handlerMeMessage);
			httpConnection.post(urlString, params, "");
		}

	}

	// Same append logic as getPublicVideoList, copying mApp.messageList into messageRecord.
	private void getMeMessageList() {
		// 如果所请数据为空，直接返回
		if (mApp.messageList == null || mApp.messageList.size() <= 0)
			return;
		// 显示信息
		List<Record> inforeleList = mApp.messageList;

		// 信息不为空时加入显示列表
		if (inforeleList != null) {
			for (Record t : inforeleList) {
				messageRecord.add(t);
			}
		} else {
			return;
		}
	}

	private Handler handlerMeMessage = new HttpHandler(this) {

		@Override
		protected void succeed(String result) {
			super.succeed(result);
			// If the response is a JSON object with an "error" string, that text is shown and the
			// list is left as it is. Otherwise the body is parsed as message records.
			String tipInfo = handleMessageData(result);
			if (!tipInfo.equals("")) {
				Toast.makeText(getApplicationContext(), tipInfo,
						Toast.LENGTH_SHORT).show();
			} else {
				mApp.messageList = HyGetDateList.getMessageRecord(result);

				if (mApp.messageList == null || mApp.messageList.size() <= 0) {
					Toast.makeText(getApplicationContext(), "您没有其它的消息",
							Toast.LENGTH_SHORT).show();
				} else {
					getMeMessageList();
					messageAdapter.notifyDataSetChanged();
				}
			}
			SetButtonStatus(true);
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "获取数据失败，请刷新重新加载",
					Toast.LENGTH_SHORT).show();
			SetButtonStatus(true);
		}

	};

	// Returns the "error" field of the response. It returns "" when the text is not a JSON object
	// or has no such key, since getString throws JSONException for a missing key. For example
	// {"error":"x"} gives "x".
	private String handleMessageData(String dateStr) {
		String resTip = "";

		try {
			JSONObject jsonObject = new JSONObject(dateStr);
			resTip = jsonObject.getString("error");
		} catch (JSONException e) {

		}

		return resTip;
	}

	// Posts the phone number and the trimmed input text to "Message/Add.aspx"; the reply goes to
	// handlerSendMessage.
	private void SendMessage() {
		Toast.makeText(getApplicationContext(), "正在发送数据，请稍候……",
				Toast.LENGTH_SHORT).show();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", mApp.userphone));
		params.add(new BasicNameValuePair("content", edContent.getText()
				.toString().trim()));

		String urlString = HttpConnectionUtils.getUrlFromResources(this,
				R.string.lwpoliceurl, "Message/Add.aspx");
		Log.e(LiWeiPolice2.class.getSimpleName(), "SendMessage:" + urlString);
		HttpConnectionUtils httpConnection = new HttpConnectionUtils(
				handlerSendMessage);
		httpConnection.post(urlString, params, "");

	}

	private Handler handlerSendMessage = new HttpHandler(this) {

		@Override
		protected void succeed(String result) {
			super.succeed(result);
			String resTip = "";

			// Any JSON object with an "error" string is handled as sent: the input is cleared, the
			// messages reload from page 1 and the toast shows that string. A parse failure or
			// missing key shows "发送失败" and keeps the typed text.
			try {
				JSONObject jsonObject = new JSONObject(result);
				resTip = jsonObject.getString("error");

				edContent.setText("");
				pageInfo = 1;
				messageRecord.clear();
				messageAdapter.notifyDataSetChanged();
				GetMeMessageDate();
			} catch (JSONException e) {
				resTip = "发送失败";
			}
			Toast.makeText(LiWeiPolice2.this, resTip, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void failed(String result) {
			super.succeed(result);
			Toast.makeText(getApplicationContext(), "获取数据失败，请刷新重新加载",
					Toast.LENGTH_SHORT).show();
		}

	};

	// 公共来信适配器
	public class LiWeiListAdapter extends BaseAdapter {

		/**
		 * Adapter over the activity's publiclist, so it always reflects that list's current
		 * contents.
		 */
		private LayoutInflater mInflater;

		public LiWeiListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return publiclist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return publiclist.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;

			if (getCount() != 0) {
				final ViewHolder holder;
				// Inflates a row only when no recycled view is given and caches its child views in
				// the tag, so recycled rows skip the findViewById calls.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.sub_liwei1, null);
					holder = new ViewHolder();
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tvtitle);
					holder.tvInfo = (TextView) convertView
							.findViewById(R.id.tvinfo);
					holder.ivLiWeiPublic = (ImageView) convertView
							.findViewById(R.id.ivliweipublic);
					holder.llliweipublic = (LinearLayout) convertView
							.findViewById(R.id.llliweipublic);
					holder.liweirecodetime = (Button) convertView
							.findViewById(R.id.liweirecodetime);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				LiWeiRecord liweirecord = publiclist.get(position);
				holder.tvTitle.setText(liweirecord.getTitle());
				holder.tvInfo.setText(liweirecord.getInformation());
				holder.liweirecodetime.setText(liweirecord.getCreateTime());

				final ImageView iv = holder.ivLiWeiPublic;
				// Only rows with a non-empty id get the speaker icon and click handlers. The else
				// branch clears the icon and listeners, because a recycled row would otherwise
				// keep the previous row's handlers.
				if (!"".equals(liweirecord.getId())) {

					holder.ivLiWeiPublic
							.setBackgroundResource(R.drawable.yy);
					holder.llliweipublic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PlayAudioClick(iv, position);
						}
					});
					holder.ivLiWeiPublic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PlayAudioClick(iv, position);

						}

					});
				} else {
					holder.ivLiWeiPublic
							.setBackgroundResource(R.color.transparent);
					holder.llliweipublic.setOnClickListener(null);
					holder.ivLiWeiPublic.setOnClickListener(null);
				}

				view = convertView;
			}
			return view;
		}

		/**
		 * 语音播放点击事件
		 * 
		 * @param iv
		 *            显示展现的语音按钮
		 * @param pos
		 *            语音的位置
		 */
		private void PlayAudioClick(ImageView iv, final int pos) {
			// oldPosition1 of -1 means nothing is playing. For example, tapping row 2 while idle
			// plays it and sets oldPosition1 to 2. Tapping row 2 again stops it and resets to -1.
			// Tapping row 5 while row 2 plays stops row 2, restores its icon and plays row 5. Both
			// the position and the icon view are compared, since a recycled view can show a
			// different position.
			if (-1 != oldPosition1) {
				LiWeiPolice2.this.stopPlay();

				if (pos != oldPosition1 || iv != oldBtn1) // 当前点击的Item不等于上一次点击的Item
				{
					oldBtn1.setBackgroundResource(R.drawable.yy);

					iv.setBackgroundResource(R.drawable.yy_play);
					oldPosition1 = pos;
					oldBtn1 = iv;
					LiWeiPolice2.this.playPublicAudio(pos);

				} else {
					iv.setBackgroundResource(R.drawable.yy);
					oldBtn1 = null;

					oldPosition1 = -1;
				}
			} else {
				oldPosition1 = pos;
				oldBtn1 = iv;
				LiWeiPolice2.this.playPublicAudio(pos);
				iv.setBackgroundResource(R.drawable.yy_play);
			}
		}
	}

	// Caches one public-row's child views in the row's tag.
	public class ViewHolder {
		private TextView tvTitle;
		private TextView tvInfo;
		private ImageView ivLiWeiPublic;
		private LinearLayout llliweipublic;
		private Button liweirecodetime;
	}

	// 消息留言适配器
	public class MessageListAdapter extends BaseAdapter {

		/**
		 * Adapter over messageRecord, the user's messages and their replies.
		 */
		private LayoutInflater mInflater;

		public MessageListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messageRecord.size();
		}

		@Override
		public Object getItem(int arg0) {
			return messageRecord.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = null;

			if (getCount() != 0) {
				MessageHolder holder;
				if (convertView == null) {
					holder = new MessageHolder();

					convertView = mInflater.inflate(R.layout.sub_liwei2, null);

					holder.messageInfoPanel = (LinearLayout) convertView
							.findViewById(R.id.messageinfopanel);
					holder.messageLiWeiPanel = (LinearLayout) convertView
							.findViewById(R.id.messageliweipanel);
					holder.tvUser = (TextView) convertView
							.findViewById(R.id.tvuser);
					holder.llliwei = (LinearLayout) convertView
							.findViewById(R.id.llliwei);
					holder.ivLiWei = (ImageView) convertView
							.findViewById(R.id.ivliwei);
					holder.replyrecodetime = (Button) convertView
							.findViewById(R.id.replyrecodetime);

					convertView.setTag(holder);
				} else {
					holder = (MessageHolder) convertView.getTag();
				}

				Record record = messageRecord.get(position);

				// Consecutive records with the same getIndex are treated as one message with
				// several replies, and the message text is shown only on the first. For example,
				// indices 7, 7, 8 show content on rows 0 and 2, while row 1 shows only its reply
				// panel; this relies on the server returning records grouped in that order.
				boolean isRepeat = false;
				if (position > 0) {
					Record recordOld = messageRecord.get(position - 1);
					if (recordOld.getIndex() == record.getIndex()) {
						isRepeat = true;
					}
				}

				if (isRepeat) {
					holder.messageInfoPanel.setVisibility(View.GONE);
				} else {
					holder.messageInfoPanel.setVisibility(View.VISIBLE);
					holder.tvUser.setText(record.getContent());
				}

				final ImageView iv = holder.ivLiWei;
				// The reply panel, its time and the play handlers appear only when the record
				// carries a reply record.
				if (record.getLiweirecord() != null) {
					holder.messageLiWeiPanel.setVisibility(View.VISIBLE);

					holder.ivLiWei.setBackgroundResource(R.drawable.yy);
					holder.replyrecodetime.setText(record.getLiweirecord()
							.getCreateTime());
					holder.llliwei.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PlayAudioClick(iv, position);
						}
					});
					holder.ivLiWei.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PlayAudioClick(iv, position);

						}

					});
				} else {
					holder.messageLiWeiPanel.setVisibility(View.GONE);
				}
				view = convertView;
			}
			return view;
		}

		/**
		 * 语音播放点击事件
		 * 
		 * @param iv
		 *            显示展现的语音按钮
		 * @param pos
		 *            语音的位置
		 */
		private void PlayAudioClick(ImageView iv, final int pos) {
			// Same toggle as the public adapter, but it plays the reply audio. oldPosition1 and
			// oldBtn1 are shared with that adapter even though the positions index a different
			// list.
			if (-1 != oldPosition1) {
				LiWeiPolice2.this.stopPlay();

				if (pos != oldPosition1 || iv != oldBtn1) // 当前点击的Item不等于上一次点击的Item
				{
					oldBtn1.setBackgroundResource(R.drawable.yy);

					iv.setBackgroundResource(R.drawable.yy_play);
					oldPosition1 = pos;
					oldBtn1 = iv;
					LiWeiPolice2.this.playReplyAudio(pos);

				} else {
					iv.setBackgroundResource(R.drawable.yy);
					oldBtn1 = null;

					oldPosition1 = -1;
				}
			} else {
				oldPosition1 = pos;
				oldBtn1 = iv;
				LiWeiPolice2.this.playReplyAudio(pos);
				iv.setBackgroundResource(R.drawable.yy_play);
			}
		}

	}

	// Caches one message-row's child views in the row's tag.
	public class MessageHolder {

		private TextView tvUser;
		private LinearLayout messageLiWeiPanel;
		private LinearLayout messageInfoPanel;
		private LinearLayout llliwei;
		private ImageView ivLiWei;
		private Button replyrecodetime;
	}

	// Restores the idle speaker image on any remembered icon.
	public void stopToChange() {
		if (oldBtn != null) {
			oldBtn.setBackgroundResource(R.drawable.yy);
		}
		if (oldBtn1 != null) {
			oldBtn1.setBackgroundResource(R.drawable.yy);

		}
	}

	private void stopPlay() {
		player.stopVideo();
	}

	// Position of the row whose audio was last started, or -1 when none is; shared by both
	// adapters.
	int oldPosition1 = -1;

	private void playPublicAudio(final int position) {
		// The record id doubles as the audio file name.
		String yyName = publiclist.get(position).getId();
		playVideo(yyName);
	}

	private void playReplyAudio(final int position) {
		// Uses the id of the reply attached to the message at this position.
		String yyName = messageRecord.get(position).getLiweirecord().getId();
		playVideo(yyName);
	}

	/**
	 * 播放语音
	 * 
	 * @param name
	 *            语音名称
	 */
	private void playVideo(String name) {
		Log.e("yyName", name);
		// An empty name means the row has no audio, so no task is started.
		if (name.equals("")) {
			Toast.makeText(getApplicationContext(), "没有语音文件，请选择其它语音播放",
					Toast.LENGTH_SHORT).show();
			return;
		}
		new AudioPlayTask(LiWeiPolice2.this).execute(name);

	}

	// 异步取mp3消息
	private class AudioPlayTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Progress dialog created and shown in the constructor, which runs on the UI thread from a
		 * click, and dismissed in onPostExecute.
		 */
		ProgressDialog pBar;

		public AudioPlayTask(Context context) {
			pBar = new ProgressDialog(context);
			pBar.setMessage("通讯中，请稍候...");
			pBar.setIndeterminate(false);
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pBar.setCanceledOnTouchOutside(false);
			pBar.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			// "1" means starting playback threw an exception, and "0" means success; the dialog is
			// dismissed in both cases.
			String res = result.toString();
			Log.e("AudioPlayTask", res);
			if (res.equals("1")) {
				Toast.makeText(getApplicationContext(), "播放语音失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
			pBar.dismiss();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			String res = "0";
			try {

				// A new Player is stored in the shared field so the back, home and exit handlers
				// can stop it. The URL is the base plus "SpeechSound/" + id + ".mp3", so id "abc"
				// gives base + "SpeechSound/abc.mp3".
				player = new Player(LiWeiPolice2.this);
				player.playUrl(mApp.liweiURL + "SpeechSound/" + params[0]
						+ ".mp3");
			} catch (Exception e) {
				res = "1";
				player.stopVideo();
			}
			return res;
		}

	}

	private boolean ActivityExit() {
		boolean isEixt = false;
		// A second tap that comes too fast only shows a toast and returns false, so the activity
		// stays open.
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...",
					Toast.LENGTH_SHORT).show();
		} else {

			if (player != null)
				player.stopVideo();

			// Stops audio and returns the login status ordinal as the result code to whichever
			// screen started this one for a result.
			setResult(mApp.loginstaus.ordinal());
			this.finish();
			isEixt = true;
		}
		return isEixt;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through ActivityExit; every other key keeps the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return ActivityExit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
