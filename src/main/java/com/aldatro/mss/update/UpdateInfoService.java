package com.aldatro.mss.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.aldatro.mss.view.RoundProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK to external storage and opens it for install.
 */
public class UpdateInfoService {

	private Context context;
	private File file;

	public UpdateInfoService(Context context) {
		this.context = context;
		file = new File(Environment.getExternalStorageDirectory(), "mss_courier.apk");
	}

	/**
	 * Downloads url on a worker thread, moving the bar as bytes arrive, and sends message 0 to
	 * handler once the whole file is written. A failed download sends nothing.
	 */
	public void downLoadFile(final String url, final RoundProgressBar bar, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("GET");
					InputStream is = conn.getInputStream();
					int length = conn.getContentLength();
					if (length > 0) {
						bar.setMax(length);
					}
					OutputStream os = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int total = 0;
					int len;
					try {
						while ((len = is.read(buf)) != -1) {
							os.write(buf, 0, len);
							total += len;
							// Without a length the ring has nothing to measure against.
							if (length > 0) {
								bar.setProgress(total);
							}
						}
					} finally {
						os.close();
						is.close();
					}
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					Log.e("update", "下载失败: " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * Opens the downloaded APK in the package installer.
	 */
	public void isNeedUpdate() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
