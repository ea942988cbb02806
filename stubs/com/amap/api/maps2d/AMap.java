/*
 * Stand-in for the part of the AMap 2D map SDK (com.amap.api.maps2d) that the project's map screen
 * calls, written for this project; it holds no code from the SDK. Nothing is drawn or fetched; a
 * map tap is handed in by a caller through AMap.tap.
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

	/** Info window adapter: the whole window, or only its contents. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** Info window click. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Map click. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** Map loaded. */
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	/** Marker click. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Marker drag: start, drag, end. */
	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private OnMapClickListener clickListener;
	private View view;
	LatLng target = new LatLng(0, 0);
	float zoom = 10f;

	private final LocationSource.OnLocationChangedListener myLocationListener =
			new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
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
			clickListener.onMapClick(point);
		}
	}

	/** Location source. */
	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(myLocationListener);
		}
	}

	/** My location on or off: activates or deactivates the location source. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	/** UI settings. */
	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Adds a marker. */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	/** Projection between points and screen pixels. */
	public Projection getProjection() {
		return new Projection(this);
	}

	/** Redraw. */
	public void invalidate() {
		if (view != null) {
			view.invalidate();
		}
	}

	/** Move the camera. */
	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = update.zoom;
	}

	/** Animate the camera; it arrives at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}
}
