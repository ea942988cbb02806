/*
 * Holds six strings describing one item, from itemName to itemSpecification, each set and read
 * back unchanged. No field is parsed or checked, and any field never set stays null, so code that
 * shows or copies these values must handle null.
 */
package com.dallavo.bean;

/**
 * Commodity as the barcode centre describes it (the d object).
 */
public class ThirdBarcodeCenterBean {

	private String itemName;
	private String brandName;
	private String firmName;
	private String firmAddress;
	/**
	 * qsCode is text, so a code with leading zeros keeps them, which a numeric type would drop.
	 */
	private String qsCode;
	private String itemSpecification;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getFirmName() {
		return firmName;
	}

	public void setFirmName(String firmName) {
		this.firmName = firmName;
	}

	public String getFirmAddress() {
		return firmAddress;
	}

	public void setFirmAddress(String firmAddress) {
		this.firmAddress = firmAddress;
	}

	public String getQsCode() {
		return qsCode;
	}

	public void setQsCode(String qsCode) {
		this.qsCode = qsCode;
	}

	public String getItemSpecification() {
		return itemSpecification;
	}

	public void setItemSpecification(String itemSpecification) {
		this.itemSpecification = itemSpecification;
	}
}
