/*
 * Shows a disclaimer page. onCreate sets the shared title view from a string resource and loads
 * the configured disclaimer URL into a WebView. The go-back handler just finishes the activity.
 * onResume and onPause bracket the visible period with Umeng page and session tracking.
 */
package com.dallavo.shiyao;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.config.AppConstants;

public class DisclaimerActivity extends SplashActivity2 {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_disclaimer);
		TextView titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText(this.getResources().getString(R.string.disclaimer_title));
		WebView webView2 = (WebView) findViewById(R.id.web_disclaimer_url);
		webView2.loadUrl(AppConstants.disclaimerUrl);
	}
	
	public void page_detail_goback(View v) {
        finish();
    }
	
	@Override
    protected void onResume() {
        super.onResume(); 
        // The page name passed here must equal the one given to onPageEnd in onPause so that
        // analytics pairs the two calls.
        MobclickAgent.onPageStart("免责声明页面");
        MobclickAgent.onResume(this);  
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("免责声明页面");
        MobclickAgent.onPause(this);
    }
}
