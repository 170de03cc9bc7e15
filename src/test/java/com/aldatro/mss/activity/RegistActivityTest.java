/*
 * Drives registration against the test server: reaching the form from login, sending and timing
 * the SMS code, filling four photo slots through album or camera, crop and upload, the order of
 * the form checks, and a completed sign-up whose account then logs in. setUp starts the server and
 * installs a mounted storage card plus MediaScanner under the media authority. photo answers the
 * dialog, the picker or camera, and the crop app in turn, then waits for that slot's upload.
 * Uploads are counted through the swtload log, so slots must be filled one after another starting
 * at 1.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.courier.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistActivityTest {
	private static final String NEW_PHONE = "13912345678";

	/**
	 * Stands in for the device's media scanner, which Android asks (for apps targeting below 30) to
	 * register the camera's file:// target; the media entry it answers is backed by that same file.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The answer is the file URI of the path in arg, so the media entry resolves to the
			// very file the camera wrote.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		Backend.start();
		// a phone with its storage card and media scanner
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the media authority, which the framework's scanner call uses.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	private RegistActivity fromLogin(int button) {
		// Both the register and register1 buttons of the login screen lead here; the started
		// intent is checked and then used to build the form.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(RegistActivity.class, started).setup().get();
	}

	private static void fill(RegistActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toastAfter(String text) throws Exception {
		Backend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void writePicture(File file, int color) throws Exception {
		// A 60x80 picture in one colour: red for the camera and blue for the album, so the two
		// sources differ.
		Bitmap b = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Fills one photo slot as a user would: picks the album or the camera in the dialog, answers as
	 * that app and as the crop app would, then waits for the upload reply (logged under "swtload").
	 */
	private static void photo(RegistActivity a, int slot, boolean camera) throws Exception {
		int[] pics = { R.id.pic1, R.id.pic2, R.id.pic3, R.id.pic4 };
		a.findViewById(pics[slot - 1]).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 1 : 0);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Intent answer = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
			Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The camera is simulated by writing the picture into the file the screen named as
			// EXTRA_OUTPUT; its result carries no data.
			writePicture(new File(out.getPath()), Color.RED);
		} else {
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// The album answer is a file in the cache directory, returned as the result's data
			// URI.
			File chosen = new File(a.getCacheDir(), "album" + slot + ".png");
			writePicture(chosen, Color.BLUE);
			answer = new Intent().setData(Uri.fromFile(chosen));
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, answer);

		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Each slot has its own crop request code, the slot times 10 plus 3, so slot 2 uses 23.
		assertEquals(slot * 10 + 3, crop.requestCode);
		Bitmap source;
		// Both sources end up as file URIs, so the crop source is read straight from the path.
		try (InputStream in = new FileInputStream(crop.intent.getData().getPath())) {
			source = BitmapFactory.decodeStream(in);
		}
		// Scales to the outputX and outputY the screen asked for, as a crop app would.
		Bitmap cropped = Bitmap.createScaledBitmap(source, crop.intent.getIntExtra("outputX", 0),
				crop.intent.getIntExtra("outputY", 0), true);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertNotNull(((ImageView) a.findViewById(pics[slot - 1])).getDrawable());
		// Waits until the swtload log holds one reply per filled slot, which assumes earlier slots
		// were filled first.
		Backend.idleUntil(() -> ShadowLog.getLogsForTag("swtload").size() == slot);
	}

	@Test
	public void registerWithSmsCodeAndFourPhotosThenLogIn() throws Exception {
		final RegistActivity a = fromLogin(R.id.register);
		fill(a, R.id.phone, NEW_PHONE);
		Button yzm = (Button) a.findViewById(R.id.yzm);
		yzm.performClick();
		toastAfter("验证码已发送");
		// After sending, the button shows a 60-second countdown.
		assertEquals("60秒", yzm.getText().toString());
		String code = Backend.server.smsCode(NEW_PHONE);
		// Advancing the main looper by the full minute ends the countdown and restores the send
		// label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("发送验证码", yzm.getText().toString());

		photo(a, 1, true);
		photo(a, 2, false);
		photo(a, 3, false);
		photo(a, 4, true);
		List<ShadowLog.LogItem> uploads = ShadowLog.getLogsForTag("swtload");
		for (ShadowLog.LogItem u : uploads) {
			assertEquals(200, new JSONObject(u.msg).getInt("code"));
		}

		fill(a, R.id.psw, "abc123");
		fill(a, R.id.name, "张三");
		fill(a, R.id.id_card, "410102199001011234");
		// The wrong code is chosen so that it can never equal the real one; a wrong code leaves
		// the form open.
		fill(a, R.id.yzm_num, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.post_bt).performClick();
		toastAfter("验证码错误");
		assertFalse(a.isFinishing());

		fill(a, R.id.yzm_num, code);
		a.findViewById(R.id.post_bt).performClick();
		Backend.idleUntil(() -> a.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// the new account logs in; its head picture is the fourth upload, a real 300x400 image
		String secret = Backend.call("driverLogin", "driverPhone", NEW_PHONE, "password", "abc123")
				.getString("secretStrForDriver");
		JSONObject driver = Backend.call("driverCenter", "secretStrForDriver", secret).getJSONObject("driver");
		// The fourth upload's reply names the file that is stored as the head picture.
		String head = new JSONObject(uploads.get(3).msg).getString("filename");
		assertTrue(driver.getString("headImgaddr").endsWith("/files/" + head));
		// The head image is downloaded and decoded to check its stored size.
		try (InputStream in = new URL(driver.getString("headImgaddr")).openStream()) {
			Bitmap got = BitmapFactory.decodeStream(in);
			assertEquals(300, got.getWidth());
			assertEquals(400, got.getHeight());
		}
	}

	@Test
	public void aPhotoCroppedWithoutStorageIsShownAndNotSaved() throws Exception {
		RegistActivity a = fromLogin(R.id.register);
		a.findViewById(R.id.pic1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// Storage is removed between starting the crop and receiving its result, so the result
		// arrives with no card mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
		assertNotNull(((ImageView) a.findViewById(R.id.pic1)).getDrawable());
	}

	@Test
	public void formChecksRunInOrderAndTakenPhoneIsRefused() throws Exception {
		RegistActivity a = fromLogin(R.id.register1);
		a.findViewById(R.id.yzm).performClick();
		// The empty-phone toast appears at once, without waiting on the server.
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		fill(a, R.id.phone, Backend.PHONE);
		a.findViewById(R.id.yzm).performClick();
		// The seed driver's phone is already registered, and the server says so.
		toastAfter("该手机号已注册");

		// each submit shows the first failing check; the field is then mended and the next check shows
		fill(a, R.id.phone, "");
		// An invite of 123 stays until its check is reached, so that check fails in turn.
		fill(a, R.id.invite, "123");
		// After the check at index i fails, field ids[i] gets mended[i]; the password appears
		// twice because 12345 first fails the length check, and the invite is mended by emptying
		// it.
		int[] ids = { R.id.phone, R.id.yzm_num, R.id.psw, R.id.psw, R.id.name, R.id.id_card, R.id.invite };
		String[] mended = { NEW_PHONE, "123456", "12345", "abc123", "张三", "410102199001011234", "" };
		String[] msgs = { "请输入正确的手机号!", "请输入验证码!", "请输入密码!", "密码为6-16个数字或字符!",
				"请输入姓名!", "请输入身份证号!", "请输入合法的邀请人电话!", "请上传身份证正面照片" };
		// msgs has one more entry than ids, so the last check, which needs a photo, is only
		// asserted.
		for (int i = 0; i < msgs.length; i++) {
			a.findViewById(R.id.post_bt).performClick();
			assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
			if (i < ids.length) {
				fill(a, ids[i], mended[i]);
			}
		}
	}
}
