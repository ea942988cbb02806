/*
 * Each public method posts to the given URL through HttpHelper.post and turns the reply into beans
 * with a parser. It then calls the first constructor callback that is an instance of the interface
 * it needs. If none matches, the request still runs and the result is dropped. Many public methods
 * only forward to another one (requestStatues and postStatusRequest to requestStatus, for
 * example). Success is judged in two ways: some methods set flag from whether the reply text is
 * non-empty, others from whether the parser returned a list, so with the former a non-empty reply
 * the parser can't read still arrives with flag 1.
 */
package com.dallavo.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dallavo.bean.AddressListBean;
import com.dallavo.bean.CitySelectBean;
import com.dallavo.bean.CollectInfoBean;
import com.dallavo.bean.CommentListItemBean;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.MyOrderDetailBean;
import com.dallavo.bean.MyfriendsBean;
import com.dallavo.bean.PhoneInfoBean;
import com.dallavo.bean.ScanResult;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.bean.YuExponet_DetailBean;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.callback.AddressListCallback;
import com.dallavo.callback.CitySelectCallback;
import com.dallavo.callback.CollectInfoCallback;
import com.dallavo.callback.CommentListCallback;
import com.dallavo.callback.GoodsDetailCallback;
import com.dallavo.callback.GoodsOrderCallback;
import com.dallavo.callback.GuaJiangResultCallback;
import com.dallavo.callback.MyFriendsCallback;
import com.dallavo.callback.MyOrderDetailCallback;
import com.dallavo.callback.NetResultListener;
import com.dallavo.callback.PhoneInfoCallback;
import com.dallavo.callback.QianDaoCallback;
import com.dallavo.callback.RuleOfGoodsCallback;
import com.dallavo.callback.ScanResultCallback;
import com.dallavo.callback.ScoreHistoryCallback;
import com.dallavo.callback.SmsResultListener;
import com.dallavo.callback.StatuesCallback;
import com.dallavo.callback.CollectDeleteCallback;
import com.dallavo.callback.PasswordRetakeCallback;
import com.dallavo.callback.PasswordChangeCallback;
import com.dallavo.callback.RegisterCallback;
import com.dallavo.callback.FeedbackCallback;
import com.dallavo.callback.SystemMessageCallback;
import com.dallavo.callback.ThirdBarcodeCallback;
import com.dallavo.callback.TodayTaskCallback;
import com.dallavo.callback.UserInfoCallback;
import com.dallavo.callback.YuExponentCallback;
import com.dallavo.callback.YuExponentDetailCallback;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.BarcodeCenterParser;
import com.dallavo.parser.CollectParser;
import com.dallavo.parser.FriendListParser;
import com.dallavo.parser.MyOrderParser;
import com.dallavo.parser.PhoneInfoParser;
import com.dallavo.parser.ResponseParser2;
import com.dallavo.parser.SignInParser;
import com.dallavo.parser.StringListParser;
import com.dallavo.parser.SystemMessageParser;
import com.dallavo.parser.UnsafeProductParser;
import com.dallavo.parser.UserInfoParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求：请求服务器，解析返回结果，再通过回调接口交给调用者。
 * 构造时传入的回调按其实现的接口取用；各方法在调用线程上同步执行（调用者都在 AsyncTask 中调用），
 * 回调的 position 为调用者传入的请求类型，flag 为 1 表示成功、2 表示失败。
 */
public class DataRequester {
	/**
	 * Passed back as the first argument of every callback and kept for the life of this object.
	 */
	private Context context;
	/**
	 * Searched front to back by find. When two arguments implement the same interface, the earlier
	 * one always wins, and the later one never hears from that method.
	 */
	private Object[] callbacks;

	public DataRequester(Context context, Object... callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/** 取出实现了该接口的回调，没有则为 null */
	@SuppressWarnings("unchecked")
	private <T> T find(Class<T> type) {
		// Null only when the caller passes a null array explicitly; a call with no callbacks gives
		// an empty array, and both cases end in null.
		if (callbacks != null) {
			for (Object callback : callbacks) {
				// isInstance also matches subinterfaces and implementing classes, and returns
				// false for a null element, so null entries in callbacks are simply skipped.
				if (type.isInstance(callback)) {
					return (T) callback;
				}
			}
		}
		return null;
	}

	private static boolean isEmpty(String response) {
		return response == null || response.length() == 0;
	}

	/**
	 * Gives 1 for any non-empty reply text and 2 for null or empty text; it never looks at whether
	 * the text parsed.
	 */
	private static int flagOf(String response) {
		return isEmpty(response) ? 2 : 1;
	}

	/** 返回 status 列表的请求，按 order 的顺序交给调用者实现的第一个接口 */
	private void requestStatusList(String url, int requestType, String params,
			String encoding, Class<?>... order) {
		String response = HttpHelper.post(url, params, encoding);
		List<String> list = StringListParser.parseStatus(response);
		// Here success means the parser produced a list, whatever the raw reply looked like.
		int flag = list != null ? 1 : 2;
		// Tries the interfaces in the given order and stops after the first one a callback
		// implements, so at most one callback hears of each request. With order RegisterCallback,
		// FeedbackCallback, if the callbacks hold a RegisterCallback and a separate
		// FeedbackCallback, only the RegisterCallback is called.
		for (Class<?> type : order) {
			Object callback = find(type);
			if (callback == null) {
				continue;
			}
			// Each branch casts to the interface that was matched, because each interface declares
			// its own method even where the signatures agree. A type passed in order without a
			// branch here is found and then returns without any call, so adding a new interface to
			// an order list also needs a branch in this chain.
			if (type == RegisterCallback.class) {
				((RegisterCallback) callback).onResult(context, url, list, requestType, flag);
			} else if (type == FeedbackCallback.class) {
				((FeedbackCallback) callback).onResult(context, url, list, requestType, flag);
			} else if (type == PasswordChangeCallback.class) {
				((PasswordChangeCallback) callback).onResult(context, url, list, requestType, flag);
			} else if (type == CollectDeleteCallback.class) {
				((CollectDeleteCallback) callback).onResult(context, url, list, requestType, flag);
			} else if (type == PasswordRetakeCallback.class) {
				((PasswordRetakeCallback) callback).onResult(context, url, list, requestType, flag);
			} else if (type == SmsResultListener.class) {
				((SmsResultListener) callback).onSmsResult(context, url, list, requestType, flag);
			} else if (type == NetResultListener.class) {
				((NetResultListener) callback).onRequestResult(context, url, list, requestType, flag);
			}
			return;
		}
	}

	/** 今日任务；注册、意见反馈返回 status 列表 */
	public void requestTodayTasksOrStatus(String url, int requestType, String params, String encoding) {
		// A TodayTaskCallback takes priority: when one is present, the reply is parsed as today's
		// tasks and no status-list callback is told, even if one is registered too.
		TodayTaskCallback taskCallback = find(TodayTaskCallback.class);
		if (taskCallback != null) {
			String response = HttpHelper.post(url, params, encoding);
			List<TodayTaskBean> list = ResponseParser2.parseTodayTasks(response);
			taskCallback.onResult(context, null, list, requestType, flagOf(response));
		} else {
			requestStatusList(url, requestType, params, encoding,
					RegisterCallback.class, FeedbackCallback.class);
		}
	}

	/** 兑换商品列表 */
	public void requestGoodsList(String url, int requestType) {
		// Posts with no body and no encoding, so any parameters must already be in url.
		String response = HttpHelper.post(url, null, null);
		List<GoodsDetailBean> list = ResponseParser2.parseGoodsList(response);
		GoodsDetailCallback callback = find(GoodsDetailCallback.class);
		if (callback != null) {
			callback.onResult(context, null, list, requestType, list != null ? 1 : 2);
		}
	}

	/** 注册 */
	public void requestRegister(String url, int requestType, String params, String encoding) {
		requestStatusList(url, requestType, params, encoding, RegisterCallback.class);
	}

	/** 修改密码 */
	public void requestPasswordChange(String url, int requestType, String params,
			String encoding) {
		requestStatusList(url, requestType, params, encoding, PasswordChangeCallback.class);
	}

	/** 发送验证码 */
	public void sendValidateCode(String url, int requestType, String params, String encoding) {
		// PasswordRetakeCallback is tried before SmsResultListener, so an object implementing both
		// gets onResult. One implementing only SmsResultListener gets onSmsResult, whose default
		// hands on to onResult only when the object is also a PasswordRetakeCallback.
		requestStatusList(url, requestType, params, encoding, PasswordRetakeCallback.class,
				SmsResultListener.class);
	}

	public void sendSmsCode(String url, int requestType, String params, String encoding) {
		// Forwards unchanged, so it uses the same lookup order and the same callback as
		// sendValidateCode.
		sendValidateCode(url, requestType, params, encoding);
	}

	/** 绑定手机（提交验证码） */
	public void verifySmsCode(String url, int requestType, String params, String encoding) {
		// Only SmsResultListener is looked up, so a callback that implements just
		// PasswordRetakeCallback hears nothing from this call.
		requestStatusList(url, requestType, params, encoding, SmsResultListener.class);
	}

	/** 找回密码 */
	public void retakePassword(String url, int requestType, String params, String encoding) {
		requestStatusList(url, requestType, params, encoding, PasswordRetakeCallback.class);
	}

	/** 提交个人资料 */
	public void submitUserInfo(String url, int requestType, String params, String encoding) {
		// Reaches NetResultListener.onRequestResult, whose default passes to onSmsResult when the
		// callback is also an SmsResultListener, and from there to onResult for a
		// PasswordRetakeCallback.
		requestStatusList(url, requestType, params, encoding, NetResultListener.class);
	}

	/** 删除收藏 */
	public void requestDeleteCollect(String url, int requestType, String params,
			String encoding) {
		requestStatusList(url, requestType, params, encoding, CollectDeleteCallback.class);
	}

	/** 用户资料 */
	public void requestUserInfo(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		List<UserInfoBean> list = UserInfoParser.parse(response);
		UserInfoCallback callback = find(UserInfoCallback.class);
		if (callback != null) {
			// Requires any non-null list from the parser to hold at least one element, since
			// get(0) on an empty list throws IndexOutOfBoundsException; the first element goes in
			// the second argument and the whole list in the third.
			callback.onResult(context, list != null ? list.get(0) : null, list, requestType,
					list != null ? 1 : 2);
		}
	}

	/** 登录 */
	public void requestData(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		// An empty reply skips the parser and gives null, so the callback receives null for both
		// the bean and the list, with flag 2.
		List<PhoneInfoBean> list = isEmpty(response) ? null : PhoneInfoParser.parsePhoneInfo(response);
		PhoneInfoCallback callback = find(PhoneInfoCallback.class);
		if (callback != null) {
			callback.onResult(context, list != null ? list.get(0) : null, list, requestType,
					list != null ? 1 : 2);
		}
	}

	/** 收藏列表 */
	public void requestCollectList(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		List<CollectInfoBean> list = CollectParser.parseCollect(response);
		CollectInfoCallback callback = find(CollectInfoCallback.class);
		if (callback != null) {
			// Flag comes from the raw reply, so a non-empty reply arrives with flag 1 even when
			// the parsed list is null.
			callback.onResult(context, null, list, requestType, flagOf(response));
		}
	}

	/** 省、市、区县列表 */
	public void requestProvinces(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		// All three region levels share one CitySelectCallback, so requestType is the only way the
		// caller can tell province, city and county results apart.
		deliverCities(ResponseParser2.parseProvinceList(response), requestType, flagOf(response));
	}

	public void requestCities(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		deliverCities(ResponseParser2.parseCityList(response), requestType, flagOf(response));
	}

	public void requestCounties(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		deliverCities(ResponseParser2.parseCountyList(response), requestType, flagOf(response));
	}

	private void deliverCities(List<CitySelectBean> list, int requestType, int flag) {
		CitySelectCallback callback = find(CitySelectCallback.class);
		if (callback != null) {
			callback.onResult(context, null, list, requestType, flag);
		}
	}

	/** 收货地址列表 */
	public void requestAddressList(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		List<AddressListBean> list = ResponseParser2.parseAddressList(response);
		AddressListCallback callback = find(AddressListCallback.class);
		if (callback != null) {
			callback.onResult(context, null, list, requestType, flagOf(response));
		}
	}

	/** 只返回 status 的请求：添加地址、话费订单、兑换确认、评论、点赞 */
	public void requestStatus(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		StatuesCallback callback = find(StatuesCallback.class);
		if (callback != null) {
			// The parsed status goes in the second argument and the list slot is always null.
			callback.onResult(context, ResponseParser2.parseStatues(response), null,
					requestType, flagOf(response));
		}
	}

	/**
	 * Forwards unchanged to requestStatus, as does postStatusRequest below.
	 */
	public void requestStatues(String url, int requestType, String params, String encoding) {
		requestStatus(url, requestType, params, encoding);
	}

	public void postStatusRequest(String url, int requestType, String params, String encoding) {
		requestStatus(url, requestType, params, encoding);
	}

	/** 活动规则 */
	public void requestRuleOfGoods(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		RuleOfGoodsCallback callback = find(RuleOfGoodsCallback.class);
		if (callback != null) {
			callback.onResult(context, ResponseParser2.parseRuleOfGoods(response), null,
					requestType, flagOf(response));
		}
	}

	/**
	 * Forwards unchanged to requestRuleOfGoods, as does loadRuleOfGoods below.
	 */
	public void requestRuleInfo(String url, int requestType, String params, String encoding) {
		requestRuleOfGoods(url, requestType, params, encoding);
	}

	public void loadRuleOfGoods(String url, int requestType, String params, String encoding) {
		requestRuleOfGoods(url, requestType, params, encoding);
	}

	/** 抽奖、兑换结果 */
	public void requestGuaJiangResult(String url, int requestType, String params,
			String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		GuaJiangResultCallback callback = find(GuaJiangResultCallback.class);
		if (callback != null) {
			callback.onResult(context, ResponseParser2.parseGuaJiangResult(response), null,
					requestType, flagOf(response));
		}
	}

	/**
	 * Uses the same parser and callback as the lottery result, so a GuaJiangResultCallback must be
	 * registered to hear exchange results.
	 */
	public void requestExchange(String url, int requestType, String params, String encoding) {
		requestGuaJiangResult(url, requestType, params, encoding);
	}

	public void loadGuaJiangResult(String url, int requestType, String params, String encoding) {
		requestGuaJiangResult(url, requestType, params, encoding);
	}

	/** 商品详情 */
	public void requestGoodsDetail(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		GoodsDetailCallback callback = find(GoodsDetailCallback.class);
		if (callback != null) {
			callback.onResult(context, ResponseParser2.parseGoodsDetail(response), null,
					requestType, flagOf(response));
		}
	}

	/** 下单 */
	public void postGoodsOrder(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		GoodsOrderCallback callback = find(GoodsOrderCallback.class);
		if (callback != null) {
			callback.onResult(context, ResponseParser2.parseGoodsOrder(response), null,
					requestType, flagOf(response));
		}
	}

	/**
	 * Forwards unchanged to postGoodsOrder.
	 */
	public void submitGoodsOrder(String url, int requestType, String params, String encoding) {
		postGoodsOrder(url, requestType, params, encoding);
	}

	/** 好友列表；失败时 position 为 2 */
	public void loadFriendList(String url, int step) {
		String response = HttpHelper.post(url, null, null);
		List<MyfriendsBean> list = FriendListParser.parseFriendList(response);
		MyFriendsCallback callback = find(MyFriendsCallback.class);
		if (callback != null) {
			// When step is itself 2, success and failure both arrive as 2, so tell them apart by
			// whether the list is null.
			callback.onResult(context, list, list != null ? step : 2);
		}
	}

	/** 我的订单 */
	public void loadOrderList(String url, int step) {
		String response = HttpHelper.post(url, null, null);
		List<MyOrderDetailBean> list = MyOrderParser.parseMyOrderList(response);
		MyOrderDetailCallback callback = find(MyOrderDetailCallback.class);
		if (callback != null) {
			// No failure code here: step is passed on unchanged, and a failed request shows only
			// in whatever list the parser returned.
			callback.onResult(context, list, step);
		}
	}

	/** 签到信息 */
	public void requestSignInfo(Object url, int requestType) {
		// url is typed Object and turned into text with String.valueOf, so a null url becomes the
		// text "null".
		String response = HttpHelper.post(String.valueOf(url), null, null);
		QianDaoCallback callback = find(QianDaoCallback.class);
		if (callback != null) {
			callback.onResult(context, SignInParser.parse(response), requestType);
		}
	}

	/** 签到 */
	public void requestSignIn(Object url, int requestType) {
		// Sends the same request to the same callback as requestSignInfo; only the url the caller
		// passes makes the two differ.
		requestSignInfo(url, requestType);
	}

	/** 预警指数 */
	public void requestYuExponent(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		YuExponentCallback callback = find(YuExponentCallback.class);
		if (callback != null) {
			callback.onResult(context, ResponseParser2.parseYuExponent(response), null,
					requestType, flagOf(response));
		}
	}

	/** 预警指数二级列表：资讯 */
	public void requestNewsList(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		deliverDetailList(ResponseParser2.parseNewsList(response), requestType, flagOf(response));
	}

	/** 预警指数二级列表：不合格产品 */
	public void requestUnsafeList(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		deliverDetailList(ResponseParser2.parseUnsafeList(response), requestType, flagOf(response));
	}

	/** 预警指数二级列表：百姓爆料 */
	public void requestReportList(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		deliverDetailList(ResponseParser2.parseReportList(response), requestType, flagOf(response));
	}

	private void deliverDetailList(List<YuExponet_DetailBean> list, int requestType, int flag) {
		YuExponentDetailCallback callback = find(YuExponentDetailCallback.class);
		if (callback != null) {
			callback.onResult(context, null, list, requestType, flag);
		}
	}

	/** 积分记录 */
	public void requestScoreHistory(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		List<ScoreHistoryBean> list = ResponseParser2.parseScoreHistory(response);
		ScoreHistoryCallback callback = find(ScoreHistoryCallback.class);
		if (callback != null) {
			callback.onResult(context, null, list, requestType, flagOf(response));
		}
	}

	/** 系统消息列表 */
	public void requestList(Object url, int requestType, int messageType) {
		String response = HttpHelper.post(String.valueOf(url), null, null);
		List<SystemMessageBean> list = SystemMessageParser.parseMessages(response);
		SystemMessageCallback callback = find(SystemMessageCallback.class);
		if (callback != null) {
			// messageType is handed back as given, next to requestType, so the caller can route
			// the list; no success flag is sent.
			callback.onList(context, list, requestType, messageType);
		}
	}

	/** 系统消息详情 */
	public void loadSystemMessageDetail(String url, int requestType) {
		String response = HttpHelper.post(url, null, null);
		SystemMessageCallback callback = find(SystemMessageCallback.class);
		if (callback != null) {
			callback.onDetail(context, SystemMessageParser.parseMessageDetail(response),
					requestType);
		}
	}

	/** 评论列表 */
	public void fetchCommentList(String url, int requestType, String params, String encoding) {
		String response = HttpHelper.post(url, params, encoding);
		List<CommentListItemBean> list = ResponseParser2.parseCommentList(response);
		CommentListCallback callback = find(CommentListCallback.class);
		if (callback != null) {
			callback.onResult(context, null, list, requestType, flagOf(response));
		}
	}

	/** 条码查商品，返回与扫码结果相同的 [{...}] */
	public void requestScanResult(String url, int requestType, String deviceId) {
		// deviceId is appended after '&', so url must already contain a query string; a null
		// deviceId is appended as the text "null".
		String response = HttpHelper.post(url + "&deviceId=" + deviceId, null, null);
		ScanResult result = null;
		try {
			// The reply is read as a JSON array. Only the first element is used, and only when its
			// safe-commodity part is present; otherwise result stays null.
			List<ScanResult> list = JSON.parseArray(response, ScanResult.class);
			if (list != null && list.size() > 0 && list.get(0).getSafeCommodity() != null) {
				result = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ScanResultCallback callback = find(ScanResultCallback.class);
		if (callback != null) {
			callback.onScanResult(context, result, requestType);
		}
	}

	/** 商品评分 */
	public void requestRating(String url, int requestType) {
		String response = HttpHelper.post(url, null, null);
		ScanResultCallback callback = find(ScanResultCallback.class);
		if (callback != null) {
			// An empty reply gives null without calling the parser, so onStatus sees null both for
			// an empty reply and for whatever the parser returns on failure.
			callback.onStatus(context,
					isEmpty(response) ? null : ResponseParser2.parseStatusAndScore(response),
					requestType);
		}
	}

	/** 条码中心的商品信息 */
	public void requestUnsafeByBarcode(String url, int requestType, String deviceId) {
		// Same URL building as requestScanResult: '&deviceId=' plus the id are appended to a url
		// that must already carry a query.
		String response = HttpHelper.post(url + "&deviceId=" + deviceId, null, null);
		ThirdBarcodeCallback callback = find(ThirdBarcodeCallback.class);
		if (callback != null) {
			callback.onBarcodeDetail(context, BarcodeCenterParser.parse(response), requestType);
		}
	}

	/** 该条码的不合格公告 */
	public void requestBarcodeNotices(Object url, int requestType) {
		String response = HttpHelper.post(String.valueOf(url), null, null);
		ArrayList<ZLGGbean> list = UnsafeProductParser.parse(response);
		ThirdBarcodeCallback callback = find(ThirdBarcodeCallback.class);
		if (callback != null) {
			// The parser's list is passed as it is, with the flag taken from the raw reply rather
			// than from whether a list was produced.
			callback.onBarcodeList(context, list, requestType, flagOf(response));
		}
	}
}
