/*
 * Drives the password-reset screen, opened through Login's forget link, against a local backend
 * started per test. The first test asks for an SMS code and reads it from the server. It submits a
 * wrong code and then the right one, confirms that the new password logs in and the old one does
 * not, and runs the 60-second countdown to its end. The second test trips each form check in turn,
 * then sends a phone number the server does not know.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.aldatro.mss.Backend;
import com.aldatro.mss.courier.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Opens the screen from Login's "forget" link. */
	private FindPasswordActivity fromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget).performClick();
		// The screen is built from the Intent that Login actually started, so it gets the same
		// extras.
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPasswordActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FindPasswordActivity.class, started).setup().get();
	}

	private static void fill(FindPasswordActivity a, String phone, String code, String psw, String sure) {
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.yzm_num)).setText(code);
		((EditText) a.findViewById(R.id.psw)).setText(psw);
		((EditText) a.findViewById(R.id.surepsw)).setText(sure);
	}

	private static void toastAfter(String text) throws Exception {
		Backend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetPasswordBySmsCodeThenLogInWithIt() throws Exception {
		final FindPasswordActivity a = fromLogin();
		fill(a, Backend.PHONE, "", "", "");
		Button yzm = (Button) a.findViewById(R.id.yzm);
		yzm.performClick();
		toastAfter("验证码已发送");
		// Once the code is sent, the button shows the countdown and cannot be tapped.
		assertEquals("60秒", yzm.getText().toString());
		assertFalse(yzm.isClickable());
		// The real code is read from the server's record rather than guessed.
		String code = Backend.server.smsCode(Backend.PHONE);

		// A wrong code that cannot equal the real one: "111111" if the real code is "000000",
		// otherwise "000000".
		fill(a, Backend.PHONE, code.equals("000000") ? "111111" : "000000", "654321", "654321");
		a.findViewById(R.id.modpsw).performClick();
		toastAfter("验证码错误");
		assertFalse(a.isFinishing());

		fill(a, Backend.PHONE, code, "654321", "654321");
		a.findViewById(R.id.modpsw).performClick();
		Backend.idleUntil(() -> a.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Code 200 for the new password and 300 for the old one show that the reset replaced it.
		assertEquals(200, Backend.call("driverLogin", "driverPhone", Backend.PHONE, "password", "654321").getInt("code"));
		assertEquals(300, Backend.call("driverLogin", "driverPhone", Backend.PHONE, "password", Backend.PASSWORD).getInt("code"));

		// Advancing the main looper's clock by 60 seconds ends the countdown, and the button's
		// label comes back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("发送验证码", yzm.getText().toString());
	}

	@Test
	public void formChecksAndUnknownPhone() throws Exception {
		FindPasswordActivity a = fromLogin();
		// Both send and submit check the phone first, so this number gets the same toast from both
		// buttons.
		fill(a, "12345678901", "", "", "");
		a.findViewById(R.id.yzm).performClick();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.modpsw).performClick();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());

		// Each fill leaves exactly one field wrong, so each toast names one check. These checks
		// run before any request, so the toasts are read without idling.
		fill(a, Backend.PHONE, "", "654321", "654321");
		a.findViewById(R.id.modpsw).performClick();
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		fill(a, Backend.PHONE, "123456", "", "");
		a.findViewById(R.id.modpsw).performClick();
		assertEquals("请输入您要设定的新密码!", ShadowToast.getTextOfLatestToast());
		fill(a, Backend.PHONE, "123456", "654321", "654322");
		a.findViewById(R.id.modpsw).performClick();
		assertEquals("两次输入密码不一样！", ShadowToast.getTextOfLatestToast());
		// Five characters is one short of the six-character minimum.
		fill(a, Backend.PHONE, "123456", "65432", "65432");
		a.findViewById(R.id.modpsw).performClick();
		assertEquals("密码为6-16个数字或字符!", ShadowToast.getTextOfLatestToast());

		// a number nobody registered: the server's refusal is shown
		fill(a, "13911112222", "", "", "");
		// This refusal comes from the server, so the test waits for the toast.
		a.findViewById(R.id.yzm).performClick();
		toastAfter("该手机号未注册");
	}
}
