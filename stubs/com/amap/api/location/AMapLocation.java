/*
 * Stand-in for the AMap location SDK (com.amap.api.location), written for this project; it holds no
 * code from the SDK. No fix is taken from any device or service: a caller (the host or a test)
 * hands one in through LocationManagerProxy.deliver.
 */
package com.amap.api.location;

public class AMapLocation {

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String address;

	public AMapLocation(double latitude, double longitude, String province, String city, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
