/*
 * Runs a points scratch-card draw, with most of its state in static fields that the dialogs, the
 * handler and onDestroy share. onCreate binds the views, asks ScoreLoader for the score and sends
 * the rule request; tapping the tip image sends the draw request. Each request runs in a
 * RequestTask, which calls DataRequester with a type code (1 = rules, 2 = draw), and the two
 * onResult overloads store the returned bean and post a what code to handler. The handler then
 * writes to the views. onDestroy clears the static views so that late messages are dropped.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.GuaJiangResultBean;
import com.dallavo.bean.RuleOfGoodsBean;
import com.dallavo.callback.GuaJiangResultCallback;
import com.dallavo.callback.RuleOfGoodsCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.guajiang.MyView;
import com.dallavo.util.ScoreLoader;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Scratch-card lottery screen. It loads the rule text and the user's score, asks the server for a
 * draw result, and routes every callback through handler so the views are only touched on the
 * main thread.
 */
public class GuaJiangActivity extends SplashActivity2 implements OnClickListener,GuaJiangResultCallback,RuleOfGoodsCallback{
	private TextView titleText;
	/**
	 * Static so that RequestTask, the dialog listeners and the handler can reach it; onCreate sets
	 * it and onDestroy may clear requestHelper.
	 */
	public static Application app;
	public static DataRequester requestHelper;
	private RuleOfGoodsBean ruleBean;
	/**
	 * Format template: handler case 1 puts the rule description in place of %s and renders the
	 * result as HTML.
	 */
	private String ruleHtml = "<font>%s</font>";
	/**
	 * Replaced by the bean from the draw callback; handler case 3 reads its status and cost, and
	 * the success dialog reads its order tip.
	 */
	public static GuaJiangResultBean resultBean = new GuaJiangResultBean();
	private Button calcAreaButton;
	/**
	 * These static views are nulled in onDestroy, and the handler checks lotteryView and scoreText
	 * for null before touching any view.
	 */
	public static MyView lotteryView;
	private Button againButton;
	private TextView ruleText;
	public static TextView scoreText;
	public static TextView rollInfoView;
	/**
	 * Collects "user获得goods" entries for the scrolling winners line; handler case 1 appends to it.
	 */
	private String rollInfo = "";
	public static ImageView tipImage;
	public static Dialog successDialog;
	public static Dialog failDialog;
	public static Dialog notEnoughDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guajiang);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText("积分刮刮奖");
		app = (Application)getApplicationContext();		
		// The activity is passed in three argument positions; results come back through the two
		// onResult overloads of the callback interfaces it implements.
		requestHelper = new DataRequester(this,this,this,null);
		lotteryView = (MyView) findViewById(R.id.guajiang_myview);
		// onDestroy compares this view's context with the activity to decide whether the static
		// fields belong to this instance.
		lotteryView.setContext(this);
		ruleText = (TextView) findViewById(R.id.rule_tv);
		againButton = (Button) findViewById(R.id.again_btn);
		againButton.setOnClickListener(this);
		calcAreaButton = (Button) findViewById(R.id.calcularea_btn);
		calcAreaButton.setOnClickListener(this);
		tipImage = (ImageView) findViewById(R.id.guajiang_tishi);
		tipImage.setOnClickListener(this);
		scoreText = (TextView) findViewById(R.id.score_t);
		rollInfoView = (TextView) findViewById(R.id.rollInfo_tv);
		TextView myScoreLink = (TextView) findViewById(R.id.go_myscore_tv);
		myScoreLink.setOnClickListener(this);
		// The score arrives later on handler as what=10, with the number as a String in msg.obj.
		ScoreLoader.loadScore(app.getToken(),app.getAppDeviceId(),handler);
		// Starts request type 1, whose bean reaches the RuleOfGoods onResult and then handler case
		// 1.
		loadRuleInfo();
	}
	protected void onResume() {
		super.onResume();
		rollInfoView.requestFocus();
		MobclickAgent.onPageStart("刮奖页面");
		MobclickAgent.onResume(this);
	};
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("刮奖页面");
		MobclickAgent.onPause(this);
	};
	/**
	 * Builds the rule URL for goods type JIFEN with device id, token and IMEI, then runs it as
	 * RequestTask type 1.
	 */
	protected void loadRuleInfo(){
		String url = AppConstants.ruleDescByGoodsTypeUrl+"goodsType="+"JIFEN"+"&deviceId="+
				app.getAppDeviceId()+"&token="+app.getToken()+"&imei="+app.getImei();
		RequestTask task = new GuaJiangActivity.RequestTask();
		// Every call creates a new cached thread pool for its single task.
		task.executeOnExecutor(Executors.newCachedThreadPool(),url,1);
	}
	
	/**
	 * Zeroes the cost on the current bean, then sends draw request type 2, whose bean arrives in
	 * the GuaJiangResult onResult.
	 */
	protected void startDraw(){	
		resultBean.setCost(0);
		String url = AppConstants.exchangeGoodsAltUrl+"goodsType="+"JIFEN"+"&deviceId="+
				app.getAppDeviceId()+"&token="+app.getToken()+"&imei="+app.getImei();
		RequestTask task = new GuaJiangActivity.RequestTask();
		task.executeOnExecutor(Executors.newCachedThreadPool(),url,2);
	}
	/**
	 * Expects params[0] to be the URL String and params[1] an Integer type code. It returns null
	 * on every path, because results arrive through the callbacks and not through the task result.
	 */
	public class RequestTask extends AsyncTask	{
		@Override
		protected String doInBackground(Object... params) {
			return this.runRequest(params);
		}
		protected String runRequest(Object ... params){
			int type = (Integer) params[1];
			DataRequester helper = requestHelper;
			// requestHelper is null after onDestroy, so a task started late sends nothing.
			if(helper == null){
				return null;
			}
			// Type 1 asks for rules and type 2 asks for a draw; any other value sends nothing.
			if(type==1){
				helper.loadRuleOfGoods((String)params[0], type, null, null);
			}else if(type==2){
				helper.loadGuaJiangResult((String)params[0], type, null, null);
			}
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_myscore_tv:
			// Closes the activity the application recorded last, stores tab index 3 under
			// tabhost_pageIndex in the temp_variable preferences, then closes this screen.
			if(app.getLastActivity()!=null){
				app.getLastActivity().finish();
			}
			this.getSharedPreferences("temp_variable", Context.MODE_PRIVATE).edit().putInt("tabhost_pageIndex", 3).commit();
			this.finish();
			break;
		case R.id.guajiang_tishi:
			// Tapping the tip image starts a draw; handler case 3 hides the image when the status
			// is "0".
			startDraw();		
			break;
		case R.id.again_btn:
			lotteryView.resetCover();
			break;
		case R.id.calcularea_btn:
			lotteryView.getLotterInfo();
			break;
		default:
			break;
		}
	}
	
	public void page_detail_goback(View v) {
		finish();
	}
	
	
	
	/**
	 * Builds a non-cancelable dialog. Retry resets the cover, dismisses and draws again; close
	 * shows the tip image again and resets the cover. The context must be an Activity, because of
	 * the cast to set the owner.
	 */
	public void showFailDialog(Context context) {
		failDialog = new Dialog(context);
		// onDestroy dismisses this dialog only when its owner is the activity being destroyed.
		failDialog.setOwnerActivity((Activity) context);
		failDialog.setCancelable(false);
		failDialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
		// Must come before setContentView, because window features can't be requested after
		// content is set.
		failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View
				.inflate(context, R.layout.guajiang_failddialog, null);
		Button retryButton = (Button) layout
				.findViewById(R.id.button1);
		Button closeButton = (Button) layout
				.findViewById(R.id.button2);
		retryButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				lotteryView.resetCover();
				failDialog.dismiss();
				startDraw();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tipImage.setVisibility(View.VISIBLE);
				lotteryView.resetCover();
				failDialog.dismiss();
			}
		});
		failDialog.setContentView(layout);
		failDialog.show();
		// Reloads the score after the draw so the points label shows the new balance through
		// handler case 10.
		ScoreLoader.loadScore(app.getToken(),app.getAppDeviceId(),handler);
	}
	
	/**
	 * Shown from handler case 3 when the status is "16"; its single button only restores the tip
	 * image and closes the dialog.
	 */
	public void showNotEnoughDialog(Context context) {
		notEnoughDialog = new Dialog(context);
		notEnoughDialog.setOwnerActivity((Activity) context);
		notEnoughDialog.setCancelable(false);
		notEnoughDialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
		notEnoughDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View
				.inflate(context, R.layout.scorenotenoughdialog_guajiang, null);
		Button okButton = (Button) layout
				.findViewById(R.id.button1);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tipImage.setVisibility(View.VISIBLE);
				notEnoughDialog.dismiss();
			}
		});
		notEnoughDialog.setContentView(layout);
		notEnoughDialog.show();
		ScoreLoader.loadScore(app.getToken(),app.getAppDeviceId(),handler);
	}
	
	/**
	 * The order tip is read from resultBean once, when the dialog is built, so a later draw
	 * doesn't change its text.
	 */
	public void showSuccessDialog(Context context) {
		successDialog = new Dialog(context);
		successDialog.setOwnerActivity((Activity) context);
		successDialog.setCancelable(false);
		successDialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
		successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View
				.inflate(context, R.layout.guajiang_sucessdialog, null);
		Button retryButton = (Button) layout
				.findViewById(R.id.button1);
		Button closeButton = (Button) layout
				.findViewById(R.id.button2);
		TextView scoreView = (TextView) layout
				.findViewById(R.id.score_tv);
		scoreView.setText(resultBean.getOrderTip());
		retryButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				lotteryView.resetCover();
				successDialog.dismiss();
				startDraw();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tipImage.setVisibility(View.VISIBLE);
				lotteryView.resetCover();
				successDialog.dismiss();
			}
		});
		successDialog.setContentView(layout);
		successDialog.show();
		ScoreLoader.loadScore(app.getToken(),app.getAppDeviceId(),handler);
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending score and result messages first, so the handler doesn't run while the
		// fields below are torn down.
		handler.removeCallbacksAndMessages(null);
		// The static dialogs may have been created by another instance of this activity; only
		// those owned by this one are dismissed and cleared.
		if (successDialog != null && successDialog.getOwnerActivity() == this) {
			successDialog.dismiss();
			successDialog = null;
		}
		if (failDialog != null && failDialog.getOwnerActivity() == this) {
			failDialog.dismiss();
			failDialog = null;
		}
		if (notEnoughDialog != null && notEnoughDialog.getOwnerActivity() == this) {
			notEnoughDialog.dismiss();
			notEnoughDialog = null;
		}
		// Clears the shared statics only if the lottery view was created by this instance. This
		// makes later RequestTasks return early and makes handler messages return at the guard.
		if (lotteryView != null && lotteryView.getContext() == this) {
			requestHelper = null;
			lotteryView = null;
			scoreText = null;
			rollInfoView = null;
			tipImage = null;
		}
		super.onDestroy();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (lotteryView == null || scoreText == null) {
				return;
			}
			switch (msg.what) {
			// The score is a String in msg.obj; for example "120" is shown as "120积分".
			case 10:
				String info = (String) msg.obj;
				scoreText.setText(info + "积分");
				break;
			case 1:
				// ruleBean was assigned in onResult before this message was posted.
				ruleHtml = String.format(ruleHtml, ruleBean.getRuleDesc());
				ruleText.setText(Html.fromHtml(ruleHtml));
				List<GoodsDetailBean> goodsList = ruleBean.getGoodsList();
				if(goodsList!=null){
					// With two goods entries, A/X and B/Y, rollInfo grows by "A获得X     B获得Y     ".
					for(int i = 0;i<goodsList.size();i++){
						String goodsUserInfo = goodsList.get(i).getUserName();
						String goodsInfo = goodsList.get(i).getGoodsName();
						rollInfo = rollInfo + goodsUserInfo +"获得"+goodsInfo+"     ";
					}
				}
				// Keeps the layout's text when no winners were added and rollInfo is blank.
				if(!TextUtils.isEmpty(rollInfo.trim())){
					rollInfoView.setText(rollInfo);
				}
				break;
			case 3:
				// Status "0" shows the result: a cost of 0 writes "谢谢参与！", and a cost of 50 writes
				// "恭喜！50积分". Status "5" shows a toast, "16" shows the not-enough dialog, and other
				// statuses change nothing.
				if("0".equals(resultBean.getStatus())){
					tipImage.setVisibility(View.GONE);
					if(resultBean.getCost()==0){
						lotteryView.setText("谢谢参与！");
					}else{
						lotteryView.setText("恭喜！"+resultBean.getCost()+"积分");
					}
				}else if("5".equals(resultBean.getStatus())){
					Toast.makeText(GuaJiangActivity.this, "您的帐号在别的设备已登录，请重新登录", Toast.LENGTH_SHORT).show();
				}else if("16".equals(resultBean.getStatus())){
					showNotEnoughDialog(GuaJiangActivity.this);
					lotteryView.setText("谢谢参与！");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResult(Context context, RuleOfGoodsBean ruleBean,List<RuleOfGoodsBean> rulelist,int type,int step) {
		// Step 1 carries the rule bean; step 2 only posts what=2.
		if(type==1 && step==1){
			// Stored before the message is sent, so that handler case 1 reads this bean.
			this.ruleBean = ruleBean;
			Message message = new Message();
			message.what=1;
			handler.sendMessage(message);
		}else if(type==1 && step==2){
			Message message = new Message();
			message.what=2;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onResult(Context context, GuaJiangResultBean resultBean,List<GuaJiangResultBean> resultList, int type, int step) {
		if(type == 2 && step == 1){		
			// Replaces the shared static bean before posting what=3, so that the handler and the
			// success dialog see this draw's result.
			GuaJiangActivity.resultBean = resultBean;
			Message message = new Message();
			message.what=3;
			handler.sendMessage(message);
		}else if(type == 2 && step == 2){	
			Message message = new Message();
			message.what=4;
			handler.sendMessage(message);
		}
	}
}
