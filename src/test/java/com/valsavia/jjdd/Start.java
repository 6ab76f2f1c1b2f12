package com.valsavia.jjdd;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start command's launcher (README): the phone's part (AppTestBase), then QiDong launched as
 * the home screen would, the start-up chain run against the stand-in server until HyMain shows,
 * and what each screen shows printed. Not a test: surefire runs it only when named (-Dtest=Start).
 */
public class Start extends AppTestBase {

	@Test
	public void launch() {
		QiDong qidong = Robolectric.buildActivity(QiDong.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		show(qidong);
		Activity main = open(nextStarted(qidong));
		idle(1000);
		show(main);
		StubServer.start(18080).stop();
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + " ==");
		System.out.println(texts(a.getWindow().getDecorView()));
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
