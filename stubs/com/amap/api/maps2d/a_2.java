/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, under the short names the project's map
 * screen calls), written for this project; it holds no code from the SDK. Nothing is drawn or
 * fetched; a map tap is handed in by a caller through a_2.tap.
 */
package com.amap.api.maps2d;

import java.util.ArrayList;
import java.util.List;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.h;

/**
 * The map: markers, a camera (centre and zoom), a location source it activates while "my
 * location" is on, and the tap listener that tap() hands a point to. There are no marker clicks,
 * drags or info windows to report, so those listeners are accepted and never called.
 */
public class a_2 {

	/** Info window adapter: a = window, b = contents. */
	public interface b_2 {
		View a(h marker);

		View b(h marker);
	}

	/** Info window click. */
	public interface d {
		void c(h marker);
	}

	/** Map click. */
	public interface e {
		void a(LatLng point);
	}

	/** Map loaded. */
	public interface f {
		void a();
	}

	/** Marker click. */
	public interface i {
		boolean d(h marker);
	}

	/** Marker drag: start, drag, end. */
	public interface j {
		void e(h marker);

		void f(h marker);

		void g(h marker);
	}

	private final List<h> markers = new ArrayList<h>();
	private final com.amap.api.maps2d.i uiSettings = new com.amap.api.maps2d.i();
	private com.amap.api.maps2d.f locationSource;
	private boolean myLocationEnabled;
	private e clickListener;
	private View view;
	LatLng target = new LatLng(0, 0);
	float zoom = 10f;

	private final com.amap.api.maps2d.f.a_2 myLocationListener = new com.amap.api.maps2d.f.a_2() {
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
	public void a(com.amap.api.maps2d.f source) {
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
	public com.amap.api.maps2d.i c() {
		return uiSettings;
	}

	/** Adds a marker. */
	public h a(MarkerOptions options) {
		h marker = new h(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public void b() {
		markers.clear();
	}

	/** Projection between points and screen pixels. */
	public com.amap.api.maps2d.h d() {
		return new com.amap.api.maps2d.h(this);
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

	public void a(e listener) {
		clickListener = listener;
	}

	public void a(f listener) {
	}

	public void a(i listener) {
	}

	public void a(j listener) {
	}

	public void a(d listener) {
	}

	public void a(b_2 adapter) {
	}
}
