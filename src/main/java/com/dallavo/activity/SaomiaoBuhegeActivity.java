/*
 * Shows the result screen for a scanned barcode with unsafe results: onCreate reads the barcode,
 * the unsafe count and an optional serialized commodity from the Intent extras, fills the header
 * and detail rows, then starts background requests through the shared DataRequester field. The
 * notice request always runs; the lookup by code runs only when no commodity was passed in.
 * Results come back through the two ThirdBarcodeCallback methods, which store data in fields and
 * post a Message whose what value picks the branch in the handler, so list and detail views change
 * on the main thread. The buy and detail buttons act as two tabs that swap colors and visible
 * layouts, and refreshDetailLayout decides whether the detail rows or the empty placeholder show.
 */
package com.dallavo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.ProductNoticeAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.callback.ThirdBarcodeCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.DensityUtil;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SaomiaoBuhegeActivity extends SplashActivity2 implements ThirdBarcodeCallback {

    private String tag = "ShiYao";

    private LinearLayout unsafeListLayout;
    private ListView unsafeDetailList;
    /**
     * Notice list delivered by onBarcodeList; the item click listener and handler case 1 both
     * index into it, so it must be set before either of them runs.
     */
    private ArrayList<ZLGGbean> gbeanList;
    /**
     * Count of unsafe results, taken as a string from the extras and substituted into the
     * unsafe_result_info format in fillSafeInfo.
     */
    private String unsafeCount;
    private TextView itemText, brandText;
    private String resultInfoFormat;

    // 条码查询结果
    private SafeCommodityBean safeCommodity;

    private String code;
    private TextView codeText;
    private TextView code1Text;
    private TextView code2Text;
    private TextView nameText;
    private TextView expirationText;
    private TextView materialText;
    private TextView productCompanyText;
    private TextView placeText;
    private TextView qsText;
    private TextView specificationText;
    private TextView standardText;
    private TextView barcodeText;
    private TextView productCountryText;
    private TextView companyCodeText;

    private TextView buyButton, detailButton;

    private LinearLayout detailLayout, buyLayout;
    private LinearLayout brandLayout, companyLayout, expirationLayout, materialLayout;
    private LinearLayout nameLayout, placeLayout, qsLayout, specificationLayout;
    private LinearLayout standardLayout, noneLayout;

    // Intent
    private Bundle extras;

    /**
     * Shared by both query methods: each replaces it with a new DataRequester bound to this
     * activity as callback, and the background tasks read the field when they run.
     */
    private DataRequester loader;
    private Application app;

    // 第三方条码查询接口获得结果
    private ThirdBarcodeCenterBean thirdBarcodeBean;

    private TextView titleText;

    /**
     * initViews must run before fillSafeInfo because fillSafeInfo writes into the views it looks
     * up, and extras must hold code because fillSafeInfo slices it. The serialized commodity is
     * read only when hasSafe is the string "1", so any other value leaves safeCommodity null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saomiao_buhege);

        this.titleText = (TextView) findViewById(R.id.tv_detail_title);
        this.titleText.setText(R.string.goods_scan_result_title);
        app = (Application) this.getApplicationContext();

        extras = this.getIntent().getExtras();
        code = extras.getString("code");
        unsafeCount = extras.getString("unsafeCount");

        if ("1".equals(extras.getString("hasSafe"))) {
            safeCommodity = (SafeCommodityBean) extras.getSerializable("safecommodity");
        }

        initViews();
        fillSafeInfo();

        // Without a passed-in commodity the detail rows depend on the lookup by code; the notice
        // request has already been started inside fillSafeInfo.
        if (safeCommodity == null) {
            queryByCode();
        }

    }

    private void initViews() {
        buyButton = (TextView) findViewById(R.id.tv_btn_goods_safe_buy);
        detailButton = (TextView) findViewById(R.id.tv_btn_goods_safe_detail);

        codeText = (TextView) findViewById(R.id.tv_code);
        code1Text = (TextView) findViewById(R.id.tv_code1);
        code2Text = (TextView) findViewById(R.id.tv_code2);

        itemText = (TextView) findViewById(R.id.tv_item);

        unsafeDetailList = (ListView) findViewById(R.id.lvUnsafe_Detail);
        unsafeListLayout = (LinearLayout) findViewById(R.id.line_Unsafe_List);

        detailLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_detail);
        buyLayout = (LinearLayout) findViewById(R.id.ll_goods_safe_buy);
        noneLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_none);
        // The placeholder starts hidden; refreshDetailLayout is what later shows it when neither
        // data source has produced details.
        noneLayout.setVisibility(View.GONE);

        brandText = (TextView) findViewById(R.id.tv_safe_brand);

        expirationText = (TextView) findViewById(R.id.tv_safe_expiration_date);
        materialText = (TextView) findViewById(R.id.tv_safe_material);
        nameText = (TextView) findViewById(R.id.tv_safe_name);
        productCompanyText = (TextView) findViewById(R.id.tv_safe_product_company);

        placeText = (TextView) findViewById(R.id.tv_safe_product_place);
        qsText = (TextView) findViewById(R.id.tv_safe_QS);
        specificationText = (TextView) findViewById(R.id.tv_safe_specification);
        standardText = (TextView) findViewById(R.id.tv_safe_standard);

        barcodeText = (TextView) findViewById(R.id.tv_safe_barcode);
        productCountryText = (TextView) findViewById(R.id.tv_safe_product_country);
        companyCodeText = (TextView) findViewById(R.id.tv_safe_company_code);

        brandLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_band);
        companyLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_company);
        expirationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_expiration);
        materialLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_material);
        nameLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_name);
        placeLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_place);
        qsLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_qs);
        specificationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_specification);
        standardLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_standard);

        // Listeners are bound last so every view they touch has already been looked up.
        bindListeners();
    }

    /**
     * 返回关闭键
     * 
     */
    public void page_detail_goback(View view) {
        // Goes to the scanner screen explicitly, then finishes so this result page does not stay
        // on the back stack.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void bindListeners() {

        unsafeDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes gbeanList directly, so the adapter set in handler case 1 must
                // be built from this same list.
                ZLGGbean gbean = gbeanList.get(position);
                openDetailPage(gbean.getId(), gbean.getGuid());
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy tab selected: the two buttons swap background and text color, and both the
                // detail rows and the placeholder are hidden so only the buy layout shows.
                buyButton.setBackgroundResource(R.drawable.bg_btn_goods_blue);
                detailButton.setBackgroundResource(R.drawable.bg_btn_goods_white);

                buyButton.setTextColor(getResources().getColor(R.color.red_54));
                detailButton.setTextColor(getResources().getColor(R.color.blue_1e));

                buyLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
                noneLayout.setVisibility(View.GONE);
            }
        });

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail tab selected: after detailLayout is shown, refreshDetailLayout decides
                // again between detail rows and placeholder, because the buy layout is now GONE
                // and no longer overrides that choice.
                buyButton.setBackgroundResource(R.drawable.bg_btn_goods_white);
                detailButton.setBackgroundResource(R.drawable.bg_btn_goods_blue);

                buyButton.setTextColor(getResources().getColor(R.color.blue_1e));
                detailButton.setTextColor(getResources().getColor(R.color.red_54));

                buyLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);

                refreshDetailLayout();
            }
        });
    }

    private void openDetailPage(int itemId, String guid) {
        Intent intent = new Intent(SaomiaoBuhegeActivity.this, ZLGongGaoDetail_XJ.class);
        // The notice id is passed as a string extra; the detail page loads by guid.
        intent.putExtra("id", "" + itemId);
        intent.putExtra("guid", guid);
        startActivity(intent);
    }

    /**
     * Requires code to have at least 13 characters: for 6901234567892 the three views get 6,
     * 901234 and 567892. Commodity fields equal to the empty string hide their row; a null field
     * is not equal to "" and goes to setText.
     */
    private void fillSafeInfo() {
        String str1 = code.substring(0, 1);
        String str2 = code.substring(1, 7);
        String str3 = code.substring(7, 13);
        codeText.setText(str2);
        code1Text.setText(str1);
        code2Text.setText(str3);
        // A 690 or 691 prefix takes the first 7 digits as the company code and any other prefix
        // the first 8, so 6901234567892 gives 6901234 and 4901234567894 gives 49012345.
        String countryPrefix = code.substring(0, 3);
        if ("690".equals(countryPrefix) || "691".equals(countryPrefix)) {
            companyCodeText.setText(code.substring(0, 7));
        } else {
            companyCodeText.setText(code.substring(0, 8));
        }
        resultInfoFormat = getString(R.string.unsafe_result_info);
        // The count is inserted into the resource format as is; String.format prints a missing
        // count as the text null.
        itemText.setText(String.format(resultInfoFormat, unsafeCount));
        barcodeText.setText(code);
        productCountryText.setText(CommonUtils.barcodeCountry(code));

        if (safeCommodity != null) {

            if (!"".equals(safeCommodity.getName())) {
                nameText.setText(safeCommodity.getName());
            } else {
                nameLayout.setVisibility(View.GONE);
            }

            if (!"".equals(safeCommodity.getBrand())) {
                brandText.setText(safeCommodity.getBrand());
            } else {
                brandLayout.setVisibility(View.GONE);
            }

            if ("".equals(safeCommodity.getShelflife())) {
                expirationLayout.setVisibility(View.GONE);
            } else {
                expirationText.setText(safeCommodity.getShelflife());
            }

            if ("".equals(safeCommodity.getBurdenSheet())) {
                materialLayout.setVisibility(View.GONE);
            } else {
                materialText.setText(safeCommodity.getBurdenSheet());
            }

            nameText.setText(safeCommodity.getName());
            if ("".equals(safeCommodity.getManufacture())) {
                companyLayout.setVisibility(View.GONE);
            } else {
                productCompanyText.setText(safeCommodity.getManufacture());
            }

            if ("".equals(safeCommodity.getProductAddress())) {
                placeLayout.setVisibility(View.GONE);
            } else {
                placeText.setText(safeCommodity.getProductAddress());
            }

            if ("".equals(safeCommodity.getProductionLicence())) {
                qsLayout.setVisibility(View.GONE);
            } else {
                qsText.setText(safeCommodity.getProductionLicence());
            }

            if ("".equals(safeCommodity.getSpecification())) {
                specificationLayout.setVisibility(View.GONE);
            } else {
                specificationText.setText(safeCommodity.getSpecification());
            }

            if ("".equals(safeCommodity.getProductStandard())) {
                standardLayout.setVisibility(View.GONE);
            } else {
                standardText.setText(safeCommodity.getProductStandard());
            }
        } else {
            // With no commodity, the detail area falls back to the placeholder until a third-party
            // result arrives.
            refreshDetailLayout();
        }

        // The notice request runs on every open, whether or not a commodity was passed in.
        querySafeCommodity();
    }

    /**
     * 商品详情没有数据时，隐藏商品详情布局，显示详情缺失提示图
     */
    private void refreshDetailLayout() {
        // Either data source is enough to show the detail rows; only when both are null does the
        // placeholder show.
        if (thirdBarcodeBean == null && safeCommodity == null) {

            detailLayout.setVisibility(View.GONE);
            noneLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            noneLayout.setVisibility(View.GONE);
        }

        // The buy tab wins: while buyLayout is visible, both detail rows and placeholder are
        // hidden regardless of the data check above.
        if (buyLayout.getVisibility() == View.VISIBLE) {
            noneLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 第三方条码查询数据，界面UI显示
     * 
     */
    private void fillThirdInfo() {
        // 接口返回数据不为null
        if (thirdBarcodeBean != null) {

            // Brand and item name are shown as returned, while firm name, address, QS code and
            // specification pass through CommonUtils.urlDecode first.
            if (!"".equals(thirdBarcodeBean.getBrandName())) {
                brandText.setText(thirdBarcodeBean.getBrandName());
            } else {
                brandLayout.setVisibility(View.GONE);
            }

            // This path never fills the expiration or material rows, so they are hidden outright.
            expirationLayout.setVisibility(View.GONE);
            materialLayout.setVisibility(View.GONE);

            if (!"".equals(thirdBarcodeBean.getItemName())) {
                nameText.setText(thirdBarcodeBean.getItemName());
            } else {
                nameLayout.setVisibility(View.GONE);
            }

            if ("".equals(thirdBarcodeBean.getFirmName())) {
                companyLayout.setVisibility(View.GONE);
            } else {
                productCompanyText.setText(CommonUtils.urlDecode(thirdBarcodeBean.getFirmName()));
            }

            if ("".equals(thirdBarcodeBean.getFirmAddress())) {
                placeLayout.setVisibility(View.GONE);
            } else {
                placeText.setText(CommonUtils.urlDecode(thirdBarcodeBean.getFirmAddress()));
            }

            if ("".equals(thirdBarcodeBean.getQsCode())) {
                qsLayout.setVisibility(View.GONE);
            } else {
                qsText.setText(CommonUtils.urlDecode(thirdBarcodeBean.getQsCode()));
            }

            if ("".equals(thirdBarcodeBean.getItemSpecification())) {
                specificationLayout.setVisibility(View.GONE);
            } else {
                specificationText.setText(CommonUtils.urlDecode(thirdBarcodeBean.getItemSpecification()));
            }

            // The standard row is hidden whenever third-party data is used, like expiration and
            // material above.
            standardLayout.setVisibility(View.GONE);

            // Re-evaluated after filling so the placeholder gives way to the detail rows, or both
            // stay hidden while the buy tab is active.
            refreshDetailLayout();

        } else {
            // 没有第三方数据，详情层不显示数据
            refreshDetailLayout();
        }
    }

    private void queryByCode() {// 根据条码查询不合格商品
        // The barcode is appended directly to the configured URL; the string "1" given to the task
        // is parsed back into an int and forwarded as the request code.
        String url = AppConstants.unsafeBarcodeUrl + this.code;
        loader = new DataRequester(this, this);
        SafeQueryTask safeQueryPrdRequestTask = new SafeQueryTask();
        safeQueryPrdRequestTask.executeOnExecutor(Executors.newCachedThreadPool(), url, "1");
    }

    /**
     * Raw AsyncTask with no onPostExecute: the result arrives through the ThirdBarcodeCallback
     * methods, so the background step returns null.
     */
    private class SafeQueryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return runQuery(params);
        }

        protected String runQuery(Object... params) {
            String url = (String) params[0];
            // This local code shadows the barcode field and holds the parsed request code, 1 when
            // started from queryByCode.
            int code = Integer.parseInt((String) params[1]);

            loader.requestUnsafeByBarcode(url, code, app.getAppDeviceId());

            return null;
        }
    }

    @Override
    protected void onResume() {
        // The page name must match the one passed to onPageEnd in onPause so the analytics page
        // span is closed.
        MobclickAgent.onPageStart("扫描不合格页面");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("扫描不合格页面");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void querySafeCommodity() {

        // Requests page 1 with 10 rows of notices for this device and barcode.
        String url = AppConstants.barcodeNoticeUrl + "?deviceId=" + app.getAppDeviceId() + "&barcode=" + this.code + "&page=1&rows=10";
        loader = new DataRequester(this, this);
        BarcodeQueryTask barcodeQueryTask = new BarcodeQueryTask();
        barcodeQueryTask.executeOnExecutor(Executors.newCachedThreadPool(), url, "1");

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is tied to
     * the main looper; the callbacks post here so that view changes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 不合格列表

                    // Height is 85 dp, converted to pixels, per notice, so three notices give a
                    // container three times that tall and an empty list gives height 0. The
                    // margins of 20 are set in raw pixels.
                    int unsafeListSize = DensityUtil.dip2px(SaomiaoBuhegeActivity.this, 85.0F) * gbeanList.size();
                    LinearLayout.LayoutParams buff = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unsafeListSize);
                    buff.leftMargin = 20;
                    buff.rightMargin = 20;
                    buff.bottomMargin = 20;
                    unsafeListLayout.setLayoutParams(buff);

                    unsafeDetailList.setAdapter(new ProductNoticeAdapter(SaomiaoBuhegeActivity.this, gbeanList));
                    break;
                // A third-party result is shown only when no commodity came through the Intent, so
                // the passed-in details are never overwritten.
                case 0:// 显示第三方查询结果
                    // apk上没有条码查询数据
                    if (safeCommodity == null) {
                        fillThirdInfo();
                    }
                    break;

                // The lookup returned nothing: both the detail rows and the placeholder are
                // hidden.
                case 2:
                    detailLayout.setVisibility(View.GONE);
                    noneLayout.setVisibility(View.GONE);

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Same pattern as SafeQueryTask; only request code 1 calls requestBarcodeNotices, and any
     * other code does nothing before returning null.
     */
    public class BarcodeQueryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return runQuery(params);
        }

        protected String runQuery(Object... params) {
            Object url = params[0];
            int code = Integer.parseInt((String) params[1]);

            switch (code) {
                case 1:
                    loader.requestBarcodeNotices(url, code);
                    break;
            }

            return null;
        }
    }

    @Override
    public void onBarcodeList(Context context, ArrayList<ZLGGbean> gbeanList, int index, int from) {

        // The list is stored before the message is posted so the handler reads the new list; index
        // becomes msg.what directly, so only index 1 builds the list.
        this.gbeanList = gbeanList;

        Message msg = Message.obtain();
        msg.what = index;
        handler.sendMessage(msg);
    }

    @Override
    public void onBarcodeDetail(Context context, ThirdBarcodeCenterBean barcodeBean, int from) {

        // 查询成功显示
        Message msg = Message.obtain();
        // The bean is stored before posting because fillThirdInfo and refreshDetailLayout read the
        // field, not the message; a null bean maps to what 2.
        this.thirdBarcodeBean = barcodeBean;
        if (barcodeBean != null) {
            msg.what = 0;
        } else {
            msg.what = 2;
        }

        handler.sendMessage(msg);

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the scanner screen is opened again.
        super.onBackPressed();
        Intent intent = new Intent(SaomiaoBuhegeActivity.this, CaptureActivity.class);
        startActivity(intent);
    }
}
