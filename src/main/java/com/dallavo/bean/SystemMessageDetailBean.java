/*
 * Holds the detail of one message as nine strings, each set through its setter with no checks.
 * status and msgStatus are separate fields, so setting one never changes the other; auditTime and
 * createTime are likewise independent, and one never set stays null.
 */
package com.dallavo.bean;

/**
 * Detail of a system message (msgStatus is the message's own status).
 */
public class SystemMessageDetailBean {

	private String status;
	private String msgStatus;
	private String suggestion;
	private String area;
	/**
	 * auditTime and createTime are not parsed, so nothing here keeps the audit time after the
	 * creation time.
	 */
	private String auditTime;
	private String content;
	private String createTime;
	private String userId;
	private String userName;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
