package com.aldatro.mss;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldatro.mss.util.Utils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubserver.CourierServer;

/** Test helper: starts the backend replacement on a free port, points Utils at it, waits for replies. */
public final class Backend {
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";
	public static CourierServer server;

	public static CourierServer start() {
		server = CourierServer.start(0);
		String base = "http://127.0.0.1:" + server.getPort();
		Utils.BASE_URL = base + "/api";
		Utils.UPLOAD_PIC = base + "/upload";
		Utils.URL_USER_USER = base + "/share/user";
		Utils.URL_USER_COURIER = base + "/share/courier";
		return server;
	}

	/** The seed data, for a test to change and hand to start(seed). */
	public static JSONObject seed() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8"));
	}

	/** Restarts the server on the given seed data. */
	public static CourierServer start(JSONObject seed) throws Exception {
		Path file = Files.createTempFile("seed", ".json");
		Files.write(file, seed.toString().getBytes("UTF-8"));
		stop();
		System.setProperty("mss.seed", file.toString());
		try {
			return start();
		} finally {
			System.clearProperty("mss.seed");
			Files.delete(file);
		}
	}

	public static void stop() {
		if (server != null) server.stop();
		server = null;
	}

	/** POSTs one request the way the app builds it and returns its "result". */
	public static JSONObject call(String method, String... keyValues) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Utils.BASE_URL).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(Utils.getJson(method, keyValues).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("result");
		}
	}

	/** Logs the seed driver in through the server and returns the secret. */
	public static String secret() throws Exception {
		return call("driverLogin", "driverPhone", PHONE, "password", PASSWORD).getString("secretStrForDriver");
	}

	/** Runs the main looper until the condition holds (replies arrive on worker threads). */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting on the main looper");
	}
}
