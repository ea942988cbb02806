/*
 * Shows the licence details of one company food product, found by its approval number. start()
 * stores the number in a static field and launches the screen. onCreate then injects the annotated
 * views, takes the application from LookitUp_renzhenActivity, and runs CompanyDetailTask, which
 * posts the encoded number with a device id and category read from static fields of that activity.
 * handleResult strips the outer characters, parses a QSBean and fills the nine text views. A share
 * listener is also prepared: on a 200 status it shows a toast and posts a share record on a new
 * thread.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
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
import com.dallavo.bean.QSBean;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class QS_CompanyDetailActivity extends SplashActivity2 implements View.OnClickListener {
    private TextView titleView;

    /**
     * Set by start() just before launching, and read when the detail request is built. Being
     * static, this value is shared by every instance of this screen.
     */
    private static String approvalNumber = "";
    /**
     * Assigned in onCreate from LookitUp_renzhenActivity.app rather than from this activity's
     * context; the share-report thread uses it for the device id and token.
     */
    private Application application;

    public static void start(Context context, String number) {
        approvalNumber = number;
        context.startActivity(new Intent(context, QS_CompanyDetailActivity.class));
    }

    @ViewInject(R.id.tv_id)
    private TextView idView;
    @ViewInject(R.id.tv_company_name)
    private TextView companyNameView;
    @ViewInject(R.id.tv_product_name)
    private TextView productNameView;
    @ViewInject(R.id.tv_address)
    private TextView addressView;
    @ViewInject(R.id.tv_product_address)
    private TextView productAddressView;
    @ViewInject(R.id.tv_type)
    private TextView typeView;
    @ViewInject(R.id.tv_begin_date)
    private TextView beginDateView;
    @ViewInject(R.id.tv_end_date)
    private TextView endDateView;
    @ViewInject(R.id.tv_unit)
    private TextView unitView;

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qs_company_detail);
        titleView = (TextView) findViewById(R.id.tv_detail_title);
        titleView.setText("企业食品详情");
        // Has to follow setContentView so the annotated ids resolve, and has to precede the task
        // so handleResult finds the views.
        ViewUtils.inject(this);
        application = LookitUp_renzhenActivity.app;
        findViewById(R.id.infopage_share).setOnClickListener(this);
        new CompanyDetailTask().executeOnExecutor(Executors.newCachedThreadPool());
        shareListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
                // Only status 200 is treated as success; other statuses show nothing and send no
                // report.
                if (status == 200) {
                    Toast.makeText(QS_CompanyDetailActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
                    // report the share to the server
                    new Thread() {
                        @Override
                        public void run() {
                            HttpPostClient client = new HttpPostClient();
                            HashMap params = new HashMap();
                            // A missing device id is sent as "0", and a missing token is sent as
                            // an empty string.
                            String deviceId = application.getAppDeviceId() != null ? application.getAppDeviceId() : "0";
                            String token = "";
                            if (application.getToken() != null) {
                                token = application.getToken();
                            }
                            String result = client.post(AppConstants.shareRecordUrl + "deviceId=" + deviceId
                                    + "&rowId=id&title=title&tableType=2&shareType=分享&token="
                                    + token, params);
                            // The reply is only parsed as a JSON array and then discarded; any
                            // exception from parsing or looping is swallowed.
                            try {
                                new JSONArray(result);
                                Looper.loop();
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                }
            }
        };
    }

    public void page_detail_goback(View view) {
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infopage_share:

                break;
        }
    }

    /**
     * Fetches the detail off the UI thread and fills the views in handleResult on the UI thread.
     */
    class CompanyDetailTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return fetchDetail(params);
        }

        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String fetchDetail(String... params) {
            String result = null;
            try {
                // The approval number is URL-encoded as UTF-8, so "A 1" is sent as "A+1"; if the
                // encoding throws, result stays null.
                String apiUrl = AppConstants.companyLicenceByCacheUrl + "?deviceId=" + LookitUp_renzhenActivity.deviceId + "&approvalNumber="
                        + URLEncoder.encode(approvalNumber, "utf-8") + "&categoryId=" + LookitUp_renzhenActivity.pageType;
                result = HttpHelper.post(apiUrl, null, null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void handleResult(String result) {
            Log.i("info", "----result:" + result);
            super.onPostExecute(result);
            // A null or empty response leaves every view as laid out.
            if (result != null && result.length() != 0) {
                // the record sits between the first and last character of the response
                QSBean qsBean = ResponseParser.getInstance().parseQsBean(result.substring(1, result.length() - 1));
                if (qsBean != null) {
                    // Prefixing an empty string makes the QS number a String whatever its type, so
                    // setText receives text rather than a resource id.
                    idView.setText("" + qsBean.getQsnumber());
                    companyNameView.setText(qsBean.getCompanyName());
                    productNameView.setText(qsBean.getProductName());
                    addressView.setText(qsBean.getCompanyAddress());
                    productAddressView.setText(qsBean.getProductAddress());
                    typeView.setText(qsBean.getCheckMode());
                    beginDateView.setText(qsBean.getLicenseDate());
                    endDateView.setText(qsBean.getValidDate());
                    unitView.setText(qsBean.getLicenseUnit());
                }
            }
        }
    }

    /**
     * The service is created when the activity instance is constructed, before onCreate runs.
     */
    UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    private SocializeListeners.SnsPostListener shareListener;
}
