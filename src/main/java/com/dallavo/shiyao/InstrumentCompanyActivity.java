/*
 * Shows the registration details of one medical-instrument product found by its approval number.
 * launch stores the number in a static field and then starts the activity. onCreate injects the
 * views, then runs ProductInfoTask. The task posts a query built from that number and from the
 * static deviceId and category of LookitUp_instrumentActivity. It strips the reply's first and
 * last characters, parses the rest into an InstrumentProductInfo, and writes its fields into nine
 * text views. A share listener is also prepared: when a share reports code 200, it shows a toast
 * and posts a record from a new thread.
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
import com.dallavo.bean.InstrumentProductInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;
import com.dallavo.parser.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class InstrumentCompanyActivity extends SplashActivity2 implements View.OnClickListener {

	@ViewInject(R.id.tv_number)
	private TextView numberView;
	@ViewInject(R.id.tv_product_name)
	private TextView productNameView;
	@ViewInject(R.id.tv_product_address)
	private TextView addressView;
	@ViewInject(R.id.tv_product_biaozhun)
	private TextView standardView;
	@ViewInject(R.id.tv_product_properties)
	private TextView propertiesView;
	@ViewInject(R.id.tv_range)
	private TextView rangeView;
	@ViewInject(R.id.tv_guige)
	private TextView modelView;
	@ViewInject(R.id.tv_publish_date)
	private TextView publishDateView;
	@ViewInject(R.id.tv_valide_date)
	private TextView validDateView;

	@ViewInject(R.id.infopage_share)
	private View shareView;// 分享

	/**
	 * Static, so it is shared by every instance: launch writes it and requestDetail reads it on a
	 * worker thread, so the most recent launch decides which product is loaded.
	 */
	private static String approvalNumber = "";
	private Application app;// 分享用
	private SocializeListeners.SnsPostListener shareListener;// 分享
	private TextView titleView;

	/**
	 * @param context
	 *            上下文
	 * @param approvalNumber
	 *            要查询的批准文号
	 * */
	public static void launch(Context context, String approvalNumber) {
		// Stored before startActivity so that the task started in onCreate finds the number
		// already set.
		InstrumentCompanyActivity.approvalNumber = approvalNumber;
		Intent intent = new Intent(context, InstrumentCompanyActivity.class);
		context.startActivity(intent);
	}
	
	/**umSocial服务控制器*/
	UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instrument_company);

		titleView = (TextView)findViewById(R.id.tv_detail_title);
		titleView.setText("医疗器械详情");
		
		ViewUtils.inject(this);

		shareView.setOnClickListener(this);

		// requestDetail ignores its arguments, so the empty array only fills the varargs call;
		// each onCreate creates its own cached thread pool.
		new ProductInfoTask().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[] {});

		// Read from a static field of LookitUp_instrumentActivity; only the share listener uses
		// it, for the device id and token.
		app = LookitUp_instrumentActivity.application;

		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 counts as success; any other code shows nothing and records
				// nothing.
				if (eCode == 200) {
					Toast.makeText(InstrumentCompanyActivity.this, "分享成功！", Toast.LENGTH_SHORT)
							.show();
					// 记录到服务端
					new Thread() {
						@Override
						public void run() {
							HttpPostClient client = new HttpPostClient();
							HashMap params = new HashMap();
							// A null device id is sent as "0".
							String deviceId = app.getAppDeviceId() != null ? app
									.getAppDeviceId() : "0";
							String token = app.getToken() != null ? app
									.getToken() : null;

							int tableType = 2;
							String shareType = "分享";
							// The params map stays empty, so every value travels in the URL query
							// string, with tableType 2 and the fixed shareType text.
							String result = client.post(
									AppConstants.shareInfoUrl + "deviceId="
											+ deviceId + "&rowId=" + "id"
											+ "&title=" + "title"
											+ "&tableType=" + tableType
											+ "&shareType=" + shareType
											+ "&token=" +
											app.getToken(), params);

							try {
								JSONArray resultArray = new JSONArray(result);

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
		this.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * doInBackground runs the request on a worker thread, and onPostExecute hands the reply to
	 * showDetail on the main thread, where the views may be updated.
	 */
	class ProductInfoTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return requestDetail((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showDetail((String) result);
		}

		protected String requestDetail(String... params) {
			String result = null;
			try {
				// Only the approval number is URL-encoded, as UTF-8; deviceId and category are
				// appended as they are. If encoding throws, result stays null and the screen keeps
				// its empty views.
				result = HttpHelper.post(AppConstants.companyLicenceByCacheUrl
						+ "?deviceId=" + LookitUp_instrumentActivity.deviceId
						+ "&approvalNumber="
						+ URLEncoder.encode(approvalNumber, "UTF-8")
						+ "&categoryId="
						+ LookitUp_instrumentActivity.category, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void showDetail(String result){
			super.onPostExecute(result);
			// A null or empty reply leaves every view unchanged. Otherwise the outer characters
			// are cut off: for example "[x]" becomes "x" before parsing.
			if(result != null && result.length() != 0){
				InstrumentProductInfo info = ResponseParser.getInstance().parseInstrumentProduct(result.substring(1, result.length()-1));
				// A null parse result also leaves the views untouched.
				if(info != null){
					numberView.setText(info.getRegisterCode());
					productNameView.setText(info.getProductName());
					addressView.setText(info.getProductCompany());
					standardView.setText(info.getProductStandard());
					propertiesView.setText(info.getProductStructure());
					rangeView.setText(info.getApplicationRange());
					modelView.setText(info.getProductModel());
					publishDateView.setText(info.getApprovalDate());
					validDateView.setText(info.getValidDate());
				}
			}
		}
	}
}
