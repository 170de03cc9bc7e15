/*
 * Covers ShareActivity's user and courier tabs: each draws its QR code, loads its referral stats
 * from the backend behind one loading dialog, shares through WeChat or the system chooser, saves
 * the code to the gallery on a long press and opens TuiNumActivity with its records. Expected
 * values are read straight from the backend through stats with the same secret the screen uses, so
 * the tests follow the backend's data. WeChat requests are caught by wrapping the screen's api
 * field in a proxy, and the answer activity it starts is then built to check the success toast.
 */
package com.aldatro.mss.courier;

import static com.aldatro.mss.courier.ReferralQrTest.link;
import static com.aldatro.mss.courier.ReferralQrTest.qr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.wxapi.WXEntryActivity;
import com.aldatro.mss.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	/**
	 * Title and description the user tab's shares must carry; the chooser text also begins with
	 * USER_TEXT.
	 */
	static final String USER_TITLE = "郑州人都在用的跑腿APP";
	static final String USER_TEXT = "同城-专人-直送-4元起！代取、代送、代买、代办事，顺风件~微信公众号-app均可下单";
	/**
	 * Description the courier tab's WeChat share must carry.
	 */
	static final String COURIER_TEXT = "全城跑腿，送件办事\n多重奖励，日赚500+\n兄弟相邀，推荐注册";

	@Before
	public void setUp() throws Exception {
		Backend.start();
		MyApplication.userSecret = Backend.secret();
		RuntimeEnvironment.getApplication().getSharedPreferences("mss_driver", 0).edit()
				.putString("secret", MyApplication.userSecret).putString("phone", Backend.PHONE).commit();
		// The long-press save writes to external storage, so the permission is granted for every
		// test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static JSONObject stats(String method) throws Exception {
		// Calls the named backend method with the current secret; the tests compare the screen
		// against this answer.
		return Backend.call(method, "secretStrForDriver", MyApplication.userSecret);
	}

	/** Lets the test see the request the screen hands to WeChat; the stand-in still answers it. */
	static BaseReq[] watchWeChat(Activity a) throws Exception {
		// Reads the screen's private api field after setup, so it wraps whatever object is stored
		// there at that point; the class must declare a field with that name.
		Field f = a.getClass().getDeclaredField("api");
		f.setAccessible(true);
		final IWXAPI wx = (IWXAPI) f.get(a);
		// A one-element array lets the lambda store the request and the caller read it after a
		// click; each later share overwrites it.
		final BaseReq[] sent = new BaseReq[1];
		f.set(a, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (p, m, args) -> {
			if (m.getName().equals("sendReq")) sent[0] = (BaseReq) args[0];
			// Every call, sendReq included, is forwarded to the wrapped api with the same
			// arguments.
			return m.invoke(wx, args);
		}));
		return sent;
	}

	/** Checks the share request, then opens WeChat's answer the way the stand-in started it. */
	static void checkShare(Activity a, BaseReq sent, int scene, String title, String text, String url) {
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent;
		// In the WeChat SDK scene 0 shares to a chat and scene 1 to the timeline.
		assertEquals(scene, req.scene);
		assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(title, req.message.title);
		assertEquals(text, req.message.description);
		// thumbData must hold encoded image bytes that BitmapFactory can decode.
		assertNotNull(BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length));
		// The next started intent must open the app's WXEntryActivity with WeChat's answer.
		Intent answer = shadowOf(a).getNextStartedActivity();
		assertEquals(a.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
		// Building the entry activity from that intent shows the result toast and finishes it.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void eachTabDrawsItsCodeAndLoadsItsStatsBehindTheDialog() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.share_user).performClick();
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// setup() already runs the looper, so the reply may have closed the dialog by now
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog is caught once; later tab clicks show this same dialog again, so its
		// isShowing tells when each tab's stats have loaded.
		assertNotNull(loading.findViewById(R.id.img_progress));
		// The code is checked while the dialog may still be up, since drawing it does not wait for
		// the reply.
		assertEquals(link(Utils.URL_USER_USER), qr((ImageView) a.findViewById(R.id.spread_user)));
		Backend.idleUntil(() -> !loading.isShowing());
		JSONObject cust = stats("getCustomRewardByDriver");
		// The count text wraps extensionCount in the screen's label, so a count of 3 gives
		// 已成功推荐3人.
		assertEquals("已成功推荐" + cust.getString("extensionCount") + "人", text(a, R.id.spread_num));
		assertEquals(cust.getString("extensionMsg"), text(a, R.id.tv_TuiJianNeiRong));

		a.findViewById(R.id.rt_courier).performClick();
		// Switching to courier reopens the loading dialog for that tab's stats.
		assertTrue(loading.isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sco_courier).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sco_user).getVisibility());
		assertEquals(link(Utils.URL_USER_COURIER), qr((ImageView) a.findViewById(R.id.spread_courier)));
		Backend.idleUntil(() -> !loading.isShowing());
		assertEquals("已成功推荐" + stats("getDriverRewardByDriver").getString("extensionCount") + "人",
				text(a, R.id.spread_num__courier));

		// Going back to the user tab shows the dialog again, so the stats are requested anew
		// rather than kept from the first load.
		a.findViewById(R.id.rt_user).performClick();
		assertTrue(loading.isShowing());
		assertEquals(link(Utils.URL_USER_USER), qr((ImageView) a.findViewById(R.id.spread_user)));
		Backend.idleUntil(() -> !loading.isShowing());
	}

	@Test
	public void refusedStatsRequestStillClosesTheDialog() throws Exception {
		// An unknown secret; the assertion below confirms the backend refuses it before the screen
		// is built.
		MyApplication.userSecret = "no-such-secret";
		assertTrue(stats("getCustomRewardByDriver").getInt("code") != 200);
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Read before the reply so the test can show the refused answer leaves the count text as
		// it was.
		String before = text(a, R.id.spread_num);
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog must close even when the reply carries a refusal.
		Backend.idleUntil(() -> !loading.isShowing());
		assertEquals(before, text(a, R.id.spread_num));
	}

	@Test
	public void weChatSharesCarryTheTabLinkAndTheAnswerIsShown() throws Exception {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Wrapped after setup and before the share clicks, so both requests are caught.
		BaseReq[] sent = watchWeChat(a);
		a.findViewById(R.id.weixin_share).performClick();
		// The user tab shares to a chat, scene 0, with the user link.
		checkShare(a, sent[0], 0, USER_TITLE, USER_TEXT, link(Utils.URL_USER_USER));

		a.findViewById(R.id.rt_courier).performClick();
		// The courier tab's timeline button shares with scene 1 and the courier texts; sent[0] now
		// holds this second request.
		a.findViewById(R.id.pyq_share_courier).performClick();
		checkShare(a, sent[0], 1, "加入天马兵团，轻松月赚万元", COURIER_TEXT, link(Utils.URL_USER_COURIER));
	}

	@Test
	public void moreWaysOpensTheChooserWithLinkAndText() throws Exception {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		a.findViewById(R.id.share_share).performClick();
		// The chooser's EXTRA_INTENT holds the send intent, whose text is the description, one
		// space and the link.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(USER_TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(USER_TEXT + " " + link(Utils.URL_USER_USER), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void longPressSavesTheCodeToTheGallery() throws Exception {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// A long press on the code saves it, confirmed by a toast and a media scanner broadcast.
		a.findViewById(R.id.spread_user).performLongClick();
		assertEquals("二维码保存相册成功", ShadowToast.getTextOfLatestToast());
		// get(0) requires the scan request to be the first broadcast the application sent.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void recordsOpenTheTabCountMoneyAndRemarks() throws Exception {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		final Dialog loading = ShadowDialog.getLatestDialog();
		// Waits for the stats so the records screen opens after the reply.
		Backend.idleUntil(() -> !loading.isShowing());
		// spread_bt starts TuiNumActivity, and checkRecords builds it from that intent.
		a.findViewById(R.id.spread_bt).performClick();
		checkRecords(a, stats("getCustomRewardByDriver"));

		a.findViewById(R.id.rt_courier).performClick();
		// The courier tab's stats load behind the same dialog.
		Backend.idleUntil(() -> !loading.isShowing());
		a.findViewById(R.id.spread_bt_courier).performClick();
		checkRecords(a, stats("getDriverRewardByDriver"));
	}

	static void checkRecords(Activity a, JSONObject s) throws Exception {
		// Builds the records screen from the intent the button on a has just started.
		TuiNumActivity t = Robolectric.buildActivity(TuiNumActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Count and money are the backend values followed by 人 and 元.
		assertEquals(s.getString("extensionCount") + "人", text(t, R.id.renshu));
		assertEquals(s.getString("rewardMoney") + "元", text(t, R.id.qianshu));
		ListView list = (ListView) t.findViewById(R.id.listview_tui);
		assertEquals(s.getJSONArray("rewardList").length(), list.getAdapter().getCount());
		// Each list item is the remark string of its rewardList entry; the first one is compared.
		assertEquals(s.getJSONArray("rewardList").getJSONObject(0).getString("remark"), list.getAdapter().getItem(0));
		t.findViewById(R.id.iv_back).performClick();
		assertTrue(t.isFinishing());
	}

	@Test
	public void recordsWithNoReferralsShowThePlaceholder() throws Exception {
		// Logs in as a second driver who has no referrals, and the screen uses that driver's
		// secret.
		MyApplication.userSecret = Backend.call("driverLogin", "driverPhone", "13900000003", "password", Backend.PASSWORD)
				.getString("secretStrForDriver");
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		final Dialog loading = ShadowDialog.getLatestDialog();
		Backend.idleUntil(() -> !loading.isShowing());
		a.findViewById(R.id.spread_bt).performClick();
		TuiNumActivity t = Robolectric.buildActivity(TuiNumActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// With no records the placeholder replaces the list.
		assertEquals(View.VISIBLE, t.findViewById(R.id.nonum_tui).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.listview_tui).getVisibility());
		assertEquals("0人", text(t, R.id.renshu));
		// The placeholder must have some text.
		assertFalse(text(t, R.id.nonum_tui).isEmpty());
	}
}
