/*
 * Runs a three-step points redemption screen: step 1 takes an account number, step 2 shows it
 * again with the goods name, points and user name for confirmation, and step 3 shows the placed
 * order. Goods details arrive as intent extras in initViews, and clicks switch which of the three
 * layouts is visible and swap the step image. Confirming builds an order URL in submitOrder and
 * hands it to an OrderTask, which calls the DataRequester on a background thread. The
 * DataRequester reports back through onResult, which stores the order and posts a message to
 * handler so the result is shown on the main thread.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsOrderBean;
import com.dallavo.callback.GoodsOrderCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.ToastUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DuiQBiActivity extends SplashActivity2 implements View.OnClickListener, GoodsOrderCallback {

    private ImageView stepImage;

    private RelativeLayout step1Layout;
    private RelativeLayout step2Layout;
    private RelativeLayout step3Layout;

    private EditText accountInput;

    private TextView accountText2;
    private TextView accountText3;
    private TextView usernameText;

    private String goodsId;
    private String goodsName;
    private String points;
    private String ruleDesc;

    private TextView priceText;
    private TextView priceText2;
    private TextView scoreText;
    private TextView scoreText2;
    private TextView scoreDeductedText;
    private TextView titleText;
    private TextView orderIdText;
    private TextView ruleText;
    private TextView rule1Text;

    private String goodsType;
    private String account;
    private Application app;
    private Button continueButton;
    private Button orderListButton;
    private DataRequester orderService;
    private Button nextStep2Button;
    /**
     * Bound to the main thread because the activity is built there, so onResult can send from the
     * request thread and the views are still updated here. Message 1 means a finished order is in
     * the order field; message 2 only re-enables the submit button. Both cases make
     * nextStep2Button clickable again, undoing the lock set when it was pressed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    nextStep2Button.setClickable(true);
                    // order is null here when onResult received none; then only the button is
                    // re-enabled and the screen stays on step 2.
                    if (order != null) {

                        // Only status "0" advances to step 3; "5" and "16" show a toast and leave
                        // step 2 in place, and any other status changes nothing on screen.
                        if ("0".equals(order.getStatus())) {
                            orderIdText.setText("订单号：" + order.getOrderId());
                            accountText3.setText("充值账户：" + account);
                            ruleText.setText(Html.fromHtml(order.getOrderTip()));
                            stepImage.setBackgroundResource(R.drawable.duiqbi_step3);
                            step1Layout.setVisibility(View.GONE);
                            step2Layout.setVisibility(View.GONE);
                            step3Layout.setVisibility(View.VISIBLE);
                        } else if ("5".equals(order.getStatus())) {
                            ToastUtils.showToast(DuiQBiActivity.this, "您的帐号在别的设备已登录，请重新登录");
                        } else if ("16".equals(order.getStatus())) {
                            ToastUtils.showToast(DuiQBiActivity.this, "积分不足，快快去赚积分吧");
                        }

                    }
                    break;
                case 2:
                    nextStep2Button.setClickable(true);
                    break;
            }
        }
    };

    /**
     * Written by onResult before it sends message 1 and read by handler; continue_bt clears it
     * when starting over.
     */
    private GoodsOrderBean order;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duiqbi);
        initViews();
    }

    /**
     * 获取从上个页面传过来的必要信息 加载上个页面点击对应的item
     */
    private void initViews() {
        app = (Application) getApplicationContext();
        orderService = new DataRequester(this, DuiQBiActivity.this);
        Intent intent = getIntent();
        // Any extra the caller omitted is null; string concatenation then shows goodsName or
        // points as the text "null".
        goodsId = intent.getStringExtra("goodsId");
        goodsName = intent.getStringExtra("goodsName");
        points = intent.getStringExtra("pv1");
        ruleDesc = intent.getStringExtra("ruleDesc");
        goodsType = intent.getStringExtra("goodsType");

        // 步骤图片
        stepImage = (ImageView) findViewById(R.id.process1_iv);

        // 层的隐藏与显示
        step1Layout = (RelativeLayout) findViewById(R.id.dui_step1_rl);
        step2Layout = (RelativeLayout) findViewById(R.id.dui_step2_rl);
        step3Layout = (RelativeLayout) findViewById(R.id.dui_step3_rl);

        accountInput = (EditText) findViewById(R.id.qqname_tv);

        accountText2 = (TextView) findViewById(R.id.qqname2_tv);
        accountText3 = (TextView) findViewById(R.id.qqname3_tv);

        priceText = (TextView) findViewById(R.id.qqprice_tv);
        priceText2 = (TextView) findViewById(R.id.qqprice2_tv);
        // points appears three times: as the required amount on steps 1 and 2 and as the deducted
        // amount on step 3.
        priceText.setText("面值：" + goodsName);

        scoreText = (TextView) findViewById(R.id.qqscore_tv);
        scoreText.setText("所需积分：" + points);
        scoreText2 = (TextView) findViewById(R.id.qqscore2_tv);
        scoreText2.setText("所需积分：" + points);
        scoreDeductedText = (TextView) findViewById(R.id.qqscore3_tv);
        scoreDeductedText.setText("已扣积分：" + points);
        usernameText = (TextView) findViewById(R.id.username_tv);
        titleText = (TextView) findViewById(R.id.tv_detail_title);
        ruleText = (TextView) findViewById(R.id.rule_tv);
        rule1Text = (TextView) findViewById(R.id.rule1_tv);
        orderIdText = (TextView) findViewById(R.id.orderid_tv);
        if (!TextUtils.isEmpty(ruleDesc)) {
            rule1Text.setText(Html.fromHtml(ruleDesc));
        }
        // A goods name containing Q selects the first hint; anything else, a null name included,
        // selects the phone-number hint. The title is the same in both branches.
        if(goodsName!=null && goodsName.contains("Q")){
        	
        	
        	titleText.setText("积分兑奖");
        	accountInput.setHint("请输入您的QQ号码");
        }else{
        	titleText.setText("积分兑奖");
        	accountInput.setHint("请输入您的手机号码");
        	
        }

        findViewById(R.id.nextstep1_bt).setOnClickListener(this);

        continueButton = (Button) findViewById(R.id.continue_bt);
        continueButton.setOnClickListener(this);

        nextStep2Button = (Button) findViewById(R.id.nextstep2_bt);
        nextStep2Button.setOnClickListener(this);

        orderListButton = (Button) findViewById(R.id.myorderlist_bt);
        orderListButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Page start and end, and session resume and pause, are paired across onResume and onPause
        // so the analytics library measures time spent on this page.
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart("兑换Q币,话费页面");
        // 统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换Q币,话费页面");
        MobclickAgent.onPause(this);
    }

    public void page_detail_goback(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextstep1_bt:

                // The account captured here is reused for the step 2 and step 3 text and for the
                // number parameter of the order URL.
                account = accountInput.getText().toString();

                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToast(DuiQBiActivity.this, "请填写正确的号码");
                } else {
                	// Goods without Q in the name need 7 to 15 digits and nothing else, since
                	// matches() tests the whole string: "13800138000" passes, "138-0013" fails.
                	// The break leaves the switch, so the screen stays on step 1. Goods containing
                	// Q pass with any non-empty text.
                	if(!goodsName.contains("Q")){
                		Pattern p = Pattern.compile("[0-9]{7,15}");
                		Matcher m = p.matcher(account);
                		if(!m.matches()){
                			Toast.makeText(DuiQBiActivity.this,"手机号码格式不正确，请重新填写", Toast.LENGTH_SHORT).show();
                			break;
                		}
                		
                	}
                	

                    stepImage.setBackgroundResource(R.drawable.duiqbi_step2);
                    step1Layout.setVisibility(View.GONE);
                    step2Layout.setVisibility(View.VISIBLE);
                    step3Layout.setVisibility(View.GONE);
                    accountText2.setText("充值账户：" + account);
                    priceText2.setText("面值：" + goodsName);
                    usernameText.setText("用户名：" + app.getUserName());

                }

                break;

            case R.id.nextstep2_bt:
                // The button stays unclickable until handler receives message 1 or 2, so taps are
                // ignored while a request is pending; if onResult reports neither result it stays
                // disabled.
                nextStep2Button.setClickable(false);
                submitOrder();

                break;

            case R.id.continue_bt:
                // Returns to step 1 for another redemption; the account input keeps its previous
                // text, so the user can resubmit quickly.
                orderIdText.setText("");
                order = null;
                stepImage.setBackgroundResource(R.drawable.duiqbi_step1);
                step1Layout.setVisibility(View.VISIBLE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.GONE);
                break;

            case R.id.myorderlist_bt:
                startActivity(new Intent(DuiQBiActivity.this, MyOrderDetails.class));
                break;
            default:
                break;
        }

    }

    protected void submitOrder() {

        StringBuilder builder = new StringBuilder();
        // addressId is sent with an empty value. Only the user-typed account goes through
        // Uri.encode: an input of "12 34" becomes "12%2034"; the other values are appended as
        // returned.
        builder.append(AppConstants.addOrderUrl + "deviceId=");
        builder.append(app.getAppDeviceId());
        builder.append("&token=");
        builder.append(app.getToken());
        builder.append("&goodsId=");
        builder.append(goodsId);
        builder.append("&goodsType=");
        builder.append(goodsType);
        builder.append("&addressId=");
        builder.append("&imei=");
        builder.append(app.getImei());
        builder.append("&number=");
        builder.append(Uri.encode(account));

        OrderTask orderTask = new OrderTask();
        // The second parameter, 1, is the query type that sendOrder checks and that onResult later
        // matches; a new cached pool is created for each submission.
        orderTask.executeOnExecutor(Executors.newCachedThreadPool(), builder.toString(), 1);

    }

    /**
     * The request runs on a background thread and the task returns null; results come back through
     * onResult on the GoodsOrderCallback, not through onPostExecute.
     */
    public class OrderTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return sendOrder(params);
        }

        protected String sendOrder(Object... params) {
            // params hold the URL and then the query type; any type other than 1 sends nothing.
            int what = (Integer) params[1];
            if (what == 1) {
                orderService.submitGoodsOrder((String) params[0], what, null, null);
            }
            return null;
        }
    }

    @Override
    public void onResult(Context context, GoodsOrderBean order, List<GoodsOrderBean> orderList, int queryType,
            int resultCode) {
        // Only query type 1 is handled. Result code 1 delivers the order and code 2 just unlocks
        // the button; any other code leaves the button disabled. The order is stored before the
        // message is sent so handler finds it.
        if (queryType == 1 && resultCode == 1) {
            this.order = order;
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else if (queryType == 1 && resultCode == 2) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }
}
