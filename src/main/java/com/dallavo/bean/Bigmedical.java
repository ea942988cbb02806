/*
 * Holds eight string fields of one licence record, each with a getter and a setter. Dates such as
 * approvalDate, issueDate and validUntil stay text, with no parsing or checks here, so any
 * comparison must parse them first.
 */
package com.dallavo.bean;

/**
 * Drug licence (大医药) of a company, from the bigmedical key.
 */
public class Bigmedical {

	private String approvalDate;
	private String approvalNumber;
	private String issueDate;
	private String manuName;
	private String productAddresses;
	private String province;
	/**
	 * The name is used as it stands; nothing here reads or sets it beyond its getter and setter.
	 */
	private String remarks1;
	private String validUntil;

	public String getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getManuName() {
		return manuName;
	}

	public void setManuName(String manuName) {
		this.manuName = manuName;
	}

	public String getProductAddresses() {
		return productAddresses;
	}

	public void setProductAddresses(String productAddresses) {
		this.productAddresses = productAddresses;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRemarks1() {
		return remarks1;
	}

	public void setRemarks1(String remarks1) {
		this.remarks1 = remarks1;
	}

	public String getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}
}
