/*
 * Checks that the test runtime uses MyApplication and that the main screen first shows a
 * FindOrderFragment in its content container.
 */
package com.aldatro.mss.courier;

import static org.junit.Assert.assertTrue;

import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.fragment.FindOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

	@Test
	public void launcherStartsWithTheMapFragment() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// findFragmentById looks up whatever fragment setup attached to the R.id.content
		// container.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FindOrderFragment);
	}
}
