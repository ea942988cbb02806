package com.dallavo.bean;

/**
 * Status of a reply and the points it added.
 */
public class StatuesBean {

	private String status;
	private String score;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
