/*
 * Gathers the app's fixed request URLs, news, push and ad-slot codes, paging and text constants,
 * share-platform keys, and one lookup from goods type number to name. Every URL is built from
 * apiBaseUrl when the class is initialised. The api.base.url property therefore has to be set
 * before anything first touches this class, and changing it afterwards doesn't change any URL.
 */
package com.dallavo.config;

/**
 * Server addresses, ids and keys of the app. The server's base is the system property
 * api.base.url. A URL ending with "?" is followed by its query string at the call site; one
 * without it is followed by "?..." or posted to as it is.
 */
public class AppConstants {

	/**
	 * Read once during class initialisation, with the default host used when the property is
	 * absent. The value has no trailing slash, which is why each path below begins with '/'.
	 */
	public static final String apiBaseUrl = System.getProperty("api.base.url",
			"http://api.app.example:8082/fooddrug2ugo");
	/**
	 * Refers to the same string as apiBaseUrl, so the two can never differ at run time.
	 */
	public static final String apiBaseUrlSecondary = apiBaseUrl;
	/**
	 * Base plus a trailing slash, so a relative path appended to it needs no leading '/'.
	 * Appending one that has a leading '/' gives a double slash.
	 */
	public static final String imageBaseUrl = apiBaseUrl + "/";
	public static final String logoImageUrl = apiBaseUrl + "/images/logo.png";

	// 启动、登录、版本
	public static final String splashUrl = apiBaseUrl + "/getSplashInfo.do?";
	public static final String loginUrl = apiBaseUrl + "/login.do";
	public static final String versionUrl = apiBaseUrl + "/getVersion.do";
	public static final String updateDeviceStatusUrl = apiBaseUrl + "/updateDeviceStatus.do?";
	public static final String disclaimerUrl = apiBaseUrl + "/disclaimer.html";
	public static final String shareSoftwareUrl = apiBaseUrl + "/shareSoftware.do";
	public static final String pushReceiveLogUrl = apiBaseUrl + "/logPushReceive.do?";
	public static final String pushClickLogUrl = apiBaseUrl + "/logPushClick.do?";

	// 用户
	public static final String registerUserUrl = apiBaseUrl + "/registerUser.do";
	/**
	 * Already carries type=1 in its query, so any further parameters must be joined with '&', not
	 * '?'.
	 */
	public static final String registerUserByMobileUrl = apiBaseUrl + "/registerUserByMobile.do?type=1";
	public static final String sendValidateCodeUrl = apiBaseUrl + "/sendValidateCode.do?";
	public static final String retakePasswordV4Url = apiBaseUrl + "/retakePasswordV4.do";
	public static final String modifyPasswordUrl = apiBaseUrl + "/modifyPassword.do";
	public static final String verifyPasswordUrl = apiBaseUrl + "/verifyPassword.do?";
	public static final String userInfoUrl = apiBaseUrl + "/getUserInfo.do";
	public static final String modifyUserInfoUrl = apiBaseUrl + "/modifyUserInfo.do";
	public static final String bindEmailUrl = apiBaseUrl + "/bindEmail.do?";
	public static final String friendListUrl = apiBaseUrl + "/getFriendList.do?";
	public static final String submitFeedbackUrl = apiBaseUrl + "/submitFeedback.do";
	public static final String questionnaireUrl = apiBaseUrl + "/questionnaire.do?";
	public static final String sysMessageUrl = apiBaseUrl + "/getSysMessage.do?";
	public static final String sysMessageDetailUrl = apiBaseUrl + "/getSysMessageDetail.do?";

	// 积分、签到、兑换
	public static final String userScoreUrl = apiBaseUrl + "/getUserScore.do";
	public static final String userTempScoreUrl = apiBaseUrl + "/getUserTempScore.do";
	public static final String userScoreHistoryV120Url = apiBaseUrl + "/getUserScoreHistoryV120.do?";
	public static final String scoreSourceDailyListUrl = apiBaseUrl + "/getScoreSourceDailyList.do?";
	public static final String signinUrl = apiBaseUrl + "/signin.do";
	public static final String signinInfoUrl = apiBaseUrl + "/getSigninInfo.do";
	public static final String goodsListUrl = apiBaseUrl + "/getGoodsList.do?";
	public static final String goodsDetailUrl = apiBaseUrl + "/getGoodsDetail.do?";
	/**
	 * A String.format template: the first %s takes the goods id and the second the token. For
	 * example, String.format(goodsContentUrlFormat, "12", "abc") ends in
	 * getGoodsContent.do?goodsId=12&token=abc. The values are inserted unescaped, so any
	 * containing '&', '=' or spaces must be URL-encoded first.
	 */
	public static final String goodsContentUrlFormat = apiBaseUrl + "/getGoodsContent.do?goodsId=%s&token=%s";
	public static final String ruleDescByGoodsTypeUrl = apiBaseUrl + "/getRuleDescByGoodsType.do?";
	public static final String exchangeGoodsAltUrl = apiBaseUrl + "/exchangeGoods.do?";
	public static final String exchangeGoodsActionUrl = apiBaseUrl + "/exchangeGoodsAction.do?";
	public static final String addOrderUrl = apiBaseUrl + "/addOrder.do?";
	public static final String submitOrderUrl = apiBaseUrl + "/submitOrder.do?";
	public static final String deleteOrderUrl = apiBaseUrl + "/deleteOrder.do?";
	public static final String myExchangeGoodsByTypeUrl = apiBaseUrl + "/getMyExchangeGoodsByType.do?";
	public static final String addressUrl = apiBaseUrl + "/getAddressList.do?";
	public static final String exchangeAddressUrl = apiBaseUrl + "/addExchangeAddress.do?";
	public static final String addressInfoListUrl = apiBaseUrl + "/getAddressInfoList.do?";

	// 扫码、商品
	public static final String scanCommodityUrl = apiBaseUrl + "/scanCommodity.do";
	public static final String commodityUrl = apiBaseUrl + "/getCommodity.do";
	public static final String unsafeCommodityUrl = apiBaseUrl + "/getUnsafeCommodity.do";
	public static final String addCommodityUrl = apiBaseUrl + "/addCommodity.do";
	public static final String improveCommodityUrl = apiBaseUrl + "/improveCommodity.do";
	public static final String ratingCommodityUrl = apiBaseUrl + "/ratingCommodity.do";
	/**
	 * Ends in 'barcode=', so the barcode is concatenated directly after it. DataRequester's
	 * barcode lookups then append '&deviceId=' to whatever URL they are given, which fits this
	 * form.
	 */
	public static final String chinaTraceProductUrl = apiBaseUrl + "/getChinaTraceProduct.do?barcode=";
	public static final String unsafeBarcodeUrl = apiBaseUrl + "/getUnsafeByBarcode.do?barcode=";
	public static final String barcodeNoticeUrl = apiBaseUrl + "/getBarcodeNotice.do";
	public static final String unsafeInfoListUrl = apiBaseUrl + "/getUnsafeInfoList.do";

	// 收藏、分享、评论
	public static final String addCollectUrl = apiBaseUrl + "/addCollect.do";
	public static final String deleteCollectUrl = apiBaseUrl + "/deleteCollect.do";
	public static final String deleteMultiCollectUrl = apiBaseUrl + "/deleteMultiCollect.do?";
	public static final String collectListUrl = apiBaseUrl + "/getCollectList.do";
	public static final String shareInfoUrl = apiBaseUrl + "/shareInfo.do?";
	/**
	 * Same string as shareInfoUrl, so both names address one endpoint.
	 */
	public static final String shareRecordUrl = shareInfoUrl;
	public static final String logNewsPraiseUrl = apiBaseUrl + "/logNewsPraise.do?";
	public static final String logNewsRatingUrl = apiBaseUrl + "/logNewsRating.do?";
	public static final String ratingCountUrl = apiBaseUrl + "/getRatingCount.do?";
	public static final String ratingListAltUrl = apiBaseUrl + "/getRatingList.do?";

	// 预警、资讯、公告、举报
	public static final String advertisingListV4Url = apiBaseUrl + "/getAdvertisingListV4.do?";
	public static final String recommendDailyListUrl = apiBaseUrl + "/getRecommandDailyList.do?";
	public static final String newsInfoListUrl = apiBaseUrl + "/getNewsInfoList.do";
	public static final String newsInfoListV4Url = apiBaseUrl + "/getNewsInfoListV4.do?";
	public static final String newsInfoUrl = apiBaseUrl + "/getNewsInfo.do?";
	public static final String newUnsafeInfoListUrl = apiBaseUrl + "/getNewUnsafeInfoList.do?";
	public static final String newUnsafeInfoUrl = apiBaseUrl + "/getNewUnsafeInfo.do";
	public static final String newUnsafeInfoSecondaryUrl = apiBaseUrl + "/getNewUnsafeInfoByGuid.do";
	public static final String massesReportUrl = apiBaseUrl + "/getMassesReport.do?";
	public static final String massesReportListUrl = apiBaseUrl + "/getMassesReportList.do?";
	public static final String massesReportListV4Url = apiBaseUrl + "/getMassesReportListV4.do?";
	public static final String addMassesReportUrl = apiBaseUrl + "/addMassesReport.do";
	public static final String precautionIndexUrl = apiBaseUrl + "/getPrecautionIndex.do?";

	// 企业、资质查询
	public static final String companyQueryUrl = apiBaseUrl + "/getCompanyQuery.do";
	public static final String companyCommodityListUrl = apiBaseUrl + "/getCompanyCommodityList.do?";
	public static final String companyLicenceByCacheUrl = apiBaseUrl + "/getCompanyLicenceByCache.do";
	public static final String companyLicenseUrl = apiBaseUrl + "/getCompanyLicense.do?";
	public static final String qualityByCacheUrl = apiBaseUrl + "/getQualityByCache.do";
	public static final String qualityDetailByCacheUrl = apiBaseUrl + "/getQualityDetailByCache.do";
	public static final String gmpDetailByCacheUrl = apiBaseUrl + "/getGmpDetailByCache.do?";
	public static final String gmpListByCacheUrl = apiBaseUrl + "/getGmpListByCache.do?";

	// 推送标题中的资讯类别
	public static final String pushTypeExposure = "1";
	public static final String pushTypeRecall = "3";
	public static final String pushTypeHealthLife = "4";
	/**
	 * Push titles use 5 for consumer warnings while news lists use 26 (newsTypeConsumerWarning).
	 * The two code sets therefore can't be swapped for one another, even though their values for
	 * 1, 3 and 4 agree.
	 */
	public static final String pushTypeConsumerWarning = "5";
	/**
	 * The same 12 that mediaReportTypeId holds as an int; compare against whichever form matches
	 * the type being tested, since "12" never equals the int 12.
	 */
	public static final String mediaReportCode = "12";
	// 资讯列表的 typeId
	public static final String newsTypeExposure = "1";
	public static final String newsTypeRecall = "3";
	public static final String newsTypeHealthLife = "4";
	public static final String newsTypeConsumerWarning = "26";
	/**
	 * Has no push-type counterpart above, so it only appears as a news list typeId.
	 */
	public static final String newsTypeMassesReport = "27";
	// 各页广告位 id
	public static final String adSlotQualityBulletin = "3";
	/**
	 * Ad slot ids don't line up with the news typeIds: exposure, for example, is news type 1 but
	 * ad slot 5, and recall is news type 3 but ad slot 4.
	 */
	public static final String adSlotRecall = "4";
	public static final String adSlotExposure = "5";
	public static final String adSlotConsumerWarning = "6";
	public static final String adSlotHealthLife = "8";
	public static final String adSlotMassesReport = "9";
	// 媒体报道的资讯类别
	public static final int mediaReportTypeId = 12;

	// 预警页各栏目的标题，顺序与 YuPagerAdapter 的页一致
	public static final String[] newsCategoryNames = { "热点推荐", "曝光栏", "消费警示",
			"质量公告", "产品召回", "健康生活", "媒体报道", "百姓爆料" };

	public static final int defaultPageSize = 20;
	public static final String noMoreDataText = "没有更多数据了";
	/**
	 * A charset name accepted by Java lookups such as String.getBytes(String); it fits the String
	 * encoding parameter that DataRequester's request methods take.
	 */
	public static final String utf8Charset = "UTF-8";

	// 分享平台的应用 key（占位）
	public static final String wechatAppId = "wechat-app-id";
	public static final String wechatAppSecret = "wechat-app-secret";
	public static final String qqAppId = "qq-app-id";
	public static final String qqAppKey = "qq-app-key";

	/**
	 * Maps 1 to 5 to a goods type name; for example, 3 gives 化妆品. Any other number, including 0
	 * and negatives, gives the empty string rather than null, so the result can be shown or
	 * concatenated without a null check. For 5 the text is 保健品, while FilterRepository's option
	 * reads 保健食品, so the two texts are not equal.
	 */
	public static String getGoodsTypeName(int type) {
		switch (type) {
		case 1:
			return "食品";
		case 2:
			return "药品";
		case 3:
			return "化妆品";
		case 4:
			return "医疗器械";
		case 5:
			return "保健品";
		default:
			return "";
		}
	}
}
