/*
 * Mutable holder for a company's medical instrument registration. It has eight String fields, null
 * until set, which are stored and returned unchanged.
 */
package com.dallavo.bean;

/**
 * Medical instrument registration of a company, from the medicalInstruments key.
 */
public class MedicalInstruments {

	private String registerCode;
	private String productName;
	private String productCompany;
	/**
	 * companyAddress and productAddress are kept apart; neither is copied into the other when one
	 * is missing.
	 */
	private String companyAddress;
	private String productAddress;
	private String productStandard;
	/**
	 * approvalDate and validDate are text only, so any validity check needs its own parsing.
	 * Nothing here compares them.
	 */
	private String approvalDate;
	private String validDate;

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCompany() {
		return productCompany;
	}

	public void setProductCompany(String productCompany) {
		this.productCompany = productCompany;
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

	public String getProductStandard() {
		return productStandard;
	}

	public void setProductStandard(String productStandard) {
		this.productStandard = productStandard;
	}

	public String getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
}
