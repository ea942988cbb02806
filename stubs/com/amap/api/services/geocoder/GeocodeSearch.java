/*
 * Stand-in for the AMap search SDK (com.amap.api.services), written for this project; it holds no
 * code from the SDK. Nothing is looked up: the address of a point is its own coordinates.
 */
package com.amap.api.services.geocoder;

import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reverse geocoding: the answer comes on the main thread with code 0, and its address is the
 * point's own latitude and longitude, "lat,lon" to six places.
 */
public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(String.format(Locale.US,
				"%.6f,%.6f", query.point.getLatitude(), query.point.getLongitude())));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
