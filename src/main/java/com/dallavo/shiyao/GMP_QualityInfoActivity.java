/*
 * Shows the details of one quality notice: start stores the notice guid in a static field and
 * launches the screen, and onCreate injects the annotated views and runs QualityInfoTask, which
 * posts the guid to the detail endpoint. showInfo drops the first and last character of the reply,
 * parses it, fills each field and hides rows whose value is blank. The share button goes through
 * ShareHelper; on status code 200, shareListener posts a share record from a new thread, stores
 * the first object of the JSON array reply in resultJson and signals handler, which may show a
 * points toast. Tapping the data-source row opens the infoUrl from the loaded detail.
 */
package com.dallavo.shiyao;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.dallavo.bean.QualityDetailInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;
import com.dallavo.util.ShareHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class GMP_QualityInfoActivity extends SplashActivity2 implements View.OnClickListener {
	/**
	 * Static and set by start, so every instance shows the notice from the most recent start
	 * call. Starting this activity any other way reuses the previous or empty guid.
	 */
	private static String guid = "";

	@ViewInject(R.id.tv_name)
	private TextView nameText;

	@ViewInject(R.id.tv_faketype)
	private TextView fakeTypeText;

	@ViewInject(R.id.tv_pici)
	private TextView batchText;

	@ViewInject(R.id.tv_company)
	private TextView manufacturerText;

	@ViewInject(R.id.tv_2_chou)
	private TextView samplingUnitText;

	@ViewInject(R.id.tv_yan)
	private TextView checkUnitText;

	@ViewInject(R.id.tv_result)
	private TextView checkResultText;

	@ViewInject(R.id.tv_unsafe)
	private TextView nonconformanceText;

	@ViewInject(R.id.tv_resource)
	private TextView dataSourceText;

	@ViewInject(R.id.tv_publish_date)
	private TextView publishDateText;

	@ViewInject(R.id.tv_range)
	private TextView provinceText;

	@ViewInject(R.id.tv_approval)
	private TextView approvalText;

	private TextView titleText;

	public static void start(Context context, String guid) {
		GMP_QualityInfoActivity.guid = guid;
		context.startActivity(new Intent(context, GMP_QualityInfoActivity.class));
	}

	private String infoUrl = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleText has no ViewInject annotation, so it is looked up by hand; ViewUtils.inject
		// comes after setContentView so the annotated ids resolve against this layout.
		setContentView(R.layout.look_itup_quality_detail);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("质量公告详情");
		ViewUtils.inject(this);
		// app must be set before the task starts, because fetchInfo reads the device id from it on
		// the background thread.
		app = (Application) getApplication();
		initViews();
		// The empty String array only satisfies the varargs call; fetchInfo ignores its arguments
		// and reads guid instead.
		new QualityInfoTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}

	UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String status = "";
	/**
	 * Filled by handler from resultJson; if a reply lacks the key, the value from the previous
	 * share stays, starting at 0.
	 */
	private int addScore = 0;
	/**
	 * Written on the share thread and read on the main thread when handler handles message 1.
	 */
	private JSONObject resultJson;
	private Application app;

	private SocializeListeners.SnsPostListener shareListener;

	private void initViews() {
		findViewById(R.id.rl_data_resource).setOnClickListener(this);
		findViewById(R.id.infopage_share).setOnClickListener(this);
		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// Only status code 200 counts as a successful share; any other code shows nothing
				// and records nothing.
				if (stCode == 200) {
					Toast.makeText(GMP_QualityInfoActivity.this, "分享成功！", Toast.LENGTH_SHORT)
							.show();

					new Thread() {
						@Override
						public void run() {
							String responseInfo = "";
							HttpPostClient httpPostClient = new HttpPostClient();
							Map<String, String> dataList = new HashMap<String, String>();

							// A missing device id falls back to "0" and a missing token to an
							// empty string, whereas fetchInfo appends the device id as returned.
							String deviceId = "0";
							String token = "";
							if (app.getAppDeviceId() != null) {
								deviceId = app.getAppDeviceId();
							}

							if (app.getToken() != null) {
								token = app.getToken();
							}

							// Every value travels in the URL query while the posted map stays
							// empty; title and shareType are fixed literals and tableType is fixed
							// at 2.
							String urlString = AppConstants.shareInfoUrl + "deviceId=" + deviceId
									+ "&rowId=" + guid + "&title=" + "title" + "&tableType=2&shareType="
									+ "分享" + "&token=" + token;

							responseInfo = httpPostClient.post(urlString, dataList);

							// A reply that is empty or not a JSON array throws here and is
							// swallowed, so no message is sent and no toast appears.
							try {
								// 获取json数组
								JSONArray jsonArray = new JSONArray(responseInfo);
								// 获取json数组值获取json对象
								resultJson = jsonArray.getJSONObject(0);
								Looper.prepare();
								handler.sendEmptyMessage(1);
								Looper.myLooper().quit();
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

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there even though
	 * the share thread sends the message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (resultJson != null) {
					try {
						// If status reads but addScore is missing, the exception skips the second
						// assignment and addScore keeps its previous value.
						status = resultJson.getString("status");
						addScore = resultJson.getInt("addScore");
					} catch (Exception e) {
					}
					// Status "0" with a nonzero addScore shows a long, vertically centred custom
					// toast; an addScore of 5 reads "+5".
					if (status.equals("0")) {
						try {
							if (addScore != 0) {
								ViewGroup myImagelayout = (ViewGroup) View.inflate(
										GMP_QualityInfoActivity.this, R.layout.id_my_toast_layout1,
										null);
								LinearLayout linearLayout = (LinearLayout) myImagelayout
										.findViewById(R.id.ii_my_toast_ll);
								TextView tView = (TextView) myImagelayout
										.findViewById(R.id.text2);
								tView.setText("+" + addScore);
								Toast toast = new Toast(GMP_QualityInfoActivity.this);
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(myImagelayout);
								toast.show();
							}
						} catch (Exception e) {
						}

					}
				}

				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infopage_share:

			ShareHelper.share(GMP_QualityInfoActivity.this, shareListener, shareService, app, "" + guid,
					nameText.getText().toString(), "");

			break;
		case R.id.rl_data_resource:
			// infoUrl stays empty until the detail has loaded and supplied one. Otherwise the URL
			// is opened in the stock browser component named explicitly, or in any viewer if that
			// component is absent.
			if (infoUrl.length() == 0) {
				Toast.makeText(GMP_QualityInfoActivity.this, "没有找到相关的数据来源！", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				intent.setData(Uri.parse(infoUrl));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent.setComponent(null);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e2) {
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * fetchInfo runs on a background thread and returns the raw reply; onPostExecute then passes
	 * it to showInfo on the main thread.
	 */
	class QualityInfoTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchInfo((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showInfo((String) result);
		}

		/**
		 * The device id comes from app.
		 */
		protected String fetchInfo(String... params) {
			// Builds, for example, the detail URL followed by "?deviceId=abc&guid=xyz"; guid is
			// appended as stored, without encoding.
			StringBuilder builder = new StringBuilder(AppConstants.qualityDetailByCacheUrl);
			builder.append("?deviceId=");
			builder.append(app.getAppDeviceId());
			builder.append("&guid=");
			builder.append(guid);
			return HttpHelper.post(builder.toString(), null, null);
		}

		protected void showInfo(final String response) {
			super.onPostExecute(response);

			// An empty reply leaves every field as the layout defines it and infoUrl empty, so a
			// tap on the data-source row shows the not-found toast.
			if (response.length() == 0) {
				return;
			}
			// strip the enclosing brackets before parsing
			final QualityDetailInfo qualityDetail = ResponseParser.getInstance().parseQualityDetail(
					response.substring(1, response.length() - 1));

			// substring(1, length - 1) removes exactly one character at each end, so "[{...}]"
			// becomes "{...}"; if parsing yields null, nothing on screen changes.
			if (qualityDetail != null) {
				nameText.setText(qualityDetail.getName());
				publishDateText.setText(qualityDetail.getPublishTime());
				infoUrl = qualityDetail.getInfoUrl();

				// Each row is hidden when its value is blank after trimming, yet its text is still
				// set; nothing here ever makes a hidden row visible again.
				if (qualityDetail.getFakeType().toString().trim().length() == 0) {
					findViewById(R.id.rl_quality_category).setVisibility(View.GONE);
				}
				fakeTypeText.setText(qualityDetail.getFakeType());

				if (qualityDetail.getBatchNumber().toString().trim().length() == 0) {
					findViewById(R.id.rl_pi_ci).setVisibility(View.GONE);
				}
				batchText.setText(qualityDetail.getBatchNumber());

				if (qualityDetail.getManufacturer().toString().trim().length() == 0) {
					findViewById(R.id.rl_company).setVisibility(View.GONE);
				}
				manufacturerText.setText(qualityDetail.getManufacturer());

				if (qualityDetail.getSamplUnit().toString().trim().length() == 0) {
					findViewById(R.id.rl_2_chou).setVisibility(View.GONE);
				}
				samplingUnitText.setText(qualityDetail.getSamplUnit());

				if (qualityDetail.getCheckUnit().toString().trim().length() == 0) {
					findViewById(R.id.rl_yan).setVisibility(View.GONE);
				}
				checkUnitText.setText(qualityDetail.getCheckUnit());

				// The unsafe icon depends only on the check result containing either of the two
				// phrases, and unlike the rows it is set visible or gone in both cases.
				if (qualityDetail.getCheckResult().contains("以过期")
						|| qualityDetail.getCheckResult().contains("不合格")) {
					findViewById(R.id.iv_unsafe).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.iv_unsafe).setVisibility(View.GONE);
				}

				if (qualityDetail.getCheckResult().toString().trim().length() == 0) {
					findViewById(R.id.rl_result).setVisibility(View.GONE);
				}
				checkResultText.setText(qualityDetail.getCheckResult());

				if (qualityDetail.getNonconformance().toString().trim().length() == 0) {
					findViewById(R.id.rl_unsafe).setVisibility(View.GONE);
				}
				nonconformanceText.setText(qualityDetail.getNonconformance());

				// Hiding the data-source row also removes the click target that opens infoUrl.
				if (qualityDetail.getDataFrom().toString().trim().length() == 0) {
					findViewById(R.id.rl_data_resource).setVisibility(View.GONE);
				}
				// The source text is wrapped in underline and red-font markup and rendered through
				// Html.fromHtml, so it looks like a link.
				dataSourceText.setText(Html.fromHtml("<u><font color=red>"
						+ qualityDetail.getDataFrom() + "</font></u>"));

				if (qualityDetail.getApprovalNumber().toString().trim().length() == 0) {
					findViewById(R.id.rl_approval).setVisibility(View.GONE);
				}
				approvalText.setText(qualityDetail.getApprovalNumber());

				if (qualityDetail.getProvince().toString().trim().length() == 0) {
					findViewById(R.id.rl_range).setVisibility(View.GONE);
				}
				provinceText.setText(qualityDetail.getProvince());

			}
		}

	}
}
