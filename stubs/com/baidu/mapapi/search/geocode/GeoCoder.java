/*
 * Stand-in for the Baidu search SDK's GeoCoder (a remote geocoding service), answering from the
 * stand-in's place list: geocode finds the place whose name or address matches the address (an
 * exact name first), reverseGeoCode gives the address of the nearest place. The answer goes, on
 * the main looper, to the listener set at that time; after destroy() nothing is delivered.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		List<PoiInfo> found = PlaceList.search(option.address, option.city);
		PoiInfo place = found.isEmpty() ? null : found.get(0);
		for (PoiInfo p : found) {
			if (p.name.equals(option.address.trim())) {
				place = p;
				break;
			}
		}
		final GeoCodeResult result = place == null
				? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.location);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		PoiInfo place = PlaceList.nearest(option.location.latitude, option.location.longitude);
		final ReverseGeoCodeResult result = place == null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place.address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
