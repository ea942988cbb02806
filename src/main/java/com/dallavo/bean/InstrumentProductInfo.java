/*
 * Mutable holder for a medical instrument product. It has nine String fields, null until set, and
 * each getter returns what its setter last stored, without parsing.
 */
package com.dallavo.bean;

/**
 * A medical instrument product, from the medicalInstruments key.
 */
public class InstrumentProductInfo {

	/**
	 * registerCode is text, so its exact characters, including any leading zeros, are preserved.
	 */
	private String registerCode;
	private String productName;
	private String productCompany;
	private String productStandard;
	/**
	 * productStructure, applicationRange and productModel are independent free-text fields; none
	 * is derived from another.
	 */
	private String productStructure;
	private String applicationRange;
	private String productModel;
	/**
	 * approvalDate and validDate are plain Strings. The class does not compare them or decide
	 * whether the registration is still valid.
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

	public String getProductStandard() {
		return productStandard;
	}

	public void setProductStandard(String productStandard) {
		this.productStandard = productStandard;
	}

	public String getProductStructure() {
		return productStructure;
	}

	public void setProductStructure(String productStructure) {
		this.productStructure = productStructure;
	}

	public String getApplicationRange() {
		return applicationRange;
	}

	public void setApplicationRange(String applicationRange) {
		this.applicationRange = applicationRange;
	}

	public String getProductModel() {
		return productModel;
	}

	public void setProductModel(String productModel) {
		this.productModel = productModel;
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
