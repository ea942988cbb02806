/*
 * Mutable holder for a health food approval. It has nine String fields, null until set, and
 * returns each exactly as its setter stored it.
 */
package com.dallavo.bean;

/**
 * Health food approval of a company, from the healthFood key.
 */
public class HealthFood {

	private String productName;
	private String approvalNumber;
	/**
	 * approvalDate, changeDate and validUntil are all plain text. The class does no date parsing
	 * and does not check their order.
	 */
	private String approvalDate;
	private String applicantAddress;
	/**
	 * changeContent and changeDate are independent fields; setting one does not set or clear the
	 * other.
	 */
	private String changeContent;
	private String changeDate;
	private String notePoint;
	/**
	 * Kept as one String, so a list of materials stays in whatever single text form the caller
	 * supplies.
	 */
	private String productMaterial;
	private String validUntil;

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

	public String getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public String getApplicantAddress() {
		return applicantAddress;
	}

	public void setApplicantAddress(String applicantAddress) {
		this.applicantAddress = applicantAddress;
	}

	public String getChangeContent() {
		return changeContent;
	}

	public void setChangeContent(String changeContent) {
		this.changeContent = changeContent;
	}

	public String getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(String changeDate) {
		this.changeDate = changeDate;
	}

	public String getNotePoint() {
		return notePoint;
	}

	public void setNotePoint(String notePoint) {
		this.notePoint = notePoint;
	}

	public String getProductMaterial() {
		return productMaterial;
	}

	public void setProductMaterial(String productMaterial) {
		this.productMaterial = productMaterial;
	}

	public String getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}
}
