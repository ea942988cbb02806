/*
 * Shows one product quality record. onCreate reads rowId and deviceId from the launch Intent,
 * binds the detail TextViews and starts QualityLoadTask. The task posts both ids on a background
 * thread. Back on the UI thread it trims the reply, parses it into a QualityDetailInfo, and fills
 * or hides each row. The parsed info URL is kept in url so onClick can open the data-source link
 * in a browser. A successful share posts a share record from a new thread, stores the reply's
 * first JSON object in detailJson and signals messageHandler, which shows a score toast.
 */
package com.dallavo.shiyao;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.QualityDetailInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;
import com.dallavo.util.ShareHelper;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 产品质量信息
 */
public class LookitUp_instrueActivity extends SplashActivity2 implements View.OnClickListener {

    /**
     * Read from the launch Intent in onCreate and used by the load task and the share paths of
     * this instance only.
     */
    private String rowId = "";
    /**
     * Sent with rowId in the load request; the share-record thread ignores this field and builds
     * its own local deviceId from the application.
     */
    private String deviceId = "";
    @ViewInject(R.id.tv_faketype)
    private TextView fakeTypeView;
    @ViewInject(R.id.tv_product_name)
    private TextView productNameView;
    @ViewInject(R.id.tv_guige)
    private TextView specView;
    @ViewInject(R.id.tv_pici)
    private TextView batchView;
    @ViewInject(R.id.tv_company)
    private TextView companyView;
    @ViewInject(R.id.tv_2_chou)
    private TextView sampleUnitView;
    @ViewInject(R.id.tv_yan)
    private TextView checkUnitView;
    @ViewInject(R.id.tv_result)
    private TextView resultView;
    @ViewInject(R.id.tv_unsafe)
    private TextView unsafeView;
    @ViewInject(R.id.tv_resource)
    private TextView resourceView;
    @ViewInject(R.id.tv_publish_date)
    private TextView publishDateView;
    @ViewInject(R.id.tv_range)
    private TextView rangeView;
    @ViewInject(R.id.tv_approval)
    private TextView approvalView;
    @ViewInject(R.id.tv_name)
    private TextView nameView;
    private TextView titleView;
    /**
     * Set in onCreate from LookitUpDetailActivity.app and read by both share paths for the device
     * id and token.
     */
    private Application application;

    // 分享
    private SocializeListeners.SnsPostListener shareListener;
    /**
     * Empty until the load task copies the record's info URL here; while it is empty, tapping the
     * data-source row only shows a toast.
     */
    private String url = "";
    /**
     * Looked up by the "com.umeng.share" descriptor and handed to ShareHelper together with
     * shareListener.
     */
    UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");


    /**
     * The ids travel as Intent extras, so each instance keeps its own and a restored instance
     * gets them back.
     */
    public static void start(Context context, final String rowId, final String deviceId) {
        Intent intent = new Intent(context, LookitUp_instrueActivity.class);
        intent.putExtra("rowId", rowId);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the empty-string default, so the load request then carries an
        // empty deviceId or guid value.
        if (getIntent().getStringExtra("rowId") != null) rowId = getIntent().getStringExtra("rowId");
        if (getIntent().getStringExtra("deviceId") != null) deviceId = getIntent().getStringExtra("deviceId");
        setContentView(R.layout.look_itup_istrue);
        titleView = (TextView) findViewById(R.id.tv_detail_title);
        titleView.setText("产品质量信息");
        // Must follow setContentView, because injection resolves the @ViewInject ids against the
        // inflated layout; rangeView, approvalView and nameView get their views only from this
        // call.
        ViewUtils.inject(this);
        application = LookitUpDetailActivity.app;
        initViews();
        // Each load gets a new cached thread pool; the result returns through onPostExecute on the
        // main thread.
        new QualityLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_resource:
                // The link works only after a load has stored a non-empty URL; otherwise the same
                // no-data-source toast is shown as when both browser launches fail.
                if (url.length() != 0) {
                    // 前两个参数只是为了打开这个默认的手机浏览器
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Pins the stock browser component; on a device without that package
                    // the intent falls back to any browser.
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    // 设置要打开的网络地址
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // This second attempt runs without a component; if it also throws
                        // ActivityNotFoundException, no app can take the URL and the toast ends
                        // the path.
                        intent.setComponent(null);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(this, "没有找到相关的数据来源！", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "没有找到相关的数据来源！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.infopage_share:
                // 调用分享的方法
                ShareHelper.share(this, shareListener, shareService, application, "" + rowId, nameView.getText().toString(), "");
                break;
            default:
                break;
        }
    }

    /**
     * @Description 返回
     */
    public void page_detail_goback(View v) {
        onBackPressed();
    }


    /**
     * Wires the share button and data-source row to onClick and builds the share listener; the
     * findViewById calls assign the same views that ViewUtils.inject already bound for these ids.
     */
    private void initViews() {
        findViewById(R.id.infopage_share).setOnClickListener(this);

        fakeTypeView = (TextView) findViewById(R.id.tv_faketype);
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        specView = (TextView) findViewById(R.id.tv_guige);
        batchView = (TextView) findViewById(R.id.tv_pici);
        companyView = (TextView) findViewById(R.id.tv_company);
        sampleUnitView = (TextView) findViewById(R.id.tv_2_chou);
        checkUnitView = (TextView) findViewById(R.id.tv_yan);
        resultView = (TextView) findViewById(R.id.tv_result);
        unsafeView = (TextView) findViewById(R.id.tv_unsafe);
        resourceView = (TextView) findViewById(R.id.tv_resource);
        resourceView.setOnClickListener(this);
        publishDateView = (TextView) findViewById(R.id.tv_publish_date);
        shareListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only code 200 counts as success; any other code shows nothing and records
                // nothing.
                if (eCode == 200) {
                    Toast.makeText(LookitUp_instrueActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
                    // The post runs off the UI thread, and its result reaches the UI only through
                    // detailJson and messageHandler.
                    new Thread(){
                        public void run() {
                            // 添加分享记录的网络链接
                            HttpPostClient client = new HttpPostClient();
                            HashMap<String, String> paramMap = new HashMap<String, String>();
                            // This local shadows the deviceId field and falls back to "0" when
                            // the application has none; rowId here is this instance's field.
                            String deviceId = "0";
                            String token = "";
                            if (application.getAppDeviceId() != null) {
                                deviceId = application.getAppDeviceId();
                            }
                            if (application.getToken() != null) {
                                token = application.getToken();
                            }
                            // Every value travels in the query string: title is the literal text
                            // title, tableType is fixed at 2, and paramMap stays empty.
                            String shareResult = client.post(AppConstants.shareInfoUrl + "deviceId=" + deviceId + "&rowId=" + rowId + "&title=" + "title" + "&tableType=2" + "&shareType=分享" + "&token=" + token, paramMap);
                            JSONArray jsons;
                            try {
                                // Any parse failure, including an empty array, is swallowed, so no
                                // message is sent and no score toast appears.
                                jsons = new JSONArray(shareResult);
                                detailJson = jsons.getJSONObject(0);
                                messageHandler.sendEmptyMessage(1);
                            } catch (Exception e) {

                            }
                        };
                    }.start();
                }
            }
        };
    }

    /**
     * Loads one quality record for this instance's rowId/deviceId and fills the detail rows.
     */
    class QualityLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return fetchQuality(params);
        }

        @Override
        protected void onPostExecute(String data) {
            showQuality(data);
        }

        protected String fetchQuality(String... params) {
            // rowId is sent as guid; the params given to execute are not read.
            String url = AppConstants.qualityDetailByCacheUrl + "?deviceId=" + deviceId + "&guid=" + rowId;
            return HttpHelper.post(url, null, null);
        }

        protected void showQuality(String data) {
            super.onPostExecute(data);
            // An empty reply leaves every row at its layout text and keeps url empty.
            if (data.length() != 0) {
                //自己做数据头和尾的截取
                String newData = data.substring(1, data.length() - 1);
                QualityDetailInfo qualityDetailInfo = ResponseParser.getInstance().parseQualityDetail(newData);
                if (qualityDetailInfo != null) {
                    nameView.setText(qualityDetailInfo.getName());
                    publishDateView.setText(qualityDetailInfo.getPublishTime());
                    // Read later by onClick; the data-source link opens only if this value is
                    // non-empty.
                    url = qualityDetailInfo.getInfoUrl();
                    // 数据项中，可能为空的内容，判断该项是否存在，然后隐藏掉
                    if (qualityDetailInfo.getFakeType().toString().trim().length() == 0)
                        findViewById(R.id.rl_quality_category).setVisibility(View.GONE);
                    // Each optional field follows this order: a blank or whitespace-only value
                    // hides its row container, and the text is still set on the hidden view.
                    fakeTypeView.setText(qualityDetailInfo.getFakeType());
                    if (qualityDetailInfo.getBatchNumber().toString().trim().length() == 0)
                        findViewById(R.id.rl_pi_ci).setVisibility(View.GONE);
                    batchView.setText(qualityDetailInfo.getBatchNumber());
                    if (qualityDetailInfo.getManufacturer().toString().trim().length() == 0)
                        findViewById(R.id.rl_company).setVisibility(View.GONE);
                    companyView.setText(qualityDetailInfo.getManufacturer());
                    if (qualityDetailInfo.getSamplUnit().toString().trim().length() == 0)
                        findViewById(R.id.rl_2_chou).setVisibility(View.GONE);
                    sampleUnitView.setText(qualityDetailInfo.getSamplUnit());
                    if (qualityDetailInfo.getCheckUnit().toString().trim().length() == 0)
                        findViewById(R.id.rl_yan).setVisibility(View.GONE);
                    checkUnitView.setText(qualityDetailInfo.getCheckUnit());
                    // The warning icon depends only on whether the check result contains either
                    // marker string, whether or not the result row itself is hidden.
                    if ((qualityDetailInfo.getCheckResult()).contains("以过期") || (qualityDetailInfo.getCheckResult()).contains("不合格")) {
                        findViewById(R.id.iv_unsafe).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.iv_unsafe).setVisibility(View.GONE);
                    }
                    if (qualityDetailInfo.getCheckResult().toString().trim().length() == 0)
                        findViewById(R.id.rl_result).setVisibility(View.GONE);
                    resultView.setText(qualityDetailInfo.getCheckResult());

                    if (qualityDetailInfo.getNonconformance().toString().trim().length() == 0)
                        findViewById(R.id.rl_unsafe).setVisibility(View.GONE);
                    unsafeView.setText(qualityDetailInfo.getNonconformance());

                    if (qualityDetailInfo.getDataFrom().toString().trim().length() == 0)
                        findViewById(R.id.rl_data_resource).setVisibility(View.GONE);
                    // The source text is wrapped in underline and red-font HTML so it looks like a
                    // link; if the source is blank, its row is hidden, and with it the only way to
                    // open url.
                    resourceView.setText(Html.fromHtml("<u><font color=red>" + qualityDetailInfo.getDataFrom() + "</font></u>"));

                    if (qualityDetailInfo.getApprovalNumber().toString().trim().length() == 0) {
                        findViewById(R.id.rl_approval).setVisibility(View.GONE);
                    }
                    approvalView.setText(qualityDetailInfo.getApprovalNumber());

                    if (qualityDetailInfo.getProvince().toString().trim().length() == 0) {
                        findViewById(R.id.rl_range).setVisibility(View.GONE);
                    }
                    rangeView.setText(qualityDetailInfo.getProvince());
                }
            }
        }
    }

    // 代码执行顺序：
    // 1，shareComplete
    // 2，服务器网络链接，post增加分享
    // 3，弹出增加的分数

    private JSONObject detailJson;
    /**
     * Both keep their values between messages, so if getString or getInt fails on a later reply,
     * the previous share's status and score stay in place.
     */
    private String status = "";
    private int addScore = 0;

    /**
     * Created during construction on the main thread, so handleMessage runs there and can inflate
     * views and show toasts for the share thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 拿到JSONObject的属性值并弹出toast
                    if (detailJson != null) {
                        try {
                            status = detailJson.getString("status");
                            addScore = detailJson.getInt("addScore");
                        } catch (Exception e) {
                        }
                        // A toast appears only when status is "0" and addScore is non-zero; for
                        // example, status "0" with addScore 5 shows "+5" centred vertically.
                        if (status.equals("0")) {
                            try {
                                if (addScore != 0) {
                                    ViewGroup toastView = (ViewGroup) View.inflate(LookitUp_instrueActivity.this,
                                            R.layout.id_my_toast_layout1, null);
                                    LinearLayout linearLayout = (LinearLayout) toastView.findViewById(R.id.ii_my_toast_ll);
                                    TextView toastText = (TextView) toastView.findViewById(R.id.text2);
                                    toastText.setText("+" + addScore);
                                    //create toast
                                    Toast mToast;
                                    mToast = new Toast(LookitUp_instrueActivity.this);
                                    mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    mToast.setDuration(Toast.LENGTH_LONG);
                                    mToast.setView(toastView);
                                    //show toast
                                    mToast.show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

}
