/*
 * Holds eight strings and three ints describing one task or points line. The ints start at 0, so
 * finished, taskType and redirectType read 0 when never set, which callers cannot tell apart from
 * an explicit 0; the strings start as null. score and time stay text and are not parsed.
 */
package com.dallavo.bean;

/**
 * One task of the day, or one detail line of the points history.
 */
public class TodayTaskBean {

	private String title;
	private String score;
	private String activityName;
	private String activityUrl;
	private String url;
	/**
	 * imgUrl and defaultImgUrl are separate fields; nothing here falls back from one to the other,
	 * so a caller that wants a fallback image must choose between them itself.
	 */
	private String imgUrl;
	private String defaultImgUrl;
	private String time;
	private int finished;
	private int taskType;
	private int redirectType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDefaultImgUrl() {
		return defaultImgUrl;
	}

	public void setDefaultImgUrl(String defaultImgUrl) {
		this.defaultImgUrl = defaultImgUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getRedirectType() {
		return redirectType;
	}

	public void setRedirectType(int redirectType) {
		this.redirectType = redirectType;
	}
}
