/*
 * Robolectric test that YuyinUtil speaks text through Android's TextToSpeech, and that destroy()
 * both stops and shuts down that engine. Both are checked through Robolectric's shadow of the
 * latest TextToSpeech instance.
 */
package com.aldatro.mss.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import com.aldatro.mss.Backend;

@RunWith(RobolectricTestRunner.class)
public class YuyinUtilTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void playSpeaksTheTextAndDestroyStops() {
		YuyinUtil yuyin = new YuyinUtil(RuntimeEnvironment.getApplication());
		yuyin.play("您有新的订单");
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("您有新的订单", tts.getLastSpokenText());

		yuyin.destroy();
		// destroy() must both stop any speech and release the engine; either one alone fails the
		// test.
		assertTrue(tts.isStopped());
		assertTrue(tts.isShutdown());
	}
}
