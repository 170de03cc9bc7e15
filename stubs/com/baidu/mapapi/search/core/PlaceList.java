/*
 * Part of the stand-in for the Baidu search SDK (a remote place database): the place list the
 * stand-in searches, read from the tab-separated file named by the system property mss.places
 * (default stubs/places.tsv; columns name, address, latitude, longitude; lines starting with #
 * are comments). Also gives the Baidu location stand-in its address.
 */
package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {

	private PlaceList() {
	}

	/** Every place in the file, in file order; empty (and logged) when the file cannot be read. */
	public static List<PoiInfo> load() {
		String path = System.getProperty("mss.places", "stubs/places.tsv");
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					PoiInfo p = new PoiInfo();
					p.name = f[0].trim();
					p.address = f[1].trim();
					p.location = new LatLng(Double.parseDouble(f[2].trim()),
							Double.parseDouble(f[3].trim()));
					places.add(p);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w("PlaceList", "cannot read place list " + path + ": " + e);
		}
		return places;
	}

	/** Places whose name or address contains the keyword (and the city, if one is given). */
	public static List<PoiInfo> search(String keyword, String city) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (keyword == null || keyword.trim().length() == 0) {
			return found;
		}
		String k = keyword.trim();
		for (PoiInfo p : load()) {
			if (city != null && city.length() > 0 && !p.address.contains(city)) {
				continue;
			}
			if (p.name.contains(k) || p.address.contains(k)) {
				found.add(p);
			}
		}
		return found;
	}

	/** The place closest to the given point, or null when the list is empty. */
	public static PoiInfo nearest(double latitude, double longitude) {
		PoiInfo best = null;
		double bestDist = Double.MAX_VALUE;
		double cosLat = Math.cos(Math.toRadians(latitude));
		for (PoiInfo p : load()) {
			double dLat = p.location.latitude - latitude;
			double dLng = (p.location.longitude - longitude) * cosLat;
			double d = dLat * dLat + dLng * dLng;
			if (d < bestDist) {
				bestDist = d;
				best = p;
			}
		}
		return best;
	}
}
