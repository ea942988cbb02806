/*
 * Sign-in screen: on creation it asks for today's sign-in status, and its button submits a
 * sign-in. Both requests run SignInTask on a new cached pool with a URL carrying device id and
 * token, plus a type string: "1" for status, "2" for sign-in. The task passes the work to a
 * DataRequester, which reports back through onResult; onResult forwards the bean and type to
 * messageHandler, so the views change on the UI thread. continuousDays links the two replies: the
 * status reply stores the streak and the sign-in reply shows it plus one.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.BaseActivity;
import com.dallavo.application.Application;
import com.dallavo.bean.QianDaoBean;
import com.dallavo.callback.QianDaoCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.ToastUtils;

import java.util.concurrent.Executors;

public class activity_qiandao extends BaseActivity implements QianDaoCallback{

	private TextView titleText;
	private Button signButton;
	private TextView daysText;
	private DataRequester signManager;
	private QianDaoBean signInfo;
	private Application appState;
	/**
	 * -1 means no status reply has set the streak yet.
	 */
	private int continuousDays = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_qiandao_task);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText(R.string.title_activity_qiandao);
		appState = (Application) getApplicationContext();
		initViews();
	}

	public void page_detail_goback(View v) {
		this.finish();
	}

	private void initViews() {
		signButton = (Button) findViewById(R.id.btn_qiandao_task);
		daysText = (TextView)findViewById(R.id.qiandao_totle_days);

		signButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {	
				requestSign();
			}
		});

		requestSignStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking is paired: it starts in onResume and ends in onPause under the
		// same page name.
		MobclickAgent.onPageStart("签到页面"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("签到页面"); 
		MobclickAgent.onPause(this);
	}

	private void requestSignStatus() {
		// A new DataRequester is made for each request, with this activity as both context and
		// callback.
		signManager = new DataRequester(activity_qiandao.this, activity_qiandao.this);
		String url = AppConstants.signinInfoUrl + "?deviceId=" + appState.getAppDeviceId() + "&token=" + appState.getToken();
		// The task receives the URL and the type string that performRequest parses.
		new SignInTask().executeOnExecutor(Executors.newCachedThreadPool(), url, "1");
	}

	private void requestSign() {
		signManager = new DataRequester(activity_qiandao.this, activity_qiandao.this);
		String url = AppConstants.signinUrl + "?deviceId=" + appState.getAppDeviceId() + "&token=" + appState.getToken();
		Log.d("ShiYao","Url:" + url);
		new SignInTask().executeOnExecutor(Executors.newCachedThreadPool(), url, "2");
	}

	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The field is overwritten by every message. When the bean is null, neither case
			// changes any view.
			signInfo = (QianDaoBean) msg.obj;
			switch(msg.what){
				case 1: {
					if(signInfo != null){
						//如果今日已经签到则弹出一个提示框
						daysText.setText(signInfo.getContinuouseSingin()+ "");
						continuousDays = signInfo.getContinuouseSingin();
						// A getHasSignin value of 1 means today's sign-in is already done, so the
						// button is disabled and relabelled.
						if(signInfo.getHasSignin() == 1) {
							signButton.setEnabled(false);
							signButton.setText("已签到");
							ToastUtils.showToast(activity_qiandao.this,"亲~您今日已经签到成功啦！记得明天再来哦！");
						}
						else{
							signButton.setEnabled(true);
						}
					}
					break;
				}
				case 2:{
					if(signInfo != null){
						signButton.setEnabled(false);
						// The displayed streak is the stored one plus one, e.g. 4 becomes 5. If no
						// status arrived first, the status is queried again.
						if(continuousDays < 0) {
							requestSignStatus();
						} else {
							daysText.setText((continuousDays + 1) + "");
						}
						// A positive score shows the custom toast with the points earned; in
						// either branch the button reads as signed.
						if(signInfo.getScore() > 0){
							ToastUtils.showCustomToast(activity_qiandao.this,"今日签到成功，祝贺您已赚到", signInfo.getScore());
							signButton.setText("已签到");
						}
						else {
							ToastUtils.showToast(activity_qiandao.this,"今日签到成功，亲~记得明天再来哦！");
							signButton.setText("已签到");
						}
					}
					break;
				}
			}
		}
	};

	@Override
	public void onResult(Context callbackContext, QianDaoBean info, int msgType) {
		// Attached to the message so the handler reads this result.
		Message msg = new Message();
		msg.what = msgType;
		msg.obj = info;
		messageHandler.sendMessage(msg);
	}

	public class SignInTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			return performRequest(params);
		}

		protected String performRequest(Object... params) {

			// Type 1 asks for status and 2 signs in; other numbers do nothing, and a non-numeric
			// string throws NumberFormatException.
			int requestType = Integer.parseInt((String)params[1]);

			switch(requestType){
				case 1: {
					signManager.requestSignInfo(params[0], requestType);
					break;
				}

				case 2: {
					signManager.requestSignIn(params[0], requestType);
					break;
				}
			}

			// Results reach the screen through onResult, not through this return value.
			return null;
		}
	}
}
