/*
 * Shows a software-share screen: a web view displays the app's share page, and tapping the share
 * bar opens a multi-platform share panel with a fixed title, body and URL. When the share SDK
 * reports a completed share, the listener posts a share record to the server. The reply is parsed
 * into bean and passed to ShareActivityHandler, which shows a success toast and a "+N" toast if
 * points were awarded. The chain runs share, then shareListener.onComplete, then sendShareRecord,
 * then handler message 1, and each step relies on fields set by the one before.
 */
package com.dallavo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bjldwx.fooddrugsafety2014.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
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
import com.dallavo.application.Application;
import com.dallavo.bean.SoftWareBean;
import com.dallavo.config.AppConstants;

import java.lang.ref.WeakReference;

/**
 * 软件分享页面
 */
public class SoftWareShareActivity extends SplashActivity2 implements OnClickListener {

	private TextView titleText;
	/**
	 * 分享
	 */
	private UMSocialService socialService;
	/**
	 * 界面布局
	 */
	public LinearLayout shareLayout;
	private Application app;
	/**
	 * Replaced in onCreate by the application's share URL before the web view or any share reads
	 * it.
	 */
	private String shareUrl = "http://weixin.example/Platform/WeiXin/StaticFile/app.html";
	private String shareText, shareTitle;
	/**
	 * Sent as the shareType form field; nothing in this class changes it from the empty string.
	 */
	private String shareType = "";
	/**
	 * Static handler class with a weak reference, so messages posted from the network callback do
	 * not keep the activity alive.
	 */
	private Handler handler = new ShareActivityHandler(this);
	private SoftWareBean bean;
	private String status;
	protected int addScore;
	private WebSettings webSettings;
	private SnsPostListener shareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softwareshare);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("软件分享");
		app = (Application) getApplicationContext();
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		shareLayout = (LinearLayout) findViewById(R.id.infopage_share);
		ImageView shareImage = (ImageView) shareLayout.findViewById(R.id.iv_share);
		shareImage.setImageResource(R.drawable.share_iv);
		// shareUrl must be set before initWebView and before any share, since both read it.
		shareUrl = app.getShareSoftwareUrl();
		shareLayout.setVisibility(View.VISIBLE);
		// This activity is its own click listener, and onClick dispatches on the view id.
		shareLayout.setOnClickListener(this);
		initContent();
		initWebView();
	}

	private void initContent() {
		// The body is fixed, and the title is "我在用" followed by the app name resource.
		shareText = "随时随地关注食品药品安全，保障您和您家人的健康！";
		shareTitle = "我在用" + getResources().getString(R.string.app_name);
		shareListener = new SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eventCode, SocializeEntity entity) {
				sendShareRecord();
			}
		};
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebView mWebView = (WebView) findViewById(R.id.webview_detail_page);
		webSettings = mWebView.getSettings();
		// JavaScript is left off for the loaded page.
		webSettings.setJavaScriptEnabled(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		mWebView.loadUrl(shareUrl);
	}

	/**
	 * 发送分享记录
	 */
	private void sendShareRecord() {
		// Posts deviceId, token, shareType and the shared URL as form fields. onFailure is empty,
		// so a failed request produces no toast.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", app.getAppDeviceId());
		params.addBodyParameter("token", app.getToken());
		params.addBodyParameter("shareType", shareType);
		params.addBodyParameter("sharedUrl", shareUrl);
		String url = AppConstants.shareSoftwareUrl;
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String content) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> bean) {
				String responseInfo = bean.result;
				// Drops the first and last character of the body, e.g. "[{...}]" becomes "{...}"
				// before parsing; the body must therefore be at least two characters long.
				String content = responseInfo.substring(1, responseInfo.length() - 1);
				SoftWareShareActivity.this.bean = JSON.parseObject(content, SoftWareBean.class);
				// The callback stores bean and then signals the handler, which reads it when it
				// handles message 1.
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 分享
	 */
	public void share() {
		// Builds media for WeChat friends, QQ, Qzone and WeChat Moments, each with the same title,
		// body, logo image and target URL. Every call re-registers the SSO handlers and the
		// listener before opening the panel.
		String logoImageUrl = AppConstants.logoImageUrl;
		// 统计分析，软件分享点击
		MobclickAgent.onEvent(this, "share_activity");
		registerSsoHandlers();
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareText);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(this, logoImageUrl));
		socialService.setShareMedia(weixinContent);
		// 设置QQ好友分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareText);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(new UMImage(this, logoImageUrl));
		socialService.getConfig().setMailSubject(shareTitle);
		socialService.setShareMedia(qqShareContent);
		// 设置QQ 空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareText);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(new UMImage(this, logoImageUrl));
		socialService.setShareMedia(qzone);
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareContent(shareText);
		circleMedia.setShareImage(new UMImage(this, logoImageUrl));
		circleMedia.setTargetUrl(shareUrl);
		socialService.setShareMedia(circleMedia);
		socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
		// Of all the share texts, only the generic one puts title, a fixed recommendation phrase,
		// body and URL in one string.
		socialService.setShareContent(shareTitle + "，推荐你也来试试哦！" + shareText + shareUrl);
		// Registering here, just before the panel opens, is what links a completed share to
		// sendShareRecord.
		socialService.registerListener(shareListener);
		socialService.openShare(this, false);
	}

	/**
	 * Sets up the same handler set as the invite screen. The QQ handler's target URL is shareUrl,
	 * so shareUrl must already hold the application URL.
	 */
	private void registerSsoHandlers() {
		// 添加新浪微博sso支持
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());
		// 腾讯微博sso支持
		socialService.getConfig().setSsoHandler(new TencentWBSsoHandler());
		String appID = AppConstants.wechatAppId;
		String appSecret = AppConstants.wechatAppSecret;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// qq分享
		String qqAppId = AppConstants.qqAppId;
		String qqAppKey = AppConstants.qqAppKey;
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, qqAppId, qqAppKey);
		qqHandler.setTargetUrl(shareUrl);
		qqHandler.addToSocialSDK();
		QZoneSsoHandler qZoneHandler = new QZoneSsoHandler(this, appID, qqAppKey);
		qZoneHandler.addToSocialSDK();
		// 短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// 邮件
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动页面"); // 手动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.infopage_share:
			share();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Removes the listener registered in share; the try keeps any exception from
			// unregistering from stopping super.onDestroy.
			socialService.unregisterListener(shareListener);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public void page_detail_goback(View view) {
		finish();
	}

	/**
	 * Static, so it holds no implicit reference to the activity; it reaches the activity's fields
	 * through activityRef.
	 */
	static class ShareActivityHandler extends Handler {
		WeakReference<SoftWareShareActivity> activityRef;

		public ShareActivityHandler(SoftWareShareActivity share) {
			this.activityRef = new WeakReference<SoftWareShareActivity>(share);
		}

		@Override
		public void handleMessage(Message msg) {
			SoftWareShareActivity activity = activityRef.get();
			switch (msg.what) {
			case 1:
				if (activity.bean != null) {
					try {
						activity.status = activity.bean.getStatus();
						// status is set before the score is parsed, so a non-numeric score is
						// swallowed by the catch and addScore keeps its earlier value.
						activity.addScore = Integer.valueOf(activity.bean.getAddScore());
					} catch (Exception e) {
					}
					// Status "0" is success. For example, addScore 5 shows "分享成功！" and then a
					// centered "+5" toast, while addScore 0 shows only the first toast.
					if (activity.status.equals("0")) {
						Toast.makeText(activity.getApplicationContext(), "分享成功！", Toast.LENGTH_SHORT).show();
						try {
							if (activity.addScore != 0) {
								ViewGroup viewGroup = (ViewGroup) View.inflate(activity.getApplicationContext(),
										R.layout.id_my_toast_layout1, null);
								LinearLayout linearLayout = (LinearLayout) viewGroup.findViewById(R.id.ii_my_toast_ll);
								TextView view2 = (TextView) viewGroup.findViewById(R.id.text2);
								view2.setText("+" + activity.addScore);
								Toast toast = new Toast(activity.getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(viewGroup);
								toast.show();
							}
						} catch (Exception e) {
						}
					}
				}
				break;
			}
		}
	}
}
