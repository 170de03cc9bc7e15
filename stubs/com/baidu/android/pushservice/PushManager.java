/*
 * Stand-in for the Baidu push SDK's PushManager (a remote push service): there is no push server
 * here, so starting and stopping the push service only log the request.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork " + context.getPackageName() + " type " + loginType);
	}

	public static void stopWork(Context context) {
		Log.i("PushManager", "stopWork " + context.getPackageName());
	}
}
