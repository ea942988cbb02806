/*
 * Mutable holder for a drug's ten text fields. Each starts null, and the getters return exactly
 * what the setters stored, with no validation.
 */
package com.dallavo.bean;

/**
 * A drug, from the bigmedical key (durgForm as the server spells it).
 */
public class MedicalProducInfo {

	private String approvalNumber;
	private String productName;
	/**
	 * productNameEn is independent of productName; the class never fills one from the other.
	 */
	private String productNameEn;
	/**
	 * The accessors keep the field's spelling, so callers must use getDurgForm and setDurgForm
	 * exactly as written.
	 */
	private String durgForm;
	private String productionRange;
	private String manuName;
	/**
	 * A single String, so several addresses stay in whatever one text form was supplied.
	 */
	private String productAddresses;
	private String productCategory;
	private String approvalDate;
	/**
	 * drugCode is text, so leading zeros and letters are preserved. It is a separate field from
	 * approvalNumber, and neither is checked against the other.
	 */
	private String drugCode;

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

	public String getProductNameEn() {
		return productNameEn;
	}

	public void setProductNameEn(String productNameEn) {
		this.productNameEn = productNameEn;
	}

	public String getDurgForm() {
		return durgForm;
	}

	public void setDurgForm(String durgForm) {
		this.durgForm = durgForm;
	}

	public String getProductionRange() {
		return productionRange;
	}

	public void setProductionRange(String productionRange) {
		this.productionRange = productionRange;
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

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public String getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public String getDrugCode() {
		return drugCode;
	}

	public void setDrugCode(String drugCode) {
		this.drugCode = drugCode;
	}
}
