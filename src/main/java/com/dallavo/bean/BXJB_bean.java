/*
 * Holds the fields of one report, each with a getter and a setter. All fields are strings except
 * damageDegree and isFavorite, which are ints. No method does more than read or write its own
 * field, so values keep the form in which they were set.
 */
package com.dallavo.bean;

/**
 * One masses' report (百姓举报) as shown on its detail page.
 */
public class BXJB_bean {

	private String batchNumber;
	private String category;
	private String commodityManufacture;
	private String commodityName;
	private String commoditySpecification;
	/**
	 * The creation time is kept as unparsed text, so it is shown or compared only as a string.
	 */
	private String createtime;
	/**
	 * An int field is 0 until it is set, so a value that was never set cannot be told apart from a
	 * real 0.
	 */
	private int damageDegree;
	/**
	 * Like damageDegree, this reads as 0 when never set.
	 */
	private int isFavorite;
	private String reportArea;
	private String reportContent;
	/**
	 * Images come in three fixed slots rather than a list; a slot that is never set stays null.
	 */
	private String reportImage1;
	private String reportImage2;
	private String reportImage3;
	private String reportSource;
	private String userName;

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCommodityManufacture() {
		return commodityManufacture;
	}

	public void setCommodityManufacture(String commodityManufacture) {
		this.commodityManufacture = commodityManufacture;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommoditySpecification() {
		return commoditySpecification;
	}

	public void setCommoditySpecification(String commoditySpecification) {
		this.commoditySpecification = commoditySpecification;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getDamageDegree() {
		return damageDegree;
	}

	public void setDamageDegree(int damageDegree) {
		this.damageDegree = damageDegree;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getReportArea() {
		return reportArea;
	}

	public void setReportArea(String reportArea) {
		this.reportArea = reportArea;
	}

	public String getReportContent() {
		return reportContent;
	}

	public void setReportContent(String reportContent) {
		this.reportContent = reportContent;
	}

	public String getReportImage1() {
		return reportImage1;
	}

	public void setReportImage1(String reportImage1) {
		this.reportImage1 = reportImage1;
	}

	public String getReportImage2() {
		return reportImage2;
	}

	public void setReportImage2(String reportImage2) {
		this.reportImage2 = reportImage2;
	}

	public String getReportImage3() {
		return reportImage3;
	}

	public void setReportImage3(String reportImage3) {
		this.reportImage3 = reportImage3;
	}

	public String getReportSource() {
		return reportSource;
	}

	public void setReportSource(String reportSource) {
		this.reportSource = reportSource;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
