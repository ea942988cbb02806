/*
 * Shows a web page given by the "url" extra in a WebView. onCreate binds the WebView and reads the
 * extra. If the URL is missing or empty it shows a toast; otherwise it calls loadPage. loadPage
 * enables zoom and JavaScript and keeps link clicks inside the WebView. It also makes the back key
 * step through the page history, hands downloads to another app through an ACTION_VIEW intent and
 * reports loading progress to the activity window.
 */
package com.dallavo.shiyao;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.SplashActivity2;

/**
 * 详细信息页面，用WebView加载传入的url
 */
public class info_detail_viewpager extends SplashActivity2 {

	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detail_page_viewpager_gg);

		// initViews must run before loadPage, because loadPage uses webView.
		initViews();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
		}	
		// Both a missing bundle and a missing or empty "url" lead here, leaving the WebView blank.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getApplicationContext(), "没有详情内容", Toast.LENGTH_SHORT).show();
		} else {
			loadPage(url);
		}

	}

	/**
	 * 配置WebView并加载指定url
	 */
	public void loadPage(final String pageUrl) {

		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true); // 设置可以支持缩放
		webSettings.setJavaScriptEnabled(true); // 启用JavaScript
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 取消滚动条白边效果
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL in this view and returning true keeps link navigation inside the
			// WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		/**
		 * webView可以回退
		 */
		webView.setOnKeyListener(new View.OnKeyListener() { // webview can go back
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Back is consumed only while there is WebView history; otherwise false
						// lets the activity handle it.
						if ((event.getAction() == KeyEvent.ACTION_DOWN)
								&& (keyCode == KeyEvent.KEYCODE_BACK)
								&& webView.canGoBack()) {
							webView.goBack();
							return true;
						}
						return false;
					}
				});

		/**
		 * webview 下载监听
		 */
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download URL is passed to whichever app handles ACTION_VIEW, instead of
				// being downloaded here.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		/**
		 * 
		 * WebChromeClient主要帮助WebView处理Javascript的对话框
		 * ，网站图标，网站title，加载进度等。其覆写的函数主要用于处理HTML以及JavaScript的事件。
		 * onProgressChanged中，更新进度数
		 */
		webView.setWebChromeClient(new WebChromeClient() {
							public void onProgressChanged(WebView view,
									int progress) {
								// Activities and WebViews measure progress
								// with different scales.
								// The progress meter will automatically disappear
								// when we reach 100%
								info_detail_viewpager.this.setProgress(progress * 100);
							}
						});

		webView.loadUrl(pageUrl);
		// Focus lets the WebView receive key events, which the back-key listener depends on.
		webView.requestFocus();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		webView = (WebView) findViewById(R.id.webview_detail_page);
	}

	/**
	 * 监听返回控件
	 */
	public void page_detail_goback(View v) {
		// Closes the screen whatever the WebView history is.
		finish();
	}

}
