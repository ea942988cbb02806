/*
 * Shows the full details of one user-submitted food or drug safety report and lets the user
 * comment on it, praise it, add it to or remove it from favourites, and share it. onCreate binds
 * the views and then reads the report id from the launching Intent, which starts DetailLoadTask to
 * fetch the report and fill the text fields, damage-level badge and image pager. Comment, praise,
 * favourite and comment-count requests each build a query URL from the shared Application state
 * (device id, token, province, version) and run on their own background task or async HTTP client.
 * The sharing path first builds shareUrl in share(), then registers the platform handlers that
 * read it.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bjldwx.fooddrugsafety2014.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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
import com.dallavo.activity.Login;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.ImagePagerAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.BXJB_bean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ImageLoader2;
import com.dallavo.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机用户投诉/举报详情界面
 */
public class baixingjubao_detail_activity extends SplashActivity2 implements
		View.OnClickListener {
	private TextView titleView; // 标题
	private TextView batchNumberView, specificationView, manufacturerView; // 批次,规格,企业
	private TextView createTimeView, cityView, userNameView, categoryView; // 创建时间,城市
	private TextView detailTitleView, followCountView; // 顶部标题,关注数
	private TextView contentView, sourceView; // 内容,投诉来源
	private ImageView levelImage, underLineView, headImage; // 受害等级图片
	/**
	 * Filled only after the detail request succeeds; the page-change listener divides by its size,
	 * so it stays null until the pager has an adapter.
	 */
	private List<String> imageUrls;
	private ViewPager viewPager;
	private ProgressBar progressBar;
	private LinearLayout adLayout, commitLayout, shareLayout, backLayout,
			followLayout, parentLayout; // 广告图片,评论布局,分享布局,后退布局,我要评论布局
	private EditText commentEdit; // 评论编辑框
	private Button commentButton; // 评论提交按钮
	/**
	 * Indicator dots under the pager, one per entry in imageUrls, created together with the
	 * adapter in DetailLoadTask.
	 */
	private ArrayList<View> dotViews;
	/**
	 * Set from the server's isFavorite value once details load, and flipped by toggleFavorite;
	 * showSharePopup also checks for -1 and then leaves the icon as it is.
	 */
	private int favoriteState = 0; // 0表示没有收藏, 1表示已经收藏
	/**
	 * All three come from the Intent extras; userPhoto is used for the avatar instead of any photo
	 * field in the loaded report.
	 */
	private String reportId, categoryName, userPhoto; // 投诉ID
	/**
	 * Starts as an empty bean rather than null, so share and toggleFavorite can read it before the
	 * detail request has finished.
	 */
	private BXJB_bean report = new BXJB_bean();
	private Application app;
	private ImageLoader2 imageLoader; // 图片加载工具类
	private ImageView favoriteImage; // 收藏图标
	/**
	 * Built in share() before setupShareHandlers runs, because the QQ handler reads it as its
	 * target URL.
	 */
	private String shareUrl;
	private UMSocialService shareService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before loadIntentData, since the latter attaches a listener to
		// viewPager and the detail task writes into the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baixingjubao_detail);
		app = (Application) this.getApplicationContext();
		initViews();
		loadIntentData();
	}

	// 加载Intent中的数据和加载布局
	private void loadIntentData() {
		// The launching Intent must carry extras; a missing "id" only skips the detail request and
		// leaves the progress bar showing.
		Bundle bundle = this.getIntent().getExtras();
		categoryName = bundle.getString("category");
		userPhoto = bundle.getString("userNamePhoto");
		reportId = bundle.getString("id");
		if (!TextUtils.isEmpty(reportId)) {
			new DetailLoadTask().execute(); // 投诉详细数据加载
		}

		// 滑动图片监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Highlights the dot for the current page, taking the page index modulo the image
				// count: with 3 images, page 4 gives 4 % 3 = 1, so dot 1 gets the focus drawable
				// and the others the unfocused one.
				for (int i = 0; i < dotViews.size(); i++) {
					if (i == arg0 % imageUrls.size()) {
						dotViews.get(i).setBackgroundResource(R.drawable.dot_focus);
					} else {
						dotViews.get(i).setBackgroundResource(
								R.drawable.dot_not_focus);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the count updates after returning from the comment list or
		// login screens as well as on first display.
		refreshFollowCount(); // 刷新关注数量

		// 统计时长
		MobclickAgent.onPageStart("举报的详情页");
		// Starts the page timer that the matching onPageEnd/onPause calls in onPause close, so the
		// time spent on this screen is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("举报的详情页");
		MobclickAgent.onPause(this);
	}

	/**
	 * Looks up every view once and wires click, text and focus listeners; all later code relies on
	 * these fields being non-null.
	 */
	private void initViews() {
		detailTitleView = (TextView) findViewById(R.id.tv_detail_title);
		detailTitleView.setText("百姓爆料"); // 把信息显示设置顶部标题

		headImage = (ImageView) findViewById(R.id.iv_head); // 用户头像
		levelImage = (ImageView) findViewById(R.id.iv_level); // 投诉等级图片
		categoryView = (TextView) findViewById(R.id.tv_category); // 品名
		userNameView = (TextView) findViewById(R.id.username_tv); // 咨询人
		titleView = (TextView) findViewById(R.id.tv_title); // 标题
		batchNumberView = (TextView) findViewById(R.id.pici); // 批次
		specificationView = (TextView) findViewById(R.id.guige); // 规格
		manufacturerView = (TextView) findViewById(R.id.qiye); // 企业

		contentView = (TextView) findViewById(R.id.jubaocontent); // 投诉内容

		cityView = (TextView) findViewById(R.id.city); // 地址
		sourceView = (TextView) findViewById(R.id.report_source); // 投诉来源
		createTimeView = (TextView) findViewById(R.id.createtime); // 发表时间

		backLayout = (LinearLayout) findViewById(R.id.ll_goback);
		parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		backLayout.setOnClickListener(this);

		shareLayout = (LinearLayout) findViewById(R.id.infopage_share);
		shareLayout.setOnClickListener(this);
		shareLayout.setVisibility(View.VISIBLE); // 分享按钮显示

		followLayout = (LinearLayout) findViewById(R.id.ll_detail_follow);
		followLayout.setOnClickListener(this);
		followLayout.setVisibility(View.VISIBLE); // 评论按钮显示

		progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		progressBar.setVisibility(View.VISIBLE);

		viewPager = (ViewPager) findViewById(R.id.vp);
		adLayout = (LinearLayout) findViewById(R.id.ll_adver); // 广告布局
		dotViews = new ArrayList<View>();

		// The same service instance is reused by share() and setupShareHandlers, so platforms and
		// content set there build up on it.
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

		// 初始化网友评论
		commitLayout = (LinearLayout) findViewById(R.id.commit_ll);
		commentEdit = (EditText) findViewById(R.id.commentcotent_et);
		commentButton = (Button) findViewById(R.id.comment_bt);
		underLineView = (ImageView) findViewById(R.id.iv_text_under_line);
		followLayout = (LinearLayout) findViewById(R.id.ll_detail_follow); // 我要评论
																			// 还是我要关注
																			// 文字布局
		followCountView = (TextView) findViewById(R.id.tv_detail_follow); // 关注数量

		commitLayout.setOnClickListener(this); // 网友布局
		followLayout.setOnClickListener(this);
		commentButton.setOnClickListener(this); // 评论按钮
		// The praise button is only wired here and is not kept in a field.
		findViewById(R.id.zan_bt).setOnClickListener(this); // 赞按钮

		// 评论框监听
		commentEdit.addTextChangedListener(new TextWatcher() {

			// Only restyles the submit button: gray when the box is empty, blue when it has text.
			// The empty-content check that blocks submission is done again in onClick.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (TextUtils.isEmpty(arg0)) {
					commentButton.setBackgroundResource(R.drawable.btn_gray);
					commentButton.setTextColor(getResources().getColor(
							R.color.black_33));
				} else {
					commentButton
							.setBackgroundResource(R.drawable.btn_common_blue_big);
					commentButton.setTextColor(getResources().getColor(
							R.color.white_fa));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// Switches the line under the comment box to blue while it has focus and back to dark when
		// focus leaves.
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					underLineView
							.setBackgroundResource(R.drawable.divider_2px_bluecolor_2);
				} else {
					underLineView
							.setBackgroundResource(R.drawable.divider_2px_darkcolor_2);
				}
			}
		});

		// Created with the round default avatar as its placeholder; it is used for the reporter's
		// head image once details arrive.
		imageLoader = new ImageLoader2(baixingjubao_detail_activity.this,
				R.drawable.default_round_head);
	}

	@Override
	public void onClick(View v) {
		// Also receives clicks from the share popup's share and favourite rows, because
		// showSharePopup registers this activity as their listener.
		switch (v.getId()) {
		case R.id.ll_goback:
			this.finish();
			break;
		case R.id.ll_detail_follow: // 我要关注(评论)按钮
			// Users who are not logged in get a toast and are sent to Login instead of the comment
			// list; type "1" is passed with the report id.
			if (app.getLoggedIn()) {
				Intent intent = new Intent(baixingjubao_detail_activity.this,
						InfoCommentListActivity.class);
				intent.putExtra("id", reportId);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else {
				ToastUtils.showToast(baixingjubao_detail_activity.this,
						"登录后才能评论");
				startActivity(new Intent(baixingjubao_detail_activity.this,
						Login.class));
			}
			break;
		case R.id.comment_bt: // 网友评论提交按钮
			// Read before the login check, but used only on the logged-in branch, where it is
			// URL-encoded together with the content.
			String deviceRegion = app.getProvince(); // 省份
			if (!app.getLoggedIn()) { // 未登录
				ToastUtils.showToast(baixingjubao_detail_activity.this,
						"登录后才能评论");
				startActivity(new Intent(baixingjubao_detail_activity.this,
						Login.class));
			} else {
				// Adding to "" turns the Editable into a String so it can be checked and encoded.
				String content = "" + commentEdit.getText();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToast(baixingjubao_detail_activity.this, "评论内容不能为空");
				} else {
					try {
						// UTF-8 is a charset Java always supports, so the catch is not expected to
						// run; the Chinese content and province must be percent-encoded before
						// they go into the query string.
						content = URLEncoder.encode(content, "UTF-8");
						deviceRegion = URLEncoder.encode(deviceRegion, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Everything goes in the query string with type=1, and CommentTask posts this
					// URL with no body.
					String url = AppConstants.logNewsRatingUrl + "deviceId="
							+ app.getAppDeviceId() + "&token="
							+ app.getToken() + "&rowId=" + reportId
							+ "&type=1&content=" + content + "&deviceRegion="
							+ deviceRegion + "&deviceType=android"
							+ "&appVersion=" + app.getAppVersion();
					new CommentTask().execute(url);
				}
			}
			break;

		case R.id.zan_bt: // 赞的按钮
			String url = "";
			// A token is added only when logged in, so guests can still praise by device id.
			// Unlike the comment path, the province is not URL-encoded here.
			if (app.getLoggedIn()) {
				url = AppConstants.logNewsPraiseUrl + "deviceId="
						+ app.getAppDeviceId() + "&token=" + app.getToken()
						+ "&rowId=" + reportId + "&type=1" + "&deviceRegion="
						+ app.getProvince() + "&deviceType=android"
						+ "&appVersion=" + app.getAppVersion();
			} else {
				url = AppConstants.logNewsPraiseUrl + "deviceId="
						+ app.getAppDeviceId() + "&rowId=" + reportId
						+ "&type=1" + "&deviceRegion=" + app.getProvince()
						+ "&deviceType=android" + "&appVersion="
						+ app.getAppVersion();
			}
			new PraiseTask().execute(url);
			break;

		case R.id.infopage_share:
			showSharePopup();
			break;
		case R.id.detail_infopage_share:
			share();
			break;
		case R.id.collect_ll: // 收藏按钮

			if (app.getLoggedIn()) { // 已经登录
				// The state flips inside toggleFavorite before the request returns, so the branch
				// below reads the new state: 0 means it was just removed, 1 means it was just
				// added.
				toggleFavorite();
				if (favoriteState == 0) { // 取消收藏状态
					favoriteImage
							.setBackgroundResource(R.drawable.image_shoucang);
					ToastUtils.showToast(baixingjubao_detail_activity.this,
							"取消收藏");
				} else if (favoriteState == 1) {
					favoriteImage
							.setBackgroundResource(R.drawable.image_shoucang_press);// 收藏
					ToastUtils.showToast(baixingjubao_detail_activity.this,
							"收藏成功");
				}
			} else {
				startActivity(new Intent(baixingjubao_detail_activity.this,
						Login.class)); // 没有登录
			}
			break;
		default:
			break;
		}
	}

	// 刷新关注数量
	private void refreshFollowCount() {
		// The response is a JSON array whose first object has a status; only status 0 updates the
		// count view. Failures and parse errors leave the old count showing.
		String url = AppConstants.ratingCountUrl + "deviceId="
				+ app.getAppDeviceId() + "&rowId=" + reportId + "&type=1";
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout is 5000 ms for this client only; toggleFavorite's client keeps the library
		// default.
		client.setTimeout(5000);
		client.post(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONArray(response).getJSONObject(0);
					if (object.getInt("status") == 0) {
						followCountView.setText(object.getInt("ratingCount")
								+ "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
			}
		});
	}

	/**
	 * 分享
	 */
	private void showSharePopup() {
		// Inflates the share/favourite menu and anchors it below the title-bar share button.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.pop_share_and_shoucang,
				null, false);

		// The popup is focusable, and the outside-touch flag plus a background drawable let a tap
		// outside close it.
		PopupWindow popupWindow = new PopupWindow(view,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		LinearLayout shareLayout = (LinearLayout) view
				.findViewById(R.id.detail_infopage_share);
		shareLayout.setOnClickListener(baixingjubao_detail_activity.this);

		LinearLayout collectLayout = (LinearLayout) view
				.findViewById(R.id.collect_ll);
		collectLayout.setOnClickListener(baixingjubao_detail_activity.this);

		LinearLayout fontsizeLayout = (LinearLayout) view
				.findViewById(R.id.fontsize_ll);
		// The font size row in this shared layout does not apply to this screen, so it is hidden.
		fontsizeLayout.setVisibility(View.GONE);

		// favoriteImage is set only here, so the favourite click that updates it can only happen
		// after this popup has been shown.
		favoriteImage = (ImageView) view.findViewById(R.id.samrtimg_favorite);

		popupWindow.showAsDropDown(this.shareLayout, 0, 0);

		if (favoriteState == 0) {
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
		} else if (favoriteState == 1) {
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang_press);
		} else if (favoriteState == -1) {
		}
	}

	/**
	 * 收藏或取消收藏
	 */
	private void toggleFavorite() {
		// Chooses the add or delete request from the current state and flips favoriteState at
		// once, without waiting for the reply; the response handlers are empty, so a failed
		// request leaves the local state flipped.
		String url = ""; // 请求url
		if (favoriteState == 0) { // 没有收藏可以进行收藏
			String rowTitle = report.getCommodityName();
			if (TextUtils.isEmpty(rowTitle)) {
				// With no commodity name yet, for example before details load, the title falls
				// back to the screen's heading text.
				rowTitle = "百姓爆料";
			}
			String category = categoryName;
			try {
				rowTitle = URLEncoder.encode(rowTitle, "UTF-8");
				// Only a non-null category is encoded; the URL gets "type=5" for both adding and
				// removing.
				if (category != null) {
					category = URLEncoder.encode(category, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			url = AppConstants.addCollectUrl + "?type=5&rowTitle="
					+ rowTitle + "&rowId=" + reportId + "&token="
					+ app.getToken() + "&deviceId=" + app.getAppDeviceId()
					+ "&category=" + category; // 收藏
			favoriteState = 1;
		} else if (favoriteState == 1) { // 已经收藏 , 可以取消
			RequestParams params = new RequestParams();
			params.put("rowId", reportId);
			params.put("type", "2"); // 切换
			params.put("token", app.getToken());
			params.put("deviceId", app.getAppDeviceId());

			url = AppConstants.deleteCollectUrl + "?type=5&rowId="
					+ reportId + "&token=" + app.getToken() + "&deviceId="
					+ app.getAppDeviceId(); // 取消收藏
			favoriteState = 0;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
			}
		});
	}

	// 分享
	public void share() {
		// Logs a share event, then returns without opening the share panel if either share
		// template from Application is empty.
		MobclickAgent.onEvent(this, "share_info_common");
		// 分享
		String cts = app.getShareMassesReportStr(); // 分享的内容从发现里面可以获取
		String cts_android = app.getShareMassesReportUrl();
		if (TextUtils.isEmpty(cts_android) || TextUtils.isEmpty(cts)) {
			return;
		} else {
			String bt = "百姓爆料:";
			if (report != null)
				bt = bt + report.getCommodityName();
			String shareImageUrl = AppConstants.logoImageUrl;

			// The URL template is filled with the user id and then the report id, in that order.
			shareUrl = String.format(cts_android, app.getAppUserId(), reportId);
			shareUrl = "http://" + shareUrl.split("//")[1];
			// The text template gets the "百姓爆料:" title and then the share URL. The handler setup
			// that follows must come after this line, since it reads shareUrl.
			cts = String.format(cts, bt, shareUrl);

			// 设置分享平台
			setupShareHandlers();

			// 微信分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// Each platform gets its own content object with the same text, link and logo image;
			// setShareMedia registers each on the shared service.
			weixinContent.setShareContent(cts);
			weixinContent.setTitle("食药安全预警");
			weixinContent.setTargetUrl(shareUrl);
			weixinContent.setShareImage(new UMImage(this, shareImageUrl));
			shareService.setShareMedia(weixinContent);

			// QQ分享
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(cts);
			qqShareContent.setTargetUrl(shareUrl);
			qqShareContent.setTitle("食药安全预警");
			qqShareContent.setShareImage(new UMImage(this, shareImageUrl));
			// 为QQ分享添加邮件
			shareService.getConfig().setMailSubject("食药安全预警");
			// Sets the mail subject to the app title; the Qzone block below sets it again to bt,
			// and the later value is the one that stays.
			shareService.setShareMedia(qqShareContent);

			// Qzone分享
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(cts);
			qzone.setTargetUrl(shareUrl);
			qzone.setTitle("食药安全预警");
			qzone.setShareImage(new UMImage(this, shareImageUrl));
			// 为qzone分享添加邮件
			shareService.getConfig().setMailSubject(bt);
			shareService.setShareMedia(qzone);

			// 朋友圈分享
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(bt);
			if (cts.contains("http")) {
				circleMedia.setShareContent(cts.split("http")[0]);
			} else {
				circleMedia.setShareContent(cts);
			}

			circleMedia.setShareImage(new UMImage(this, shareImageUrl));
			circleMedia.setTargetUrl(shareUrl);
			shareService.setShareMedia(circleMedia);

			// 移除一些渠道
			shareService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
			// Together with the DOUBAN removal just above, these two platforms are left out of the
			// share panel.
			shareService.getConfig().removePlatform(SHARE_MEDIA.RENREN);

			// 设置分享内容
			shareService.setShareContent(cts);
			// setShareContent gives the default text for platforms without their own media object;
			// openShare then shows the platform panel.
			shareService.openShare(this, false);
		}
	}

	/**
	 * Registers the SSO and share handlers on the shared service. Both message handlers use the
	 * same app id and secret; the second is marked for the circle (moments) target.
	 */
	private void setupShareHandlers() {
		shareService.getConfig().setSsoHandler(new SinaSsoHandler());// 设置新浪的SSO授权监听器
		shareService.getConfig().setSsoHandler(new TencentWBSsoHandler());
		String wd_id = AppConstants.wechatAppId; // 微信分享
		String wd_secret = AppConstants.wechatAppSecret;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(
				baixingjubao_detail_activity.this, wd_id, wd_secret);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(
				baixingjubao_detail_activity.this, wd_id, wd_secret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		String qq_id = AppConstants.qqAppId; // QQ分享
		String qq_secret = AppConstants.qqAppKey;
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
				baixingjubao_detail_activity.this, qq_id, qq_secret);
		// Uses shareUrl, so this must run after share() has built it.
		qqSsoHandler.setTargetUrl(shareUrl);
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qqZoneSsoHandler = new QZoneSsoHandler(
				baixingjubao_detail_activity.this, wd_id, qq_secret);
		qqZoneSsoHandler.addToSocialSDK();

		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}

	// 更新详情请求
	class DetailLoadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Fetches the report by reportId with no inputs, then fills the views on the UI thread
		 * through handleResult.
		 */
		@Override
		protected String doInBackground(String... params) {
			return this.request(params);
		}

		@Override
		protected void onPostExecute(String result) {
			this.handleResult(result);
		}

		protected String request(String... params) {
			String deviceId = "";
			// A null or empty device id in Application falls back to the "deviceid" value in saved
			// preferences.
			if (app.getAppDeviceId() == null || "".equals(app.getAppDeviceId())) {
				deviceId = app.getPreferences().getString("deviceid", "");
			} else {
				deviceId = app.getAppDeviceId();
			}
			String searchUrl = "";
			// The token is sent only for logged-in users, which is presumably how the server can
			// report whether this user has it as a favourite.
			if (baixingjubao_detail_activity.this.app.getLoggedIn()) {
				searchUrl = AppConstants.massesReportUrl + "deviceId="
						+ deviceId + "&id=" + reportId + "&token="
						+ app.getToken();
			} else {
				searchUrl = AppConstants.massesReportUrl + "deviceId="
						+ deviceId + "&id=" + reportId;
			}

			// The whole request is in the URL; an empty result skips all view updates in
			// handleResult.
			return HttpHelper.post(searchUrl, null, null);
		}

		protected void handleResult(String result) {
			super.onPostExecute(result);

			// Hidden before parsing, so it disappears even when the response is empty or fails to
			// parse.
			progressBar.setVisibility(View.INVISIBLE);
			if (!TextUtils.isEmpty(result)) {
				try {
					// Expects a JSON array whose first object holds a "report" object, which
					// fastjson maps onto BXJB_bean.
					JSONObject reportObject = new JSONArray(result)
							.getJSONObject(0).getJSONObject("report");
					// 用户所发的投诉的内容
					report = JSON.parseObject(reportObject.toString(),
							BXJB_bean.class);

					favoriteState = report.getIsFavorite(); // 获取收藏状态

					titleView.setText("商品名称：" + report.getCommodityName()); // 标题
					batchNumberView.setText("生产批次：" + report.getBatchNumber()); // 生产批次
					specificationView.setText("规格："
							+ report.getCommoditySpecification()); // 规格
					manufacturerView.setText("生产企业："
							+ report.getCommodityManufacture()); // 企业

					// The product-details block is hidden only when batch, specification and
					// manufacturer are all empty; if any one is present, all three rows stay.
					if (TextUtils.isEmpty(report.getBatchNumber())
							&& TextUtils.isEmpty(report
									.getCommoditySpecification())
							&& TextUtils.isEmpty(report
									.getCommodityManufacture())) {
						parentLayout.setVisibility(View.GONE);
					}

					contentView.setText("" + report.getReportContent()); // 投诉内容
					cityView.setText("" + report.getReportArea()); // 投诉所在城市
					sourceView.setText("" + report.getReportSource()); // 投诉来源
					createTimeView.setText("" + report.getCreatetime()); // 发表日期

					// The head image URL is built from the Intent's userPhoto plus the image base
					// URL, not from a field in the loaded report.
					userNameView.setText(report.getUserName() + ""); // 用户名称

					// 显示用户头像
					imageLoader.displayImage(AppConstants.imageBaseUrl
							+ userPhoto, headImage);

					String category = report.getCategory();
					categoryView.setText(category); // 品名

					// ------------------处理等级-------------------------------
					switch (report.getDamageDegree()) { // 投诉损害等级
					// Damage degree 1 to 5 picks the matching red badge; any other value leaves
					// the badge's default background.
					case 1:
						levelImage.setBackgroundResource(R.drawable.level_red_1);
						break;
					case 2:
						levelImage.setBackgroundResource(R.drawable.level_red_2);
						break;
					case 3:
						levelImage.setBackgroundResource(R.drawable.level_red_3);
						break;
					case 4:
						levelImage.setBackgroundResource(R.drawable.level_red_4);
						break;
					case 5:
						levelImage.setBackgroundResource(R.drawable.level_red_5);
						break;
					}

					// ---------处理广告位图片-----------------------------------
					imageUrls = new ArrayList<String>();
					// Exactly three URLs are always added, one per report image field, so the
					// pager and dots always have three entries whether or not each field is set.
					imageUrls.add(AppConstants.imageBaseUrl
							+ report.getReportImage1());
					imageUrls.add(AppConstants.imageBaseUrl
							+ report.getReportImage2());
					imageUrls.add(AppConstants.imageBaseUrl
							+ report.getReportImage3());

					// 加载底部圆点
					for (int i = 0; i < imageUrls.size(); i++) {
						// One dot per image, the first one focused from the start, to match page 0
						// of the pager.
						View view = View.inflate(
								baixingjubao_detail_activity.this, R.layout.dot,
								null);
						dotViews.add(view);
						if (i == 0)
							dotViews.get(i)
									.setBackgroundResource(R.drawable.dot_focus);
						adLayout.addView(view);
					}
					ImagePagerAdapter adapter = new ImagePagerAdapter(
							baixingjubao_detail_activity.this, imageUrls);
					viewPager.setAdapter(adapter);

					// 图片显示大小
					if ((report.getReportImage1() != null && report
							.getReportImage1().contains("."))
							|| (report.getReportImage2() != null && report
									.getReportImage2().contains("."))
							|| (report.getReportImage3() != null && report
									.getReportImage3().contains("."))) {
						// The pager becomes a square only if at least one image name contains a
						// dot: on a 1080 px wide screen it becomes 1025 × 1025 (1080 − 55).
						int width = CommonUtils
								.getScreenWidth(baixingjubao_detail_activity.this) - 55;
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								width, width);
						viewPager.setLayoutParams(params);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 类  名：CommentTask
	 * 功能描述：评论
	 */
	public class CommentTask extends AsyncTask<Object, Integer, String> {

		/**
		 * Expects exactly one parameter, the fully built comment URL from onClick.
		 */
		@Override
		protected String doInBackground(Object... params) {
			return this.request(params);
		}

		@Override
		protected void onPostExecute(String result) {
			this.handleResult(result);
		}

		protected String request(Object... params) {
			String url = (String) params[0];
			return HttpHelper.post(url, null, null);
		}

		protected void handleResult(String result) {
			super.onPostExecute(result);

			// The reply is a JSON array whose first object has "status" and may have "addScore";
			// an empty reply shows no message.
			if (!TextUtils.isEmpty(result)) {
				StatuesBean statuesBean = new StatuesBean();
				try {
					JSONObject jsonObject = new JSONArray(result)
							.getJSONObject(0);
					statuesBean.setStatus(jsonObject.getString("status"));
					if (jsonObject.has("addScore")) {
						statuesBean.setScore(jsonObject.getString("addScore"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Status "0" means accepted: the comment count refreshes and the box clears. "1"
				// means already commented; any other status shows a retry message.
				if ("0".equals(statuesBean.getStatus())) {
					refreshFollowCount();
					ToastUtils.showToast(baixingjubao_detail_activity.this,
							"评的漂亮!");
					commentEdit.setText("");
				} else if ("1".equals(statuesBean.getStatus())) {
					ToastUtils.showToast(baixingjubao_detail_activity.this,
							"您已经评论过了");
				} else {
					ToastUtils.showToast(baixingjubao_detail_activity.this,
							"服务器忙，请重试");
				}
			}
		}
	}

	/**
	 * 类  名：PraiseTask
	 * 功能描述：点赞
	 */
	public class PraiseTask extends AsyncTask<Object, Integer, String> {
		/**
		 * Same request and parsing as CommentTask, but it takes the praise URL, and only statuses
		 * "0" and "1" show a toast.
		 */
		@Override
		protected String doInBackground(Object... params) {
			return this.request(params);
		}

		@Override
		protected void onPostExecute(String result) {
			this.handleResult(result);
		}

		protected String request(Object... params) {
			String url = (String) params[0];
			return HttpHelper.post(url, null, null);
		}

		protected void handleResult(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				StatuesBean statuesBean = new StatuesBean();
				try {
					JSONObject jsonObject = new JSONArray(result)
							.getJSONObject(0);
					statuesBean.setStatus(jsonObject.getString("status"));
					if (jsonObject.has("addScore")) {
						statuesBean.setScore(jsonObject.getString("addScore"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Any other status, or a reply that cannot be parsed, finishes without a message.
				if ("0".equals(statuesBean.getStatus())) {
					ToastUtils.showToast(baixingjubao_detail_activity.this,
							"赞的漂亮!");
				} else if ("1".equals(statuesBean.getStatus())) {
					ToastUtils.showToast(baixingjubao_detail_activity.this,
							"您已经赞过了");
				}
			}
		}
	}
}
