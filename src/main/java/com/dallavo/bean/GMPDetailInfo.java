/*
 * Mutable holder for a GMP certificate. It has ten String fields, null until set, and each getter
 * returns its value exactly as stored, with no parsing or cross-field checks.
 */
package com.dallavo.bean;

/**
 * A GMP certificate, from the gmpCertification key.
 */
public class GMPDetailInfo {

	private String province;
	private String gmpNumber;
	private String manufacturerName;
	private String address;
	private String certificationScope;
	/**
	 * issueDate, updateDate, validUntil and validDelayedDate are all plain text. The class does
	 * not compare them, so it never decides which expiry applies or whether the certificate is
	 * still valid.
	 */
	private String issueDate;
	private String updateDate;
	private String validUntil;
	private String validDelayedDate;
	/**
	 * Also text; nothing here interprets or orders version values.
	 */
	private String gmpVersion;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getGmpNumber() {
		return gmpNumber;
	}

	public void setGmpNumber(String gmpNumber) {
		this.gmpNumber = gmpNumber;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCertificationScope() {
		return certificationScope;
	}

	public void setCertificationScope(String certificationScope) {
		this.certificationScope = certificationScope;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}

	public String getValidDelayedDate() {
		return validDelayedDate;
	}

	public void setValidDelayedDate(String validDelayedDate) {
		this.validDelayedDate = validDelayedDate;
	}

	public String getGmpVersion() {
		return gmpVersion;
	}

	public void setGmpVersion(String gmpVersion) {
		this.gmpVersion = gmpVersion;
	}
}
