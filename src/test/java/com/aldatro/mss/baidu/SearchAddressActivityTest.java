/*
 * Walks the address editor opened from the personal centre: it starts on the stored address,
 * searches the typed keyword, narrows and picks a suggestion, moves the point by dragging the
 * Baidu MapView, and saves the looked-up address to the backend. Setup and teardown come from a
 * PersonCenterTest instance, and the personal centre is resumed at the end to check that it shows
 * the new address.
 */
package com.aldatro.mss.baidu;

import static com.aldatro.mss.activity.PersonCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.activity.PersonCenter;
import com.aldatro.mss.activity.PersonCenterTest;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.R;
import com.baidu.mapapi.map.MapView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {
	private final PersonCenterTest base = new PersonCenterTest();

	@Before
	public void setUp() throws Exception {
		base.setUp();
	}

	@After
	public void tearDown() {
		base.tearDown();
	}

	private static void touch(MapView map, int action, float x, float y) {
		// Each event uses the current uptime as both its down time and its event time and carries
		// no meta state.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void searchPickMoveTheMapAndSaveTheAddress() throws Exception {
		ActivityController<PersonCenter> pc = PersonCenterTest.open();
		pc.get().findViewById(R.id.adress_layout).performClick();
		SearchAddressActivity s = Robolectric.buildActivity(SearchAddressActivity.class,
				shadowOf(pc.get()).getNextStartedActivity()).setup().get();
		AutoCompleteTextView field = (AutoCompleteTextView) s.findViewById(R.id.keyworlds_antotxt);
		assertEquals("修改地址", text(s, R.id.tv_title));
		assertEquals("郑州市金水区经三路15号", field.getText().toString());
		// Before any place is picked, saving is refused with a toast.
		s.findViewById(R.id.save).performClick();
		assertEquals("无法获取位置信息", ShadowToast.getTextOfLatestToast());

		field.setText("查无此地");
		// Idling the main looper lets the search triggered by the text change post its result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());

		field.setText("金水区");
		shadowOf(Looper.getMainLooper()).idle();
		// Seven suggestions come back for this keyword.
		assertEquals(7, field.getAdapter().getCount());
		// typing on narrows the dropdown to the rows that start with the new text
		((Filterable) field.getAdapter()).getFilter().filter("花");
		Backend.idleUntil(() -> field.getAdapter().getCount() == 1);
		assertEquals("花园路商贸城", ((Map<?, ?>) field.getAdapter().getItem(0)).get("name"));
		// The popup is never shown in the test, so a ListView holding the field's adapter is
		// passed as the click's parent.
		ListView dropdown = new ListView(s);
		dropdown.setAdapter(field.getAdapter());
		field.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("花园路商贸城", field.getText().toString());
		// Picking a suggestion sets the screen's coordinates to that place, checked to within 1e-9
		// degrees.
		assertEquals(34.7751, s.getLat(), 1e-9);
		assertEquals(113.6683, s.getLng(), 1e-9);

		// Drag the map about 0.005 degrees south and 0.01 east (zoom 14), near 经三路物流中心.
		MapView map = (MapView) s.findViewById(R.id.bmapView);
		touch(map, MotionEvent.ACTION_DOWN, 300, 300);
		touch(map, MotionEvent.ACTION_MOVE, 181, 243);
		// UP at the last MOVE point ends the drag with no further shift.
		touch(map, MotionEvent.ACTION_UP, 181, 243);
		shadowOf(Looper.getMainLooper()).idle();
		// After the drag the field holds the address looked up for the map's new centre.
		assertEquals("河南省郑州市金水区经三路北段88号", field.getText().toString());

		s.findViewById(R.id.save).performClick();
		Backend.idleUntil(() -> s.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Reading the backend's driverCenter record proves the save reached the server.
		assertEquals("河南省郑州市金水区经三路北段88号", Backend.call("driverCenter", "secretStrForDriver",
				MyApplication.userSecret).getJSONObject("driver").getString("driverAddress"));
		// Pausing and resuming the personal centre makes it fetch the driver data again and show
		// the new address.
		pc.pause().resume();
		Backend.idleUntil(() -> text(pc.get(), R.id.adress).equals("河南省郑州市金水区经三路北段88号"));
	}
}
