/*
 * Holds shared app settings as strings: share texts and links for several features, images, QR
 * codes, daily point limits, a status and a few links. Two texts, the temporary point reminder and
 * the disclaimer, start with built-in defaults, and their setters fall back to those defaults on
 * null or empty input, so after construction or any setter call they never read as null or empty.
 * Every other property is stored and returned as given and reads null until set.
 */
package com.dallavo.bean;

public class CommonData {
	/**
	 * The text holds one %s placeholder and is meant for String.format with a single argument; for
	 * example String.format(getTempScoreRemind(), 20) puts 20 where %s stands. A replacement text
	 * with no placeholder just drops the number, and one with more placeholders throws
	 * MissingFormatArgumentException when formatted with one argument.
	 */
	private String tempScoreRemind = "您赚了%s积分，请尽快存入账户，临时积分当日清零哦！积分可兑换奖品或参加抽奖！"; //储物罐提示
	/**
	 * The same literal is repeated in setDisclaimerHint, so a change to the default must be made
	 * in both places.
	 */
	private String disclaimerHint = "以上资讯均转载于国内权威部门和媒体，不做任何商业用途，如有异议，请速与我们联系。";
	private String shareCommodityStr; // app推广文案
	private String shareCommodityUrl; // app推广链接
	private String shareNewsStr;
	private String shareNewsUrl;
	private String shareSoftwareStr;
	private String shareSoftwareUrl;
	private String shareSoftwareLoginStr;
	private String shareSoftwareLoginUrl;
	private String shareScanCommodityStr;
	private String shareScanCommodityUrl;
	private String shareMassesReportStr;
	private String shareMassesReportUrl;
	private String shareExchangeGoodsStr;
	private String shareExchangeGoodsUrl;
	private String shareSoldOutStr;
	private String shareSoldOutUrl;
	private String imageUrl;
	private String wechatQrcode; // 公众号图片
	private String sinaweiboQrcode; // 新浪微博图片
	/**
	 * The four daily limits are kept as strings, so callers must parse them before comparing, and
	 * a non-numeric value only fails at that point.
	 */
	private String userScoreLimitPv1; // 每日完全免费积分上限
	private String userScoreLimitPv2; // 每日日限额积分上限
	private String deviceScoreLimitPv1; // 每日完全免费设备积分上限
	private String deviceScoreLimitPv2; // 每日日限额设备积分上限
	/**
	 * Status is free text; this class gives no meaning to its values.
	 */
	private String status; // 状态
	private String shareCommodity; // 推广app
	private String shareNews; // 推广资讯
	private String shareSoftware; // 推广软件
	private String downloadImage; // 下载图片地址
	/**
	 * The search count is a string too, so any arithmetic on it needs parsing first.
	 */
	private String commoditySearchCount;// 商品搜索次数
	private String interfaceUrl; // 我的页面接口http
	private String downloadQrcode; // 下载二维码地址


	
	
	public String getShareCommodityUrl() {
		return shareCommodityUrl;
	}

	public void setShareCommodityUrl(String shareCommodityUrl) {
		this.shareCommodityUrl = shareCommodityUrl;
	}

	public String getShareExchangeGoodsStr() {
		return shareExchangeGoodsStr;
	}

	public void setShareExchangeGoodsStr(String shareExchangeGoodsStr) {
		this.shareExchangeGoodsStr = shareExchangeGoodsStr;
	}

	public String getShareExchangeGoodsUrl() {
		return shareExchangeGoodsUrl;
	}

	public void setShareExchangeGoodsUrl(String shareExchangeGoodsUrl) {
		this.shareExchangeGoodsUrl = shareExchangeGoodsUrl;
	}

	public String getShareNewsStr() {
		return shareNewsStr;
	}

	public void setShareNewsStr(String shareNewsStr) {
		this.shareNewsStr = shareNewsStr;
	}

	public String getShareSoftwareLoginUrl() {
		return shareSoftwareLoginUrl;
	}

	public void setShareSoftwareLoginUrl(String shareSoftwareLoginUrl) {
		this.shareSoftwareLoginUrl = shareSoftwareLoginUrl;
	}

	public String getShareSoftwareStr() {
		return shareSoftwareStr;
	}

	public void setShareSoftwareStr(String shareSoftwareStr) {
		this.shareSoftwareStr = shareSoftwareStr;
	}

	public String getSinaweiboQrcode() {
		return sinaweiboQrcode;
	}

	public void setSinaweiboQrcode(String sinaweiboQrcode) {
		this.sinaweiboQrcode = sinaweiboQrcode;
	}


	public String getUserScoreLimitPv1() {
		return userScoreLimitPv1;
	}

	public void setUserScoreLimitPv1(String userScoreLimitPv1) {
		this.userScoreLimitPv1 = userScoreLimitPv1;
	}

	public String getUserScoreLimitPv2() {
		return userScoreLimitPv2;
	}

	public void setUserScoreLimitPv2(String userScoreLimitPv2) {
		this.userScoreLimitPv2 = userScoreLimitPv2;
	}

	public String getWechatQrcode() {
		return wechatQrcode;
	}

	public void setWechatQrcode(String wechatQrcode) {
		this.wechatQrcode = wechatQrcode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShareSoftwareLoginStr() {
		return shareSoftwareLoginStr;
	}

	public void setShareSoftwareLoginStr(String shareSoftwareLoginStr) {
		this.shareSoftwareLoginStr = shareSoftwareLoginStr;
	}

	public String getShareSoftwareUrl() {
		return shareSoftwareUrl;
	}

	public void setShareSoftwareUrl(String shareSoftwareUrl) {
		this.shareSoftwareUrl = shareSoftwareUrl;
	}

	public String getShareSoldOutStr() {
		return shareSoldOutStr;
	}

	public void setShareSoldOutStr(String shareSoldOutStr) {
		this.shareSoldOutStr = shareSoldOutStr;
	}

	/**
	 * 清零提示
	 */
	public String getTempScoreRemind() {
		return tempScoreRemind;
	}

	public String getDisclaimerHint() {
		return disclaimerHint;
	}

	// 空值时恢复默认文案
	public void setDisclaimerHint(String disclaimerHint) {
		// Only null and the empty string trigger the fallback; a string of spaces is stored as
		// given. For example setDisclaimerHint(null) and setDisclaimerHint("") both restore the
		// default, while setDisclaimerHint("x") stores x.
		this.disclaimerHint = (null == disclaimerHint || "".equals(disclaimerHint))
				?"以上资讯均转载于国内权威部门和媒体，不做任何商业用途，如有异议，请速与我们联系。":disclaimerHint;
	}

	// 空值时恢复默认文案
	public void setTempScoreRemind(String tempScoreRemind) {
		// Same fallback rule as the disclaimer; this literal must match the field initializer so a
		// reset gives the same text as a fresh object, including its %s placeholder.
		this.tempScoreRemind = (null == tempScoreRemind || "".equals(tempScoreRemind))
				?"您赚了%s积分，请尽快存入账户，临时积分当日清零哦！积分可兑换奖品或参加抽奖！":tempScoreRemind;
	}
	/**
	 * Unlike the two setters above, this and the remaining setters store null or empty values as
	 * given.
	 */
	public String getShareSoldOutUrl() {
		return shareSoldOutUrl;
	}

	public void setShareSoldOutUrl(String shareSoldOutUrl) {
		this.shareSoldOutUrl = shareSoldOutUrl;
	}

	public String getShareNews() {
		return shareNews;
	}

	public void setShareNews(String shareNews) {
		this.shareNews = shareNews;
	}

	public String getShareCommodity() {
		return shareCommodity;
	}

	public void setShareCommodity(String shareCommodity) {
		this.shareCommodity = shareCommodity;
	}

	public String getShareSoftware() {
		return shareSoftware;
	}

	public void setShareSoftware(String shareSoftware) {
		this.shareSoftware = shareSoftware;
	}

	public String getDownloadImage() {
		return downloadImage;
	}

	public void setDownloadImage(String downloadImage) {
		this.downloadImage = downloadImage;
	}

	public String getShareNewsUrl() {
		return shareNewsUrl;
	}

	public void setShareNewsUrl(String shareNewsUrl) {
		this.shareNewsUrl = shareNewsUrl;
	}

	public String getShareScanCommodityStr() {
		return shareScanCommodityStr;
	}

	public void setShareScanCommodityStr(String shareScanCommodityStr) {
		this.shareScanCommodityStr = shareScanCommodityStr;
	}

	public String getShareScanCommodityUrl() {
		return shareScanCommodityUrl;
	}

	public void setShareScanCommodityUrl(String shareScanCommodityUrl) {
		this.shareScanCommodityUrl = shareScanCommodityUrl;
	}

	public String getShareMassesReportStr() {
		return shareMassesReportStr;
	}

	public void setShareMassesReportStr(String shareMassesReportStr) {
		this.shareMassesReportStr = shareMassesReportStr;
	}

	public String getShareMassesReportUrl() {
		return shareMassesReportUrl;
	}

	public void setShareMassesReportUrl(String shareMassesReportUrl) {
		this.shareMassesReportUrl = shareMassesReportUrl;
	}

	public String getShareCommodityStr() {
		return shareCommodityStr;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setShareCommodityStr(String shareCommodityStr) {
		this.shareCommodityStr = shareCommodityStr;
	}

	public String getDeviceScoreLimitPv1() {
		return deviceScoreLimitPv1;
	}

	public void setDeviceScoreLimitPv1(String deviceScoreLimitPv1) {
		this.deviceScoreLimitPv1 = deviceScoreLimitPv1;
	}

	public String getDeviceScoreLimitPv2() {
		return deviceScoreLimitPv2;
	}

	public void setDeviceScoreLimitPv2(String deviceScoreLimitPv2) {
		this.deviceScoreLimitPv2 = deviceScoreLimitPv2;
	}

	public String getCommoditySearchCount() {
		return commoditySearchCount;
	}

	public void setCommoditySearchCount(String commoditySearchCount) {
		this.commoditySearchCount = commoditySearchCount;
	}

	public String getInterfaceUrl() {
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	/**
	 * Like the other link fields, the QR code address is returned exactly as set, with no check
	 * that it is a well-formed URL.
	 */
	public String getDownloadQrcode() {
		return downloadQrcode;
	}

	public void setDownloadQrcode(String downloadQrcode) {
		this.downloadQrcode = downloadQrcode;
	}
	
}
