/*
 * Holds one listed product as eight strings, including both an id and a guid, each stored as
 * given. createtime and nonconformance stay text and productImage is not checked, so code that
 * displays the image or sorts by time must handle null and parse the value itself.
 */
package com.dallavo.bean;

/**
 * One product taken off sale (下架), as a query lists it.
 */
public class XiajiaProduct {

	/**
	 * id and guid are separate fields; nothing here keeps them consistent, so a lookup must state
	 * which one it uses.
	 */
	private String id;
	private String guid;
	private String name;
	private String category;
	private String createtime;
	private String province;
	private String nonconformance;
	private String productImage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getNonconformance() {
		return nonconformance;
	}

	public void setNonconformance(String nonconformance) {
		this.nonconformance = nonconformance;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
}
