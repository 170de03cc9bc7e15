/*
 * Stand-in for the Baidu map SDK's BaiduMap (a map renderer's model): keeps the map status
 * (centre, zoom, centre point on screen), the overlays added to it, the my-location settings and
 * the listeners. setMapStatus/animateMapStatus apply the update and tell the status listener
 * (start, change, finish); MapView turns touches into drags and marker taps.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	private final Projection projection = new Projection(this);
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng target = new LatLng(34.7568711, 113.663221);
	private float zoom = 12f;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapTouchListener touchListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * The type is only stored and changes nothing shown, unlike the Baidu SDK, where it switches
	 * the map layer that is drawn.
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.myLocationConfiguration = configuration;
	}

	/**
	 * Kept only; this stub draws no location dot, whereas the Baidu SDK shows the position on the
	 * map.
	 */
	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public Projection getProjection() {
		return projection;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	/**
	 * Jumps to the new status at once, as setMapStatus does, and reports start, change and finish
	 * before returning; the Baidu SDK animates the move over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		this.touchListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.statusListener = listener;
	}

	MapStatus status() {
		return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	/** Degrees of longitude (and, near enough, latitude) per screen pixel at the current zoom. */
	double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	private void apply(MapStatusUpdate update) {
		OnMapStatusChangeListener l = statusListener;
		if (l != null) {
			l.onMapStatusChangeStart(status());
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		if (l != null) {
			l.onMapStatusChange(status());
			l.onMapStatusChangeFinish(status());
		}
	}

	void touched(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}

	void dragStarted() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status());
		}
	}

	void dragBy(float dx, float dy) {
		double d = degreesPerPixel();
		target = new LatLng(target.latitude + dy * d, target.longitude - dx * d);
		if (statusListener != null) {
			statusListener.onMapStatusChange(status());
		}
	}

	void dragFinished() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeFinish(status());
		}
	}

	/** Gives a tap to the marker click listener when it hits a marker (the last added wins). */
	void tapped(float x, float y) {
		if (markerClickListener == null) {
			return;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (!(overlays.get(i) instanceof Marker)) {
				continue;
			}
			Marker m = (Marker) overlays.get(i);
			Point p = projection.toScreenLocation(m.position);
			int halfWidth = Math.max(m.icon == null ? 0 : m.icon.width / 2, 20);
			int height = Math.max(m.icon == null ? 0 : m.icon.height, 40);
			if (x >= p.x - halfWidth && x <= p.x + halfWidth && y >= p.y - height && y <= p.y) {
				markerClickListener.onMarkerClick(m);
				return;
			}
		}
	}
}
