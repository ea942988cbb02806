/*
 * Holds the four text fields of one list entry, each stored and returned unchanged.
 */
package com.dallavo.bean;

/**
 * One quality notice of a list (qualityJsonList).
 */
public class QualityInfo {

	/**
	 * The class defines no equals or hashCode, so two instances with the same guid are still
	 * distinct keys in a set or map; compare getGuid() values instead.
	 */
	private String guid;
	private String name;
	private String companyName;
	private String fakeType;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getFakeType() {
		return fakeType;
	}

	public void setFakeType(String fakeType) {
		this.fakeType = fakeType;
	}
}
