/*
 * Pairs a filter title with a selected flag; FilterRepository builds its goods-type options from
 * these, all unselected.
 */
package com.dallavo.bean;

/**
 * One entry of the sort filter.
 */
public class sortBean {

	private String title;
	private boolean isclick;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isIsclick() {
		return isclick;
	}

	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}
}
