/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, under the short names the project's map
 * screen calls), written for this project; it holds no code from the SDK. Nothing is drawn or
 * fetched; a map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d;

import java.util.ArrayList;
import java.util.List;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Marker;

/**
 * The map: markers, a camera (centre and zoom), a location source it activates while "my
 * location" is on, and the tap listener that tap() hands a point to. There are no marker clicks,
 * drags or info windows to report, so those listeners are accepted and never called.
 */
public class AMap {

	/** Info window adapter: a = window, b = contents. */
	public interface InfoWindowAdapter {
		View a(Marker marker);

		View b(Marker marker);
	}

	/** Info window click. */
	public interface OnInfoWindowClickListener {
		void c(Marker marker);
	}

	/** Map click. */
	public interface OnMapClickListener {
		void a(LatLng point);
	}

	/** Map loaded. */
	public interface OnMapLoadedListener {
		void a();
	}

	/** Marker click. */
	public interface OnMarkerClickListener {
		boolean d(Marker marker);
	}

	/** Marker drag: start, drag, end. */
	public interface OnMarkerDragListener {
		void e(Marker marker);

		void f(Marker marker);

		void g(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private OnMapClickListener clickListener;
	private View view;
	LatLng target = new LatLng(0, 0);
	float zoom = 10f;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void a(Location location) {
		}
	};

	void setView(View view) {
		this.view = view;
	}

	int width() {
		return view == null ? 0 : view.getWidth();
	}

	int height() {
		return view == null ? 0 : view.getHeight();
	}

	/** Hands a tap at the given point to the map click listener, on the caller's thread. */
	public void tap(LatLng point) {
		if (clickListener != null) {
			clickListener.a(point);
		}
	}

	/** Location source. */
	public void a(LocationSource source) {
		if (myLocationEnabled && locationSource != null) {
			locationSource.b();
		}
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.a(myLocationListener);
		}
	}

	/** My location on or off: activates or deactivates the location source. */
	public void a(boolean enabled) {
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				locationSource.a(myLocationListener);
			} else {
				locationSource.b();
			}
		}
		myLocationEnabled = enabled;
	}

	/** UI settings. */
	public UiSettings c() {
		return uiSettings;
	}

	/** Adds a marker. */
	public Marker a(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public void b() {
		markers.clear();
	}

	/** Projection between points and screen pixels. */
	public Projection d() {
		return new Projection(this);
	}

	/** Redraw. */
	public void f() {
		if (view != null) {
			view.invalidate();
		}
	}

	/** Move the camera. */
	public void a(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = update.zoom;
	}

	/** Animate the camera; it arrives at once. */
	public void b(CameraUpdate update) {
		a(update);
	}

	public void a(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void a(OnMapLoadedListener listener) {
	}

	public void a(OnMarkerClickListener listener) {
	}

	public void a(OnMarkerDragListener listener) {
	}

	public void a(OnInfoWindowClickListener listener) {
	}

	public void a(InfoWindowAdapter adapter) {
	}
}
