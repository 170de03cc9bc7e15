/*
 * Tests name editing, reusing PersonCenterTest's setup and its open() and text() helpers. The
 * personal centre's name row starts ModInfoActivity with the current name. A blank name is refused
 * on the screen, a new name is saved on the server, and PersonCenter shows it after resuming.
 */
package com.aldatro.mss.activity;

import static com.aldatro.mss.activity.PersonCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModInfoActivityTest {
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
	public void nameIsRefusedEmptyThenSavedAndShownOnReturn() throws Exception {
		ActivityController<PersonCenter> pc = PersonCenterTest.open();
		pc.get().findViewById(R.id.name_layout).performClick();
		ModInfoActivity mod = Robolectric.buildActivity(ModInfoActivity.class,
				shadowOf(pc.get()).getNextStartedActivity()).setup().get();
		assertEquals("修改名字", text(mod, R.id.title));
		EditText edit = (EditText) mod.findViewById(R.id.edit);
		assertEquals("王建国", edit.getText().toString());

		// Two spaces count as empty.
		edit.setText("  ");
		mod.findViewById(R.id.finish).performClick();
		assertEquals("内容不得为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(mod.isFinishing());

		edit.setText("李卫东");
		mod.findViewById(R.id.finish).performClick();
		Backend.idleUntil(() -> mod.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李卫东", Backend.call("driverCenter", "secretStrForDriver", MyApplication.userSecret)
				.getJSONObject("driver").getString("driverName"));
		// Pausing and resuming makes PersonCenter load again, and the test waits for the new name
		// to show.
		pc.pause().resume();
		Backend.idleUntil(() -> text(pc.get(), R.id.name).equals("李卫东"));
	}
}
