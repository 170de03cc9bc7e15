/*
 * Checks the two referral QR codes on the main screen by decoding their bitmaps with ZXing and
 * comparing the text with the link expected for the stored phone, then follows the help button to
 * TuijianHelp and fetches the same page path from the local backend. setUp stores the secret and
 * phone in the mss_driver preferences because the codes are built from the stored phone; qr and
 * link are also used by ShareActivityTest.
 */
package com.aldatro.mss.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.aldatro.mss.Backend;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.util.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

/** Main screen referral QR codes (the QR round trip) and the help page they link to. */
@RunWith(RobolectricTestRunner.class)
public class ReferralQrTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
		MyApplication.userSecret = Backend.secret();
		// commit writes at once, before any activity reads the phone.
		RuntimeEnvironment.getApplication().getSharedPreferences("mss_driver", 0).edit()
				.putString("secret", MyApplication.userSecret).putString("phone", Backend.PHONE).commit();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** The text a QR code ImageView shows, read back with ZXing. */
	static String qr(ImageView iv) throws Exception {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		// Copies the pixels row by row as packed ARGB ints, the layout RGBLuminanceSource takes
		// for a w by h image.
		b.getPixels(px, 0, w, 0, 0, w, h);
		// the image is a pure generated code: without this hint zxing's finder misses about 1 in 100 links
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** The referral link the app builds for the stored phone. */
	static String link(String base) {
		// For example a base of B gives B?extension_person_phone= followed by Backend.PHONE and
		// then &extension_person_type=2.
		return base + "?extension_person_phone=" + Backend.PHONE + "&extension_person_type=2";
	}

	@Test
	public void mainScreenCodesCarryTheStoredPhoneAndHelpLinkOpensTheHelpPage() throws Exception {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		assertEquals(link(Utils.URL_USER_USER), qr((ImageView) main.findViewById(R.id.erweima_user)));
		assertEquals(link(Utils.URL_USER_COURIER), qr((ImageView) main.findViewById(R.id.erweima_courier)));

		// Drops anything the main screen started during setup, so the next intent is the one from
		// the help button.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.fanhuongbao).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(TuijianHelp.class.getName(), started.getComponent().getClassName());

		TuijianHelp help = Robolectric.buildActivity(TuijianHelp.class, started).setup().get();
		String page = shadowOf((WebView) help.findViewById(R.id.wb)).getLastLoadedUrl();
		assertEquals(Utils.SERVER + "/about/?147.html", page);
		// the same path on the running server replacement answers with the referral rules
		URL served = new URL("http://127.0.0.1:" + Backend.server.getPort() + page.substring(Utils.SERVER.length()));
		try (InputStream in = served.openStream()) {
			String html = new String(in.readAllBytes(), "UTF-8");
			// The page must carry the same extensionMsg the backend returns for this driver; the
			// html itself is the failure message.
			assertTrue(html, html.contains(Backend.call("getCustomRewardByDriver", "secretStrForDriver",
					MyApplication.userSecret).getString("extensionMsg")));
		}
		help.findViewById(R.id.helpback).performClick();
		// The back button closes the help screen.
		assertTrue(help.isFinishing());
	}
}
