package com.aldatro.mss.util;

import android.os.Environment;

public class SdCardUtil {

	/**
	 * True only when external storage is MEDIA_MOUNTED; read-only or removed storage counts as
	 * absent.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
