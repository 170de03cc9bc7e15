/*
 * Robolectric test that the main screen starts LocationServer, and that the service uploads a fix
 * when it starts and again after MyApplication.uploadTime minutes. It also checks that destroying
 * the main screen stops the service, and that destroying the service ends the uploads. Uploads are
 * counted through the backend's locus list for the test phone.
 */
package com.aldatro.mss.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.NewMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServerTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void mainScreenRunsItAndItUploadsAFixEveryUploadTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MyApplication.userSecret = Backend.secret();
		ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
		// Robolectric records the service start without running it, so the test builds and starts
		// the service itself from the recorded intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationServer.class.getName(), started.getComponent().getClassName());

		ServiceController<LocationServer> service = Robolectric.buildService(LocationServer.class, started).create()
				.startCommand(0, 1);
		// The first fix is uploaded right after the service starts.
		Backend.idleUntil(() -> Backend.server.locus(Backend.PHONE).size() == 1);
		// Advancing the main looper clock by one upload interval triggers the next upload, and the
		// test then waits for it to reach the backend.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(MyApplication.uploadTime));
		Backend.idleUntil(() -> Backend.server.locus(Backend.PHONE).size() == 2);
		List<double[]> locus = Backend.server.locus(Backend.PHONE);
		// The second upload carries the default fix of 34.7568711, 113.663221.
		assertEquals(34.7568711, locus.get(1)[0], 1e-7);
		assertEquals(113.663221, locus.get(1)[1], 1e-7);

		main.destroy();
		// Destroying the main screen must stop the same service intent it started.
		assertEquals(started, shadowOf(app).getNextStoppedService());
		// once the service ends, its fixes and uploads end with it
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(MyApplication.uploadTime));
		// The pause gives any late background upload time to arrive, so a stray third upload would
		// be counted before the check.
		Thread.sleep(300);
		assertEquals(2, Backend.server.locus(Backend.PHONE).size());
	}
}
