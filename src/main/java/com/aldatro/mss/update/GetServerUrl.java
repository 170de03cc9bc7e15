/*
 * Returns the picture upload address taken from Utils.UPLOAD_PIC when the class is loaded.
 */
package com.aldatro.mss.update;

import com.aldatro.mss.util.Utils;

public class GetServerUrl {
	static String url = Utils.UPLOAD_PIC;

	public static String getUrl() {
		return url;
	}

}
