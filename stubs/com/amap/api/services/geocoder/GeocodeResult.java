/*
 * Stand-in for the AMap search SDK (com.amap.api.services), written for this project; it holds no
 * code from the SDK. Nothing is looked up: the address of a point is its own coordinates.
 */
package com.amap.api.services.geocoder;

/** A forward geocode's result; this stand-in makes none. */
public class GeocodeResult {

	private GeocodeResult() {
	}
}
