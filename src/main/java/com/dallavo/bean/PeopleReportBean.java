/*
 * Mutable holder for one report. damageDegree is an int starting at 0, the other fields are
 * Strings starting null, and setters store values unchanged.
 */
package com.dallavo.bean;

/**
 * One masses' report of the report column; cached with DbUtils, tempFlag keeps the id of the first item.
 */
public class PeopleReportBean {

	private String id;
	private String category;
	private String commodityName;
	/**
	 * An int, so a report whose degree was never set reads 0, the same as an explicit 0.
	 */
	private int damageDegree;
	private String reportContent;
	private String reportImage1;
	/**
	 * userName and userNamePhoto are separate from pingjiaUserName and pingjiaUserNamePhoto, and
	 * nothing here copies between the two pairs.
	 */
	private String userName;
	private String userNamePhoto;
	/**
	 * praiseCount and pingjiaCount are Strings, unlike the int praiseCount of CommentListItemBean.
	 * Arithmetic on them needs parsing, and Integer.parseInt throws on null or non-numeric text.
	 */
	private String praiseCount;
	private String pingjiaCount;
	/**
	 * The pingjia content, user name and photo are stored independently. The class does not check
	 * that they are filled together or that pingjiaCount agrees with them.
	 */
	private String pingjiaContent;
	private String pingjiaUserName;
	private String pingjiaUserNamePhoto;
	private String tempFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public int getDamageDegree() {
		return damageDegree;
	}

	public void setDamageDegree(int damageDegree) {
		this.damageDegree = damageDegree;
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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNamePhoto() {
		return userNamePhoto;
	}

	public void setUserNamePhoto(String userNamePhoto) {
		this.userNamePhoto = userNamePhoto;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPingjiaCount() {
		return pingjiaCount;
	}

	public void setPingjiaCount(String pingjiaCount) {
		this.pingjiaCount = pingjiaCount;
	}

	public String getPingjiaContent() {
		return pingjiaContent;
	}

	public void setPingjiaContent(String pingjiaContent) {
		this.pingjiaContent = pingjiaContent;
	}

	public String getPingjiaUserName() {
		return pingjiaUserName;
	}

	public void setPingjiaUserName(String pingjiaUserName) {
		this.pingjiaUserName = pingjiaUserName;
	}

	public String getPingjiaUserNamePhoto() {
		return pingjiaUserNamePhoto;
	}

	public void setPingjiaUserNamePhoto(String pingjiaUserNamePhoto) {
		this.pingjiaUserNamePhoto = pingjiaUserNamePhoto;
	}

	public String getTempFlag() {
		return tempFlag;
	}

	public void setTempFlag(String tempFlag) {
		this.tempFlag = tempFlag;
	}
}
