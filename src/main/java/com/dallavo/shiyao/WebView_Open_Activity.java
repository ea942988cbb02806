/*
 * Loads a web page into the screen's WebView, taking the address from the launching intent's
 * "image" extra. A back handler closes the screen, and resume and pause report page start and end
 * to Umeng analytics.
 */
package com.dallavo.shiyao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;

/**
 * 预警信息广告详情页
 */
public class WebView_Open_Activity extends SplashActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_openactivity);
		WebView mWebView;
		mWebView = (WebView) findViewById(R.id.webview_detail_page);
		Intent intent = getIntent();
		// The address comes only from the "image" extra; when it is missing, nothing is loaded and
		// the WebView stays blank.
		String url = intent.getStringExtra("image");
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	public void page_detail_goback(View v) {
		finish();
	}

	/**
	 * umeng统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("\u9884\u8b66\u4fe1\u606f\u5e7f\u544a\u8be6\u60c5\u9875\u9762");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u9884\u8b66\u4fe1\u606f\u5e7f\u544a\u8be6\u60c5\u9875\u9762");
		MobclickAgent.onPause(this);
	}
}
