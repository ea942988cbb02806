/*
 * Stand-in for the part of the AMap 2D map SDK (com.amap.api.maps2d) that the project's map screen
 * calls, written for this project; it holds no code from the SDK. Nothing is drawn or fetched; a
 * map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/** A camera move: a zoom and, optionally, a new centre. */
public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
