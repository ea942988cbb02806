/*
 * Stand-in for the AMap search SDK (com.amap.api.services), written for this project; it holds no
 * code from the SDK. Nothing is looked up: the address of a point is its own coordinates.
 */
package com.amap.api.services.core;

public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
