package com.valsavia.jjdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

/**
 * The vehicle-office and office-process guides, about and the agreement. Each guide
 * button opens YYXieYi with its title (mostly the button's label) and its text, plus the footer of
 * its viewType.
 */
public class GuidesTest extends AppTestBase {
	private static final String DEC2014 = "2014年12月", DEC2013 = "2013年12月";

	@Test
	public void vehicleOfficeGuidesOpenTheirPages() {
		HyMain main = startApp();
		idle(600);
		WebCarOffice web = tapAndOpen(main, R.id.webcaroffic);
		pages(web, new int[] { R.id.buttraffic, R.id.butwebcarinfo }, new String[] { null, "乌鲁木齐市联网车辆检测站信息" },
				new int[] { R.string.traser, R.string.webcarinfo }, DEC2014);
		pages(tapAndOpen(web, R.id.butcaroffic), ids("buttra", 8), new String[8], ids("strtra", 8), DEC2014);
		pages(tapAndOpen(web, R.id.butlicence), ids("butmot", 14), new String[14], ids("strmot", 14), DEC2014);
	}

	@Test
	public void officeProcessGuidesOpenTheirPages() {
		HyMain main = startApp();
		idle(600);
		OfficeProcess off = tapAndOpen(main, R.id.officprocess);
		pages(off, new int[] { R.id.butoffproleg }, new String[] { "行政复议及行政诉讼的相关注意事项" },
				new int[] { R.string.legalsubject }, DEC2014);
		pages(tapAndOpen(off, R.id.butoffproacc), ids("butfastproc", 5),
				new String[] { null, "乌鲁木齐市机动车轻微道路\n交通事故快速处理示意流程", null, null, null },
				new int[] { R.string.fastprocessing1, R.string.fastprocessing5, R.string.fastprocessing2,
						R.string.fastprocessing3, R.string.fastprocessing4 }, DEC2014);
		pages(tapAndOpen(off, R.id.butoffprotra), ids("buttrasub", 5),
				new String[] { "乌鲁木齐市米东区部分区域\n实行货运车限行管理措施", "将阿勒泰路西六巷（阿勒泰路至西\n外环之间路段）设置为单行道",
						"克拉玛依西街—西环中路路口\n（徽商饭店路口）实行禁左措施", null, null },
				ids("trafficsubject", 5), DEC2013);
	}

	/** As on a phone, a link that nothing handles throws: the banner without a link opens nothing. */
	@Test
	public void roadChangeBannerWithoutALinkOpensNothing() {
		app.PoliceLingURL = "";
		shadowOf(app).checkActivities(true);
		RoadChangeNotice notice = open(RoadChangeNotice.class);
		notice.findViewById(R.id.trasubguanggao).performClick();
		assertNull(shadowOf(notice).getNextStartedActivity());
	}

	/** ProcessingGuide (opened by intent) sends its page type as "viewtype". */
	@Test
	public void processingGuidePagesShowTheirTexts() {
		ProcessingGuide guide = open(ProcessingGuide.class);
		pages(guide, new int[] { R.id.butproguimode, R.id.butproguidate, R.id.butproguiserpoi, R.id.butproguiguide, R.id.butproguichuli },
				new String[] { null, null, null, "乌鲁木齐市交通事故快速处理指南", null },
				new int[] { R.string.progui1, R.string.progui2, R.string.fastprocessing1, R.string.progui3, R.string.fastprocessing2 }, DEC2014);
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheAgreementAndFeedback() {
		HyMain main = startApp();
		idle(600);
		YYBanQuan about = tapAndOpen(main, R.id.about);
		assertEquals("当前版本号: 1.0", text(about, R.id.txtjjver));

		idle(600);
		YYXieYi page = tapAndOpen(about, R.id.btnagreement);
		assertEquals("用户协议", text(page, R.id.txthitsnum));
		assertEquals(app.getString(R.string.wjxeyi), text(page, R.id.txtyunyanxy));

		idle(600);
		about.findViewById(R.id.btnfeedback).performClick();
		assertEquals(Opinions.class.getName(), nextStarted(about).getComponent().getClassName());
	}

	/** Taps each button; its page shows the given title (null: the button's label) and text. */
	private void pages(Activity from, int[] buttons, String[] titles, int[] texts, String updated) {
		for (int i = 0; i < buttons.length; i++) {
			String label = text(from, buttons[i]);
			YYXieYi page = tapAndOpen(from, buttons[i]);
			assertEquals(titles[i] == null ? label : titles[i], text(page, R.id.txthitsnum));
			String body = text(page, R.id.txtyunyanxy);
			assertTrue(body, body.startsWith(app.getString(texts[i]) + "\n\n以上信息更新时间为：" + updated));
		}
	}

	/** The ids of the numbered resources prefix1..prefixN (buttons "but..", strings otherwise). */
	private int[] ids(String prefix, int n) {
		int[] ids = new int[n];
		for (int i = 0; i < n; i++) {
			ids[i] = app.getResources().getIdentifier(prefix + (i + 1), prefix.startsWith("but") ? "id" : "string", app.getPackageName());
		}
		return ids;
	}

}
