/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, kept as the drawable
 * resource or view it was made from and its size in pixels (0 when unknown).
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final int resourceId;
	final View view;
	final int width;
	final int height;

	BitmapDescriptor(int resourceId, View view, int width, int height) {
		this.resourceId = resourceId;
		this.view = view;
		this.width = width;
		this.height = height;
	}
}
