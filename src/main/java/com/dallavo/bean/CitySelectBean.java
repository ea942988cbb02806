/*
 * Holds a name and an id for each of province, city and county. AreaListAdapter shows one of the
 * three names, chosen by its level. countyId can be set but has no getter here.
 */
package com.dallavo.bean;

/**
 * One province, city or county of the area chooser.
 */
public class CitySelectBean {

	private String province;
	/**
	 * The ids are strings, so they must be compared with equals.
	 */
	private String provinceId;
	private String city;
	private String cityId;
	private String county;
	private String countyId;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}
}
