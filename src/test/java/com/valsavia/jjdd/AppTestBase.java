package com.valsavia.jjdd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsavia.util.DensityUtil;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app as the phone would: a network, a SIM subscriber id, READ_PHONE_STATE granted, the
 * stand-in server on this machine. Screens are reached by the intents the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String SIM_ID = "460001234567890";
	/** The user the stand-in server's data holds. */
	public static final String KNOWN_PHONE = "13800000000";
	public static final String KNOWN_PASSWORD = "123456";

	protected ZxApp app;

	/** Starts the server in this JVM; waits while another run on this machine holds its port. */
	@BeforeClass
	public static void startServer() throws InterruptedException {
		for (int i = 0;; i++) {
			try {
				StubServer.start(18080);
				return;
			} catch (IllegalStateException e) {
				if (i == 1200) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	@Before
	public void setUpPhone() {
		app = (ZxApp) RuntimeEnvironment.getApplication();
		shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(SIM_ID);
		// The fast-double-click guard keeps its last tap across tests while the clock starts
		// again: start each test's interval now, so a tap after idle(600) counts as a fresh one.
		DensityUtil.Utils.isFastDoubleClick();
	}

	/**
	 * The update check (with its dialogs) runs on threads that loop for ever; a
	 * frame drawn there after Robolectric's reset kills the thread while the reset waits on it. So
	 * let a running check reach its loop, close its dialogs on their thread and end those threads.
	 */
	@After
	public void endBackgroundLoopers() {
		waitUntil(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
				.noneMatch(s -> s.contains("UpdateAppVersion") && !s.contains("Looper.loop")));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Handler h = d.getWindow().getDecorView().getHandler();
			if (h != null && h.getLooper() != Looper.getMainLooper()) {
				h.post(d::dismiss);
			}
		}
		for (Looper l : ShadowLooper.getAllLoopers()) {
			if (l != Looper.getMainLooper()) {
				l.quitSafely();
				try {
					l.getThread().join(5000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Runs the main looper, its clock going on as the real one does, until the condition holds (15 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Lets queued main-looper work and delayed tasks run. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Waits for the activity to start another one, and returns that intent. */
	public static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		assertNotNull(intent.getComponent());
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, intent);
			return c.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Taps the view and returns the screen it starts. */
	public static <T extends Activity> T tapAndOpen(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return open(nextStarted(from));
	}

	/** The launcher's path: QiDong runs the start-up chain against the server until HyMain. */
	public HyMain startApp() {
		QiDong qidong = Robolectric.buildActivity(QiDong.class).setup().get();
		return open(nextStarted(qidong));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The image that the latest CustomToast shows. */
	public static int imageToast() {
		View image = ShadowToast.getLatestToast().getView().findViewById(R.id.wjerrortipimage);
		return shadowOf(image.getBackground()).getCreatedFromResId();
	}

	/** The row view of an adapter position, after the list has laid out. */
	public static View row(ListView lv, int position) {
		idle(100);
		return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** The visible texts of a view tree, one string. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
