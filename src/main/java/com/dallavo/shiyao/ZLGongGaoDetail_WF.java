/*
 * Shows the detail of one quality notice about a withdrawn product, fetched by its guid, and lets
 * the user open related query lists, share the notice and mark it as a favorite. onCreate reads
 * the launch extras, initViews wires the views and listeners, and loadDetail fills the views on
 * the UI thread once the detail arrives. Favorites are toggled only in favoriteState; onStop calls
 * syncFavorite, which compares that with serverFavoriteState and sends an add or delete request.
 * Background share reports and favorite replies return through messageHandler, which shows the
 * toasts. jumpCount and pushFlag decide whether leaving the page just finishes it or may first
 * start the splash screen.
 */
package com.dallavo.shiyao;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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
import com.dallavo.activity.MyQuery;
import com.dallavo.activity.MyQueryList;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.AdvertBean;
import com.dallavo.bean.ZLGGdetailBean;
import com.dallavo.callback.ZlggDetailCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpPostClient;
import com.dallavo.parser.DetailLoader;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ShareHelper;
import com.dallavo.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 下架公告主题详细页
 * 
 * 
 */
public class ZLGongGaoDetail_WF extends SplashActivity2 {
	/**
	 * Stays null until loadDetail succeeds, so every jump-row click handler checks it before use.
	 */
	private ZLGGdetailBean detailBean;
	private TextView productNameView,// 商品名称
			titleView,// 公告标题
			batchView,// 批次
			manufacturerView,// 生产企业
			checkResultView,// 检验结果
			nonconformanceView,// 不合格项
			sourceView,// 数据来源
			publishTimeView,// 信息发布时间
			fakeTypeView,// 问题类型
			provinceView,// 缺陷食品所在省份
			categoryView;// 食品类别
	private ImageView damageLevelView;// 伤害级别
	/**
	 * Holds the raw category code from the server, not the translated label, and is sent with the
	 * add-favorite request.
	 */
	private String category = "";// 商品类别
	/**
	 * Written by the share-report background thread and read by messageHandler case 1 after that
	 * thread sends message 1.
	 */
	private JSONObject statusJson;
	private String statusText;
	private LinearLayout titleLayout,// 公告标题跳转控件
			manufacturerLayout,// 生产企业跳转控件
			sampleUnitLayout,// 抽样单位跳转控件
			checkUnitLayout,// 检验单位跳转控件
			shareLayout, adLayout;
	private PopupWindow sharePopup;
	private ImageView warningIcon;// 问题图标
	private ImageView adImage, backButton, favoriteIcon;
	private SocializeListeners.SnsPostListener shareListener;
	/**
	 * One social share service for the page; shareclick sets its content and handlers before each
	 * open.
	 */
	UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private TextView approvalNumberView;
	private String guid = "";
	private String rowId = "";
	protected int addScore;
	private String extraText = "";
	private String shareTitle = "";
	private String tempText = "";
	private Application app;
	/**
	 * -1 until the detail loads, then 0 or 1 from the server and flipped locally by
	 * toggleFavorite.
	 */
	private int favoriteState = -1;
	/**
	 * Last favorite state known to match the server. The starting value 2 matches neither branch
	 * of syncFavorite, so nothing is synced before the detail loads.
	 */
	private int serverFavoriteState = 2;
	private int favoriteOn = 1;
	private ProgressBar loadingBar;
	private String deviceId = "";
	private int favoriteOff = 0;
	private String token = "";
	/**
	 * 1 means this page was opened by openQueryList's chain: back closes the page directly and the
	 * back button shows a close icon.
	 */
	private int jumpCount;
	/**
	 * Default share text with two slots, title and link; shareclick replaces it with the text held
	 * by the application.
	 */
	private String shareTextFormat = "《%s》，欲查看详情，请点击链接：%s 【来自：食药安全预警】";
	/**
	 * Default share link format; shareclick replaces it with the application's format before use.
	 */
	private String shareUrlFormat =
	"HTTP://203.0.113.10:8081/fooddrug2/Share/shareSoldOut.jsp?uid=%s&nid=%s";
	/**
	 * "1" marks a launch from a push message: sharing is hidden and exitPage may start the splash
	 * screen.
	 */
	private String pushFlag = "";
	/**
	 * Read from the "splash" extra; exitPage only considers starting the splash screen when it is
	 * 0.
	 */
	private int splashFlag = 0;
	/**
	 * 1 makes loadDetail use the secondary detail URL.
	 */
	private int fromType = 0;

	/**
	 * Created on the main thread with the activity, so handleMessage can touch views. Codes: 1 is
	 * a share report in statusJson, 2 is a favorite saved with the points in msg.obj, 3 is a
	 * failed favorite.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (statusJson != null) {

					try {
						// A missing key throws into the empty catch, leaving the previous
						// statusText and addScore in place.
						statusText = statusJson.getString("status");
						addScore = statusJson.getInt("addScore");
					} catch (Exception e) {
					}
					if ("0".equals(statusText)) {
						try {
							// A points toast is shown only when the share earned points; for
							// addScore 5 it reads "+5".
							if (addScore != 0) {
								ViewGroup toastView = (ViewGroup) View.inflate(
										ZLGongGaoDetail_WF.this,
										R.layout.id_my_toast_layout1, null);
								LinearLayout toastLayout = (LinearLayout) toastView
										.findViewById(R.id.ii_my_toast_ll);

								TextView scoreText = (TextView) toastView
										.findViewById(R.id.text2);
								scoreText.setText("+" + addScore);

								Toast toast = new Toast(
										ZLGongGaoDetail_WF.this);
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(toastView);
								toast.show();
							}

						} catch (Exception e) {
						}
					}
				}
				break;
			case 2:
				showToast("收藏成功");
				// msg.obj is the Integer score that postFavorite passes to obtainMessage.
				int score = (Integer) msg.obj;
				if (score != 0) {
					try {
						ViewGroup toastView = (ViewGroup) View
								.inflate(ZLGongGaoDetail_WF.this,
										R.layout.id_my_toast_layout1, null);
						LinearLayout toastLayout = (LinearLayout) toastView
								.findViewById(R.id.ii_my_toast_ll);

						TextView scoreText = (TextView) toastView
								.findViewById(R.id.text2);
						scoreText.setText("+" + score);

						Toast toast = new Toast(ZLGongGaoDetail_WF.this);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(toastView);
						toast.show();
					} catch (Exception e) {
					}
				}
				break;
			case 3:
				showToast("收藏失败");
				break;
			default:
				break;
			}
		}
	};
	private String imagePath = "";
	private String appTag = "ShiYao";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sd_activity_zhilianggonggao_wf);

		app = (Application) getApplicationContext();

		TextView disclamerTV = (TextView) findViewById(R.id.tv_disclamer);
		disclamerTV.setText(app.getDisclaimerHint());
		((TextView) findViewById(R.id.tv_detail_title)).setText("质量公告");

		// getExtras() returns null when the intent carries no extras, so the page must be started
		// with its extras bundle.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		rowId = bundle.getString("id");
		guid = bundle.getString("guid");
		jumpCount = bundle.getInt("jumpcount", 0);
		splashFlag = intent.getIntExtra("splash", 0);
		// Must run before loadingBar and shareLayout are used below, since it looks them up.
		initViews();
		loadingBar.setVisibility(View.VISIBLE);
		// Reused as the share text, the share title and the rowTitle of the add-favorite request.
		shareTitle = "下架商品：" + bundle.getString("title");

		imagePath = bundle.getString("imagepath");
		fromType = bundle.getInt("comfrom");
		if (bundle.containsKey("jiguantuisong")) {
			pushFlag = bundle.getString("jiguantuisong");
			if (pushFlag.equals("1")) {
				shareLayout.setVisibility(View.INVISIBLE);
			}
		}

		// Empty paths fall back to the app logo; a relative path such as "a/b.jpg" becomes
		// imageBaseUrl + "a/b.jpg"; paths starting with "http" are kept.
		if (TextUtils.isEmpty(imagePath)) {
			imagePath = AppConstants.logoImageUrl;
		} else {
			if (!imagePath.startsWith("http")) {
				imagePath = AppConstants.imageBaseUrl + imagePath;
			}
		}

		// Without a guid no request is made and the loading bar stays visible.
		if (guid != null)
			loadDetail(guid, app.getAppDeviceId());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so the analytics time this page.
		MobclickAgent.onPageStart("质量公告详情页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("质量公告详情页");
		MobclickAgent.onPause(this);
	}

	/**
	 * 页面控件初始化
	 */
	private void initViews() {
		// Registered with the share service in shareclick; only a completed share with code 200 is
		// reported to the server.
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int stCode,
					SocializeEntity entity) {
				if (stCode == 200) {
					// The post below blocks, so it runs on its own thread and returns its result
					// through messageHandler.
					new Thread() {
						@Override
						public void run() {
							HttpPostClient httpPost = new HttpPostClient();

							HashMap<String, String> map = new HashMap<String, String>();

							// Falls back to "0" for the device id and "" for the token when the
							// application has none.
							String deviceId = app.getAppDeviceId() != null ? app
									.getAppDeviceId() : "0";
							String token = app.getToken() != null ? app
									.getToken() : "";
							// tableType=2 and the fixed title and shareType values mark this
							// report as a share of this notice type.
							String currentUrl = AppConstants.shareInfoUrl
									+ "deviceId=" + deviceId + "&rowId="
									+ rowId + "&title=title&tableType=2"
									+ "&shareType=分享" + "&token="
									+ token;
							String result = httpPost.post(currentUrl, map);
							JSONArray array;
							try {
								// The reply must be a JSON array whose first object holds status
								// and addScore; any parse failure skips the message.
								array = new JSONArray(result);

								statusJson = array.getJSONObject(0);
								messageHandler.sendEmptyMessage(1);
							} catch (Exception e) {
							}

						}
					}.start();
				}
			}
		};
		productNameView = (TextView) findViewById(R.id.tv_title);
		titleView = (TextView) findViewById(R.id.tv_title1);
		batchView = (TextView) findViewById(R.id.tv_pici);
		manufacturerView = (TextView) findViewById(R.id.tv_qiye);
		checkResultView = (TextView) findViewById(R.id.checkjieguo);
		nonconformanceView = (TextView) findViewById(R.id.tv_buhegexiang);
		sourceView = (TextView) findViewById(R.id.tv_zlgg_source);
		fakeTypeView = (TextView) findViewById(R.id.tv_faketype_wf);
		publishTimeView = (TextView) findViewById(R.id.tv_fabushijian);
		provinceView = (TextView) findViewById(R.id.tv_province_wf);
		damageLevelView = (ImageView) findViewById(R.id.iv_damage_level_wf);
		categoryView = (TextView) findViewById(R.id.tv_shangpinleibie_wf);
		warningIcon = (ImageView) findViewById(R.id.image_tanhao);
		shareLayout = (LinearLayout) findViewById(R.id.infopage_share);
		shareLayout.setVisibility(View.VISIBLE);
		titleLayout = (LinearLayout) findViewById(R.id.ll_zlgg_title);
		manufacturerLayout = (LinearLayout) findViewById(R.id.ll_zlgg_qiye);
		sampleUnitLayout = (LinearLayout) findViewById(R.id.ll_zlgg_danwei);
		checkUnitLayout = (LinearLayout) findViewById(R.id.ll_zlgg_checkdanwei);
		backButton = (ImageView) findViewById(R.id.img_btn_goback);
		approvalNumberView = (TextView) findViewById(R.id.tv_approval_number);
		adLayout = (LinearLayout) findViewById(R.id.ll_adver);
		adImage = (ImageView) findViewById(R.id.iv_adver);
		loadingBar = (ProgressBar) findViewById(R.id.progressBar);
		if (jumpCount == 1) {
			backButton.setBackgroundResource(R.drawable.img_btn_close);
		}
		// Each jump row opens MyQueryList with a key type: 1 name, 2 manufacturer, 3 sampling
		// unit, 4 check unit.
		manufacturerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detailBean != null) {
					openQueryList(detailBean.getManufacturer(), "2");
				}
			}
		});

		// These two rows are checked for null, so layouts without them still load.
		if (checkUnitLayout != null) {
			checkUnitLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (detailBean != null)
						openQueryList(detailBean.getCheckUnit(), "4");
				}
			});
		}

		titleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detailBean != null)
					openQueryList(detailBean.getName(), "1");
			}
		});

		if (sampleUnitLayout != null) {
			sampleUnitLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (detailBean != null)
						openQueryList(detailBean.getSamplUnit(), "3");
				}
			});
		}

		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.pop_share_and_shoucang,
						null, false);
				// A new popup is built on every tap, and favoriteIcon is repointed to the icon in
				// the newest popup, which toggleFavorite then updates.
				sharePopup = new PopupWindow(layout,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				sharePopup.setOutsideTouchable(true);
				// A background drawable is set so that touches outside the popup dismiss it.
				sharePopup.setBackgroundDrawable(new BitmapDrawable());

				favoriteIcon = (ImageView) layout
						.findViewById(R.id.samrtimg_favorite);

				// The font-size row of the shared popup layout does not apply here.
				layout.findViewById(R.id.fontsize_ll).setVisibility(View.GONE);

				sharePopup.showAsDropDown(shareLayout, 0, -15);

				// With favoriteState still -1 the icon keeps its layout default.
				if (favoriteState == 0) {
					favoriteIcon
							.setBackgroundResource(R.drawable.image_shoucang);
				} else if (favoriteState == 1) {
					favoriteIcon
							.setBackgroundResource(R.drawable.image_shoucang_press);
				}

			};
		});

	}
	
	/**
	 * Reads the share text and link formats from the application and does nothing when either is
	 * empty.
	 */
	public void shareclick(View v) {
		shareTextFormat = app.getShareNews();
		shareUrlFormat = app.getShareSoldoutUrl();
		MobclickAgent.onEvent(this, "share_info_quality");
		if (TextUtils.isEmpty(shareUrlFormat) || TextUtils.isEmpty(shareTextFormat)) {
			return;
		}
		String shareUrl = String.format(shareUrlFormat, app.getAppUserId(),
				0, guid);
		shareUrl = "http://" + shareUrl.split("//")[1];
		String shareText = String.format(shareTextFormat, shareTitle, shareUrl);
		// Handlers are registered before the content objects are set, and both use the same link.
		setupShareSdk(shareUrl);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareTitle);
		weixinContent.setTitle("食药安全预警");
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(this, imagePath));
		shareService.setShareMedia(weixinContent);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareTitle);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setTitle("食药安全预警");
		qqShareContent.setShareImage(new UMImage(this, imagePath));
		shareService.getConfig().setMailSubject("食药安全预警");
		shareService.setShareMedia(qqShareContent);
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareTitle);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle("食药安全预警");
		qzone.setShareImage(new UMImage(this, imagePath));
		shareService.getConfig().setMailSubject(shareTitle);
		shareService.setShareMedia(qzone);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(shareTitle);
		// The circle content keeps only the text before the first "http", dropping the link, which
		// is set separately as the target URL.
		if (shareText.contains("http")) {
			circleMedia.setShareContent(shareText.split("http")[0]);
		} else {
			circleMedia.setShareContent(shareText);
		}
		circleMedia.setShareImage(new UMImage(this, imagePath));
		circleMedia.setTargetUrl(shareUrl);
		shareService.setShareMedia(circleMedia);

		// These two platforms are removed from the share panel.
		shareService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		shareService.getConfig().removePlatform(SHARE_MEDIA.RENREN);

		shareService.setShareContent(shareText);
		shareService.registerListener(shareListener);
		shareService.openShare(this, false);

	}
	
	/**
	 * Registers an SSO or share handler for each platform offered in the panel; shareclick calls
	 * it on every share with the final link, which the QQ handler also receives.
	 */
	private void setupShareSdk(String urlForShare) {

		shareService.getConfig().setSsoHandler(new SinaSsoHandler());
		shareService.getConfig().setSsoHandler(new TencentWBSsoHandler());

		String weChatAppID = AppConstants.wechatAppId;
		String appSecret = AppConstants.wechatAppSecret;
		UMWXHandler wxHandler = new UMWXHandler(this, weChatAppID, appSecret);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHander = new UMWXHandler(this, weChatAppID,
				appSecret);
		wxCircleHander.setToCircle(true);
		wxCircleHander.addToSocialSDK();

		String qqAppID = AppConstants.qqAppId;
		String qqSecret = AppConstants.qqAppKey;
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, qqAppID, qqSecret);
		qqHandler.setTargetUrl(urlForShare);
		qqHandler.addToSocialSDK();

		QZoneSsoHandler qZoneHandler = new QZoneSsoHandler(this, weChatAppID, qqSecret);
		qZoneHandler.addToSocialSDK();

		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

	}
	
	/**
	 * With jumpCount 1 the page just closes; otherwise exitPage decides.
	 */
	public void page_detail_goback(View v) {
		if(jumpCount == 1) {
			finish();
		} else {
			exitPage();
		}
	}

	/**
	 * For a push launch without splash, the splash screen starts first when the app is not in the
	 * foreground or not the top task, and the page always finishes. Otherwise it finishes only
	 * when jumpCount is not 1.
	 */
	public void exitPage() {
		if (pushFlag != null && pushFlag.equals("1")) {
			if (splashFlag == 0) {
				Intent intent = new Intent();
				if (!CommonUtils.isAppInForeground(getApplicationContext())
						|| !CommonUtils
								.isAppTopTask(getApplicationContext())) {
					intent.setClass(ZLGongGaoDetail_WF.this,
							SplashActivity.class);
					startActivity(intent);
				}
			}
			finish();
		} else {
			if(jumpCount != 1) {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs exitPage and then finishes directly when jumpCount is 1, since exitPage leaves
		// that case open outside push launches.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			if (jumpCount == 1) {
				finish();
			}
		}

		// Returns false for every key, including back, so none is reported as consumed.
		return false;
	}

	/**
	 * 根据页面跳转传入的guid查找公告明细
	 * 
	 * @param guid
	 *            公告id
	 * @param deviceId
	 */
	public void loadDetail(String guid, String deviceId) {
		RequestParams params = new RequestParams();
		String dId = "";
		// Falls back to the "deviceid" value in the "config" preferences when the application has
		// no device id; a read error leaves dId empty.
		if (TextUtils.isEmpty(app.getAppDeviceId())) {
			try {
				dId = getApplicationContext()
						.getSharedPreferences("config", Context.MODE_PRIVATE)
						.getString("deviceid", null);
			} catch (Exception e) {
			}

		} else {
			dId = app.getAppDeviceId();
		}
		if (guid != null || guid.length() > 0) {
			params.put("guid", guid);
			params.put("deviceId", dId);
			params.put("token", app.getToken());
			params.put("id", "");

			DetailLoader<ZLGGdetailBean> loader;

			// Both sources return the same bean type under the "unsafe" key; fromType only picks
			// the URL.
			if (fromType == 1) {
				loader = new DetailLoader<ZLGGdetailBean>(
						AppConstants.newUnsafeInfoSecondaryUrl, params,
						"unsafe", ZLGGdetailBean.class);
			} else {
				loader = new DetailLoader<ZLGGdetailBean>(
						AppConstants.newUnsafeInfoUrl, params, "unsafe",
						ZLGGdetailBean.class);
			}

			loader.start(new ZlggDetailCallback() {
				@Override
				public void onSuccess(final ZLGGdetailBean detail) {
					// View updates are posted to the UI thread, because the loader callback gives
					// no thread guarantee in this class.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingBar.setVisibility(View.INVISIBLE);

							detailBean = detail;
							final AdvertBean adver = detailBean.getAdver();
							if (adver != null) {
								adLayout.setVisibility(View.VISIBLE);
								String imageUrl = adver.getImageUrl();
								BitmapUtils bitmapUtils = new BitmapUtils(
										ZLGongGaoDetail_WF.this);
								bitmapUtils.display(adImage,
										AppConstants.imageBaseUrl + imageUrl);
								int deviceWidth = CommonUtils
										.getScreenWidth(ZLGongGaoDetail_WF.this);
								// The ad is 55 pixels narrower than the screen and a third as
								// tall: a 1080-pixel screen gives 1025 by 341.
								int adviewWidth = deviceWidth - 55;
								int adviewHeight = adviewWidth / 3;
								LayoutParams adParams = new LayoutParams(
										adviewWidth, adviewHeight);
								adImage.setLayoutParams(adParams);
								adLayout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Acts only when both ad fields are set; R is parsed as
										// the open type, so a non-numeric value throws.
										if (!TextUtils.isEmpty(adver.getR())
												&& !TextUtils.isEmpty(adver
														.getM())) {
											int type = Integer.parseInt(adver
													.getR());
											String url = adver.getM();
											ShareHelper.openPush(
													ZLGongGaoDetail_WF.this,
													type, url,
													app.getImei());
										}
									}
								});
							}
							// 商品名称
							productNameView.setText("商品名称："
									+ detail.getName());
							// An empty title falls back to the product name.
							if ("".equals(detail.getTitle())) {
								titleView.setText(detail.getName());
							} else {
								titleView.setText(detail.getTitle());
							}
							// 生产日期和批次
							batchView.setText(detail.getBatchNumber());
							// 问题描述
							fakeTypeView.setText(detail.getFakeType());
							// 所在省份
							provinceView.setText(detail.getProvince());
							// 发布日期
							publishTimeView.setText(detail.getPublishTime());
							// 伤害级别
							switch (detail.getDamageDegree()) {
							case 1:
								damageLevelView
										.setImageResource(R.drawable.level_red_1);
								break;
							case 2:
								damageLevelView
										.setImageResource(R.drawable.level_red_2);
								break;
							case 3:
								damageLevelView
										.setImageResource(R.drawable.level_red_3);
								break;
							case 4:
								damageLevelView
										.setImageResource(R.drawable.level_red_4);
								break;
							case 5:
								damageLevelView
										.setImageResource(R.drawable.level_red_5);
								break;

							default:
								break;
							}
							// 商品类别
							String category = detail.getCategory()
									.replace("1", "食品").replace("2", "药品")
									.replace("3", "化妆品")
									.replace("4", "医疗器械")
									.replace("5", "保健品");
							if (TextUtils.isEmpty(category)) {
								categoryView.setText("食品");
							} else {
								categoryView.setText(category);
							}

							// An empty approval number hides its whole row.
							if (detail.getApprovalNumber().length() == 0) {
								findViewById(R.id.ll_approval_number)
										.setVisibility(View.GONE);
							} else {
								approvalNumberView.setText(detail
										.getApprovalNumber());
							}
							manufacturerView.setText("生产企业  "
									+ detail.getManufacturer());
							// The data source is shown as underlined blue text so it reads as a
							// link.
							sourceView.setText(Html.fromHtml("<u><font color="
									+ "#" + "1e90ff" + ">"
									+ detail.getDataFrom() + "</font></u>"));
							// 数据来源可点击跳转
							sourceView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The system browser is tried first; if it is absent, the
									// component is cleared so any app handling ACTION_VIEW opens
									// the URL.
									if (!TextUtils.isEmpty(detail.getInfoUrl())) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
										intent.setData(Uri
												.parse(detail.getInfoUrl()));
										try {
											startActivity(intent);
										} catch (ActivityNotFoundException e) {
											intent.setComponent(null);
											startActivity(intent);
										}
									}
								}
							});
							Log.i("info", "----getNonconformance:"
									+ detailBean.getNonconformance()
									+ " getCheckResult:"
									+ detailBean.getCheckResult());
							// 不合格项
							ZLGongGaoDetail_WF.this.nonconformanceView
									.setText(detailBean.getNonconformance());
							ZLGongGaoDetail_WF.this.checkResultView
									.setText(detailBean.getCheckResult());

							String checkResult = detail.getCheckResult();
							// 检验结果
							if ("不合格".equals(checkResult)) {
								warningIcon.setVisibility(View.VISIBLE);
							} else if ("合格".equals(checkResult)) {
								warningIcon.setVisibility(View.GONE);
							} else if ("已下架".equals(checkResult)) {
								warningIcon.setVisibility(View.VISIBLE);
							} else {
								warningIcon.setVisibility(View.GONE);
							}

							// Keeps the raw code, not the label shown above, for the favorite
							// request.
							ZLGongGaoDetail_WF.this.category = "" + detail.getCategory();
							// Both states start from the server value, so syncFavorite sends
							// nothing until the user changes it.
							serverFavoriteState = detail.getIsFavorite();
							favoriteState = detail.getIsFavorite();
						}
					});
				}

				@Override
				public void onError(String reason) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingBar.setVisibility(View.INVISIBLE);
						}
					});
					// finish runs right away on the callback's thread; showToast uses the
					// application context, so the message still shows after the page closes.
					finish();
					showToast("数据请求失败，请检查网络连接");
				}
			});
		}
	}

	/**
	 * Uses the application context so the toast does not depend on this activity being alive.
	 */
	public void showToast(String message) {
		ToastUtils.showToastWithDuration(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
	}

	/**
	 * 切换收藏状态
	 */
	private void toggleFavorite() {
		if (favoriteState == favoriteOff) {
			favoriteIcon.setBackgroundResource(R.drawable.image_shoucang_press);
			showToast("收藏成功");
			favoriteState = favoriteOn;
		} else if (favoriteState == favoriteOn) {
			favoriteIcon.setBackgroundResource(R.drawable.image_shoucang);
			showToast("取消收藏");
			favoriteState = favoriteOff;
		} else if (favoriteState == -1) {

		}
	}

	/**
	 * 收藏按钮动作
	 * 
	 * @param v
	 */
	public void shoucang(View v) {
		// Favorites need a signed-in user; others are sent to Login, which also triggers onStop on
		// this page.
		if (!app.getLoggedIn()) {
			showToast("您还没有登录，请登录后收藏");
			startActivity(new Intent(ZLGongGaoDetail_WF.this, Login.class));
		} else {
			toggleFavorite();
		}
	}

	/**
	 * 同步收藏状态到服务器
	 */
	private void syncFavorite() {
		// 如果点击收藏按钮，并且状态发生改变，并且当前和服务器状态不一致，向服务器提交收藏信息
		if (favoriteState == favoriteOn && serverFavoriteState == 0) {
			deviceId = app.getAppDeviceId();
			token = app.getToken();
			RequestParams params = new RequestParams();
			params.put("type", "3");
			params.put("rowTitle", shareTitle);
			params.put("rowId", rowId);
			params.put("guid", guid);
			params.put("token", token);
			params.put("imageUrl", imagePath);
			params.put("deviceId", deviceId);
			params.put("category", category);

			postFavorite(AppConstants.addCollectUrl, params);
			// The add reply is still checked in postFavorite, but the state is not rolled back if
			// it fails.
			serverFavoriteState = favoriteOn;
		} else if (favoriteState == favoriteOff && serverFavoriteState == 1) {
			// 取消收藏
			RequestParams params = new RequestParams();
			params.put("rowId", rowId);
			params.put("type", "3");
			params.put("token", app.getToken());
			params.put("deviceId", app.getAppDeviceId());
			serverFavoriteState = favoriteOff;
			// The delete reply is ignored in both callbacks.
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(AppConstants.deleteCollectUrl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {

						}

						@Override
						public void onFailure(Throwable error, String content) {
						}
					});
		}
	}

	/**
	 * Sends the add-favorite request as a GET and routes the parsed result to messageHandler: 2
	 * with the points, or 3 on a non-zero status or unreadable reply.
	 */
	public void postFavorite(String url, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onSuccess(String response) {
				Log.i("shiyao", "response:" + response);
				try {
					// The reply is a JSON array whose first object holds status and addScore.
					// Parse failures are reported as a failed favorite.
					JSONArray array = new JSONArray(response);
					JSONObject statusJson = array.getJSONObject(0);
					int status = statusJson.getInt("status");
					int score = statusJson.getInt("addScore");
					if (status == 0) {
						messageHandler.obtainMessage(2, score).sendToTarget();
					} else {
						messageHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					messageHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A transport failure shows its own message and does not go through
				// messageHandler.
				showToast("收藏内容提交失败");
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Favorite changes reach the server whenever the page stops, including when Login or
		// MyQueryList is opened on top of it.
		syncFavorite();
	}

	/**
	 * Passes the search both as extras and through MyQuery's static fields. The list opens with
	 * jumpcount 1 and comefrom "2", and this page closes itself when it was itself opened that
	 * way.
	 */
	private void openQueryList(String search, String type) {
		Intent intent = new Intent(this, MyQueryList.class);
		Bundle bundle = new Bundle();
		bundle.putString("guanjianzi", search);
		bundle.putString("keytype", type);
		bundle.putString("comefrom", "2");
		bundle.putInt("jumpcount", 1);
		MyQuery.queryText = search;
		MyQuery.queryType = type;
		intent.putExtras(bundle);
		startActivity(intent);
		if(jumpCount == 1) {
			finish();
		}
	}
}
