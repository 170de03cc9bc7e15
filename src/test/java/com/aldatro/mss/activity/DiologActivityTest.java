/*
 * Drives DiologActivity, the screen a map marker tap opens, against a local backend that each test
 * starts fresh. setUp starts the server, logs the seed driver in and puts the secret in
 * MyApplication.userSecret before any screen is built, and tearDown stops the server, so no test
 * sees another's grabbed orders. The tests check that rows match what the server returns for the
 * same point, that orders are grabbed until the screen finishes, that a refusal toast appears for
 * an order already taken, that failure text shows when no server answers, and that an order of an
 * unknown kind is dropped.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.NewMainActivity;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.fragment.FindOrderFragmentTest;
import com.baidu.mapapi.map.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiologActivityTest {
	private String secret;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		secret = Backend.secret();
		MyApplication.userSecret = secret;
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void markerTapListsThePointAndEachKindIsGrabbedUntilItCloses() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		final MapView map = FindOrderFragmentTest.map(main);
		// The markers come from an asynchronous reply, so the test waits for all three map counts
		// before it taps a marker.
		Backend.idleUntil(() -> FindOrderFragmentTest.counts(map).size() == 3);
		// Tapping at the seed's first pool point returns the Intent that the main screen started,
		// and DiologActivity is built from it unchanged.
		Intent open = FindOrderFragmentTest.tap(main, map, 34.758230, 113.665120);
		DiologActivity d = Robolectric.buildActivity(DiologActivity.class, open).setup().get();
		ListView list = (ListView) d.findViewById(R.id.listView);
		// Rows arrive from a worker thread, so the test waits for both an adapter and three drawn
		// rows.
		Backend.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
		// Expectations are read from the server for the same point rather than hard-coded, and
		// reply order is taken as the row order.
		JSONArray orders = Backend.call("goodsDailForOnline", "secretStrForDriver", secret,
				"longitude", "113.665120", "latitude", "34.758230").getJSONArray("goodsList");
		// send (type 1), buy (type 4), errand (type 5) rows
		assertEquals("订单号:" + orders.getJSONObject(0).getString("orderCode"), text(list.getChildAt(0), R.id.ordercode));
		assertEquals(orders.getJSONObject(1).getString("goodsName"), text(list.getChildAt(1), R.id.goodsname));
		JSONObject errand = orders.getJSONObject(2);
		// The errand row has its own nested list, one entry per moreGoods element.
		ListView items = (ListView) list.getChildAt(2).findViewById(R.id.mylistview);
		assertEquals(errand.getJSONArray("moreGoods").length(), items.getAdapter().getCount());
		items.performItemClick(items.getChildAt(0), 0, 0);
		PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(detail.isShowing());
		assertEquals(errand.getJSONArray("moreGoods").getJSONObject(0).getString("goodsThing"),
				text(detail.getContentView(), R.id.things));
		detail.getContentView().findViewById(R.id.close).performClick();

		// Each grab removes its row, so the count goes 3, 2, 1, and after the last grab the
		// activity finishes.
		list.getChildAt(0).findViewById(R.id.sure).performClick();
		Backend.idleUntil(() -> list.getChildCount() == 2);
		assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.id.qiangdan).performClick();
		Backend.idleUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.qiangdan).performClick();
		Backend.idleUntil(() -> d.isFinishing());

		// Once all three orders are grabbed, the server's pick-up list holds every order code.
		String qu = Backend.call("goodsListForQu", "secretStrForDriver", secret).getJSONArray("goodsQuList").toString();
		for (int i = 0; i < 3; i++) {
			assertTrue(qu.contains(orders.getJSONObject(i).getString("orderCode")));
		}
	}

	@Test
	public void aTakenOrderShowsTheServersRefusalAndCloseCloses() throws Exception {
		DiologActivity d = Robolectric.buildActivity(DiologActivity.class, atSecondPoint()).setup().get();
		ListView list = (ListView) d.findViewById(R.id.listView);
		Backend.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
		// The order is taken directly on the server first, so the screen's grab meets a refusal.
		Backend.call("connectorGoodsForSong", "secretStrForDriver", secret, "orderCode", "MSS2025060500004");
		list.getChildAt(0).findViewById(R.id.sure).performClick();
		Backend.idleUntil(() -> "该订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.close).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void aFailedLoadShowsTheFailure() throws Exception {
		// The server is stopped before the screen is built, so its load request fails.
		Backend.stop();
		DiologActivity d = Robolectric.buildActivity(DiologActivity.class, atSecondPoint()).setup().get();
		TextView loading = (TextView) d.findViewById(R.id.loading);
		Backend.idleUntil(() -> "加载失败".equals(loading.getText().toString()));
		assertEquals(View.VISIBLE, loading.getVisibility());
	}

	@Test
	public void anOrderOfAnUnknownKindIsLeftOut() throws Exception {
		JSONObject seed = Backend.seed();
		seed.getJSONArray("orders").put(new JSONObject().put("id", 99).put("orderCode", "MSS2025061000099")
				.put("shipType", 6).put("shippingX", "113.658870").put("shippingY", "34.752940"));
		// Backend.start(seed) stops the running server and starts a new one, so the secret is
		// fetched again from the new server.
		Backend.start(seed);
		MyApplication.userSecret = Backend.secret();
		DiologActivity d = Robolectric.buildActivity(DiologActivity.class, atSecondPoint()).setup().get();
		ListView list = (ListView) d.findViewById(R.id.listView);
		// Only the two send orders appear: the shipType 6 order at the same point adds no row.
		Backend.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
	}

	/** What a marker tap on the seed's second pool point (two send orders) starts. */
	private static Intent atSecondPoint() {
		// goodsCount is 2, and the coordinates are those of the second pool point.
		return new Intent(RuntimeEnvironment.getApplication(), DiologActivity.class).putExtra("goodsCount", 2)
				.putExtra("orderLng", "113.658870").putExtra("orderLat", "34.752940");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
