/*
 * Drives the news, bulletin, letters, road-condition and online-hub screens through AppTestBase's
 * helpers, and asserts on what their lists and launched intents show. List sizes are read through
 * rows(), which counts only the data behind an XListView's header and footer, and paging is driven
 * by the footer tap or a simulated pull. The tests share the application's state, such as session,
 * userphone and the saved credentials, and change it before an action to steer which path the
 * screen takes. Most waits are idle or waitUntil, because the answers arrive off the main thread.
 */
package com.valsavia.jjdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevia.entry.Record;
import com.valsavia.jjdd.lib.XListView;
import com.valsavia.util.HyGetDateList;
import com.valsavia.util.Player;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Traffic news and police bulletins, letters to the police, road conditions and the
 * online-services hub.
 */
public class NewsLettersTest extends AppTestBase {

	/** Starts the app as the seeded user who logged in on an earlier run (saved phone and password). */
	private HyMain startLoggedIn() {
		// Both saved values must be in place before startApp, so that start-up logs in with them
		// instead of as a guest.
		app.mParamUser.set(KNOWN_PHONE);
		app.mParamPwd.set(KNOWN_PASSWORD);
		return startApp();
	}

	/**
	 * getAdapter() returns the HeaderViewListAdapter that wraps the data, so counting the wrapped
	 * adapter leaves out the header and footer views; for example, a first page of ten items gives
	 * 10, not 12.
	 */
	private static int rows(XListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(XListView lv) {
		// ACTION_DOWN at y=10, then moves in 50 px steps from 60 to 460, then ACTION_UP at 460: a
		// 450 px downward drag with rising timestamps.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 460; y += 50)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 460, 0));
	}

	private static void loadMore(XListView lv) {
		// A click on the footer's content asks for the next page; the tests see this as the row
		// count rising, for example from 10 to 13.
		lv.findViewById(R.id.xlistview_footer_content).performClick();
	}

	@Test
	public void newsListLoadsMoreRefreshesAndOpensAnItem() {
		HyMain main = startApp();
		idle(600);
		HyInfoReleList news = tapAndOpen(main, R.id.trafficnews);
		XListView lv = news.findViewById(R.id.xListView);
		assertEquals(10, rows(lv));
		assertEquals("交通资讯1：北京路施工提示", text(row(lv, 0), R.id.inforeletitle));
		// a row reused for an item without an image (交通资讯2) shows none, even when the first item's download ends later
		BaseAdapter a = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Row 0 is built fresh and its view is then rebound to item 1, which has no image, while
		// item 0's image download may still be pending.
		View reused = a.getView(0, null, lv);
		a.getView(1, reused, lv);
		View other = a.getView(3, null, lv);
		// Waiting until item 3's image has arrived gives item 0's download time to finish as well,
		// so the next check sees whether a late image landed on the reused view.
		waitUntil(() -> other.findViewById(R.id.inforeleimage).getBackground() instanceof BitmapDrawable);
		assertTrue(reused.findViewById(R.id.inforeleimage).getBackground() instanceof ColorDrawable);
		loadMore(lv);
		idle(2000);
		// 13 rows means the second page added 3 items to the first page's 10.
		waitUntil(() -> rows(lv) == 13);
		pull(lv);
		idle(2000);
		// the rows are dragged while the first page is on its way
		long t = SystemClock.uptimeMillis();
		int h = lv.getHeight();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, h - 20, 0));
		for (int y = h - 40; y >= 30; y -= 20)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + h - y, MotionEvent.ACTION_MOVE, 150, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + h, MotionEvent.ACTION_UP, 150, 30, 0));
		// Getting back to 10 rows shows that the refresh replaced the 13 loaded rows with page 1
		// instead of appending to them.
		waitUntil(() -> rows(lv) == 10);
		// a refresh starts the paging again
		loadMore(lv);
		idle(2000);
		// Reaching 13 again, rather than going further, shows that the page counter restarted
		// after the refresh.
		waitUntil(() -> rows(lv) == 13);

		// the app keeps page 1, which the list shows when it opens again
		idle(600);
		HyInfoReleList again = tapAndOpen(main, R.id.trafficnews);
		XListView lv2 = again.findViewById(R.id.xListView);
		assertEquals(10, rows(lv2));
		assertEquals("交通资讯1：北京路施工提示", text(row(lv2, 0), R.id.inforeletitle));
		// A tap on the content of row 1 starts TrafficDetail. Its text is read from the window's
		// decor view, where the shared text() helper can search it.
		row(lv2, 1).findViewById(R.id.inforelecontent).performClick();
		TrafficDetail detail = open(nextStarted(again));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.infotxt).startsWith("友好路部分路段于本周进行道路维修"));
	}

	@Test
	public void bulletinsLogInAgainAsAGuestWhenTheSessionIsGone() {
		HyMain main = startApp();
		idle(600);
		HyInfoReleList police = tapAndOpen(main, R.id.policerelease);
		XListView lv = police.findViewById(R.id.xListView);
		// An unusable session before the pull forces the refresh to log in again as a guest. The
		// changed session and the 10 loaded rows show that this happened.
		app.session = "SessionId=gone";
		pull(lv);
		idle(2000);
		waitUntil(() -> rows(lv) == 10);
		assertFalse(app.session.equals("SessionId=gone"));
		assertEquals("警情通报1：苏州路交通管制", text(row(lv, 0), R.id.inforeletitle));
	}

	private LiWeiPolice2 openLetters(HyMain main) {
		idle(600);
		LiWeiPolice2 l = tapAndOpen(main, R.id.liweipolice);
		assertEquals(10, rows(l.findViewById(R.id.lwvideoListView)));
		return l;
	}

	@Test
	public void lettersPageAndPlayASpokenReply() {
		LiWeiPolice2 l = openLetters(startApp());
		XListView lv = l.findViewById(R.id.lwvideoListView);
		assertEquals("群众来信1：关于北京路停车问题", text(row(lv, 0), R.id.tvtitle));
		// a recycled row that shows a letter without audio (群众来信5) plays nothing
		View recycled = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(4, row(lv, 0), lv);
		assertEquals("群众来信5：关于南湖路停车问题", text(recycled, R.id.tvtitle));
		recycled.findViewById(R.id.llliweipublic).performClick();
		// oldPosition1 still being -1 shows that no row was marked as playing.
		assertEquals(-1, l.oldPosition1);
		loadMore(lv);
		idle(2000);
		waitUntil(() -> rows(lv) == 13);

		String url = "http://127.0.0.1:18080/SpeechSound/L001.mp3";
		// The reply's URL is registered with the MediaPlayer shadow with a 3000 ms duration and a
		// 0 ms preparation delay, so that playing it can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		idle(100);
		// Scrolls back to the top so that row(lv, 0) is the first letter's view again after the
		// extra page loaded.
		lv.setSelection(0);
		row(lv, 0).findViewById(R.id.ivliweipublic).performClick();
		waitUntil(() -> l.player != null && l.player.mediaPlayer != null && l.player.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(l.player.mediaPlayer).getDataSource());
		// leaving by the top bar's back button stops the reply
		Player p = l.player;
		l.findViewById(R.id.wjtopbackbtn).performClick();
		assertTrue(l.isFinishing());
		assertNull(p.mediaPlayer);
	}

	@Test
	public void myMessagesAndSendingNeedALogin() {
		LiWeiPolice2 l = openLetters(startApp());
		// As a guest, both tabs refuse with a toast, and sending also starts Login.
		l.findViewById(R.id.btnmesupport).performClick();
		assertEquals("请登录后再重新刷新数据", ShadowToast.getTextOfLatestToast());
		l.findViewById(R.id.send).performClick();
		assertEquals("请登录后发送", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), nextStarted(l).getComponent().getClassName());
		// a phone the server does not know gets its error, and both tabs can be pressed again
		app.userphone = "13912345678";
		l.findViewById(R.id.btnmesupport).performClick();
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(l.findViewById(R.id.btnlwrecodenew).isEnabled());
		assertTrue(l.findViewById(R.id.btnmesupport).isEnabled());
	}

	@Test
	public void postAMessageAndSeeItAmongMineWithTheReplies() {
		LiWeiPolice2 l = openLetters(startLoggedIn());
		XListView mine = l.findViewById(R.id.messageListView);
		l.findViewById(R.id.btnmesupport).performClick();
		assertEquals(View.VISIBLE, l.findViewById(R.id.input_mine).getVisibility());
		waitUntil(() -> rows(mine) >= 2);

		// System.nanoTime makes the text unique, so this message can be told apart from any posted
		// on earlier runs.
		String content = "友好路夜间路灯不亮 " + System.nanoTime();
		((EditText) l.findViewById(R.id.usercontent)).setText(content);
		l.findViewById(R.id.send).performClick();
		waitUntil(() -> "留言成功，请等待回复".equals(ShadowToast.getTextOfLatestToast()));
		// Adapter positions count the header, so item 1 is the data row that row(mine, 0) shows.
		// The same offset explains k + 1 against row k below.
		waitUntil(() -> rows(mine) >= 3 && ((Record) mine.getAdapter().getItem(1)).getContent().equals(content));
		View newest = row(mine, 0);
		assertEquals(content, text(newest, R.id.tvuser));
		// The hidden reply panel shows that the new message has no reply yet.
		assertEquals(View.GONE, newest.findViewById(R.id.messageliweipanel).getVisibility());
		// the seeded message answered by the police shows its reply's time
		int k = 0;
		while (((Record) mine.getAdapter().getItem(k + 1)).getLiweirecord() == null)
			k++;
		assertEquals("2024-04-02 10:00:00", text(row(mine, k), R.id.replyrecodetime));
	}

	@Test
	public void eachReplyOfAMessageIsItsOwnRow() {
		// One message with two replies under the key LWReplyLsit, spelt as in the JSON, should
		// become two Record rows.
		List<Record> rows = HyGetDateList.getMessageRecord("{\"list\":[{\"LWMessageCreateTime\":\"t\","
				+ "\"LWMessageContent\":\"c\",\"LWReplyLsit\":[{\"LWReplyId\":\"R1\",\"LWReplyCreateTime\":\"t1\"},"
				+ "{\"LWReplyId\":\"R2\",\"LWReplyCreateTime\":\"t2\"}]}]}");
		assertEquals(2, rows.size());
		assertEquals("R1", rows.get(0).getLiweirecord().getId());
		assertEquals("R2", rows.get(1).getLiweirecord().getId());
		// one message: the screen shows its text once, above both replies
		assertEquals(rows.get(0).getIndex(), rows.get(1).getIndex());
		assertEquals("c", rows.get(1).getContent());
	}

	@Test
	public void secondEntryOpensTheLetters() {
		// LiWeiPolice1 is opened on its own, without startApp.
		LiWeiPolice1 p = open(LiWeiPolice1.class);
		p.findViewById(R.id.btnMenuToInfo).performClick();
		LiWeiPolice2 l = open(nextStarted(p));
		assertEquals(10, rows(l.findViewById(R.id.lwvideoListView)));
	}

	@Test
	public void roadConditionsByAreaWithPaging() {
		HyMain main = startApp();
		idle(600);
		RecodeInfo r = tapAndOpen(main, R.id.roadinfo);
		ListView areas = r.findViewById(R.id.recodeinfolv);
		XListView texts = r.findViewById(R.id.recodeinfoListView);
		// The first area's texts load at once: 10 rows, then 2 more on the next page.
		assertEquals(3, areas.getAdapter().getCount());
		waitUntil(() -> rows(texts) == 10);
		assertTrue(text(row(texts, 0), R.id.areacontent).trim().startsWith("天山区路况1："));
		loadMore(texts);
		waitUntil(() -> rows(texts) == 12);
		loadMore(texts); // past the last page: nothing more
		idle(1000);
		assertEquals(12, rows(texts));

		idle(100);
		// Tapping the second area's name replaces the texts with that area's 4 rows.
		areas.getChildAt(1).findViewById(R.id.areaname).performClick();
		waitUntil(() -> rows(texts) == 4);
		assertTrue(text(row(texts, 0), R.id.areacontent).trim().startsWith("沙依巴克区路况1："));
	}

	@Test
	public void onlineHubOpensNewsBulletinsAndOffices() {
		// startApp runs first, so that the start-up chain fills the app's state before OnLine is
		// opened directly.
		startApp();
		OnLine o = open(OnLine.class);
		idle(600);
		o.findViewById(R.id.ib7).performClick();
		Intent news = nextStarted(o);
		assertEquals(HyInfoReleList.class.getName(), news.getComponent().getClassName());
		// The news and bulletin buttons both open HyInfoReleList and differ only by keyNumber: "0"
		// for news, "1" for bulletins.
		assertEquals("0", news.getStringExtra("keyNumber"));
		idle(600);
		o.findViewById(R.id.ib9).performClick();
		assertEquals("1", nextStarted(o).getStringExtra("keyNumber"));
		idle(600);
		o.findViewById(R.id.ib6).performClick();
		assertEquals(YgWebView.class.getName(), nextStarted(o).getComponent().getClassName());
		o.findViewById(R.id.liwei).performClick();
		assertEquals(WebCarOffice.class.getName(), nextStarted(o).getComponent().getClassName());
		o.findViewById(R.id.ib10).performClick();
		assertEquals(OfficeProcess.class.getName(), nextStarted(o).getComponent().getClassName());
	}
}
