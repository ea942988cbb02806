/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, under the short names the project's map
 * screen calls), written for this project; it holds no code from the SDK. Nothing is drawn or
 * fetched; a map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d.model;

/** A marker on the map: a(LatLng) moves it, a() is its position, a(float) turns it (nothing is drawn), b() is its title. */
public class Marker {

	private LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
	}

	public void a(LatLng position) {
		this.position = position;
	}

	public LatLng a() {
		return position;
	}

	public void a(float angle) {
	}

	public String b() {
		return title;
	}
}
