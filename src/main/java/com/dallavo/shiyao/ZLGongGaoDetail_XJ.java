/*
 * Shows the detail of one notice about a product removed from sale, and lets the user share it or
 * mark it as a favorite. onCreate reads guid, id and display extras, builds the views and calls
 * loadDetail. The load callback fills every field on the UI thread and stores the bean in detail,
 * which the tappable rows then use to open keyword searches. Favoriting only flips favoriteState
 * locally; onStop compares it with serverFavoriteState and sends an add or a delete request.
 * Finished shares and successful favorite adds reach the main-thread handler, which shows a score
 * toast when the server reports points.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ZLGongGaoDetail_XJ extends SplashActivity2 {

	private TextView titleView, subtitleView, batchView, manufacturerView,
			samplUnitView, checkUnitView, checkResultView, nonconformanceView,
			sourceView, publishTimeView, fakeTypeView, provinceView,
			categoryView;
	private ImageView damageLevelView;
	private LinearLayout titleLayout,manufacturerLayout, samplUnitLayout, checkUnitLayout,adverLayout,
			shareLayout;

	private ImageView adverImage, backImage, failMarkImage, favoriteImage;

	private ProgressBar progressBar;
	/**
	 * Both guid and id come from the launching intent. loadDetail sends both, the share URL uses
	 * guid, and favorite and share reports use id.
	 */
	private String guid="";
	private String placeholderText = "", shareTitle = "", emptyText = "",id="";
	private SocializeListeners.SnsPostListener shareListener;
	/**
	 * Set to 1 when the page is opened as a hop from a keyword search list. The back icon then
	 * becomes a close icon, leaving finishes the page directly, and opening another search
	 * finishes this page so hops do not stack.
	 */
	private int jumpCount;

	/**
	 * Points from the share-report response. The response is set from a background thread and read
	 * in handler case 1.
	 */
	protected int addScore;
	private String category = "";
	private int favoriteState = -1;// -1 表示未登录
	/**
	 * Starts at 2, which matches neither 0 nor 1, so syncFavoriteOnStop sends nothing until the
	 * detail load has replaced it with the server's value.
	 */
	private int serverFavoriteState = 2; // 由服务器返回的收藏状态
	private int favoriteOnValue = 1;
	private String deviceId = ""; // 设备ID
	private String token = "";

	private int favoriteOffValue = 0; // 未收藏

	/**
	 * shareclick replaces this with the application's share text before any formatting; the two %s
	 * take the share title and the link.
	 */
	private String shareTextFormat = "《%s》，欲查看详情，请点击链接：%s 【来自：食药安全预警】";
	private String shareUrlFormat = "";
	private Application app;
	private PopupWindow popupWindow;
	/**
	 * Holds "1" when the page is opened from a regulator push. Sharing is then hidden, and
	 * exitPage may start the splash screen.
	 */
	private String regulatorPushFlag = "";
	private int splashFlag = 0;
	private ZLGGdetailBean detail;
	private int comeFrom=0;

	UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Written on the share-report thread and read by handler case 1 on the main thread.
	 */
	private JSONObject responseJson;
	private String status;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from network
	 * threads are handled there. what 1 is a share-report result, 2 is a favorite added with its
	 * points in obj, and 3 shows a failure toast.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (responseJson != null) {

					try {
						// Both reads share one try. If addScore is missing, status is already set
						// and the addScore field keeps its previous value.
						status = responseJson.getString("status");
						addScore = responseJson.getInt("addScore");
					} catch (Exception e) {
					}

					if ("0".equals(status)) {
						try {
							// Zero points shows nothing. For example, addScore 5 shows a custom
							// long toast reading +5, centered vertically.
							if (addScore != 0) {

								LayoutInflater layoutInflater = (LayoutInflater) ZLGongGaoDetail_XJ.this
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								ViewGroup toastView = (ViewGroup) layoutInflater
										.inflate(
												R.layout.id_my_toast_layout1,
												null);
								LinearLayout toastLayout = (LinearLayout) toastView
										.findViewById(R.id.ii_my_toast_ll);
								TextView scoreText = (TextView) toastView
										.findViewById(R.id.text2);

								scoreText.setText("+" + addScore);

		                        Toast toast = new Toast(ZLGongGaoDetail_XJ.this);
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
				

				// obj is the Integer boxed by submitFavorite. This local shadows the addScore
				// field, so the field is left unchanged.
				int addScore = (Integer) msg.obj;
				if (addScore != 0) {
					try {
						LayoutInflater layoutInflater = (LayoutInflater) ZLGongGaoDetail_XJ.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						ViewGroup toastView = (ViewGroup) layoutInflater
								.inflate(R.layout.id_my_toast_layout1, null);
						LinearLayout toastLayout = (LinearLayout) toastView
								.findViewById(R.id.ii_my_toast_ll);
						TextView scoreText = (TextView) toastView
								.findViewById(R.id.text2);

						scoreText.setText("+" + addScore);

						Toast toast = new Toast(ZLGongGaoDetail_XJ.this);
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
			}
		}
	};
	private String imagePath = "";
	private String logTag = "ShiYao";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd_activity_zhilianggonggao_detail);
		app = (Application) getApplicationContext();
		
		TextView disclamerTv = (TextView) findViewById(R.id.tv_disclamer);
		disclamerTv.setText(app.getDisclaimerHint());
		
		TextView tv_detail_title=(TextView)findViewById(R.id.tv_detail_title);
		tv_detail_title.setText("质量公告");

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Callers must supply extras. A null bundle throws here. A null guid and id skip the load and
		// leave the progress bar showing.
		guid = extras.getString("guid");

		id = extras.getString("id");

		// Defaults to 0 when the caller did not pass jumpcount, which gives normal back behaviour.
		jumpCount = extras.getInt("jumpcount", 0);
		splashFlag = intent.getIntExtra("splash", 0);

		initViews();

		progressBar.setVisibility(View.VISIBLE);

		shareTitle = "下架商品：" + extras.getString("title");

		imagePath = extras.getString("imagepath");

		comeFrom = extras.getInt("comfrom");
		extras.getString("deviceId");

		// Only the value "1" hides the share entry; regulatorPushFlag also drives exitPage.
		if (extras.containsKey("jiguantuisong")) {
			regulatorPushFlag = extras.getString("jiguantuisong");
			if (regulatorPushFlag.equals("1")) {// 控制flag
				shareLayout.setVisibility(View.INVISIBLE);
			}
		}

		if (TextUtils.isEmpty(imagePath)) {
			imagePath = AppConstants.logoImageUrl;
		} else if (!imagePath.startsWith("http")) {
			imagePath = AppConstants.imageBaseUrl + imagePath;
		}
		// loadDetail sends guid and this.id together, so either one is enough to start it.
		if (guid != null || id != null) {
			loadDetail(guid, app.getAppDeviceId());
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Page start and end calls are paired with onPause so the analytics agent records time
		// spent on this page.
		MobclickAgent.onPageStart("质量公告详情页");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPageEnd("质量公告详情页");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
        
		// Registered with the share service in shareclick. Only status 200, a completed share,
		// reports to the server.
		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				if (stCode == 200) {

					new Thread() {
						public void run() {
							
							// The post runs on its own thread because HttpPostClient.post returns
							// the response body directly.
							HttpPostClient client=new HttpPostClient();
							HashMap<String, String> params=new HashMap<String, String>();
							String deviceid="";
							// A missing device id is sent as "0" and a missing token as an empty
							// string. Every value is URL-encoded into the query string, while the
							// params map stays empty.
							if (app.getAppDeviceId()!=null) {
				                deviceid=app.getAppDeviceId();
							}else {
								deviceid="0";
							}
							String token="";
							if (app.getToken()!=null) {
								 token=app.getToken();
							}
							String response = client.post(AppConstants.shareInfoUrl+"deviceId="+Uri.encode(deviceid)+"&rowId="+Uri.encode(id)+"&title=title&tableType=2&shareType=分享&token="+Uri.encode(token), params);
							
							JSONArray array;
							
							
							try {
								// The reply is a JSON array whose first object carries status and
								// addScore. Any parse failure is swallowed and no toast appears.
								array = new JSONArray(response);
								responseJson = array.getJSONObject(0);
								
								Looper.prepare();
								handler.sendEmptyMessage(1);
								Looper.myLooper().quit();
								Looper.loop();
								
							} catch (Exception e) {
							}
							

						}
					}.start();

				}
			}
		};
		titleView = (TextView) findViewById(R.id.tv_title);
		subtitleView = (TextView) findViewById(R.id.tv_title1);
		batchView = (TextView) findViewById(R.id.tv_pici);
		manufacturerView = (TextView) findViewById(R.id.tv_qiye);
		samplUnitView = (TextView) findViewById(R.id.tv_danwei);
		checkUnitView = (TextView) findViewById(R.id.tv_checkdanwei);
		checkResultView = (TextView) findViewById(R.id.checkjieguo);
		nonconformanceView = (TextView) findViewById(R.id.tv_buhegexiang);
		sourceView = (TextView) findViewById(R.id.tv_zlgg_source);

		fakeTypeView = (TextView) findViewById(R.id.tv_faketype_xj);
		publishTimeView = (TextView) findViewById(R.id.tv_fabushijian);
		provinceView = (TextView) findViewById(R.id.tv_province_xj);
		damageLevelView = (ImageView) findViewById(R.id.iv_damage_level_xj);
		categoryView = (TextView) findViewById(R.id.tv_shangpinleibie_xj);

		failMarkImage = (ImageView) findViewById(R.id.image_tanhao);

		shareLayout = (LinearLayout) findViewById(R.id.infopage_share);
		shareLayout.setVisibility(View.VISIBLE);

		titleLayout=(LinearLayout)findViewById(R.id.ll_zlgg_title);
		manufacturerLayout = (LinearLayout) findViewById(R.id.ll_zlgg_qiye);
		samplUnitLayout = (LinearLayout) findViewById(R.id.ll_zlgg_danwei);
		checkUnitLayout = (LinearLayout) findViewById(R.id.ll_zlgg_checkdanwei);

		adverLayout = (LinearLayout) findViewById(R.id.ll_adver);
		backImage = (ImageView) findViewById(R.id.img_btn_goback);

		adverImage = (ImageView) findViewById(R.id.iv_adver);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
         
		// With jumpCount 1 the back control shows a close image, matching page_detail_goback,
		// which then finishes directly.
		if (jumpCount == 1) {
			backImage.setBackgroundResource(R.drawable.img_btn_close);
		}

		// Each tappable row searches by one field of the loaded bean with its key type: 1 name, 2
		// manufacturer, 3 sampled unit, 4 check unit. Taps before the load finishes do nothing
		// because detail is still null.
		manufacturerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (detail != null) {
					openQueryList(detail.getManufacturer(), "2");
				}
			}
		});
		checkUnitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (detail != null) {
					openQueryList(detail.getCheckUnit(), "4");
				}
			}
		});
		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (detail != null) {
					openQueryList(detail.getName(), "1");
				}
			}
		});
		samplUnitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (detail != null) {
					openQueryList(detail.getSamplUnit(), "3");
				}
			}
		});
		
        // A new popup is built on each tap, and favoriteImage is reassigned to that popup's
        // favorite button, which toggleFavorite later updates.
        shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				View view = mLayoutInflater.inflate(R.layout.pop_share_and_shoucang, null, false);
				popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());  //使得点击其他地方能够取消弹出的popupWindow
				
				//隐藏字体大小设置
				View fontSize_ll = view.findViewById(R.id.fontsize_ll);
				fontSize_ll.setVisibility(View.GONE);
				
				//收藏按钮
				favoriteImage = (ImageView) view.findViewById(R.id.samrtimg_favorite);
				
				// Drops below the share entry, pulled up 15 pixels.
				popupWindow.showAsDropDown(shareLayout, 0, -15);
				
				// favoriteState -1, before the load or when logged out, leaves the layout's
				// default image.
				if (favoriteState == 0) {// 未收藏
					favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
				} else if (favoriteState == 1) {// 已收藏
					favoriteImage.setBackgroundResource(R.drawable.image_shoucang_press);
				}
				
			}
		});
		
	}

	/**
	 * 分享
	 * 
	 * @param view
	 */
	public void shareclick(View view) {
		// Both formats are read from the application on every tap. If either one is empty, nothing
		// is shared.
		shareTextFormat = app.getShareNews();
		shareUrlFormat = app.getShareSoldoutUrl();

		MobclickAgent.onEvent(ZLGongGaoDetail_XJ.this, "share_info_quality");
		
		if (!TextUtils.isEmpty(shareUrlFormat)
				&& !TextUtils.isEmpty(shareTextFormat)) {
			// The user id, 0 and guid are passed in that order to the URL format's placeholders.
			String url = String.format(shareUrlFormat, app.getAppUserId(), 0,
					guid);
			
			url = "http://" + url.split("//")[1];
			String text = String
					.format(shareTextFormat, shareTitle, url);
			// Registers the platform handlers, giving the QQ handler the same target URL as the
			// media below.
			setupShareHandlers(url);

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareTitle);
			weixinContent.setTitle("食药安全预警");
			weixinContent.setTargetUrl(url);
			weixinContent.setShareImage(new UMImage(this, imagePath));
			shareService.setShareMedia(weixinContent);

			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(shareTitle);
			qqShareContent.setTargetUrl(url);
			qqShareContent.setTitle("食药安全预警");
			qqShareContent.setShareImage(new UMImage(this, imagePath));
			shareService.getConfig().setMailSubject("食药安全预警");
			shareService.setShareMedia(qqShareContent);

			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(shareTitle);
			qzone.setTargetUrl(url);
			qzone.setTitle("食药安全预警");
			qzone.setShareImage(new UMImage(this, imagePath));
			// The mail subject is set twice; the share title set here is the value in place when
			// the panel opens.
			shareService.getConfig().setMailSubject(shareTitle);
			shareService.setShareMedia(qzone);

			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(shareTitle);

			if (text.contains("http")) {
				circleMedia.setShareContent(text.split("http")[0]);
			} else {
				circleMedia.setShareContent(text);
			}

			circleMedia.setShareImage(new UMImage(this, imagePath));
			circleMedia.setTargetUrl(url);
			shareService.setShareMedia(circleMedia);

			shareService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
			shareService.getConfig().removePlatform(SHARE_MEDIA.RENREN);

			// The full formatted text, with its link, is the general share content, and the
			// listener reports completed shares to the server.
			shareService.setShareContent(text);
			shareService.registerListener(shareListener);
			shareService.openShare(this, false);
		}
	}

	/**
	 * 初始化分享的各平台
	 * 
	 * @param url
	 */
	private void setupShareHandlers(String url) {
		// Handlers are created anew on every share tap, and each addToSocialSDK call registers its
		// platform with the share SDK.
		shareService.getConfig().setSsoHandler(new SinaSsoHandler());
		shareService.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 添加微信分享
		String wxAppId = AppConstants.wechatAppId;
		String wxSecretKey = AppConstants.wechatAppSecret;

		UMWXHandler wxHandler = new UMWXHandler(this, wxAppId, wxSecretKey);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(this, wxAppId,
				wxSecretKey);
		// The second chat handler is flagged for the circle, so the panel offers both chat
		// targets.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加QQ支持, 并且设置QQ分享内容的target url
		String qqAppId = AppConstants.qqAppId;
		String qqAppKey = AppConstants.qqAppKey;
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(ZLGongGaoDetail_XJ.this,
				qqAppId, qqAppKey);
		qqHandler.setTargetUrl(url);
		qqHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, wxAppId,
				qqAppKey);
		qZoneSsoHandler.addToSocialSDK();

		// 短信注册
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		// 邮件注册
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}

	/**
	 * jumpCount 1 closes the page at once; otherwise exitPage decides, possibly starting the
	 * splash screen first.
	 */
	public void page_detail_goback(View view) {
		if (jumpCount == 1) {
			finish();
		} else {
			exitPage();
		}
	}
	
	public void exitPage() {
		// After a regulator push, the splash screen is started first when the main screen is not
		// running (the push opened this page), then this page closes.
		if (regulatorPushFlag != null && regulatorPushFlag.equals("1")) {
			boolean hasTabHost = app.getTabHost() != null;

			if (!hasTabHost) {
				Intent intent = new Intent();
				intent.setClass(this, SplashActivity.class);
				startActivity(intent);
			}
			finish();
		} else {
			// With jumpCount 1 this branch does nothing; the back key and page_detail_goback
			// close the page themselves.
			if (jumpCount != 1) {
				finish();
			}}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			if (jumpCount == 1) {
				finish();
			}
		}
		return false;
	}

	/**
	 * 加载详细信息
	 * 
	 * @param id
	 * @param deviceId
	 */
	public void loadDetail(String id, String deviceId) {
		// The id parameter carries guid, while this.id is read from the field, and both go into
		// one request.
		RequestParams params = new RequestParams();

		String devId = "";
		// Falls back to the device id stored in the "config" preferences. If the key is absent,
		// devId becomes null.
		if (TextUtils.isEmpty(app.getAppDeviceId())) {
			try {
				SharedPreferences sp = getApplicationContext().getSharedPreferences(
						"config", Context.MODE_PRIVATE);
				devId = sp.getString("deviceid", null);
			} catch (Exception e) {
			}
		} else {
			devId = app.getAppDeviceId();
		}

		if (id != null || this.id != null) {
			String loadUrl;
			params.put("guid", id);
			params.put("deviceId", devId);
			params.put("token", app.getToken());
			params.put("id", this.id);
			// comeFrom 1, taken from the comfrom extra, selects the secondary endpoint.
			if (comeFrom==1) {
				loadUrl=AppConstants.newUnsafeInfoSecondaryUrl;
			} else {
				loadUrl=AppConstants.newUnsafeInfoUrl;
			}
			// DetailLoader parses the reply into a ZLGGdetailBean using the "unsafe" key.
			// onSuccess posts all view work with runOnUiThread.
			DetailLoader<ZLGGdetailBean> loader = new DetailLoader<ZLGGdetailBean>(
					loadUrl, params,
					"unsafe", ZLGGdetailBean.class);
			loader.start(new ZlggDetailCallback() {

				@Override
				public void onSuccess(final ZLGGdetailBean result) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);

							// Storing the bean is what makes the row tap handlers work.
							detail = result;
							
							final AdvertBean adver = detail.getAdver();
							if (adver != null) {
								adverLayout.setVisibility(View.VISIBLE);
								String imageUrl = adver.getImageUrl();
								String linkUrl = adver.getLinkUrl();
								BitmapUtils bitmapUtils = new BitmapUtils(ZLGongGaoDetail_XJ.this);
						        bitmapUtils.display(adverImage, AppConstants.imageBaseUrl+imageUrl);
								// The banner is the screen width minus 55 px, at a 3:1 ratio. For
								// example, width 1080 gives 1025 by 341 after integer division.
								int adWidth=CommonUtils.getScreenWidth(ZLGongGaoDetail_XJ.this) - 55;
								LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(adWidth, adWidth/3);
								adverImage.setLayoutParams(lp);
								adverLayout.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										// The banner opens a push target only when both fields are
										// set, and R is parsed as the push type.
										if (!TextUtils.isEmpty(adver.getR()) && !TextUtils.isEmpty(adver.getM())) {
											int pushType = Integer.parseInt(adver.getR());
							    	    	String pushMessage = adver.getM();
							    	    	ShareHelper.openPush(ZLGongGaoDetail_XJ.this, pushType, pushMessage, app.getImei());
										}
									}
								});
							}
							
							titleView.setText("商品名称："+result.getName());
							// An empty title falls back to the product name for the subtitle.
							if ("".equals(result.getTitle())) {
								subtitleView.setText(result.getName());
							} else {
								subtitleView.setText(result.getTitle());
							}
														
							// An empty batch number hides the whole batch row, title included.
							if(result.getBatchNumber().length()!=0){
								batchView.setText(result.getBatchNumber());
							}else{
								findViewById(R.id.fl_pici_title).setVisibility(View.GONE);
							}

							fakeTypeView.setText(result.getFakeType());
							publishTimeView.setText(result.getPublishTime());
							provinceView.setText(result.getProvince());
							// Degrees 1 to 5 pick the matching red level image; any other value
							// leaves the image from the layout.
							switch (result.getDamageDegree()) {
							case 1:
								damageLevelView.setImageResource(R.drawable.level_red_1);
								break;
							case 2:
								damageLevelView.setImageResource(R.drawable.level_red_2);
								break;
							case 3:
								damageLevelView.setImageResource(R.drawable.level_red_3);
								break;
							case 4:
								damageLevelView.setImageResource(R.drawable.level_red_4);
								break;
							case 5:
								damageLevelView.setImageResource(R.drawable.level_red_5);
								break;
							default:
								break;
							}

							// Each digit code is swapped for its category name. For example, "2"
							// gives 药品 and "13" gives 食品化妆品. An empty result defaults to 食品.
							String categoryName=result.getCategory().replace("1", "食品").replace("2", "药品").replace("3", "化妆品").replace("4", "医疗器械").replace("5", "保健品");
							if(TextUtils.isEmpty( categoryName)){
								categoryView.setText("食品");
							}else{
							
							categoryView.setText(categoryName);}

							manufacturerView.setText("生产企业  "+result.getManufacturer());
							samplUnitView.setText("被抽检单位  "+result.getSamplUnit());
							checkUnitView.setText("检查单位  "+result.getCheckUnit());

							sourceView.setText(Html.fromHtml("<u><font color=#1e90ff>"
									+ result.getDataFrom() + "</font></u>"));
							// The source link opens infoUrl only when it is set; tapping with an
							// empty URL does nothing.
							sourceView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									if (!TextUtils.isEmpty(result.getInfoUrl())) {
										String infoUrl = result.getInfoUrl();
										Intent intent = new Intent(
												"android.intent.action.VIEW");
										// Pins the stock browser. On devices without that
										// activity, any app that can view the link is used.
										intent.setClassName(
												"com.android.browser",
												"com.android.browser.BrowserActivity");
										intent.setData(Uri.parse(result
												.getInfoUrl()));
										try {
											startActivity(intent);
										} catch (ActivityNotFoundException e) {
											intent.setComponent(null);
											startActivity(intent);
										}

									}
								}
							});

							nonconformanceView.setText(result.getNonconformance());
							checkResultView.setText(result.getCheckResult());
							
							String checkResult = result.getCheckResult();
							// 不合格 (unqualified) and 已下架 (removed from sale) show the warning mark;
							// 合格 and any other value hide it.
							if ("不合格".equals(checkResult)) {
								failMarkImage.setVisibility(View.VISIBLE);
							} else if ("合格".equals(checkResult)) {
								failMarkImage.setVisibility(View.GONE);
							} else if ("已下架".equals(checkResult)) {
								failMarkImage.setVisibility(View.VISIBLE);
							} else {
								failMarkImage.setVisibility(View.GONE);
							}

							// category feeds the favorite request. Both favorite fields start
							// equal here, so no sync happens until the user toggles.
							category = result.getCategory() + "";
							serverFavoriteState = result.getIsFavorite();
							favoriteState = result.getIsFavorite();
						}
					});
				}

				@Override
				public void onError(String msg) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					});
					finish();
					showToast("数据请求失败，请检查网络连接");

				}
			});
		}
	}

	public void showToast(String msg){
		ToastUtils.showToastWithDuration(this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Changes only the local state and the popup icon; the server learns of the change in onStop.
	 * 0 becomes 1 and 1 becomes 0, -1 asks for login, and any other value does nothing.
	 */
	private void toggleFavorite() {
		if (favoriteState == this.favoriteOffValue) {// 未收藏，置为收藏
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang_press);
			showToast("收藏成功");
			favoriteState = this.favoriteOnValue;
		} else if (favoriteState == this.favoriteOnValue) {// 已收藏，取消收藏
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
			showToast("取消收藏");
			favoriteState = this.favoriteOffValue;
		} else if (favoriteState == -1) {
			showToast("您还没有登录，请先登录");
		}

	}
	
	/**
	 * 收藏或取消收藏
	 * 
	 * @param view
	 */
	public void shoucang(View view) {
		// Logged-out users are sent to Login and nothing is toggled.
		if (!app.getLoggedIn()) {// 未登录，去登录
			showToast("您还没有登录，请登录后收藏");
			Intent it = new Intent(this, Login.class);
			startActivity(it);
		} else {
			// 二次处理：收藏 ——> 取消收藏 ——> 收藏
			toggleFavorite();
		}
	}

	/**
	 * 将收藏或取消收藏在服务器处理
	 */
	private void syncFavoriteOnStop() {
		// A request goes out only when the local state differs from the server's. Adding sends the
		// full row data, while removing needs only rowId and type. serverFavoriteState is updated
		// only when a request succeeds, so a later onStop repeats a request that failed.
		if (favoriteState == this.favoriteOnValue
				&& serverFavoriteState == 0) {
			deviceId = app.getAppDeviceId();
			token = app.getToken();
			RequestParams params = new RequestParams();
			params.put("type", "3");
			// The stored title, image and category come from the intent extras and the loaded
			// bean.
			params.put("rowTitle", shareTitle);
			params.put("rowId", id);
			params.put("guid", guid);
			params.put("token", token);
			params.put("imageUrl", imagePath);
			params.put("deviceId", deviceId);
			params.put("category", category);

			submitFavorite(AppConstants.addCollectUrl, params);
		} else if (favoriteState == this.favoriteOffValue
				&& serverFavoriteState == 1) {
			RequestParams params = new RequestParams();
			params.put("rowId", id);
			params.put("type", "3");
			params.put("token", app.getToken());
			params.put("deviceId", app.getAppDeviceId());
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(AppConstants.deleteCollectUrl, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {

						}

						@Override
						public void onSuccess(String response) {
							// Success is recorded without reading the response body.
							serverFavoriteState = favoriteOffValue;
						}
					});
		}
	}

	/**
	 * Used to add a favorite. On failure a toast is shown and serverFavoriteState stays 0.
	 */
	public void submitFavorite(String url, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				showToast("收藏内容提交失败");

			}

			@Deprecated
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onSuccess(String response) {
				Log.i("shiyao", "response:" + response);
				// Success is recorded before parsing, so a body without status or addScore still
				// counts as synced but sends no message.
				serverFavoriteState = favoriteOnValue;
				try {
					JSONArray array = new JSONArray(response);
					JSONObject resultJson = array.getJSONObject(0);
					int status = resultJson.getInt("status");
					int addScore = 2 + status;
					// The points sent to the handler are the response's addScore field; the
					// earlier sum is overwritten.
					addScore = resultJson.getInt("addScore");
					// Status 0 sends message 2, which shows the success toast and, for non-zero
					// points, the score toast.
					if (status == 0) {
						handler.obtainMessage(2, addScore).sendToTarget();
					}

				} catch (Exception e) {
				}

			}
		});
	}

	@Override
	protected void onStop() {
		
		super.onStop();

		// Runs on every stop, including when the user leaves for the search list, Login or another
		// app.
		syncFavoriteOnStop();// 页面不可见时将收藏状态提交到服务端
	}

	/**
	 * 关键字相关
	 * @param keyword：查询关键字
	 * @param keyType：查询类型
	 */
	private void openQueryList(String keyword,String keyType) {
		// jumpcount 1 marks the next page as a hop, and comefrom "2" is passed along with the
		// keyword and type.
		Intent intent = new Intent(this, MyQueryList.class);

		Bundle bundle = new Bundle();
		bundle.putString("guanjianzi", keyword);
		bundle.putString("keytype", keyType);
		bundle.putString("comefrom", "2");
		bundle.putInt("jumpcount", 1);

		// The keyword and type are written both into the extras and into MyQuery's static fields.
		MyQuery.queryText = keyword;
		MyQuery.queryType = keyType;

		intent.putExtras(bundle);
		startActivity(intent);

		// A hop page closes itself so that chained searches replace it instead of stacking.
		if (jumpCount == 1) {
			finish();
		}
	}

}
