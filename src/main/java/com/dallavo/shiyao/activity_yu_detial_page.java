/*
 * Shows one information item's detail page in a WebView and handles favoriting, commenting,
 * praising, sharing and text size for it. onCreate reads the item fields from the Intent extras,
 * starts FavoriteStatusTask and loads the page. The server's favorite flag comes back as handler
 * message 5, which sets both favoriteState and lastSyncedState. Taps in the share popup only flip
 * favoriteState locally; onStop runs submitFavorite, which sends an add or delete request only
 * when favoriteState differs from lastSyncedState. Background results reach the main thread
 * through UiHandler message codes: 1 is a share reward, 2 and 3 are the add-favorite result, and 5
 * is the initial status.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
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
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.StatuesBean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;
import com.dallavo.util.ShareHelper;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.MyWebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activity_yu_detial_page extends SplashActivity2 implements
		View.OnClickListener {

	private MyWebView webView;
	private ProgressBar progressBar;
	private LinearLayout adLayout, CommitLayout, FollowLayout;
	private TextView titleText, FollowCountText;
	private EditText CommentEdit;
	private ImageView UnderlineImage;
	private ImageView FavoriteImage;
	private Button CommentButton;
	private Dialog fontSizeDialog;
	private String status;
	private WebSettings webSettings;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private JSONObject shareJson;
	protected int addScore;
	private View shareView;
	private PopupWindow sharePopup;

	/**
	 * One shared social service instance. shareclick fills it with per-platform content, and
	 * setupShareSdk registers the platform handlers on it.
	 */
	UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Assigned only inside loadWebContent, then registered on socialService each time shareclick
	 * runs.
	 */
	private SocializeListeners.SnsPostListener shareListener;

	private String url;
	private String title = "";
	private String typeId = "";
	private String rowId = "";
	private String guid = "";
	private String category = "";

	private String yuDetailTitle = "";
	private String pushType = "";

	/**
	 * Stays -1 until message 5 brings the server's isFavorite value. After that,
	 * updateFavoriteState flips it between notFavoriteValue and favoriteValue.
	 */
	private int favoriteState = -1;// 收藏的状态
	/**
	 * The favorite state the server is last known to hold. It starts at 2, which matches neither
	 * branch of submitFavorite, so nothing is sent before message 5 arrives.
	 */
	private int lastSyncedState = 2;
	/**
	 * Together with notFavoriteValue, these are the two values the server's isFavorite field uses:
	 * 1 for favorited and 0 for not.
	 */
	private int favoriteValue = 1;
	private String deviceId = "";
	private String token = "";
	private int notFavoriteValue = 0;
	/**
	 * Takes the title and then the share link. shareclick replaces it with the application's
	 * configured template.
	 */
	private String shareTextTemplate = "《%s》，欲查看详情，请点击链接：%s【来自：食药安全预警】";
	/**
	 * Filled in shareclick and formatted with the user id, 0 and guid.
	 */
	private String shareUrlTemplate = "";
	private Application app;
	/**
	 * Comes from the "splash" extra and defaults to 0. exitPage acts only on the value 0.
	 */
	private int launchFrom = 0;
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity,
	 * the main thread.
	 */
	private UiHandler uiHandler = new UiHandler(this);
	/**
	 * Set to 1 when shoucang sends the user to log in. onResume then re-queries the favorite
	 * status and resets it to 0.
	 */
	private int reloadOnResume = 0;
	private String imagePath = "";

	/**
	 * Order matters here: initViews must run before the extras are read, because a push extra
	 * hides shareView. webSettings is assigned only inside loadWebContent, so the text-size switch
	 * has to come after that call.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (Application) getApplicationContext();
		setContentView(R.layout.info_detail_page);

		// Text size is stored under key "fontsize" as 1, 2 or 3 (small, normal, large). The
		// default is 2.
		prefs = getSharedPreferences("fontsize", Context.MODE_PRIVATE);
		initViews();
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			launchFrom = intent.getIntExtra("splash", 0);
			url = b.getString("url");

			title = b.getString("title");
			typeId = b.getString("typeId");
			rowId = b.getString("id");
			guid = b.getString("urlId");
			category = b.getString("category");
			imagePath = b.getString("imagepath");
			yuDetailTitle = b.getString("yu_detail_title");

			// A "jiguantuisong" value of "1" marks content pushed by an authority. The share
			// button is hidden so it cannot be shared.
			if (b.containsKey("jiguantuisong")) {
				pushType = b.getString("jiguantuisong");
				if (pushType.equals("1")) {// 机关推送过来的，不能分享
					shareView.setVisibility(View.INVISIBLE);
				}
			}
			if (TextUtils.isEmpty(imagePath) || imagePath == null) { // 图片imagePath为空
				imagePath = AppConstants.logoImageUrl;
			} else {
				if (!imagePath.startsWith("http")) {// 相对路径，补全地址
					imagePath = AppConstants.imageBaseUrl + imagePath;
				}
			}
			// Normalising rowId to "" keeps the literal text "null" out of the query strings built
			// later.
			if (TextUtils.isEmpty(rowId)) {
				rowId = "";
			}
		}
		titleText.setText(yuDetailTitle);

		// Runs even without a url. Its result is delivered as message 5.
		new FavoriteStatusTask().execute(new String[] { rowId });

		if (!TextUtils.isEmpty(url)) {
			loadWebContent(url);
			// Looked up here because the scroll listener set up in loadWebContent reveals this
			// layout when the page bottom is reached.
			adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
			// Maps 1 to SMALLER, 2 to NORMAL and 3 to LARGER. Any other stored value leaves the
			// WebView's own size.
			switch (prefs.getInt("fontsize", 2)) {
			case 1:
				webSettings.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case 2:
				webSettings.setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case 3:
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets up the WebView (JavaScript bridge, in-view link handling, back navigation and
	 * progress), starts loading url, prepares the share-success listener and attaches the scroll
	 * listener.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void loadWebContent(String url) {
		webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Page scripts reach JavascriptInterface_.openImage through the global name
		// "imagelistner".
		webView.addJavascriptInterface(new JavascriptInterface_(this),
				"imagelistner");
		webView.setVerticalScrollBarEnabled(false); // 隐藏滚动条
		// Returning true after loading the link in the same view keeps every navigation inside
		// this WebView instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}
		});

		// Back first walks the WebView's history. Returning false otherwise lets the key reach the
		// activity's onKeyDown, which calls exitPage.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& webView.canGoBack()) {
						webView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// WebChromeClient reports 0–100 while Activity.setProgress takes 0–10000, so 50
			// becomes 5000.
			public void onProgressChanged(WebView view, int progress) {
				// Activity和Webview根据加载程度决定进度条的进度大小
				activity_yu_detial_page.this.setProgress(progress * 100);
			}
		});
		webView.loadUrl(url);
		webView.requestFocus();
		shareListener = new SocializeListeners.SnsPostListener() {
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// A status code of 200 means the share succeeded. The share is then reported to
				// the server on a new thread so the POST does not run on the main thread.
				if (stCode == 200) { // 分享成功
					ToastUtils.showToast(getApplicationContext(), "分享成功");
					new Thread() {
						@Override
						public void run() {
							HttpPostClient client = new HttpPostClient();
							HashMap param = new HashMap<>();
							// Falls back to device id "22" and an empty token when the application
							// has none.
							String deviceId = "22";
							if (app.getAppDeviceId() != null) {
								deviceId = app.getAppDeviceId();
							}

							String token = "";
							if (app.getToken() != null) {
								token = app.getToken();
							}
							// Only the title is URL-encoded. tableType=1 and shareType are fixed
							// query values.
							String strJson = client.post(
									AppConstants.shareInfoUrl + "deviceId="
											+ deviceId + "&rowId=" + rowId
											+ "&token=" + token
											+ "&title=" + Uri.encode(title) + "&tableType=1&shareType=分享",
									param);
							// The first array element is kept in shareJson, and message 1 asks
							// UiHandler to read status and addScore from it. If parsing fails, no
							// message is sent.
							try {
								JSONArray arr = new JSONArray(strJson);
								shareJson = arr.getJSONObject(0);
								uiHandler.sendEmptyMessage(1);
							} catch (Exception e) {
							}
						}
					}.start();

				}
			}
		};
		setupScrollListener();
	}

	/** 监听WebView滑动的位置 **/
	private void setupScrollListener() {
		// Shows the ad layout once the user scrolls to the bottom. Content height is in CSS
		// pixels, so it is multiplied by scale before it is compared with the visible height plus
		// scrollY. For example, 1000 × 2 = 2000 against 800 + 1200 = 2000 gives a gap of 0 (< 1),
		// so the ad appears. Nothing here hides it again.
		webView.setOnCustomScroolChangeListener(new MyWebView.OnCustomScrollChangeListener() {
			@Override
			public void onCustomScrollChanged(int x, int y, int oldX, int oldY) {
				float webViewContentHeight = webView.getContentHeight()
						* webView.getScale();// webview内容高度
				float webViewCurrentHeight = (webView.getHeight() + webView
						.getScrollY());// 当前webview的高度

				System.out.println("webViewContentHeight="
						+ webViewContentHeight);
				System.out.println("webViewCurrentHeight="
						+ webViewCurrentHeight);

				if ((webViewContentHeight - webViewCurrentHeight) < 1) {
					System.out.println("WebView滑动到了底端");
					adLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Binds the views and wires the comment box styling. The comment button turns blue only while
	 * it has text, and the underline turns blue only while the box has focus.
	 */
	private void initViews() {

		webView = (MyWebView) findViewById(R.id.webview_detail_page);
		shareView = findViewById(R.id.infopage_share);
		shareView.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		CommitLayout = (LinearLayout) findViewById(R.id.commit_ll);
		CommentEdit = (EditText) findViewById(R.id.commentcotent_et);
		CommentButton = (Button) findViewById(R.id.comment_bt);
		UnderlineImage = (ImageView) findViewById(R.id.iv_text_under_line);
		FollowLayout = (LinearLayout) findViewById(R.id.ll_detail_follow);
		FollowLayout.setVisibility(View.VISIBLE);

		FollowCountText = (TextView) findViewById(R.id.tv_detail_follow);

		CommentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					CommentButton.setBackgroundResource(R.drawable.btn_gray);
					CommentButton.setTextColor(getResources().getColor(
							R.color.black_33));

				} else {
					CommentButton
							.setBackgroundResource(R.drawable.btn_common_blue_big);
					CommentButton.setTextColor(getResources().getColor(
							R.color.white_fa));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		CommentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					UnderlineImage
							.setBackgroundResource(R.drawable.divider_2px_bluecolor_2);
				} else {
					UnderlineImage
							.setBackgroundResource(R.drawable.divider_2px_darkcolor_2);
				}
			}
		});

		// These clicks, plus the popup's fontsize_ll, all go to the switch in onClick.
		CommitLayout.setOnClickListener(this);
		FollowLayout.setOnClickListener(this);
		CommentButton.setOnClickListener(this);
		findViewById(R.id.zan_bt).setOnClickListener(this);
	}

	public void detail_page_goback(View v) {
		exitPage();
	}

	/**
	 * When launchFrom is 0 and the application has no tab host, the main screen is not running,
	 * for example when the page was opened from a push. In that case the splash activity is
	 * started before this page finishes, so the user lands back in the app.
	 */
	public void exitPage() {
		if (launchFrom == 0) {

			Intent intent = new Intent();
			if (app.getTabHost() == null) {// 主界面没在运行（从推送打开），重新启动
				intent.setClass(this, SplashActivity.class);
				this.startActivity(intent);
			}
		} else if (launchFrom == 1) {
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves through exitPage. Every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
		}
		return false;
	}

	/**
	 * Builds a new popup on every tap. FavoriteImage is assigned only here, so shoucang,
	 * updateFavoriteState and shareclick depend on this popup having been shown.
	 */
	public void detail_page_showshared(View v) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.pop_share_and_shoucang,
				null, false);
		sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sharePopup.setOutsideTouchable(true);
		// Giving the popup a background drawable is what lets the outside touch set above dismiss
		// it.
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		FavoriteImage = (ImageView) popupView
				.findViewById(R.id.samrtimg_favorite);
		LinearLayout fontSizeLayout = (LinearLayout) popupView
				.findViewById(R.id.fontsize_ll);
		fontSizeLayout.setOnClickListener(this);
		sharePopup.showAsDropDown(shareView, 0, -15);
		// The icon mirrors favoriteState. While the status is still unknown (-1), the layout's
		// default icon stays.
		if (favoriteState == 0) {
			FavoriteImage.setBackgroundResource(R.drawable.image_shoucang);
		} else if (favoriteState == 1) {
			FavoriteImage
					.setBackgroundResource(R.drawable.image_shoucang_press);
		} else if (favoriteState == -1) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The comment count is refreshed on every return to the page.
		new RatingCountTask().execute();
		MobclickAgent.onPageStart("资讯的详情页");
		MobclickAgent.onResume(this);

		if (reloadOnResume == 1) {
			new FavoriteStatusTask().execute(new String[] { rowId });
			reloadOnResume = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯的详情页");
		MobclickAgent.onPause(this);
	}

	/**
	 * Flips the favorite flag locally and updates the icon and toast at once. The server is told
	 * later, in submitFavorite. While the state is -1 (not yet fetched), a tap does nothing.
	 */
	private void updateFavoriteState() {

		if (favoriteState == notFavoriteValue) {
			FavoriteImage
					.setBackgroundResource(R.drawable.image_shoucang_press);
			ToastUtils.showToast(getApplicationContext(), "收藏成功");
			favoriteState = favoriteValue;
		} else if (favoriteState == favoriteValue) {
			FavoriteImage.setBackgroundResource(R.drawable.image_shoucang);
			ToastUtils.showToast(getApplicationContext(), "取消成功");
			favoriteState = notFavoriteValue;
		} else if (favoriteState == -1) {
			// 正在同步
		}
	}

	/**
	 * Refuses when there is no page url. Without login, it closes the popup, flags a status reload
	 * for onResume and opens the login screen.
	 */
	public void shoucang(View v) {

		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast(getApplicationContext(), "没有详情内容 不能收藏");
		} else {
			if (app.getLoggedIn()) {
				updateFavoriteState();
			} else {
				sharePopup.dismiss();
				reloadOnResume = 1;
				Toast.makeText(this, "您还没有登录，请登录后收藏", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * Sends a request only when the local state disagrees with the last synced one. For example,
	 * if the server says 0 and the user taps once, state 1 against synced 0 sends an add. If the
	 * user taps twice, both stay 0 and nothing is sent. A successful delete sets lastSyncedState
	 * to 0 whatever the body says.
	 */
	private void submitFavorite() {
		// 同步到服务器
		if (favoriteState == favoriteValue && lastSyncedState == 0) {
			deviceId = app.getAppDeviceId();
			token = app.getToken();

			RequestParams params = new RequestParams();
			params.put("type", "2");
			params.put("rowTitle", title);
			params.put("rowId", rowId);
			params.put("guid", guid);
			params.put("token", token);
			params.put("imageUrl", imagePath);
			params.put("deviceId", deviceId);
			params.put("category", category);
			params.put("url", url);
			postFavorite(AppConstants.addCollectUrl, params);
		} else if (favoriteState == notFavoriteValue && lastSyncedState == 1) {
			RequestParams params = new RequestParams();
			params.put("rowId", rowId);
			params.put("type", "2");
			params.put("token", app.getToken());
			params.put("deviceId", app.getAppDeviceId());

			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.get(AppConstants.deleteCollectUrl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							lastSyncedState = notFavoriteValue;
						}

						@Override
						public void onFailure(Throwable error, String content) {
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The sync runs each time the page leaves the foreground, including when it opens the login or
	 * share screens.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		submitFavorite();

	}

	/**
	 * Sends the add-favorite parameters as a GET. On success it forwards the server status and
	 * reward points to UiHandler.
	 */
	public void postFavorite(String url, final RequestParams params) {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Deprecated
			@Override
			public void onSuccess(int statusCode, String response) {
				Log.i("shiyao", "response:" + response);
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onSuccess(String response) {
				Log.i("shiyao", "response:" + response);
				try {
					JSONArray statusArr = new JSONArray(response);
					JSONObject statusJson = statusArr.getJSONObject(0);
					// Adding 2 turns the server status into handler codes: 0 becomes 2 (success)
					// and 1 becomes 3 (failure).
					int status = statusJson.getInt("status") + 2;
					int addScore = statusJson.getInt("addScore");
					// Only a successful add marks the favorite as synced, so a failed add is
					// retried at the next onStop.
					if (status == 2) {
						lastSyncedState = favoriteValue;
					}
					Message msg = Message.obtain();
					msg.what = status;
					msg.obj = addScore;
					uiHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtils.showToast(getApplicationContext(), "收藏内容提交失败");
			}

		});

	}

	/** 分享到新浪微博 腾讯微博 微信 微信朋友圈 qq空间 qq 邮箱 */
	public void shareclick(View v) {
		// SSO handlers are registered again on every share tap, before the content is set.
		setupShareSdk();

		MobclickAgent.onEvent(this, "share_info_common");

		shareTextTemplate = app.getShareNews();
		shareUrlTemplate = app.getShareNewsUrl();

		if (favoriteState == 0) {
			FavoriteImage.setBackgroundResource(R.drawable.image_shoucang);
		} else if (favoriteState == 1) {
			FavoriteImage
					.setBackgroundResource(R.drawable.image_shoucang_press);
		}

		// Sharing happens only when both templates from the application are non-empty. Otherwise
		// the tap does nothing beyond the icon refresh.
		if (!TextUtils.isEmpty(shareUrlTemplate)
				&& !TextUtils.isEmpty(shareTextTemplate)) {
			String dynamicInfoUrl = String.format(shareUrlTemplate,
					app.getAppUserId(), 0, guid);
			String shareUrl = "http://" + dynamicInfoUrl.split("//")[1];

			// The share text is built from the title and the link, for SMS, mail and the panel
			// default.
			String mailText = String.format(shareTextTemplate, title, shareUrl);

			// 微信分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// Each platform gets the title as text, the fixed app name as title, the share link
			// and the item image.
			weixinContent.setShareContent(title);
			weixinContent.setTitle("食药安全预警");
			weixinContent.setTargetUrl(shareUrl);
			weixinContent.setShareImage(new UMImage(
					activity_yu_detial_page.this, imagePath));
			socialService.setShareMedia(weixinContent);

			// QQ分享
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(title);
			qqShareContent.setTargetUrl(shareUrl);
			qqShareContent.setTitle("食药安全预警");
			qqShareContent.setShareImage(new UMImage(
					activity_yu_detial_page.this, imagePath));
			socialService.getConfig().setMailSubject("食药安全预警");
			socialService.setShareMedia(qqShareContent);

			// qq空间分享
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(title);
			qzone.setTargetUrl(shareUrl);
			qzone.setTitle("食药安全预警");
			qzone.setShareImage(new UMImage(activity_yu_detial_page.this,
					imagePath));
			// This later call replaces the subject set just above, so mail uses the item title.
			socialService.getConfig().setMailSubject(title);
			socialService.setShareMedia(qzone);

			// 微信朋友圈
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(title);
			// Keeps only the text before the first "http" so the link is not repeated in the body.
			// The link still travels as the target URL.
			if (mailText.contains("http")) {
				circleMedia.setShareContent(mailText.split("http")[0]);
			} else {
				circleMedia.setShareContent(mailText);
			}

			circleMedia.setShareImage(new UMImage(activity_yu_detial_page.this,
					imagePath));
			circleMedia.setTargetUrl(shareUrl);
			socialService.setShareMedia(circleMedia);

			// Removes these two platforms from the share panel.
			socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
			socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);

			// Default text for platforms without their own share content, such as SMS, mail and
			// Weibo.
			socialService.setShareContent(mailText);
			socialService.registerListener(shareListener);
			socialService.openShare(this, false);
		}
	}

	private void setupShareSdk() {
		// 配置新浪微博
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());

		// 配置腾讯微博
		socialService.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// Configures Sina and Tencent Weibo SSO first. WeChat is then added twice, the second
		// handler switched to Moments, and QQ and QZone share one app id and key.
		String appID = AppConstants.wechatAppId;
		String appSecret = AppConstants.wechatAppSecret;

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加QQ平台
		String qqAppId = AppConstants.qqAppId;
		String qqAppKey = AppConstants.qqAppKey;

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqAppId,
				qqAppKey);
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, qqAppId,
				qqAppKey);
		qZoneSsoHandler.addToSocialSDK();

		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		// SMS and email need no credentials.
		smsHandler.addToSocialSDK();

		// 添加email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

	}

	/**
	 * Static with a weak reference, so queued messages do not hold the activity alive.
	 */
	static class UiHandler extends Handler {
		private WeakReference<activity_yu_detial_page> activityRef;

		UiHandler(activity_yu_detial_page activity) {
			activityRef = new WeakReference<activity_yu_detial_page>(activity);
		}

		/**
		 * Code 1 is a share reward, 2 and 3 are the add-favorite result, and 5 is the favorite
		 * status fetched at start or on resume. Other codes are ignored.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			if (activityRef == null) {
				return;
			}
			activity_yu_detial_page activity = activityRef.get();
			switch (msg.what) {
			case 2:
				// 收藏成功
				ToastUtils.showToast(activity.getApplicationContext(), "收藏成功");
				// msg.obj is the boxed addScore that postFavorite put there. A non-zero reward
				// shows a custom toast such as "+5".
				int addScore = (Integer) msg.obj;

				if (addScore != 0) {
					try {
						LayoutInflater inflater = LayoutInflater.from(activity
								.getApplicationContext());
						ViewGroup toastLayout = (ViewGroup) inflater.inflate(
								R.layout.id_my_toast_layout1, null);
						LinearLayout ii_my_toast_ll = (LinearLayout) toastLayout
								.findViewById(R.id.ii_my_toast_ll);
						TextView text2 = (TextView) toastLayout
								.findViewById(R.id.text2);
						text2.setText("+" + addScore);
						Toast toast = new Toast(activity.getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(toastLayout);
						toast.show();
					} catch (Exception e) {
					}

				}
				break;
			case 3:
				// 收藏失败
				ToastUtils.showToast(activity.getApplicationContext(), "收藏失败");
				break;
			// Status "0" in shareJson means the share was recorded. addScore is the reward shown
			// as "+N" when it is non-zero.
			case 1:
				// 分享成功
				if (activity.shareJson != null) {
					try {
						activity.status = activity.shareJson.getString("status"); // 0
																					// 成功
						activity.addScore = activity.shareJson.getInt("addScore"); // 奖励积分
					} catch (Exception e) {
					}
					if ("0".equals(activity.status)) {
						try {
							if (activity.addScore != 0) {

								LayoutInflater inflater = LayoutInflater
										.from(activity.getApplicationContext());
								ViewGroup toastLayout = (ViewGroup) inflater
										.inflate(R.layout.id_my_toast_layout1,
												null);
								LinearLayout ii_my_toast_ll = (LinearLayout) toastLayout
										.findViewById(R.id.ii_my_toast_ll);

								TextView text2 = (TextView) toastLayout
										.findViewById(R.id.text2);
								text2.setText("+" + activity.addScore);
								Toast toast = new Toast(activity
										.getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(toastLayout);
								toast.show();
							}
						} catch (Exception e) {
						}
					}

				}
				break;
			case 5:
				// Both fields take the server value, so submitFavorite sends nothing until the
				// user changes the state.
				activity.favoriteState = (Integer) msg.obj;
				activity.lastSyncedState = (Integer) msg.obj;
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_detail_follow:
			// The comment list opens with the item id and type "0" only for logged-in users.
			// Others are sent to log in.
			if (app.getLoggedIn()) {
				intent = new Intent(activity_yu_detial_page.this,
						InfoCommentListActivity.class);
				intent.putExtra("id", rowId);
				intent.putExtra("type", "0");
				startActivity(intent);

			} else {
				ToastUtils.showToast(this, "登录后才能评论");
				Intent loginIntent = new Intent(activity_yu_detial_page.this,
						Login.class);
				startActivity(loginIntent);
			}
			break;

		case R.id.comment_bt:
			String region = app.getProvince();
			if (!app.getLoggedIn()) {
				ToastUtils.showToast(this, "登录后才能评论");
				intent = new Intent(activity_yu_detial_page.this, Login.class);
				startActivity(intent);
			} else {
				// Only the comment text and the province are URL-encoded. The other query values
				// are concatenated as they are.
				String content = CommentEdit.getText() + "";
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToast(this, "评论内容不能为空");
				} else {
					try {
						content = URLEncoder.encode(content, "UTF-8");
						region = URLEncoder.encode(region, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String url = AppConstants.logNewsRatingUrl + "deviceId="
							+ app.getAppDeviceId() + "&" + "token="
							+ app.getToken() + "&" + "rowId=" + rowId
							+ "&" + "type=0" + "&content=" + content + "&"
							+ "deviceRegion=" + region
							+ "&deviceType=android" + "&appVersion="
							+ app.getAppVersion();
					new CommentTask().execute(url);
				}
			}

			break;
		case R.id.zan_bt:

			String url = "";
			// Praise is allowed without login. The token parameter is then left out of the URL.
			if (app.getLoggedIn()) {
				url = AppConstants.logNewsPraiseUrl + "deviceId="
						+ app.getAppDeviceId() + "&" + "token="
						+ app.getToken() + "&" + "rowId=" + rowId + "&"
						+ "type=0" + "&deviceRegion=" + app.getProvince()
						+ "&deviceType=android" + "&appVersion="
						+ app.getAppVersion();
			} else {
				url = AppConstants.logNewsPraiseUrl + "deviceId="
						+ app.getAppDeviceId() + "&" + "rowId=" + rowId + "&"
						+ "type=0" + "&deviceRegion=" + app.getProvince()
						+ "&deviceType=android" + "&appVersion="
						+ app.getAppVersion();
			}
			new PraiseTask().execute(url);
			break;
		case R.id.fontsize_ll:
			showFontSizeDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Each radio click saves its size at once and unchecks the other two. button2 applies the
	 * saved size to the WebView. button1 only dismisses, but a size saved by a radio click still
	 * takes effect the next time the page opens.
	 */
	public void showFontSizeDialog() {
		prefsEditor = prefs.edit();
		fontSizeDialog = new Dialog(this, R.style.dialog);
		fontSizeDialog.setCancelable(true);
		fontSizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示系统自带的标题
		LinearLayout linearLayout = (LinearLayout) View.inflate(this,
				R.layout.changefontsizedialog, null);
		RadioButton rbbig = (RadioButton) linearLayout
				.findViewById(R.id.fontbig_rb);
		RadioButton rbzhong = (RadioButton) linearLayout
				.findViewById(R.id.fontzhong_rb);
		RadioButton rbsmall = (RadioButton) linearLayout
				.findViewById(R.id.fontsmall_rb);

		// Pre-checks the button for the stored size, using the same 1/2/3 mapping as onCreate.
		switch (prefs.getInt("fontsize", 2)) {
		case 1:
			rbsmall.setChecked(true);
			break;
		case 2:
			rbzhong.setChecked(true);
			break;
		case 3:
			rbbig.setChecked(true);
			break;
		default:
			break;
		}

		rbbig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefsEditor.putInt("fontsize", 3);
				prefsEditor.commit();
				rbzhong.setChecked(false);
				rbsmall.setChecked(false);
			}
		});
		rbzhong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefsEditor.putInt("fontsize", 2);
				prefsEditor.commit();
				rbbig.setChecked(false);
				rbsmall.setChecked(false);
			}
		});
		rbsmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefsEditor.putInt("fontsize", 1);
				prefsEditor.commit();
				rbbig.setChecked(false);
				rbzhong.setChecked(false);
			}
		});

		Button button1 = (Button) linearLayout.findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontSizeDialog.dismiss();
			}
		});

		Button button2 = (Button) linearLayout.findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (prefs.getInt("fontsize", 2)) {
				case 1:
					webSettings.setTextSize(WebSettings.TextSize.SMALLER);
					break;
				case 2:
					webSettings.setTextSize(WebSettings.TextSize.NORMAL);
					break;
				case 3:
					webSettings.setTextSize(WebSettings.TextSize.LARGER);
					break;
				default:
					break;
				}
				fontSizeDialog.dismiss();
			}
		});

		fontSizeDialog.setContentView(linearLayout);
		fontSizeDialog.show();
	}

	/**
	 * Bridge object exposed to page scripts under the name "imagelistner".
	 */
	public class JavascriptInterface_ {

		private Context context;

		public JavascriptInterface_(Context context) {
			this.context = context;
		}

		/**
		 * Called from page JavaScript with an image tag and an index string. Both must be
		 * non-empty. The index is parsed as an int and passed to ShareHelper.openPush with the
		 * device IMEI.
		 */
		@JavascriptInterface
		public void openImage(String tag, String index) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(index)) {
				return;
			} else {
				int position = Integer.parseInt(index);
				ShareHelper.openPush(activity_yu_detial_page.this, position,
						tag, app.getImei());
			}
		}

	}

	/**
	 * Finishes directly, without exitPage's splash restart.
	 */
	public void page_detail_goback(View v) {
		finish();
	}

	/** 提交评论 **/
	public class CommentTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			return requestComment(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleCommentResult(result);
		}

		protected String requestComment(Object... params) {
			String url = (String) params[0];
			return HttpHelper.post(url, null, null);
		}

		/**
		 * Reads status and an optional addScore from the first array element. Status "0" refreshes
		 * the count and clears the box, "1" means already commented, and any other value asks the
		 * user to retry. An empty response shows nothing.
		 */
		protected void handleCommentResult(String result) {
			super.onPostExecute(result);

			if (!TextUtils.isEmpty(result)) {
				StatuesBean commentStatesBean = new StatuesBean();
				try {
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					commentStatesBean.setStatus(jsonObject.getString("status"));
					if (jsonObject.has("addScore")) {
						commentStatesBean.setScore(jsonObject
								.getString("addScore"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if ("0".equals(commentStatesBean.getStatus())) {
					new RatingCountTask().execute();
					ToastUtils.showToast(activity_yu_detial_page.this, "评的漂亮!");
					CommentEdit.setText("");
				} else if ("1".equals(commentStatesBean.getStatus())) {
					ToastUtils.showToast(activity_yu_detial_page.this,
							"您已经评论过了");
				} else {
					ToastUtils.showToast(activity_yu_detial_page.this,
							"服务器忙，请重试");
				}
			}
		}
	}

	/** 点赞 **/
	public class PraiseTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			return requestPraise(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handlePraiseResult(result);
		}

		protected String requestPraise(Object... params) {
			String url = (String) params[0];
			return HttpHelper.post(url, null, null);
		}

		/**
		 * Same response shape as the comment result. Status "0" confirms the praise and "1"
		 * reports a repeat. Any other status shows no message.
		 */
		protected void handlePraiseResult(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				StatuesBean praiseStatesBean = new StatuesBean();
				try {
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					praiseStatesBean.setStatus(jsonObject.getString("status"));
					if (jsonObject.has("addScore")) {
						praiseStatesBean.setScore(jsonObject
								.getString("addScore"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("0".equals(praiseStatesBean.getStatus())) {
					ToastUtils.showToast(activity_yu_detial_page.this, "赞的漂亮!");
				} else if ("1".equals(praiseStatesBean.getStatus())) {
					ToastUtils.showToast(activity_yu_detial_page.this,
							"您已经赞过了");
				}
			}
		}
	}

	/** 评论总数 **/
	class RatingCountTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestRatingCount(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleRatingCount(result);
		}

		/**
		 * Ignores its parameters and builds the URL from the activity's rowId and the device id.
		 */
		protected String requestRatingCount(String... params) {
			String url = AppConstants.ratingCountUrl + "deviceId="
					+ app.getAppDeviceId() + "&rowId=" + rowId + "&type=0";
			return HttpHelper.post(url, null, null);
		}

		protected void handleRatingCount(String result) {
			super.onPostExecute(result);
			try {
				JSONArray arr = new JSONArray(result);
				JSONObject jObj = arr.getJSONObject(0);
				int status = jObj.getInt("status");
				// The count label changes only when the status is 0.
				if (status == 0) {
					int ratingCount = jObj.getInt("ratingCount");
					FollowCountText.setText(ratingCount + "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the item's server record to learn its isFavorite flag. It runs at creation and again
	 * after a login return.
	 */
	class FavoriteStatusTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestFavoriteStatus(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleFavoriteStatus(result);
		}

		protected String requestFavoriteStatus(String... params) {
			String id = params[0];
			String url = AppConstants.newsInfoUrl + "id=" + id + "&token="
					+ app.getToken() + "&deviceId=" + app.getAppDeviceId();

			return HttpHelper.post(url, null, null);
		}

		/**
		 * Reads isFavorite from the "news" object of the first array element and hands it to
		 * UiHandler as message 5. A parse failure leaves favoriteState at its current value.
		 */
		protected void handleFavoriteStatus(String result) {
			super.onPostExecute(result);
			try {
				JSONArray arr = new JSONArray(result);
				JSONObject jObj = arr.getJSONObject(0);
				JSONObject newsJ = jObj.getJSONObject("news");
				int isFavorite = newsJ.getInt("isFavorite");

				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = isFavorite;
				uiHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("shiyao", "解析出错！！！！！！！");
			}
		}
	}
}
