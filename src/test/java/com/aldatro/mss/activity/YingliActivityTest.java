/*
 * Checks the earnings screen opened from the personal centre: each of its two tabs loads its own
 * list and sets the shared total_money text, and a reply for the tab that is no longer shown must
 * not overwrite that total. Setup and teardown are delegated to a PersonCenterTest instance, so
 * the backend and session are prepared as in that class.
 */
package com.aldatro.mss.activity;

import static com.aldatro.mss.activity.PersonCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.courier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YingliActivityTest {
	/**
	 * Used as an instance rather than a superclass; only its setUp and tearDown are called.
	 */
	private final PersonCenterTest base = new PersonCenterTest();

	@Before
	public void setUp() throws Exception {
		base.setUp();
	}

	@After
	public void tearDown() {
		base.tearDown();
	}

	/** Opens the earnings screen from the personal centre. */
	private static YingliActivity open() throws Exception {
		PersonCenter pc = PersonCenterTest.open().get();
		pc.findViewById(R.id.yingli).performClick();
		return Robolectric.buildActivity(YingliActivity.class, shadowOf(pc).getNextStartedActivity()).setup().get();
	}

	/** The kind label of each row the list shows. */
	private static String kinds(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			// Each row is built with a null convertView, so its label comes from the adapter's
			// data alone.
			s.append(((TextView) row.findViewById(R.id.type)).getText()).append(' ');
		}
		// trim drops the space after the last label, so five rows give five labels joined by
		// single spaces.
		return s.toString().trim();
	}

	@Test
	public void settledAndUnsettledTabsShowTotalsAndKinds() throws Exception {
		YingliActivity y = open();
		ListView settled = (ListView) y.findViewById(R.id.listview1);
		// The adapter is set only once the reply is in, so a non-null adapter means the settled
		// data has loaded.
		Backend.idleUntil(() -> settled.getAdapter() != null);
		assertEquals("￥65.50", text(y, R.id.total_money));
		assertEquals("收件 送件 购买商品 帮办事件 送件", kinds(settled));
		View first = settled.getAdapter().getView(0, null, settled);
		assertEquals("MSS202505200001", ((TextView) first.findViewById(R.id.ordercode)).getText().toString());
		assertEquals("￥12.00", ((TextView) first.findViewById(R.id.money)).getText().toString());
		// a scrolled-off row reused for another keeps that row's values
		settled.getAdapter().getView(1, null, settled);
		// Row 2 is drawn into first, the view built for row 0, and must show row 2's kind rather
		// than keep row 0's.
		View reused = settled.getAdapter().getView(2, first, settled);
		assertEquals("购买商品", ((TextView) reused.findViewById(R.id.type)).getText().toString());

		y.findViewById(R.id.bt2).performClick();
		ListView waiting = (ListView) y.findViewById(R.id.listview2);
		Backend.idleUntil(() -> waiting.getAdapter() != null);
		// Switching tabs replaces the total with the unsettled tab's sum.
		assertEquals("￥57.00", text(y, R.id.total_money));
		assertEquals("送件 购买商品 帮办事件", kinds(waiting));
		assertEquals(View.GONE, settled.getVisibility());
		assertEquals(View.VISIBLE, waiting.getVisibility());
	}

	@Test
	public void aLateReplyOfTheHiddenTabLeavesTheTotalAlone() throws Exception {
		YingliActivity y = open();
		y.findViewById(R.id.bt2).performClick();
		Backend.idleUntil(() -> "￥57.00".equals(text(y, R.id.total_money)));
		y.findViewById(R.id.bt1).performClick();
		Thread.sleep(500); // the settled tab's reply now waits on the main looper
		Backend.stop(); // and the unsettled tab's request fails
		y.findViewById(R.id.bt2).performClick();
		Thread.sleep(500);
		// Runs the held settled reply and the failed unsettled request together; the total must
		// still show the unsettled figure from before.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("￥57.00", text(y, R.id.total_money));
	}
}
