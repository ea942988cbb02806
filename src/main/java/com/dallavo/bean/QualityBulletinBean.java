/*
 * Mirrors one bulletin row: an int id, text fields describing the product and its fault, an int
 * damageDegree, and tempFlag. Every setter stores its argument as given and every getter returns
 * it, so any link between guid and tempFlag must be kept by the code that fills the object.
 */
package com.dallavo.bean;

/**
 * One quality bulletin; cached with DbUtils, tempFlag keeps the guid of the first item.
 */
public class QualityBulletinBean {

	/**
	 * id is an int and reads 0 until set, so a row never given an id cannot be told apart from one
	 * whose id is 0.
	 */
	private int id;
	private String guid;
	private String name;
	private String batchNumber;
	private String nonconformance;
	private String fakeType;
	private String fakeTypeId;
	/**
	 * damageDegree is stored with no range check; any int, negative ones included, is kept as
	 * given.
	 */
	private int damageDegree;
	private String productImage;
	private String tempFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getNonconformance() {
		return nonconformance;
	}

	public void setNonconformance(String nonconformance) {
		this.nonconformance = nonconformance;
	}

	public String getFakeType() {
		return fakeType;
	}

	public void setFakeType(String fakeType) {
		this.fakeType = fakeType;
	}

	public String getFakeTypeId() {
		return fakeTypeId;
	}

	public void setFakeTypeId(String fakeTypeId) {
		this.fakeTypeId = fakeTypeId;
	}

	public int getDamageDegree() {
		return damageDegree;
	}

	public void setDamageDegree(int damageDegree) {
		this.damageDegree = damageDegree;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getTempFlag() {
		return tempFlag;
	}

	public void setTempFlag(String tempFlag) {
		this.tempFlag = tempFlag;
	}
}
