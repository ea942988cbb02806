/*
 * Confirms the exchange of one goods item. It shows the item details passed in the launching
 * intent and lets the user pick a delivery address in AddressManagerActivity, which comes back
 * through onActivityResult. submitOrder builds a URL with the goods id, the chosen address id and
 * the IMEI, then runs DataRequester.postGoodsOrder on a background task. onResult stores the
 * returned bean and posts message 1 or 2. The handler re-enables the buy button and, depending on
 * the order status, shows the success dialog, a toast or the not-enough dialog. Both dialogs are
 * built once in onCreate and reused for every submit.
 */
package com.dallavo.shiyao;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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
import com.dallavo.bean.GoodsOrderBean;
import com.dallavo.callback.GoodsOrderCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.ImageLoader;

import java.util.List;
import java.util.concurrent.Executors;

public class OrderSureActivity extends SplashActivity2 implements
        View.OnClickListener, GoodsOrderCallback {

    private TextView nameText;
    private TextView phoneText;
    private TextView orderIdText;
    private TextView orderTipText;
    private GoodsOrderBean goodsOrder;
    /**
     * Built once by initSuccessDialog; the handler fills its text views before each show.
     */
    private Dialog successDialog;
    private Button buyButton;
    private Dialog notEnoughDialog;
    private Application app;
    private DataRequester orderFetcher;
    private TextView nameTelText, addressText;
    private TextView titleText;
    /**
     * addressId, userName and phone are set only in onActivityResult; submitOrder and the success
     * dialog read them.
     */
    private String addressId;
    private String userName;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_sure);
        titleText = (TextView) findViewById(R.id.tv_detail_title);
        titleText.setText("订单确认");
        initSuccessDialog();
        initNotEnoughDialog(this);
        initViews();
    }

    private void initViews() {
        app = (Application) getApplicationContext();
        orderFetcher = new DataRequester(this, this);
        // The drawable passed here is the image shown in place of the goods picture by the loader.
        ImageLoader load = new ImageLoader(this, R.drawable.buggoods_img);
        ImageView image = (ImageView) findViewById(R.id.img_url);

        TextView title = (TextView) findViewById(R.id.title);
        TextView content = (TextView) findViewById(R.id.content);
        TextView score = (TextView) findViewById(R.id.score);
        TextView price = (TextView) findViewById(R.id.cost);
        nameTelText = (TextView) findViewById(R.id.name_tel);
        addressText = (TextView) findViewById(R.id.addre_tv);
        LinearLayout addressLayout = (LinearLayout) findViewById(R.id.address_ll);
        addressLayout.setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.buy_bt);
        buyButton.setOnClickListener(this);
        Intent intent = getIntent();
        String url_image = intent.getStringExtra("img_url");
        load.display(url_image, image);
        title.setText(intent.getStringExtra("goods_name"));
        // The goods description comes as HTML and is rendered rather than shown as raw markup.
        content.setText(Html.fromHtml(intent.getStringExtra("goods_desc")));
        price.setText(intent.getStringExtra("price") + "元");
        score.setText(intent.getStringExtra("score") + "积分");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button on every resume, so a submit that never got an answer does not
        // leave it locked.
        buyButton.setClickable(true);
        MobclickAgent.onPageStart("买商品——订单确认页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("买商品——订单确认页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_ll:
                Intent intent = new Intent(OrderSureActivity.this, AddressManagerActivity.class);
                // Request code 1 is sent, but onActivityResult checks only the result code.
                startActivityForResult(intent, 1);
                break;
            case R.id.buy_bt:
                // The check uses the displayed text, which onActivityResult fills once an address
                // has been chosen.
                if (TextUtils.isEmpty(nameTelText.getText()) || TextUtils.isEmpty(addressText.getText())) {
                    Toast.makeText(this, "请填写收获地址", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled to block a second submit until the handler or
                    // onResume enables it again.
                    buyButton.setClickable(false);
                    submitOrder();
                }
                break;
        }
    }

    // 返回键的点击事件
    public void page_detail_goback(View view) {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply must carry an Intent with the address extras, because data is
        // dereferenced without a check.
        switch (resultCode) {
            case RESULT_OK:
                String userAddress = data.getStringExtra("address");
                addressId = data.getStringExtra("addressId");
                userName = data.getStringExtra("userName");
                phone = data.getStringExtra("phone");
                // Name and phone share one line, separated by three spaces.
                nameTelText.setText(userName + "   " + phone);
                addressText.setText(userAddress);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化兑换订单成功对话框
     */
    public void initSuccessDialog() {
        successDialog = new Dialog(this);
        successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll = (LinearLayout) View.inflate(this,
                R.layout.buy_goods_sucessdialog, null);
        nameText = (TextView) ll.findViewById(R.id.name_tv);
        phoneText = (TextView) ll.findViewById(R.id.telnum_tv);
        orderIdText = (TextView) ll.findViewById(R.id.order_tv);
        orderTipText = (TextView) ll.findViewById(R.id.orderTip_tv);
        Button button1 = (Button) ll.findViewById(R.id.button1);
        Button button2 = (Button) ll.findViewById(R.id.button2);
        // The first button opens the order list screen and then closes the dialog.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(OrderSureActivity.this,
                        MyOrderDetails.class);
                startActivity(intent);
                successDialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                successDialog.dismiss();
            }
        });
        successDialog.setContentView(ll);
    }

    /**
     * 初始化兑换积分不足对话框
     *
     * @param context 上下文
     */
    public void initNotEnoughDialog(Context context) {
        notEnoughDialog = new Dialog(context);
        // The dialog cannot be cancelled, so only its button closes it and the cancel listener
        // below never fires.
        notEnoughDialog.setCancelable(false);
        notEnoughDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        notEnoughDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll = (LinearLayout) View.inflate(context,
                R.layout.scorenotenoughdialog, null);
        Button button1 = (Button) ll.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                notEnoughDialog.dismiss();
            }
        });
        notEnoughDialog.setContentView(ll);
    }

    // 访问网络提交订单
    protected void submitOrder() {
        // goodsType is always SHANGPIN; the goods id comes from the launching intent, and the
        // address id from the last address pick.
        String url = AppConstants.addOrderUrl + "deviceId="
                + app.getAppDeviceId() + "&token=" + app.getToken()
                + "&goodsId=" + getIntent().getStringExtra("goodsId")
                + "&goodsType=SHANGPIN" + "&addressId="
                + addressId + "&imei=" + app.getImei();
        // The step is passed as a boxed Integer here, so submitOrderRequest casts it with
        // (Integer) rather than parsing a string.
        new OrderSubmitTask().executeOnExecutor(Executors.newCachedThreadPool(),
                url, 1);
    }

    public class OrderSubmitTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return submitOrderRequest(params);
        }

        protected String submitOrderRequest(Object... params) {
            String url = (String) params[0];
            int step = (Integer) params[1];
            switch (step) {
                case 1:
                    // Both trailing arguments are null for this request.
                    orderFetcher.postGoodsOrder(url, step, null, null);
                    break;
            }
            return null;
        }
    }

    @Override
    public void onResult(Context context, GoodsOrderBean bean,
                         List<GoodsOrderBean> pageItems, int page, int step) {
        // Only page 1 is handled: step 1 delivers a bean and step 2 carries none. Any other
        // combination posts nothing, so the buy button stays disabled until onResume.
        if (page == 1 && step == 1) {
            goodsOrder = bean;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (page == 1 && step == 2) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * The Handler is created on the main thread, so the dialogs and toasts it shows run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The button is re-enabled before the status is examined, whatever the
                    // outcome.
                    buyButton.setClickable(true);
                    if (goodsOrder != null) {
                        // Status "0" fills the success dialog with the order id and the receiver
                        // chosen in onActivityResult.
                        if ("0".equals(goodsOrder.getStatus())) {
                            if (successDialog != null) {
                                orderIdText.setText(goodsOrder.getOrderId());
                                nameText.setText("收货人：" + userName);
                                phoneText.setText("手机号：" + phone);
                                // Appending "" turns the tip into a string, so a null tip shows as
                                // the text "null".
                                orderTipText.setText(goodsOrder.getOrderTip()
                                        + "");
                                successDialog.show();
                            }
                        } else if ("5".equals(goodsOrder.getStatus())) {
                            Toast.makeText(OrderSureActivity.this,
                                    "您的帐号在别的设备已登录，请重新登录", Toast.LENGTH_SHORT).show();
                        } else if ("16".equals(goodsOrder.getStatus())) {
                            notEnoughDialog.show();
                        }
                    }
                    break;
                case 2:
                    // Step 2 only re-enables the button, without a message to the user.
                    buyButton.setClickable(true);
                    break;
            }
        }
    };
}
