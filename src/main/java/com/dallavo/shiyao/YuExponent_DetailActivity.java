/*
 * Shows a second-level list of warning items whose kind comes from the "token" intent extra.
 * onCreate reads the intent extras, builds the adapter and calls loadData, which chooses one of
 * three list endpoints by type and runs a RequestTask with the URL and a request code. RequestTask
 * hands the URL to the matching DataRequester method in the background, and results come back
 * through onResult because the requester is built with this activity as its callback. onResult
 * posts numbered messages to the handler, which changes views on the main thread: 7 and 8 switch
 * load-more off or on, 1, 3 and 5 append data and hide the spinner, and 2, 4 and 6 only hide the
 * spinner. onLoadMore repeats the request for the next page.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.ExponetListAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.YuExponet_DetailBean;
import com.dallavo.callback.YuExponentDetailCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * @ClassName: YuExponent_DetailActivity
 * @Description: 预警指数二级列表
 */
public class YuExponent_DetailActivity extends SplashActivity2 implements YuExponentDetailCallback, XListView.IXListViewListener {

    private XListView listView;
    private DataRequester requester;
    /**
     * Screen kind read from the "token" extra; it picks the title and, in loadData and onLoadMore,
     * which endpoint is queried.
     */
    private int type;
    ExponetListAdapter adapter;
    /**
     * Replaced in initViews by the list handed to the adapter, and later by each list delivered to
     * onResult.
     */
    private List<YuExponet_DetailBean> dataList = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView titleView;
    private String title;
    private Application app;
    private String deviceId;
    private String city = "", startDate, endDate, barcode;
    /**
     * When this is 100, quality notice requests (type 2) filter by barcode instead of by province
     * and dates.
     */
    private int from;
    /**
     * One-based page number; loadData always asks for page 1 and onLoadMore raises this before
     * each further request.
     */
    private int page = 1;

    /**
     * Created with no looper argument as an activity field, so it binds to the main thread and its
     * messages can touch views whatever thread onResult runs on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // dataList was just set by onResult to the delivered page, so each message
                    // appends that page to the adapter.
                    adapter.addItems(dataList);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    adapter.addItems(dataList);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 5:
                    adapter.addItems(dataList);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 7:
                    // Sent when a delivered page is shorter than the page size, which marks it as
                    // the last.
                    listView.setPullLoadEnable(false);
                    break;
                case 8:
                    listView.setPullLoadEnable(true);
                    break;

                // Codes 2, 4 and 6, sent by onResult when resultCode is 2, hide the spinner.
                case 2:
                case 4:
                case 6:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_exponent__detail);
        initViews();
        loadData();
    }

    private void initViews() {
        app = (Application) getApplicationContext();
        titleView = (TextView) findViewById(R.id.tv_detail_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A missing "token" extra gives 0, which matches no title case and falls to the news
        // endpoint in loadData.
        type = getIntent().getIntExtra("token", 0);
        title = getIntent().getStringExtra("yu_detail_title");
        dataList = new ArrayList<>();
        adapter = new ExponetListAdapter(this, dataList, type);
        adapter.setDetailTitle(title);
        listView = (XListView) findViewById(R.id.lv_yu_exponent_detail);
        listView.setVerticalScrollBarEnabled(false);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        from = getIntent().getIntExtra("from", 0);
        barcode = getIntent().getStringExtra("barcode");
        // Missing barcode and city extras become empty strings so they are appended to URLs as
        // empty values.
        if (barcode == null) {
            barcode = "";
        }
        city = getIntent().getStringExtra("city");
        if (city == null) {
            city = "";
        }
        startDate = getIntent().getStringExtra("start");
        endDate = getIntent().getStringExtra("over");
        // Only types 1, 2, 3, 10, 26 and 27 set a title; any other value keeps the layout's
        // default text.
        switch (type) {
            case 1:
                titleView.setText("曝光栏");
                break;

            case 2:
                titleView.setText("质量公告");
                break;
            case 3:
                titleView.setText("产品召回");
                break;

            case 10:
                titleView.setText("百姓爆料");
                break;


            case 26:
                titleView.setText("消费警示");
                break;

            case 27:
                titleView.setText("媒体报道");
                break;

            default:
                break;
        }

    }

    public void page_detail_goback(View view) {
        finish();
    }

    protected void loadData() {
        requester = new DataRequester(this, this);
        try {
            // The city is encoded here once, and onLoadMore reuses the encoded value.
            city = URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.what = 0;
        // Shows the spinner before any request starts; a later message with code 1 to 6 hides it
        // again.
        handler.sendMessage(msg);
        // Uses the non-short-circuit |, so getAppDeviceId is called on both sides. Falls back to the
        // id saved in preferences, and then to "27".
        if (app.getAppDeviceId() == null | "".equals(app.getAppDeviceId())) {
            deviceId = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("deviceid", "27");
        } else {
            deviceId = app.getAppDeviceId();
        }
        if (type == 2) {
            //type 2网络请求参数与其余网络请求参数不同
            if (from == 100) {
                // Barcode query when opened with from == 100; otherwise the province and date
                // range filter the notices.
                String qualityUrl = AppConstants.newUnsafeInfoListUrl + "deviceId=" + deviceId + "&page=1&rows=" + AppConstants.defaultPageSize +
                        "&barcode=" + barcode;
                RequestTask task2 = new RequestTask();
                task2.executeOnExecutor(Executors.newCachedThreadPool(), qualityUrl, "2");
            } else {
                String qualityUrl = AppConstants.newUnsafeInfoListUrl + "deviceId=" + deviceId + "&page=1&rows=" + AppConstants.defaultPageSize +

                        "&province=" + city + "&beginDate=" + startDate + "&endDate=" + endDate;
                RequestTask task2 = new RequestTask();
                task2.executeOnExecutor(Executors.newCachedThreadPool(), qualityUrl, "2");
            }
        } else if (type == 10) {
            // Type 10 uses its own report endpoint and request code "3".
            String baixingbaoliao = AppConstants.massesReportListV4Url + "deviceId=" + deviceId + "&beginDate=" + startDate + "&endDate=" + endDate + "&page=1&rows=" + AppConstants.defaultPageSize + "&province=" + city;
            RequestTask task3 = new RequestTask();
            task3.executeOnExecutor(Executors.newCachedThreadPool(), baixingbaoliao, "3");
        } else {
            // Every other type goes to the news endpoint with request code "1"; this URL adds its
            // own "?" before typeId, while the other two append their parameters directly to their
            // base URL.
            String url = AppConstants.newsInfoListUrl + "?typeId=" + type + "&deviceId=" + deviceId + "&region=" + city + "&beginDate=" + startDate + "&endDate=" + endDate + "&page=1&rows=" + AppConstants.defaultPageSize;
            RequestTask task1 = new RequestTask();
            task1.executeOnExecutor(Executors.newCachedThreadPool(), url, "1");
        }

    }


    /**
     * The type parameter hides the type field; the checks below compare it with the request codes
     * 1 to 3.
     */
    @Override
    public void onResult(Context context, YuExponet_DetailBean bean,
                         List<YuExponet_DetailBean> dataList, int type, int resultCode) {
        // A page shorter than defaultPageSize turns load-more off, e.g. 6 items with a page size
        // of 10 sends 7; a full page sends 8 to turn it on.
        if (dataList.size() < AppConstants.defaultPageSize) {
            Message msg = new Message();
            msg.what = 7;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 8;
            handler.sendMessage(msg);
        }
        // Only result codes 1 and 2 are acted on; any other code changes nothing but the load-more
        // state set above.
        if (type == 1 && resultCode == 1) {
            this.dataList = dataList;
            Message msg1 = new Message();
            msg1.what = 1;
            handler.sendMessage(msg1);
        } else if (type == 1 && resultCode == 2) {
            Message msg2 = new Message();
            msg2.what = 2;
            handler.sendMessage(msg2);
        }
        if (type == 2 && resultCode == 1) {
            this.dataList = dataList;
            Message msg3 = new Message();
            msg3.what = 3;
            handler.sendMessage(msg3);
        } else if (type == 2 && resultCode == 2) {
            Message msg4 = new Message();
            msg4.what = 4;
            handler.sendMessage(msg4);
        }

        if (type == 3 && resultCode == 1) {
            this.dataList = dataList;
            Message msg5 = new Message();
            msg5.what = 5;
            handler.sendMessage(msg5);
        } else if (type == 3 && resultCode == 2) {
            Message msg6 = new Message();
            msg6.what = 6;
            handler.sendMessage(msg6);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end, and resume and pause, are reported in pairs so the analytics library
        // can time this screen.
        MobclickAgent.onPageStart("预警指数二级列表页"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("预警指数二级列表页");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page rises even when the type matches no branch below, in which case no request is
        // made.
        page++;
        // Types 26, 27, 3 and 1 use the news endpoint; any other type that loadData sent there
        // gets no further pages.
        if (type == 26 || type == 27 || type == 3 || type == 1) {
            String url = AppConstants.newsInfoListUrl + "?typeId=" + type + "&deviceId=" + deviceId + "&region=" + city + "&beginDate=" + startDate + "&endDate=" + endDate + "&page=" + page + "&rows=" + AppConstants.defaultPageSize;
            RequestTask task1 = new RequestTask();
            // Unlike loadData, this uses AsyncTask's default executor.
            task1.execute(url, "1");
        } else if (type == 10) {
            String baixingbaoliao = AppConstants.massesReportListV4Url + "deviceId=" + deviceId + "&beginDate=" + startDate + "&endDate=" + endDate + "&page=" + page + "&rows=" + AppConstants.defaultPageSize + "&province=" + city;
            RequestTask task3 = new RequestTask();
            task3.execute(baixingbaoliao, "3");
        } else if (2 == type) {
            String qualityUrl;
            if (from == 100) {
                qualityUrl = AppConstants.newUnsafeInfoListUrl + "deviceId=" + deviceId + "&page=" + page + "&rows=" + AppConstants.defaultPageSize +
                        "&barcode=" + barcode;
            } else {
                qualityUrl = AppConstants.newUnsafeInfoListUrl + "deviceId=" + deviceId + "&page=" + page + "&rows=" + AppConstants.defaultPageSize +
                        "&province=" + city + "&beginDate=" + startDate + "&endDate=" + endDate;
            }
            Log.i("info", "-----url:" + qualityUrl);
            RequestTask task2 = new RequestTask();
            task2.execute(qualityUrl, "2");
        }
    }


    /**
     * Runs one list request off the main thread; results reach the activity through onResult, not
     * through the task's return value.
     */
    public class RequestTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            return requestByType(params);
        }

        protected String requestByType(Object... param) {
            // param[0] is the URL and param[1] the request code as a string, e.g. "2" calls
            // requestUnsafeList; a code other than 1, 2 or 3 makes no request.
            int type = Integer.parseInt((String) param[1]);
            if (type == 1) {
                //客户端数据是从第一页开始，而不是0页
                requester.requestNewsList((String) param[0], type, null, null);
            } else if (type == 2) {
                requester.requestUnsafeList((String) param[0], type, null, null);
            } else if (type == 3) {
                requester.requestReportList((String) param[0], type, null, null);
            }
            // Always returns null, since DataRequester delivers results through the callback.
            return null;
        }
    }
}
