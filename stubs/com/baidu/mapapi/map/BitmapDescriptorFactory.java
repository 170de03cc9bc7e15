/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes marker icons from a drawable
 * resource or from a view (measured to get the icon size).
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null, 0, 0);
	}

	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		return new BitmapDescriptor(0, view, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
