/*
 * Tests the network-point picker. setUp registers a Picked subscriber on the default EventBus,
 * logs in, builds the screen and waits for a first page of 10 rows. The tests page the full list,
 * search by key, and check that a tapped row is posted as a NetWorkInfo and the screen finishes.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.NetWorkInfo;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ModWangdianAcitivityTest {

	/** Stands where the screen's caller would: receives the row the screen posts, listed or searched. */
	public static class Picked {
		public String name;

		/**
		 * EventBus calls this by its onEvent name with each NetWorkInfo posted while Picked is
		 * registered.
		 */
		public void onEvent(NetWorkInfo n) {
			name = n.getFactoryName();
		}
	}

	private final Picked picked = new Picked();
	private ModWangdianAcitivity a;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		EventBus.getDefault().register(picked);
		MyApplication.userSecret = Backend.secret();
		// Nothing starts this screen; it reads no extras.
		a = Robolectric.buildActivity(ModWangdianAcitivity.class).setup().get();
		list = (XListView) a.findViewById(R.id.wangdain_list);
		Backend.idleUntil(() -> rows() == 10);
	}

	@After
	public void tearDown() {
		// Unregistering keeps this subscriber from receiving posts made after the test.
		EventBus.getDefault().unregister(picked);
		Backend.stop();
	}

	private int rows() {
		// Subtracts the header and footer positions; the count is 0 before an adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/** Row i as the list draws it (the header sits at position 0). */
	private String name(int i) {
		return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.wangdian_name)).getText().toString();
	}

	private TextView footer() {
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	private void tap(int i) {
		View v = list.getAdapter().getView(i + 1, null, list);
		// Position i+1 skips the header, and performItemClick goes through the list's item click
		// listener as a real tap would.
		list.performItemClick(v, i + 1, list.getAdapter().getItemId(i + 1));
	}

	@Test
	public void pagesTheNetworkPointsAndPostsTheTappedOne() throws Exception {
		assertEquals("郑州金水网点", name(0));
		footer().performClick();
		// The second page adds 2 rows, for 12 in all.
		Backend.idleUntil(() -> rows() == 12);
		assertEquals("郑州新郑网点", name(11));
		footer().performClick();
		assertEquals("已全部加载", footer().getText().toString());

		// Tapping the third row posts it, and the screen finishes.
		tap(2);
		assertEquals("郑州中原网点", picked.name);
		assertTrue(a.isFinishing());
	}

	@Test
	public void searchShowsMatchesAndPostsTheTappedMatch() throws Exception {
		((EditText) a.findViewById(R.id.search)).setText(" ZZ-01 ");
		a.findViewById(R.id.search_bt).performClick();
		Backend.idleUntil(() -> rows() == 3);
		assertEquals("郑州上街网点", name(0));
		// Search results come in one reply: the footer only marks the end.
		footer().performClick();
		assertEquals("已全部加载", footer().getText().toString());
		// The footer tap posts nothing, so Picked still holds no name.
		assertNull(picked.name);

		tap(1);
		assertEquals("郑州荥阳网点", picked.name);
		assertTrue(a.isFinishing());
	}
}
