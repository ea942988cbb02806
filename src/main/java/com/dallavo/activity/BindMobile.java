/*
 * Binds a phone number in two steps: the first button requests an SMS code for the typed number,
 * and the second submits the number and the code. Both steps build a URL and run SendCodeTask on a
 * background thread with a method number, 1 for the code request and 2 for the bind, which selects
 * sendSmsCode or verifySmsCode on the DataRequester. Results reach onSmsResult, which stores any
 * list in a field and posts a message to the handler, so every view change happens on the main
 * thread. Handler messages are 0 for a countdown tick, 1 for the code result, 2 for a failure and
 * 3 for the bind result. The countdown field gates when the code button may be pressed again.
 */
package com.dallavo.activity;

import android.content.Context;
import android.graphics.Color;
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
import com.dallavo.callback.NetResultListener;
import com.dallavo.callback.SmsResultListener;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * 绑定手机界面
 */
public class BindMobile extends SplashActivity2 implements SmsResultListener, NetResultListener {
	@ViewInject(R.id.et_useridentify)
	private EditText et_useridentify; // 手机号
	@ViewInject(R.id.et_identity_code)
	private EditText et_identity_code; // 验证码
	@ViewInject(R.id.bt_require_identifycode)
	private Button bt_require_identifycode; // 获取验证码
	@ViewInject(R.id.bt_alterpassword)
	private Button bt_alterpassword; // 提交按钮
	@ViewInject(R.id.ii_login_ll2)
	private LinearLayout ii_login_ll2; // 加载对话框布局
	private TextView title;
	private Handler handler;
	private DataRequester smsSender;
	private InputMethodManager inputManager;
	private Animation anim;
	/**
	 * Status lists from the server; element 0 is the tag the handler reads. Each is written by
	 * onSmsResult before the matching message is posted.
	 */
	private List<String> verifyResult, requestResult; // 结果集合
	private String phone;
	private String code;
	private Application app;
	/**
	 * Seconds left before another code may be requested; while it is above zero the code button
	 * stays unclickable, even after a failure.
	 */
	private int countdown; // 倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindmobile);
		title=(TextView) findViewById(R.id.tv_detail_title);
		title.setText("手机绑定");
		/** 获取视图控件实例 */
		ViewUtils.inject(this);
		app=(Application) getApplicationContext();
		/** 异步刷新Handler */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Each tick lowers the count by one and reposts itself after one second;
					// starting from 90 the button shows 89 down to 0, and the tick after 0
					// restores the normal look and makes the button clickable.
					if (countdown > 0) {
						countdown--;
						bt_require_identifycode.setText(countdown + "秒后重试");
						bt_require_identifycode.setTextColor(Color.rgb(125, 125,
								125));
						handler.sendEmptyMessageDelayed(0, 1000);
					} else {
						bt_require_identifycode
								.setBackgroundResource(R.drawable.regist_identycode_bg);
						bt_require_identifycode.setText("获取验证码");
						bt_require_identifycode.setClickable(true);
					}
					break;
				case 1:
					// A null result only re-enables the button and shows no message.
					if (requestResult != null) {
						String tag = requestResult.get(0);
						// Tag 0 means the code was sent and starts the 90-second countdown with
						// the button still unclickable; any other tag re-enables the button at
						// once.
						if ("0".equals(tag)) {
							ToastUtils.showToast(BindMobile.this,
									"验证码已发送到您的手机");
							bt_require_identifycode
									.setBackgroundResource(R.drawable.regist_identycode_bg_press);
							countdown = 90;
							handler.sendEmptyMessage(0);
						} else {
							bt_require_identifycode.setClickable(true);
							if ("11".equals(tag) || "22".equals(tag)) {
								ToastUtils.showToast(BindMobile.this,
										"此手机号码已经注册，请直接登录或在登录界面找回密码");
							} else if ("12".equals(tag)) {
								ToastUtils.showToast(BindMobile.this,
										"验证码已发送,请勿重复获取");
							} else {
								ToastUtils.showToast(BindMobile.this, "服务器发生错误("
										+ tag + ")");
							}
						}
					} else {
						bt_require_identifycode.setClickable(true);
					}
					break;
				case 2:
					// Shared by both steps: hides the loading layout, re-enables the submit
					// button, and re-enables the code button only when no countdown is running.
					ToastUtils.showToast(BindMobile.this, "网络不在状态...");
					ii_login_ll2.setVisibility(View.GONE);
					if (countdown <= 0) {
						bt_require_identifycode.setClickable(true);
					}
					bt_alterpassword.setClickable(true);
					break;
				case 3:
					ii_login_ll2.setVisibility(View.GONE);
					bt_alterpassword.setClickable(true);
					// A missing or empty list is reported as a network problem; tag 0 closes the
					// screen after a success message.
					if (verifyResult != null && verifyResult.size() >= 1) {
						String statue = verifyResult.get(0);
						if ("0".equals(statue)) {
							ToastUtils.showToast(BindMobile.this, "手机绑定成功");
							finish();
						} else if ("-1".equals(statue)) {
							ToastUtils.showToast(BindMobile.this, "服务器发生错误("
									+ statue + ")");
						} else if ("1".equals(statue)) {
							ToastUtils.showToast(BindMobile.this, "参数错误("
									+ statue + ")");
						} else if ("28".equals(statue) || "29".equals(statue)) {
							ToastUtils.showToast(BindMobile.this, "验证码过期或错误");
						} else if (statue.equals("11") || statue.equals("22")) {
							Toast.makeText(BindMobile.this, "此手机号码已注册", Toast.LENGTH_SHORT)
									.show();
						} else if ("12".equals(statue)) {
							Toast.makeText(BindMobile.this, "验证码已发送,请勿重复获取",
									Toast.LENGTH_SHORT).show();
						} else {
							ToastUtils.showToast(BindMobile.this, "服务器发生错误("
									+ statue + ")");
						}
					} else {
						ToastUtils.showToast(BindMobile.this, "网络不在状态...");
					}
					break;
				}
			}
		};

		/** 初始化数据 */
		init();
	}

	/** 初始化数据 */
	protected void init() {
		smsSender = new DataRequester(this, BindMobile.this, this);
		et_useridentify.setSelectAllOnFocus(true);
		et_identity_code.setSelectAllOnFocus(true);
		et_useridentify.requestFocus();
		anim = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
		// Shows the soft keyboard for the phone field once, after 200 ms; the task cancels its own
		// Timer so the timer thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 弹出输入法
				inputManager = (InputMethodManager) et_useridentify
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_useridentify, 0);
				timer.cancel();
			}
		}, 200);
		// 设置按钮监听器
		bindClickListeners();
	}

	public void page_detail_goback(View view) {
		finish();
	}

	/** 设置监听器 */
	private void bindClickListeners() {

		// 获取验证码
		bt_require_identifycode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps cannot send several requests; the handler or
				// the invalid-number branch makes it clickable again.
				bt_require_identifycode.setClickable(false);
				// 发送验证码
				phone = et_useridentify.getText().toString().trim();
				if (CommonUtils.isValidMobile(phone)) {
					requestCode();
				} else {
					Toast.makeText(BindMobile.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					et_useridentify.startAnimation(anim);
					bt_require_identifycode.setClickable(true);
				}
			}
		});

		// 提交绑定按钮监听
		bt_alterpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_useridentify.getText().toString().trim();
				code = et_identity_code.getText().toString().trim();
				// Checks run in order: empty number, empty code, then number format; the first
				// failure shakes the field concerned and stops.
				if (phone == null || "".equals(phone)) {
					ToastUtils.showToast(BindMobile.this, "手机号码不能为空");
					et_useridentify.startAnimation(anim);
				} else if (code == null || "".equals(code)) {
					ToastUtils.showToast(BindMobile.this, "验证码不能为空");
					et_identity_code.startAnimation(anim);
				} else if (!CommonUtils.isValidMobile(phone)) {
					ToastUtils.showToast(BindMobile.this, "请输入正确的手机号码");
					et_useridentify.startAnimation(anim);
				} else {
					submitBind();
				}
			}
		});
	}
	
	private void submitBind(){
		// Shows the loading layout and blocks the submit button until handler message 2 or 3
		// undoes both.
		ii_login_ll2.setVisibility(View.VISIBLE);
		bt_alterpassword.setClickable(false);
		// The bind request sends tag BD, an empty userName and the email already stored in the
		// Application object, along with the new number and code.
		String url = AppConstants.modifyUserInfoUrl + "?deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken() + "&email=" 
				+ app.getEmail() + "&userMobile=" + phone + "&validateCode=" + code+ "&tag=BD&userName=";
		new SendCodeTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, 2 + "");
	}

	/** 发送验证码给用户 */
	private void requestCode() {
		// Code request for the typed number with type 3, sent as method 1.
		String url = AppConstants.sendValidateCodeUrl + "deviceId="
				+ app.getAppDeviceId() + "&loginName=" + phone + "&type=" + 3;
		new SendCodeTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, 1 + "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSmsResult(Context context, String url, List<String> list,
			int method, int status) {
		// Method 1 is the code request and 2 the bind. Status 1 carries a result list and status 2
		// a failure. Posting to handler keeps all view changes on the main thread.
		if (method == 1 && status == 1) {
			requestResult = list;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (method == 1 && status == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

		if (method == 2 && status == 1) {
			verifyResult = list;
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		} else if (method == 2 && status == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
	
	public class SendCodeTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			return sendRequest(params);
		}

		protected String sendRequest(Object... arr) {
			// arr[0] is the URL and arr[1] the method number as a string; any other method value
			// sends nothing. The task always returns null, so its own result carries nothing.
			int method = Integer.parseInt((String) arr[1]);
			if (method == 1) {
				smsSender.sendSmsCode((String) arr[0], method, null, null);
			} else if (method == 2) {
				smsSender.verifySmsCode((String) arr[0], method, null, null);
			}
			return null;
		}
	}
	@Override
	protected void onResume() {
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
}
