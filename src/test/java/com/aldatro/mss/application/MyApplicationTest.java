/*
 * Simulates a restart: the driver session is written to the mss_driver preferences, the static
 * session fields are cleared, and MyApplication.onCreate must restore the secret and the push flag
 * from storage. The main screen built afterwards must not start push, and each of its three gate
 * buttons must open its own screen.
 */
package com.aldatro.mss.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.aldatro.mss.Backend;
import com.aldatro.mss.activity.Order;
import com.aldatro.mss.activity.PersonCenter;
import com.aldatro.mss.activity.RollInOutActivity;
import com.aldatro.mss.courier.NewMainActivity;
import com.aldatro.mss.courier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void storedSecretKeepsTheDriverLoggedInAfterARestart() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		String secret = Backend.secret();
		// commit writes synchronously, so onCreate below reads these values.
		app.getSharedPreferences("mss_driver", 0).edit().putString("secret", secret)
				.putString("phone", Backend.PHONE).putBoolean("isPush", false).commit();
		// a new process: the in-memory session is gone, then the application starts again
		MyApplication.userSecret = "";
		MyApplication.isPush = true;
		app.onCreate();
		assertEquals(secret, MyApplication.userSecret);
		assertFalse(MyApplication.isPush);

		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// push was turned off in the personal centre: the main screen leaves it off
		assertTrue(ShadowLog.getLogsForTag("PushManager").isEmpty());
		// gates and opened are matched by index, so both arrays must keep the same order and
		// length.
		int[] gates = { R.id.bt1, R.id.bt_in_out, R.id.bt2 };
		Class<?>[] opened = { Order.class, RollInOutActivity.class, PersonCenter.class };
		for (int i = 0; i < gates.length; i++) {
			main.findViewById(gates[i]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only the screen its
			// own click started.
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
