/*
 * Mutable holder for one comment. String fields start null and praiseCount starts 0, and setters
 * store values unchanged with no trimming or validation.
 */
package com.dallavo.bean;

/**
 * One comment (rating) of an item, mapped from ratingList.
 */
public class CommentListItemBean {

	private String id;
	private String userName;
	private String photo;
	private String content;
	/**
	 * Plain text; nothing here parses or orders it.
	 */
	private String createtime;
	/**
	 * Held as an int, so if setPraiseCount is never called it reads 0, and it cannot be told apart
	 * from a real count of 0.
	 */
	private int praiseCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
}
