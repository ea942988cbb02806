package com.dallavo.bean;

/**
 * Newest version of the app and where to download it.
 */
public class UpdateInfo {

	private String version;
	private String path;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
