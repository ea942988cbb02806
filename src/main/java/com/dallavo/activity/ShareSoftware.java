/*
 * Shows the invite-friends screen. It builds an invite message from the login state held by
 * Application, displays it, lets the user copy it to the clipboard, and opens a share panel for
 * several social platforms with that message. initViews must run in onCreate before any click,
 * because it sets shareContent and socialService, which the copy button and shareAll read later.
 * The "My friends" button opens MyFriends for a logged-in user and Login otherwise.
 * SoftwareHandler runs on the main thread and updates views and toasts through a weak reference to
 * this activity.
 */
package com.dallavo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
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
import com.dallavo.shiyao.MyFriends;

import java.lang.ref.WeakReference;

/**
 * 邀请好友的页面
 */
public class ShareSoftware extends SplashActivity2 {

	protected Button dialogButton;
	protected TextView dialogText;
	protected Dialog dialog;
	protected TextView shareText;
	/**
	 * Bonus score parsed by SoftwareHandler from bean; a value of 0 suppresses the custom "+N"
	 * toast.
	 */
	protected int addScore;
	protected Button friendsButton;

	private TextView titleText;
	/**
	 * 分享
	 */
	private UMSocialService socialService;
	/**
	 * 软件邀请界面
	 */
	private ImageView inviteButton;
	private Application app;
	private SoftWareBean bean;
	private String status;
	private String shareSuffix = "";
	/**
	 * Invite text without the URL, set once in initViews from the login state; the copy button and
	 * shareAll both reuse it and append the share URL.
	 */
	private String shareContent = "";
	private LinearLayout progressLayout, contentLayout;
	/**
	 * 分享事件监听
	 */
	private SnsPostListener shareListener;
	/**
	 * Created with this activity so its messages are handled on the main thread; it keeps only a
	 * weak reference, so queued messages do not keep the activity alive.
	 */
	private Handler handler = new SoftwareHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_share_soft_ware);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("邀请好友");
		app = (Application) getApplicationContext();
		initViews();
		handler.sendEmptyMessage(4);
	}

	/**
	 * 静态View初始化
	 */
	protected void initViews() {
		TextView ruleTextView = (TextView) findViewById(R.id.rule_tv);
		// The two red spans pick out the numbers: characters 15 to 16 are "20" and characters 35
		// to 36 are "5%", because each span's end index is exclusive.
		SpannableStringBuilder style = new SpannableStringBuilder("每邀请一个好友安装注册后将获得20积分，好友做任务，您还可以得到额外的5%的提成。");
		style.setSpan(new ForegroundColorSpan(Color.RED), 15, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.RED), 35, 37, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ruleTextView.setText(style);
		// 邀请码的初始化
		shareText = (TextView) findViewById(R.id.sharesoft_tv);
		// 第一步，创建UMSocialService对象
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		socialService.getConfig().closeToast();
		inviteButton = (ImageView) findViewById(R.id.yaoqing_bt);
		shareListener = new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			}
		};
		// 我的好友的页面
		friendsButton = (Button) findViewById(R.id.change_bt);
		friendsButton.setText("我的好友");
		friendsButton.setVisibility(View.VISIBLE);
		friendsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent friendsIntent;
				// Login state is read at click time, not when the screen was built, so the target
				// can differ between taps.
				if (app.getLoggedIn()) {
					friendsIntent = new Intent(ShareSoftware.this, MyFriends.class);
				} else {
					Toast.makeText(ShareSoftware.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
					friendsIntent = new Intent(ShareSoftware.this, Login.class);
				}
				startActivity(friendsIntent);
			}
		});
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dailogLayout = (LinearLayout) View.inflate(this, R.layout.il_alert_dialog_view_username, null);
		dialogButton = ((Button) dailogLayout.findViewById(R.id.button1));
		dialogText = ((TextView) dailogLayout.findViewById(R.id.textView2));
		dialog.setContentView(dailogLayout);
		if (app.getLoggedIn()) {
			// When logged in, the login share string is used as a format string and filled with
			// the invite code, e.g. "code %s" with "AB12" gives "code AB12". If either value is
			// empty, no formatting happens and shareContent stays "", so the shared text is only
			// the URL.
			if (!TextUtils.isEmpty(app.getShareSoftwareLoginStr()) && !TextUtils.isEmpty(app.getInviteCode())) {
				shareContent = String.format(app.getShareSoftwareLoginStr(), app.getInviteCode());
			}
			socialService.setShareContent(shareContent + app.getShareSoftwareUrl());
		} else {
			// When logged out, a fixed invite text from Application is used and no code is
			// inserted.
			shareContent = app.getShareSoftware();
			socialService.setShareContent(app.getShareSoftware() + app.getShareSoftwareUrl());
		}
		// The visible text, the copied text and the generic share text are all the same
		// concatenation of shareContent and the share URL.
		shareText.setText(shareContent + app.getShareSoftwareUrl());
		Button copyBt = (Button) findViewById(R.id.copyurl_bt);
		copyBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				@SuppressWarnings("deprecation")
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Uses the older android.text ClipboardManager, whose setText stores plain text.
				cmb.setText(shareContent + app.getShareSoftwareUrl());
				Toast.makeText(ShareSoftware.this, "复制成功,快去告诉小伙伴吧", Toast.LENGTH_SHORT).show();
			}
		});
		inviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				shareAll();
			}
		});
	}

	public void page_detail_goback(View view) {
		finish();
	}

	/**
	 * Registers the platform handlers again on every call, then builds fresh media objects from
	 * the current shareContent and URL, and finally opens the panel.
	 */
	public void shareAll() {
		registerSsoHandlers();
		String shareSoftwareUrl = app.getShareSoftwareUrl();
		String title = "食药安全预警";
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent + shareSoftwareUrl);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(shareSoftwareUrl);
		weixinContent.setShareImage(new UMImage(this, AppConstants.logoImageUrl));
		socialService.setShareMedia(weixinContent);
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		// The Moments entry uses the bare invite text as both title and body; the URL is carried
		// only as the target link.
		circleMedia.setTitle(shareContent);
		circleMedia.setShareContent(shareContent);
		circleMedia.setShareImage(new UMImage(this, AppConstants.logoImageUrl));
		circleMedia.setTargetUrl(shareSoftwareUrl);
		socialService.setShareMedia(circleMedia);
		// 设置QQ好友分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent + shareSoftwareUrl);
		qqShareContent.setTargetUrl(shareSoftwareUrl);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(this, AppConstants.logoImageUrl));
		socialService.getConfig().setMailSubject(title);
		socialService.setShareMedia(qqShareContent);
		// 设置QQ 空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent + shareSoftwareUrl);
		qzone.setTargetUrl(shareSoftwareUrl);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(this, AppConstants.logoImageUrl));
		socialService.getConfig().setMailSubject(title);
		socialService.setShareMedia(qzone);
		// Douban and Renren are dropped from the panel's platform list before it opens.
		socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
		socialService.setShareContent(shareContent + shareSoftwareUrl);
		socialService.openShare(this, false);
	}

	/**
	 * Adds handlers for Sina Weibo, Tencent Weibo, WeChat friends, WeChat Moments, QQ, Qzone, SMS
	 * and email. The two WeChat handlers share one app ID and secret and differ only by
	 * setToCircle.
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
		qqHandler.setTargetUrl(app.getShareSoftwareUrl());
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
		MobclickAgent.onPageStart("软件分享"); // 手动统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("软件分享");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, then still passes the event to the superclass and returns
		// the superclass's result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so it holds no implicit reference to the activity; it reads and writes the
	 * activity's private fields through activityRef.
	 */
	static class SoftwareHandler extends Handler {
		WeakReference<ShareSoftware> activityRef;

		public SoftwareHandler(ShareSoftware share) {
			this.activityRef = new WeakReference<ShareSoftware>(share);
		}

		@Override
		public void handleMessage(Message msg) {
			ShareSoftware activity = activityRef.get();
			// A what of 0 swaps the progress view for the content, 2 shows the progress view, and
			// 1 reports a share result taken from bean.
			switch (msg.what) {
			case 0:
				activity.contentLayout.setVisibility(View.VISIBLE);
				activity.progressLayout.setVisibility(View.GONE);
				break;
			case 1:
				if (activity.bean != null) {
					try {
						// status is assigned before addScore is parsed. A non-numeric score such
						// as "abc" therefore makes Integer.valueOf throw after status is already
						// set; the exception is swallowed and addScore keeps its earlier value.
						activity.status = activity.bean.getStatus();
						activity.addScore = Integer.valueOf(activity.bean.getAddScore());
					} catch (Exception e) {
					}
					// Status "0" counts as success; any other status shows nothing.
					if (activity.status.equals("0")) {
						Toast.makeText(activity.getApplicationContext(), "分享成功！", Toast.LENGTH_SHORT).show();
						try {
							// For example, addScore 20 shows a long, vertically centered toast
							// reading "+20", inflated from the custom toast layout.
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
			case 2:
				activity.progressLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
