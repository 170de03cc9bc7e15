/*
 * Stand-in for the Baidu map SDK's MapView (a map renderer): an inflatable ViewGroup holding
 * three plain child views where the SDK has its map surface, logo and zoom buttons, and one
 * BaiduMap. It draws no map. Touches go to the BaiduMap: every event to its touch listener, a
 * drag moves the map centre (status change start, change, finish), and a tap on a marker goes to
 * its marker click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

	private final BaiduMap map;
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 3; i++) {
			addView(new View(context));
		}
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touched(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			float dy = event.getY() - lastY;
			if (dx != 0 || dy != 0) {
				if (!dragging) {
					dragging = true;
					map.dragStarted();
				}
				map.dragBy(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				map.dragFinished();
			} else {
				map.tapped(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}
}
