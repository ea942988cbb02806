/*
 * Stand-in for the AMap location SDK (com.amap.api.location), written for this project; it holds no
 * code from the SDK. No fix is taken from any device or service: a caller (the host or a test)
 * hands one in through LocationManagerProxy.deliver.
 */
package com.amap.api.location;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

/**
 * Each getInstance gives a proxy of its own; destory ends it. deliver hands a fix to the
 * listeners of every live proxy of the running application. Listeners asked for with a negative
 * interval hear one fix and are then dropped; the others hear every fix until removed.
 */
public class LocationManagerProxy {

	private static Context currentApp;
	private static final List<LocationManagerProxy> live = new ArrayList<LocationManagerProxy>();

	private final Map<AMapLocationListener, Boolean> listeners = new LinkedHashMap<AMapLocationListener, Boolean>();

	public static LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext();
		LocationManagerProxy proxy = new LocationManagerProxy();
		synchronized (live) {
			if (app != currentApp) {
				live.clear();
				currentApp = app;
			}
			live.add(proxy);
		}
		return proxy;
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		synchronized (live) {
			listeners.put(listener, minTime < 0);
		}
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		synchronized (live) {
			listeners.remove(listener);
		}
	}

	public void destory() {
		synchronized (live) {
			listeners.clear();
			live.remove(this);
		}
	}

	/** Hands a fix to the listeners, on the caller's thread. */
	public static void deliver(AMapLocation location) {
		List<AMapLocationListener> targets = new ArrayList<AMapLocationListener>();
		synchronized (live) {
			for (LocationManagerProxy proxy : live) {
				for (AMapLocationListener l : new ArrayList<AMapLocationListener>(proxy.listeners.keySet())) {
					targets.add(l);
					if (proxy.listeners.get(l)) {
						proxy.listeners.remove(l);
					}
				}
			}
		}
		for (AMapLocationListener l : targets) {
			l.onLocationChanged(location);
		}
	}
}
