/*
 * Shows the safety check for one scanned barcode: the product, three risk checks, shop prices, the
 * user rating, and the favorite and share actions. onCreate reads the launch extras and takes one
 * of three paths. Type 2 renders the extras at once, type 1 runs a DataRequester query on a
 * background task, and any other type posts the barcode to the scan service. Every network reply
 * becomes a message for resultHandler, which runs on the main thread and ends in showSafeResult or
 * refreshView; these paint from commodity and the price fields, then call bindSafeDetails. Ratings
 * go out through RankSubmitTask and come back through onStatus, while the favorite toggle only
 * changes local state until onStop uploads it.
 */
package com.dallavo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.dallavo.application.Application;
import com.dallavo.bean.CommodityPriceBean;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.bean.ScanResult;
import com.dallavo.bean.StatuesBean;
import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.callback.ScanResultCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.http.HttpPostClient;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ImageLoader;
import com.dallavo.util.ShareHelper;
import com.dallavo.util.ToastUtils;
import com.dallavo.shiyao.ActivityEntryWebsite;
import com.dallavo.shiyao.Activity_Goods_PriceList;
import com.dallavo.shiyao.Activity_goods_detail;
import com.dallavo.shiyao.EnterpriseQualiftDetailActivity;
import com.dallavo.shiyao.LookitUpActivity;
import com.dallavo.shiyao.ProductQualityActivity;
import com.dallavo.shiyao.SubmitCommodityActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives DataRequester replies through ScanResultCallback; onScanResult and onStatus only store
 * the result and post a message, and resultHandler does all the rendering.
 */
public class SaomiaoHegeActivity extends SplashActivity2 implements ScanResultCallback {
    private PopupWindow sharePopup;
    private RelativeLayout menuLayout;
    private ImageView favoriteIcon;
    /**
     * Set once the user submits a nonzero score in the dialog, so a second tap on the rating row
     * shows the already-rated toast even before the server replies.
     */
    private boolean scored = false;
    /**
     * Whole stars picked in the score dialog; kept so the status reply can show them as the rating
     * when this is the first rating of the product.
     */
    private int selectedScore = 0;
    /**
     * These three flags record refreshView's outcome for the license, quality and counterfeit
     * checks; true means that check raised nothing.
     */
    private boolean licenseValid = true;
    private boolean qualityOk = true;
    private boolean identifyOk = true;
    /**
     * False only when no license record was found; the company row then opens LookitUpActivity
     * instead of the license detail screen.
     */
    private boolean companyEnabled = true;
    /**
     * -1 until the commodity reports a favorite value, then 0 for not favorite and 1 for favorite.
     * While it is -1, tapping the star only runs the login check.
     */
    private int favoriteState = -1;
    /**
     * The favorite value last known on the server; it starts at 2 so no upload can happen until a
     * loaded value replaces it, and uploadFavorite compares favoriteState against it.
     */
    private int favoriteStateInitial = 2;
    /**
     * Tab index handed to the price list screen; each shop button sets its own value before the
     * list opens.
     */
    private int platformFrom = 0;
    private TextView nameText;
    private TextView typeText;
    private TextView ratingCountText;
    private TextView zzText;
    private TextView zlText;
    private TextView zwText;
    private TextView codeText;
    private TextView price1Text;
    private TextView price2Text;
    private TextView price3Text;
    private TextView price4Text;
    private ImageView zzIcon;
    private ImageView zlIcon;
    private ImageView zwIcon;
    private ImageView statusIcon1;
    private ImageView statusIcon2;
    private ImageView statusIcon3;
    private RatingBar ratingBar;

    private LinearLayout productZwLayout;
    private LinearLayout productZlLayout;
    private LinearLayout companyZzLayout;
    private LinearLayout gotoDetailLayout;
    private LinearLayout safeBuyLayout;
    private LinearLayout buyWeb1Layout;
    private LinearLayout buyWeb2Layout;
    private LinearLayout buyWeb3Layout;
    private LinearLayout buyWeb4Layout;
    private TextView desc1Text;
    private TextView desc2Text;
    private TextView safeDesc1Text;
    private TextView safeDesc2Text;
    private View ratingLayout;
    private Button lookItUpButton;
    private ImageView backButton;
    private LinearLayout companyResultLayout;
    private LinearLayout resultLayout;
    private ProgressBar progressBar;
    /**
     * Category code string sent with the favorite add request, filled from the commodity.
     */
    private String category = "";
    private String shareTitle;
    /**
     * Absolute image URL used as the share thumbnail; relative paths get AppConstants.imageBaseUrl
     * prepended before use.
     */
    private String productImageUrl;
    private String shareId;
    private String shareUrl = "";
    /**
     * Scanned code with spaces removed; bindSafeDetails later replaces it with the commodity's own
     * barcode, which later shares, supplements and detail launches then use.
     */
    private String barcode;
    /**
     * A new DataRequester is assigned before each query or rating task, and the tasks read this
     * field when they run.
     */
    private DataRequester dataLoader;
    /**
     * Number of ratings parsed from the commodity, 0 when it cannot be parsed, and incremented
     * after a successful rating.
     */
    private int ratingCount;
    private String commodityId;
    private String commodityName;
    /**
     * Kept in a field so the OK button's listener inside the dialog can dismiss it.
     */
    private Dialog scoreDialog;
    /**
     * Written by the scan reply or the DataRequester callback before the matching message is
     * posted, and read by resultHandler on the main thread.
     */
    private ScanResult scanResult;
    private StatuesBean statusBean;
    /**
     * The launch extras at first; a status "0" scan reply replaces them with a rebuilt bundle so
     * showSafeResult can read the same keys.
     */
    private Bundle extras;
    /**
     * "1" means the screen came from CaptureActivity, so both the back key and the back button
     * reopen the scanner.
     */
    private String source;
    /**
     * Launch "token" extra; in message case 4 a value of 1 shows whatever the extras hold instead
     * of opening the no-result screen.
     */
    private int resultMode;
    /**
     * Launch "type" extra that picks the load path in onCreate: 2 direct, 1 DataRequester query,
     * anything else the scan service.
     */
    private int scanType;
    private ImageView safeIcon;
    private ImageView productImage;
    /**
     * Source for buildCommodityFromThird; it starts null, and that method does nothing while it is
     * null.
     */
    private ThirdBarcodeCenterBean thirdBarcodeBean = null;
    private SafeCommodityBean commodity;
    /**
     * Price entries from the scan reply; the shop buttons filter them by ecType.
     */
    private ArrayList<CommodityPriceBean> priceList;// 价格列表
    /**
     * Price range per shop, written as low and high joined by a comma. A null or empty value means
     * that shop has no price and its button skips the search of priceList.
     */
    private String jxPriceRegion;
    private String lfPriceRegion;
    private String yhdPriceRegion;
    private String jdPriceRegion;
    private LinearLayout safeNameLayout;
    private LinearLayout safeBrandLayout;
    private LinearLayout safeExpirationLayout;
    private LinearLayout safeMaterialLayout;
    private LinearLayout safeCompanyLayout;
    private LinearLayout safePlaceLayout;
    private LinearLayout safeQsLayout;
    private LinearLayout safeSpecificationLayout;
    private LinearLayout safeStandardLayout;
    private LinearLayout safeNoneLayout;
    private LinearLayout safeDetailLayout;
    private TextView safeNameText;
    private TextView safeBrandText;
    private TextView safeExpirationText;
    private TextView safeMaterialText;
    private TextView safeCompanyText;
    private TextView safePlaceText;
    private TextView safeQsText;
    private TextView safeSpecificationText;
    private TextView safeStandardText;
    private TextView safeBarcodeText;
    private TextView safeCountryText;
    private TextView safeCompanyCodeText;
    private TextView healthNoticeText;
    private Application app;
    /**
     * First object of the share record reply, written on the share upload thread.
     */
    private JSONObject shareResult;
    private ImageView lineTop;
    private ImageView lineBottom;

    private SocializeListeners.SnsPostListener shareListener;

    /**
     * Precondition: the intent carries extras with a "code" string, since both are dereferenced
     * without a null check and a missing one throws NullPointerException.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saomiao_hege);

        app = (Application) getApplicationContext();

        // initViews must run before the extras are handled, because every load path below writes
        // into the views it looks up.
        initViews();

        extras = getIntent().getExtras();
        // Spaces are stripped so a code typed or scanned as "690 1234 567892" is used as one
        // continuous string.
        barcode = extras.getString("code").replace(" ", "");
        source = extras.getString("source");
        resultMode = extras.getInt("token");
        scanType = extras.getInt("type");
        codeText.setText("" + barcode);

        // Type 2 means the caller already put the result into the extras, so nothing is fetched
        // and no progress bar appears.
        if (scanType == 2) // DIRECT RESULT DISPLAY
        {
            showSafeResult();
        } else if (scanType == 1) // BARCODE QUERY
        {
            // The result is made invisible rather than gone, so the layout keeps its space while
            // the progress bar spins; resultHandler shows it again once a result arrives.
            resultLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            queryBarcode();
        } else // BAR DATA SCAN
        {
            resultLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            scanBarcode();
        }
    }

    /**
     * Loads the commodity and price fields from extras when "hasSafe" is "1", normalizes the image
     * URL and repaints through refreshView. With any other "hasSafe" value the fields keep what
     * they held, so refreshView paints only what is already set.
     */
    private void showSafeResult() {
        if ("1".equals(extras.getString("hasSafe"))) // IF SAFE INFO PRESENT, GET DATA FROM EXTRAS
        {
            commodity = (SafeCommodityBean) extras.getSerializable("safecommodity");
            priceList = (ArrayList<CommodityPriceBean>) extras.getSerializable("pricelist");
            jxPriceRegion = extras.getString("jxprice");
            lfPriceRegion = extras.getString("lfprice");
            yhdPriceRegion = extras.getString("yhdprice");
            jdPriceRegion = extras.getString("jdprice");
            // An empty favorite value leaves favoriteState at -1, so the star stays in its
            // login-check state.
            if (!TextUtils.isEmpty((commodity.getIsFavorite()))) {
                // The value is prefixed with "0" before parsing, so "1" parses as 01, that is 1,
                // and "0" as 00, that is 0.
                favoriteState = Integer.parseInt("0" + commodity.getIsFavorite());
                // The loaded value also becomes the baseline, so uploadFavorite sends nothing
                // unless the user changes it.
                favoriteStateInitial = favoriteState;
            }

            commodityId = commodity.getId();
            commodityName = commodity.getName();
            category = commodity.getCategory();

            shareTitle = commodity.getName();
            shareId = commodity.getId();
            productImageUrl = commodity.getProductImage();
        }
        // With no image the app logo is shared. A relative path such as "a.jpg" becomes
        // AppConstants.imageBaseUrl followed by "a.jpg", and because the check lowercases first, a
        // path starting with "HTTP" is kept as it is.
        if (TextUtils.isEmpty(productImageUrl)) {
            productImageUrl = AppConstants.logoImageUrl;
        } else if (!productImageUrl.toLowerCase().startsWith("http")) {
            productImageUrl = AppConstants.imageBaseUrl + productImageUrl;
        }

        refreshView();
    }

    /**
     * Builds the share listener, looks up the views and wires their clicks; setupClickListeners
     * and findSafeViews run last because they use the fields assigned here.
     */
    private void initViews() {
        shareListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                // Only code 200 counts as a completed share; a worker thread then reports it to
                // the share record service so the network call stays off the main thread.
                if (eCode == 200) {
                    Toast.makeText(SaomiaoHegeActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
                    new Thread() {
                        @Override
                        public void run() {
                            HttpPostClient client = new HttpPostClient();
                            HashMap<String, String> params = new HashMap<String, String>();
                            // A missing device id is sent as "0" and a missing token as an empty
                            // string.
                            String deviceId = app.getAppDeviceId() != null ? app.getAppDeviceId() : "0";
                            String token = app.getToken() != null ? app.getToken() : "";
                            // The name and token are URL-encoded with Uri.encode while the ids go
                            // in as they are; commodity must be set by now, since its id and name
                            // are read here.
                            String ret = client.post(AppConstants.shareInfoUrl + "deviceId=" + deviceId + "&rowId=" + commodity.getId() + "&title=" + Uri.encode(commodity.getName())
                                    + "&tableType=2&shareType=分享&token=" + Uri.encode(token), params);
                            try {
                                // Reads the first object of the reply into shareResult and posts
                                // message 1; any parse failure is dropped silently.
                                JSONArray array = new JSONArray(ret);
                                shareResult = array.getJSONObject(0);
                                resultHandler.sendEmptyMessage(1);
                            } catch (Exception ex) {
                            }
                        }

                    }.start();
                }

            }

        };

        lineTop = (ImageView) findViewById(R.id.iv_line1);
        lineBottom = (ImageView) findViewById(R.id.iv_line2);
        safeIcon = (ImageView) findViewById(R.id.iv_saomiaosafe);

        lookItUpButton = (Button) findViewById(R.id.iv_lookitup);
        lookItUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the code last scanned by CaptureActivity, not this screen's barcode field.
                LookitUpActivity.launch(SaomiaoHegeActivity.this, 0, CaptureActivity.lastScannedCode);
            }
        });
        backButton = (ImageView) findViewById(R.id.image_goback);
        companyResultLayout = (LinearLayout) findViewById(R.id.ll_goods_company_result);
        resultLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        productZwLayout = (LinearLayout) findViewById(R.id.ll_goods_productzw);
        productZlLayout = (LinearLayout) findViewById(R.id.ll_goods_productzl);
        companyZzLayout = (LinearLayout) findViewById(R.id.ll_goods_companyzz);
        gotoDetailLayout = (LinearLayout) findViewById(R.id.ll_goods_goto_detail);
        ratingLayout = findViewById(R.id.rl_goods_rating);
        zwIcon = (ImageView) findViewById(R.id.img_goods_company_zw);
        zlIcon = (ImageView) findViewById(R.id.img_goods_company_zhil);
        zzIcon = (ImageView) findViewById(R.id.img_goods_company_zizhi);
        statusIcon1 = (ImageView) findViewById(R.id.imageView22);
        statusIcon2 = (ImageView) findViewById(R.id.imageView23);
        statusIcon3 = (ImageView) findViewById(R.id.imageView24);

        productImage = (ImageView) findViewById(R.id.img_goods_pic);
        codeText = (TextView) findViewById(R.id.tv_code);

        desc1Text = (TextView) findViewById(R.id.tv_goodsdesc1);
        desc2Text = (TextView) findViewById(R.id.tv_goodsdesc2);
        zzText = (TextView) findViewById(R.id.tv_goods_company_zz);
        zlText = (TextView) findViewById(R.id.tv_goods_company_zl);
        zwText = (TextView) findViewById(R.id.tv_goods_company_zw);
        price1Text = (TextView) findViewById(R.id.tv_goods_buy_price1);
        price2Text = (TextView) findViewById(R.id.tv_goods_buy_price2);
        price3Text = (TextView) findViewById(R.id.tv_goods_buy_price3);
        price4Text = (TextView) findViewById(R.id.tv_goods_buy_price4);

        safeDesc1Text = (TextView) findViewById(R.id.tv_desc1);
        safeDesc2Text = (TextView) findViewById(R.id.tv_desc2);
        safeBuyLayout = (LinearLayout) findViewById(R.id.ll_goods_safe_buy);
        buyWeb1Layout = (LinearLayout) findViewById(R.id.btn_goods_buy_web1);
        buyWeb2Layout = (LinearLayout) findViewById(R.id.btn_goods_buy_web2);
        buyWeb3Layout = (LinearLayout) findViewById(R.id.btn_goods_buy_web3);
        buyWeb4Layout = (LinearLayout) findViewById(R.id.btn_goods_buy_web4);

        buyWeb1Layout.setOnClickListener(buyClickListener);
        buyWeb2Layout.setOnClickListener(buyClickListener);
        buyWeb3Layout.setOnClickListener(buyClickListener);
        buyWeb4Layout.setOnClickListener(buyClickListener);
        typeText = (TextView) findViewById(R.id.tv_goods_type);
        ratingBar = (RatingBar) findViewById(R.id.rb_goods_ratingBar);
        nameText = (TextView) findViewById(R.id.tv_goods_name);
        ratingCountText = (TextView) findViewById(R.id.tv_goods_rating);
        menuLayout = (RelativeLayout) findViewById(R.id.rl_options_menu);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap. It is focusable and touchable outside, and
                // the empty BitmapDrawable background lets an outside touch or the back key
                // dismiss it.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.pop_share_and_buchong, null, false);
                sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                sharePopup.setOutsideTouchable(true);
                sharePopup.setBackgroundDrawable(new BitmapDrawable());
                LinearLayout shareLayout = (LinearLayout) popupView.findViewById(R.id.share_ll);
                LinearLayout supplementLayout = (LinearLayout) popupView.findViewById(R.id.bochong_ll);
                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        share();
                    }
                });
                supplementLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The supplement screen gets the barcode and the commodity id; shareId is
                        // still null if no commodity has loaded.
                        SubmitCommodityActivity.start(SaomiaoHegeActivity.this, barcode, shareId, 1);// 补充资料

                    }
                });
                // Drops the popup below the menu button, shifted 15 pixels up.
                sharePopup.showAsDropDown(menuLayout, 0, -15);
            }
        });
        setupClickListeners();
        findSafeViews();

    }

    /**
     * Flips the local favorite state and the star icon; nothing is sent here, since uploadFavorite
     * does that from onStop. favoriteIcon must be set first, which shoucang does.
     */
    private void toggleFavorite() {
        if (favoriteState == 0) {
            favoriteIcon.setBackgroundResource(R.drawable.image_shoucang_default_press);
            ToastUtils.showToast(getApplicationContext(), "收藏成功");
            favoriteState = 1;
        } else if (favoriteState == 1) {
            favoriteIcon.setBackgroundResource(R.drawable.image_shoucang);
            ToastUtils.showToast(getApplicationContext(), "取消收藏");
            favoriteState = 0;
        } else if (favoriteState == -1) {

            // -1 means no favorite value was loaded, so only the login check runs and the state is
            // left unchanged.
            ToastUtils.checkLogin( SaomiaoHegeActivity.this);
        }
    }

    /**
     * Takes the tapped view as the star icon to update. A user who is not logged in gets a toast
     * and the Login screen, and the favorite state stays as it is.
     */
    public void shoucang(View v) {
        if (!app.getLoggedIn()) {
            ToastUtils.showToast(getApplicationContext(), "您还没有登录，请登录后收藏");
            Intent i = new Intent(this, Login.class);
            startActivity(i);
        } else {
            favoriteIcon = (ImageView) v;
            toggleFavorite();
        }
    }

    /**
     * A request is sent only when the state on leaving differs from the last one sent (at first the
     * loaded one): 0 to 1 adds, 1 to 0 deletes. Toggling twice returns to that value and sends
     * nothing. The delete request's reply is ignored either way.
     */
    private void uploadFavorite() {
        if ((favoriteState == 1) && (favoriteStateInitial == 0)) {
            RequestParams params = new RequestParams();
            params.put("type", "1");
            params.put("rowTitle", shareTitle);
            params.put("rowId", shareId);
            params.put("token", app.getToken());
            params.put("deviceId", app.getAppDeviceId());
            params.put("category", category);
            submitFavoriteRequest(AppConstants.addCollectUrl, params);
            favoriteStateInitial = 1;
        } else if ((favoriteState == 0) && (favoriteStateInitial == 1)) {
            RequestParams params = new RequestParams();
            params.put("rowId", shareId);
            params.put("type", "1");
            params.put("token", app.getToken());
            params.put("deviceId", app.getAppDeviceId());
            favoriteStateInitial = 0;
            // The delete request goes through its own client with an empty handler, whereas the
            // add request goes through submitFavoriteRequest.
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(AppConstants.deleteCollectUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onFailure(Throwable error, String content) {
                }
            });
        }
    }

    /**
     * Sends a GET with the given parameters. A failure shows a toast; the reply is logged and its
     * first object's status and addScore are read, with parse errors dropped.
     */
    public void submitFavoriteRequest(String Url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
        client.get(Url, params, new AsyncHttpResponseHandler() {// 发送请求
                    @Override
                    @Deprecated
                    public void onSuccess(int statusCode, String response) {
                    }

                    public void onSuccess(String response) {
                        Log.i("shiyao", "response:" + response);
                        try {
                            JSONArray array = new JSONArray(response);
                            JSONObject jObj = array.getJSONObject(0);
                            int status = jObj.getInt("status") + 2;
                            int addScore = jObj.getInt("addScore");
                        } catch (Exception ex) {
                        }

                    };

                    public void onFailure(Throwable error, String content) {
                        ToastUtils.showToast(getApplicationContext(), "收藏内容提交失败");
                    }

                });

    }

    /**
     * Does nothing unless both share templates are configured in Application. The link r1 fills
     * the URL template with the user id, or "0" when it is null or empty, and the barcode; the
     * text r2 fills the text template with the title and that link. Example: with an empty user id
     * and barcode "123", r1 receives "0" and "123".
     */
    public void share() {
        String userId = app.getAppUserId();
        if (!TextUtils.isEmpty(app.getShareScanCommodityUrl()) && !TextUtils.isEmpty(app.getShareScanCommodityStr())) {
            setupShareSdk(); // Set up the integrated SDK parameters
            String u = (userId == null || userId.length() <= 0) ? "0" : userId;
            String r1 = String.format(app.getShareScanCommodityUrl(), u, barcode);
            String r2 = String.format(app.getShareScanCommodityStr(), shareTitle, r1);

            // The title default is applied after r2 is built, so r2 carries the title as it was,
            // while every content object below uses the default.
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = "条码扫描查询";
            }
            // Each platform gets its own content object with the same title, link and image; the
            // circle content uses the full text r2 as its body instead of the title.
            WeiXinShareContent weixinContent = new WeiXinShareContent();// 微信分享
            weixinContent.setShareContent(shareTitle);
            weixinContent.setTitle("食药安全预警");
            weixinContent.setTargetUrl(r1);
            weixinContent.setShareImage(new UMImage(this, productImageUrl));
            socialService.setShareMedia(weixinContent);

            QQShareContent qqShareContent = new QQShareContent();// 腾讯QQ
            qqShareContent.setShareContent(shareTitle);
            qqShareContent.setTargetUrl(r1);
            qqShareContent.setTitle("食药安全预警");
            qqShareContent.setShareImage(new UMImage(this, productImageUrl));
            socialService.getConfig().setMailSubject("食药安全预警");
            socialService.setShareMedia(qqShareContent);

            QZoneShareContent qzone = new QZoneShareContent();// 腾讯QZONE
            qzone.setShareContent(shareTitle);
            qzone.setTargetUrl(r1);
            qzone.setTitle("食药安全预警");
            qzone.setShareImage(new UMImage(this, productImageUrl));
            socialService.getConfig().setMailSubject(shareTitle);
            socialService.setShareMedia(qzone);

            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTitle(shareTitle);
            circleMedia.setShareContent(r2);
            circleMedia.setShareImage(new UMImage(this, productImageUrl));
            circleMedia.setTargetUrl(r1);
            socialService.setShareMedia(circleMedia);

            // Two platforms are taken off the share panel before it opens.
            socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);// 删除豆瓣
            socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);// 删除人人
            // r2 is also set as the service's general share text, besides the per-platform content
            // above.
            socialService.setShareContent(r2);
            // The listener reports completion back to this screen, which then records the share.
            socialService.registerListener(shareListener);
            socialService.openShare(this, false);
        }
    }

    /**
     * One social service keyed by "com.umeng.share"; share configures it again on each call before
     * opening the panel.
     */
    UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Registers the SSO and share handlers on the social service before the panel opens; since it
     * runs on every share, the handlers are added again each time.
     */
    private void setupShareSdk() {
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        socialService.getConfig().setSsoHandler(new TencentWBSsoHandler());
        // 添加微信平台
        String wxappid = AppConstants.wechatAppId;
        String wxappsec = AppConstants.wechatAppSecret;
        UMWXHandler wxHandler = new UMWXHandler(SaomiaoHegeActivity.this, wxappid, wxappsec);
        wxHandler.addToSocialSDK();

        // A second handler with the same app id and secret, switched to circle mode, provides the
        // circle share target.
        UMWXHandler wxCircleHandler = new UMWXHandler(SaomiaoHegeActivity.this, wxappid, wxappsec);// 微信朋友圈
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        String qqappid = AppConstants.qqAppId;// 设置QQ分享
        String qqappsec = AppConstants.qqAppKey;

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(SaomiaoHegeActivity.this, qqappid, qqappsec);
        qqSsoHandler.setTargetUrl(shareUrl);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler zone = new QZoneSsoHandler(this, wxappid, qqappsec);// 设置QQ空间分享
        zone.addToSocialSDK();

        SmsHandler smsHandler = new SmsHandler();// 设置短信分享
        smsHandler.addToSocialSDK();

        EmailHandler emailHandler = new EmailHandler(); // 设置EmailSDK
        emailHandler.addToSocialSDK();
    }

    /**
     * Wires the back button and the result rows. Most rows check commodity first, so taps while
     * loading are ignored.
     */
    private void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果source=1 则是从CaptureActivity过来的
                if ("1".equals(source)) {

                    // Reopens the scanner before finishing, so returning from a scan lands on the
                    // scanner again.
                    Intent i = new Intent(SaomiaoHegeActivity.this, CaptureActivity.class);
                    startActivity(i);
                }
                finish();
            }
        });
        productZwLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commodity != null) {
                    // The quality screen opens with mode 2 for the counterfeit row and mode 1 for
                    // the quality row below.
                    ProductQualityActivity.start(SaomiaoHegeActivity.this, 2, barcode);
                }
            }
        });
        productZlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commodity != null) {
                    ProductQualityActivity.start(SaomiaoHegeActivity.this, 1, barcode);
                }
            }
        });
        companyZzLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commodity != null) {
                    if (companyEnabled) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("safecommodity", commodity);
                        // Precondition: the commodity's category is a numeric string, since
                        // Integer.parseInt rejects an empty or non-numeric value.
                        int category = Integer.parseInt(commodity.getCategory());
                        EnterpriseQualiftDetailActivity.launch(SaomiaoHegeActivity.this, commodity.getEqRowId(), category, barcode, shareId, 1, bundle);
                    } else {// 点击补充资质
                        // No license record was found, so the row leads to LookitUpActivity
                        // instead of the license detail.
                        Intent i = new Intent(SaomiaoHegeActivity.this, LookitUpActivity.class);
                        startActivity(i);
                    }
                }
            }
        });
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commodity != null) {
                    // A server score above 0, or a score already given in this session, means the
                    // user has rated; an empty score counts as 0.
                    int score = 0;
                    if (!TextUtils.isEmpty(commodity.getScore())) {
                        score = Integer.parseInt(commodity.getScore());
                    }
                    if (scored || score > 0) {

                        ToastUtils.showShortToast(SaomiaoHegeActivity.this, "您已经打过分了哦!");
                    } else {
                        // The dialog opens only when checkLogin reports a logged-in user.
                        if (ToastUtils.checkLogin(SaomiaoHegeActivity.this)) {
                            scoreDialog = ShareHelper.createDialog(SaomiaoHegeActivity.this, R.layout.il_goods_score_dialog, new ShareHelper.ViewCallback() {
                                @Override
                                public void onViewReady(View view) {
                                    Button button = (Button) view.findViewById(R.id.ok);
                                    final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            scoreDialog.dismiss();
                                            // Stars are cut to an int, so 3.5 becomes 3; a rating
                                            // of 0 submits nothing and leaves scored false.
                                            selectedScore = (int) ratingBar.getRating();
                                            if (selectedScore > 0) {
                                                scored = true;
                                                submitRating("" + selectedScore);// 点选星星提交评分
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        });
        gotoDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
    }

    /**
     * Shared by the detail row, the product image and the name; like the other rows it waits for
     * commodity.
     */
    private void openDetail() {
        if (commodity != null) {
            Activity_goods_detail.launch(this, commodity);
        }
    }

    /**
     * Paints the prices when priceList is set and the commodity block when commodity is set, then
     * runs the three risk checks and colors the summary. Each check that finds a problem adds one
     * to unsafeCount, and any nonzero count switches to the red theme and hides the buy buttons.
     */
    private void refreshView() {

        if (priceList != null) // 显示价格
        {
            // A region such as "12,30" is shown as "￥12~30", and null or empty shows the no-price
            // text; each of the four shops repeats this rule.
            if ((yhdPriceRegion != null) && !"".equals(yhdPriceRegion)) {
                price1Text.setText("￥" + yhdPriceRegion.replace(",", "~"));
            } else {
                price1Text.setText("暂无价格");
            }
            if ((lfPriceRegion != null) && !"".equals(lfPriceRegion)) {
                price2Text.setText("￥" + lfPriceRegion.replace(",", "~"));
            } else {
                price2Text.setText("暂无价格");
            }
            if ((jxPriceRegion != null) && !"".equals(jxPriceRegion)) {
                price3Text.setText("￥" + jxPriceRegion.replace(",", "~"));
            } else {
                price3Text.setText("暂无价格");
            }
            if ((jdPriceRegion != null) && !"".equals(jdPriceRegion)) {
                price4Text.setText("￥" + jdPriceRegion.replace(",", "~"));
            } else {
                price4Text.setText("暂无价格");
            }
        }
        if (commodity != null) {

            // Only an exact empty name shows the unknown-product text.
            if (!"".equals(commodity.getName())) {
                nameText.setText(commodity.getName());
            } else {
                nameText.setText("未知商品");
            }

            if ("".equals(commodity.getCategory())) {
                typeText.setText("类别:其他");
            } else {
                // A non-empty category code is turned into a name by Application.getCategoryName
                // and must be numeric.
                String type = Application.getCategoryName(Integer.parseInt(commodity.getCategory()));
                typeText.setText("类别:" + type);
            }
            if (!TextUtils.isEmpty(commodity.getProductImage())) {
                ImageLoader loader = new ImageLoader(this, R.drawable.saomiao_default);
                if (commodity.getProductImage().toLowerCase().startsWith("http")) {
                    loader.display(commodity.getProductImage(), productImage);
                } else {
                    loader.display(AppConstants.imageBaseUrl + commodity.getProductImage(), productImage);
                }
            } else {
                productImage.setBackgroundResource(R.drawable.saomiao_default);
            }
            // An unparseable rating falls back to 0 stars instead of failing the render.
            if ("".equals(commodity.getRating())) {
                ratingBar.setRating(0f);
            } else {
                try {
                    ratingBar.setRating(Float.parseFloat(commodity.getRating()));
                } catch (Exception ex) {
                    ratingBar.setRating(0f);
                }
            }

            if ("".equals(commodity.getRatingCount())) {
                ratingCountText.setText("(共 0 人 参与评价)");
            } else {
                // ratingCount keeps the parsed number for the rating reply to increment, while the
                // label shows the raw string.
                try {
                    ratingCount = Integer.parseInt(commodity.getRatingCount());
                } catch (Exception ex) {
                    ratingCount = 0;
                }
                ratingCountText.setText("(共 " + commodity.getRatingCount() + " 人 参与评价)");
            }

            // Counts the checks that found a problem, from 0 to 3.
            int unsafeCount = 0;

            // License check: a count of "0" means no license was found and an isValid of "0" means
            // it expired, and either counts as one problem. Only the missing case turns
            // companyEnabled off.
            if ("0".equals(commodity.getLicenseCount())) // 企业资质有无
            {
                zzIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_goods_unsafe));
                zzText.setText(Html.fromHtml(" <font color=\"red\"> 暂未查到该企业相关资质!</font>"));
                companyEnabled = false;
                licenseValid = false;
                unsafeCount++;
            } else if ("0".equals(commodity.getIsValid())) // 企业资质是否过期
            {
                zzIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_goods_unsafe));
                zzText.setText(Html.fromHtml(" <font color=\"red\"> 经核查相关资质已过期!</font>"));
                statusIcon1.setVisibility(View.VISIBLE);
                companyZzLayout.setEnabled(true); // JUST CLICKABLE

                licenseValid = false;
                companyEnabled = true;
                unsafeCount++;
            } else {
                zzIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_goods_safe));
                zzText.setText("已核查到相关资质,未过期!");
                companyZzLayout.setEnabled(true); // JUST CLICKABLE
                statusIcon1.setVisibility(View.VISIBLE);
                licenseValid = true;
                companyEnabled = true;
            }

            // Quality check: any value other than "0", empty included, counts as a problem and
            // enables the row. The wording depends on isBarcode, where "0" speaks of company
            // records and anything else of product records.
            if ("0".equals(commodity.getUnsafeQualityCount())) {
                zlIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_goods_safe));
                zlText.setText("暂未发现相关质量信息!");
                productZlLayout.setEnabled(false); // NOT CLICKABLE
                statusIcon2.setVisibility(View.GONE);
                qualityOk = true;
            } else {
                unsafeCount++;
                zlIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_goods_unsafe));
                if ("0".equals(commodity.getIsBarcode())) {
                    zlText.setText(Html.fromHtml(" <font color=\"red\"> 发现" + commodity.getUnsafeQualityCount() + " 条企业相关质量信息! </font>"));
                } else {
                    zlText.setText(Html.fromHtml(" <font color=\"red\"> 发现" + commodity.getUnsafeQualityCount() + "条产品质量相关信息! </font>"));
                }
                statusIcon2.setVisibility(View.VISIBLE);
                productZlLayout.setEnabled(true);
                qualityOk = false;
            }
            // Counterfeit check, with the same rule: only "0" counts as clean.
            if ("0".equals(commodity.getUnsafeIdentifyCount())) {
                zwIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_goods_safe));
                zwText.setText("暂未发现假冒伪劣相关信息!");
                productZwLayout.setEnabled(false);// 设置不可点
                statusIcon3.setVisibility(View.GONE);
                identifyOk = true;

            } else {
                unsafeCount++;
                zwIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_goods_unsafe));
                zwText.setText(Html.fromHtml(" <font color=\"red\"> 发现" + commodity.getUnsafeIdentifyCount() + "条假冒伪劣相关信息! </font>"));
                productZwLayout.setEnabled(true);
                statusIcon3.setVisibility(View.VISIBLE);
                identifyOk = false;
            }

            // Example: an expired license plus 2 quality records gives unsafeCount 2, so the text
            // reports 2 unsafe items and the buy buttons are hidden.
            if (unsafeCount != 0) // UNSAFE PRODUCT
            {
                companyResultLayout.setBackgroundColor(Color.parseColor("#ff6780"));// 红
                safeIcon.setBackgroundResource(R.drawable.saomiaounsafe);
                safeDesc1Text.setTextColor(Color.parseColor("#9d1c2e"));
                safeDesc2Text.setTextColor(Color.parseColor("#9d1c2e"));
                lineTop.setBackgroundColor(Color.parseColor("#ff5562"));
                lineBottom.setBackgroundColor(Color.parseColor("#ff5562"));

                desc1Text.setText("经条码扫描快速查询，发现");
                desc2Text.setText(unsafeCount + "项不安全信息，请注意!");
                safeBuyLayout.setVisibility(View.GONE); // 手机通过条码购买产品的图标按钮
            } else // SAFE PRODUCT
            {
                // With no problems the buy buttons show, and the theme colors stay as the layout
                // sets them.
                safeBuyLayout.setVisibility(View.VISIBLE);
            }
            // bindSafeDetails runs last and repaints the name, category and rating fields again
            // from the same commodity.
            bindSafeDetails();
        }
    }

    /**
     * Appends the barcode to the product lookup URL and runs the query on ScanQueryTask with
     * request type 1; the reply comes back through onScanResult. This activity is both the context
     * and the callback of the new DataRequester.
     */
    private void queryBarcode() {
        String url = AppConstants.chinaTraceProductUrl + barcode;
        dataLoader = new DataRequester(this, this);
        new ScanQueryTask().execute(new String[] { url, "1" });
    }

    /**
     * Builds the rating URL by hand. Only the name is URL-encoded, in UTF-8, and the raw name is
     * used if encoding fails; the id, score, token and device id go in as they are. The reply
     * arrives through onStatus with request type 2.
     */
    private void submitRating(String number) {

        String enName = "";

        try {

            enName = URLEncoder.encode(commodityName, "utf-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

            enName = commodityName;
        }

        String url = AppConstants.ratingCommodityUrl + "?id=" + commodityId + "&title=" + enName + "&rank=" + number + "&token=" + app.getToken() + "&deviceId="
                + app.getAppDeviceId();

        dataLoader = new DataRequester(this, this);
        new RankSubmitTask().execute(new String[] { url, "2" });
    }

    /**
     * Opens a shop for the tapped button. When that shop has a price region, the priceList entries
     * with its ecType are collected. More than one match opens the price list on that shop's tab;
     * otherwise ActivityEntryWebsite opens at the matching wapUrl, or at the fixed default address
     * when nothing matched.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String url = "";
            int count = 0;
            ArrayList<CommodityPriceBean> list = new ArrayList<CommodityPriceBean>();
            boolean needShow = false;
            // Button to ecType and tab: web1 is ecType "3" and tab 2, web2 ecType "1" and tab 3,
            // web3 ecType "2" and tab 4, web4 ecType "4" and tab 1.
            switch (v.getId()) {
            case R.id.btn_goods_buy_web1: {
                url = "http://m.yhd.com/1";
                platformFrom = 2;
                if ((yhdPriceRegion != null) && !"".equals(yhdPriceRegion)) {
                    // Example: two matching entries set count to 2 and needShow to true, so the
                    // list opens even though url now holds the last entry's wapUrl.
                    for (CommodityPriceBean b : priceList) {
                        if ("3".equals(b.ecType)) {
                            url = b.wapUrl;
                            count++;
                            list.add(b);
                        }
                    }
                    if (count > 1) {
                        needShow = true;
                    }
                }

                break;
            }
            case R.id.btn_goods_buy_web2: {
                url = "http://wap.lefeng.com/";
                platformFrom = 3;
                if ((lfPriceRegion != null) && !"".equals(lfPriceRegion)) {
                    for (CommodityPriceBean b : priceList) {
                        if ("1".equals(b.ecType)) {
                            url = b.wapUrl;
                            count++;
                            list.add(b);
                        }
                    }
                    if (count > 1) {
                        needShow = true;
                    }
                }

                break;
            }
            case R.id.btn_goods_buy_web3: {
                url = "http://m.jxdyf.com/";
                platformFrom = 4;// 跳转到购买页的标签初始显示的位置为4，则显示的是4号网站

                if ((jxPriceRegion != null) && !"".equals(jxPriceRegion)) {
                    for (CommodityPriceBean b : priceList) {
                        if ("2".equals(b.ecType)) {
                            url = b.wapUrl;
                            count++;
                            list.add(b);
                        }
                    }
                    if (count > 1) {
                        needShow = true;
                    }
                }

                break;
            }
            case R.id.btn_goods_buy_web4: {
                url = "http://m.jd.com/";
                platformFrom = 1;
                if ((jdPriceRegion != null) && !"".equals(jdPriceRegion)) {

                    for (CommodityPriceBean b : priceList) {
                        if ("4".equals(b.ecType)) {
                            url = b.wapUrl;
                            count++;
                            list.add(b);
                        }
                    }
                    if (count > 1) {
                        needShow = true;
                    }
                }

                break;
            }

            }
            // With zero or one match the website screen opens with from set to 1.
            if (!needShow) {
                Intent intent = new Intent(SaomiaoHegeActivity.this, ActivityEntryWebsite.class);
                if (count == 1) // ONLY ONE ITEM, FIXED WEBSITE
                {
                    intent.putExtra("url", url);
                } else {
                    intent.putExtra("url", url);
                }
                intent.putExtra("from", 1); // DIRECTLY ENTER
                startActivity(intent);

            } else {
                // The list screen gets only the entries of the tapped shop's ecType, together with
                // the tab index.
                Intent intent = new Intent(SaomiaoHegeActivity.this, Activity_Goods_PriceList.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pricelist", list);
                bundle.putInt("from", platformFrom);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Runs the DataRequester scan query off the main thread. params[0] is the URL and params[1]
     * the request type as a string; any exception is swallowed, and results travel only through
     * the callback.
     */
    private class ScanQueryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return queryScan(params);
        }

        protected String queryScan(Object... params) {
            try {
                int type = Integer.parseInt((String) params[1]);
                dataLoader.requestScanResult((String) params[0], type, app.getAppDeviceId());
            } catch (Exception ex) {
            }
            return null;
        }
    }

    /**
     * Runs the rating request off the main thread with the same parameter layout; the reply comes
     * back through onStatus.
     */
    private class RankSubmitTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return submitRank(params);
        }

        protected String submitRank(Object... params) {
            int type = Integer.parseInt((String) params[1]);
            dataLoader.requestRating((String) params[0], type);
            return null;
        }
    }

    @Override
    protected void onResume() {
        // The page name must match the one in onPause so the analytics page span opens and closes
        // in pairs.
        MobclickAgent.onPageStart("扫描合格页面");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("扫描合格页面");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * After the default back handling, a screen opened from the scanner starts CaptureActivity
     * again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if ("1".equals(source)) // 如果source=1 则是从CaptureActivity过来的
        {
            startActivity(new Intent(SaomiaoHegeActivity.this, CaptureActivity.class)); // 返回到扫描界面

        }
        finish();
    }

    /**
     * Callback for the rating request: it stores the status and posts 2 when it is present, 1 when
     * it is null. Posting through resultHandler puts the UI work on the main thread, whatever
     * thread calls this.
     */
    @Override
    public void onStatus(Context context, StatuesBean status, int requestType) {
        statusBean = status;
        Message msg = Message.obtain();
        if (statusBean != null) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        resultHandler.sendMessage(msg);
    }

    /**
     * Callback for the scan query, on the same pattern: it posts 5 for a result and 4 for none.
     */
    @Override
    public void onScanResult(Context context, ScanResult result, int requestType) {
        scanResult = result;
        Message msg = Message.obtain();
        if (scanResult != null) {
            msg.what = 5;
        } else {
            msg.what = 4;
        }
        resultHandler.sendMessage(msg);
    }

    /**
     * Favorite changes are sent each time the screen stops, even when the user only opens another
     * screen; uploadFavorite sends only if the state differs from the last value sent.
     */
    @Override
    protected void onStop() {
        super.onStop();
        uploadFavorite();
    }

    /**
     * This handler is created in a field initializer, so it binds to the main thread's Looper and
     * all view updates run there. Cases: 0 fills commodity from thirdBarcodeBean, 1 stops the
     * wait when a scan reply can't be read or the scan request fails, 2 handles the
     * rating status, 3 handles the raw reply from scanBarcode, 4 means DataRequester found
     * nothing, and 5 carries a DataRequester result.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1: // 扫描结果无法解析时停止等待
                // When the progress bar is already hidden, as after a result has loaded, message 1
                // does nothing.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastUtils.showToast(SaomiaoHegeActivity.this, "服务器或网络错误！");
                }
                break;
            case 0:
                // Builds from thirdBarcodeBean only when no commodity has been loaded.
                if (commodity == null) {
                    buildCommodityFromThird();
                }
                break;
            case 2: {
                // Status "13" means the user already rated and "0" means a new rating; any other
                // status does nothing.
                if ("13".equals(statusBean.getStatus())) {
                    ToastUtils.showToast(SaomiaoHegeActivity.this, "亲,你已经评价过嘛!");
                } else if ("0".equals(statusBean.getStatus())) // HASN'T RATED BEFORE
                {

                    // For the first rating the user's stars become the shown rating and are stored
                    // on the commodity. Example: count 0 and 4 stars show 4 stars and the count
                    // becomes 1; with count 5 the bar stays as it is and the count becomes 6.
                    if (ratingCount == 0) {
                        ((RatingBar) findViewById(R.id.rb_goods_ratingBar)).setRating(selectedScore);
                        commodity.setRating("" + selectedScore);
                    }

                    ratingCount++;
                    ratingCountText.setText("(共 " + ratingCount + " 人 参与评价)");
                    commodity.setRatingCount("" + ratingCount);

                    if (statusBean.getScore() != null) {
                        // The reply's score must be numeric, and it is shown in the score toast.
                        int score = Integer.parseInt(statusBean.getScore());
                        ToastUtils.showScoreToast(SaomiaoHegeActivity.this, "评价成功!", score);
                    }
                }
                break;
            }
            case 3: // SCAN RESULT
                if (scanResult != null) {
                    String status = scanResult.getStatus();

                    // addScore defaults to 0 when it is empty and must otherwise be numeric.
                    int addScore = (!TextUtils.isEmpty(scanResult.getAddScore())) ? Integer.valueOf(scanResult.getAddScore())
                            : 0;

                    // Only status "0" renders here. A missing commodity, or one with an empty
                    // name, falls back to queryBarcode, and the break skips the score toast.
                    // Otherwise extras are rebuilt with the same keys a type 2 launch uses, so
                    // showSafeResult reads them unchanged. Any other status stops the wait and says
                    // why ("2" is a login that is no longer valid) before the score toast.
                    if (status.equals("0")) // SAFE
                    {
                        String unsafeCount = scanResult.getUnsafeCount();
                        // A new bundle replaces the launch extras, so every later showSafeResult
                        // call, including the one in case 4, reads this one.
                        extras = new Bundle();
                        extras.putString("code", barcode);
                        extras.putString("source", "1");
                        extras.putString("unsafeCount", unsafeCount);
                        if (scanResult.getSafeCommodity() == null) // HASN'T SAFE COMMODITY INFO
                        {
                            // Falls back to the barcode query. If that also finds nothing and
                            // resultMode is 1, case 4 calls showSafeResult with this "hasSafe" "0"
                            // bundle, which loads no commodity.
                            extras.putString("hasSafe", "0");
                            queryBarcode();
                            break;
                        } else // HAS SAFE COMMODITY INFO
                        {
                            // CHECK IF COMMODITY NAME EMPTY
                            if (TextUtils.isEmpty(scanResult.getSafeCommodity().getName())) // COMMODITY NOT VALID
                            {
                                // Here "hasSafe" is never put, and showSafeResult treats a missing
                                // value like "0".
                                queryBarcode();
                                break;
                            } else // COMMODITY VALID
                            {
                                resultLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);

                                extras.putString("hasSafe", "1");
                                extras.putSerializable("safecommodity", scanResult.getSafeCommodity());
                                extras.putSerializable("pricelist", scanResult.getUnionCommodityList());
                                extras.putString("jxprice", scanResult.JXPriceRegion);
                                extras.putString("lfprice", scanResult.LFPriceRegion);
                                extras.putString("yhdprice", scanResult.YHDPriceRegion);
                                extras.putString("jdprice", scanResult.JDPriceRegion);

                                // A valid commodity is shown through the same code as a type 2
                                // launch.
                                showSafeResult();
                            }
                        }
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        ToastUtils.showToast(SaomiaoHegeActivity.this, "2".equals(status) ? "您还没有登录！" : "服务器或网络错误！");
                    }

                    ToastUtils.showCustomToast(SaomiaoHegeActivity.this, "扫描成功，赚到", addScore);
                }
                break;
            case 4: // NO SCAN RESULT
            {
                // resultMode 1 shows what the extras hold even when there is no result; otherwise
                // the no-result screen replaces this one and receives the same code and source.
                if (resultMode == 1) {
                    progressBar.setVisibility(View.INVISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);
                    showSafeResult();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    Intent i = new Intent(SaomiaoHegeActivity.this, SaomiaoNoResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("code", barcode);
                    b.putString("source", source);
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                }
            }
                break;
            case 5: // SAFE RESULT SHOW
            {
                progressBar.setVisibility(View.INVISIBLE);

                // A result without a commodity still counts as no result.
                commodity = scanResult.getSafeCommodity();
                if (commodity == null) // NO VALID SAFE COMMODITY FOUND
                {
                    Intent i = new Intent(SaomiaoHegeActivity.this, SaomiaoNoResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("code", barcode);
                    b.putString("source", source);
                    i.putExtras(b);
                    startActivity(i);
                    finish();

                } else {
                    resultLayout.setVisibility(View.VISIBLE); // VALID RESULT
                    // These mirror the fields showSafeResult reads from extras, but come straight
                    // from the reply and without the logo fallback, so a missing image stays null.
                    commodityId = commodity.getId();
                    commodityName = commodity.getName();

                    category = commodity.getCategory();
                    shareTitle = commodity.getName();
                    shareId = commodity.getId();
                    productImageUrl = commodity.getProductImage();
                    if ((productImageUrl != null) && !productImageUrl.toLowerCase().startsWith("http")) {
                        productImageUrl = AppConstants.imageBaseUrl + productImageUrl;
                    }

                    jxPriceRegion = scanResult.JXPriceRegion;
                    lfPriceRegion = scanResult.LFPriceRegion;
                    yhdPriceRegion = scanResult.YHDPriceRegion;
                    jdPriceRegion = scanResult.JDPriceRegion;
                    priceList = scanResult.getUnionCommodityList();
                    refreshView();
                }
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Posts the barcode with the token and device id to the scan service; both outcomes end as a
     * message to resultHandler.
     */
    public void scanBarcode() {
        String url = AppConstants.scanCommodityUrl;

        RequestParams params = new RequestParams();
        params.put("barcode", barcode);
        params.put("token", app.getToken());
        params.put("deviceId", app.getAppDeviceId());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                Log.d("ShiYao", "jsonstring=" + content);
                // The reply is a one-element JSON array, so the first and last characters are cut
                // off: "[{...}]" becomes "{...}". A reply shorter than two characters, or one that
                // does not parse, posts 1 instead of 3. A failed request posts 1 too.
                try {
                    // strip the enclosing brackets of the single-element array
                    String ll = content.substring(1, content.length() - 1);
                    scanResult = new ScanResult();
                    scanResult = JSON.parseObject(ll, ScanResult.class);
                    resultHandler.sendEmptyMessage(3); // 得到正确结果的
                } catch (Exception ex) {
                    ex.printStackTrace();
                    resultHandler.sendEmptyMessage(1);// 得到错误结果的
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                resultHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Fills a fresh commodity from thirdBarcodeBean, URL-decoding each field that is not an exact
     * empty string. An empty brand becomes "其他" (other) and an empty name "未知商品" (unknown
     * product), while the other empty fields stay empty strings. Nothing is drawn here.
     */
    private void buildCommodityFromThird() {
        if (thirdBarcodeBean != null) {
            commodity = new SafeCommodityBean();
            if (!"".equals(thirdBarcodeBean.getBrandName())) {
                commodity.setBrand(CommonUtils.urlDecode(thirdBarcodeBean.getBrandName()));
            } else {
                commodity.setBrand("其他");
            }
            if (!"".equals(thirdBarcodeBean.getItemName())) {
                commodity.setName(CommonUtils.urlDecode(thirdBarcodeBean.getItemName()));
            } else {
                commodity.setName("未知商品");
            }
            if ("".equals(thirdBarcodeBean.getFirmName())) {
                commodity.setManufacture("");
            } else {
                commodity.setManufacture(CommonUtils.urlDecode(thirdBarcodeBean.getFirmName()));
            }
            if ("".equals(thirdBarcodeBean.getFirmAddress())) {
                commodity.setProductAddress("");
            } else {
                commodity.setProductAddress(CommonUtils.urlDecode(thirdBarcodeBean.getFirmAddress()));
            }
            if ("".equals(thirdBarcodeBean.getQsCode())) {
                commodity.setProductionLicence("");
            } else {
                commodity.setProductionLicence(CommonUtils.urlDecode(thirdBarcodeBean.getQsCode()));
            }
            if ("".equals(thirdBarcodeBean.getItemSpecification())) {
                commodity.setSpecification("");
            } else {
                commodity.setSpecification(CommonUtils.urlDecode(thirdBarcodeBean.getItemSpecification()));
            }
        }
    }

    /**
     * Looks up the detail rows and their texts for bindSafeDetails; it also looks up productImage
     * again with the same id initViews used.
     */
    private void findSafeViews() {
        safeBrandText = (TextView) findViewById(R.id.tv_safe_brand);
        safeExpirationText = (TextView) findViewById(R.id.tv_safe_expiration_date);
        safeMaterialText = (TextView) findViewById(R.id.tv_safe_material);
        safeNameText = (TextView) findViewById(R.id.tv_safe_name);
        safeCompanyText = (TextView) findViewById(R.id.tv_safe_product_company);
        safePlaceText = (TextView) findViewById(R.id.tv_safe_product_place);
        safeQsText = (TextView) findViewById(R.id.tv_safe_QS);
        safeSpecificationText = (TextView) findViewById(R.id.tv_safe_specification);
        safeStandardText = (TextView) findViewById(R.id.tv_safe_standard);
        safeBarcodeText = (TextView) findViewById(R.id.tv_safe_barcode);
        safeCountryText = (TextView) findViewById(R.id.tv_safe_product_country);
        safeCompanyCodeText = (TextView) findViewById(R.id.tv_safe_company_code);
        safeBrandLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_band);
        safeCompanyLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_company);
        safeExpirationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_expiration);
        safeMaterialLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_material);
        safeNameLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_name);
        safePlaceLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_place);
        safeQsLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_qs);
        safeSpecificationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_specification);
        safeStandardLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_standard);
        safeNoneLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_none);
        safeDetailLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_detail);

        productImage = (ImageView) findViewById(R.id.img_goods_pic);
        healthNoticeText = (TextView) findViewById(R.id.tv_goods_health_notice);
    }

    /**
     * Shows the none layout when commodity is null. Otherwise it fills the detail rows, hides each
     * row whose value is empty, and repaints the name, category, rating and health tip.
     */
    private void bindSafeDetails() {
        if (commodity == null) {
            safeNoneLayout.setVisibility(View.VISIBLE);
            safeDetailLayout.setVisibility(View.GONE);
        } else {

            // barcode is replaced by the commodity's barcode here, and it must have at least 8
            // characters for the company code below.
            barcode = commodity.getBarcode();
            safeBarcodeText.setText(barcode);
            safeCountryText.setText(CommonUtils.barcodeCountry(barcode));

            // 690/691 prefixes use a 7-digit company code, others 8 digits
            String head = barcode.substring(0, 3);
            // Example: 6901234567892 gives 6901234, while 4901234567894 gives 49012345.
            if (("690".equals(head)) || ("691".equals(head))) {
                safeCompanyCodeText.setText(barcode.substring(0, 7));
            } else {
                safeCompanyCodeText.setText(barcode.substring(0, 8));
            }

            if (commodity != null) {
                // Name
                if (!"".equals(commodity.getName())) {

                    safeNameText.setText(commodity.getName());
                    nameText.setText(commodity.getName());
                } else {
                    // An empty name hides the detail row but still shows the unknown-product
                    // title.
                    safeNameLayout.setVisibility(View.GONE);
                    nameText.setText("未知商品");

                }
                // brand
                if (!"".equals(commodity.getBrand())) {
                    safeBrandText.setText(commodity.getBrand());
                } else {
                    safeBrandLayout.setVisibility(View.GONE);
                }
                // exp
                if ((commodity.getShelflife() != null) && !"".equals(commodity.getShelflife())) {
                    // Only the part before the first space is shown, so any time after the date is
                    // dropped.
                    safeExpirationText.setText(commodity.getShelflife().split(" ")[0]);
                } else {
                    safeExpirationLayout.setVisibility(View.GONE);
                }
                // mater
                if ("".equals(commodity.getBurdenSheet())) {
                    // For material, company, place, license, specification and standard, only an
                    // exact empty string hides the row.
                    safeMaterialLayout.setVisibility(View.GONE);
                } else {
                    safeMaterialText.setText(commodity.getBurdenSheet());
                }
                // comp
                if ("".equals(commodity.getManufacture())) {
                    safeCompanyLayout.setVisibility(View.GONE);
                } else {
                    safeCompanyText.setText(commodity.getManufacture());
                }
                // area
                if ("".equals(commodity.getProductAddress())) {
                    safePlaceLayout.setVisibility(View.GONE);
                } else {
                    safePlaceText.setText(commodity.getProductAddress());
                }
                // licence
                if ("".equals(commodity.getProductionLicence())) {
                    safeQsLayout.setVisibility(View.GONE);
                } else {
                    safeQsText.setText(commodity.getProductionLicence());
                }
                // spec
                if ("".equals(commodity.getSpecification())) {
                    safeSpecificationLayout.setVisibility(View.GONE);
                } else {
                    safeSpecificationText.setText(commodity.getSpecification());
                }
                // stand
                if ("".equals(commodity.getProductStandard())) {
                    safeStandardLayout.setVisibility(View.GONE);
                } else {
                    safeStandardText.setText(commodity.getProductStandard());
                }

                if ("".equals(commodity.getCategory())) {
                    typeText.setText("类别:其他");
                } else {
                    String type = Application.getCategoryName(Integer.parseInt(commodity.getCategory()));
                    typeText.setText("类别:" + type);
                }
                if ("".equals(commodity.getRating())) {
                    ratingBar.setRating(0f);
                } else {
                    try {
                        ratingBar.setRating(Float.parseFloat(commodity.getRating()));
                    } catch (Exception ex) {
                        ratingBar.setRating(0f);
                    }
                }
                if ("".equals(commodity.getRatingCount())) {
                    ratingCountText.setText("(共 0 人 参与评价)");
                } else {
                    try {
                        ratingCount = Integer.parseInt(commodity.getRatingCount());
                    } catch (Exception ex) {
                        ratingCount = 0;
                    }
                    ratingCountText.setText("(共 " + commodity.getRatingCount() + " 人 参与评价)");
                }

                // An empty tip shows the no-health-tip text instead of hiding the row.
                if ("".equals(commodity.getHealthTips())) {
                    healthNoticeText.setText("暂无健康提示信息！");
                } else {
                    healthNoticeText.setText(commodity.getHealthTips());
                }
            }
        }
    }

}
