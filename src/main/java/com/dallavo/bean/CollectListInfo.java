/*
 * Mutable holder for one saved favourite. Every String field starts null and delete starts false,
 * and each setter stores its argument unchanged with no checks, so callers read back exactly what
 * they set.
 */
package com.dallavo.bean;

/**
 * One row of the favourites list; delete marks it for deletion.
 */
public class CollectListInfo {

	/**
	 * id, guid and rowId are three separate String keys. The class never links or compares them,
	 * so which one identifies a row is decided outside this class.
	 */
	private String id;
	private String guid;
	private String rowId;
	private String type;
	private String rowTitle;
	private String imageUrl;
	private String url;
	private String category;
	/**
	 * Kept as plain text, so no date parsing or ordering happens here.
	 */
	private String creatTime;
	/**
	 * Starts false for a new instance. Only setDelete changes it, and nothing here ties it to the
	 * other fields.
	 */
	private boolean delete;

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

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRowTitle() {
		return rowTitle;
	}

	public void setRowTitle(String rowTitle) {
		this.rowTitle = rowTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
