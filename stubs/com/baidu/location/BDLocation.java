/*
 * Stand-in for the Baidu location SDK's BDLocation (a device's position fix): the position comes
 * from the system property mss.location ("lat,lng", default 34.7568711,113.663221), reported as a
 * GPS fix (type 61) with a 10 m radius; the address is that of the nearest place in the search
 * stand-in's place list.
 */
package com.baidu.location;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

public class BDLocation {

	private static final int TYPE_GPS = 61;

	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	static BDLocation current() {
		String[] ll = System.getProperty("mss.location", "34.7568711,113.663221").split(",");
		return new BDLocation(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return 10f;
	}

	public int getLocType() {
		return TYPE_GPS;
	}

	public String getAddrStr() {
		PoiInfo place = PlaceList.nearest(latitude, longitude);
		return place == null ? null : place.address;
	}
}
