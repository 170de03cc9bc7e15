/*
 * Robolectric tests for the referral-sharing screen, which has a courier tab and a user tab, each
 * with its own QR code, referral count, share texts and records list. Before each test the local
 * Backend is started, its secret and phone are stored as the logged-in courier, and storage
 * permission is granted. The tests then drive the screen by clicking its views. Helpers from
 * ShareActivityTest and ReferralQrTest decode the drawn code, supply the expected reward figures
 * and check WeChat requests and records. Expected values therefore come from those helpers rather
 * than fixed numbers.
 */
package com.aldatro.mss.courier;

import static com.aldatro.mss.courier.ReferralQrTest.link;
import static com.aldatro.mss.courier.ReferralQrTest.qr;
import static com.aldatro.mss.courier.ShareActivityTest.COURIER_TEXT;
import static com.aldatro.mss.courier.ShareActivityTest.USER_TEXT;
import static com.aldatro.mss.courier.ShareActivityTest.USER_TITLE;
import static com.aldatro.mss.courier.ShareActivityTest.checkRecords;
import static com.aldatro.mss.courier.ShareActivityTest.checkShare;
import static com.aldatro.mss.courier.ShareActivityTest.stats;
import static com.aldatro.mss.courier.ShareActivityTest.text;
import static com.aldatro.mss.courier.ShareActivityTest.watchWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareCourierActivityTest {
	/**
	 * Expected share title for the courier tab. It is checked both as the WeChat title and as the
	 * chooser's subject.
	 */
	static final String COURIER_TITLE = "加入示例团队，轻松月赚万元";

	@Before
	public void setUp() throws Exception {
		Backend.start();
		// The secret goes into the static field and into the "mss_driver" preferences, so code
		// reading either one finds a logged-in courier. commit() writes synchronously, so both
		// values are in place before any activity is built.
		MyApplication.userSecret = Backend.secret();
		RuntimeEnvironment.getApplication().getSharedPreferences("mss_driver", 0).edit()
				.putString("secret", MyApplication.userSecret).putString("phone", Backend.PHONE).commit();
		// Granted up front so the long-press save can write to external storage without a
		// permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		// Stopping the backend after every test keeps one test's server state from leaking into
		// the next.
		Backend.stop();
	}

	@Test
	public void eachTabDrawsItsCodeAndLoadsItsStatsBehindTheDialog() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// Anything the main screen started during setup is dropped first, so the next started
		// activity is the one the share_courier click launches.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.share_courier).performClick();
		ShareCourierActivity a = Robolectric.buildActivity(ShareCourierActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// setup() already runs the looper, so the reply may have closed the dialog by now
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The progress image identifies the latest dialog as the loading dialog. Only its identity
		// is checked here, because setup() may already have let the reply close it.
		assertNotNull(loading.findViewById(R.id.img_progress));
		// The courier tab is shown first, and its code must encode the link built from
		// URL_USER_COURIER.
		assertEquals(link(Utils.URL_USER_COURIER), qr((ImageView) a.findViewById(R.id.spread_courier)));
		// The count and message views are filled only by the reply, so they are read after the
		// reply has closed the dialog.
		Backend.idleUntil(() -> !loading.isShowing());
		JSONObject drv = stats("getDriverRewardByDriver");
		// The expected text wraps extensionCount in a fixed prefix and suffix; a count of "3" must
		// appear as the 3 inside that sentence.
		assertEquals("已成功推荐" + drv.getString("extensionCount") + "人", text(a, R.id.spread_num_courier));
		assertEquals(drv.getString("extensionMsg"), text(a, R.id.tv_TuiJianNeiRong_courier));

		a.findViewById(R.id.rt_user_courier).performClick();
		// Switching tabs shows the same dialog object again, which shows that each tab switch
		// starts a fresh load.
		assertTrue(loading.isShowing());
		// The tabs swap which scroll container is visible rather than replacing views.
		assertEquals(View.VISIBLE, a.findViewById(R.id.sc_user).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sc_courier).getVisibility());
		assertEquals(link(Utils.URL_USER_USER), qr((ImageView) a.findViewById(R.id.spread_user)));
		Backend.idleUntil(() -> !loading.isShowing());
		assertEquals("已成功推荐" + stats("getCustomRewardByDriver").getString("extensionCount") + "人",
				text(a, R.id.spread_num));

		// Switching back to the courier tab loads again and redraws its code, so the test waits
		// for that load to end too.
		a.findViewById(R.id.rt_courier_courier).performClick();
		assertTrue(loading.isShowing());
		assertEquals(link(Utils.URL_USER_COURIER), qr((ImageView) a.findViewById(R.id.spread_courier)));
		Backend.idleUntil(() -> !loading.isShowing());
	}

	@Test
	public void weChatSharesCarryTheTabLinkAndTheAnswerIsShown() throws Exception {
		ShareCourierActivity a = Robolectric.buildActivity(ShareCourierActivity.class).setup().get();
		// The helper returns an array whose first slot is read after each click, so it holds the
		// most recent request sent.
		BaseReq[] sent = watchWeChat(a);
		a.findViewById(R.id.weixin_share_courier).performClick();
		// The chat button passes 0 in the argument where the other share button passes 1, along
		// with the courier tab's title, text and link.
		checkShare(a, sent[0], 0, COURIER_TITLE, COURIER_TEXT, link(Utils.URL_USER_COURIER));

		// The share content follows the selected tab: after the switch, the title, text and link
		// are the user tab's.
		a.findViewById(R.id.rt_user_courier).performClick();
		a.findViewById(R.id.pyq_share).performClick();
		checkShare(a, sent[0], 1, USER_TITLE, USER_TEXT, link(Utils.URL_USER_USER));
	}

	@Test
	public void moreWaysOpensTheChooserWithLinkAndText() throws Exception {
		ShareCourierActivity a = Robolectric.buildActivity(ShareCourierActivity.class).setup().get();
		a.findViewById(R.id.share_share_courier).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; subject and text are read
		// from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(COURIER_TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the share text, one space, then the link, the same layout OnekeyShare.show
		// assembles.
		assertEquals(COURIER_TEXT + " " + link(Utils.URL_USER_COURIER), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore reads the saved file back through ImageDecoder
	public void longPressSavesTheCodeToTheGallery() throws Exception {
		ShareCourierActivity a = Robolectric.buildActivity(ShareCourierActivity.class).setup().get();
		a.findViewById(R.id.spread_courier).performLongClick();
		assertEquals("二维码保存相册成功", ShadowToast.getTextOfLatestToast());
		// The image is written under the "mss" folder of external storage, and exactly one file
		// must be there.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "mss").listFiles();
		assertEquals(1, saved.length);
		// The file must be non-empty and carry the .jpg extension.
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
	}

	@Test
	public void recordsOpenTheTabCountMoneyAndRemarks() throws Exception {
		ShareCourierActivity a = Robolectric.buildActivity(ShareCourierActivity.class).setup().get();
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The first load must finish before the records button is pressed, so checkRecords sees
		// the loaded data.
		Backend.idleUntil(() -> !loading.isShowing());
		a.findViewById(R.id.spread_bt_courier).performClick();
		checkRecords(a, stats("getDriverRewardByDriver"));

		a.findViewById(R.id.rt_user_courier).performClick();
		// Each tab has its own records button and its own load; this waits for the user tab's load
		// first.
		Backend.idleUntil(() -> !loading.isShowing());
		a.findViewById(R.id.spread_bt).performClick();
		checkRecords(a, stats("getCustomRewardByDriver"));
	}
}
