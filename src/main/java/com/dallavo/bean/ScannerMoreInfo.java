/*
 * Holds one entry of a batch result with id, isValid and three counts as ints and barcode, name
 * and productImage as strings. The int fields start at 0, so a count never set reads the same as a
 * true zero; the strings start as null.
 */
package com.dallavo.bean;

/**
 * One commodity of a batch scan, from commoditylist.
 */
public class ScannerMoreInfo {

	private int id;
	private String barcode;
	private String name;
	private String productImage;
	/**
	 * isValid is an int, so tests compare numbers; no meaning is attached to any value and no
	 * range is checked here.
	 */
	private int isValid;
	private int licenseCount;
	private int unsafeQualityCount;
	private int unsafeIdentifyCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public int getLicenseCount() {
		return licenseCount;
	}

	public void setLicenseCount(int licenseCount) {
		this.licenseCount = licenseCount;
	}

	public int getUnsafeQualityCount() {
		return unsafeQualityCount;
	}

	public void setUnsafeQualityCount(int unsafeQualityCount) {
		this.unsafeQualityCount = unsafeQualityCount;
	}

	public int getUnsafeIdentifyCount() {
		return unsafeIdentifyCount;
	}

	public void setUnsafeIdentifyCount(int unsafeIdentifyCount) {
		this.unsafeIdentifyCount = unsafeIdentifyCount;
	}
}
