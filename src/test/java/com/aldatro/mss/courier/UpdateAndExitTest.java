/*
 * Robolectric tests of the main screen's version check and its back-key exit dialog. startMain can
 * make the local backend report a newer version, then waits until something is logged under the
 * SystemOperator tag, which the tests treat as the reply having arrived. The update tests follow
 * the dialog's positive button to CheckActivity, which downloads the package and opens it for
 * install, or else refuse with a toast when external storage is missing.
 */
package com.aldatro.mss.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.aldatro.mss.Backend;
import com.aldatro.mss.activity.CheckActivity;
import com.aldatro.mss.view.RoundProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndExitTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Starts the main screen and waits for its SystemOperator reply (a newer version shows the dialog). */
	private NewMainActivity startMain(boolean newer) throws Exception {
		if (newer) {
			// Update code 2 is what makes the backend report a version newer than the app's.
			Backend.server.setUpdateCode(2);
		}
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// The wait is on the log entry, not on a dialog, so the same wait also works when no
		// dialog is expected.
		Backend.idleUntil(() -> !ShadowLog.getLogsForTag("SystemOperator").isEmpty());
		return main;
	}

	@Test
	public void newerVersionIsDownloadedWithTheRingAndOpenedForInstall() throws Exception {
		// Storage is set as mounted so the download has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewMainActivity main = startMain(true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，请升级后继续使用", shadowOf(dialog).getMessage().toString());
		// The dialog cannot be cancelled, so the only way on is the update.
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's follow-up work is posted to the main looper, so it is run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent check = shadowOf(main).getNextStartedActivity();
		assertEquals(CheckActivity.class.getName(), check.getComponent().getClassName());

		CheckActivity screen = Robolectric.buildActivity(CheckActivity.class, check).setup().get();
		// The download finishes asynchronously; the test waits until the install intent has been
		// started.
		Backend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
		RoundProgressBar ring = (RoundProgressBar) screen.findViewById(R.id.roundProgressBar);
		// The ring's progress is counted in bytes, so after a 2048-byte download it would read
		// 2048.
		assertEquals(apk.length(), ring.getProgress());
	}

	@Test
	public void withoutStorageItAsksForAnSdCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		NewMainActivity main = startMain(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("SD卡不可用，请插入SD卡", ShadowToast.getTextOfLatestToast());
		// With no storage, only the toast appears and no download screen is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		startMain(false);
		// When the versions match, no alert dialog is created at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backShowsTheExitDialogWhichCancelsOrExits() throws Exception {
		NewMainActivity main = startMain(false);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A full key-down and key-up pair is sent to open the exit dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertFalse(main.isFinishing());

		exit.findViewById(R.id.cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second time, a key-down alone brings back the very same dialog object, so the screen
		// reuses one dialog instead of building a new one.
		assertSame(exit, ShadowDialog.getLatestDialog());
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.exit).performClick();
		// The exit button finishes the main screen, whereas cancel only hid the dialog.
		assertTrue(main.isFinishing());
	}
}
