/*
 * Robolectric test of the top-up screen reached from PersonCenter. It reuses PersonCenterTest's
 * setup and teardown through a held instance. It checks that an empty amount is refused with a
 * toast and that an unfinished WeChat payment leaves the balance unchanged.
 */
package com.aldatro.mss.courier.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.aldatro.mss.Backend;
import com.aldatro.mss.activity.PersonCenter;
import com.aldatro.mss.activity.PersonCenterTest;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
	/**
	 * PersonCenterTest is held as a field rather than extended, and its setup and teardown are
	 * called explicitly.
	 */
	private final PersonCenterTest base = new PersonCenterTest();

	@Before
	public void setUp() throws Exception {
		base.setUp();
	}

	@After
	public void tearDown() {
		base.tearDown();
	}

	/**
	 * The balance is read straight from the backend's driverCenter reply, so the comparison does
	 * not depend on what the screen displays.
	 */
	private static String balance() throws Exception {
		return Backend.call("driverCenter", "secretStrForDriver", MyApplication.userSecret)
				.getJSONObject("driver").getString("balance");
	}

	@Test
	public void emptyAmountIsRefusedAndWeChatAnswersUnpaid() throws Exception {
		PersonCenter pc = PersonCenterTest.open().get();
		pc.findViewById(R.id.charge).performClick();
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class,
				shadowOf(pc).getNextStartedActivity()).setup().get();
		charge.findViewById(R.id.gsuan).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// Refusing the empty amount must not start any screen.
		assertNull(shadowOf(charge).getNextStartedActivity());

		String before = balance();
		((EditText) charge.findViewById(R.id.chong)).setText("50");
		charge.findViewById(R.id.gsuan).performClick();
		Intent answer = shadowOf(charge).getNextStartedActivity();
		assertEquals("com.aldatro.mss.courier.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
		// The answer intent names WXPayEntryActivity but is replayed into ChargeActivity, so that
		// screen's handling of the payment answer is what shows the toast.
		Robolectric.buildActivity(ChargeActivity.class, answer).setup();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// The balance string must be exactly as it was before the attempt.
		assertEquals(before, balance());
	}
}
