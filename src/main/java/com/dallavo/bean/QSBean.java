/*
 * Carries one licence record as nine strings, filled through setters and read back unchanged
 * through the matching getters. Dates are kept as text and never parsed, so comparing licenseDate
 * with validDate, or checking expiry, needs parsing by the caller; any field never set stays null.
 */
package com.dallavo.bean;

/**
 * Food production licence (QS), from the companyQsLicense key.
 */
public class QSBean {

	/**
	 * The accessors follow the field's spelling with a lower-case n, getQsnumber and setQsnumber,
	 * so the bean property is named qsnumber.
	 */
	private String qsnumber;
	private String companyName;
	private String productName;
	private String companyAddress;
	private String productAddress;
	private String checkMode;
	/**
	 * licenseDate and validDate hold whatever date text was given, with no format enforced here.
	 */
	private String licenseDate;
	private String validDate;
	private String licenseUnit;

	public String getQsnumber() {
		return qsnumber;
	}

	public void setQsnumber(String qsnumber) {
		this.qsnumber = qsnumber;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getCheckMode() {
		return checkMode;
	}

	public void setCheckMode(String checkMode) {
		this.checkMode = checkMode;
	}

	public String getLicenseDate() {
		return licenseDate;
	}

	public void setLicenseDate(String licenseDate) {
		this.licenseDate = licenseDate;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getLicenseUnit() {
		return licenseUnit;
	}

	public void setLicenseUnit(String licenseUnit) {
		this.licenseUnit = licenseUnit;
	}
}
