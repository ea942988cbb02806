/*
 * Stand-in for the AMap search SDK (com.amap.api.services), written for this project; it holds no
 * code from the SDK. Nothing is looked up: the address of a point is its own coordinates.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
