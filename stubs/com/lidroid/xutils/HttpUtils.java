/*
 * Replacement for xUtils 2's HttpUtils (com.lidroid.xutils), with only what the app calls:
 * send() makes a real HTTP request with HttpURLConnection on a worker thread, writing the
 * RequestParams body entity, and reports back on the main looper: onSuccess with the reply text
 * (UTF-8) for a status below 300, onFailure otherwise or when the request fails.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

public class HttpUtils {

	private static final int TIMEOUT = 15000;

	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				HttpException error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					HttpEntity entity = params == null ? null : params.getBodyEntity();
					if (entity != null && method != HttpRequest.HttpMethod.GET) {
						conn.setDoOutput(true);
						if (entity.getContentType() != null) {
							conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
						}
						OutputStream out = conn.getOutputStream();
						entity.writeTo(out);
						out.close();
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : readText(in);
					conn.disconnect();
					if (code >= 300) {
						error = new HttpException(body.length() > 0 ? body : "HTTP " + code);
					}
				} catch (IOException e) {
					error = new HttpException(e.toString());
					body = null;
				}
				final HttpException failure = error;
				final String text = body;
				main.post(new Runnable() {
					@Override
					@SuppressWarnings("unchecked")
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<T>((T) text));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	private static String readText(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
