/*
 * Holds one commodity record as twenty-four strings plus the int isUpdate, all set and read
 * through plain accessors with no checks. Even values that look numeric or boolean, such as
 * rating, score, isFavorite and licenseCount, are kept as text, so callers must parse them and
 * handle null or malformed input themselves. The class is Serializable so a whole record can be
 * passed or stored in serialized form; every field is a String or an int, both of which serialize
 * without extra work.
 */
package com.dallavo.bean;

import java.io.Serializable;

/**
 * A scanned commodity (safeCommodity of the scan reply).
 */
public class SafeCommodityBean implements Serializable {

	/**
	 * Fixing serialVersionUID at 1 keeps the class version stable when fields are added or
	 * removed; without it Java computes one from the class shape, and records serialized before
	 * such a change would fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String barcode;
	private String name;
	private String brand;
	private String category;
	private String productImage;
	private String shelflife;
	private String burdenSheet;
	private String manufacture;
	private String productAddress;
	private String productionLicence;
	private String specification;
	private String productStandard;
	private String healthTips;
	/**
	 * rating, ratingCount and score are strings; Integer.parseInt on them throws
	 * NumberFormatException when the value is null, empty or not a number, so parsing needs a
	 * guard.
	 */
	private String rating;
	private String ratingCount;
	private String score;
	/**
	 * isFavorite, isBarcode and isValid are strings rather than booleans, so tests compare text;
	 * putting the constant first in equals makes a null field yield false rather than a
	 * NullPointerException.
	 */
	private String isFavorite;
	private String isBarcode;
	private String isValid;
	private String eqRowId;
	/**
	 * These three counts are text here, while ScannerMoreInfo holds fields of the same names as
	 * int; copying between the two needs an explicit parse one way and String.valueOf the other.
	 */
	private String licenseCount;
	private String unsafeQualityCount;
	private String unsafeIdentifyCount;
	/**
	 * isUpdate is the only int field, so it reads 0 rather than null when never set.
	 */
	private int isUpdate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getShelflife() {
		return shelflife;
	}

	public void setShelflife(String shelflife) {
		this.shelflife = shelflife;
	}

	public String getBurdenSheet() {
		return burdenSheet;
	}

	public void setBurdenSheet(String burdenSheet) {
		this.burdenSheet = burdenSheet;
	}

	public String getManufacture() {
		return manufacture;
	}

	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getProductionLicence() {
		return productionLicence;
	}

	public void setProductionLicence(String productionLicence) {
		this.productionLicence = productionLicence;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getProductStandard() {
		return productStandard;
	}

	public void setProductStandard(String productStandard) {
		this.productStandard = productStandard;
	}

	public String getHealthTips() {
		return healthTips;
	}

	public void setHealthTips(String healthTips) {
		this.healthTips = healthTips;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(String ratingCount) {
		this.ratingCount = ratingCount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getIsBarcode() {
		return isBarcode;
	}

	public void setIsBarcode(String isBarcode) {
		this.isBarcode = isBarcode;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getEqRowId() {
		return eqRowId;
	}

	public void setEqRowId(String eqRowId) {
		this.eqRowId = eqRowId;
	}

	public String getLicenseCount() {
		return licenseCount;
	}

	public void setLicenseCount(String licenseCount) {
		this.licenseCount = licenseCount;
	}

	public String getUnsafeQualityCount() {
		return unsafeQualityCount;
	}

	public void setUnsafeQualityCount(String unsafeQualityCount) {
		this.unsafeQualityCount = unsafeQualityCount;
	}

	public String getUnsafeIdentifyCount() {
		return unsafeIdentifyCount;
	}

	public void setUnsafeIdentifyCount(String unsafeIdentifyCount) {
		this.unsafeIdentifyCount = unsafeIdentifyCount;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
}
