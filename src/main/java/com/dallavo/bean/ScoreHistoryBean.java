/*
 * Groups one day's point totals, kept as text, with the list of TodayTaskBean lines behind them.
 * Nothing here checks that sumScore, earnScore and payScore agree with each other or with the
 * detail lines.
 */
package com.dallavo.bean;

import java.util.List;

/**
 * Points of one day and their details.
 */
public class ScoreHistoryBean {

	private String sumScore;
	private String earnScore;
	private String payScore;
	private String scoreDate;
	/**
	 * getScoreDetailList returns the same list object it was given, so edits through either
	 * reference show in both; it stays null until set.
	 */
	private List<TodayTaskBean> scoreDetailList;

	public String getSumScore() {
		return sumScore;
	}

	public void setSumScore(String sumScore) {
		this.sumScore = sumScore;
	}

	public String getEarnScore() {
		return earnScore;
	}

	public void setEarnScore(String earnScore) {
		this.earnScore = earnScore;
	}

	public String getPayScore() {
		return payScore;
	}

	public void setPayScore(String payScore) {
		this.payScore = payScore;
	}

	public String getScoreDate() {
		return scoreDate;
	}

	public void setScoreDate(String scoreDate) {
		this.scoreDate = scoreDate;
	}

	public List<TodayTaskBean> getScoreDetailList() {
		return scoreDetailList;
	}

	public void setScoreDetailList(List<TodayTaskBean> scoreDetailList) {
		this.scoreDetailList = scoreDetailList;
	}
}
