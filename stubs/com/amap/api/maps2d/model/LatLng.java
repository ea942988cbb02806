/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, under the short names the project's map
 * screen calls), written for this project; it holds no code from the SDK. Nothing is drawn or
 * fetched; a map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d.model;

/** A point: b = latitude, c = longitude. */
public class LatLng {

	public final double b;
	public final double c;

	public LatLng(double latitude, double longitude) {
		this.b = latitude;
		this.c = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + b + "," + c + ")";
	}
}
