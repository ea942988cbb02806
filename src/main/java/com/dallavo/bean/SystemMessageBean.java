/*
 * Holds one message entry as eight strings, each stored and returned unchanged with no checks.
 * msgType, rowId and tableName are kept side by side but nothing here links them, so code that
 * uses them to find a record must check them itself.
 */
package com.dallavo.bean;

/**
 * One system message of the message list.
 */
public class SystemMessageBean {

	private String id;
	private String title;
	private String subtitle;
	private String desc;
	private String msgType;
	private String rowId;
	/**
	 * sendDate is text, not a parsed date, so ordering messages by it depends on the format the
	 * values share.
	 */
	private String sendDate;
	private String tableName;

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

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
