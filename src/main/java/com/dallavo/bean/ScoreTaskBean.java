/*
 * Describes one points task by title, an HTML detail page and a class name, all preset to a daily
 * sign-in task so a fresh object is usable without any setter call; setters replace the text with
 * no check.
 */
package com.dallavo.bean;

public class ScoreTaskBean {

	/**
	 * The target is a class name held in a string, so the compiler will not flag it if that class
	 * is renamed or moved.
	 */
	private String className = "com.dallavo.shiyao.activity_qiandao";

	private String detail = "<body style=\"background-color: #efefef\"><div style=\"FONT-SIZE: 14px; line-height: 25px; COLOR: #999999;\">今天您已经挣到此任务的5积分，明天继续加油哦；</div><div style=\"FONT-SIZE: 14px; line-height: 25px; color: #585858; \"><span style=\"font-weight: bold;\">任务性质：</span> <span>日常任务</span></div><div style=\"FONT-SIZE: 14px; line-height: 25px;color: #585858;\"><span style=\"font-weight: bold;\">积分奖励：</span><span style=\"color: #2A94FE\" >+5</span></div><div style=\"FONT-SIZE: 14px; line-height: 25px;\"><span style=\"color: #585858;font-weight: bold;\">任务说明：</span><br />1.首先您需要启动我们的食药安全预警客户端<br /><div align=\"center\" ><div style=\"width: 231px; height: 101px;text-align:center; background-color: #3399FF;\"></div></div>2.登录成功后就可以轻松获得奖励；</div></body>";
	private String title = "开户食药安全预警";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
