/*
 * Stand-in for the part of the AMap 2D map SDK (com.amap.api.maps2d) that the project's map screen
 * calls, written for this project; it holds no code from the SDK. Nothing is drawn or fetched; a
 * map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.LatLng;

/**
 * Projection between points and view pixels: the camera centre sits in the middle of the view, at
 * 256 * 2^zoom pixels per 360 degrees on both axes.
 */
public class Projection {

	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		double s = scale();
		return new Point(
				(int) Math.round(map.width() / 2.0 + (point.longitude - map.target.longitude) * s),
				(int) Math.round(map.height() / 2.0 - (point.latitude - map.target.latitude) * s));
	}

	public LatLng fromScreenLocation(Point point) {
		double s = scale();
		return new LatLng(map.target.latitude - (point.y - map.height() / 2.0) / s,
				map.target.longitude + (point.x - map.width() / 2.0) / s);
	}
}
