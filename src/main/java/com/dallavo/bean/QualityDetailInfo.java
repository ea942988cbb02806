/*
 * Holds the detail of one quality notice as thirteen strings, from name and publishTime through
 * checkResult and province. Nothing is parsed or validated: publishTime stays text, infoUrl is
 * kept as given, and checkResult and nonconformance are free text. Each getter returns what its
 * setter last stored, or null if that setter was never called.
 */
package com.dallavo.bean;

/**
 * Detail of a quality notice, from the unsafeCommodity key.
 */
public class QualityDetailInfo {

	private String name;
	/**
	 * publishTime is text, so sorting notices by it follows time order only when all values share
	 * one fixed-width format; a month written as "3" sorts after one written as "12", since '3'
	 * follows '1'.
	 */
	private String publishTime;
	/**
	 * infoUrl is stored as given; nothing here checks that it is a well-formed address before a
	 * caller opens it.
	 */
	private String infoUrl;
	private String fakeType;
	private String batchNumber;
	private String manufacturer;
	private String samplUnit;
	private String checkUnit;
	private String checkResult;
	private String nonconformance;
	private String dataFrom;
	private String approvalNumber;
	private String province;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getFakeType() {
		return fakeType;
	}

	public void setFakeType(String fakeType) {
		this.fakeType = fakeType;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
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

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
