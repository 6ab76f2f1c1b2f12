/*
 * Tests the main menu's entries: the web view and its login redirect, the More screen, update
 * checks with their download and install, settings figures and links, the empty province and city
 * pickers, the banners, top and bottom bars and the Back key. Screens are reached through
 * tapGuarded and tapIntent, which wait 600 ms so the fast-double-click guard shared by all screens
 * accepts each tap. Update checks run on their own looper threads, so their dialogs are found by
 * polling dialogTitled and barShown inside waitUntil. Some tests change static fields of
 * UpdateAppVersion or fields on the app object to choose a server reply.
 */
package com.valsavia.jjdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsavia.util.UpdateAppVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web page, More, update, settings, pickers, navigation. */
public class MainMenuTest extends AppTestBase {

	@Test
	public void policeBlogOpensInTheWebViewWithTheSession() {
		HyMain main = startApp();
		// The tap on the main screen opens the web view screen with the police blog page.
		YgWebView web = tapGuarded(main, R.id.policeblog);
		WebView view = (WebView) web.findViewById(R.id.yywebview);
		String url = "http://www.weibo.com/u/1000000001";
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The web view gets a cookie for the page that carries the app's session value.
		assertTrue(CookieManager.getInstance().getCookie(url).contains(app.session));
		// a page asking for the login goes back to the start
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/login");
		Intent start = nextStarted(web);
		assertEquals(QiDong.class.getName(), start.getComponent().getClassName());
		// Only the clear-top flag is set, so the start screen is brought forward instead of
		// stacked again.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, start.getFlags());
	}

	@Test
	public void moreOffersShareAgreementCopyrightFeedbackAndPassword() {
		HyMain main = startApp();
		MoreService more = tapGuarded(main, R.id.others);

		// Share opens an SMS compose intent with an empty address and a body with download text.
		Intent share = tapIntent(more, R.id.txtmorefenxiang);
		assertEquals(Intent.ACTION_SENDTO, share.getAction());
		assertEquals("smsto:", share.getDataString());
		assertTrue(share.getStringExtra("sms_body").contains("下载"));
		YYXieYi agreement = tapGuarded(more, R.id.txtmoreuser);
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户协议"));
		assertEquals(YYBanQuan.class.getName(), tapIntent(more, R.id.txtmoreabout).getComponent().getClassName());
		assertEquals(Opinions.class.getName(), tapIntent(more, R.id.feedback).getComponent().getClassName());
		assertEquals(ResetPwdView.class.getName(), tapIntent(more, R.id.resetpwdbtn).getComponent().getClassName());
		// This button starts no screen.
		more.findViewById(R.id.ib1).performClick();
		assertNull(shadowOf(more).getNextStartedActivity());
		// the banner counts and opens the More link
		more.findViewById(R.id.moreguanggao).performClick();
		Intent ad = nextStarted(more);
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		// The More banner opens the app's More link in a view intent.
		assertEquals(app.MoreLingURL, ad.getDataString());

		// with the module switched off the main screen refuses
		app.modelLock.put("MoreService", "0");
		idle(600);
		main.findViewById(R.id.others).performClick();
		// A module marked "0" in the app's lock map is refused with a maintenance toast.
		assertEquals("服务器维护中，请稍后尝试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void updateFoundAtStartIsDownloadedAndOfferedForInstall() {
		HyMain main = startApp();
		// The update check starts with the app, and its offer dialog appears on another thread, so
		// it is polled for.
		waitUntil(() -> dialogTitled("软件更新") != null);
		AlertDialog offer = dialogTitled("软件更新");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitUntil(() -> dialogTitled("下载完成") != null);
		File apk = new File(Environment.getExternalStorageDirectory(), UpdateAppVersion.appName);
		// The download is written to external storage under UpdateAppVersion.appName and must not
		// be empty.
		assertTrue(apk.length() > 0);
		dialogTitled("下载完成").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file's path.
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void updateFoundFromSettingsIsOfferedForInstallThere() {
		// Here the check is started by the settings button, not by app start.
		HySetting setting = open(HySetting.class);
		idle(600);
		setting.findViewById(R.id.checkUpdate).performClick();
		waitUntil(() -> dialogTitled("软件更新") != null);
		dialogTitled("软件更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> dialogTitled("下载完成") != null);
		dialogTitled("下载完成").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("application/vnd.android.package-archive", nextStarted(setting).getType());
	}

	@Test
	public void aFailedUpdateDownloadClosesItsBarAndSaysSo() {
		startApp();
		waitUntil(() -> dialogTitled("软件更新") != null);
		// the network is gone: nothing answers at the download address
		UpdateAppVersion.updateURL = "http://127.0.0.1:1/" + UpdateAppVersion.appName;
		dialogTitled("软件更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After a failed download the toast shows at once, but the progress bar closes a moment
		// later, so both are polled for.
		waitUntil(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()) && !barShown());

		// the server has no file there: its error page is no download either
		HySetting setting = open(HySetting.class);
		idle(600);
		setting.findViewById(R.id.checkUpdate).performClick();
		waitUntil(() -> dialogTitled("软件更新") != null);
		// This path is on the server but has no file behind it.
		UpdateAppVersion.updateURL = app.serverUrl + "download/none.apk";
		// Clears earlier toasts so that the last failure toast cannot end the next wait.
		ShadowToast.reset();
		dialogTitled("软件更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Either the failure toast or a completion dialog ends the wait, and the next line
		// requires the failure.
		waitUntil(() -> ShadowToast.showedToast("下载失败，请重试") || dialogTitled("下载完成") != null);
		assertNull(dialogTitled("下载完成"));
		waitUntil(() -> !barShown());
	}

	@Test
	public void settingsShowsItsFiguresAndOpensItsEntries() throws IOException {
		// this build is already the newest the server knows
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Package info and UpdateAppVersion both say 1.1, so the check finds no newer version.
		info.versionName = "1.1";
		UpdateAppVersion.currentVersion = "1.1";
		// the app looks up its city's weather once at start; the marquee shows the server's line
		waitUntil(() -> !app.weatherValue.isEmpty());
		String weather = "  乌鲁木齐        晴        -9℃~-17℃        西北风        3-4级        ";
		HySetting setting = open(HySetting.class);
		assertEquals(weather, text(setting, R.id.AMTVSetting));
		// The version label adds " Beta" to the version name.
		assertEquals("当前版本:1.1 Beta", text(setting, R.id.curVersion));
		assertTrue(text(setting, R.id.txttrafficg).startsWith("3g流量："));
		assertTrue(text(setting, R.id.txttrafficw).startsWith("wifi流量："));

		idle(600);
		setting.findViewById(R.id.checkUpdate).performClick();
		// the reply is read on its own thread, which shows the dialog
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txtdialog) != null);
		TextView said = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtdialog);
		// The message is trimmed before it is compared.
		assertEquals("当前为最新版本", said.getText().toString().trim());

		YYXieYi agreement = tapGuarded(setting, R.id.xieyi);
		// The agreement opens with viewType "2".
		assertEquals("2", agreement.getIntent().getStringExtra("viewType"));
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户协议"));
		assertEquals(YYBanQuan.class.getName(), tapIntent(setting, R.id.banquan).getComponent().getClassName());
		assertEquals(Intent.ACTION_SENDTO, tapIntent(setting, R.id.txtyyfx).getAction());
		// the web page: the server's feedback page, which the web view loads
		YgWebView web = tapGuarded(setting, R.id.txtjuanzeng);
		String url = shadowOf((WebView) web.findViewById(R.id.yywebview)).getLastLoadedUrl();
		assertEquals(app.serverUrl + "UserFeedback.aspx", url);
		// Reads the feedback page from the server over HTTP to check its title.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>意见反馈</title>"));
		}
		UpdateInfo info2 = tapGuarded(setting, R.id.txtupdateinfo);
		assertEquals(weather, text(info2, R.id.AMTVUpdateInfo));
		info2.findViewById(R.id.upinfanhui).performClick();
		assertTrue(info2.isFinishing());
		setting.findViewById(R.id.setfanhui).performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void provinceAndCityPickersOpenOnAnEmptyListAndGoBack() {
		HyProvinceSetValue province = open(HyProvinceSetValue.class);
		// Both pickers start with no rows.
		assertEquals(0, ((ListView) province.findViewById(android.R.id.list)).getAdapter().getCount());
		province.findViewById(R.id.provincefanhui).performClick();
		assertTrue(province.isFinishing());
		HyCitySetValue city = open(HyCitySetValue.class);
		assertEquals(0, ((ListView) city.findViewById(android.R.id.list)).getAdapter().getCount());
		// Back here goes through onKeyDown instead of a button.
		city.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(city.isFinishing());
	}

	@Test
	public void barsBannerAndBackKeyLeadEverywhere() {
		HyMain main = startApp();
		// banner: counted and opened
		main.findViewById(R.id.mainguanggao).performClick();
		Intent ad = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		// The main banner opens the app's main link.
		assertEquals(app.MainLingURL, ad.getDataString());
		// the statistics request ends its thread once it is sent
		waitUntil(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
				.noneMatch(st -> st.contains("HttpConnDate")));

		// a guest leaving Login by the top bar stays a guest on the main screen
		main.findViewById(R.id.currentuser).performClick();
		Intent toLogin = nextStarted(main);
		Login login = open(toLogin);
		login.findViewById(R.id.wjtopbackbtn).performClick();
		assertTrue(login.isFinishing());
		// The login screen's own result code is handed back by hand, as the system would after it
		// finishes.
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.currentuser).getVisibility());
		// A guest still sees the login entry and not the user panel.
		assertEquals(android.view.View.GONE, main.findViewById(R.id.login_user).getVisibility());

		// bottom bar: personal asks a guest to log in, home opens the main screen
		Opinions opinions = open(Opinions.class);
		opinions.findViewById(R.id.wjpersonalbtn).performClick();
		assertEquals(Login.class.getName(), nextStarted(opinions).getComponent().getClassName());
		opinions.findViewById(R.id.wjmainBtn).performClick();
		assertEquals(HyMain.class.getName(), nextStarted(opinions).getComponent().getClassName());
		// Going home also finishes the current screen.
		assertTrue(opinions.isFinishing());

		// Back key: a second press within the guard's interval is refused
		Activity first = open(Opinions.class);
		Activity second = open(MoreService.class);
		idle(600);
		// After the wait the first Back press is accepted and closes its screen.
		assertTrue(first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(first.isFinishing());
		// The guard is shared by all screens, so a press on a second screen right after the first
		// one is refused and returns false.
		assertFalse(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("您点击太快，请休息一会...", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		idle(600);
		// Once 600 ms have passed, the same key is accepted again.
		assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(second.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** Waits out the fast-double-click guard, taps, and opens the screen started. */
	private static <T extends Activity> T tapGuarded(Activity from, int id) {
		// Both the wait and the tap happen in tapIntent, and this opens the started screen.
		return open(tapIntent(from, id));
	}

	private static Intent tapIntent(Activity from, int id) {
		// 600 ms is the wait used before every guarded tap in these tests.
		idle(600);
		from.findViewById(id).performClick();
		return nextStarted(from);
	}

	/** The download's progress bar closes on its own thread, a moment after the toast. */
	private static boolean barShown() {
		// Counts only progress dialogs that are still showing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/**
	 * Returns the first showing alert dialog that has a positive button and the given title, or
	 * null, so it can serve as a poll condition.
	 */
	private static AlertDialog dialogTitled(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null
					&& title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}
}
