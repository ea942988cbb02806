/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, under the short names the project's map
 * screen calls), written for this project; it holds no code from the SDK. Nothing is drawn or
 * fetched; a map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d;

import android.location.Location;

/** Location source: a = activate with the map's listener, b = deactivate. */
public interface LocationSource {

	/** The map's listener for location changes. */
	interface OnLocationChangedListener {
		void a(Location location);
	}

	void a(OnLocationChangedListener listener);

	void b();
}
