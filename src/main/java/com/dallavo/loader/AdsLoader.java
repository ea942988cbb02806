/*
 * Stores the context and the ads callback passed to its constructor in private fields for the life
 * of the loader.
 */
package com.dallavo.loader;

import android.content.Context;

import com.dallavo.callback.AdsCallback;

/**
 * 首页广告的加载器：保存界面与接收广告的回调。MainActivity 只创建它，从不请求广告，
 * 所以它没有请求方法。
 */
public class AdsLoader {

	private Context context;
	private AdsCallback callback;

	public AdsLoader(Context context, AdsCallback callback) {
		this.context = context;
		this.callback = callback;
	}
}
