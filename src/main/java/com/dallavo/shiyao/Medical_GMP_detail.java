/*
 * Shows one GMP certification record, looked up by an approval number. start stores the number in
 * a static field and in an intent extra, and onCreate prefers the extra when present.
 * GmpDetailLoader then posts the number to the server on a background thread. On the UI thread it
 * strips the response's outer characters, parses the rest into GMPDetailInfo and copies the fields
 * into the text views. A share listener is built that, on status 200, shows a toast and posts a
 * share record on its own thread.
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.bean.GMPDetailInfo;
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

public class Medical_GMP_detail extends SplashActivity2 implements
		View.OnClickListener {

	/**
	 * A static field, so start must set it before launching. Every instance reads the most recent
	 * value; onCreate sets it again from the one carried in the intent.
	 */
	private static String approvalNumber = "";
	/**
	 * Text views filled only by bindResult, after the detail request returns.
	 */
	private TextView provinceText, certificateNoText, companyNameText,
			addressText, rangeText, publishDateText, endDateText,
			unitDateText, validUnitDateText, unitRangeText, versionText;
	private TextView titleText;

	public static void start(Context context, String number) {
		approvalNumber = number;
		Intent intent = new Intent(context, Medical_GMP_detail.class);
		intent.putExtra("approvalNumber", number);
		context.startActivity(intent);
	}

	/**
	 * Created per instance while the object is constructed, before onCreate runs.
	 */
	UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private SocializeListeners.SnsPostListener shareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null extra overrides the static value, so the number sent with this intent wins
		// over whatever start last stored.
		String extraNumber = getIntent().getStringExtra("approvalNumber");
		if (extraNumber != null) {
			approvalNumber = extraNumber;
		}
		setContentView(R.layout.activity_medical_gmp_detail);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("GMP认证详情");
		initViews();
		// Each launch makes a new cached thread pool to run the single loader task.
		new GmpDetailLoader().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}

	private void initViews() {
		findViewById(R.id.infopage_share).setOnClickListener(this);
		provinceText = (TextView) findViewById(R.id.tv_province);
		certificateNoText = (TextView) findViewById(R.id.tv_certificate_no);
		companyNameText = (TextView) findViewById(R.id.tv_company_name);
		addressText = (TextView) findViewById(R.id.tv_address);
		rangeText = (TextView) findViewById(R.id.tv_range);
		publishDateText = (TextView) findViewById(R.id.tv_publish_date);
		endDateText = (TextView) findViewById(R.id.tv_end_date);
		unitDateText = (TextView) findViewById(R.id.tv_unit_date);
		validUnitDateText = (TextView) findViewById(R.id.tv_valide_unit_date);
		unitRangeText = (TextView) findViewById(R.id.tv_unit_range);
		versionText = (TextView) findViewById(R.id.tv_version);

		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int stCode,
					SocializeEntity arg2) {
				// Only status code 200 counts as a share; any other code returns without a toast
				// or a request.
				if (stCode == 200) {
					Toast.makeText(Medical_GMP_detail.this, "分享成功！", Toast.LENGTH_SHORT)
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
							// Device id and token fall back to "0" when the shared app object
							// returns null; rowId and title are the fixed strings "id" and
							// "title".
							if (LookitUp_medicalActivity.app.getAppDeviceId() != null) {
								deviceId = LookitUp_medicalActivity.app.getAppDeviceId();
							}
							if (LookitUp_medicalActivity.app.getToken() != null) {
								token = LookitUp_medicalActivity.app.getToken();
							}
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
		// Goes through onBackPressed, so the activity's back handling applies.
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	
	class GmpDetailLoader extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchDetail(params);
		}

		@Override
		protected void onPostExecute(String result) {
			bindResult(result);
		};

		/**
		 * Runs on the loader's worker thread. The approval number is URL-encoded as UTF-8, so a
		 * space becomes "+"; if encoding throws, null is returned.
		 */
		protected String fetchDetail(String... params) {
			String result = null;
			try {
				String url = AppConstants.gmpDetailByCacheUrl + "deviceId="
						+ LookitUp_medicalActivity.deviceId + "&approvalNumber="
						+ URLEncoder.encode(approvalNumber, "utf-8");
				result = HttpHelper.post(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Runs on the UI thread through onPostExecute, so the views can be set directly; a
		 * zero-length response binds nothing.
		 */
		protected void bindResult(String result) {
			Log.i("info", "-----result:" + result);
			super.onPostExecute(result);
			if (result.length() != 0) {
				ResponseParser parser = ResponseParser.getInstance();
				// The first and last characters are dropped before parsing, so a response
				// "[{...}]" becomes "{...}".
				result = result.substring(1, result.length() - 1);
				GMPDetailInfo info = parser.parseGmpDetail(result);
				if (info != null) {
					// Both rangeText and unitRangeText get the certification scope; endDateText
					// shows the update date, and the two unit-date views show the valid-until and
					// delayed-validity dates.
					provinceText.setText(info.getProvince());
					certificateNoText.setText(info.getGmpNumber());
					companyNameText.setText(info.getManufacturerName());
					addressText.setText(info.getAddress());
					rangeText.setText(info.getCertificationScope());
					publishDateText.setText(info.getIssueDate());
					endDateText.setText(info.getUpdateDate());
					unitDateText.setText(info.getValidUntil());
					validUnitDateText.setText(info.getValidDelayedDate());
					unitRangeText.setText(info.getCertificationScope());
					versionText.setText(info.getGmpVersion());
				}
			}
		}
	}

}
