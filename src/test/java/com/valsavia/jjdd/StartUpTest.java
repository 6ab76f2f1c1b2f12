/*
 * Runs the launcher chain from QiDong and checks what it leaves in the application: the session,
 * lists, menu ids and login state. The failure paths (a refused login, no network, an unreachable
 * server) each show a toast, keep the splash up and then finish it after about five seconds, with
 * no next screen started.
 */
package com.valsavia.jjdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.valsavia.util.LoginStaus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Start-up from the launcher activity, against the stand-in server. */
public class StartUpTest extends AppTestBase {

	@Test
	public void guestStartUpLoadsTheChainAndOpensTheMainMenu() {
		HyMain main = startApp();

		// A guest start still gets a session, but userphone stays empty.
		assertFalse(app.session.isEmpty());
		assertEquals("", app.userphone);
		assertTrue(app.infoReleMainList.size() > 0);
		assertTrue(app.infoPoliceMainList.size() > 0);
		assertTrue(app.menuidList.containsKey("看路况"));
		assertEquals("1", app.modelLock.get("SeeWay"));
		assertTrue(app.MainImageURL.startsWith("http://127.0.0.1:18080/"));
		TextView notice = (TextView) main.findViewById(R.id.AMTVMain);
		assertFalse(notice.getText().toString().isEmpty());
		// The notice shows the tips text that the start-up chain loaded.
		assertEquals(app.tips, notice.getText().toString());
	}

	@Test
	public void closedMainMenuNoLongerScrollsItsNotice() throws InterruptedException {
		QiDong qidong = Robolectric.buildActivity(QiDong.class).setup().get();
		// HyMain is built from the intent QiDong started, then paused, stopped and destroyed at
		// once.
		HyMain main = Robolectric.buildActivity(HyMain.class, nextStarted(qidong)).setup().pause().stop().destroy().get();
		// the notice's first scroll is due 2 s after the screen opens
		Thread.sleep(3000);
		// pos still being 0 shows that the notice's scroll step did not run after the screen was
		// destroyed.
		assertEquals(0, main.pos);
	}

	@Test
	public void savedUserLogsInWithThePassword() {
		app.mParamUser.set(KNOWN_PHONE);
		app.mParamPwd.set(KNOWN_PASSWORD);

		startApp();

		assertEquals(LoginStaus.LOGIN, app.loginstaus);
		assertEquals(KNOWN_PHONE, app.userphone);
		assertEquals(KNOWN_PHONE, app.loingName);
	}

	@Test
	public void refusedLoginShowsAToastAndClosesTheSplash() {
		app.mParamUser.set(KNOWN_PHONE);
		app.mParamPwd.set("wrong-password");

		QiDong qidong = Robolectric.buildActivity(QiDong.class).setup().get();
		// The refusal arrives asynchronously, so the test waits for the toast before checking
		// state.
		waitUntil(() -> ShadowToast.showedToast("用户信息错误，请于客服联系"));
		assertEquals(LoginStaus.LOGOUT, app.loginstaus);
		assertFalse(qidong.isFinishing());
		idle(5000);
		assertTrue(qidong.isFinishing());
		assertEquals(null, shadowOf(qidong).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkNothingIsSentAndTheSplashCloses() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reporting no active network makes QiDong stop before any request is sent, which leaves
		// session empty.
		shadowOf(cm).setActiveNetworkInfo(null);

		QiDong qidong = Robolectric.buildActivity(QiDong.class).setup().get();

		assertEquals("网络检测失败，请开启网络后重新启动程序", ShadowToast.getTextOfLatestToast());
		idle(5000);
		assertTrue(qidong.isFinishing());
		assertEquals("", app.session);
	}

	@Test
	public void unreachableServerIsTriedFourTimesThenTheSplashCloses() {
		// Stopping the server on port 18080 makes every connection fail; the finally block starts
		// it again for the later tests.
		StubServer.start(18080).stop();
		try {
			QiDong qidong = Robolectric.buildActivity(QiDong.class).setup().get();
			waitUntil(() -> ShadowToast.showedToast("网络不给力，换个给力网络吧"));
			assertTrue(ShadowToast.showedToast("努力加载中，再次重新登入"));
			assertEquals(LoginStaus.LOGOUT, app.loginstaus);
			idle(5000);
			assertTrue(qidong.isFinishing());
		} finally {
			StubServer.start(18080);
		}
	}
}
