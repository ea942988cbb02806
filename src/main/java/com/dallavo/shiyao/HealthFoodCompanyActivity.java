/*
 * Shows one health-food product's approval details. start stores the approval number in a static
 * field and launches the screen. onCreate binds the annotated views with xUtils, then a
 * CompanyInfoTask posts the request in the background and fills the text views in onPostExecute. A
 * successful share (code 200) triggers a background post that records the share.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.dallavo.bean.HealthFoodProductInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;
import com.dallavo.parser.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class HealthFoodCompanyActivity extends SplashActivity2 implements OnClickListener {
	private Application app;
	private SocializeListeners.SnsPostListener shareListener;
	/**
	 * Umeng social service for the "com.umeng.share" descriptor.
	 */
	UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private TextView titleText;
		
	@ViewInject(R.id.tv_product_name)
	private TextView productNameText;
	
	@ViewInject(R.id.tv_proposer)
	private TextView proposerText;
	
	@ViewInject(R.id.tv_health_fuction)
	private TextView healthFunctionText;
	
	@ViewInject(R.id.tv_make_up)
	private TextView effectiveCompositionText;	
		
	@ViewInject(R.id.tv_range)
	private TextView suitableCrowdText;	
	
	@ViewInject(R.id.tv_eat_fuction)
	private TextView usedMethodText;	
	
	@ViewInject(R.id.tv_guige)
	private TextView standardText;	
	
	@ViewInject(R.id.tv_publish_date)
	private TextView approvalDateText;
	
	@ViewInject(R.id.tv_2_date)
	private TextView updateDateText;
	
	@ViewInject(R.id.tv_number)
	private TextView companyCodeText;
	
	@ViewInject(R.id.tv_pi_number)
	private TextView approvalNumberText;
	
	
	@ViewInject(R.id.infopage_share)
	private View shareView;
	
	/**
	 * Static value set by start and read by CompanyInfoTask. Launching the activity any other way
	 * reuses whatever number was stored last.
	 */
	private static String approvalNumber = "";
	/**
	 * Sets the static approval number before starting the activity, so the task in onCreate reads
	 * this product's number.
	 */
	public static void start(Context context, String productId) {
		approvalNumber = productId;
		Intent intent = new Intent(context, HealthFoodCompanyActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_food_company);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("保健食品详情");
		// Runs after setContentView, because injection looks the ids up in the inflated layout;
		// shareView is used on the next lines.
		ViewUtils.inject(this);
		// Takes the application object from a static field of LookitUp_instrumentActivity instead
		// of from this context.
		app = LookitUp_instrumentActivity.application;
		shareView.setOnClickListener(this);
		CompanyInfoTask task = new CompanyInfoTask();
		// Passes an empty array; the request URL is built entirely from static fields.
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{});
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA media, int eCode,
					SocializeEntity entity) {
				// Only result code 200 shows the toast and records the share.
				if (eCode == 200) {
					Toast.makeText(HealthFoodCompanyActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
					// The network post runs on a plain thread, off the main thread.
					new Thread() {
						@Override
						public void run() {
							HttpPostClient httpClient = new HttpPostClient();
							Map<String, String> params = new HashMap<String, String>();
							// Uses "0" as the device id and an empty token when these values are
							// null.
							String deviceId = null != app.getAppDeviceId() ? app.getAppDeviceId()
									: "0";
							String token = null != app.getToken() ? app.getToken() : "";
							// For device id d1 this gives
							// "…deviceId=d1&rowId=id&title=title&tableType=2&shareType=分享&token=…";
							// rowId and title are fixed literals.
							String url = AppConstants.shareInfoUrl + "deviceId=" + deviceId
									+ "&rowId=id&title=title&tableType=" + 2
									+ "&shareType=分享&token=" + token;
							String json = httpClient.post(url, params);
							try {
								JSONArray array = new JSONArray(json);
								Looper.loop();
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}
		};
	}

	public void page_detail_goback(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	/**
	 * Raw AsyncTask: doInBackground returns the response text, and onPostExecute passes it to
	 * showCompanyInfo on the main thread.
	 */
	class CompanyInfoTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchCompanyInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showCompanyInfo((String) result);
		}

		protected String fetchCompanyInfo(String... params) {
			String json = null;
			try {
				// The approval number is URL-encoded as UTF-8 because it goes into the query
				// string; the device id and category come from static fields of
				// LookitUp_instrumentActivity.
				json = HttpHelper.post(AppConstants.companyLicenceByCacheUrl+"?deviceId="+LookitUp_instrumentActivity.deviceId+"&approvalNumber="+URLEncoder.encode(approvalNumber,"UTF-8")+"&categoryId="+LookitUp_instrumentActivity.category,
						null, null);
			} catch (UnsupportedEncodingException e) {
				// If encoding throws, json stays null and the task returns null.
				e.printStackTrace();
			}
			return json;
		}

		/**
		 * Drops the first and last characters before parsing; for a one-element array "[{…}]" this
		 * leaves "{…}".
		 */
		protected void showCompanyInfo(String response) {
			super.onPostExecute(response);
			if (response.length() != 0) {
				HealthFoodProductInfo list = ResponseParser.getInstance().parseHealthFoodProduct(
						response.substring(1, response.length() - 1));
				// When parsing returns null, the views keep their layout text.
				if (list != null) {				
					productNameText.setText(list.getProductName());
					proposerText.setText(list.getAssigneeName());
					healthFunctionText.setText(list.getHealthFunction());
					effectiveCompositionText.setText(list.getEffectiveComposition());
					suitableCrowdText.setText(list.getSuitableCrowd());
					usedMethodText.setText(list.getUsedMethod());
					standardText.setText(list.getProductStandard());
					approvalDateText.setText(list.getApprovalDate());
					updateDateText.setText(list.getUpdateDate());
					companyCodeText.setText(list.getCompanyCode());
					approvalNumberText.setText(list.getApprovalNumber());
				}
			}
		}
	}
}
