package com.dallavo.shiyao;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.SplashActivity2;

public class ActivityEntryWebsite extends SplashActivity2  {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_entry_website);
		webView = (WebView) findViewById(R.id.web_entry_website);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if (!"".equals(url)) {
			// The check ignores case and also matches https, so only bare addresses such as a host
			// name get the prefix.
			if (!url.toLowerCase().startsWith("http")) {
				url = "http://" + url;
			}
			WebSettings settings = webView.getSettings();
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			settings.setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
				
			});
			webView.loadUrl(url);
		}
	}

}
