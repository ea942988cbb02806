/*
 * Holds three Strings for one drug-list entry. Each starts null, and the setters store values as
 * passed, with no trimming or validation.
 */
package com.dallavo.bean;

/**
 * One entry of the drug company list (bigmedicalList).
 */
public class CompanyMedicalInfo {

	/**
	 * Kept as text, so any letters or leading zeros in the number survive unchanged.
	 */
	private String approvalNumber;
	private String productName;
	private String manuName;

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getManuName() {
		return manuName;
	}

	public void setManuName(String manuName) {
		this.manuName = manuName;
	}
}
