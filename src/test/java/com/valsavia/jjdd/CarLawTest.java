/*
 * Tests the car violation lookup from the input screen, where plate and frame code are typed,
 * through the query to the server and the results screen with its filters and totals, and the two
 * saved-car slots. The slots are fields on the app object that the tests both read and, through
 * saveSlot, write directly. typeAndQuery waits 600 ms before each query tap so that the shared
 * fast-double-click guard accepts it. Error replies appear as dialogs on the input screen, which
 * waitForDialog polls for, while a good reply starts the results screen through an intent.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Car violation lookup. The stand-in server knows A12345 (blue, frame ...123456) with two
 * handled (200 yuan/6 points, 150/3) and two unhandled (100/3, 50/0) violations, B67890 (yellow,
 * frame ...567890) without violations and C24680 (blue) without a frame number.
 */
public class CarLawTest extends AppTestBase {

	@Test
	public void lookUpACarFromTheMainMenuAndSaveIt() {
		HyMain main = startApp();
		// Without this wait the main-menu tap falls inside the guard's interval and starts
		// nothing, so tapAndOpen would time out.
		idle(600);
		HyInputCarInfo in = tapAndOpen(main, R.id.checklaw);
		// A new input screen starts on the blue plate type.
		assertEquals("蓝牌", text(in, R.id.type_car));

		// The plate is typed in lower case, and the field is checked next to show it upper-cased.
		Intent shown = query(in, "a12345", "123456");
		assertEquals("信息检索中，请稍候……", ShadowToast.getTextOfLatestToast());
		assertEquals("A12345", text(in, R.id.inputcarinfo_carnumber));
		HyLawInfo law = open(shown);
		// the first visit lays the saving guide over the results; two taps step through it
		FrameLayout frame = (FrameLayout) law.findViewById(R.id.lawinfo_view).getParent();
		ImageView guide = (ImageView) frame.getChildAt(1);
		// The guide image is the frame's second child, laid over the results list.
		assertEquals(R.drawable.carcollect, shadowOf(guide.getDrawable()).getCreatedFromResId());
		guide.performClick();
		guide.performClick();
		assertEquals(1, frame.getChildCount());
		// After two taps the guide removes itself, and the app stores its guide flag as "1".
		assertEquals("1", app.gCarCollectGuide.getString());
		assertEquals("新A  12345违法信息", text(law, R.id.txtcpwzxx));
		// The default filter shows unhandled rows: 2 rows, 100 + 50 = 150 yuan and 3 + 0 = 3
		// points.
		assertTotals(law, 2, 150, 3);
		assertEquals("处理结果:未处理", row(law, 0).get("handle"));

		law.findViewById(R.id.savecarinfo).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		law.findViewById(R.id.wjtopbackbtn).performClick();
		assertTrue(law.isFinishing());
		// Robolectric does not hand results back by itself, so the test delivers one as canceled;
		// the input screen then shows the saved car in slot one.
		shadowOf(in).receiveResult(shown, Activity.RESULT_CANCELED, null);
		assertEquals("新A  12345", text(in, R.id.carnumber1));
		assertEquals("违章  2次  罚款  150 元  扣 3 分", text(in, R.id.lawresult1));
		// With only one car saved, slot two stays invisible.
		assertEquals(View.INVISIBLE, in.findViewById(R.id.llsavedson2).getVisibility());
	}

	@Test
	public void plateAndFrameCodeMustBeSixCharacters() {
		HyInputCarInfo in = open(HyInputCarInfo.class);
		// A five-character plate is refused with the plate error image, and a five-character frame
		// code with the frame error image.
		typeAndQuery(in, "A1234", "123456");
		assertEquals(R.drawable.error_carnum, imageToast());
		typeAndQuery(in, "A12345", "12345");
		assertEquals(R.drawable.error_carcode, imageToast());
		// Neither refused query starts the results screen.
		assertNull(shadowOf(in).getNextStartedActivity());

		// the frame code can also be typed into its pop-up, which only trims it
		in.findViewById(R.id.carjiadialog).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请输入车辆识别代号后六位", ((TextView) d.findViewById(R.id.txtdialog)).getText().toString());
		((EditText) d.findViewById(R.id.txtmoviecon)).setText(" 654321 ");
		d.findViewById(R.id.searmovstart).performClick();
		assertFalse(d.isShowing());
		assertEquals("654321", text(in, R.id.txtchejia));
	}

	@Test
	public void wrongFrameCodeUnknownFrameAndCarsWithoutViolationsShowADialog() {
		HyInputCarInfo in = open(HyInputCarInfo.class);
		// the server's chassis differs from the typed frame code: no second query, no results
		typeAndQuery(in, "A12345", "654321");
		assertEquals("未查询到此车辆的交通违法信息", waitForDialog());
		assertNull(shadowOf(in).getNextStartedActivity());
		closeDialog();

		// C24680 has no frame number on the server, which gives a different dialog text.
		typeAndQuery(in, "C24680", "000000");
		assertEquals("未检测到车架号\n或车辆资料输入错误 !", waitForDialog());
		closeDialog();

		// The type picker opens as a dialog, and choosing yellow changes the type label.
		in.findViewById(R.id.down).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.type_yellow).performClick();
		assertEquals("黄牌", text(in, R.id.type_car));
		// B67890 matches its frame but has no violations, so no results screen starts.
		typeAndQuery(in, "B67890", "567890");
		assertEquals("未查询到此车辆的交通违法信息", waitForDialog());
		assertNull(shadowOf(in).getNextStartedActivity());
	}

	@Test
	public void filtersShowTheirRowsAndTotalsAndOnlyUnhandledCanBeSaved() {
		HyLawInfo law = open(query(open(HyInputCarInfo.class), "A12345", "123456"));
		law.findViewById(R.id.btnlawallresult).performClick();
		// The all filter adds both groups: 4 rows, 200 + 150 + 100 + 50 = 500 yuan and 6 + 3 + 3 +
		// 0 = 12 points.
		assertTotals(law, 4, 500, 12);
		// Row numbers count from 1, so adapter position 3 holds number "4".
		assertEquals("4", row(law, 3).get("number"));

		law.findViewById(R.id.btnlawhandle).performClick();
		// Handled only: 200 + 150 = 350 yuan and 6 + 3 = 9 points.
		assertTotals(law, 2, 350, 9);
		assertEquals("处理结果:已处理", row(law, 1).get("handle"));
		// Saving under the handled filter is refused with a toast, and slot one's plate stays
		// empty.
		law.findViewById(R.id.savecarinfo).performClick();
		assertEquals("请保存未处理违章信息，方便您快速查看", ShadowToast.getTextOfLatestToast());
		assertEquals("", app.mCarNumberFirst.getString());

		law.findViewById(R.id.btnlawunhandle).performClick();
		assertTotals(law, 2, 150, 3);
		// a tap beside the buttons keeps the filter
		law.findViewById(R.id.llhandle).performClick();
		assertTotals(law, 2, 150, 3);
		// The first save stores the car, and the second finds it already saved and says so.
		law.findViewById(R.id.savecarinfo).performClick();
		law.findViewById(R.id.savecarinfo).performClick();
		assertEquals("此车辆信息已保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondCarGoesToSlotTwoAndAThirdReplacesSlotOneOnly() {
		// Slot one is filled directly, with type 2, before the query.
		saveSlot(1, "D11111", "111111", 2);
		HyLawInfo law = open(query(open(HyInputCarInfo.class), "A12345", "123456"));
		law.findViewById(R.id.savecarinfo).performClick();
		assertEquals("A12345", app.mCarNumberSecond.getString());
		assertEquals("123456", app.mCarJiaSecond.getString());
		// Saving into slot two leaves slot one's frame code as it was.
		assertEquals("111111", app.mCarJiaFirst.getString());

		// both slots taken: slot one is overwritten, slot two keeps its own frame code
		saveSlot(2, "E22222", "222222", 1);
		// Both slots are now filled, so this save overwrites slot one.
		law.findViewById(R.id.savecarinfo).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("A12345", app.mCarNumberFirst.getString());
		assertEquals("123456", app.mCarJiaFirst.getString());
		assertEquals("E22222", app.mCarNumberSecond.getString());
		assertEquals("222222", app.mCarJiaSecond.getString());
	}

	@Test
	public void savedCarIsQueriedAgainOrDeletedAndTheSecondMovesUp() {
		// Plate type 2 goes to slot one and type 1 to slot two, each with zero counts.
		saveSlot(1, "A12345", "123456", 2);
		saveSlot(2, "B67890", "567890", 1);
		HyInputCarInfo in = open(HyInputCarInfo.class);
		assertEquals("新B  67890", text(in, R.id.carnumber2));

		// The wait lets the guard accept the tap on the saved slot.
		idle(600);
		// Tapping a saved slot queries that car again, and the plate being queried is stored on
		// the app.
		in.findViewById(R.id.llsaved1).performClick();
		open(nextStarted(in));
		assertEquals("A12345", app.queryCarNumber);

		in.findViewById(R.id.ivdelete1).performClick();
		// Answering no in the confirm dialog keeps slot one.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteno).performClick();
		assertEquals("新A  12345", text(in, R.id.carnumber1));
		in.findViewById(R.id.ivdelete1).performClick();
		// Answering yes removes slot one, and slot two's plate and frame code move up into it.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteyes).performClick();
		assertEquals("新B  67890", text(in, R.id.carnumber1));
		assertEquals("567890", app.mCarJiaFirst.getString());
		assertEquals(View.INVISIBLE, in.findViewById(R.id.llsavedson2).getVisibility());
	}

	/**
	 * Writes a saved car into the app's slot fields as a save would, with visit count, fine and
	 * points all set to "0"; any slot value other than 1 means slot two.
	 */
	private void saveSlot(int slot, String plate, String frame, int type) {
		(slot == 1 ? app.mCarNumberFirst : app.mCarNumberSecond).set(plate);
		(slot == 1 ? app.mCarJiaFirst : app.mCarJiaSecond).set(frame);
		(slot == 1 ? app.mCarTypeFirst : app.mCarTypeSecond).set(type);
		for (ZxApp.ZxParam p : slot == 1 ? new ZxApp.ZxParam[] { app.mCarFreqFirst, app.mCarMoneyFirst, app.mCarScoreFirst }
				: new ZxApp.ZxParam[] { app.mCarFreqSecond, app.mCarMoneySecond, app.mCarScoreSecond })
			p.set("0");
	}

	/**
	 * Fills both fields, waits out the guard and taps the query button; the answer comes later, so
	 * callers poll for a dialog or a started screen.
	 */
	private static void typeAndQuery(HyInputCarInfo in, String plate, String frame) {
		((EditText) in.findViewById(R.id.inputcarinfo_carnumber)).setText(plate);
		((EditText) in.findViewById(R.id.txtchejia)).setText(frame);
		idle(600);
		in.findViewById(R.id.inputcarinfo_back).performClick();
	}

	/** Queries and returns the results screen the lookup starts. */
	private static Intent query(HyInputCarInfo in, String plate, String frame) {
		typeAndQuery(in, plate, frame);
		// Fails by timeout if the lookup starts nothing within 15 s.
		Intent next = nextStarted(in);
		assertEquals(HyLawInfo.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Polls until the latest dialog is showing and has a message view, then returns its text; a
	 * missing, closed or viewless dialog keeps it waiting.
	 */
	private static String waitForDialog() {
		final String[] t = new String[1];
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.txtdialog);
			return (t[0] = v == null ? null : v.getText().toString()) != null;
		});
		return t[0];
	}

	private static void closeDialog() {
		// Only the latest dialog is closed, so this must follow the waitForDialog that found it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btndialog).performClick();
	}

	/**
	 * Checks the three summary labels against the given figures and that the list has exactly
	 * count rows.
	 */
	private static void assertTotals(HyLawInfo law, int count, int money, int points) {
		assertEquals("总计:" + count + "次", text(law, R.id.lawinfo_sumnote));
		assertEquals("罚金:" + money + "元", text(law, R.id.lawinfo_acountmoney));
		assertEquals("扣分:" + points + "分", text(law, R.id.lawinfo_acountpoint));
		assertEquals(count, ((ListView) law.findViewById(R.id.lv)).getAdapter().getCount());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(HyLawInfo law, int i) {
		return (Map<String, String>) ((ListView) law.findViewById(R.id.lv)).getAdapter().getItem(i);
	}

}
