/*
 * Copies latitude and longitude from a search-service LatLonPoint into a map LatLng unchanged,
 * with no coordinate conversion.
 */
package com.dallavo.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * LatLonPoint (高德坐标) -> LatLng (高德经纬度)
 *
 */
public class LatLonConverter {
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
