/*
 * Shows the score rules page in a WebView: onCreate sets the title, then initWebView builds a URL
 * from the API base and this device's id and loads it.
 */
package com.dallavo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;

/**
 * 
 * 积分
 */
public class ScoreRule extends SplashActivity2 {

    private TextView titleText;

    private RelativeLayout newsInfoLayout;

    private WebView webView;

    private Application app;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scroe_rule);

        titleText = (TextView) findViewById(R.id.tv_detail_title);
        titleText.setText("积分细则说明");
        app = (Application) this.getApplicationContext();

        initWebView();
    }

    /**
     * 返回关闭键
     * 
     * @param view
     */
    public void page_detail_goback(View view) {
        // Only finishes; unlike the scan result screen, it does not reopen the scanner.
        this.finish();
    }

    protected void initWebView() {
        newsInfoLayout = (RelativeLayout) findViewById(R.id.ii_home_news_info_rl);
        webView = (WebView) findViewById(R.id.ii_home_news_info_wb);

        // The device id goes into the deviceid query parameter of the rule page request.
        String url = AppConstants.apiBaseUrl + "/getScoreRule.dc?deviceid=" + app.getAppDeviceId();
        // The default encoding is set before loadUrl so it is in effect for the page being loaded.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadUrl(url);

        int dityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;// 默认
        // Maps densityDpi 120 to CLOSE, 160 to MEDIUM and 240 to FAR; any other density, such as
        // 320, keeps MEDIUM.
        switch (dityDpi) {
            case 120:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case 160:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case 240:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
    }

    @Override
    protected void onResume() {
        // The page name must match the one in onPause so the analytics page span is closed.
        MobclickAgent.onPageStart("积分规则");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("积分规则");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
