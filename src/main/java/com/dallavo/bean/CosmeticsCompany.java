/*
 * Mutable holder for a company's cosmetics licence record. It has nine String fields, all null
 * until set; each setter stores its argument as is, and each getter returns it unchanged.
 */
package com.dallavo.bean;

/**
 * Cosmetics licence of a company, from the cosmeticsCompany key.
 */
public class CosmeticsCompany {

	private String province;
	private String certificateNumber;
	private String company;
	private String productName;
	/**
	 * companyAddress and productAddress are independent fields. Nothing copies one into the other
	 * when one is missing.
	 */
	private String companyAddress;
	private String productAddress;
	private String productMaterial;
	/**
	 * issueDate and validUntil are both plain text, so this class cannot tell whether a licence
	 * has expired. Any such check needs its own parsing.
	 */
	private String issueDate;
	private String validUntil;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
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

	public String getProductMaterial() {
		return productMaterial;
	}

	public void setProductMaterial(String productMaterial) {
		this.productMaterial = productMaterial;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}
}
