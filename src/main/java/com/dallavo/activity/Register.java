/*
 * Registers a new user by mobile number: the user asks for an SMS code, fills in phone, code,
 * password twice and an optional invite code, then submits. The code button runs SmsCodeTask, and
 * a successful reply starts a 90-second countdown on the shared Timer that later re-enables the
 * button. Submitting checks the fields in order, builds the request URL with the password passed
 * separately, and runs RegisterRequestTask. DataRequester reports back through onResult, which
 * posts message 1 or 2 to the handler so the result is shown on the UI thread. On result "0" the
 * phone is saved and the screen closes.
 */
package com.dallavo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.callback.RegisterCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.http.HttpHelper;
import com.dallavo.shiyao.RegisterSingle;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RegisterCallback so that the DataRequester created in submitRegister can report back
 * through onResult.
 */
public class Register extends SplashActivity2 implements RegisterCallback {
	
	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText inviteCodeInput;
	
	private Button registerButton;
	private LinearLayout progressLayout;

	private TextView titleView;
	protected Dialog dialog;
	protected TextView dialogText;
	protected Button dialogButton;
	
	private String phone;
	private String password;
	private String confirmPassword;
	private String validateCode;
	/**
	 * First entry of the server's result list, read in handler case 1; it stays null when the list
	 * is missing or empty.
	 */
	private String resultCode;
	private DataRequester requestHelper ;
	/**
	 * Written in onResult before message 1 is sent, so handler case 1 always reads the list for
	 * that reply.
	 */
	private List<String> resultList ;
	private String requestUrl ;
	private Button codeButton;
	/** 验证码 ID **/
	public String verifyId;
	/** 验证码时间控制定时器 */
	private Timer timer = new Timer();
	private TimerTask countdownTask;
	private Application app;
	/**
	 * Read from the "frontpage" extra with default 0; only the value 1 makes back navigation
	 * reopen RegisterSingle.
	 */
	private int frontPage;
	/** 验证码倒计时 */
	private int countdown = 90;
	private Animation shakeAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.il_register);
		titleView =  (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("注册");
		app = (Application) getApplicationContext();
		// 抖动动画
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
		initViews();
	}
	
	/**
	 * 当点击返回的时候
	 * @param view
	 */
	public void page_detail_goback(View view){
		// With frontPage 1 the user returns to RegisterSingle; otherwise finishing simply shows
		// whatever screen is below.
		if(frontPage == 1){
			startActivity(new Intent(Register.this, RegisterSingle.class));
		}
		finish();
	}
	
	protected void initViews() {
		Intent intent = getIntent();
		frontPage =	intent.getIntExtra("frontpage",0);
		phoneInput = (EditText) findViewById(R.id.ii_login_et1);
		codeInput = (EditText) findViewById(R.id.ii_login_et2);
		passwordInput = (EditText) findViewById(R.id.ii_login_et3);
		confirmPasswordInput = (EditText) findViewById(R.id.ii_login_et4);
		inviteCodeInput = (EditText) findViewById(R.id.ii_login_et5);
		registerButton = (Button) findViewById(R.id.ii_login_bt1);
		codeButton = (Button)	findViewById(R.id.bt_identycode);
		progressLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
		
		registerButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Kept in fields because submitRegister and the handler's success branch read
				// phone and password later.
				phone = phoneInput.getText().toString().trim();
				validateCode = codeInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				confirmPassword = confirmPasswordInput.getText().toString().trim();
				
				dialog = new Dialog(Register.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LinearLayout layout = (LinearLayout) View.inflate(
						Register.this, R.layout.il_alert_dialog_view_username,
						null);
				dialogButton = (Button) layout.findViewById(R.id.button1);
				dialogText = (TextView) layout.findViewById(R.id.textView2);
				dialog.setContentView(layout);
				
				// The first failing check shakes its field and stops. Passwords must be 6 to 15
				// characters after trimming: "abc12" (5) shakes the password field, while "abc123"
				// passes. The code is checked last, so a missing code is reported only once
				// everything else is valid.
				if(phone.trim().length()==0){
					phoneInput.startAnimation(shakeAnimation);
				}else if(!CommonUtils.isValidMobile(phone.trim())){
					phoneInput.startAnimation(shakeAnimation);
				}else if(password.length() < 6 || password.length() > 15){
					passwordInput.startAnimation(shakeAnimation);
				}else if(confirmPassword.length() == 0){
					confirmPasswordInput.startAnimation(shakeAnimation);
				}else if(!password.equals(confirmPassword)){
					passwordInput.startAnimation(shakeAnimation);
					confirmPasswordInput.startAnimation(shakeAnimation);
				}else{
					if(TextUtils.isEmpty(validateCode)){
						codeInput.startAnimation(shakeAnimation);
					}else{
						submitRegister();
					}
				}
				
			}
			
		});
		
		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps start no extra requests; it is enabled again
				// on an invalid phone, on any non-zero SMS status, on a parse failure, or when the
				// countdown ends.
				codeButton.setEnabled(false);
				phone = phoneInput.getText().toString().trim();
				if (CommonUtils.isValidMobile(phone)) {
					new SmsCodeTask().executeOnExecutor(Executors.newCachedThreadPool());
				}else{
					Toast.makeText(Register.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					phoneInput.startAnimation(shakeAnimation);
					codeButton.setEnabled(true);
				}
			}
		});

	}
	
	private void submitRegister() {
		progressLayout.setVisibility(View.VISIBLE);
		// Blocks repeat submits while the request is in flight. Handler cases 1 and 2 make it
		// clickable again.
		registerButton.setClickable(false);
		// A new DataRequester is made for each submit, with this activity as both context and
		// callback.
		requestHelper=new DataRequester(this,this);
		String city = app.getCity(); //城市 
		// Only a non-null city is URL-encoded; if encoding fails, the raw name is kept.
		if(city!=null){
			try {
				city=URLEncoder.encode(city, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
		}
		String invitedCode=this.inviteCodeInput.getText().toString();
		// The city goes into the province parameter, while city, county and gps are sent empty;
		// the validate and invite codes are encoded, and the phone is appended as typed.
		requestUrl=AppConstants.registerUserByMobileUrl+"&userMobile="+phone
												+"&validateCode="+encodeParam(validateCode)
												+"&tag=ZC"   //注册用户
												+"&deviceId="+app.getAppDeviceId()
												+"&province="+city
												+"&city="+""	//传空值
												+"&county="+ ""	//传空值
												+"&gps="+"" 	//传空值
												+ "&invitedCode=" + encodeParam(invitedCode)
												+"&comeFromTag=SYYJ"; //来源标签
		// The task receives the URL, the request tag as the string "1" and the encoded password
		// body; sendRequest parses the tag back to an int.
		new RegisterRequestTask ().executeOnExecutor(Executors.newCachedThreadPool(), requestUrl,"1","password="+encodeParam(password));
	}
	
	/**
	 * Encodes with UTF-8 for use in a query string, so "a b&c" becomes "a+b%26c"; if the charset
	 * is rejected, the value is returned unchanged.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
	
	public class RegisterRequestTask  extends AsyncTask<Object, Integer, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return sendRequest(params);
		}

		/**
		 * Only tag 1 sends a request. Its reply arrives through onResult, so this returns null and
		 * the task has no onPostExecute work.
		 */
		protected String sendRequest(Object... params) {
			int rtag = Integer.parseInt((String) params[1]);
			if (rtag == 1) {
				requestHelper.requestTodayTasksOrStatus((String) params[0], rtag, (String) params[2], null);
			}
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key the same way as page_detail_goback, then still passes the event to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(frontPage ==1){
				startActivity(new Intent(Register.this, RegisterSingle.class));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 
	 * 注册请求的回调，结果交给 handler 处理
	 */
	@Override
	public void onResult(Context context, String url, List<String> result,int rTag, int resulttag) {
		// resulttag 1 carries a result list and resulttag 2 means the request failed; both are
		// routed through the handler, which was created with the activity, so that views are only
		// touched on its thread.
		if (rTag == 1 && resulttag == 1) {
			resultList = result;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else if (rTag == 1 && resulttag == 2) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 处理注册请求的结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Both cases first hide the progress layout and make the register button clickable
			// again.
			switch (message.what) {
			case 1:
				progressLayout.setVisibility(View.INVISIBLE);
				registerButton.setClickable(true);
				resultCode = null;
				try {
					// An empty or null list leaves resultCode null, which shows the network error
					// toast.
					resultCode = resultList.get(0);
				} catch (Exception e) {
					System.out.println(e);
				}
				// Codes map to toasts: "-1" server error, "1" bad parameters, "31" bad invite
				// code, "28" or "29" expired or wrong SMS code, "33" device already registered,
				// "11" or "22" phone already registered. Any other code shows nothing and keeps
				// the screen open.
				if (resultCode != null) {
					// 当注册结果为0——注册成功
					if (resultCode.equals("0")) {
						// A failure while building the custom toast is caught so the phone is
						// still saved and the screen still closes.
						try {
							ViewGroup viewGroup = (ViewGroup) View.inflate(
									Register.this, R.layout.id_my_toast_layout1,
									null);
							LinearLayout toastView = (LinearLayout) viewGroup
									.findViewById(R.id.ii_my_toast_ll);
							TextView textView1 = (TextView) viewGroup
									.findViewById(R.id.text1);
							TextView textView2 = (TextView) viewGroup
									.findViewById(R.id.text2);
							textView1.setText("注册成功，赚到");
							textView2.setText("+20");
							Toast toast = new Toast(Register.this);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(viewGroup);
							toast.show();
						} catch (Exception e) {
							System.out.println(e);
						}
						// The phone becomes the application's current user and is stored under
						// "username"; commit writes before finish runs.
						app.setUserMobile(phone);
						SharedPreferences preferences=app.getPreferences();
						SharedPreferences.Editor editor=preferences.edit();
						editor.putString("username", phone); //用户账号
						editor.commit();
						finish();
					}else if (resultCode.equals("-1")) {
						Toast.makeText(Register.this, "服务器错误，请稍后再注册！", Toast.LENGTH_SHORT).show();
					}else if (resultCode.equals("1")) {
						Toast.makeText(Register.this, "参数错误，请稍后再注册！", Toast.LENGTH_SHORT).show();
					}else if (resultCode.equals("31")) {
						Toast.makeText(Register.this, "邀请码错误", Toast.LENGTH_SHORT).show();
					}else if ("28".equals(resultCode) || "29".equals(resultCode)) {
						ToastUtils.showToast(Register.this, "验证码过期或错误");
					}else if (resultCode.equals("33")) {
						Toast.makeText(Register.this, "此设备已经注册过用户，不能再注册新的用户", Toast.LENGTH_SHORT).show();
					}else if (resultCode.equals("11") || resultCode.equals("22")) {
						Toast.makeText(Register.this, "此手机号码已注册", Toast.LENGTH_SHORT).show();
					}else if (resultCode.equals("31")) {
						Toast.makeText(Register.this, "邀请码错误", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(Register.this, "网络错误，请重新登录！",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				progressLayout.setVisibility(View.INVISIBLE);
				registerButton.setClickable(true);
				ToastUtils.showToast(Register.this, "加载数据失败！");
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onResume() {
		// The page name opened here must match the one closed in onPause for the analytics page
		// timing to pair up.
		MobclickAgent.onPageStart("注册"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("注册");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops pending countdown ticks from touching views after the
		// activity is gone.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 获取验证码
	 */
	class SmsCodeTask extends AsyncTask<Integer, Integer, Object> {

		@Override
		protected Object doInBackground(Integer... params) {
			return requestSmsCode(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The body from requestSmsCode; it may be null or empty, which handleSmsResponse
			// treats as a failure.
			String json = (String) result;
			handleSmsResponse(json);
		}

		// 请求验证码
		protected String requestSmsCode(Integer... params) {
			StringBuilder url = new StringBuilder();
			url.append(AppConstants.sendValidateCodeUrl);
			// phone was set by the click handler just before this task was started.
			url.append("loginName=" + phone);
			url.append("&deviceId=" + app.getAppDeviceId());
			url.append("&type=1");
			return HttpHelper.post(url.toString(), null, null);
		}
		
		// 获取验证码
		protected void handleSmsResponse(String json) {
			if (!TextUtils.isEmpty(json)) {
				try {
					// Drops the first and last characters before parsing, so the reply must wrap
					// the JSON object in one extra character on each side, as in "[{...}]"
					// becoming "{...}".
					json = json.substring(1, json.length() - 1);
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					// On status "0" the button stays disabled and the countdown takes over; "22"
					// and "12" get their own messages, and any other status a generic failure.
					if ("0".equals(status)) {
						verifyId = jsonObject.getString("id");
						ToastUtils.showToast(Register.this, "验证码已发送到您的手机");
						codeButton.setBackgroundResource(R.drawable.regist_identycode_bg_press);
						videCodeCountdown();
					}else if("22".equals(status)){
						codeButton.setEnabled(true);
						ToastUtils.showToast(Register.this, "该手机号码已经注册，请直接登录或在登录界面找回密码");
					}else if("12".equals(status)){
						codeButton.setEnabled(true);
						ToastUtils.showToast(Register.this, "验证码已发送,请勿重复获取");
					}
					else{
						codeButton.setEnabled(true);
						ToastUtils.showToast(Register.this, "加载数据失败...");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					codeButton.setEnabled(true);
				}
			}else{
				codeButton.setEnabled(true);
				ToastUtils.showToast(Register.this, "加载数据失败...");
			}
		}

	}
	
	/** 验证码倒计时 */
	private void videCodeCountdown() {
		// Each tick hands its work to the UI thread, so countdown and the button are only changed
		// there.
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The first tick runs at once with countdown 90 and shows "90秒后重试"; a tick
						// each second counts down to 1, and the 91st tick, at 0, restores the
						// button and cancels this task.
						if (countdown <= 0) {
							codeButton.setEnabled(true);
                            codeButton.setBackgroundResource(R.drawable.regist_identycode_bg);
                            codeButton.setTextColor(Color.parseColor("#454545"));
							codeButton.setText("获取验证码");
							countdownTask.cancel();
						} else {
							codeButton.setText(
									countdown + "秒后重试");
							codeButton.setTextColor(Color.rgb(125, 125, 125));
						}
						countdown--;
					}
				});
			}
		};
		// Resetting before scheduling makes every successful code request start again from 90;
		// each call schedules a new task on the same timer.
		countdown = 90;
		timer.schedule(countdownTask, 0, 1000);
	}
	
}
