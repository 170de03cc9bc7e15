/*
 * Stand-in for the Baidu map SDK's Projection (a map renderer's screen mapping): converts between
 * screen points and positions around the map centre, on a flat scale of the current zoom.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus s = map.status();
		double d = map.degreesPerPixel();
		return new LatLng(s.target.latitude - (point.y - s.targetScreen.y) * d,
				s.target.longitude + (point.x - s.targetScreen.x) * d);
	}

	Point toScreenLocation(LatLng position) {
		MapStatus s = map.status();
		double d = map.degreesPerPixel();
		return new Point((int) Math.round(s.targetScreen.x + (position.longitude - s.target.longitude) / d),
				(int) Math.round(s.targetScreen.y - (position.latitude - s.target.latitude) / d));
	}
}
