/*
 * Mutable holder for one recommended item. Its four int fields (id, dataId, type, showType) start
 * 0 and its String fields start null; setters store values unchanged.
 */
package com.dallavo.bean;

/**
 * One recommended item of the hot list (recommandDailyBean).
 */
public class JPTJV4Bean {

	/**
	 * id and dataId are separate ints, both 0 until set, so an unset id cannot be told apart from
	 * a real 0.
	 */
	private int id;
	private int dataId;
	/**
	 * type and showType are plain ints; the class attaches no meaning to their values.
	 */
	private int type;
	private int showType;
	/**
	 * guid is a String key held alongside the int id. The class keeps both and never derives one
	 * from the other.
	 */
	private String guid;
	private String title;
	private String summary;
	private String newsKind;
	private String category;
	/**
	 * categoryId is a String here, unlike the int ids above, so it keeps its text form exactly.
	 */
	private String categoryId;
	private int damageDegree;
	private String imageUrl;
	/**
	 * imageUrl2 is independent of imageUrl, with no fallback between them.
	 */
	private String imageUrl2;
	private String url;
	private String urlId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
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
}
