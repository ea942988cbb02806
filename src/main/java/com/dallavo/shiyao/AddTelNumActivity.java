/*
 * Submits a phone-bill order for a number the user types. The caller passes orderId, rollInfo and
 * ruleInfo as extras, and the last two are shown on screen, ruleInfo rendered as HTML. The number
 * must be entered twice, match, and be exactly 11 digits before it is sent with orderId from an
 * AsyncTask through DataRequester. onResult stores the reply and posts to the handler, which on
 * status "0" returns the number as "telnum1" with RESULT_OK.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.StatuesCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddTelNumActivity extends SplashActivity2 implements
		OnClickListener, StatuesCallback {
	private TextView titleTv;
	/**
	 * initViews replaces this with the formatted text, so it holds the template only until then.
	 */
	String ruleTemplate = "<font>%s</font>";
	private TextView ruleTv;
	private String telNum;
	private EditText telnum1Et;
	private EditText telnum2Et;
	private Application application;
	private DataRequester requester;
	private String orderId;
	private String rollInfo;
	private String ruleInfo;
	private StatuesBean status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtelnum_layout);
		titleTv = (TextView) findViewById(R.id.tv_detail_title);
		titleTv.setText(R.string.chouhuafei);
		initViews();
	}

	private void initViews() {
		application = (Application) getApplicationContext();
		requester = new DataRequester(this, this);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		rollInfo = intent.getStringExtra("rollInfo");
		ruleInfo = intent.getStringExtra("ruleInfo");
		TextView rollInfoTv = (TextView) findViewById(R.id.rollInfo_tv);
		rollInfoTv.setText(rollInfo);
		// Gives initial focus to the info text rather than the first input field.
		rollInfoTv.requestFocus();

		ruleTv = (TextView) findViewById(R.id.rule_tv);
		// ruleInfo is inserted unescaped, so Html.fromHtml renders any tags in it: "a<br>b" shows
		// on two lines. A missing extra yields the text "null".
		ruleTemplate = String.format(ruleTemplate, ruleInfo);
		ruleTv.setText(Html.fromHtml(ruleTemplate));
		((Button) findViewById(R.id.commit_bt)).setOnClickListener(this);
		telnum1Et = (EditText) findViewById(R.id.telnum1_et);
		telnum2Et = (EditText) findViewById(R.id.telnum2_et);
	}

	protected void submitRecharge() {
		// goodsType is fixed to HUAFEI. telNum is sent unencoded, which works because validation
		// allows only digits.
		String par = "goodsType=HUAFEI&deviceId=" + application.getAppDeviceId()
				+ "&token=" + application.getToken() + "&orderId=" + orderId
				+ "&mobileNum=" + telNum;
		String url = AppConstants.submitOrderUrl + par;
		// The URL and request code 1 become the task params, which sendRequest reads back as
		// String and Integer.
		new AddTelNumTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, 1);
	}

	// params: request URL, request code
	public class AddTelNumTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			return sendRequest(params);
		}

		protected String sendRequest(Object... params) {
			int code = (Integer) params[1];
			if (code == 1) {
				String url = (String) params[0];
				// onResult only reacts when flag is 1, the code passed here.
				requester.requestStatus(url, code, null, null);
			}
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("提交手机号码页面");
		MobclickAgent.onResume(AddTelNumActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提交手机号码页面");
		MobclickAgent.onPause(AddTelNumActivity.this);
	}

	public void page_detail_goback(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_bt:
			telNum = telnum1Et.getText().toString();
			// Measured before the empty check; an empty string gives 0 and is caught by the next
			// condition.
			int length = telNum.length();
			String tel = telnum2Et.getText().toString();
			if (TextUtils.isEmpty(telNum) || TextUtils.isEmpty(tel)) {
				Toast.makeText(AddTelNumActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!telNum.equals(tel)) {
				Toast.makeText(AddTelNumActivity.this, "两次手机号码不一致，请重新填写",
						Toast.LENGTH_SHORT).show();
			} else {
				// Together with length == 11, only exactly 11 digits pass. "13800000000" is
				// accepted, while "1380000000" (10 digits) and "1380000000a" are rejected.
				Pattern p = Pattern.compile("[0-9]{7,15}");
				Matcher m = p.matcher(telNum);
				if (m.matches() && length == 11) {
					submitRecharge();
				} else {
					Toast.makeText(AddTelNumActivity.this, "手机号码格式不正确，请重新填写",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Any status other than "0" ends silently and leaves the screen open.
				if ("0".equals(status.getStatus())) {
					Toast.makeText(AddTelNumActivity.this, "订单提交成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// The caller receives the submitted number under "telnum1".
					intent.putExtra("telnum1", telNum);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case 2:
				Toast.makeText(AddTelNumActivity.this, "订单提交失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onResult(Context context, StatuesBean status,
			List<StatuesBean> statuesList, int flag, int errorCode) {
		if (flag == 1 && errorCode == 1) {
			// Stored before posting, because handler case 1 reads it. errorCode 2 gives the
			// failure toast, and any other flag or code does nothing.
			this.status = status;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (flag == 1 && errorCode == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}
}
