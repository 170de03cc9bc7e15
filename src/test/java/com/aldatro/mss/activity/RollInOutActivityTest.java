/*
 * Exercises the transfer screen opened by the main screen's bt_in_out button against the backend
 * started by Backend.start(): its two XListView tabs, their page-by-page loading through the
 * footer, confirming a transfer in, and handing an order to another driver through
 * RollOutDetailActivity. setUp sets the session secret, opens the screen and waits until the first
 * page of each tab has arrived, so every test starts from three transfer-in rows and ten
 * transfer-out rows. The static helpers read rows through the list's wrapped adapter, building a
 * fresh row view on each call. tearDown destroys the activity before stopping the backend.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.NewMainActivity;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RollInOutActivityTest {
	/**
	 * Kept so tearDown can take the activity through destroy.
	 */
	private ActivityController<RollInOutActivity> station;
	private RollInOutActivity screen;
	/**
	 * The transfer-in and transfer-out lists; clicking bt_02 hides in and shows out.
	 */
	private XListView in, out;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// The screen's requests read this static secret, so it is set before any activity is
		// built; a later test swaps it to make single requests fail.
		MyApplication.userSecret = Backend.secret();
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.bt_in_out).performClick();
		// The transfer screen is built from the intent the main screen's click started, so it gets
		// whatever extras that click put in.
		station = Robolectric.buildActivity(RollInOutActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		screen = station.get();
		in = (XListView) screen.findViewById(R.id.roll_in);
		out = (XListView) screen.findViewById(R.id.roll_out);
		// count is -1 until an adapter exists, so this waits for both first replies and cannot
		// pass on an empty list.
		Backend.idleUntil(() -> count(in) == 3 && count(out) == 10);
	}

	@After
	public void tearDown() {
		station.destroy(); // leaves the EventBus
		Backend.stop();
	}

	@Test
	public void tabsListTransferInAndOutPageByPage() throws Exception {
		assertEquals("MSS2025060400021", code(in, 0));
		assertEquals(View.VISIBLE, in.getVisibility());
		// Three rows are fewer than a full page of ten, so the footer shows its final text
		// straight after the click, with no wait for a reply.
		footer(in).performClick();
		assertEquals("已全部加载", footer(in).getText().toString());

		screen.findViewById(R.id.bt_02).performClick();
		assertEquals(View.GONE, in.getVisibility());
		assertEquals(View.VISIBLE, out.getVisibility());
		assertEquals("MSS2025060700024", code(out, 0));
		// Ten rows fill a page, so this click asks for page two and the footer keeps its load-more
		// text until the reply adds rows 11 and 12.
		footer(out).performClick();
		assertEquals("加载更多", footer(out).getText().toString());
		Backend.idleUntil(() -> count(out) == 12);
		// Index 11 is the last of 12 rows, which means the second page held only two.
		assertEquals("MSS2025060900035", code(out, 11));
		footer(out).performClick();
		assertEquals("已全部加载", footer(out).getText().toString());
	}

	@Test
	public void confirmTransferInReloadsBothTabs() throws Exception {
		// The adapter object itself is kept: the transfer-out tab counts as reloaded once the list
		// holds a different adapter, since its row count need not change.
		ListAdapter outBefore = rows(out);
		View first = row(in, 0);
		assertEquals("确认转入", ((TextView) first.findViewById(R.id.roll_in)).getText().toString());
		first.findViewById(R.id.roll_in).performClick();
		Backend.idleUntil(() -> count(in) == 2 && rows(out) != outBefore);
		assertEquals("转入成功", ShadowToast.getTextOfLatestToast());
		assertEquals("MSS2025060500022", code(in, 0));
		// Asks the backend directly for page one of the goodStatus 22 list, so the test proves the
		// order left it on the server and not only on screen.
		assertFalse(Backend.call("getOrderList", "secretStrForDriver", MyApplication.userSecret, "goodStatus", "22",
				"currPage", "1").toString().contains("MSS2025060400021"));

		// the same row again: the server refuses and its message shows
		first.findViewById(R.id.roll_in).performClick();
		// first is the view built before the reload, so clicking it sends the old order code
		// again; the list keeps two rows after the refusal.
		Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("订单状态已变化"));
		assertEquals(2, count(in));
	}

	@Test
	public void transferOutToAChosenDriver() throws Exception {
		// Loads both pages of the transfer-out tab so its footer is in its final state before the
		// detail screen opens.
		screen.findViewById(R.id.bt_02).performClick();
		footer(out).performClick();
		Backend.idleUntil(() -> count(out) == 12);
		footer(out).performClick();
		View first = row(out, 0);
		// The row button shares the roll_in id with the list; on a transfer-out row it starts the
		// detail screen with that order's code in the ordercode extra.
		first.findViewById(R.id.roll_in).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(RollOutDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("MSS2025060700024", intent.getStringExtra("ordercode"));
		RollOutDetailActivity detail = Robolectric.buildActivity(RollOutDetailActivity.class, intent).setup().get();
		XListView drivers = (XListView) detail.findViewById(R.id.roll_in);
		// Drivers page the same way: ten rows, then three more, then the final footer text.
		Backend.idleUntil(() -> count(drivers) == 10);
		footer(drivers).performClick();
		Backend.idleUntil(() -> count(drivers) == 13);
		footer(drivers).performClick();
		assertEquals("已全部加载", footer(drivers).getText().toString());

		EditText search = (EditText) detail.findViewById(R.id.search);
		search.setText("李");
		// The search button reloads the drivers filtered by the typed text; one match comes back.
		detail.findViewById(R.id.search_bt).performClick();
		Backend.idleUntil(() -> count(drivers) == 1);
		assertEquals("李明", ((TextView) row(drivers, 0).findViewById(R.id.name)).getText().toString());
		// li is kept from the filtered list and clicked only after the list has been reloaded
		// unfiltered, so the send acts through a view no longer in the list.
		View li = row(drivers, 0);
		search.setText("");
		detail.findViewById(R.id.search_bt).performClick();
		Backend.idleUntil(() -> count(drivers) >= 10);

		li.findViewById(R.id.send).performClick();
		// A successful send finishes the detail screen, and a dialog naming the order is then
		// expected on top.
		Backend.idleUntil(() -> detail.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("MSS2025060700024", ((TextView) dialog.findViewById(R.id.order)).getText().toString());
		// The transfer-out tab reloads from page one: ten rows, with the handed-over order no
		// longer first.
		Backend.idleUntil(() -> count(out) == 10 && !"MSS2025060700024".equals(code(out, 0)));
		footer(out).performClick(); // page 1 of 2 again after the reload
		// With one order gone 11 remain, so the second page now holds a single row.
		Backend.idleUntil(() -> count(out) == 11);
		for (int i = 0; i < 11; i++) {
			assertFalse("MSS2025060700024".equals(code(out, i)));
		}

		// the stale row opens the order again: the server refuses, the screen shows its message and stays
		first.findViewById(R.id.roll_in).performClick();
		// The stale row still carries the old order code and opens a new detail screen for it.
		RollOutDetailActivity again = Robolectric.buildActivity(RollOutDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		XListView list2 = (XListView) again.findViewById(R.id.roll_in);
		Backend.idleUntil(() -> count(list2) == 10);
		row(list2, 0).findViewById(R.id.send).performClick();
		Backend.idleUntil(() -> "订单状态已变化，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
		// A refused send leaves the detail screen open instead of finishing it.
		assertFalse(again.isFinishing());
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgainOnTheNextPull() throws Exception {
		// The real secret is saved so it can be put back once the failing request has been
		// answered.
		String secret = MyApplication.userSecret;
		screen.findViewById(R.id.bt_02).performClick();
		// An unknown secret makes the next page request fail.
		MyApplication.userSecret = "expired";
		footer(out).performClick();
		// A toast marks the failed reply; the list keeps its ten rows.
		Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		MyApplication.userSecret = secret;
		footer(out).performClick();
		// Reaching 12 shows the failed page two was requested again, not skipped.
		Backend.idleUntil(() -> count(out) == 12);

		row(out, 0).findViewById(R.id.roll_in).performClick();
		RollOutDetailActivity detail = Robolectric.buildActivity(RollOutDetailActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		XListView drivers = (XListView) detail.findViewById(R.id.roll_in);
		Backend.idleUntil(() -> count(drivers) == 10);
		MyApplication.userSecret = "expired";
		// The failed driver-page reply is detected by a new log entry under the getdriverList tag,
		// so the number of entries before the click is saved.
		int replies = ShadowLog.getLogsForTag("getdriverList").size();
		footer(drivers).performClick();
		Backend.idleUntil(() -> ShadowLog.getLogsForTag("getdriverList").size() > replies);
		MyApplication.userSecret = secret;
		footer(drivers).performClick();
		// 13 rows means page two of the drivers was requested again after its failure.
		Backend.idleUntil(() -> count(drivers) == 13);
	}

	/**
	 * XListView wraps the data adapter in a HeaderViewListAdapter for its header and footer;
	 * unwrapping gives only the data rows, or null before the first load.
	 */
	private static ListAdapter rows(XListView lv) {
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static int count(XListView lv) {
		// -1 keeps wait conditions such as count(in) == 3 false until an adapter has been set.
		return rows(lv) == null ? -1 : rows(lv).getCount();
	}

	private static View row(XListView lv, int i) {
		// A null convertView asks the adapter for a new row view on each call, so a view kept by a
		// test is not handed back for another row by this helper.
		return rows(lv).getView(i, null, lv);
	}

	private static String code(XListView lv, int i) {
		return ((TextView) row(lv, i).findViewById(R.id.ordercode)).getText().toString();
	}

	private static TextView footer(XListView lv) {
		ListAdapter a = lv.getAdapter();
		// The footer sits at the last position of the header-wrapped adapter; its first child is
		// the TextView that is clicked to load a page and that shows the load state.
		return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
	}
}
