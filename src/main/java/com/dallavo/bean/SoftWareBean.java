package com.dallavo.bean;

/**
 * Reply to a share report: status and points added.
 */
public class SoftWareBean {

	private String status;
	private String addScore;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}
}
