/*
 * Fetches a detail record over HTTP and passes it to a ZlggDetailCallback, parsed with fastjson
 * into a ZLGGdetailBean or a subclass. Construct it with the URL, the request params, the response
 * key and the bean class, then call start, which stores the callback and runs load. load relies on
 * that callback already being set. Success and failure are reported asynchronously from the
 * response handler.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dallavo.bean.AdvertBean;
import com.dallavo.bean.ZLGGdetailBean;
import com.dallavo.callback.ZlggDetailCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailLoader<T> {

	private RequestParams params;
	private String url;
	/**
	 * Assigned only in start and read by the response handler.
	 */
	private ZlggDetailCallback callback;
	private String jsonKey;
	private Class<?> beanClass;

	public DetailLoader(String url, RequestParams params, String jsonKey,
			Class<?> beanClass) {
		this.url = url;
		this.params = params;
		this.jsonKey = jsonKey;
		this.beanClass = beanClass;
	}

	/**
	 * beanClass must be ZLGGdetailBean or a subclass, because the parsed result is cast to it.
	 */
	public void load(final Class<?> beanClass) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Connect and socket timeouts of 10000 ms; exceeding them ends in onFailure.
		httpClient.setTimeout(10000);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				try {
					// The body must be a JSON array whose first element holds status, the keyed
					// detail object and an optional advertising object.
					JSONArray jsonArray = new JSONArray(t);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// Status 0 means success; any other value reports null through onSuccess
					// rather than onError.
					if (jsonObject.getInt("status") == 0) {
						JSONObject mObject = jsonObject
								.getJSONObject(jsonKey);
						// The cast means a beanClass outside the ZLGGdetailBean hierarchy throws
						// ClassCastException, which ends in the parse-failure error.
						ZLGGdetailBean bean = (ZLGGdetailBean) JSON.parseObject(
								mObject.toString(), beanClass);
						// The advert is attached only when the key exists; a present but
						// non-object value throws and goes to the error path.
						if (jsonObject.has("advertising")) {
							JSONObject adtObject = jsonObject
									.getJSONObject("advertising");
							bean.setAdver(JSON.parseObject(adtObject.toString(),
									AdvertBean.class));
						}
						callback.onSuccess(bean);
					} else {
						callback.onSuccess(null);
					}
				} catch (Exception e) {
					// On a parse exception the error callback runs.
					e.printStackTrace();
					callback.onError("数据解析失败！！！");
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				arg0.printStackTrace();
				callback.onError("网络连接失败！！！");
			}
		});
	}

	public void start(ZlggDetailCallback zlggDetailCallback) {
		this.callback = zlggDetailCallback;
		// Passes the bean class given to the constructor; load's parameter shadows the field, so a
		// direct call to load can supply a different class.
		load(beanClass);
	}

}
