/*
 * Runs a login screen that checks the typed account and password, sends them with device
 * identifiers to a login endpoint on a background task, and copies a successful result into the
 * shared Application object. Control runs from the login button's listener to startLogin, which
 * posts message 0 to the handler and starts LoginTask. The DataRequester reports back through
 * onResult, which posts message 1 or 2 so the UI thread can show an error or store the session. On
 * every resume, loadTempPoints separately fetches two score values, adds them and posts message 3
 * to display the sum. The static dialogMessage and tempPointsView outlive any one instance, so
 * onDestroy clears them only while they still belong to this activity.
 */
package com.dallavo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.PhoneInfoBean;
import com.dallavo.callback.PhoneInfoCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.RegisterSingle;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PhoneInfoCallback so the DataRequester built in startLogin can hand login results
 * back to onResult.
 */
public class Login extends SplashActivity2 implements PhoneInfoCallback {

	private Animation shakeAnimation;

	private TextView titleView;
	private Button registerButton;
	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;
	private LinearLayout progressLayout;

	private Application app;

	private DataRequester loginRequest;
	private List<PhoneInfoBean> phoneInfos;

	protected Dialog loginDialog;
	protected Button dialogButton;
	/**
	 * Static, so it is shared across instances and rebound to a fresh dialog's text view on every
	 * login tap.
	 */
	protected static TextView dialogMessage;

	private String loginName;
	private String password;

	/**
	 * When 1, the register button is hidden, going back reopens RegisterSingle, and a successful
	 * login starts MainTabActivity.
	 */
	private int frontPage;
	/**
	 * Read from the "token" extra; 1 or 2 selects which radio button is checked after a successful
	 * login.
	 */
	private int sourceTab = 0;
	private int currentPage; // 标示跳转到登录界面的页面下标
	private TextView forgotPasswordView;
	public static TextView tempPointsView; // 临时积分
	/**
	 * Written by the temp-score callback and read by handler case 3.
	 */
	private int totalPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.il_login);

		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("登录");

		shakeAnimation = AnimationUtils.loadAnimation(Login.this, R.anim.shake_animation);

		app = (Application) getApplicationContext();
		Intent intent = getIntent();
		sourceTab = intent.getIntExtra("token", 0);
		frontPage = intent.getIntExtra("frontpage", 0);
		currentPage = intent.getIntExtra("currentPage", 0);

		initViews();

	}

	@Override
	protected void onStart() {
		// Pre-fills the account last saved by the login tap; a blank or whitespace-only value
		// leaves the field untouched.
		SharedPreferences sp = app.getPreferences();
		String username = sp.getString("username", "");
		if (username.trim().length() != 0) {

			usernameInput.setText(username);
		}
		super.onStart();
	}

	public void page_detail_goback(View v) {

		if (frontPage == 1) {
			Intent intent = new Intent(Login.this, RegisterSingle.class);
			startActivity(intent);
		}
		finish();
	}

	protected void initViews() {

		registerButton = (Button) findViewById(R.id.ii_title_register);
		forgotPasswordView = (TextView) findViewById(R.id.ii_login_tv1);
		tempPointsView = (TextView) findViewById(R.id.ii_login_tempPoints_tv);
		Intent intent = getIntent();
		String tempPointsStr = intent.getStringExtra("tempscore");

		if (!"".equals(tempPointsStr)) {
		}

		if (frontPage == 1) {
			registerButton.setVisibility(View.GONE);
		}

		forgotPasswordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(Login.this, PasswordLostFound.class);
				startActivity(intent);

			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(Login.this, Register.class);
				startActivity(intent);

			}
		});

		usernameInput = (EditText) findViewById(R.id.ii_login_et1);
		passwordInput = (EditText) findViewById(R.id.ii_login_et2);
		loginButton = (Button) findViewById(R.id.ii_login_bt1);
		progressLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				loginName = usernameInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();

				// A new dialog is built on every tap and is shown only when validation fails.
				loginDialog = new Dialog(Login.this, R.style.dialog);
				loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LinearLayout linearLayoutY = (LinearLayout) View.inflate(Login.this, R.layout.il_alert_dialog_view_username, null);
				dialogButton = (Button) linearLayoutY.findViewById(R.id.button1);
				dialogMessage = (TextView) linearLayoutY.findViewById(R.id.textView2);
				loginDialog.setContentView(linearLayoutY);

				// 保存账号
				SharedPreferences.Editor editor = app.getPreferences().edit();
				editor.putString("username", loginName);
				editor.commit();

				// Checks run in order and the first failure shakes its field and returns. For
				// example, "abc" with a valid password stops at the length check; a password of 5
				// or 16 characters is rejected, while 6 to 15 pass.
				if (loginName.length() == 0) {
					dialogMessage.setText("请输入账号");
					usernameInput.startAnimation(shakeAnimation);
					loginDialog.show();
					return;
				}
				if (loginName.length() < 6) {
					dialogMessage.setText("请输入正确的帐号");
					usernameInput.startAnimation(shakeAnimation);
					loginDialog.show();
					return;
				}
				if (password.length() < 6 || password.length() > 15) {
					dialogMessage.setText("请输入6-15位密码");
					passwordInput.startAnimation(shakeAnimation);
					loginDialog.show();
					return;
				}

				startLogin();

			}
		});

	}

	protected void startLogin() {

		// Message 0 shows the progress row and makes the button unclickable until message 1 or 2
		// restores it.
		handler.sendEmptyMessage(0);

		// This activity is passed both as the context and as the PhoneInfoCallback that receives
		// the result.
		loginRequest = new DataRequester(this, null, this);

		// Only loginName is URL-encoded here; the device values are inserted as returned, and the
		// password travels separately as the third task argument.
		String loginRequestUrl = AppConstants.loginUrl + "?imei=" + app.getImei() + "&mac=" + app.getMac() + "&bluetooth=" + app.getBluetooth() + "&deviceType=" + app.getDeviceType() + "&appVersion=" + app.getAppVersion() + "&loginName=" + encodeParam(loginName)
				+ "&comeFromTag=SYYJ&subVersion=" + CommonUtils.getVersionName(this);

		// The arguments are the URL, the command tag "1" that LoginTask parses, and the encoded
		// password body.
		new LoginTask().executeOnExecutor(Executors.newCachedThreadPool(), loginRequestUrl, "1", "password=" + encodeParam(password));

	}

	/**
	 * Encodes with UTF-8 form encoding, so "a b" becomes "a+b". UTF-8 is always available in Java,
	 * so the raw-value fallback is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points into this activity, since a newer Login
		// instance may already have rebound it.
		if (dialogMessage != null && dialogMessage.getContext() == this) {
			dialogMessage = null;
		}
		if (tempPointsView != null && tempPointsView.getContext() == this) {
			tempPointsView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the temp score refreshes each time the screen returns to the
		// foreground.
		loadTempPoints();

		/***************** UMENG 开始 *******************/
		MobclickAgent.onPageStart("登录"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		/***************** UMENG 结束 *******************/

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		/***************** UMENG 开始 *******************/
		MobclickAgent.onPageEnd("登录");
		MobclickAgent.onPause(this);
		/***************** UMENG 结束 *******************/
	}

	/**
	 * 加载临时积分
	 */
	public String loadTempPoints() {

		// Sends a POST with the app's device id. The reply is parsed as a JSON array whose first
		// object holds pv1 and pv2, so pv1=5 and pv2=3 displays 8. A failed request does nothing,
		// and a parse error is only printed.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", app.getAppDeviceId());
		String url = AppConstants.userTempScoreUrl;
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String resultStr = result.result;

				try {
					JSONArray array = new JSONArray(resultStr);
					JSONObject obj = (JSONObject) array.get(0);
					totalPoints = obj.getInt("pv1") + obj.getInt("pv2");

					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		// The score arrives asynchronously through the handler, so the return value carries
		// nothing.
		return null;

	}

	/**
	 * 监听系统键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, but the event still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns null and has no onPostExecute, so results reach the activity only through onResult.
	 * Only tag 1 triggers a request, and params[1] must be a numeric string or parseInt throws.
	 */
	public class LoginTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return sendRequest(params);
		}

		protected String sendRequest(Object... params) {
			int loginTag = Integer.parseInt((String) params[1]);
			if (loginTag == 1) {
				loginRequest.requestData((String) params[0], loginTag, (String) params[2], null);
			}
			return null;
		}

	}

	/**
	 * Message codes: 0 marks login in progress, 1 applies a login result, 2 reports a request
	 * failure, and 3 shows the temp score.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				progressLayout.setVisibility(View.VISIBLE);
				loginButton.setClickable(false);
				break;

			case 1:
				progressLayout.setVisibility(View.INVISIBLE);
				loginButton.setClickable(true);
				// Only the first bean's status is read. A null list or an unrecognised status just
				// hides the spinner without a message.
				if (phoneInfos != null) {
					PhoneInfoBean phoneInfo = phoneInfos.get(0);
					String status = phoneInfo.getStatus();
					if ("-1".equals(status)) {
						ToastUtils.showToast(Login.this, "服务器错误");
					} else if ("1".equals(status)) {
						ToastUtils.showToast(Login.this, "参数错误");
					} else if ("3".equals(status)) {
						ToastUtils.showToast(Login.this, "用户或密码错误");
					} else if ("4".equals(status)) {
						ToastUtils.showToast(Login.this, "账号被禁用");
					} else if ("0".equals(status)) {
						// Status 0 copies the returned profile into Application. The user name is
						// set twice, and the final value is the typed loginName rather than the
						// server's.
						TabHost tabHost = app.getTabHost();
						// The stored device id is replaced only when the server returns a
						// non-empty one.
						if (!"".equals(phoneInfo.getDeviceId())) {
							app.setDeviceId(phoneInfo.getDeviceId());
						}
						app.setUserId(phoneInfo.getUserId());
						app.setToken(phoneInfo.getToken());
						app.setPassword(password);
						app.setPhoto(phoneInfo.getPhoto());
						app.setInviteCode(phoneInfo.getInviteCode()); // 获取邀请码
						app.setInviteStr(phoneInfo.getInvitedCode()); // 被邀请码

						app.setUserName(phoneInfo.getUserName());
						app.setEmail(phoneInfo.getEmail());
						app.setNickName(phoneInfo.getNickName());
						app.setQq(phoneInfo.getQq());
						app.setUserMobile(phoneInfo.getUserMobile());
						app.setUserName(loginName);
						app.setPassword(password);
						app.setLoggedIn(true);

						// Closes the drag layout only when the main view was flagged as needed,
						// then clears the flag.
						if (app.getNeedMain()) {
							app.getDragLayout().close();
						}
						app.setNeedMain(false);

						// Both source tabs switch to tab 3; source 1 checks radio button 3 and
						// source 2 checks radio button 4.
						if (sourceTab == 1) {
							tabHost.setCurrentTab(3);
							((RadioButton) app.getRadioGroup().getChildAt(3)).setChecked(true);
						}

						if (sourceTab == 2) {
							tabHost.setCurrentTab(3);
							((RadioButton) app.getRadioGroup().getChildAt(4)).setChecked(true);
						}

						if (frontPage == 1) {
							startActivity(new Intent(Login.this, MainTabActivity.class));
						}
						finish();
					}
				}

				break;

			case 2:
				progressLayout.setVisibility(View.INVISIBLE);
				loginButton.setClickable(true);
				ToastUtils.showToast(Login.this, "数据加载失败!");
				break;

			case 3:
				// Looks the view up again so the static field points at this activity's view
				// before it is written.
				tempPointsView = (TextView) findViewById(R.id.ii_login_tempPoints_tv);
				tempPointsView.setText(totalPoints + "");
				break;
			}
		}
	};

	@Override
	public void onResult(Context context, PhoneInfoBean info, List<PhoneInfoBean> mList, int command, int state) {

		// Only command 1 is handled: state 1 stores the list and posts 1, state 2 posts 2, and any
		// other state leaves the spinner showing.
		if (command == 1 && state == 1) {
			phoneInfos = mList;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else if (command == 1 && state == 2) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}

	}

}
