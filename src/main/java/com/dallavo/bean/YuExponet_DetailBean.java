/*
 * Holds one list item in a single wide class of thirty-four strings and the two ints id and
 * damageDegree. The class records no kind of its own, so the code that reads an instance decides
 * which fields apply; any field not set stays null, or 0 for the ints. Setters store values as
 * given and getters return them unchanged, and no field is derived from another, so related pairs
 * such as createtime and time or imageUrl and productImage can disagree.
 */
package com.dallavo.bean;

/**
 * One item of an index list: news, unsafe product or masses' report.
 */
public class YuExponet_DetailBean {

	/**
	 * id is an int that reads 0 until set, while guid is text that reads null until set; the two
	 * are independent fields.
	 */
	private int id;
	private String guid;
	private String title;
	private String name;
	private String summary;
	private String newsKind;
	private String category;
	private String categoryId;
	/**
	 * createtime and time are two separate text fields; setting one leaves the other untouched,
	 * and neither is parsed.
	 */
	private String createtime;
	private String time;
	/**
	 * damageDegree has no range check, so any int given, negative included, is kept; it reads 0
	 * when never set.
	 */
	private int damageDegree;
	private String content;
	private String region;
	/**
	 * imageUrl and productImage are separate fields; nothing here falls back from one to the other
	 * when one is null.
	 */
	private String imageUrl;
	private String productImage;
	/**
	 * url and urlId are stored independently, so a caller must pick which one it follows.
	 */
	private String url;
	private String urlId;
	private String fakeTypeId;
	private String nonconformance;
	private String batchNumber;
	/**
	 * pici, guige and batchNumber each hold their own text; setBatchNumber does not touch pici,
	 * nor the reverse.
	 */
	private String pici;
	private String guige;
	private String result;
	/**
	 * The three company fields keep their underscores, and their setters follow the same spelling,
	 * as in setJianyan_company, so the bean property names include the underscore.
	 */
	private String jianyan_company;
	private String beichoujian_company;
	private String shengchan_company;
	private String commodityName;
	private String reportContent;
	private String reportImage1;
	private String userName;
	private String userNamePhoto;
	/**
	 * praiseCount and pingjiaCount are text, not numbers, so Integer.parseInt on them throws
	 * NumberFormatException when a value is null, empty or non-numeric.
	 */
	private String praiseCount;
	private String pingjiaCount;
	private String pingjiaContent;
	/**
	 * pingjiaUserName and pingjiaUserNamePhoto are kept apart from userName and userNamePhoto;
	 * setting one pair leaves the other unchanged.
	 */
	private String pingjiaUserName;
	private String pingjiaUserNamePhoto;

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

	public void setTime(String time) {
		this.time = time;
	}

	public int getDamageDegree() {
		return damageDegree;
	}

	public void setDamageDegree(int damageDegree) {
		this.damageDegree = damageDegree;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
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

	public String getFakeTypeId() {
		return fakeTypeId;
	}

	public void setFakeTypeId(String fakeTypeId) {
		this.fakeTypeId = fakeTypeId;
	}

	public String getNonconformance() {
		return nonconformance;
	}

	public void setNonconformance(String nonconformance) {
		this.nonconformance = nonconformance;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public void setPici(String pici) {
		this.pici = pici;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setJianyan_company(String jianyan_company) {
		this.jianyan_company = jianyan_company;
	}

	public void setBeichoujian_company(String beichoujian_company) {
		this.beichoujian_company = beichoujian_company;
	}

	public void setShengchan_company(String shengchan_company) {
		this.shengchan_company = shengchan_company;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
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
}
