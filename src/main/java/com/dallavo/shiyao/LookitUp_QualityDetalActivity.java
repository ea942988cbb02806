/*
 * Shows the details of one quality notice fetched by guid, and lets the user open its data source
 * in a browser or share it. start copies id and deviceId from the Bundle into static fields.
 * onCreate injects the annotated views and runs DetailTask, which posts the request in the
 * background and fills the views, hiding each row whose value is blank. After a successful share a
 * background thread reports it to the server, stores the first JSON object of the reply in
 * shareResult and signals handler, which shows a custom toast with the points awarded.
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
import com.dallavo.bean.QualityDetailInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.http.HttpPostClient;
import com.dallavo.parser.ResponseParser;
import com.dallavo.util.ShareHelper;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookitUp_QualityDetalActivity extends SplashActivity2 implements View.OnClickListener {
	
	//启动当前activity的静态方法
	public static void start(Context context,Bundle bundle){
		// Stored statically, so they must be set before onCreate, and a later start call
		// overwrites them for every instance.
		guid = bundle.getString("id"); 
		deviceId = bundle.getString("deviceId");
		Intent intent = new Intent(context,LookitUp_QualityDetalActivity.class);
		context.startActivity(intent);
	}
	
	private static String guid = "";
	private static String deviceId = "";
	
	@ViewInject(R.id.tv_name) private TextView nameView;
	@ViewInject(R.id.tv_faketype) private TextView fakeTypeView;
	@ViewInject(R.id.tv_pici) private TextView batchView;
	@ViewInject(R.id.tv_company) private TextView companyView;
	@ViewInject(R.id.tv_2_chou) private TextView sampleUnitView;
	@ViewInject(R.id.tv_yan) private TextView checkUnitView;
	@ViewInject(R.id.tv_result) private TextView resultView;
	@ViewInject(R.id.tv_unsafe) private TextView nonconformView;
	@ViewInject(R.id.tv_resource) private TextView sourceView;
	@ViewInject(R.id.tv_publish_date) private TextView publishDateView;
	@ViewInject(R.id.tv_range) private TextView rangeView;
	@ViewInject(R.id.tv_approval) private TextView approvalView;
	
	private TextView titleView;
	
	/**
	 * Stays empty until showDetail fills it; the data-source click checks its length before
	 * opening a browser.
	 */
	private String sourceUrl = "";//数据来源についてのURL
	
	/**
	 * Built in initListeners and handed to ShareHelper.share on each tap of the share button.
	 */
	private SocializeListeners.SnsPostListener shareListener;//分享回调

	// 分享当前Activity
	UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	/**
	 * Filled from shareResult inside handler; the defaults "" and 0 mean no toast appears if the
	 * reply lacks these keys.
	 */
	private String status="";// 分享加分 Pk 服务器返回
	private int addScore=0;
	private JSONObject shareResult;
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * build the toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only one handled; the share-report thread sends it after parsing
			// the reply.
			switch (msg.what) {
			case 1:
				if (shareResult != null) {
					try {
						status = shareResult.getString("status");
						addScore = shareResult.getInt("addScore");
					} catch (Exception e) {
					}
					// A toast appears only for status "0" with a non-zero score; for example
					// {"status":"0","addScore":5} shows "+5". Parse errors are swallowed and leave
					// the defaults.
					if (status.equals("0")) {
						try {

							if (addScore != 0) {
								ViewGroup group = (ViewGroup) View.inflate(
										LookitUp_QualityDetalActivity.this,
										R.layout.id_my_toast_layout1, null);
								LinearLayout ll = ((LinearLayout) group
										.findViewById(R.id.ii_my_toast_ll));

								TextView scoreText = (TextView) group
										.findViewById(R.id.text2);
								scoreText.setText("+" + addScore);
								Toast toast1 = new Toast(LookitUp_QualityDetalActivity.this);
								toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast1.setDuration(Toast.LENGTH_LONG);
								toast1.setView(group);
								toast1.show();
							}
						} catch (Exception e) {
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_itup_quality_detail);
		titleView = (TextView)findViewById(R.id.tv_detail_title);
		titleView.setText("质量公告详情");
		// titleView is looked up directly, while ViewUtils.inject fills the @ViewInject fields
		// that showDetail writes to, so it must run before DetailTask.
		ViewUtils.inject(this);
		initListeners();
		DetailTask detailTask = new DetailTask();
		// Each task gets its own new cached thread pool.
		detailTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	private void initListeners(){
		findViewById(R.id.rl_data_resource).setOnClickListener(this);
		findViewById(R.id.infopage_share).setOnClickListener(this);
		shareListener =
				new SocializeListeners.SnsPostListener() {

					@Override	
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						// Only status code 200 counts as success; the report is posted on a new
						// thread so the network call stays off the main thread.
						if (stCode == 200) {
							Toast.makeText(
									LookitUp_QualityDetalActivity.this,
									"分享成功！",
									Toast.LENGTH_SHORT).show();
							new Thread() {
								@Override
								public void run() {

									HttpPostClient httpPostClient = new HttpPostClient();
									HashMap<String, String> params = new HashMap<String, String>();
									String deviceId;
									// The device id and token come from LookitUp_renzhenActivity's
									// statics, not this class's deviceId, falling back to "0" and
									// "".
									if (LookitUp_renzhenActivity.deviceId!= null) {
										deviceId = LookitUp_renzhenActivity.deviceId;
									} else {
										deviceId = "0";
									}
									String token;
									if (LookitUp_renzhenActivity.app.getToken() != null) {
										token = LookitUp_renzhenActivity.app.getToken();
									} else {
										token = "";
									}
									// Everything travels in the query string with guid as rowId
									// and tableType fixed at 2; the params map stays empty.
									String response = httpPostClient.post(
											AppConstants.shareInfoUrl + "deviceId="
													+ deviceId + "&rowId=" + guid
													+ "&title=" + "title" + "&tableType=2"
													+ "&shareType=" + "分享" +"&token="+token,
											params);

									try {
										JSONArray jsonArray = new JSONArray(response);
										// Only the first element of the reply array is used.
										shareResult = jsonArray.getJSONObject(0);
										Looper.prepare();
										handler.sendEmptyMessage(1);
										Looper.myLooper().quit();

									} catch (Exception e) {
									}

								}
							}.start();
						}
					}
				};
	}
	
	
	/**
	 * 点击返回的点击事件
	 * @param view
	 */
	public void page_detail_goback(View view){
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_data_resource:
			if (sourceUrl.length() == 0) {
				Toast.makeText(LookitUp_QualityDetalActivity.this,"没有找到相关的数据来源！" , Toast.LENGTH_LONG).show();
			}else {
				// The stock browser component is tried first; if it is missing, the component is
				// cleared and the system picks any handler for the URL.
				Intent intent = new Intent(Intent.ACTION_VIEW);		
				intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
				intent.setData(Uri.parse(sourceUrl));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent.setComponent(null);
					startActivity(intent);
				}
			}
			break;
		case R.id.infopage_share:
			// guid serves as the share id and the displayed name as the title.
			ShareHelper.share(this, shareListener, socialService, LookitUp_renzhenActivity.app, ""+guid, nameView.getText().toString(), "");
			break;

		}
	}
	
	class DetailTask extends AsyncTask<String,Integer,String>{

		@Override
		protected String doInBackground(String... params) {

			return requestData(params);
		}
		@Override
		protected void onPostExecute(String result) {
			showDetail(result);
		}
		
		/**
		 * 数据请求
		 * @param params
		 * @return
		 */
		protected String requestData(String... params){
			// deviceId and guid are appended without URL encoding.
			return HttpHelper.post(
					AppConstants.qualityDetailByCacheUrl + 
					"?deviceId=" +
					deviceId + 
					"&guid=" +
					guid,
					null,
					null);
		}
		
		/**
		 * 显示结果
		 * @param data
		 */
		protected void showDetail(String data){
			super.onPostExecute(data);
			// An empty response leaves every view as inflated.
			if (data.length() != 0) {
				// One character is stripped from each end of the response, as on the search list
				// screen.
				QualityDetailInfo info = ResponseParser.getInstance().parseQualityDetail(data.substring(1, data.length() - 1));
				if (info != null) {
					//名称
					nameView.setText(info.getName());
					//数据发布时间
					publishDateView.setText(info.getPublishTime());
					//数据来源
					sourceUrl = info.getInfoUrl();
					//类型
					if(info.getFakeType().toString().trim().length()==0){
						findViewById(R.id.rl_quality_category).setVisibility(View.GONE);
					}
					fakeTypeView.setText(info.getFakeType());
					//批次
					if(info.getBatchNumber().toString().trim().length()==0){
						findViewById(R.id.rl_pi_ci).setVisibility(View.GONE);
					}
					batchView.setText(info.getBatchNumber());
					if(info.getManufacturer().toString().trim().length()==0){
						findViewById(R.id.rl_company).setVisibility(View.GONE);
					}
					companyView.setText(info.getManufacturer());
					if(info.getSamplUnit().toString().trim().length()==0){
						findViewById(R.id.rl_2_chou).setVisibility(View.GONE);
					}
					sampleUnitView.setText(info.getSamplUnit());
					if(info.getCheckUnit().toString().trim().length()==0){
						findViewById(R.id.rl_yan).setVisibility(View.GONE);
					}
					checkUnitView.setText(info.getCheckUnit());
					//是否不合格
					if (info.getCheckResult().contains("以过期") || info.getCheckResult().contains("不合格")) {
						findViewById(R.id.iv_unsafe).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_unsafe).setVisibility(View.GONE);
					}
					//抽检结果
					if(info.getCheckResult().toString().trim().length()==0){
						findViewById(R.id.rl_result).setVisibility(View.GONE);
					}
					resultView.setText(info.getCheckResult());
					//不合格信息
					if(info.getNonconformance().toString().trim().length()==0){
						findViewById(R.id.rl_unsafe).setVisibility(View.GONE);
					}
					nonconformView.setText(info.getNonconformance());
					//数据来源
					if(info.getDataFrom().toString().trim().length()==0){
						findViewById(R.id.rl_data_resource).setVisibility(View.GONE);
					}
					// The source text is underlined in red so it reads as a link; tapping its row
					// opens sourceUrl.
					sourceView.setText(Html.fromHtml("<u><font color=red>"+info.getDataFrom()+"</font></u>"));
					//批准使用
					if(info.getApprovalNumber().toString().trim().length()==0){
						findViewById(R.id.rl_approval).setVisibility(View.GONE);
					}
					approvalView.setText(info.getApprovalNumber());
					//区域
					if(info.getProvince().toString().trim().length()==0){
						findViewById(R.id.rl_range).setVisibility(View.GONE);
					}
					rangeView.setText(info.getProvince());
				}
			}
		}

	}
	
}
