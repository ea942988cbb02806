/*
 * Runs the password recovery screen, where a user enters a phone number or email, asks the server
 * for a verification code, and then submits that code with a new password. Each click handler
 * checks its input and starts a RequestTask on a background thread. The request reports back
 * through onResult, which stores the returned list in a field and posts a numbered message to a
 * handler created on the main thread. The handler shows the outcome and drives a one-second
 * countdown that keeps the code button disabled until it ends.
 */
package com.dallavo.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.dallavo.callback.PasswordRetakeCallback;
import com.dallavo.callback.SmsResultListener;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class PasswordLostFound extends SplashActivity2 implements
		PasswordRetakeCallback,SmsResultListener {

	@ViewInject(R.id.et_useridentify)
	private EditText userIdentifyEditText;
	@ViewInject(R.id.et_identity_code)// 验证码
	private EditText identityCodeEditText;
	@ViewInject(R.id.et_newpassword)
	private EditText newPasswordEditText;
	@ViewInject(R.id.et_firm_newpassword)
	private EditText confirmPasswordEditText;
	@ViewInject(R.id.bt_require_identifycode)
	private Button requireCodeButton;
	@ViewInject(R.id.bt_alterpassword)
	private Button alterPasswordButton;
	@ViewInject(R.id.ii_login_ll2)
	private LinearLayout loginLayout;
	private TextView titleView;

	private Handler handler;
	private InputMethodManager inputMethodManager;
	private Application application;
	private String deviceId;
	/**
	 * Seconds left before another code may be requested; set to 90 after a successful send and
	 * decremented by message 0.
	 */
	private int countdown;
	private String loginName;
	private String newPassword;
	private String confirmPassword;
	private String validateCode;

	private Animation shakeAnimation;
	private DataRequester request;
	/**
	 * Lists filled in onResult and read by the handler; element 0 is the server's status code as a
	 * string.
	 */
	private List<String> codeResult;
	private List<String> resetResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_login_passworld_lostfound);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("找回密码");
		ViewUtils.inject(this);
		application = (Application) getApplicationContext();
		deviceId = application.getAppDeviceId();
		// Created in onCreate, so handleMessage runs on the main thread and may touch views even
		// when onResult is called from elsewhere. Messages: 0 is a countdown tick, 1 is the
		// code-request result, 2 is a failed request, 3 is the reset result.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Each tick reschedules itself one second later, so after countdown = 90 the
					// button reads 89, 88 and so on down to 0, when the original look and
					// clickability come back.
					if (countdown > 0) {
						countdown--;
						requireCodeButton
								.setBackgroundResource(R.drawable.regist_identycode_bg_press);
						requireCodeButton.setText(countdown + "秒后重试");
						requireCodeButton.setTextColor(Color.rgb(125, 125, 125));
						handler.sendEmptyMessageDelayed(0, 1000);
					} else {
						requireCodeButton
								.setBackgroundResource(R.drawable.regist_identycode_bg);
						requireCodeButton.setTextColor(Color.parseColor(
								"#1e90ff"));
						requireCodeButton.setText("获取验证码");
						requireCodeButton.setClickable(true);
					}
					break;

				case 1:
					// A null list counts as a load failure; the button is re-enabled on every path
					// except a successful send, where the countdown keeps it disabled instead.
					if (codeResult != null) {
						String errorCode = codeResult.get(0);
						if ("0".equals(errorCode)) {
							ToastUtils.showToast(PasswordLostFound.this,
									"验证码已发送,请注意查收");
							countdown = 90;
							handler.sendEmptyMessage(0);
						} else if ("38".equals(errorCode)) {
							requireCodeButton.setClickable(true);
							ToastUtils.showToast(PasswordLostFound.this,
									"此手机号码不存在");
						} else if ("14".equals(errorCode)) {
							requireCodeButton.setClickable(true);
							ToastUtils.showToast(PasswordLostFound.this,
									"该邮箱不存在");
						} else if ("12".equals(errorCode)) {
							requireCodeButton.setClickable(true);
							ToastUtils.showToast(PasswordLostFound.this,
									"验证码已发送,请勿重复获取");
						} else {
							requireCodeButton.setClickable(true);
							ToastUtils.showToast(PasswordLostFound.this,
									"服务器发生错误(" + errorCode + ")");
						}
					} else {
						requireCodeButton.setClickable(true);
						ToastUtils.showToast(PasswordLostFound.this, "数据加载失败");
					}
					break;
				case 2:
					ToastUtils.showToast(PasswordLostFound.this, "数据加载失败");
					loginLayout.setVisibility(View.GONE);
					alterPasswordButton.setClickable(true);
					// Re-enables the code button only when no countdown is running, so a failed
					// reset does not cut short the waiting time after a sent code.
					if (countdown <= 0) {
						requireCodeButton.setClickable(true);
					}
					break;
				case 3:
					loginLayout.setVisibility(View.GONE);
					alterPasswordButton.setClickable(true);
					// On "0" the screen closes; "28" and "29" share the expired-or-wrong-code
					// message, and unlisted codes fall through to the generic server-error text
					// with the code appended.
					if (resetResult != null) {
						String errorCode = resetResult.get(0);
						if ("0".equals(errorCode)) {
							ToastUtils.showToast(PasswordLostFound.this,
									"密码修改成功！");
							finish();
						} else if ("-1".equals(errorCode)) {
							ToastUtils.showToast(PasswordLostFound.this,
									"服务器发生错误(" + errorCode + ")");
						} else if ("1".equals(errorCode)) {
							ToastUtils.showToast(PasswordLostFound.this,
									"参数错误(" + errorCode + ")");
						} else if ("28".equals(errorCode)
								|| "29".equals(errorCode)) {
							ToastUtils.showToast(PasswordLostFound.this,
									"验证码过期或错误");
						} else if("12".equals(errorCode)){
							requireCodeButton.setClickable(true);
							 ToastUtils.showToast(PasswordLostFound.this,	"验证码已发送,请勿重复获取");
						}else{
							ToastUtils.showToast(PasswordLostFound.this,
									"服务器发生错误(" + errorCode + ")");
						}
					}
					break;
				}
			}
		};
		setupViews();
	}

	protected void setupViews() {
		userIdentifyEditText.setSelectAllOnFocus(true);
		identityCodeEditText.setSelectAllOnFocus(true);
		newPasswordEditText.setSelectAllOnFocus(true);
		confirmPasswordEditText.setSelectAllOnFocus(true);
		userIdentifyEditText.requestFocus();
		shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake_animation);
		// One-shot timer that shows the soft keyboard for the identity field 200 ms after setup
		// and then cancels itself; it runs on the timer's thread, not the main thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@SuppressWarnings("static-access")
			public void run() {
				inputMethodManager = (InputMethodManager) userIdentifyEditText
						.getContext().getSystemService(
								userIdentifyEditText.getContext().INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(userIdentifyEditText, 0);
				timer.cancel();
			};
		}, 200);
		bindListeners();
	}

	public void page_detail_goback(View view) {
		finish();
	}

	private void bindListeners() {
		requireCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Disabled at once so repeated taps cannot start several requests; every failure
				// path below, and the handler, turns it back on.
				requireCodeButton.setClickable(false);
				loginName = userIdentifyEditText.getText().toString().trim();
				if (!CommonUtils.isValidMobile(loginName)
						&& !CommonUtils.isValidEmail(loginName)) {
					Toast.makeText(PasswordLostFound.this, "请输入正确的手机号码或邮箱",
							Toast.LENGTH_SHORT).show();
					userIdentifyEditText.startAnimation(shakeAnimation);
					requireCodeButton.setClickable(true);
				} else {
					requestCode();
				}
			}
		});
		alterPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure: the four fields must be
				// non-empty, the two passwords must match, the login name must be a phone or an
				// email, and only then is the password format checked.
				loginName = userIdentifyEditText.getText().toString().trim();
				newPassword = newPasswordEditText.getText().toString().trim();
				confirmPassword = confirmPasswordEditText.getText().toString()
						.trim();
				validateCode = identityCodeEditText.getText().toString().trim();
				if (loginName == null || "".equals(loginName)) {
					ToastUtils.showToast(PasswordLostFound.this, "手机号码不能为空");
					userIdentifyEditText.startAnimation(shakeAnimation);
				} else if (validateCode == null || "".equals(validateCode)) {
					ToastUtils.showToast(PasswordLostFound.this, "验证码不能为空");
					identityCodeEditText.startAnimation(shakeAnimation);
				} else if (newPassword == null || "".equals(newPassword)) {
					ToastUtils.showToast(PasswordLostFound.this, "新密码不能为空");
					newPasswordEditText.startAnimation(shakeAnimation);
				} else if ((confirmPassword == null)
						|| ("".equals(confirmPassword))) {
					ToastUtils.showToast(PasswordLostFound.this, "确认密码不能为空");
					confirmPasswordEditText.startAnimation(shakeAnimation);
				} else if (!(newPassword.equals(confirmPassword))) {
					ToastUtils.showToast(PasswordLostFound.this, "两次输入密码不一致");
					newPasswordEditText.startAnimation(shakeAnimation);
					confirmPasswordEditText.startAnimation(shakeAnimation);
				} else if (!CommonUtils.isValidMobile(loginName)
						&& !CommonUtils.isValidEmail(loginName)) {
					ToastUtils.showToast(PasswordLostFound.this, "请输入正确的手机号码");
					userIdentifyEditText.startAnimation(shakeAnimation);
				} else if (!Pattern.compile("[A-Za-z0-9]{6,15}")
						.matcher(newPassword).matches()) {
					ToastUtils.showToast(PasswordLostFound.this, "请输入6-15位的数字或字母密码！");
				} else {
					resetPassword();
				}
			}
		});
	}

	private void resetPassword() {
		// This layout is shown while the reset request is running and hidden again by handler
		// messages 2 and 3; the reset button stays unclickable until then.
		loginLayout.setVisibility(View.VISIBLE);
		alterPasswordButton.setClickable(false);
		request = new DataRequester(PasswordLostFound.this, null, this);
		// The login name is encoded so an email's "@" goes as %40; the new password is not put in
		// the URL but passed as the third task parameter.
		String url = AppConstants.retakePasswordV4Url + "?deviceId=" + deviceId
				+ "&loginName=" + Uri.encode(loginName)
				+ "&validateCode=" + validateCode + "&tag=ZH";
		// Parameters are the URL, the flag "2" that selects the reset request, and the body text.
		new RequestTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, "2", "password=" + newPassword);
	}

	private void requestCode() {
		request = new DataRequester(this, this);
		// Flag "1" selects the code request in RequestTask; the login name is encoded as in
		// resetPassword.
		String url = AppConstants.sendValidateCodeUrl
				+ "deviceId="
				+ deviceId + "&loginName=" + Uri.encode(loginName) + "&type=2";
		new RequestTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, "1");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResult(Context arg0, String arg1, List<String> arg2,
			int arg3, int arg4) {
		if (arg3 == 1 && arg4 == 1) {
			codeResult = arg2;
			Message msgMessage = new Message();
			msgMessage.what = 1;
			handler.sendMessage(msgMessage);
		} else if (arg3 == 1 && arg4 == 2) {
			Message msgMessage = new Message();
			msgMessage.what = 2;
			handler.sendMessage(msgMessage);
		}

		if (arg3 == 2 && arg4 == 1) {
			resetResult = arg2;
			Message msgMessage = new Message();
			msgMessage.what = 3;
			handler.sendMessage(msgMessage);
		} else if (arg3 == 2 && arg4 == 2) {
			Message msgMessage = new Message();
			msgMessage.what = 2;
			handler.sendMessage(msgMessage);
		}
	}


	@Override
	protected void onResume() {
		// Reports the start of this page and resumes session tracking in the analytics library;
		// onPause ends both in the matching order.
		MobclickAgent.onPageStart("密码找回");
		MobclickAgent.onResume(this); 
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("密码找回"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Runs the blocking request off the main thread. The task returns nothing useful, because
	 * results come back through onResult.
	 */
	public class RequestTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}

		protected String runRequest(Object... params) {

			// params[1] is the flag string, so "1" sends the code request with the URL in
			// params[0], and "2" sends the reset with params[2] as the body. Any other flag does
			// nothing.
			int flag = Integer.parseInt((String) (params[1]));
			if (flag == 1) {
				request.sendValidateCode((String) params[0], flag, null,
						null);
			} else if (flag == 2) {
				request.retakePassword((String) params[0],
						flag, (String) params[2], null);
			}
			return null;
		}
	}
}
