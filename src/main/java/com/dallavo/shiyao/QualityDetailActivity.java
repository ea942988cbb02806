/*
 * Shows one quality-notice record. onCreate inflates the layout, caches the text views, and hides
 * or relabels rows according to the static detailType. It then starts DetailLoadTask on a new
 * cached thread pool. The task fetches the record by the static itemId in the background and, back
 * on the UI thread, parses it into a ZLGGbean and fills the views, hiding rows whose values are
 * blank. bindViews must run before the task starts, so the view fields are set when showDetail
 * writes to them, and onResume and onPause report page start and end to Umeng analytics under the
 * same page name.
 */
package com.dallavo.shiyao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @Description: 企业诚信详情页面
 */
public class QualityDetailActivity extends SplashActivity2 implements OnClickListener {
    /**
     * Static, so it is shared by every instance of this activity and kept across launches. It
     * selects which rows are shown and which bean fields are written. At -1 none of the branches
     * for 5, 6, 8 or 10 match, so all rows stay visible and only the shared fields are filled.
     */
    private static int detailType = -1;
    /**
     * Record id sent as the id query parameter. It is static like detailType, so at -1 the request
     * asks for id=-1.
     */
    private static int itemId = -1;

    private Application app;
    private TextView titleView;
    private TextView nameLabel;
    private TextView productNameView;
    private TextView categoryView;
    private TextView specificationView;
    private TextView manufacturerView;
    private TextView checkResultView;
    private TextView samplingUnitView;
    private TextView checkUnitView;
    private TextView nonconformanceView;
    private TextView dataSourceView;
    private TextView publishTimeView;
    private TextView provinceView;
    private TextView batchNumberView;
    private TextView trademarkView;
    private TextView addressView;
    private TextView mediaNameView;
    private TextView adNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_detail);
        // Cast to the app's own Application subclass, which supplies the device id used in the
        // request URL.
        app = (Application) getApplicationContext();
        // Views must be bound and rows hidden before the load starts, because showDetail writes to
        // these view fields and hides further rows itself.
        bindViews();
        applyTypeVisibility();
        DetailLoadTask detailLoadTask = new DetailLoadTask();
        Executor executor = Executors.newCachedThreadPool();
        detailLoadTask.executeOnExecutor(executor, new Void[0]);
    }

    /**
     * Only hides or relabels rows; showDetail later fills the matching fields for the same type.
     * Types 5 and 10 drop the media and advert rows. Type 8 drops the batch and check-result rows
     * and renames two captions. Type 6 drops the media, advert and check-result rows and renames
     * four captions. Any other value leaves the layout as inflated.
     */
    private void applyTypeVisibility() {
        if (detailType == 5) {
            findViewById(R.id.rl_media_name).setVisibility(View.GONE);
            findViewById(R.id.rl_adv_name).setVisibility(View.GONE);
        } else if (detailType == 8) {
            findViewById(R.id.rl_pici).setVisibility(View.GONE);
            findViewById(R.id.rl_chou_result).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_l_chou_by)).setText("经营企业");
            ((TextView) findViewById(R.id.tv_l_disquelity)).setText("违法原因");
        } else if (detailType == 6) {
            findViewById(R.id.rl_media_name).setVisibility(View.GONE);
            findViewById(R.id.rl_adv_name).setVisibility(View.GONE);
            findViewById(R.id.rl_chou_result).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_l_disquelity)).setText("召回原因");
            ((TextView) findViewById(R.id.tv_l_chou_by)).setText("报告单位");
            ((TextView) findViewById(R.id.tv_l_pici)).setText("识别信息");
            ((TextView) findViewById(R.id.tv_l_pici_hao)).setText("注册证号");
        } else if (detailType == 10) {
            findViewById(R.id.rl_media_name).setVisibility(View.GONE);
            findViewById(R.id.rl_adv_name).setVisibility(View.GONE);
        }
    }

    /**
     * Click handler referenced by name from the layout, since no listener is set here; it behaves
     * like the back key.
     */
    public void page_detail_goback(View v) {
        onBackPressed();
    }

    /**
     * Raw AsyncTask: doInBackground runs fetchDetail on the executor thread and onPostExecute runs
     * on the UI thread, so all view updates happen inside showDetail.
     */
    class DetailLoadTask extends AsyncTask {
        // 在后台线程操作，不能对UI操作
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDetail((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            showDetail((String) result);
        }

        /**
         * Builds the GET URL from the API base, the device id and itemId. For example, deviceId
         * abc and itemId 42 give .../getUnsafeInfo.do?deviceId=abc&id=42. The HttpHelper result,
         * which may be null, becomes the argument of showDetail.
         */
        protected String fetchDetail(Void... params) {
            String url = AppConstants.apiBaseUrl + "/getUnsafeInfo.do?deviceId=" + app.getAppDeviceId() + "&id=" + itemId;
            return HttpHelper.get(url, null, null);
        }

        /**
         * A null response only resets the title. Otherwise the body is parsed, and if the parser
         * returns a bean, the type-specific fields are written first and the shared fields after.
         */
        protected void showDetail(String result) {
            Log.i("info", "-----result:" + result);
            super.onPostExecute(result);
            if (result != null) {
                // Drops the first and last character of the response before parsing, so a
                // 10-character response yields the 8 characters between them.
                String jsonStr = result.substring(1, result.length() - 1);
                ZLGGbean bean = ResponseParser.getInstance().parseUnsafeZlgg(jsonStr);
                if (bean != null) {
                    // Type 5 derives both the title and the category text from the numeric
                    // category. Values 1 to 4 map to the four known kinds; any other value shows
                    // the unknown-category text in both views.
                    if (detailType == 5) {
                        if (bean.getCategory() == 1) {
                            titleView.setText("企业诚信--食品");
                            categoryView.setText("食品");
                        } else if (bean.getCategory() == 2) {
                            titleView.setText("企业诚信--药品");
                            categoryView.setText("药品");
                        } else if (bean.getCategory() == 3) {
                            titleView.setText("企业诚信--化妆品");
                            categoryView.setText("化妆品");
                        } else if (bean.getCategory() == 4) {
                            titleView.setText("企业诚信--医疗器械");
                            categoryView.setText("医疗器械");
                        }else{
                            titleView.setText("未知分类");
                            categoryView.setText("未知分类");
                        }
                        batchNumberView.setText(bean.getBatchNumber());
                        checkResultView.setText(bean.getCheckResult());
                        samplingUnitView.setText(bean.getSamplUnit());
                        nonconformanceView.setText(bean.getNonconformance());
                    } else if (detailType == 6) {
                        batchNumberView.setText(bean.getBatchNumber());
                    } else if (detailType == 8) {
                        mediaNameView.setText(bean.getMediaName());
                        adNameView.setText(bean.getAdName());
                    } else if (detailType == 10) {
                        checkResultView.setText(bean.getCheckResult());
                        batchNumberView.setText(bean.getBatchNumber());
                    }

                    // From here on every type shares the same rows. A blank or whitespace-only
                    // value hides its row instead of leaving an empty line.
                    nameLabel.setText(bean.getTitle());
                    if (bean.getTitle().trim().length() != 0) {
                        productNameView.setText(bean.getTitle());
                    } else {
                        findViewById(R.id.rl_product_name).setVisibility(View.GONE);
                    }
                    if (bean.getSpecification().trim().length() != 0) {
                        specificationView.setText(bean.getSpecification());
                    } else {
                        findViewById(R.id.rl_product_volume).setVisibility(View.GONE);
                    }
                    if (bean.getManufacturer().trim().length() != 0) {
                        manufacturerView.setText(bean.getManufacturer());
                    } else {
                        findViewById(R.id.rl_manufacturing_enterprise).setVisibility(View.GONE);
                    }
                    if (bean.getCheckUnit().trim().length() != 0) {
                        checkUnitView.setText(bean.getCheckUnit());
                    } else {
                        findViewById(R.id.rl_chou_company).setVisibility(View.GONE);
                    }
                    if (bean.getProvince().trim().length() != 0) {
                        provinceView.setText(bean.getProvince());
                    } else {
                        findViewById(R.id.rl_province).setVisibility(View.GONE);
                    }
                    if (bean.getTrademark().trim().length() != 0) {
                        trademarkView.setText(bean.getTrademark());
                    } else {
                        findViewById(R.id.rl_shangbiao).setVisibility(View.GONE);
                    }
                    if (bean.getProductAddress().trim().length() != 0) {
                        addressView.setText(bean.getProductAddress());
                    } else {
                        findViewById(R.id.rl_company_address).setVisibility(View.GONE);
                    }
                    // Publish time is always written, even when empty. Only the data source also
                    // accepts null, and it hides its row in that case.
                    publishTimeView.setText(bean.getPublishTime());
                    if ((bean.getDataFrom() == null) || bean.getDataFrom().trim().length() == 0) {
                        findViewById(R.id.rl_resource).setVisibility(View.GONE);
                    } else {
                        dataSourceView.setText(bean.getDataFrom());
                    }
                }
            } else { // get null data
                // Replaces the default title that bindViews set; every other row keeps its layout
                // text.
                titleView.setText("企业诚信");
            }
        }
    }

    /**
     * Caches every text view from the inflated layout, so it must run after setContentView. The
     * title is set to the food variant as a default until showDetail replaces it.
     */
    public void bindViews() {
        titleView = (TextView) this.findViewById(R.id.tv_detail_title);
        titleView.setText("企业诚信--食品");
        nameLabel = (TextView) this.findViewById(R.id.tv_l_name);
        categoryView = (TextView) this.findViewById(R.id.tv_product_category);
        productNameView = (TextView) this.findViewById(R.id.tv_product_name);
        batchNumberView = (TextView) this.findViewById(R.id.tv_product_num);
        specificationView = (TextView) this.findViewById(R.id.tv_product_volume);
        manufacturerView = (TextView) this.findViewById(R.id.tv_manufacturing_enterprise);
        samplingUnitView = (TextView) this.findViewById(R.id.tv_chou_company_by);
        checkUnitView = (TextView) this.findViewById(R.id.tv_chou_company);
        checkResultView = (TextView) this.findViewById(R.id.tv_chou_result);
        nonconformanceView = (TextView) this.findViewById(R.id.tv_disquality);
        dataSourceView = (TextView) this.findViewById(R.id.tv_resource);
        publishTimeView = (TextView) this.findViewById(R.id.tv_publish_time);
        provinceView = (TextView) this.findViewById(R.id.tv_province);
        trademarkView = (TextView) this.findViewById(R.id.tv_shangbiao);
        addressView = (TextView) this.findViewById(R.id.tv_company_address);
        mediaNameView = (TextView) this.findViewById(R.id.tv_media_name);
        adNameView = (TextView) this.findViewById(R.id.tv_adv_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * The page start here and the page end in onPause use the same name, so Umeng can time each
     * visit to this page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("产品质量详情页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("产品质量详情页");
        MobclickAgent.onPause(this);
    }
}
