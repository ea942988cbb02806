/*
 * Stand-in for the part of the AMap 2D map SDK (com.amap.api.maps2d) that the project's map screen
 * calls, written for this project; it holds no code from the SDK. Nothing is drawn or fetched; a
 * map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

/** Marker icon factory: default marker of a hue, from a bitmap, from a resource. */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
