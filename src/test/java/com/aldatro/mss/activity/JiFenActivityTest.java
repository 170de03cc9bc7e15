/*
 * Tests the points screen. open() fetches driverCenter and builds JiFenActivity with the extras it
 * reads, so every figure shown comes from the seed. The row helpers read through the adapter,
 * which also counts XListView's header and footer, so item i sits at position i+1 and the row
 * count is getCount()-2. The tests cover paging the points history, unlocking labels, the rules
 * popup (including a server with no rules) and both paths of the logout button.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.view.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JiFenActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Nothing starts this screen: it is built with the extras it reads, filled from driverCenter. */
	private JiFenActivity open(String secret) throws Exception {
		JSONObject c = Backend.call("driverCenter", "secretStrForDriver", secret);
		JSONObject d = c.getJSONObject("driver");
		// own_jf is the comma-separated rewardNameArray split into a String array.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), JiFenActivity.class)
				.putExtra("driverId", d.getString("driverId")).putExtra("jifen", d.getInt("points"))
				.putExtra("nextjifen", d.getString("nextPoints")).putExtra("dengji", d.getInt("level"))
				.putExtra("own_jf", c.getString("rewardNameArray").split(","));
		return Robolectric.buildActivity(JiFenActivity.class, i).setup().get();
	}

	private static int rows(XListView l) {
		// It is 0 before any adapter is set, and the 2 taken off are the header and footer
		// positions.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2;
	}

	/** Row i as the list draws it (the header sits at position 0). */
	private static View row(XListView l, int i) {
		// A null convertView makes the adapter build a fresh view, so rows not on screen can be
		// read too.
		return l.getAdapter().getView(i + 1, null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static TextView footer(XListView l) {
		// The last adapter position is the footer, and the first child of its LinearLayout is the
		// TextView holding its label.
		return (TextView) ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
	}

	private static int icon(View row) {
		// Compares type icons by the resource id their background drawable was created from.
		return shadowOf(row.findViewById(R.id.pic_icon).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsPointsAndPagesTheHistoryWithIconAndSign() throws Exception {
		MyApplication.userSecret = Backend.secret();
		JiFenActivity a = open(MyApplication.userSecret);
		assertEquals("350", ((TextView) a.findViewById(R.id.jifen)).getText().toString());
		assertEquals("再赚取250积分,可升级VIP3哦！", ((TextView) a.findViewById(R.id.tips)).getText().toString());
		final XListView list = (XListView) a.findViewById(R.id.listview1);
		// The first page holds 10 history rows.
		Backend.idleUntil(() -> rows(list) == 10);
		View r = row(list, 0);
		assertEquals("帮送-超时扣分", text(r, R.id.title));
		assertEquals("【订单号】MSS202505100001", text(r, R.id.ordercode));
		assertEquals("-5", text(r, R.id.fenshu));
		assertEquals(R.drawable.send_icon, icon(r));
		assertEquals("+10", text(row(list, 3), R.id.fenshu));
		assertEquals(R.drawable.buy_icon, icon(row(list, 3)));
		assertEquals(R.drawable.do_icon, icon(row(list, 4)));
		assertEquals("-20", text(row(list, 5), R.id.fenshu));

		// A footer tap loads the next page. 13 rows is the first 10 plus 3 more, and the label
		// then returns to normal.
		footer(list).performClick();
		Backend.idleUntil(() -> rows(list) == 13);
		assertEquals("加载更多", footer(list).getText().toString());
		assertEquals("【订单号】MSS202505100011", text(row(list, 10), R.id.ordercode));
		assertEquals("-5", text(row(list, 10), R.id.fenshu));
		// The assertion follows the tap without idling, so the test expects the no-more-pages
		// label to be set during the tap itself.
		footer(list).performClick();
		assertEquals("已全部加载", footer(list).getText().toString());
	}

	@Test
	public void unlocksALockedLabelAndRemarksTheTab() throws Exception {
		MyApplication.userSecret = Backend.secret();
		JiFenActivity a = open(MyApplication.userSecret);
		final XListView labels = (XListView) a.findViewById(R.id.listview2);
		// The labels list loads while it is still hidden, so the test waits for its 8 rows before
		// switching tabs.
		Backend.idleUntil(() -> rows(labels) == 8);
		a.findViewById(R.id.bt2).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.listview1).getVisibility());
		assertEquals("准时达人", text(row(labels, 0), R.id.name));
		assertEquals("已解锁", text(row(labels, 1), R.id.status));
		assertEquals("待解锁", text(row(labels, 2), R.id.status));

		// Tapping the status of the locked label sends the unlock request, and the test waits for
		// the status to flip.
		row(labels, 2).findViewById(R.id.status).performClick();
		Backend.idleUntil(() -> "已解锁".equals(text(row(labels, 2), R.id.status)));
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		assertEquals("展示中", text(row(labels, 2), R.id.jiesuo_text));
		// The server's own record now includes the unlocked label.
		assertTrue(Backend.call("driverCenter", "secretStrForDriver", MyApplication.userSecret)
				.getString("rewardNameArray").contains("好评如潮"));

		// 金牌骑手 needs VIP3: the server refuses and its message is shown.
		row(labels, 3).findViewById(R.id.status).performClick();
		Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("等级不足"));
		// After the refusal, the label's row keeps its locked status.
		assertEquals("待解锁", text(row(labels, 3), R.id.status));
	}

	/** Opens the rules popup, reads its text and closes it. */
	private static String rules(JiFenActivity a) {
		// Opens the popup, reads the text, closes it and checks it is gone, so the helper can be
		// called repeatedly.
		a.findViewById(R.id.jifenr).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		String s = ((TextView) p.getContentView().findViewById(R.id.jifenrule)).getText().toString();
		p.getContentView().findViewById(R.id.close).performClick();
		assertFalse(p.isShowing());
		return s;
	}

	@Test
	public void rulesPopupShowsTheRulesTextAndCloses() throws Exception {
		MyApplication.userSecret = Backend.secret();
		JiFenActivity a = open(MyApplication.userSecret);
		String rule = Backend.call("getXieYi", "xieYiCode", "JFGZXY").getJSONObject("helpCenter").getString("hecContent");
		// The rules text loads asynchronously, so the check is retried, opening and closing the
		// popup on each try.
		Backend.idleUntil(() -> rule.equals(rules(a)));

		// A server that has no points rules refuses getXieYi.
		Backend.start(Backend.seed().put("xieYi", new JSONObject()));
		MyApplication.userSecret = Backend.secret();
		JiFenActivity b = open(MyApplication.userSecret);
		XListView list = (XListView) b.findViewById(R.id.listview2);
		Backend.idleUntil(() -> rows(list) == 8);
		// After the labels have loaded, a pause and one more idle give the getXieYi refusal time
		// to arrive, so the fallback text is the one read.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂无说明", rules(b));
	}

	@Test
	public void logoutSaysSoWhenLoggedOutAndOtherwiseAsksFirst() throws Exception {
		// A stale secret is stored while userSecret holds no login, so exit treats the driver as
		// logged out, clears the stored secret and opens no dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("mss_driver", 0).edit().putString("secret", "old").commit();
		String secret = Backend.secret();
		JiFenActivity a = open(secret);
		a.findViewById(R.id.exit).performClick();
		assertEquals("您没有登录,不需要退出", ShadowToast.getTextOfLatestToast());
		assertEquals("", a.getSharedPreferences("mss_driver", 0).getString("secret", null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With userSecret set, exit first asks through a dialog, and cancel leaves the secret and
		// the screen as they were.
		MyApplication.userSecret = secret;
		a.findViewById(R.id.exit).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals(secret, MyApplication.userSecret);
		assertNull(shadowOf(a).getNextStartedActivity());

		// Confirming clears both the in-memory and the stored secret, then starts Login.
		a.getSharedPreferences("mss_driver", 0).edit().putString("secret", secret).commit();
		a.findViewById(R.id.exit).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.exit).performClick();
		assertFalse(d.isShowing());
		assertEquals("", MyApplication.userSecret);
		assertEquals("", a.getSharedPreferences("mss_driver", 0).getString("secret", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
