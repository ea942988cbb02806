/*
 * Mutable holder for one news item. String fields start null, and the two int fields, damageDegree
 * and showType, start 0 until set. Setters store values unchanged and getters return them as
 * stored, and no field is derived from another.
 */
package com.dallavo.bean;

/**
 * One news item of the warning columns; cached with DbUtils, tempFlag keeps the id of the first item.
 */
public class ExposureBean {

	private String id;
	private String title;
	private String summary;
	private String newsKind;
	private String category;
	private String categoryId;
	private String createtime;
	/**
	 * An int, so an item whose setter was never called reads 0, which cannot be told apart from an
	 * explicit 0.
	 */
	private int damageDegree;
	private String imageUrl;
	/**
	 * imageUrl and imageUrl2 are independent. The class does not fall back from one to the other
	 * when one is null.
	 */
	private String imageUrl2;
	/**
	 * Kept as a String rather than a boolean, so callers compare its text themselves. An unset
	 * value is null, not false.
	 */
	private String isFavorite;
	/**
	 * An int that defaults to 0; the class attaches no meaning to particular values.
	 */
	private int showType;
	/**
	 * url and urlId are stored separately and never derived from each other.
	 */
	private String url;
	private String urlId;
	private String tempFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNewsKind() {
		return newsKind;
	}

	public void setNewsKind(String newsKind) {
		this.newsKind = newsKind;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlId() {
		return urlId;
	}

	public void setUrlId(String urlId) {
		this.urlId = urlId;
	}

	public String getTempFlag() {
		return tempFlag;
	}

	public void setTempFlag(String tempFlag) {
		this.tempFlag = tempFlag;
	}
}
