/*
 * Holds one map marker: an order count and a position whose lat and lng are strings, so they need
 * parsing before use as coordinates.
 */
package com.aldatro.mss.bean;

/**
 * 地图上的一个订单标记.
 */
public class MarkInfo {
	// 该位置的订单数
	private int count;
	private String lat;
	private String lng;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
}
