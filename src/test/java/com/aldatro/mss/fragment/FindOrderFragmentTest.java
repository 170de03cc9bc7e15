/*
 * Robolectric tests of the order map on the main screen. The first location fix centres the map,
 * and when a secret is set it loads one marker per point, labelled with that point's order count;
 * tapping a marker opens DiologActivity. The helpers read the map through its Projection, tap at a
 * computed screen position, and pull marker labels from private fields of the map's overlays by
 * reflection, so they depend on those field names. Each test starts the backend and clears
 * MyApplication.user_position, whose becoming non-null signals the first fix.
 */
package com.aldatro.mss.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.activity.DiologActivity;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.NewMainActivity;
import com.aldatro.mss.courier.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindOrderFragmentTest {
	// the location stand-in's default fix
	static final double FIX_LAT = 34.7568711, FIX_LNG = 113.663221;

	@Before
	public void setUp() {
		Backend.start();
		// The static position would survive from an earlier test, and a wait for it to become
		// non-null would then pass at once.
		MyApplication.user_position = null;
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void firstFixCentresTheMapAndLoadsOneCountedMarkerPerPoint() throws Exception {
		MyApplication.userSecret = Backend.secret();
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		final MapView map = map(main);
		// The test waits for all three markers before checking the position, centre and order.
		Backend.idleUntil(() -> counts(map).size() == 3);
		assertEquals(FIX_LAT, MyApplication.user_position.latitude, 1e-9);
		assertEquals(FIX_LNG, MyApplication.user_position.longitude, 1e-9);
		assertCentredOnFix(map);
		// seed pool points, nearest first: 3, 2 and 1 orders
		assertEquals(Arrays.asList("3", "2", "1"), counts(map));
		// This taps the point with two orders. The extras carry that count and the coordinates as
		// strings with six decimals, trailing zero kept ("34.752940").
		Intent open = tap(main, map, 34.752940, 113.658870);
		assertEquals(DiologActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("goodsCount", 0));
		assertEquals("34.752940", open.getStringExtra("orderLat"));
		assertEquals("113.658870", open.getStringExtra("orderLng"));
	}

	@Test
	public void loggedOutTheMapCentresWithoutMarkers() throws Exception {
		ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).setup();
		NewMainActivity main = c.get();
		Backend.idleUntil(() -> MyApplication.user_position != null);
		assertCentredOnFix(map(main));
		assertTrue(counts(map(main)).isEmpty());
		// closed before the first zoom step is due: the step is dropped with the map
		c.pause().stop().destroy();
		// Idling a second after destroy runs anything still queued, so a step touching the
		// destroyed map would fail this test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void returnReloadsMyLocationRecentresAndBt0ShowsTheMapAgain() throws Exception {
		String secret = Backend.secret();
		MyApplication.userSecret = secret;
		ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).setup();
		NewMainActivity main = c.get();
		final MapView map = map(main);
		Backend.idleUntil(() -> counts(map).size() == 3);
		// the only order at the farthest point is taken elsewhere meanwhile
		Backend.call("connectorGoodsForSong", "secretStrForDriver", secret, "orderCode", "MSS2025060700006");
		// A stop-restart-resume cycle makes the fragment reload, and the wait ends when only the
		// two remaining points are shown.
		c.pause().stop().restart().start().resume();
		Backend.idleUntil(() -> counts(map).equals(Arrays.asList("3", "2")));

		touch(map, MotionEvent.ACTION_DOWN, 100, 100);
		// Dragging 60 px right and 40 px down pans the map, so the centre's longitude must move by
		// more than 1e-3.
		touch(map, MotionEvent.ACTION_MOVE, 160, 140);
		touch(map, MotionEvent.ACTION_UP, 160, 140);
		assertTrue(Math.abs(centre(map).longitude - FIX_LNG) > 1e-3);
		// The my-location button recentres on the fix after the pan.
		main.findViewById(R.id.iv_my_location).performClick();
		assertCentredOnFix(map);

		FindOrderFragment before = fragment(main);
		main.findViewById(R.id.bt0).performClick();
		// bt0 installs a new fragment with a new MapView, so the test waits for the replacement
		// fragment, its view and its two markers before checking the centre.
		Backend.idleUntil(() -> fragment(main) != before && fragment(main).getView() != null
				&& counts(map(main)).size() == 2);
		assertNotSame(map, map(main));
		assertCentredOnFix(map(main));
	}

	static FindOrderFragment fragment(NewMainActivity main) {
		return (FindOrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	public static MapView map(NewMainActivity main) {
		return (MapView) fragment(main).getView().findViewById(R.id.bmapView);
	}

	static LatLng centre(MapView map) {
		// The centre is the map position under the middle pixel of the view.
		return map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth() / 2, map.getHeight() / 2));
	}

	static void assertCentredOnFix(MapView map) {
		assertEquals(FIX_LAT, centre(map).latitude, 1e-6);
		assertEquals(FIX_LNG, centre(map).longitude, 1e-6);
	}

	/** Taps the map just above the point (lat, lng), where a marker's icon sits; returns the screen the tap started. */
	public static Intent tap(NewMainActivity main, MapView map, double lat, double lng) {
		Projection p = map.getMap().getProjection();
		int cx = map.getWidth() / 2, cy = map.getHeight() / 2;
		LatLng c = p.fromScreenLocation(new Point(cx, cy));
		// Degrees per pixel are measured over 1000 px to limit rounding; if 1000 px span 0.01°,
		// perPixel is 1e-5 and a point 0.0043° east lies 430 px right of centre. The same scale is
		// then used for latitude.
		double perPixel = (p.fromScreenLocation(new Point(cx + 1000, cy)).longitude - c.longitude) / 1000;
		float x = (float) (cx + (lng - c.longitude) / perPixel);
		// Screen y grows downward, so higher latitudes get smaller y. The extra -2 puts the tap
		// just above the point, where the icon is drawn.
		float y = (float) (cy - (lat - c.latitude) / perPixel) - 2;
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_UP, x, y);
		return shadowOf(main).getNextStartedActivity();
	}

	static void touch(View v, int action, float x, float y) {
		// The event uses down time, event time and meta state 0, and it is recycled after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The counts the markers on the map show (the stand-in draws nothing, it keeps each icon's view). */
	public static List<String> counts(MapView map) throws Exception {
		List<String> shown = new ArrayList<String>();
		// Each overlay's "icon" field holds a "view" field, and the count is the text of that
		// view's R.id.baidu TextView.
		for (Object marker : (List<?>) field(map.getMap(), "overlays")) {
			View icon = (View) field(field(marker, "icon"), "view");
			shown.add(((TextView) icon.findViewById(R.id.baidu)).getText().toString());
		}
		return shown;
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses, so each
		// field must be declared on that exact class.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
