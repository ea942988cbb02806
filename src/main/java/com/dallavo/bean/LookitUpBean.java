/*
 * Five-String holder for one company found by a look-up. The fields start null, and the setters
 * store values unchanged.
 */
package com.dallavo.bean;

/**
 * One company of a look-up, from companyIndexList.
 */
public class LookitUpBean {

	private String guid;
	private String companyName;
	private String productName;
	/**
	 * approvalNumber and licenseNumberKey are separate fields. The class sets neither from the
	 * other and does not check which one is filled.
	 */
	private String approvalNumber;
	private String licenseNumberKey;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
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

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getLicenseNumberKey() {
		return licenseNumberKey;
	}

	public void setLicenseNumberKey(String licenseNumberKey) {
		this.licenseNumberKey = licenseNumberKey;
	}
}
