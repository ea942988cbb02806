/*
 * Groups the news items published at one time with a count and a flag; the xUtils @Id annotation
 * makes publishTime the row key when stored.
 */
package com.dallavo.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

public class JPTJV4ListBean {

	@Id
	private String publishTime = "";// 发布新闻时间
	private int newsCount = 0;// 新闻数量
	private	String tempFlag;
	
	public String getTempFlag() {
		return tempFlag;
	}
	public void setTempFlag(String temp) {
		tempFlag = temp;
	}
	public int getNewsCount() {
		return newsCount;
	}
	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public List<JPTJV4Bean> getRecommandDailyBean() {
		return recommandDailyBean;
	}
	public void setRecommandDailyBean(List<JPTJV4Bean> recommandDailyBean) {
		this.recommandDailyBean = recommandDailyBean;
	}
	@Override
	public String toString() {
		return "TempListBean [newsCount=" + newsCount + ", publishTime="
				+ publishTime + ", recommandDailyBean=" + recommandDailyBean
				+ "]";
	}
	
	/**
	 * Declared after the methods, the news list is null until set.
	 */
	private List<JPTJV4Bean> recommandDailyBean; //新闻内容
}
