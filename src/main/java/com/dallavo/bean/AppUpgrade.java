/*
 * Carries one app upgrade record as nine string properties, each with a plain getter and setter
 * that store and return the value as given. Nothing here checks, parses or defaults a value, so
 * every field reads null until set and callers must convert the upgrade flag, version numbers and
 * times themselves.
 */
package com.dallavo.bean;

public class AppUpgrade {

	private String allowedUpgrade; // 0不是强制升级 1强制升级
	private String subVersion; // 版本号
	private String lastUpdateTime; // 发布时间
	private String allowedUpgradeTime; // 可升级时间
	private String description; // 升级描述
	private String appInnerVersion; // 内部版本号
	private String title; // 标题
	private String apkPath; // apk下载路径
	private String id; // id

	
	/**
	 * Returns the flag text unchanged; null, or a value other than the two listed codes, reaches
	 * the caller as is.
	 */
	public String getAllowedUpgrade() {
		return allowedUpgrade;
	}

	public void setAllowedUpgrade(String allowedUpgrade) {
		this.allowedUpgrade = allowedUpgrade;
	}

	public String getAllowedUpgradeTime() {
		return allowedUpgradeTime;
	}

	public void setAllowedUpgradeTime(String allowedUpgradeTime) {
		this.allowedUpgradeTime = allowedUpgradeTime;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getAppInnerVersion() {
		return appInnerVersion;
	}

	public void setAppInnerVersion(String appInnerVersion) {
		this.appInnerVersion = appInnerVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getSubVersion() {
		return subVersion;
	}

	public void setSubVersion(String subVersion) {
		this.subVersion = subVersion;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
