/*
 * Holds the fields of one quality notice as plain mutable properties, with no checks or
 * conversions: each setter stores its argument exactly as given, and each getter returns it
 * unchanged. DataRequester.requestBarcodeNotices receives a list of these from
 * UnsafeProductParser.parse and hands it on to ThirdBarcodeCallback.onBarcodeList. Because nothing
 * is validated here, any format rule for a field has to be kept by whoever fills it.
 */
package com.dallavo.bean;

/**
 * One quality notice (质量公告) of an unsafe product.
 */
public class ZLGGbean {

	/**
	 * Reads 0 until setId is called, since an int field defaults to 0, so a notice built without
	 * an id can't be told apart from one whose id really is 0.
	 */
	private int id;
	/**
	 * Every String field defaults to null, so its getter returns null for a value that was never
	 * set, and callers that display or compare these values should allow for that.
	 */
	private String guid;
	/**
	 * Held as an int here, while ZLGGdetailBean keeps category as a String, so copying a value
	 * between the two beans needs a conversion such as String.valueOf or Integer.parseInt.
	 */
	private int category;
	private String name;
	private String title;
	private String province;
	/**
	 * Kept as text with no format enforced, so sorting or comparing notices by time needs parsing
	 * done outside this class.
	 */
	private String publishTime;
	private String checkResult;
	private String checkUnit;
	private String samplUnit;
	private String manufacturer;
	private String nonconformance;
	private String specification;
	private String batchNumber;
	private String barcode;
	private String productImage;
	private String checkReport;
	private String fakeType;
	private String trademark;
	private String productAddress;
	private String dataFrom;
	private String adName;
	private String mediaName;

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

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckUnit() {
		return checkUnit;
	}

	public void setCheckUnit(String checkUnit) {
		this.checkUnit = checkUnit;
	}

	public String getSamplUnit() {
		return samplUnit;
	}

	public void setSamplUnit(String samplUnit) {
		this.samplUnit = samplUnit;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getNonconformance() {
		return nonconformance;
	}

	public void setNonconformance(String nonconformance) {
		this.nonconformance = nonconformance;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public void setCheckReport(String checkReport) {
		this.checkReport = checkReport;
	}

	public String getFakeType() {
		return fakeType;
	}

	public void setFakeType(String fakeType) {
		this.fakeType = fakeType;
	}

	public String getTrademark() {
		return trademark;
	}

	public void setTrademark(String trademark) {
		this.trademark = trademark;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getDataFrom() {
		return dataFrom;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}
}
