/*
 * Shows a two-tab screen: a feedback form that is checked and sent to a server, and a
 * questionnaire page shown in a WebView. Pressing submit reads the fields, checks them in a fixed
 * order and, for a logged-in user, builds a query URL in submitFeedback and sends it on a
 * background AsyncTask through DataRequester. The requester is given this activity as its
 * FeedbackCallback, and onResult stores the returned list in responseList and posts a message to
 * uiHandler, so every view change runs on the main thread. The content, phone, email, contact and
 * sex fields are shared state: the click handler writes them and submitFeedback reads them.
 */
package com.dallavo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.callback.FeedbackCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyFeedBack extends SplashActivity2 implements	FeedbackCallback {
	private TextView titleView;

	private Application app;
	private EditText contentEdit; 
	private EditText usernameEdit; 
	private EditText emailEdit; 
	private EditText contactEdit; 
	private RadioGroup sexGroup; 
	private RadioButton maleRadio; 
	private RadioButton femaleRadio; 
	private Button submitButton; 
	private FrameLayout pointsLayout; 
	private LinearLayout loginLayout; 
	private LinearLayout networkLayout; 
	private String content; 
	/**
	 * Holds the checked radio id as a string ("1" or "2"), or "" if none is picked, until submit
	 * maps it to the gender word sent to the server.
	 */
	private String sex; 
	private String contact; 
	protected String phone; 
	private String email; 
	private String status; 
	private DataRequester requestHelper; 
	/**
	 * Written by onResult off the main thread and read by uiHandler case 1, so it must be set
	 * before message 1 is sent.
	 */
	private List<String> responseList; 
	/**
	 * Message codes: 0 shows the loading layout and blocks submit, 1 handles a server reply, 2
	 * reports a failed request; the last two both allow submitting again.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loginLayout.setVisibility(View.VISIBLE); 
				submitButton.setClickable(false); 
				networkLayout.setVisibility(View.GONE); 
				break;
			case 1:
				loginLayout.setVisibility(View.GONE); 
				submitButton.setClickable(true); 
				try {
					if (responseList != null) {
						// The first list entry is the status code. "0" shows a success dialog, "1"
						// and "-1" show error toasts, and any other value does nothing.
						status = responseList.get(0); 
						if (status.equals("0")) { 
							dialogMessage.setText("反馈成功！我们会对您的反馈信息进行确认，确认后您将获得+5积分的奖励，感谢您对我们的支持！");
							// Reuses the dialog built by the submit click, which always runs
							// before any request is sent, so the field is set here.
							dialog.show();
							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
							// Makes the dialog 30 pixels narrower than the screen's shorter side;
							// the same sizing is used for every dialog on this screen.
							lp.width = Application.screenMinSideValue-30;
							dialog.getWindow().setAttributes(lp);
							dialogConfirm.setOnClickListener(new View.OnClickListener() { 
										public void onClick(View v) {
											dialog.dismiss();
											// Closing the activity only after the user confirms
											// keeps the success message on screen until it is
											// read.
											finish(); 
										}
									});
						} else if (status.equals("1")) { 
							Toast.makeText(MyFeedBack.this, "参数错误！", Toast.LENGTH_SHORT).show();
						} else if (status.equals("-1")) { 
							Toast.makeText(MyFeedBack.this, "服务器或网络错误！", Toast.LENGTH_SHORT).show();
						} 
					}
				} catch (Exception e) {
					System.out.println(e); 
				} 
				break;
			case 2: 
				ToastUtils.showToast(MyFeedBack.this, "数据加载失败");
				submitButton.setClickable(true); 
				loginLayout.setVisibility(View.GONE); 
				break;
			}
		};
	};
	protected Dialog dialog;
	protected TextView dialogMessage;
	protected Button dialogConfirm;
	
	// 标题栏
	private TextView feedbackTab;
	private TextView questionnaireTab;
	
	private LinearLayout feedbackLayout;
	private LinearLayout questionnaireLayout;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.il_my_feed_back);
		
		titleView=(TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("反馈调查");
		findViewById(R.id.rl_top_head).setBackground(null);
		this.app = (Application) getApplicationContext();
		initViews();
	}
	
	protected void initViews() {
		
		feedbackTab = (TextView) findViewById(R.id.tv_feedback);
		questionnaireTab = (TextView) findViewById(R.id.tv_questionnaire);
		feedbackLayout = (LinearLayout) findViewById(R.id.feedback_ll);
		questionnaireLayout = (LinearLayout) findViewById(R.id.questionnaire_ll);
		
		// Each tab handler swaps text colours, moves the underline drawable and shows only its own
		// layout; the other layout is made INVISIBLE, so it keeps its space.
		feedbackTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				feedbackTab.setTextColor(getResources().getColor(R.color.blue_title_text));
				questionnaireTab.setTextColor(getResources().getColor(R.color.white_half));
				
				Drawable drawable = getResources().getDrawable(R.drawable.textview_indicator);
				// setCompoundDrawables draws with the bounds the caller sets, so they must be set
				// first or the indicator has zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				feedbackTab.setCompoundDrawables(null, null, null, drawable);
				questionnaireTab.setCompoundDrawables(null, null, null, null);
				feedbackLayout.setVisibility(View.VISIBLE);
				questionnaireLayout.setVisibility(View.INVISIBLE);
				
			}
		});
		
		questionnaireTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				feedbackTab.setTextColor(getResources().getColor(R.color.white_half));
				questionnaireTab.setTextColor(getResources().getColor(R.color.blue_title_text));
				
				Drawable drawable = getResources().getDrawable(R.drawable.textview_indicator);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				questionnaireTab.setCompoundDrawables(null, null, null, drawable);
				feedbackTab.setCompoundDrawables(null, null, null, null);
				questionnaireLayout.setVisibility(View.VISIBLE);
				feedbackLayout.setVisibility(View.INVISIBLE);
				
			}
		});
		
		pointsLayout = (FrameLayout) findViewById(R.id.ii_my_points_ll1);
		pointsLayout.setOnTouchListener(new View.OnTouchListener() { 
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(pointsLayout.getWindowToken(), 0);
						// Returning false lets the touch carry on to the views under it; hiding
						// the keyboard is only a side effect.
						return false;
					}
				});
		loginLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
		networkLayout = (LinearLayout) findViewById(R.id.ii_check_network);
		contentEdit = (EditText) findViewById(R.id.ii_my_feed_back_et1);
		contentEdit
				.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						// On focus the hint is saved in the view's tag and cleared; on losing
						// focus it is read back from the tag, so the two branches depend on each
						// other.
						String s = null;
						if (arg1) {
							s = contentEdit.getHint().toString();
							contentEdit.setTag(s);
							contentEdit.setHint("");
						} else {
							s = contentEdit.getTag().toString();
							contentEdit.setHint(s);
						}
					}
				});
		usernameEdit = (EditText) findViewById(R.id.ii_my_user_in_et1); 
		emailEdit = (EditText) findViewById(R.id.ii_my_user_in_et2); 
		contactEdit = (EditText) findViewById(R.id.ii_my_user_in_et3); 
		// If the app has no stored mobile number or email, the exception is swallowed and the
		// field stays empty.
		try {
		usernameEdit.setText(app.getUserMobile());
		} catch (Exception e) {
			
		}
		try {
		emailEdit.setText(app.getEmail());
		} catch (Exception e) {
			
		}
		submitButton = (Button) findViewById(R.id.ii_my_user_in_bt1); 
		sexGroup = (RadioGroup) findViewById(R.id.ii_my_user_in_rg); 
		maleRadio = (RadioButton) findViewById(R.id.ii_my_user_in_rb1); 
		// Replacing the XML ids with 1 and 2 makes the checked-change callback pass 1 or 2, which
		// becomes the sex string below.
		maleRadio.setId(1); 
		femaleRadio = (RadioButton) findViewById(R.id.ii_my_user_in_rb2); 
		femaleRadio.setId(2); 
		sex = ""; 
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				sex = "" + arg1; 
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						// Fresh values are read on every press, overwriting any URL-encoded values
						// left from an earlier submit.
						content = contentEdit.getText().toString().trim(); 
						phone = usernameEdit.getText().toString().trim(); 
						email = emailEdit.getText().toString().trim(); 
						contact = contactEdit.getText().toString().trim(); 

						// A new dialog is built on each press and kept in the shared field, so
						// uiHandler's success branch shows this one.
						dialog = new Dialog(MyFeedBack.this, R.style.dialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LinearLayout v1 = (LinearLayout) android.view.View.inflate(MyFeedBack.this, R.layout.il_alert_dialog_view_username, null);

						dialogConfirm = (Button) v1.findViewById(R.id.button1);
						dialogMessage = (TextView) v1.findViewById(R.id.textView2);
						
						dialog.setContentView(v1);
						
						// Checks run in this order and stop at the first failure: content of at
						// least 10 characters, only plain text, a non-empty phone, a matching
						// phone pattern, then login. For example, the 9-character content "too
						// short" stops at the first check.
						if (content.length() < 10) { 
							dialogMessage.setText("请输入您要反馈的内容，至少需要输入10个字符哦！");
							dialog.show();
							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
							lp.width = Application.screenMinSideValue-30;
							dialog.getWindow().setAttributes(lp);
							dialogConfirm.setOnClickListener(new View.OnClickListener() { 
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						} else if (!CommonUtils.isPlainText(content)) { 
							dialogMessage.setText("您输入的字符中含有非法字符，请重新输入！");
							dialog.show();
							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
							lp.width = Application.screenMinSideValue-30;
							dialog.getWindow().setAttributes(lp);
							dialogConfirm.setOnClickListener(new View.OnClickListener() { 
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						} else if (phone.length() == 0) { 
							dialogMessage.setText("请填写您的电话号码，便于我们及时联系您，确认并解决问题！");
							dialog.show();
							WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
							lp.width = Application.screenMinSideValue-30;
							dialog.getWindow().setAttributes(lp);
							dialogConfirm.setOnClickListener(new View.OnClickListener() { 
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						} else { 
							// Requires a prefix of 13, 14, 15 or 18 followed by 4 to 8 more
							// digits, so 6 to 10 digits in all: "1501234" matches, while "1201234"
							// fails on its prefix.
							Pattern p = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|18[0-9])\\d{4,8}$");
							Matcher m = p.matcher(phone);
							boolean b = m.matches();
							if (b == false) { 
								dialogMessage.setText("请填写正确的手机号码");
								dialog.show();
								WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
								lp.width = Application.screenMinSideValue-30;
								dialog.getWindow().setAttributes(lp);
								dialogConfirm.setOnClickListener(new View.OnClickListener() { 
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
							} else { 
								// A user who is not logged in is sent to Login and nothing is
								// submitted; pressing submit again after logging in starts the
								// checks over.
								if (!app.getLoggedIn()) { 
									ToastUtils.showToast(getApplicationContext(), "您还没有登录，请先登录");
									Intent it = new Intent();
									it.setClass(MyFeedBack.this, Login.class);
									startActivity(it);
								} else { 
									// The numeric choice is replaced by a gender word just before
									// sending; if nothing is checked, sex stays "".
									if (sex.equals("1")) { 
										sex = "男"; 
									}
									if (sex.equals("2")) { 
										sex = "女"; 
									}
									submitFeedback(); 
								}
							}
						}
					}
				});
		
		webView = (WebView) findViewById(R.id.questionnaire_wv);
		// The device id is added to the questionnaire URL, so the page can tell which device
		// answered.
		loadQuestionnaire(AppConstants.questionnaireUrl + "deviceId=" + app.getAppDeviceId());
	}

	// 各个页面中的返回到上一页
	public void page_detail_goback(View v) { 
		this.finish();
	}
	
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	public void loadQuestionnaire(String url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true); 
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		// Registers the nested WebJsInterface under the name "imagelistner"; the page sees it
		// under that name.
		webView.addJavascriptInterface(new WebJsInterface(this), "imagelistner");
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back steps through the WebView's history while it has pages; otherwise
                    // returning false leaves the key to the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    	webView.goBack();
                        return true;
                    }
                }
                return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@SuppressWarnings("deprecation")
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports 0 to 100 but Activity.setProgress takes 0 to 10000, so 50
				// percent becomes 5000.
				MyFeedBack.this.setProgress(newProgress * 100);
			}
		});
		webView.loadUrl(url);
		webView.requestFocus();
	}
	
	/**
	 * Keeps the context passed in and declares no methods of its own.
	 */
	public class WebJsInterface {
		private Context context;
		public WebJsInterface(Context context) {
			this.context = context;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void submitFeedback() { 
		// Sent from the main thread, so the loading layout appears once the click handler returns,
		// before the reply can arrive.
		uiHandler.sendEmptyMessage(0);
		String url = null;
		requestHelper = new DataRequester(MyFeedBack.this, this); 
		try {
			// Free-text fields are URL-encoded so spaces, & and non-ASCII text do not break the
			// query; phone has already matched a digits-only pattern.
			content = java.net.URLEncoder.encode(content, "UTF-8");
			contact = URLEncoder.encode(contact, "UTF-8");
			email = URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url = AppConstants.submitFeedbackUrl + "?deviceId=" + app.getAppDeviceId() + "&token=" + app.getToken() + "&username=" + contact + "&email=" + email
						+ "&phone=" + phone + "&sex=" + sex + "&content=" + content + ""; 
		SubmitTask task = new SubmitTask();
		// The "1" travels as a string parameter and runRequest parses it into the request type;
		// onResult only acts on requestCode 1.
		task.executeOnExecutor(Executors.newCachedThreadPool(), url, "1");
	}

	public class SubmitTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}

		protected String runRequest(Object... params) {
			// Only type 1 sends a request; any other type returns at once with no callback,
			// leaving the loading layout shown.
			int type = Integer.parseInt((String) params[1]);
			if (type == 1) { 
				String url = (String) params[0];
				requestHelper.requestTodayTasksOrStatus(url, type, null, null);
			}
			return null;
		}

	}
	
	@Override
	public void onResult(Context context, String response, List<String> list,
			int requestCode, int resultCode) {
		// resultCode 1 carries a reply list and resultCode 2 signals failure; other code pairs are
		// ignored, and the UI stays in its loading state.
		if (requestCode == 1 && resultCode == 1) { 
			responseList = list;
			Message msg = new Message();
			msg.what = 1;
			uiHandler.sendMessage(msg);
		} else if (requestCode == 1 && resultCode == 2) { 
			Message msg = new Message();
			msg.what = 2;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		// The analytics page start is recorded before super.onResume and the page end after
		// super.onPause, so each visit to this screen is timed as one page.
		MobclickAgent.onPageStart("意见反馈"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈");
		MobclickAgent.onPause(this);
	}

}
