/*
 * Web page screen that loads either a URL or an HTML string from its starting intent and exposes
 * two JavaScript bridges to the page. The page calls titlelistener.showTitle to supply the title
 * and share fields and to decide whether the share button shows. It calls sharelistener.openShare
 * to set the link and title and open the share panel at once. share() reads those fields,
 * registers the platform handlers, sets per-platform content on the Umeng social service and opens
 * its panel. The back key steps through web history first, then leaves through returnToCaller,
 * whose target depends on the "splash" extra.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;
import com.dallavo.widget.MyWebView;

/**
 * 网页浏览Activity
 */
public class WebViewShowActivity extends SplashActivity2 implements
    OnClickListener {
  /**
   * The public share fields below are written from the JavaScript bridges and read on the UI
   * thread by share() and uiHandler.
   */
  public TextView titleView;
  public String shareUrl;
  public String shareSummary;
  public String shareText;
  public String shareEnabled;
  public LinearLayout shareLayout;
  public Application app;
  private WebSettings webSettings;
  private UMSocialService shareService;
  /**
   * Taken from the "splash" extra; SplashActivity sends 1 when it routes here from a push, and a
   * missing extra gives 0.
   */
  private int entryMode = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webviewshow);
    app = (Application) getApplicationContext();
    shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    initViews();
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initViews() {
    Intent intent = getIntent();
    // When mark is non-zero, this extra is treated as raw HTML rather than an address.
    String url = intent.getStringExtra("url");
    entryMode = intent.getIntExtra("splash", 0);
    int mark = intent.getIntExtra("mark", 0);
    int from = intent.getIntExtra("from", 0);
    titleView = (TextView) findViewById(R.id.tv_detail_title);
    shareLayout = (LinearLayout) findViewById(R.id.infopage_share);
    ImageView share = (ImageView) shareLayout.findViewById(R.id.iv_share);
    share.setImageResource(R.drawable.share_iv);
    shareLayout.setOnClickListener(this);
    final MyWebView webView = ((MyWebView) findViewById(R.id.webview_detail_page));
    webSettings = webView.getSettings();
    webSettings.setSupportZoom(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    // The page reaches these objects by the names given here, so the names and method signatures
    // must stay in step with its scripts.
    webView.addJavascriptInterface(new JavascriptInterface_(this),
        "sharelistener");
    webView.addJavascriptInterface(new JavascriptInterface_title(this),
        "titlelistener");
    webView.setVerticalScrollBarEnabled(false);
    // A from of 0 keeps navigation inside this WebView; 1 only hides the share button. Any other
    // value leaves the default client with sharing visible.
    if (from == 0) {
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
          // Loading the link here and returning true keeps navigation inside this WebView instead
          // of handing it to another app.
          view.loadUrl(uri);
          return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          view.getSettings().setJavaScriptEnabled(true);
          super.onPageFinished(view, url);
        }
      });
    } else if (from == 1) {
      shareLayout.setVisibility(View.INVISIBLE);
    }
    webView.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
          if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back within web history consumes the key. At the first page, returnToCaller runs and
            // false is returned.
            if (webView.canGoBack()) {
              webView.goBack();
              return true;
            } else {
              returnToCaller();
            }
          }
        }
        return false;
      }
    });
    if (mark == 0) {
      if (url != null) {
        webView.loadUrl(url);
      }
    } else {
      // The null base URL means relative links in the HTML have nothing to resolve against.
      webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
    }
  }

  /*
   * 点击返回按钮逻辑
   */
  public void returnToCaller() {
    // Mode 0 relaunches the splash only when no tab host is registered, otherwise it just
    // finishes. Mode 1 always opens the main tabs. Other values just finish.
    if (entryMode == 0) {
      Intent intent = new Intent();
      if (app.getTabHost() == null) {// 主界面没在运行（从推送打开），重新启动
        intent.setClass(this, SplashActivity.class);
        startActivity(intent);
      }
    } else if (entryMode == 1) {
      startActivity(new Intent(this, MainTabActivity.class));
    }
    finish();
  }

  public void share() {
    String appName = getResources().getString(R.string.app_name);
    String imageUrl = AppConstants.logoImageUrl;
    MobclickAgent.onEvent(this, "share_activity");
    // An empty or null link is left alone; otherwise "…?id=3" becomes "…?id=3&c=SYYJ".
    if (!TextUtils.isEmpty(this.shareUrl)) {
      this.shareUrl += "&c=SYYJ";
    }
    // Handlers are registered before the content is set, and the QQ handler takes shareUrl after
    // the suffix above is applied.
    initShareHandlers();
    // 配置需要分享的相关平台
    // 微信
    WeiXinShareContent weixinContent = new WeiXinShareContent();
    weixinContent.setShareContent(this.shareText);
    weixinContent.setTitle(appName);
    weixinContent.setTargetUrl(this.shareUrl);
    weixinContent.setShareImage(new UMImage(this, imageUrl));
    shareService.setShareMedia(weixinContent);

    // QQ
    QQShareContent qqShareContent = new QQShareContent();
    qqShareContent.setShareContent(this.shareText);
    qqShareContent.setTargetUrl(this.shareUrl);
    qqShareContent.setTitle(appName);
    qqShareContent.setShareImage(new UMImage(this, imageUrl));
    shareService.getConfig().setMailSubject(appName);
    shareService.setShareMedia(qqShareContent);

    // qq空间
    QZoneShareContent qzone = new QZoneShareContent();
    qzone.setShareContent(this.shareText);
    qzone.setTargetUrl(this.shareUrl);
    qzone.setTitle(appName);
    qzone.setShareImage(new UMImage(this, imageUrl));
    shareService.getConfig().setMailSubject(this.shareText);
    shareService.setShareMedia(qzone);

    // WeiXin Friends
    CircleShareContent circleMedia = new CircleShareContent();
    circleMedia.setTitle(this.shareText);
    circleMedia.setShareContent(this.shareSummary);
    circleMedia.setShareImage(new UMImage(this, imageUrl));
    circleMedia.setTargetUrl(this.shareUrl);
    shareService.setShareMedia(circleMedia);

    // 去掉分享到豆瓣和人人平台
    shareService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
    shareService.getConfig().removePlatform(SHARE_MEDIA.RENREN);

    // This fallback text joins the title and link directly, with no separator.
    shareService.setShareContent(this.shareText + this.shareUrl);
    shareService.openShare(WebViewShowActivity.this, false);
  }

  /**
   * 初始化平台分享
   */
  private void initShareHandlers() {
    // 新浪
    shareService.getConfig().setSsoHandler(new SinaSsoHandler());
    // 微博
    shareService.getConfig().setSsoHandler(new TencentWBSsoHandler());
    // 微信分享
    String wxAppId = AppConstants.wechatAppId;
    String wxAppSecret = AppConstants.wechatAppSecret;
    UMWXHandler wxHandler = new UMWXHandler(this, wxAppId, wxAppSecret);
    wxHandler.addToSocialSDK();

    // 支持微信朋友圈
    UMWXHandler wxCircleHandler = new UMWXHandler(this, wxAppId, wxAppSecret);
    wxCircleHandler.setToCircle(true);
    wxCircleHandler.addToSocialSDK();
    String qqappid = AppConstants.qqAppId;
    String qqappkey = AppConstants.qqAppKey;
    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqappid, qqappkey);
    qqSsoHandler.setTargetUrl(shareUrl);
    qqSsoHandler.addToSocialSDK();

    // qq空间
    QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, wxAppId,
        qqappkey);
    qZoneSsoHandler.addToSocialSDK();
    // 短信分享
    SmsHandler smsHandler = new SmsHandler();
    smsHandler.addToSocialSDK();

    // 邮件分享
    EmailHandler emailHandler = new EmailHandler();
    emailHandler.addToSocialSDK();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The page name must match the one passed to onPageEnd in onPause, so the analytics visit is
    // paired.
    MobclickAgent.onPageStart("活动页面");
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("活动页面");
    MobclickAgent.onPause(this);
  }

  /**
   * Has the View-parameter signature that a layout onClick attribute requires.
   */
  public void page_detail_goback(View v) {
    returnToCaller();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.infopage_share:
      share();
      break;
    default:
      break;
    }
  }

  /**
   * JS交互（获取分享参数）
   */
  public class JavascriptInterface_ {
    private Context context;

    public JavascriptInterface_(Context context) {
      this.context = context;
    }

    /**
     * Bridge methods are called on a WebView background thread, so opening the share panel is
     * posted to the UI thread.
     */
    @JavascriptInterface
    public void openShare(String shareUrl, String remark, String title) {
      WebViewShowActivity.this.shareUrl = shareUrl;
      WebViewShowActivity.this.shareText = title;
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          WebViewShowActivity.this.share();
        }
      });
    }
  }

  /**
   * JS交互（获取标题和分享参数）
   */
  public class JavascriptInterface_title {
    private Context context;

    public JavascriptInterface_title(Context context) {
      this.context = context;
    }

    /**
     * Fields are stored here and the view update is sent through uiHandler, because views may only
     * be touched on the main thread.
     */
    @JavascriptInterface
    public void showTitle(String shareUrl, String summary, String title,
        String enabled) {
      WebViewShowActivity.this.shareUrl = shareUrl;
      WebViewShowActivity.this.shareSummary = summary;
      WebViewShowActivity.this.shareText = title;
      WebViewShowActivity.this.shareEnabled = enabled;
      uiHandler.sendEmptyMessage(SHOWTITLE);
    }
  }

  public Handler uiHandler = new Handler() {
    // Ignores the message code. Shows shareText as the title, and shows the share button only when
    // the page passed exactly "1".
    public void handleMessage(Message msg) {
      titleView.setText(WebViewShowActivity.this.shareText);
      if ("1".equals(WebViewShowActivity.this.shareEnabled)) {
        shareLayout.setVisibility(View.VISIBLE);
      } else {
        shareLayout.setVisibility(View.INVISIBLE);
      }
    }
  };
  private static final int SHOWTITLE = 0x1;
}
