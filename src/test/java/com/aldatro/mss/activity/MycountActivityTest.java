/*
 * Checks that the wallet screen opened from the personal centre shows the balance the test server
 * reports. Server start-up, driver login and shutdown come from a PersonCenterTest instance, whose
 * setUp must run before PersonCenterTest.open is called.
 */
package com.aldatro.mss.activity;

import static com.aldatro.mss.activity.PersonCenterTest.text;
import static org.robolectric.Shadows.shadowOf;

import com.aldatro.mss.Backend;
import com.aldatro.mss.courier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MycountActivityTest {
	private final PersonCenterTest base = new PersonCenterTest();

	@Before
	public void setUp() throws Exception {
		base.setUp();
	}

	@After
	public void tearDown() {
		base.tearDown();
	}

	@Test
	public void walletShowsTheServersBalance() throws Exception {
		PersonCenter pc = PersonCenterTest.open().get();
		pc.findViewById(R.id.qianbao).performClick();
		// Builds the wallet screen from the very intent the wallet row fired, as Android would.
		MycountActivity m = Robolectric.buildActivity(MycountActivity.class,
				shadowOf(pc).getNextStartedActivity()).setup().get();
		Backend.idleUntil(() -> text(m, R.id.yu_e).equals("￥128.50"));
	}
}
