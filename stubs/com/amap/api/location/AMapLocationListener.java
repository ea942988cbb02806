/*
 * Stand-in for the AMap location SDK (com.amap.api.location), written for this project; it holds no
 * code from the SDK. No fix is taken from any device or service: a caller (the host or a test)
 * hands one in through LocationManagerProxy.deliver.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
