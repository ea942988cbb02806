/*
 * Shows one system message, with the header filled from the Intent extras. A rowid of "0" marks a
 * message whose body comes straight from the extras. Any other rowid picks report or feedback
 * labels by table name, then asks DataRequester for the detail on a background AsyncTask. The
 * result comes back through onDetail, which stores it in detailBean and posts a Message to the
 * handler, and the handler hides the progress bar and fills the detail views. reporterLabel and
 * timeLabel must be set in initViews before the handler runs, because it prefixes them to the
 * fetched fields.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;
import com.dallavo.callback.SystemMessageCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;

import java.util.List;
import java.util.concurrent.Executors;

public class ActivitySystemMessageDetail extends SplashActivity2 implements SystemMessageCallback {
	
	
	private Application app;
	private DataRequester loader;
	private LinearLayout progressLayout;
	private LinearLayout detailLayout1;
	private LinearLayout detailLayout2;
	private TextView titleText;
	private TextView titleText1;
	private TextView titleText2;
	private TextView dateText;
	private TextView dateText1;
	private TextView dateText2;
	private TextView resultText;
	private TextView contentText;
	private TextView contentText1;
	private TextView contentText2;
	private TextView cityText;
	private TextView somebodyText;
	private SystemMessageDetailBean detailBean;
	private String rowId;
	private String msgType;
	private String title;
	private String sendDate;
	private String tableName;
	/**
	 * reporterLabel and timeLabel are set in initViews only on the fetch path. The handler then
	 * uses them as prefixes for the fetched user name and creation time.
	 */
	private String reporterLabel;
	private String timeLabel;
	
	/**
	 * The handler is created as a field initializer, so it binds to the looper of the thread that
	 * constructs the activity, which is the main thread; onDetail therefore reaches the views only
	 * through sendMessage. A what of 0 means no detail arrived, and 1 means detailBean holds one.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressLayout.setVisibility(View.GONE);
			detailLayout1.setVisibility(View.VISIBLE);
			switch (msg.what) {
			// With no detail, the labels are shown bare and the content is cleared, so the layout
			// still replaces the spinner.
			case 0: // no detail
				contentText1.setText("");
				somebodyText.setText(reporterLabel);
				cityText.setText("发生城市:");
				dateText1.setText(timeLabel);
				break;
			case 1:
				// The fetched content is parsed as HTML markup before display, the same way the
				// desc extra is in initViews.
				contentText1.setText(Html.fromHtml(detailBean.getContent()));
				somebodyText.setText(reporterLabel + detailBean.getUserName());
				cityText.setText("发生城市:" + detailBean.getArea());
				dateText1.setText(timeLabel + detailBean.getCreateTime());
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (Application) getApplicationContext();
		
		setContentView(R.layout.activity_xiaoxi_detail);
		TextView titleLabel = (TextView)findViewById(R.id.tv_detail_title);
		titleLabel.setText(getResources().getString(R.string.my_system_message_detail_title));
		initViews();
	}

	public void page_detail_goback(View v) {
		finish();
	}
	
	
	/**
	 * Binds every view first, then reads the extras. The launching Intent must carry extras,
	 * because b is used without a check.
	 */
	private void initViews(){
		detailLayout1 = (LinearLayout)findViewById(R.id.ll_sys_detail1);
		detailLayout2 = (LinearLayout)findViewById(R.id.ll_sys_detail2);
		titleText = (TextView) findViewById(R.id.tv_system_detail_title);
		titleText1 = (TextView) findViewById(R.id.tv_system_detail_title1);
		titleText2 = (TextView) findViewById(R.id.tv_system_detail_title2);
		resultText = (TextView) findViewById(R.id.tv_system_detail_result);
		contentText = (TextView) findViewById(R.id.tv_system_detail_content);
		contentText1 = (TextView) findViewById(R.id.tv_system_detail_content1);
		contentText2 = (TextView) findViewById(R.id.tv_system_detail_content2);
		cityText = (TextView) findViewById(R.id.tv_system_detail_city);
		dateText = (TextView) findViewById(R.id.tv_system_detail_date);
		dateText1 = (TextView) findViewById(R.id.tv_system_detail_date1);
		dateText2 = (TextView) findViewById(R.id.tv_system_detail_date2);
		somebodyText = (TextView) findViewById(R.id.tv_system_detail_somebody);
		progressLayout = (LinearLayout)findViewById(R.id.il_public_progressbar);
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		rowId = b.getString("rowid");
		msgType = b.getString("msgtype");
		// 标题 
		title = b.getString("title");
		// 日期
		sendDate = b.getString("senddate");
		// 内容
		String desc = b.getString("desc");
		// 审核结果
		String subTitle = b.getString("subtitle");
		// 表名
		tableName = b.getString("tablename");
		rowId = b.getString("rowid");
		// With rowid "0", everything needed is already in the extras, so no request is made. The
		// second layout is shown instead, with a scrollable body.
		if ("0".equals(rowId)) {
			detailLayout1.setVisibility(View.GONE);
			detailLayout2.setVisibility(View.VISIBLE);
			titleText2.setText(title);
			contentText2.setText(Html.fromHtml(desc));
			contentText2.setMovementMethod(ScrollingMovementMethod.getInstance());
			dateText2.setText("时间:" + sendDate);
		} else {
			// Both layouts stay hidden until the handler answers; meanwhile only the progress
			// layout, shown by loadDetail, is visible.
			detailLayout1.setVisibility(View.GONE);
			detailLayout2.setVisibility(View.GONE);
			
			// 表名 = masses_report（ 表示为举报）,其他表名表示为反馈
			
			if ("masses_report".equals(tableName)) {
				titleText1.setText("举报内容:");
				// Only reports show the city row, although the handler sets its text in both
				// cases.
				cityText.setVisibility(View.VISIBLE);
				reporterLabel = "举报人:";
				timeLabel = "举报时间:";
			} else {
				titleText1.setText("反馈内容:");
				cityText.setVisibility(View.GONE);
				reporterLabel = "反馈人:";
				timeLabel = "反馈时间:";
			}
			titleText.setText(title);
			resultText.setText("审核结果:" + subTitle);
			contentText.setText(Html.fromHtml(desc));
			dateText.setText("审核时间:" + sendDate);
			// This call must follow the label assignments above, because the handler reads those
			// labels once the detail arrives.
			loadDetail();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause so the analytics library can
		// time each visit to this page.
		MobclickAgent.onPageStart("系统消息详情页面");
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息详情页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the task's two parameters. The first is the detail URL with tableName, rowid, token
	 * and deviceId appended as query values; for example, table masses_report and rowid 42 give
	 * ...tableName=masses_report&rowid=42&token=...&deviceId=.... The second is "1", which
	 * fetchDetail parses into an int.
	 */
	private void loadDetail() {
		progressLayout.setVisibility(View.VISIBLE);
		String[] params = new String[] {
			AppConstants.sysMessageDetailUrl + "tableName=" + tableName + "&rowid=" + rowId 
				+ "&token=" + app.getToken() + "&deviceId=" + app.getAppDeviceId(), "1"
		};
		// the token and device id are left out of the log
		Log.d("ShiYao", "url : " + AppConstants.sysMessageDetailUrl + "tableName=" + tableName + "&rowid=" + rowId);
		// The requester receives this activity both as its Context and as the callback that later
		// gets onDetail.
		loader = new DataRequester(this, this);
        new SystemMessageDetailTask().executeOnExecutor(Executors.newCachedThreadPool(), params);
	}
	
	private class SystemMessageDetailTask extends AsyncTask<String, Void, String> {
    	
        @Override
        protected String doInBackground(String... params) {
            return fetchDetail(params);
        }

		/**
		 * Returns null because the detail arrives through the onDetail callback, not through the
		 * task result. params[0] is the URL, and params[1] is parsed with Integer.parseInt and
		 * passed as the second argument.
		 */
		protected String fetchDetail(String... params) {
            int carouselId = Integer.parseInt(params[1]);
            loader.loadSystemMessageDetail(params[0], carouselId);
            return null;
        }		
	}
	

	/**
	 * This screen ignores list results; the empty body only satisfies the callback interface.
	 */
	@Override
	public void onList(Context context, List<SystemMessageBean> beans, int page, int total) {
	}


	@Override
	public void onDetail(Context context, SystemMessageDetailBean item, int requestType) {
		// A null item selects message 0 (bare labels). Any other item selects 1, which makes the
		// handler read the fields of detailBean.
		detailBean = item;
        Message msg = Message.obtain();
        if (detailBean == null) {
        	msg.what = 0;
        } else {
        	msg.what = 1;
        }
        handler.sendMessage(msg);
	}
}
