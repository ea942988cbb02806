/*
 * Carries the full record of one quality notice together with the AdvertBean shown under it, as
 * plain properties whose setters store what they are given. It shares many field names with
 * ZLGGbean, but here category is a String. It adds damage degree, approval number, info link and
 * favourite state. It has no id or guid field, so the bean by itself doesn't identify which notice
 * it details.
 */
package com.dallavo.bean;

/**
 * Detail of a quality notice, with the advert shown under it.
 */
public class ZLGGdetailBean {

	private String title;
	private String name;
	/**
	 * Text here but an int in ZLGGbean, so a value copied from there must go through
	 * String.valueOf, and one copied back must go through Integer.parseInt.
	 */
	private String category;
	private String province;
	private String publishTime;
	private String batchNumber;
	private String fakeType;
	/**
	 * Reads 0 until set; the class puts no range on the number, so any limits must be kept by
	 * whoever fills it.
	 */
	private int damageDegree;
	private String approvalNumber;
	private String manufacturer;
	private String samplUnit;
	private String checkUnit;
	private String checkResult;
	private String nonconformance;
	private String dataFrom;
	private String infoUrl;
	/**
	 * An int rather than a boolean, so any number can be stored; nothing here restricts it to 0
	 * and 1, and it reads 0 until set.
	 */
	private int isFavorite;
	/**
	 * Null until setAdver is called. getAdver returns the same object that was stored, so changes
	 * made through it are seen by this bean too.
	 */
	private AdvertBean adver;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getFakeType() {
		return fakeType;
	}

	public void setFakeType(String fakeType) {
		this.fakeType = fakeType;
	}

	public int getDamageDegree() {
		return damageDegree;
	}

	public void setDamageDegree(int damageDegree) {
		this.damageDegree = damageDegree;
	}

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getSamplUnit() {
		return samplUnit;
	}

	public void setSamplUnit(String samplUnit) {
		this.samplUnit = samplUnit;
	}

	public String getCheckUnit() {
		return checkUnit;
	}

	public void setCheckUnit(String checkUnit) {
		this.checkUnit = checkUnit;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getNonconformance() {
		return nonconformance;
	}

	public void setNonconformance(String nonconformance) {
		this.nonconformance = nonconformance;
	}

	public String getDataFrom() {
		return dataFrom;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public AdvertBean getAdver() {
		return adver;
	}

	public void setAdver(AdvertBean adver) {
		this.adver = adver;
	}
}
