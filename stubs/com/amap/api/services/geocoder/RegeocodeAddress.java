/*
 * Stand-in for the AMap search SDK (com.amap.api.services), written for this project; it holds no
 * code from the SDK. Nothing is looked up: the address of a point is its own coordinates.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
