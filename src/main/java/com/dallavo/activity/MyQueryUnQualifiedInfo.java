/*
 * Shows the inspection details of a product that failed inspection. onCreate reads the product id
 * from the "id" extra into a static field, and a plain thread posts it with the device id to
 * unsafeCommodityUrl. When the reply holds an "unsafe" object, the thread stores it in unsafeInfo
 * and sends message 1 to a handler on the main thread, which copies its fields and fills nine
 * TextViews. A missing object sends message 0, which has no case and leaves the views unchanged; a
 * non-200 reply or an exception only prints the stack trace.
 */
package com.dallavo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不合格商品的不合格项详细信息
 *
 */
public class MyQueryUnQualifiedInfo extends SplashActivity2 {
	// 不合格详情条形码
	private String barcode;
	// 不合格商品名称
	public static String commodityName;
	// 不合格详情商品规格
	private String specification;
	// 不合格详情商品id
	public static String commodityId;
	/**
	 * Parsed from "commodityId" but never put into any view.
	 */
	private String commodityIdText;
	// 不合格详情商品生产商
	private String manufacturer;
	// 不合格详情批号
	private String batchNumber;
	// 不合格详情抽样单位
	private String samplingUnit;
	// 不合格详情检验单位
	private String checkUnit;
	// 不合格详情检验结果
	private String checkResult;
	// 不合格详情不合格项目
	private String nonconformance;
	// 不合格详情不合格报告
	private String checkReport;
	// 不合格详情的json数据
	private JSONObject unsafeInfo;
	// 传递过来的id
	private Bundle extras;

	private Handler handler;
	private LinearLayout contentLayout;
	// 不合格详情商品
	private TextView nameView;
	// 不合格详情商品
	private TextView nameTitleView;
	// 不合格详情检查结果
	private TextView checkResultView;
	// 不合格详情不合格项
	private TextView nonconformanceView;
	// 不合格详情抽样单位
	private TextView samplingUnitView;
	// 不合格详情生产商
	private TextView manufacturerView;
	// 不合格详情批次
	private TextView batchNumberView;
	//不合格详情商品规格
	private TextView specificationView;
	// 不合格详情检验单位
	private TextView checkUnitView;
	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_query_unqualified_info);
		app=(Application) getApplicationContext();
		extras = getIntent().getExtras();
		init();
	}

	private void init() {
		// A no-argument Handler binds to the creating thread's looper, which is the main thread
		// here, so setText runs on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						// One try covers all reads, so the first missing key stops the rest;
						// setText then runs with whatever was set, and a null shows empty text.
						barcode = unsafeInfo.getString("barcode");
						commodityName = unsafeInfo.getString("name");
						specification = unsafeInfo.getString("specification");
						commodityIdText = unsafeInfo.getInt("commodityId") + "";
						manufacturer = unsafeInfo.getString("manufacturer");
						batchNumber = unsafeInfo.getString("batchNumber");
						samplingUnit = unsafeInfo.getString("samplUnit");
						checkUnit = unsafeInfo.getString("checkUnit");
						checkResult = unsafeInfo.getString("checkResult");
						nonconformance = unsafeInfo.getString("nonconformance");
						checkReport = unsafeInfo.getString("checkReport");

					} catch (JSONException e) {
					}
					nameView.setText(commodityName);
					nameTitleView.setText(commodityName);
					checkResultView.setText(checkResult);
					nonconformanceView.setText(nonconformance);
					samplingUnitView.setText(samplingUnit);
					manufacturerView.setText(manufacturer);
					batchNumberView.setText(batchNumber);
					specificationView.setText(specification);
					checkUnitView.setText(checkUnit);
					break;
				}
			}
		};

		// Uses the full display width in pixels; FrameLayout.LayoutParams is used because the
		// layout's parent is expected to be a FrameLayout.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		contentLayout = (LinearLayout) findViewById(R.id.ii_my_query_unqualified_info_ll1);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(width,
				LayoutParams.FILL_PARENT));

		nameView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv1);
		nameTitleView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv2);
		checkResultView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv3);
		nonconformanceView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv4);
		samplingUnitView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv5);
		manufacturerView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv6);
		batchNumberView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv7);
		specificationView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv8);
		checkUnitView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv9);

		// 获得传递过来的商品id
				try {
					// If the intent has no extras, the call throws and commodityId keeps its
					// previous static value, or null.
					commodityId = extras.getString("id");

				} catch (Exception e) {
				}
				//请求网络
		new Thread() {

			@Override
			public void run() {
				// 不合格页面。获取json对象数据
				HttpPost httpPost = new HttpPost(AppConstants.unsafeCommodityUrl);
				// Reads the static commodityId set just before the thread starts.
				BasicNameValuePair ID = new BasicNameValuePair("id", commodityId);
				BasicNameValuePair deviceIdParam = new BasicNameValuePair("deviceid",app.getAppDeviceId());
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(ID);
				params.add(deviceIdParam);
				HttpEntity entity;
				try {
					entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					httpPost.setEntity(entity);
					// 发出http请求
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// httpclient自带的工具类读取返回数据
						String strResult = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						// 取出返回的json字符串把json字符串转换为json对象
						JSONArray jsonArray = new JSONArray(strResult);
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						// Message 0 is not handled by the switch, so the screen keeps its layout
						// defaults.
						if (jsonObject.isNull("unsafe")) {
							handler.sendEmptyMessage(0);
						} else {
							// Stored before sending message 1 so the handler can parse it.
							unsafeInfo = jsonObject.getJSONObject("unsafe");
							handler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("不合格商品不合格项详情");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Page end is recorded before the session pause, as the analytics library expects.
		MobclickAgent.onPageEnd("不合格商品不合格项详情");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
