/*
 * Drives the courier's order screen against the test server, comparing each of the five tabs with
 * the matching server list. It also taps through accepting, picking up, buying, asking for extra
 * payment, errand items, delivering and signing, then checks the server's state. TABS, LISTS and
 * SERVER are indexed by the same tab number, so the helpers all take that index. setUp starts the
 * server and logs a driver in at a fixed position before each test. Most tests call open first,
 * which fills the order and controller fields that the view helpers read.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.ZxingActivity.CaptureActivity;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.GoodsInfo;
import com.aldatro.mss.util.Utils;
import com.aldatro.mss.courier.R;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * The tab buttons, whose text carries the tab's count in parentheses, in tab order 0 to 4.
	 */
	static final int[] TABS = { R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4 };
	static final int[] LISTS = { R.id.find, R.id.toget, R.id.tosend, R.id.torecevied, R.id.finish };
	/**
	 * For each tab, the server method to call and the JSON array key holding its orders; tab 2,
	 * for example, calls goodsListForSong and reads goodsSongList.
	 */
	static final String[][] SERVER = { { "goodsListForConnect", "goodsList" }, { "goodsListForQu", "goodsQuList" },
			{ "goodsListForSong", "goodsSongList" }, { "goodsListForQian", "goodsQianList" },
			{ "goodsListForOver", "goodsOverList" } };
	ActivityController<Order> controller;
	Order order;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		MyApplication.userSecret = Backend.secret();
		// server() sends this position with each query, and the pending rows' distance text is
		// taken from the reply.
		MyApplication.user_position = new LatLng(34.7568711, 113.663221);
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Opens the screen with the intent the main screen's bt1 sends and waits for the pending list. */
	Order open() throws Exception {
		controller = Robolectric.buildActivity(Order.class, new Intent(RuntimeEnvironment.getApplication(), Order.class));
		order = controller.setup().get();
		// The list matching the server only shows that the rows arrived; the label ending in a
		// closing parenthesis shows that the counts have also been written into the tab text.
		Backend.idleUntil(() -> codes(0).equals(serverCodes(0)) && label(0).endsWith(")"));
		return order;
	}

	/**
	 * Queries the server directly with the same secret and position, so expected rows come from
	 * the server's current state rather than from fixed data.
	 */
	static JSONArray server(int tab) throws Exception {
		return Backend.call(SERVER[tab][0], "secretStrForDriver", MyApplication.userSecret, "longitude",
				"" + MyApplication.user_position.longitude, "latitude", "" + MyApplication.user_position.latitude)
				.getJSONArray(SERVER[tab][1]);
	}

	static List<String> serverCodes(int tab) throws Exception {
		List<String> l = new ArrayList<String>();
		JSONArray a = server(tab);
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("orderCode"));
		return l;
	}

	ListView list(int tab) {
		return (ListView) order.findViewById(LISTS[tab]);
	}

	String label(int tab) {
		return ((TextView) order.findViewById(TABS[tab])).getText().toString();
	}

	List<String> codes(int tab) {
		List<String> l = new ArrayList<String>();
		// Until the tab's adapter is set, the loop yields an empty list instead of failing.
		for (int i = 0; list(tab).getAdapter() != null && i < list(tab).getAdapter().getCount(); i++)
			l.add(((GoodsInfo) list(tab).getAdapter().getItem(i)).getOrderCode());
		return l;
	}

	/** The row of that order on that tab, bound as the list shows it. */
	View row(int tab, String code) {
		int i = codes(tab).indexOf(code);
		// A null convertView makes the adapter build a fresh row on each call, so what is read
		// from it reflects the current data; the result is null when the code is not on that tab.
		return i < 0 ? null : list(tab).getAdapter().getView(i, null, list(tab));
	}

	void tab(int tab) throws Exception {
		order.findViewById(TABS[tab]).performClick();
		Backend.idleUntil(() -> list(tab).getAdapter() != null && codes(tab).equals(serverCodes(tab)));
		assertEquals(View.VISIBLE, list(tab).getVisibility());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the view and waits for the toast. */
	static void tap(View v, String toast) throws Exception {
		// Cleared first so that a toast with the same text left by an earlier step cannot end the
		// wait at once.
		ShadowToast.reset();
		v.performClick();
		Backend.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Follows the scan button to the capture screen and shows its camera a CODE 128 barcode of text. */
	static void scan(Activity from, String text) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// The capture screen keeps its camera in a field named camera, read here by reflection so
		// its preview callback can be driven.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The barcode is drawn at the preview size, so each matrix cell maps to one luma pixel.
		BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, size.width, size.height);
		// A 4:2:0 YUV frame holds width times height luma bytes followed by half as many chroma
		// bytes, which stay zero; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
	}

	@Test
	public void tabsListWhatTheServerHoldsWithCountsRefreshedOnReturn() throws Exception {
		open();
		// The same position as setUp's user_position, written out as literals.
		JSONObject n = Backend.call("getCountForGoods", "secretStrForDriver", MyApplication.userSecret,
				"longitude", "113.663221", "latitude", "34.7568711");
		assertEquals("待接单(" + n.getInt("countForConnect") + ")", label(0));
		assertEquals("待取件(" + n.getInt("countForQu") + ")", label(1));
		assertEquals("待送件(" + n.getInt("countForSong") + ")", label(2));
		assertEquals("待签收(" + n.getInt("countForQian") + ")", label(3));
		assertEquals("已完成(" + n.getInt("countForOver") + ")", label(4));
		JSONObject first = server(0).getJSONObject(0);
		assertEquals("距离:" + first.getString("driverDistance") + "km",
				text(row(0, first.getString("orderCode")), R.id.distance));
		assertEquals(View.GONE, order.findViewById(R.id.no_date_layout).getVisibility());
		for (int t = 1; t < 5; t++) tab(t);
		// On the finished tab, the sure button shows each order's end state instead of an action,
		// and it differs for these two orders.
		assertEquals("已取消", text(row(4, "MSS2025060100018"), R.id.sure));
		assertEquals("已完成", text(row(4, "MSS2025060900017"), R.id.sure));
		// accepted elsewhere meanwhile: the labels follow when the screen comes back
		Backend.call("connectorGoodsForSong", "secretStrForDriver", MyApplication.userSecret, "orderCode", "MSS2025060200001");
		controller.pause().resume();
		// The expected counts are the ones read before the accept, shifted by one between the
		// first two tabs.
		Backend.idleUntil(() -> label(0).equals("待接单(" + (n.getInt("countForConnect") - 1) + ")")
				&& label(1).equals("待取件(" + (n.getInt("countForQu") + 1) + ")"));
	}

	@Test
	public void anEmptyTabShowsTheNoDataView() throws Exception {
		// Logs in as a second seeded driver, whose pick-up tab the assertions below show to be
		// empty.
		MyApplication.userSecret = Backend.call("driverLogin", "driverPhone", "13900000003", "password", "123456")
				.getString("secretStrForDriver");
		open();
		assertEquals(View.GONE, order.findViewById(R.id.no_date_layout).getVisibility());
		tab(1);
		assertTrue(codes(1).isEmpty());
		assertEquals(View.VISIBLE, order.findViewById(R.id.no_date_layout).getVisibility());
	}

	@Test
	public void rowsWithoutShippingAddrOrPressMoneyStillList() throws Exception {
		// shippingAddrSuggest and pressMoneyStatus stay: only the shorter keys are missing
		JSONObject seed = Backend.seed();
		seed.getJSONObject("orderDefaults").remove("shippingAddr");
		seed.getJSONObject("orderDefaults").remove("pressMoney");
		seed.getJSONArray("orders").getJSONObject(1).remove("shippingAddr"); // a pending buy order
		Backend.start(seed);
		MyApplication.userSecret = Backend.secret();
		open();
		assertTrue(codes(0).contains("MSS2025060300002"));
		tab(1);
		assertTrue(codes(1).contains("MSS2025060100009"));
	}

	@Test
	public void acceptsAPendingOrderOfEachKind() throws Exception {
		open();
		// Each entry is an order code plus the id of its accept button; one order uses sure and
		// two use qiangdan, so each row layout's accept path is exercised.
		String[][] rows = { { "MSS2025060200001", "" + R.id.sure }, { "MSS2025060300002", "" + R.id.qiangdan },
				{ "MSS2025060400003", "" + R.id.qiangdan } };
		int pending = codes(0).size();
		for (String[] r : rows) {
			tap(row(0, r[0]).findViewById(Integer.parseInt(r[1])), "抢单成功");
			// Copied into an effectively final local so that the lambda below can read the count
			// expected after this accept.
			int left = --pending;
			Backend.idleUntil(() -> !codes(0).contains(r[0]) && label(0).equals("待接单(" + left + ")"));
			assertTrue(serverCodes(1).contains(r[0]));
		}
		assertEquals("待取件(7)", label(1));
		tab(1);
		// taken by another driver while still on screen: the server's refusal is shown
		View stale = row(0, "MSS2025060500004");
		Backend.call("connectorGoodsForSong", "secretStrForDriver",
				Backend.call("driverLogin", "driverPhone", "13900000002", "password", "123456").getString("secretStrForDriver"),
				"orderCode", "MSS2025060500004");
		tap(stale.findViewById(R.id.sure), "该订单已被抢");
	}

	@Test
	public void picksUpASendOrderWithAScannedWaybill() throws Exception {
		open();
		tab(1);
		row(1, "MSS2025060800007").findViewById(R.id.sure).performClick();
		Intent intent = shadowOf(order).getNextStartedActivity();
		assertEquals(GetOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause();
		GetOrderDetailActivity detail = Robolectric.buildActivity(GetOrderDetailActivity.class, intent).setup().get();
		Backend.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.order_code).equals("MSS2025060800007"));
		View d = detail.getWindow().getDecorView();
		assertEquals("孙先生", text(d, R.id.name));
		assertEquals("陈先生", text(d, R.id.name2));
		tap(d.findViewById(R.id.get_goods), "请输入运单号");
		d.findViewById(R.id.saomiao).performClick();
		scan(detail, "YD770007");
		assertEquals("YD770007", text(d, R.id.yun_order_code));
		// BASE_URL is a static field, so pointing it at a port with no listener makes this pick-up
		// fail; the saved value is put back before the next attempt.
		String base = Utils.BASE_URL;
		Utils.BASE_URL = "http://127.0.0.1:1/api"; // nothing listens there
		tap(d.findViewById(R.id.get_goods), "取件失败,请稍候重试.");
		assertFalse(detail.isFinishing());
		Utils.BASE_URL = base;
		tap(d.findViewById(R.id.get_goods), "取件成功");
		assertTrue(detail.isFinishing());
		// After pick-up, the order sits in the send list with the scanned waybill stored.
		JSONObject o = server(2).getJSONObject(serverCodes(2).indexOf("MSS2025060800007"));
		assertEquals("YD770007", o.getString("yunDanCode"));
		controller.resume();
		// Resuming the paused order screen refreshes both tabs: one order leaves pick-up and one
		// joins send.
		Backend.idleUntil(() -> label(1).equals("待取件(3)") && label(2).equals("待送件(4)")
				&& !codes(1).contains("MSS2025060800007"));
	}

	@Test
	public void buysTheGoodsOfABuyOrder() throws Exception {
		open();
		tab(2);
		tab(1);
		View buy = row(1, "MSS2025060100009").findViewById(R.id.qiangdan);
		// another buy row drawn meanwhile does not lend its price
		row(2, "MSS2025060400012");
		buy.performClick();
		View p = popup().getContentView();
		assertEquals("52.00元", text(p, R.id.cost));
		tap(p.findViewById(R.id.queding), "请填写运单号");
		p.findViewById(R.id.saomiao).performClick();
		scan(order, "YD990009");
		assertEquals("YD990009", text(p, R.id.yundan));
		// With a waybill filled in, the confirm button first asks whether the waybill needs a
		// transfer instead of submitting.
		tap(p.findViewById(R.id.queding), "运单是否需要中转？");
		// Answering with bt1 is stored on the server as isZhongZhuan 1, as checked below.
		p.findViewById(R.id.bt1).performClick();
		tap(p.findViewById(R.id.queding), "购买成功");
		assertFalse(popup().isShowing());
		JSONObject o = server(2).getJSONObject(serverCodes(2).indexOf("MSS2025060100009"));
		assertEquals("YD990009", o.getString("yunDanCode"));
		assertEquals(1, o.getInt("isZhongZhuan"));
		Backend.idleUntil(() -> !codes(1).contains("MSS2025060100009") && label(2).equals("待送件(4)"));
	}

	@Test
	public void asksForExtraPaymentOnABuyOrder() throws Exception {
		open();
		tab(1);
		View r = row(1, "MSS2025060100009");
		assertEquals(View.VISIBLE, r.findViewById(R.id.cuidan).getVisibility());
		r.findViewById(R.id.cuidan).performClick();
		View p = popup().getContentView();
		EditText amount = (EditText) p.findViewById(R.id.jine);
		tap(p.findViewById(R.id.queding), "请填写催款金额");
		// The amount field's input handling puts a zero before a bare decimal point, so .5 becomes
		// 0.5.
		amount.setText(".5");
		assertEquals("0.5", amount.getText().toString());
		// 012.3.456 becomes 12.34: the leading zero is dropped, the second point is ignored and
		// the decimals are cut to two.
		amount.setText("012.3.456");
		assertEquals("12.34", amount.getText().toString());
		tap(p.findViewById(R.id.queding), "催款已发送");
		assertFalse(popup().isShowing());
		JSONObject o = server(1).getJSONObject(serverCodes(1).indexOf("MSS2025060100009"));
		assertEquals("12.34", o.getString("pressMoney"));
		assertEquals("客户您好，您购买的商品需要补缴费用！", o.getString("pressMoneyRemark"));
		// The row's status line switches to the pending-payment text with the amount once the list
		// reloads.
		Backend.idleUntil(() -> text(row(1, "MSS2025060100009"), R.id.cuikuan_status).equals("催款中,欠缴费用￥:12.34"));
		// Once a payment request is pending, the row no longer offers the button.
		assertEquals(View.GONE, row(1, "MSS2025060100009").findViewById(R.id.cuidan).getVisibility());
	}

	/** The action button of item i of the errand order on the pick-up tab. */
	View item(int i) {
		// Errand orders list their items in a nested list view inside the row, and each call binds
		// a fresh item view.
		ListView items = (ListView) row(1, "MSS2025060200010").findViewById(R.id.mylistview);
		return items.getAdapter().getView(i, null, items);
	}

	@Test
	public void startsAndCompletesErrandItems() throws Exception {
		open();
		tab(1);
		assertEquals("(待办理)", text(item(0), R.id.status));
		assertEquals("开始办理", text(item(0), R.id.dothing));
		// Each tap moves the item one state further, from pending through in progress to done, and
		// the button text follows.
		tap(item(0).findViewById(R.id.dothing), "开始办理");
		Backend.idleUntil(() -> text(item(0), R.id.dothing).equals("办理完成"));
		assertEquals("(办理中)", text(item(0), R.id.status));
		tap(item(0).findViewById(R.id.dothing), "办理完成");
		Backend.idleUntil(() -> text(item(0), R.id.dothing).equals("已完成"));
		assertEquals("(已办理)", text(item(0), R.id.status));
		// a done item still asks the server, which refuses
		tap(item(0).findViewById(R.id.dothing), "该事项已办理完成");
		tap(item(1).findViewById(R.id.dothing), "开始办理");
		Backend.idleUntil(() -> text(item(1), R.id.dothing).equals("办理完成"));
		tap(item(1).findViewById(R.id.dothing), "全部事项已办理完成");
		Backend.idleUntil(() -> !codes(1).contains("MSS2025060200010"));
		assertTrue(serverCodes(2).contains("MSS2025060200010"));
	}

	@Test
	public void deliversAndSignsEachKind() throws Exception {
		open();
		tab(2);
		// One order of each kind with its deliver button; the same button signs the order later on
		// the next tab.
		String[][] rows = { { "MSS2025060300011", "" + R.id.sure }, { "MSS2025060400012", "" + R.id.qiangdan },
				{ "MSS2025060500013", "" + R.id.qiangdan } };
		for (String[] r : rows) {
			tap(row(2, r[0]).findViewById(Integer.parseInt(r[1])), "送件成功");
			Backend.idleUntil(() -> !codes(2).contains(r[0]));
			assertTrue(serverCodes(3).contains(r[0]));
		}
		tab(3);
		for (String[] r : rows) {
			View button = row(3, r[0]).findViewById(Integer.parseInt(r[1]));
			assertEquals("签收", ((TextView) button).getText().toString());
			tap(button, "签收成功");
			Backend.idleUntil(() -> !codes(3).contains(r[0]));
			assertTrue(serverCodes(4).contains(r[0]));
		}
		Backend.idleUntil(() -> label(4).equals("已完成(7)"));
		tab(4);
	}

	@Test
	public void goodsAndErrandDetailPopupsOpenAndClose() throws Exception {
		open();
		row(0, "MSS2025060300002").findViewById(R.id.goods_layout).performClick();
		assertTrue(popup().isShowing());
		assertEquals("感冒药一盒", text(popup().getContentView(), R.id.goodsname));
		popup().getContentView().findViewById(R.id.close).performClick();
		assertFalse(popup().isShowing());
		ListView items = (ListView) row(0, "MSS2025060400003").findViewById(R.id.mylistview);
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		View p = popup().getContentView();
		assertTrue(popup().isShowing());
		assertEquals("订单号：MSS2025060400003", text(p, R.id.ordercode));
		assertEquals("领取办好的证件并送回", text(p, R.id.things));
		assertEquals("2025-06-21 17:00", text(p, R.id.times));
		p.findViewById(R.id.close).performClick();
		assertFalse(popup().isShowing());
	}
}
