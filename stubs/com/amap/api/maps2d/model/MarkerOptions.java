/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, under the short names the project's map
 * screen calls), written for this project; it holds no code from the SDK. Nothing is drawn or
 * fetched; a map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d.model;

/** Marker options: a(float, float) anchor, a(icon), a(position), a(title), b(snippet), a(draggable). */
public class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions a(float u, float v) {
		return this;
	}

	public MarkerOptions a(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions b(String snippet) {
		return this;
	}

	public MarkerOptions a(boolean draggable) {
		return this;
	}
}
