/*
 * Mutable holder for a cosmetic product's nine text fields. Every field starts null, and each
 * getter returns exactly what its setter last stored, with no parsing, trimming or validation.
 */
package com.dallavo.bean;

/**
 * A cosmetic product, from the combinationCosmetics key (appprovalStatus as the server spells it).
 */
public class CosmeticProductInfo {

	private String productName;
	private String productCategory;
	private String company;
	private String companyAddress;
	/**
	 * licenseNumber and approvalNumber are separate fields. The class never fills one from the
	 * other or checks that either is present.
	 */
	private String licenseNumber;
	private String approvalNumber;
	/**
	 * The accessors keep the same spelling as the field, so a caller must use getAppprovalStatus
	 * and setAppprovalStatus exactly as written.
	 */
	private String appprovalStatus;
	/**
	 * Stored as a String, so no date format is enforced and any ordering by this value would be
	 * textual.
	 */
	private String approvalDate;
	private String productRemarks;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getAppprovalStatus() {
		return appprovalStatus;
	}

	public void setAppprovalStatus(String appprovalStatus) {
		this.appprovalStatus = appprovalStatus;
	}

	public String getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public String getProductRemarks() {
		return productRemarks;
	}

	public void setProductRemarks(String productRemarks) {
		this.productRemarks = productRemarks;
	}
}
