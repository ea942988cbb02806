/*
 * Stand-in for the part of the AMap 2D map SDK (com.amap.api.maps2d) that the project's map screen
 * calls, written for this project; it holds no code from the SDK. Nothing is drawn or fetched; a
 * map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/** Camera update factory. */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Zoom to a level, keeping the centre. */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}

	/** Centre on a point at a zoom level. */
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
