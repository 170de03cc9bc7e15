/*
 * Exercises the personal centre against the test server: the profile and avatar loading, changing
 * the avatar by camera or album through crop and upload, the push switch, logging out, and the
 * rows that need a session. setUp starts the server and writes the login into the mss_driver
 * preferences. open starts the screen the way the main screen does and waits for the profile;
 * other suites reuse open and text. tearDown destroys the shared image loader before stopping the
 * server.
 */
package com.aldatro.mss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.NewMainActivity;
import com.aldatro.mss.courier.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

	/** Starts the server and logs the seed driver in as LoginActivity leaves it. */
	@Before
	public void setUp() throws Exception {
		Backend.start();
		MyApplication.userSecret = Backend.secret();
		// Mode 0 is private, and commit writes at once, so the application and the screens started
		// next read this session.
		RuntimeEnvironment.getApplication().getSharedPreferences("mss_driver", 0).edit()
				.putString("secret", MyApplication.userSecret).putString("phone", Backend.PHONE).commit();
	}

	@After
	public void tearDown() {
		// The ImageLoader singleton outlives each test, so it is destroyed here to let the next
		// application set it up again.
		ImageLoader.getInstance().destroy();
		Backend.stop();
	}

	/** Opens the personal centre as the main screen's bt2 does and waits for the profile. */
	public static ActivityController<PersonCenter> open() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// bt2 starts the personal centre for a result; that intent is taken and used to build the
		// real activity.
		main.findViewById(R.id.bt2).performClick();
		final ActivityController<PersonCenter> c = Robolectric.buildActivity(PersonCenter.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup();
		// A start for result is also recorded as a plain start; taking it here keeps later
		// getNextStartedActivity calls from returning it.
		shadowOf(main).getNextStartedActivity();
		// A non-empty name shows that the driverCenter reply has been applied.
		Backend.idleUntil(() -> text(c.get(), R.id.name).length() > 0);
		return c;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String headImg() throws Exception {
		return Backend.call("driverCenter", "secretStrForDriver", MyApplication.userSecret)
				.getJSONObject("driver").getString("headImgaddr");
	}

	private static boolean loaded(String url) {
		// A non-empty disk-cache file for the URL means the image loader has finished downloading
		// it.
		File f = ImageLoader.getInstance().getDiskCache().get(url);
		return f != null && f.length() > 0;
	}

	@Test
	public void profileShowsDriverCenterAndLoadsTheAvatar() throws Exception {
		PersonCenter pc = open().get();
		assertEquals("王建国", text(pc, R.id.name));
		assertEquals(Backend.PHONE, text(pc, R.id.phone));
		assertEquals("郑州市金水区经三路15号", text(pc, R.id.adress));
		String url = headImg();
		assertTrue(url.endsWith("/files/head_default.png"));
		// The server's default avatar URL must end up in the loader's disk cache.
		Backend.idleUntil(() -> loaded(url));
	}

	/** The media scanner Android asks to turn the camera's file:// output into a content URI. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Whatever the method or argument, the answer is the same content URI.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void avatarIsShotOrPickedCroppedRoundedUploadedAndShown() throws Exception {
		// With storage mounted, the camera intent carries an EXTRA_OUTPUT file to write into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the MediaStore authority so that the framework's media-scanner call
		// reaches MediaScanner.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		PersonCenter pc = open().get();
		pc.findViewById(R.id.menu_touxiang).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("从相册中获取", shadowOf(d).getItems()[0]);
		assertEquals("拍照获取", shadowOf(d).getItems()[1]);
		// Item 1 is the camera; item 0, used further down, is the album.
		shadowOf(d).clickOnItem(1);
		IntentForResult shot = shadowOf(pc).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		assertEquals(1, shot.requestCode);
		assertTrue(shot.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(pc).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(pc).getNextStartedActivityForResult()); // no photo, no crop
		pc.findViewById(R.id.menu_touxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shot = shadowOf(pc).getNextStartedActivityForResult();
		// A successful shot returns no data, so the screen crops the file it named as the camera
		// output.
		shadowOf(pc).receiveResult(shot.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(pc).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "mss_photo2.jpg")),
				crop.intent.getData());

		pc.findViewById(R.id.menu_touxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(pc).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// An album pick returns the chosen image's URI, which the crop intent then carries
		// unchanged.
		shadowOf(pc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(pc).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());

		String before = headImg();
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The crop app hands back the cropped bitmap in the data extra.
		shadowOf(pc).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView avatar = (ImageView) pc.findViewById(R.id.menu_touxiang);
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		// The avatar shows a new bitmap derived from the crop rather than the crop itself, keeping
		// its 250-pixel width.
		assertNotEquals(cropped, shown);
		assertEquals(250, shown.getWidth());
		// The upload finishes asynchronously, and its success toast marks the end.
		Backend.idleUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String after = headImg();
		// The upload gives the driver a new head image address, which must then load.
		assertNotEquals(before, after);
		Backend.idleUntil(() -> loaded(after));
	}

	@Test
	public void cameraWithoutStorageSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PersonCenter pc = open().get();
		pc.findViewById(R.id.menu_touxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult shot = shadowOf(pc).getNextStartedActivityForResult();
		// Without storage the camera gets no output file, so a successful shot is refused with a
		// toast and no crop starts.
		assertFalse(shot.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(pc).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals("未找到存储卡，无法存储照片！！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pc).getNextStartedActivityForResult());
	}

	@Test
	public void pushToggleIsStoredAndSurvivesARestart() throws Exception {
		PersonCenter pc = open().get();
		CheckBox push = (CheckBox) pc.findViewById(R.id.push_img);
		assertTrue(push.isChecked());
		// Logs are cleared so that the first PushManager entry is the one this click causes.
		ShadowLog.clear();
		push.performClick();
		assertFalse(pc.getSharedPreferences("mss_driver", 0).getBoolean("isPush", true));
		// The switch writes both the isPush preference and the application's static flag.
		assertFalse(MyApplication.isPush);
		assertEquals("关闭推送", ShadowToast.getTextOfLatestToast());
		assertEquals(pc.getResources().getDrawable(R.drawable.guan).getConstantState(),
				push.getBackground().getConstantState());
		assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.startsWith("stopWork"));

		// The static flag is set back to true before rerunning the application's onCreate, so the
		// unchecked box below shows the setting is read back from preferences.
		MyApplication.isPush = true;
		RuntimeEnvironment.getApplication().onCreate();
		pc = open().get();
		push = (CheckBox) pc.findViewById(R.id.push_img);
		assertFalse(push.isChecked());
		assertEquals(pc.getResources().getDrawable(R.drawable.guan).getConstantState(),
				push.getBackground().getConstantState());
		ShadowLog.clear();
		// Turning the switch on again sets the flag and starts the push service.
		push.performClick();
		assertTrue(MyApplication.isPush);
		assertEquals("开打推送", ShadowToast.getTextOfLatestToast());
		assertEquals(pc.getResources().getDrawable(R.drawable.kai).getConstantState(),
				push.getBackground().getConstantState());
		assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.startsWith("startWork"));
	}

	@Test
	public void exitClearsTheSessionOpensLoginAndGatesTheRows() throws Exception {
		PersonCenter pc = open().get();
		pc.findViewById(R.id.exit).performClick();
		// Logging out empties the stored secret and the displayed name.
		assertEquals("", MyApplication.userSecret);
		assertEquals("您已退出登录.请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(pc, R.id.name));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
		// Rerunning the application's onCreate must not bring the session back.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("", MyApplication.userSecret);

		for (int row : new int[] { R.id.name_layout, R.id.yingli, R.id.adress_layout, R.id.charge,
				R.id.qianbao, R.id.myorder }) {
			// Toasts are reset for each row so that each row's own refusal is the one checked; a
			// refused row starts no activity.
			ShadowToast.reset();
			pc.findViewById(row).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(pc).getNextStartedActivity());
		}
		// Without a session, the avatar sends the driver to the login screen instead of the photo
		// dialog.
		pc.findViewById(R.id.menu_touxiang).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
		pc.findViewById(R.id.exit).performClick();
		assertEquals("您没有登录,不需要退出.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOrdersOpensOrderAndBackCloses() throws Exception {
		PersonCenter pc = open().get();
		pc.findViewById(R.id.myorder).performClick();
		// My orders opens Order; back finishes the personal centre.
		assertEquals(Order.class.getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
		pc.findViewById(R.id.back).performClick();
		assertTrue(pc.isFinishing());
	}
}
