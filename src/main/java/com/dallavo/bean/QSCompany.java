/*
 * Holds one company entry as four strings, each set and read back unchanged with no checks.
 */
package com.dallavo.bean;

/**
 * One company of a company list.
 */
public class QSCompany {

	/**
	 * id is text, not a number, so sorting or comparing by it follows string rules: "10" sorts
	 * before "9".
	 */
	private String id;
	private String companyName;
	private String productName;
	private String approvalNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
