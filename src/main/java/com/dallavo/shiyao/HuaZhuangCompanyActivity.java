/*
 * Shows the details of one cosmetic product, looked up by the approval number that start puts in a
 * static field before launching the screen. onCreate binds the views and starts DetailLoadTask.
 * That task builds a request from the approval number plus the device id and category read from
 * static fields of LookitUp_instrumentActivity, then hands the response to ResponseParser on the
 * UI thread and fills the text views. onCreate also builds a share listener, which on success
 * records the share with the server from a separate thread.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.CosmeticProductInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;
import com.dallavo.parser.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Detail screen for one cosmetic product, looked up by the approval number that start stores
 * before launching it.
 */
public class HuaZhuangCompanyActivity extends SplashActivity2 implements View.OnClickListener {

	/**
	 * Injected by ViewUtils.inject in onCreate, so these stay null until that call has run.
	 */
	@ViewInject(R.id.tv_product_name)  private TextView productNameView;
	@ViewInject(R.id.tv_product_type)  private TextView productTypeView;
	@ViewInject(R.id.tv_product_company) private TextView companyView;
	@ViewInject(R.id.tv_product_address)  private TextView addressView;
	@ViewInject(R.id.tv_pi_number) private TextView approvalNumberView;
	@ViewInject(R.id.tv_state) private TextView statusView;
	@ViewInject(R.id.tv_publish_date) private TextView publishDateView;
	@ViewInject(R.id.tv_product_desc) private TextView remarksView;
	@ViewInject(R.id.infopage_share) private View shareView;
	
	private TextView titleView;

	private Application application;
	private SocializeListeners.SnsPostListener shareListener;
	/**
	 * Static, so every instance reads the value from the latest start call; before any call it is
	 * empty, and an empty approvalNumber parameter is sent.
	 */
	private static String approvalNumber = "";
	
	
	/**
	 * 友盟分享组件
	 */
	UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");//友盟分享组建


	/**
	 * The code travels in a static field, not an Intent extra, so the screen loads whatever the
	 * most recent start call stored.
	 */
	public static void start(Context context, String productCode) {
		approvalNumber = productCode;
		Intent intent = new Intent(context, HuaZhuangCompanyActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huazhung_company);
		
		// The title view is looked up by hand, and its text is fixed here rather than coming from
		// the loaded product.
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("化妆品详情");
		ViewUtils.inject(this);
		// Takes the Application object from a static field of another activity, not from this
		// activity's context.
		application = LookitUp_instrumentActivity.application;
		
		shareView.setOnClickListener(this);
		
		
		// Each onCreate makes a new cached thread pool for the task. The empty String array
		// becomes the params array itself, which is why the String[] cast in doInBackground
		// succeeds.
		new DetailLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		
		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Only status code 200 counts as success; for any other code the listener does
				// nothing.
				if (stCode == 200) {
					Toast.makeText(HuaZhuangCompanyActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
					new Thread() {
						@Override
						public void run() {
							HttpPostClient client = new HttpPostClient();
							HashMap<String, String> params = new HashMap<String, String>();
							// Fallbacks of "0" and "" apply when the application returns null, so
							// URLEncoder.encode never receives null.
							String deviceId = "0";
							String token = "";
							if (application.getAppDeviceId() != null) {
								deviceId = application.getAppDeviceId();
							}
							if (application.getToken() != null) {
								token = application.getToken();
							}
							try {
								// rowId and title are sent as the literal words "id" and "title",
								// with tableType fixed at 2; the params map is empty, so
								// everything travels in the query string.
								String infoJson = client
										.post(
												AppConstants.shareInfoUrl + "deviceId="
														+ URLEncoder.encode(deviceId, "utf-8") + "&rowId=id&title=title&tableType=2&shareType=分享&token="
														+ URLEncoder.encode(token, "utf-8"),
												params);

								JSONArray jsonArray = new JSONArray(infoJson);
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
		onBackPressed();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	class DetailLoadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// fetchDetail builds its URL from fields and ignores these params.
			return fetchDetail((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {

			showDetail((String) result);
		}

		protected String fetchDetail(String... params) {
			String json = null;
			try {
				// If encoding throws, json stays null and the stack trace is printed.
				json = HttpHelper
						.post(AppConstants.companyLicenceByCacheUrl
								+ "?deviceId="				
								+ LookitUp_instrumentActivity.deviceId + "&approvalNumber="
								+ URLEncoder.encode(approvalNumber,"utf-8") + "&categoryId="+ 	LookitUp_instrumentActivity.category, null, null);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return json;                                               
		}

		protected void showDetail(String json) {
			super.onPostExecute(json);
			// An empty response leaves the screen as it is.
			if(json.length() == 0) return;
			// Drops the first and last characters before parsing; for example, "[{...}]" becomes
			// "{...}".
			CosmeticProductInfo cosmeticProductInfo = ResponseParser.getInstance()
					.parseCosmeticProduct(json.substring(1, json.length() - 1));
			
			// A null parse result leaves every field blank.
			if (cosmeticProductInfo != null ) {
				productNameView.setText(cosmeticProductInfo.getProductName());
				productTypeView.setText(cosmeticProductInfo.getProductCategory());
				companyView.setText(cosmeticProductInfo.getCompany());
				addressView.setText(cosmeticProductInfo.getCompanyAddress());
				approvalNumberView.setText(cosmeticProductInfo.getApprovalNumber());
				statusView.setText(cosmeticProductInfo.getAppprovalStatus());
				publishDateView.setText(cosmeticProductInfo.getApprovalDate());
				remarksView.setText(cosmeticProductInfo.getProductRemarks());
			}
		}
	}
	
}
