/*
 * Drives the app's account screens under Robolectric against a local stub server on port 18080,
 * checking views, toasts and the app's stored login fields. Tests move between screens by tapping
 * and opening the intent that was started, type into EditText fields, and use waitUntil for
 * replies that arrive later from the server. The stub server returns, through lastCode, the SMS
 * code it issued for a phone. Random new phones keep registrations apart, while KNOWN_PHONE and
 * KNOWN_PASSWORD log in as an existing account.
 */
package com.valsavia.jjdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsavia.util.CodeTimeControl;
import com.valsavia.util.CodeTimerTask;
import com.valsavia.util.LoginStaus;
import com.valsavia.util.PwdChangeTimeControl;
import com.valsavia.util.PwdChangeTimerTask;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Login, register, forgotten and changed password, personal centre, feedback. */
public class AccountTest extends AppTestBase {
	/**
	 * Shared source for newPhone; Random without a seed gives different phones on each run.
	 */
	private static final Random RANDOM = new Random();

	@Test
	public void loginFromTheMainHeaderShowsTheUser() {
		HyMain main = startApp();
		// Logged out, the header shows the current-user button, and tapping it must start Login.
		assertEquals(View.VISIBLE, main.findViewById(R.id.currentuser).getVisibility());
		Intent toLogin = tap(main, R.id.currentuser);
		Login login = open(toLogin);
		login(login, KNOWN_PHONE, KNOWN_PASSWORD);

		// A successful login starts a new main screen and finishes Login; both are checked.
		HyMain shown = open(nextStarted(login));
		assertTrue(login.isFinishing());
		assertEquals(LoginStaus.LOGIN, app.loginstaus);
		assertEquals(KNOWN_PHONE, app.mParamUser.getString());
		// the re-login requests of the lists send these
		assertEquals(KNOWN_PHONE, app.loingName);
		assertEquals(KNOWN_PASSWORD, app.loingPass);
		assertLoggedIn(shown, KNOWN_PHONE);
		// the main screen below gets Login's result and follows the login too
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertLoggedIn(main, KNOWN_PHONE);
	}

	@Test
	public void loginChecksPhoneAndPasswordFormatsAndTheServerReply() {
		Login login = open(Login.class);
		// Eleven digits that still fail the phone format check, reported with the error_phone
		// image toast instead of text.
		login(login, "12345678901", KNOWN_PASSWORD);
		assertEquals(R.drawable.error_phone, imageToast());
		login(login, KNOWN_PHONE, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Five characters fall below the six-character minimum.
		login(login, KNOWN_PHONE, "abc12");
		assertEquals("密码最少六位,包含字母数字", ShadowToast.getTextOfLatestToast());
		// A well-formed but wrong password reaches the server, whose reply comes later, so the
		// test waits for the toast.
		login(login, KNOWN_PHONE, "wrong123");
		waitUntil(() -> ShadowToast.showedToast("用户信息错误，请于客服联系"));
		// This phone gets the account-abnormal reply; nothing is stored, userphone stays empty and
		// Login stays open.
		login(login, "13900000000", "abc123");
		waitUntil(() -> ShadowToast.showedToast("账号异常，请于客服联系"));
		assertEquals("", app.userphone);
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		HyMain main = startApp();
		Login login = tapAndOpen(main, R.id.currentuser);
		Intent toRegister = tap(login, R.id.btnlogintoregist);
		Register register = open(toRegister);
		String phone = newPhone();
		type(register, R.id.register_phone, phone);
		// A code request for a valid phone disables the code button while its countdown runs.
		register.findViewById(R.id.btngetcode).performClick();
		waitUntil(() -> ShadowToast.showedToast("验证码已发送，请查收短信"));
		assertFalse(register.findViewById(R.id.btngetcode).isEnabled());
		type(register, R.id.register_mima, "abc123");
		type(register, R.id.remima, "abc123");
		// The stub server returns the code it issued for this phone, which the test types as a
		// user would from the SMS.
		type(register, R.id.input_code, StubServer.start(18080).lastCode(phone));
		idle(600);
		register.findViewById(R.id.tijiao).performClick();
		// Registration replies asynchronously, and Register finishes on success.
		waitUntil(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// Register's result is passed to Login by hand; Login then holds the new phone and
		// password, ready to log in.
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
		assertEquals(phone, text(login, R.id.login_phone));
		assertEquals("abc123", text(login, R.id.login_mima));
		login.findViewById(R.id.btnloginuser).performClick();
		assertLoggedIn(open(nextStarted(login)), phone);
	}

	@Test
	public void registerChecksPhonePasswordsCodeAndKnownUser() {
		Register register = open(Register.class);
		// Ten digits fail the phone check both for the code button and for submit.
		type(register, R.id.register_phone, "2380000000");
		register.findViewById(R.id.btngetcode).performClick();
		assertEquals(R.drawable.error_phone, imageToast());
		register.findViewById(R.id.tijiao).performClick();
		assertEquals(R.drawable.error_phone, imageToast());

		type(register, R.id.register_phone, KNOWN_PHONE);
		register.findViewById(R.id.btngetcode).performClick();
		waitUntil(() -> ShadowToast.showedToast("验证码已发送，请查收短信"));
		String code = StubServer.start(18080).lastCode(KNOWN_PHONE);
		// Checks run in the order length, match, code format, server code, known user; each call
		// changes one input so exactly the next check fails.
		submitRegister(register, "abc12", "abc12", code);
		assertEquals("密码长度为6~30位", ShadowToast.getTextOfLatestToast());
		submitRegister(register, "abc123", "abc124", code);
		assertEquals(R.drawable.error_pwdunsome, imageToast());
		submitRegister(register, "abc123", "abc123", "12");
		assertEquals(R.drawable.error_verify, imageToast());
		// Picks a four-digit code that differs from the real one: a real 0000 gives 1111, any
		// other gives 0000.
		submitRegister(register, "abc123", "abc123", code.equals("0000") ? "1111" : "0000");
		waitUntil(() -> ShadowToast.showedToast("验证码错误"));
		// The right code for a phone that is already registered fails at the server with the
		// already-registered toast.
		submitRegister(register, "abc123", "abc123", code);
		waitUntil(() -> ShadowToast.showedToast("该手机号已注册"));
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndLoginOpensFilled() {
		// The account is created straight at the server, so the test begins with a registered
		// phone without going through Register.
		String phone = registeredUser("abc123");
		HyMain main = startApp();
		Login login = tapAndOpen(main, R.id.currentuser);
		ForgetPWD forget = tapAndOpen(login, R.id.btnlogintoforget);
		type(forget, R.id.fg_phone, phone);
		forget.findViewById(R.id.btnforgetcode).performClick();
		waitUntil(() -> ShadowToast.showedToast("验证码已发送，请查收短信"));
		type(forget, R.id.fg_mima, "new456");
		type(forget, R.id.fg_remima, "new456");
		type(forget, R.id.fg_input_code, StubServer.start(18080).lastCode(phone));
		forget.findViewById(R.id.fg_tijiao).performClick();

		// After the reset, ForgetPWD starts Login with the phone and new password already filled
		// in.
		Login filled = open(nextStarted(forget));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, text(filled, R.id.login_phone));
		assertEquals("new456", text(filled, R.id.login_mima));
		filled.findViewById(R.id.btnloginuser).performClick();
		assertLoggedIn(open(nextStarted(filled)), phone);
	}

	@Test
	public void forgottenPasswordChecksItsFieldsAndUnknownPhones() {
		ForgetPWD forget = open(ForgetPWD.class);
		// An empty phone and a ten-digit phone each give their own text toast from the code
		// button, while submit shows the image toast.
		type(forget, R.id.fg_phone, "");
		forget.findViewById(R.id.btnforgetcode).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.fg_phone, "1380000000");
		forget.findViewById(R.id.btnforgetcode).performClick();
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		forget.findViewById(R.id.fg_tijiao).performClick();
		assertEquals(R.drawable.error_phone, imageToast());

		// A fresh phone can get a code but is unknown to the server, so the final submit fails
		// there and no screen is started.
		String phone = newPhone();
		type(forget, R.id.fg_phone, phone);
		forget.findViewById(R.id.btnforgetcode).performClick();
		waitUntil(() -> ShadowToast.showedToast("验证码已发送，请查收短信"));
		String code = StubServer.start(18080).lastCode(phone);
		// An underscore is not a letter or digit, so the format check rejects it even with more
		// than six characters.
		submitForget(forget, "abc_123", "abc_123", code);
		assertEquals("密码包括英文字母或数字，长度为6~30位", ShadowToast.getTextOfLatestToast());
		submitForget(forget, "abc123", "abc321", code);
		assertEquals(R.drawable.error_pwdunsome, imageToast());
		submitForget(forget, "abc123", "abc123", "123");
		assertEquals(R.drawable.error_verify, imageToast());
		submitForget(forget, "abc123", "abc123", code);
		waitUntil(() -> ShadowToast.showedToast("该手机号未注册"));
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	@Test
	public void changePasswordFromThePersonalCentre() {
		String phone = registeredUser("abc123");
		// Saved credentials make the app start logged in, so the personal-centre button opens the
		// centre instead of Login.
		app.mParamUser.set(phone);
		app.mParamPwd.set("abc123");
		HyMain main = startApp();
		ActivityPersonalCenter centre = tapAndOpen(main, R.id.wjpersonalbtn);
		ResetPwdView reset = tapAndOpen(centre, R.id.usercenterchangepwd);
		submitReset(reset, phone, "abc123", "xyz789", "xyz789");

		Login filled = open(nextStarted(reset));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
		// The stored password follows the change.
		assertEquals("xyz789", app.mParamPwd.getString());
		assertEquals(phone, text(filled, R.id.login_phone));
		assertEquals("xyz789", text(filled, R.id.login_mima));
	}

	@Test
	public void changePasswordChecksPhoneOldPasswordAndNewFormat() {
		// The first case submits a phone other than the stored one and must get the error_phone
		// toast.
		app.userphone = KNOWN_PHONE;
		app.mParamUser.set(KNOWN_PHONE);
		app.mParamPwd.set(KNOWN_PASSWORD);
		ResetPwdView reset = open(ResetPwdView.class);
		submitReset(reset, "13800000001", KNOWN_PASSWORD, "abc123", "abc123");
		assertEquals(R.drawable.error_phone, imageToast());
		submitReset(reset, KNOWN_PHONE, "654321", "abc123", "abc123");
		assertEquals("请确认旧密码是否正确", ShadowToast.getTextOfLatestToast());
		// A space is not a letter or digit, so the new password fails the format check.
		submitReset(reset, KNOWN_PHONE, KNOWN_PASSWORD, "abc 123", "abc 123");
		assertEquals("密码包括英文字母或数字，长度为6~30位", ShadowToast.getTextOfLatestToast());
		submitReset(reset, KNOWN_PHONE, KNOWN_PASSWORD, "abc123", "abc124");
		assertEquals(R.drawable.error_pwdunsome, imageToast());
		// None of the failures starts Login or changes the stored password.
		assertNull(shadowOf(reset).getNextStartedActivity());
		assertEquals(KNOWN_PASSWORD, app.mParamPwd.getString());
	}

	@Test
	public void personalCentreShowsCarsDeletesOneAndLogsOut() {
		HyMain main = startWithTwoCars();
		main.findViewById(R.id.wjpersonalbtn).performClick();
		// The centre is started for a result; its record is kept to check the request code later.
		IntentForResult toCentre = shadowOf(main).getNextStartedActivityForResult();
		ActivityPersonalCenter centre = open(toCentre.intent);
		assertEquals(KNOWN_PHONE, text(centre, R.id.usercenterphonetxt));
		// Stored numbers A12345 and B67890 show with the 新 prefix and two spaces after the first
		// character, as 新A  12345.
		assertEquals("新A  12345", text(centre, R.id.usercentercarnum1));
		assertEquals("新B  67890", text(centre, R.id.usercentercarnum2));

		// Deleting the first car moves the second up, empties slot two and hides its delete
		// button.
		centre.findViewById(R.id.usercenterdelcar1).performClick();
		assertEquals("新B  67890", text(centre, R.id.usercentercarnum1));
		assertEquals("", text(centre, R.id.usercentercarnum2));
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.usercenterdelcar2).getVisibility());

		centre.findViewById(R.id.usercenterexitbtn).performClick();
		// The exit dialog names the user; confirming closes it, finishes the centre and clears the
		// stored user, first car and login state.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialoguser)).getText().toString().contains(KNOWN_PHONE));
		dialog.findViewById(R.id.yesexit).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(centre.isFinishing());
		assertEquals("", app.userphone);
		assertEquals("", app.mParamUser.getString());
		assertEquals("", app.mCarNumberFirst.getString());
		assertEquals(LoginStaus.LOGOUT, app.loginstaus);
		// Android hands a result only to a screen that asked for one: the main screen did, and
		// shows the login again
		assertTrue(toCentre.requestCode >= 0);
		shadowOf(main).receiveResult(toCentre.intent, shadowOf(centre).getResultCode(), null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.currentuser).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.login_user).getVisibility());
	}

	/** The main screen of a saved user with two saved cars. */
	private HyMain startWithTwoCars() {
		// Saved phone, password and two car numbers that startApp then reads.
		app.mParamUser.set(KNOWN_PHONE);
		app.mParamPwd.set(KNOWN_PASSWORD);
		app.mCarNumberFirst.set("A12345");
		app.mCarNumberSecond.set("B67890");
		return startApp();
	}

	@Test
	public void aCentreLeftBelowAnotherDeletesWhatIsStillStored() {
		HyMain main = startWithTwoCars();
		main.findViewById(R.id.wjpersonalbtn).performClick();
		ActivityPersonalCenter centre = open(shadowOf(main).getNextStartedActivityForResult().intent);
		// about's bottom bar opens a second centre, where both cars are deleted
		ActivityPersonalCenter second = tapAndOpen(tapAndOpen(centre, R.id.usercenterabout), R.id.wjpersonalbtn);
		// Two deletes of slot one clear both cars in the second centre.
		second.findViewById(R.id.usercenterdelcar1).performClick();
		second.findViewById(R.id.usercenterdelcar1).performClick();
		// The first centre still shows both cars; its delete must act on the stored, now empty
		// data, leaving slot one empty with its button hidden.
		centre.findViewById(R.id.usercenterdelcar2).performClick();
		assertEquals("", text(centre, R.id.usercentercarnum1));
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.usercenterdelcar1).getVisibility());
	}

	@Test
	public void logoutFromTheMainHeaderAfterTheDialog() {
		app.mParamUser.set(KNOWN_PHONE);
		app.mParamPwd.set(KNOWN_PASSWORD);
		HyMain main = startApp();
		assertLoggedIn(main, KNOWN_PHONE);

		main.findViewById(R.id.login_user).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This button only closes the dialog; the user stays logged in.
		dialog.findViewById(R.id.userexit).performClick();
		assertFalse(dialog.isShowing());
		assertLoggedIn(main, KNOWN_PHONE);

		main.findViewById(R.id.login_user).performClick();
		// Confirming logs out: the header shows the login button again and the stored phone and
		// password are cleared.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesexit).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.currentuser).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.login_user).getVisibility());
		assertEquals("", app.userphone);
		assertEquals("", app.mParamPwd.getString());
		// the bottom bar now asks for a login
		assertEquals(Login.class.getName(), tap(main, R.id.wjpersonalbtn).getComponent().getClassName());
	}

	@Test
	public void feedbackFromMoreIsSent() {
		HyMain main = startApp();
		idle(600);
		MoreService more = tapAndOpen(main, R.id.others);
		idle(600);
		Opinions opinions = tapAndOpen(more, R.id.feedback);
		type(opinions, R.id.yjfk, "路口的信号灯时间太短了");
		type(opinions, R.id.yjfk_phone, KNOWN_PHONE);
		type(opinions, R.id.yjfk_mail, "user@example.com");
		opinions.findViewById(R.id.btnsubmit).performClick();
		// Success comes back asynchronously, after which the form clears all three fields.
		waitUntil(() -> ShadowToast.showedToast("发送成功"));
		assertEquals("", text(opinions, R.id.yjfk));
		assertEquals("", text(opinions, R.id.yjfk_phone));
		assertEquals("", text(opinions, R.id.yjfk_mail));
	}

	@Test
	public void feedbackChecksContentPhoneMailAndShowsTheServerCodes() {
		Opinions opinions = open(Opinions.class);
		// Each row is content, phone, mail and the expected toast; rows fill one more field at a
		// time, so checks run in order content, length, phone, phone format, mail, mail format,
		// and three characters fall under the 8 to 500 range.
		String[][] cases = { { "", "", "", "请输入意见反馈" },
				{ "太短了", "", "", "感谢您的支持和参与，请将反馈意见字数控制在8~500，谢谢" },
				{ "路口的信号灯时间太短了", "", "", "请输入手机号码" },
				{ "路口的信号灯时间太短了", "2380000000", "", "手机格式不正确" },
				{ "路口的信号灯时间太短了", KNOWN_PHONE, "", "请输入邮箱" },
				{ "路口的信号灯时间太短了", KNOWN_PHONE, "user@example", "邮箱格式不正确" } };
		for (String[] c : cases) {
			type(opinions, R.id.yjfk, c[0]);
			type(opinions, R.id.yjfk_phone, c[1]);
			type(opinions, R.id.yjfk_mail, c[2]);
			opinions.findViewById(R.id.btnsubmit).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// without a session the server answers "-1"
		type(opinions, R.id.yjfk_mail, "user@example.com");
		opinions.findViewById(R.id.btnsubmit).performClick();
		waitUntil(() -> ShadowToast.showedToast("没有登录"));
		// The failed send keeps the typed mail.
		assertEquals("user@example.com", text(opinions, R.id.yjfk_mail));
		// a dot in the name, a subdomain and a long last part are a valid address too
		ShadowToast.reset();
		type(opinions, R.id.yjfk_mail, "first.last@mail.example.info");
		opinions.findViewById(R.id.btnsubmit).performClick();
		waitUntil(() -> ShadowToast.showedToast("没有登录"));
	}

	/** The user leaves before the server replies and the screen is collected. */
	@Test
	public void feedbackReplyAfterTheScreenIsGoneIsDropped() {
		// The controller is the test's only strong path to the activity; dropping it lets
		// System.gc collect the screen.
		ActivityController<Opinions> c = Robolectric.buildActivity(Opinions.class).setup();
		type(c.get(), R.id.yjfk, "路口的信号灯时间太短了");
		type(c.get(), R.id.yjfk_phone, KNOWN_PHONE);
		type(c.get(), R.id.yjfk_mail, "user@example.com");
		c.get().findViewById(R.id.btnsubmit).performClick();
		WeakReference<Opinions> gone = new WeakReference<>(c.get());
		c.pause().stop().destroy();
		c = null;
		// Up to 50 collection rounds; the assertion fails while anything, such as the pending
		// request, still holds the activity.
		for (int i = 0; gone.get() != null; i++) {
			assertTrue("still held", i < 50);
			System.gc();
		}
		// The log line starting with 请求返回 shows the reply still arrived and was handled after the
		// screen was gone.
		waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("请求返回")));
	}

	/** The code countdowns live in statics; a new app process starts without them. */
	@After
	public void stopCountdowns() {
		// Cancels the code and password-change timers and their controls, so a countdown begun in
		// one test does not carry into the next.
		CodeTimerTask.getInstance().cancel();
		CodeTimeControl.getInstance().cancel();
		PwdChangeTimerTask.getInstance().cancel();
		PwdChangeTimeControl.getInstance().cancel();
	}

	// ---------------------------------------------------------------- helpers

	private static Intent tap(Activity from, int id) {
		// Returns the intent the tap started, for tests that open it or feed a result back.
		from.findViewById(id).performClick();
		return nextStarted(from);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void login(Login login, String phone, String pwd) {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_mima, pwd);
		login.findViewById(R.id.btnloginuser).performClick();
	}

	private static void submitRegister(Register r, String pwd, String repwd, String code) {
		type(r, R.id.register_mima, pwd);
		type(r, R.id.remima, repwd);
		type(r, R.id.input_code, code);
		r.findViewById(R.id.tijiao).performClick();
	}

	private static void submitForget(ForgetPWD f, String pwd, String repwd, String code) {
		type(f, R.id.fg_mima, pwd);
		type(f, R.id.fg_remima, repwd);
		type(f, R.id.fg_input_code, code);
		f.findViewById(R.id.fg_tijiao).performClick();
	}

	private static void submitReset(ResetPwdView r, String phone, String old, String pwd, String repwd) {
		type(r, R.id.resetphonenum, phone);
		type(r, R.id.resetoldpwd, old);
		type(r, R.id.resetnewpwd, pwd);
		type(r, R.id.resetrenewpwd, repwd);
		r.findViewById(R.id.btnresetpwd).performClick();
	}

	private static void assertLoggedIn(HyMain main, String phone) {
		assertEquals(View.GONE, main.findViewById(R.id.currentuser).getVisibility());
		TextView header = (TextView) main.findViewById(R.id.login_user);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertTrue(header.getText().toString().endsWith(phone));
	}

	/** A phone number the server does not know yet. */
	private static String newPhone() {
		// Eight zero-padded digits after 158 make an eleven-digit phone, for example 4321 gives
		// 15800004321.
		return String.format("158%08d", RANDOM.nextInt(100000000));
	}

	/** Registers a new user directly at the server (set-up, not the app's path). */
	private static String registeredUser(String pwd) {
		String phone = newPhone();
		// The code request returns the server session cookie, which the registration call sends
		// back together with the issued code.
		String cookie = post("SMSInterface.aspx", "user_name=" + phone, null);
		post("RegisteredUsers.aspx", "user_name=" + phone + "&password=" + pwd + "&re_password=" + pwd
				+ "&number=" + StubServer.start(18080).lastCode(phone), cookie);
		return phone;
	}

	private static String post(String path, String form, String cookie) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
			c.setDoOutput(true);
			if (cookie != null)
				c.setRequestProperty("Cookie", cookie);
			try (OutputStream os = c.getOutputStream()) {
				os.write(form.getBytes(StandardCharsets.UTF_8));
			}
			String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// Each set-up call must report success 0; otherwise the reply text becomes the
			// assertion message.
			assertTrue(reply, reply.contains("\"success\":\"0\""));
			String set = c.getHeaderField("Set-Cookie");
			// Keeps only the name=value before the first ';', for example "S=abc; path=/" gives
			// "S=abc"; without Set-Cookie it returns null.
			return set == null ? null : set.split(";")[0];
		} catch (java.io.IOException e) {
			// IO errors become AssertionError so a failed set-up fails the test.
			throw new AssertionError(e);
		}
	}
}
