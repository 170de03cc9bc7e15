/*
 * Keeps process-wide state in static fields. On start it initialises the Baidu map SDK and loads
 * the stored secret and push flag from the mss_driver preferences.
 */
package com.aldatro.mss.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MyApplication extends Application {

	/**
	 * Setting the static context here makes it non-null before onCreate runs.
	 */
	public MyApplication() {
		context = this;
	}
	public static Context context;
	public static LatLng user_position=null;
	public static String userSecret = "";
	public static boolean isPush = true;
	// 定位上传间隔(分钟)
	public static int uploadTime = 1;
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		SharedPreferences pre = getSharedPreferences("mss_driver", MODE_PRIVATE);
		userSecret = pre.getString("secret", "");
		isPush = pre.getBoolean("isPush", true);
	}
}
