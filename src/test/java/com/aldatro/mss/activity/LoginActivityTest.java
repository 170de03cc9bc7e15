/*
 * Tests the login screen, reached from the main screen's personal-centre gate while logged out. A
 * successful login finishes the screen, shows a toast, stores the secret and phone in the
 * mss_driver preferences, and leaves a secret that the server accepts. A phone or password refused
 * locally shows a toast before any request. A wrong password leaves the screen open with nothing
 * stored.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.NewMainActivity;
import com.aldatro.mss.courier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Opens Login from the main screen's personal-centre gate while logged out. */
	private LoginActivity fromMainGate() {
		// setUp does not log in, so tapping bt2 starts Login instead of the personal centre.
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.bt2).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
	}

	private static void type(LoginActivity login, String phone, String psw) {
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.psw)).setText(psw);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void logInFromTheMainScreenGate() throws Exception {
		final LoginActivity login = fromMainGate();
		// sent trimmed, as registration and password reset store it
		type(login, Backend.PHONE, " " + Backend.PASSWORD + " ");
		// The reply comes on a worker thread, so the test waits for the screen to finish.
		Backend.idleUntil(() -> login.isFinishing());

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences pre = login.getSharedPreferences("mss_driver", 0);
		assertEquals(MyApplication.userSecret, pre.getString("secret", ""));
		assertEquals(Backend.PHONE, pre.getString("phone", ""));
		// the kept secret is the one the server now accepts
		assertEquals(200, Backend.call("driverCenter", "secretStrForDriver", MyApplication.userSecret).getInt("code"));
	}

	@Test
	public void refusedLoginsStayOnTheScreen() throws Exception {
		final LoginActivity login = fromMainGate();
		// Ten digits are refused locally.
		type(login, "1380013800", Backend.PASSWORD);
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		// A password that is one space is empty once trimmed.
		type(login, Backend.PHONE, " ");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

		type(login, Backend.PHONE, "wrong1");
		Backend.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused login leaves the in-memory secret empty.
		assertEquals("", MyApplication.userSecret);
		assertTrue(login.getSharedPreferences("mss_driver", 0).getString("secret", "").isEmpty());
	}
}
