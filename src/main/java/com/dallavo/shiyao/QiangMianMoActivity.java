/*
 * Runs a points draw for a face-mask prize. It loads the rules and recent winners, lets the user
 * spend points on a draw, plays a button animation, and on a win collects an address and submits
 * an order. The rule, draw and order requests run through GoodsRequestTask with request type 1, 2
 * or 3. The matching onResult callback stores the returned bean in a field and posts a message
 * code to the handler, which updates the views. The success dialog and address flow read orderId
 * from the stored draw result, and submitOrder uses the addressId returned by the address screen.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.GuaJiangResultBean;
import com.dallavo.bean.RuleOfGoodsBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.GuaJiangResultCallback;
import com.dallavo.callback.RuleOfGoodsCallback;
import com.dallavo.callback.StatuesCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.ScoreLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class QiangMianMoActivity extends SplashActivity2 implements
		OnClickListener, GuaJiangResultCallback, StatuesCallback,
		RuleOfGoodsCallback {
	/** 标题栏 */
	private TextView titleText;
	private Timer timer;
	private Application app;
	private DataRequester requester;
	/** 抽奖按钮 */
	private Button startButton;
	/**
	 * Set from the draw reply in handler case 3 and read when the animation reaches its last tick,
	 * to choose the success or the failure dialog.
	 */
	private boolean won = false;
	/**
	 * Counts animation ticks. startDraw resets it to 0 and the animation stops when it reaches 30.
	 */
	private int frameIndex = 0;
	private TextView scoreText, rollInfoText, ruleText;
	private boolean timerRunning = false;
	private Dialog failDialog, successDialog, notEnoughDialog;
	private Dialog sureDialog;
	/**
	 * Filled by onActivityResult from the address screen and passed to submitOrder when the
	 * confirm dialog's button is pressed.
	 */
	private String addressId;
	private int[] animFrames;
	private TextView nameText, telText, orderNumText;
	/**
	 * rule and status are written in the onResult callbacks before the message is sent, so the
	 * handler case that reads them always sees the new bean.
	 */
	private RuleOfGoodsBean rule;
	private StatuesBean status;
	/**
	 * Accumulates one "name获得goods" entry per winner for the scrolling text view.
	 */
	private String rollText = "";

	/**
	 * The %s placeholder is replaced by the rule description in handler case 1, after which this
	 * field holds the formatted text rather than the template.
	 */
	String ruleTemplate = "<font>%s</font>";
	/** 抽奖结果 */
	public GuaJiangResultBean result = new GuaJiangResultBean();

	/**
	 * Created with the Activity, so it is bound to the main looper. Every view change triggered by
	 * a network callback goes through here. Codes 1, 3/4 and 5/6 are success/failure for the three
	 * request types, and 10 is the score.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Html.fromHtml is used so the rule description may carry simple markup inside the
				// font tag.
				ruleTemplate = String.format(ruleTemplate, rule.getRuleDesc());
				ruleText.setText(Html.fromHtml(ruleTemplate));
				List<GoodsDetailBean> goodsList = rule.getGoodsList();
				if (goodsList != null) {
					for (int i = 0; i < goodsList.size(); i++) {
						String userName = goodsList.get(i).getUserName();
						String goodsName = goodsList.get(i).getGoodsName();
						// For two winners ("A","X") and ("B","Y") this yields "A获得X     B获得Y
						// ", with five spaces separating entries.
						rollText = rollText + userName + "获得" + goodsName
								+ "     ";
					}
				}
				// With a null or empty goods list rollText stays "", and the view keeps whatever
				// text it already had.
				if (!TextUtils.isEmpty(rollText.trim())) {
					rollInfoText.setText(rollText);
				}
				break;
			case 3:
				// The score is reloaded after every draw reply because a draw may have spent
				// points; the new value arrives later as message 10.
				ScoreLoader.loadScore(app.getToken(), app.getAppDeviceId(),
						handler);
				// Status "0" means the draw went through. A cost of 1 marks a win and any other
				// cost a loss. The animation only starts here, once the reply is in.
				if ("0".equals(result.getStatus())) {
					if (result.getCost() == 1) {
						won = true;
					} else {
						won = false;
					}
					startAnimation();
				} else if ("5".equals(result.getStatus())) {
					Toast.makeText(QiangMianMoActivity.this, "您的帐号在别的设备已登录，请重新登录",
							Toast.LENGTH_SHORT).show();

				} else if ("16".equals(result.getStatus())) {
					notEnoughDialog.show();
					startButton.setClickable(true);
				}

				break;
			// The draw request failed, so the button disabled by startDraw is turned back on.
			case 4:
				startButton.setClickable(true);
				break;
			case 5:
				// status holds the order-submission reply; only "0" counts as success.
				if ("0".equals(status.getStatus())) {
					Toast.makeText(QiangMianMoActivity.this, "订单提交成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(QiangMianMoActivity.this, "订单提交失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 6:
				Toast.makeText(QiangMianMoActivity.this, "订单提交失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 10:
				// ScoreLoader delivers the score as a String in msg.obj.
				String scoreStr = (String) msg.obj;

				scoreText.setText(scoreStr + "积分");
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.qiangmianmo1);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("积分抢面膜");
		initViews();
	}

	private void initViews() {
		app = (Application) getApplicationContext();
		requester = new DataRequester(this, this, this, this);
		startButton = (Button) findViewById(R.id.start_bt);
		startButton.setOnClickListener(this);

		animFrames = new int[] { R.drawable.qiang_bt1, R.drawable.qiang_bt2,
				R.drawable.qiang_bt3, R.drawable.qiang_bt4,
				R.drawable.qiang_bt5, R.drawable.qiang_bt6,
				R.drawable.qiang_bt7, R.drawable.qiang_bt8,
				R.drawable.qiang_bt9, R.drawable.qiang_bt10,
				R.drawable.qiang_bt11 };
		scoreText = (TextView) findViewById(R.id.score);
		rollInfoText = (TextView) findViewById(R.id.rollInfo_tv);
		TextView score = (TextView) findViewById(R.id.go_myscore_tv);
		score.setOnClickListener(this);
		ruleText = (TextView) findViewById(R.id.rule_tv);
		// The initial score arrives asynchronously through the handler as message 10.
		ScoreLoader.loadScore(app.getToken(), app.getAppDeviceId(), handler);
		// Both dialogs are built up front because handler case 3 and onActivityResult show them
		// later. initSureDialog also sets nameText, telText and orderNumText, which
		// onActivityResult writes to.
		initSureDialog();
		initNotEnoughDialog(QiangMianMoActivity.this);
		loadRules();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rollInfoText.requestFocus();
		MobclickAgent.onPageStart("抢面膜页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("抢面膜页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting UI work to a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
	}

	// 跳转至兑商品界面
	private void selectExchangeTab() {
		// Radio index 4 is the only radio button left checked, to match the "dui" tab.
		app.getTabHost().setCurrentTabByTag("dui");
		((RadioButton) app.getRadioGroup().getChildAt(0)).setChecked(false);
		((RadioButton) app.getRadioGroup().getChildAt(1)).setChecked(false);
		((RadioButton) app.getRadioGroup().getChildAt(2)).setChecked(false);
		((RadioButton) app.getRadioGroup().getChildAt(4)).setChecked(true);
	}

	/** 加载规则 */
	protected void loadRules() {
		String deviceId = app.getAppDeviceId();
		String token = app.getToken();
		String imei = app.getImei();
		// The query string is appended directly to the base URL constant. Request type 1 routes
		// the reply to the RuleOfGoodsBean callback.
		String path = AppConstants.ruleDescByGoodsTypeUrl
				+ "goodsType=MIANMO&deviceId=" + deviceId
				+ "&token=" + token + "&imei=" + imei;

		// Each call creates a new cached thread pool, and the task is run with the URL and the
		// request type as its two parameters.
		new GoodsRequestTask().executeOnExecutor(
				Executors.newCachedThreadPool(), path, 1);
	}

	/** 抽奖 */
	protected void loadDrawResult() {
		// Clears the previous prize name before a new draw reply replaces the result.
		result.setGoodsName("");
		String deviceId = app.getAppDeviceId();
		String token = app.getToken();
		String imei = app.getImei();
		String path = AppConstants.exchangeGoodsAltUrl
				+ "goodsType=MIANMO&deviceId=" + deviceId
				+ "&token=" + token + "&imei=" + imei;
		// Request type 2 routes the reply to the GuaJiangResultBean callback, which posts message
		// 3 or 4.
		new GoodsRequestTask().executeOnExecutor(
				Executors.newCachedThreadPool(), path, 2);
	}

	public void page_detail_goback(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_myscore_tv:
			if (app.getLastActivity() != null) {
				app.getLastActivity().finish();
			}
			selectExchangeTab();
			finish();
			break;
		case R.id.start_bt:
			startDraw();
			break;

		}
	}

	public void startDraw() {

		// The button stays unclickable until the "16" reply, a failed request or the end of the
		// animation turns it back on, which blocks a second draw while one is pending.
		startButton.setClickable(false);
		loadDrawResult();
		// Resetting the counter and cancelling any old timer keeps stale ticks from advancing the
		// next animation.
		frameIndex = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
	}

	/** 开始动画 */
	private void startAnimation() {
		// Ticks every 100 ms after a 100 ms delay, and each tick switches to the UI thread. Frames
		// cycle through indexes 0 to 9 (tick 23 shows animFrames[3]), and the 30th tick ends the
		// animation about three seconds in.
		timer = new Timer();
		timerRunning = true;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						startButton
								.setBackgroundResource(animFrames[frameIndex % 10]);
						frameIndex++;
						if (frameIndex == 30) {
							timer.cancel();
							if (won) {
								startButton
										.setBackgroundResource(R.drawable.qing_bt_success);
								showSuccessDialog();
								startButton.setClickable(true);
							} else {
								startButton
										.setBackgroundResource(R.drawable.qing_bt_failed);
								showFailDialog();
								startButton.setClickable(true);
							}
						}

					}
				});
			}
		}, 100, 100);
	}

	// 选中地址后的回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only the result code is checked. The address screen is the sole activity started for a
		// result here, and it returns addressId, userName and phone.
		switch (resultCode) {
		case Activity.RESULT_OK:
			addressId = data.getStringExtra("addressId");
			String name = data.getStringExtra("userName");
			String tel = data.getStringExtra("phone");
			// Fills the confirm dialog built in initSureDialog with the chosen contact and the
			// draw's order number, then shows it.
			if (result != null) {
				nameText.setText("收货人：" + name);
				telText.setText("手机号码：" + tel);
				orderNumText.setText("" + result.getOrderId());
				sureDialog.show();
			}
		}

	}

	/** 订单提交 */
	protected void submitOrder(String addressId) {

		String deviceId = app.getAppDeviceId();
		String token = app.getToken();
		// Request type 3 routes the reply to the StatuesBean callback. The order id comes from the
		// last draw result.
		String path = AppConstants.exchangeGoodsActionUrl
				+ "goodsType=MIANMO&deviceId=" + deviceId
				+ "&token=" + token + "&orderId=" + result.getOrderId()
				+ "&addressId=" + addressId;
		new GoodsRequestTask().executeOnExecutor(
				Executors.newCachedThreadPool(), path, 3);

	}

	/** 未抢中弹窗 */
	public void showFailDialog() {
		// A new dialog is built on every failed draw. It cannot be cancelled, so the user must
		// press one of its two buttons.
		failDialog = new Dialog(this);
		failDialog.setCancelable(false);
		failDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View.inflate(this,
				R.layout.qiangmianmo_failddialog, null);
		Button tryAgain = (Button) layout.findViewById(R.id.button1);
		Button giveUp = (Button) layout.findViewById(R.id.button2);
		tryAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-enabling then calling startDraw, which disables the button again, starts a
				// new draw straight from the dialog.
				startButton.setClickable(true);
				won = false;
				startDraw();
				failDialog.dismiss();
			}
		});
		giveUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Giving up restores the idle button image that replaced the failure frame.
				startButton.setBackgroundResource(R.drawable.mianmo_qiang_but);
				startButton.setClickable(true);
				failDialog.dismiss();
				won = false;
			}
		});
		failDialog.setContentView(layout);
		failDialog.show();
	}

	/** 抢中弹窗 */
	public void showSuccessDialog() {
		successDialog = new Dialog(this);
		successDialog.setCancelable(false);
		successDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View.inflate(this,
				R.layout.qiangmianmo_sucessdialog, null);
		TextView orderTip_tv = (TextView) layout.findViewById(R.id.orderTip_tv);
		if (result != null) {
			orderTip_tv.setText(result.getOrderTip());
		}
		Button supplyAddress = (Button) layout.findViewById(R.id.button1);

		supplyAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the address picker with request code 1 and the order id; its reply comes
				// back through onActivityResult.
				if (result != null) {
					Intent intent = new Intent(QiangMianMoActivity.this,
							AddressManagerActivity.class);
					intent.putExtra("orderId", result.getOrderId());
					startActivityForResult(intent, 1);
				}
				startButton.setClickable(true);
				won = false;
				successDialog.dismiss();
				startButton.setBackgroundResource(R.drawable.mianmo_qiang_but);

			}
		});

		successDialog.setContentView(layout);
		successDialog.show();

	}

	/** 确认地址弹窗 */
	public void initSureDialog() {
		sureDialog = new Dialog(this);
		sureDialog.setCancelable(false);
		sureDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		sureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View.inflate(this,
				R.layout.qiangmianmo_suredialog, null);
		Button sure = (Button) layout.findViewById(R.id.button1);
		nameText = (TextView) layout.findViewById(R.id.name_tv);
		telText = (TextView) layout.findViewById(R.id.telNum_tv);
		orderNumText = (TextView) layout.findViewById(R.id.orderNum_tv);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, then submits the order with the addressId stored by
				// onActivityResult.
				sureDialog.dismiss();
				submitOrder(addressId);
			}
		});
		sureDialog.setContentView(layout);
	}

	/** 积分不足弹窗 */
	public void initNotEnoughDialog(Context mContext) {
		// Built once and shown by handler case 3 whenever the draw reply has status "16".
		notEnoughDialog = new Dialog(mContext);
		notEnoughDialog.setCancelable(false);
		notEnoughDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		notEnoughDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View.inflate(mContext,
				R.layout.scorenotenoughdialog, null);
		Button iknow = (Button) layout.findViewById(R.id.button1);
		iknow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				notEnoughDialog.dismiss();
			}
		});
		notEnoughDialog.setContentView(layout);
	}

	@Override
	public void onResult(Context context, RuleOfGoodsBean responseObject,
			List<RuleOfGoodsBean> listResult, int requestType, int resultType) {
		// resultType 1 carries a bean and 2 signals failure. Posting to the handler moves view
		// work to the main thread whatever thread this runs on.
		if (requestType == 1 && resultType == 1) {
			rule = responseObject;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else if (requestType == 1 && resultType == 2) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onResult(Context context, GuaJiangResultBean responseObject,
			List<GuaJiangResultBean> listResult, int requestType, int resultType) {
		// The bean replaces the shared result field before message 3 is posted, so the handler
		// reads the new draw reply.
		if (requestType == 2 && resultType == 1) {
			result = responseObject;
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		} else if (requestType == 2 && resultType == 2) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		}

	}

	@Override
	public void onResult(Context context, StatuesBean responseObject,
			List<StatuesBean> listResult, int requestType, int resultType) {
		// Order-submission replies become message 5, with the bean stored in status, or message 6
		// on failure.
		if (requestType == 3 && resultType == 1) {
			status = responseObject;
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
		} else if (requestType == 3 && resultType == 2) {
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
		}

	}

	/** 获取数据的异步任务 */
	public class GoodsRequestTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... params) {
			return dispatch(params);
		}

		protected String dispatch(Object... params) {
			int requestType = (Integer) params[1];
			// A request type other than 1, 2 or 3 sends nothing.
			if (requestType == 1) {
				requester.requestRuleOfGoods((String) params[0], requestType, null, null);
			} else if (requestType == 2) {
				requester.requestGuaJiangResult((String) params[0], requestType, null, null);
			} else if (requestType == 3) {
				requester.requestStatues((String) params[0], requestType, null, null);
			}
			return null;
		}
	}
}
