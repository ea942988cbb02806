package com.dallavo.bean;

/**
 * One news column of the old Yu screen.
 */
public class NewsClassify {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
