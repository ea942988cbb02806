/*
 * Mutable holder for a health food product's eleven text fields. Every field starts null; setters
 * store their arguments without checks, and getters return them unchanged.
 */
package com.dallavo.bean;

/**
 * A health food product, from the healthFood key.
 */
public class HealthFoodProductInfo {

	private String productName;
	/**
	 * Holds the assignee as given; the class does not relate it to companyCode.
	 */
	private String assigneeName;
	private String healthFunction;
	/**
	 * healthFunction and effectiveComposition are free text, and no splitting into separate items
	 * is done here.
	 */
	private String effectiveComposition;
	private String suitableCrowd;
	private String usedMethod;
	private String productStandard;
	/**
	 * approvalDate and updateDate are plain Strings, so no format is enforced. Nothing here checks
	 * that the update follows the approval.
	 */
	private String approvalDate;
	private String updateDate;
	private String companyCode;
	/**
	 * Kept as text, so letters and leading zeros in the number are preserved.
	 */
	private String approvalNumber;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAssigneeName() {
		return assigneeName;
	}

	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}

	public String getHealthFunction() {
		return healthFunction;
	}

	public void setHealthFunction(String healthFunction) {
		this.healthFunction = healthFunction;
	}

	public String getEffectiveComposition() {
		return effectiveComposition;
	}

	public void setEffectiveComposition(String effectiveComposition) {
		this.effectiveComposition = effectiveComposition;
	}

	public String getSuitableCrowd() {
		return suitableCrowd;
	}

	public void setSuitableCrowd(String suitableCrowd) {
		this.suitableCrowd = suitableCrowd;
	}

	public String getUsedMethod() {
		return usedMethod;
	}

	public void setUsedMethod(String usedMethod) {
		this.usedMethod = usedMethod;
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

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}
}
