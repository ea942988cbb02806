/*
 * Lets the user bind an email address: attemptBind checks the typed text against a pattern, then
 * BindEmailTask posts it on a background thread together with the device id, user id and token
 * from the Application object. The response is parsed on the main thread, and status 0 opens a
 * dialog that shows the submitted address. The email field is shared state: attemptBind writes it
 * and handleResponse reads it to fill the dialog. onResume and onPause report page start and end
 * to the analytics agent.
 */
package com.dallavo.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱界面
 */
public class BindEmail extends SplashActivity2 {
	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null until then, and setListeners must run
	 * after the injection.
	 */
	@ViewInject(R.id.et_email)
	private EditText et_email;
	@ViewInject(R.id.bt_bindemail)
	private Button bindemail_btn;
	/**
	 * Last address submitted; set before the task starts and read again when the response arrives.
	 */
	private String email;
	private Application app;
    private TextView title;
	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindemail);
        title=(TextView) findViewById(R.id.tv_detail_title);
        title.setText("邮箱绑定");
		/** 获取视图控件实例 */
		ViewUtils.inject(this);
		app=(Application) getApplicationContext();
		/** 设置监听器 */
		setListeners();
	}

	public void page_detail_goback(View view) {
		finish();
	}

	/** 设置监听器 */
	private void setListeners() {
		bindemail_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptBind();
			}
		});
	}

	/** 提交信息给服务器 */
	private void attemptBind() {
		email = et_email.getText().toString();
		// 先做验证
		  String emailRegex="^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
          Pattern emailPattern = Pattern.compile(emailRegex);
          Matcher emailMatcher = emailPattern.matcher(email);
					if(!TextUtils.isEmpty(email)&&emailMatcher.matches()){
						new BindEmailTask().executeOnExecutor(Executors.newCachedThreadPool(),email);
					}else{
						Toast.makeText(BindEmail.this, "请输入正确的邮箱",Toast.LENGTH_SHORT).show();
					}
	}

	/** 提交信息数据到服务器AsyncTask */
	class BindEmailTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg) {
			return requestBind(arg);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResponse(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/** 向服务器发送绑定请求 */
		protected String requestBind(String... params) {
			// Stays null if the request throws, and handleResponse then does nothing because it
			// skips empty results.
			String data = null;
			try {
				data = HttpHelper.post(AppConstants.bindEmailUrl + "deviceId=" + app.getAppDeviceId() + "&userId=" + app.getAppUserId()
						+ "&token=" + app.getToken() + "&email=" + params[0], null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		/** 处理服务器返回数据 */
		protected void handleResponse(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				try {
					// Drops the first and last character before parsing, so a body of
					// [{"status":0}] becomes {"status":0}; a non-zero status or a parse error
					// leaves the screen unchanged.
					String jsonStr=result.substring(1, result.length()-1);
					JSONObject resultObj = new JSONObject(jsonStr);
					int status = resultObj.getInt("status");
					if (status == 0) {
						showDialog(email);
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}	
			}			
		}		
	}
	
	/** 显示绑定邮箱成功提示框 */
	public void showDialog(String text){
		final Dialog dialog = new Dialog(this);				
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.dialog_bindemail, null);
		Button back = (Button) view.findViewById(R.id.button1);
		Button cancel = (Button) view.findViewById(R.id.button2);
		TextView tv = (TextView) view.findViewById(R.id.tv_desc);
		tv.setText(text);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {						
				// Closes the dialog and then the whole screen; the second button only closes the
				// dialog.
				dialog.cancel();
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {						
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		if (!dialog.isShowing())
			dialog.show();			
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("绑定邮箱"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("绑定邮箱");
        MobclickAgent.onPause(this);
		super.onPause();
	}
}
