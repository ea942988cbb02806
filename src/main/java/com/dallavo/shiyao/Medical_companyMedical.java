/*
 * Shows the detail record of one drug product, looked up by an approval number. start stores the
 * number in a static field and launches the screen. onCreate grabs the shared app object, builds
 * the views and runs ProductDetailLoader on a new cached thread pool. The loader posts the number
 * and the current page type to the server. On the UI thread it parses the trimmed response into
 * MedicalProducInfo and fills the text views. A share listener is also built that records a
 * successful share through a separate POST.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.MedicalProducInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class Medical_companyMedical extends SplashActivity2 implements
		View.OnClickListener {

	/**
	 * A static field set by start before launch. All instances share the latest value.
	 */
	private static String approvalNumber = "";

	/**
	 * Text views filled only by bindResult once the product request returns.
	 */
	private TextView numberText, productNameText, productNameEnText, typeText,
			specText, companyText, productAddressText, productCategoryText,
			publishDateText, medicalCodeText;
	private TextView titleText;
	/**
	 * Taken from LookitUp_medicalActivity.app in onCreate; the share thread reads the device id
	 * and token from it.
	 */
	private Application app;
	/**
	 * Unlike the GMP detail screen, no extra is put on the intent, so the number reaches the new
	 * activity only through the static field.
	 */
	public static void start(Context context, String number) {
		approvalNumber = number;
		Intent intent = new Intent(context, Medical_companyMedical.class);
		context.startActivity(intent);
	}

	UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private SocializeListeners.SnsPostListener shareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_company_medical);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("企业药品详情");
		app = LookitUp_medicalActivity.app;
		initViews();
		// Each launch makes a new cached thread pool to run the single loader task.
		new ProductDetailLoader().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}

	private void initViews() {
		findViewById(R.id.infopage_share).setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.tv_number);
		productNameText = (TextView) findViewById(R.id.tv_product_name);
		productNameEnText = (TextView) findViewById(R.id.tv_en_name);
		typeText = (TextView) findViewById(R.id.tv_type);
		specText = (TextView) findViewById(R.id.tv_guige);
		companyText = (TextView) findViewById(R.id.tv_product_company);
		productAddressText = (TextView) findViewById(R.id.tv_product_address);
		productCategoryText = (TextView) findViewById(R.id.tv_product_type);
		publishDateText = (TextView) findViewById(R.id.tv_publish_date);
		medicalCodeText = (TextView) findViewById(R.id.tv_medical_code);

		// Only status 200 counts as a shared post. It is recorded by a POST on a new thread using
		// app. rowId and title are the fixed strings "id" and "title", and deviceId falls back
		// to "0".
		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int stCode,
					SocializeEntity arg2) {
				if (stCode == 200) {
					Toast.makeText(Medical_companyMedical.this, "分享成功！", Toast.LENGTH_SHORT)
							.show();
					new Thread() {
						@Override
						public void run() {
							HttpPostClient httpClient = new HttpPostClient();
							Map<String, String> params = new HashMap<String, String>();
							String response = null;
							String deviceId = "0";
							String title = "title";
							String id = "id";
							String token = "0";
							if (app.getAppDeviceId() != null) {
								deviceId = app.getAppDeviceId();
							}
							if (app.getToken() != null) {
								token = app.getToken();
							}
							// The record always carries tableType 2; the token, like the device
							// id, falls back to "0" when app returns null.
							String url = AppConstants.shareInfoUrl + "deviceId="
									+ deviceId + "&rowId=" + id + "&title=" + title
									+ "&tableType=2" + "&shareType="
									+ "分享" + "&token="
									+ token;
							response = httpClient.post(url, params);
							try {
								JSONArray resultArray = new JSONArray(response);
								Looper.loop();
							} catch (Exception e) {
							}
						};
					}.start();
				}

			}
		};
	}

	/**
	 * 左上角返回事件
	 */
	public void page_detail_goback(View v) {
		// Finishes directly, skipping onBackPressed.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	class ProductDetailLoader extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchDetail(params);
		}

		@Override
		protected void onPostExecute(String result) {
			bindResult(result);
		};

		protected String fetchDetail(String... params) {
			String result = null;
			try {
				// The query string starts with "?" here, and categoryId is
				// LookitUp_medicalActivity.pageType. The approval number is UTF-8 URL-encoded; if
				// encoding throws, null is returned.
				String url = AppConstants.companyLicenceByCacheUrl + "?deviceId="
						+ LookitUp_medicalActivity.deviceId + "&approvalNumber="
						+ URLEncoder.encode(approvalNumber, "utf-8") + "&categoryId="
						+ LookitUp_medicalActivity.pageType;
				result = HttpHelper.post(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Runs on the UI thread through onPostExecute; a zero-length response binds nothing.
		 */
		protected void bindResult(String result) {
			super.onPostExecute(result);
			if (result.length() != 0) {
				ResponseParser parser = ResponseParser.getInstance();
				// The outer characters are stripped before parsing, turning a response "[{...}]"
				// into "{...}".
				result = result.substring(1, result.length() - 1);
				MedicalProducInfo info = parser.parseMedicalProduct(result);
				if (info != null) {
					// typeText shows the dosage form and specText the production range; the two
					// date and code views get the approval date and drug code.
					numberText.setText(info.getApprovalNumber());
					productNameText.setText(info.getProductName());
					productNameEnText.setText(info.getProductNameEn());
					typeText.setText(info.getDurgForm());
					specText.setText(info.getProductionRange());
					companyText.setText(info.getManuName());
					productAddressText.setText(info.getProductAddresses());
					productCategoryText.setText(info.getProductCategory());
					publishDateText.setText(info.getApprovalDate());
					medicalCodeText.setText(info.getDrugCode());
				}
			}
		}
	}

}
