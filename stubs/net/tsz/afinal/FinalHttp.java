/*
 * Replacement for afinal's FinalHttp (net.tsz.afinal), with only what the app calls: post() sends
 * the AjaxParams files as a multipart/form-data request with HttpURLConnection on a worker thread
 * and reports back on the main looper: onSuccess with the reply text (UTF-8) for a status below
 * 300, onFailure(error, status or 0, message) otherwise.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

public class FinalHttp {

	private static final int TIMEOUT = 30000;

	public void post(final String url, final AjaxParams params,
			final AjaxCallBack<? extends Object> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String body = null;
				Throwable error = null;
				try {
					String boundary = "----afinal" + UUID.randomUUID().toString().replace("-", "");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// Every request is sent as multipart/form-data, even with no files, when only
					// the closing boundary is written. afinal's own AjaxParams sends a URL-encoded
					// form when no file is attached.
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					if (params != null) {
						for (Map.Entry<String, File> part : params.getFiles().entrySet()) {
							writePart(out, boundary, part.getKey(), part.getValue());
						}
					}
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : readText(in);
					conn.disconnect();
					if (code >= 300) {
						error = new IOException("HTTP " + code);
					}
				} catch (IOException e) {
					error = e;
				}
				final int status = code;
				final Throwable failure = error;
				final String text = body;
				main.post(new Runnable() {
					@Override
					@SuppressWarnings("unchecked")
					public void run() {
						AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
						if (failure == null) {
							cb.onSuccess(text);
						} else {
							cb.onFailure(failure, status,
									text != null && text.length() > 0 ? text : failure.toString());
						}
					}
				});
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	private static void writePart(OutputStream out, String boundary, String name, File file)
			throws IOException {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			type = "application/octet-stream";
		}
		String head = "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ file.getName() + "\"\r\n"
				+ "Content-Type: " + type + "\r\n\r\n";
		out.write(head.getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		in.transferTo(out);
		in.close();
		out.write("\r\n".getBytes("UTF-8"));
	}

	private static String readText(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
