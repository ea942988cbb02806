/*
 * Runs a three-reel slot machine for a phone-credit prize. A tap on the draw image sends an
 * exchange request on a background task. The result callback posts to a main-thread handler, which
 * spins the reels to the outcome given in the response. The static bean guaJiangResult is the
 * shared state: startDraw zeroes its cost, the callback replaces it, spinWheel reads the cost to
 * pick where each reel stops, and the shared scroll listener shows the win or lose dialog once all
 * three reels stop. A win leads to AddTelNumActivity, whose returned number fills a confirmation
 * dialog, while onCreate also loads the score and the rule text with its list of winners.
 */
package com.dallavo.shiyao;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.dallavo.util.ScoreLoader;
import com.dallavo.wheeltest.WheelAdapter;
import com.dallavo.wheeltest.WheelChangeListener;
import com.dallavo.wheeltest.WheelScrollListener;
import com.dallavo.wheeltest.WheelView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 老虎机
 */
public class SlotMachineActivity extends SplashActivity2 implements GuaJiangResultCallback, RuleOfGoodsCallback {

    public static Application application;
    /**
     * Cleared in onDestroy; RollRequestTask reads it and sends no request when it is null, so a
     * task that starts after destroy does nothing.
     */
    public DataRequester dataRequester;

    private TextView ruleView;
    private ImageView mixButton;

    private TextView scoreView;
    private TextView titleView;
    private TextView rollInfoView;

    // 话费页面
    private Dialog successDialog;
    /**
     * Filled with the order tip in handler case 3 before the reels spin, so it is ready when the
     * success dialog opens.
     */
    private TextView huafeiView;
    // 展示手机号码页面
    private Dialog telNumDialog;
    private TextView telNumView;
    private TextView orderNumView;
    private TextView scoreTipView;

    private Dialog failDialog;
    private Dialog notEnoughDialog;

    private boolean pendingReset = false;
    /**
     * Only appended to, never cleared, so each rule message adds its winners to those already
     * here; it is also passed to AddTelNumActivity.
     */
    private String rollInfo = "";
    /**
     * Static, so one bean outlives any single activity instance; only a non-null draw response
     * replaces it, and its cost is zeroed before each draw.
     */
    public static GuaJiangResultBean guaJiangResult = new GuaJiangResultBean();
    private RuleOfGoodsBean rule;
    /**
     * Holds a single %s; handler case 1 overwrites this field with the formatted text, so the
     * placeholder is filled on the first rule message.
     */
    String ruleHtml = "<font>%s</font>";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slot_machine_layout);
        titleView = (TextView) findViewById(R.id.tv_detail_title);
        titleView.setText(R.string.chouhuafei);
        // initViews must run before the score load and rule request below, because it sets
        // application and dataRequester, which they use.
        initViews();
        initNotEnoughDialog(this);
        initSuccessDialog();
        initFailDialog();
        initTelNumDialog();
        // All three wheels share one scroll listener that counts to three finishes, so they are
        // set up and spun as a group.
        setupWheel(R.id.slot_1);
        setupWheel(R.id.slot_2);
        setupWheel(R.id.slot_3);
        mixButton = (ImageView)findViewById(R.id.btn_mix);
        mixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays blocked until the reels stop, or until the handler re-enables it on status
                // 5, status 16 or a failed request (case 4).
                mixButton.setClickable(false);
                if(guaJiangResult != null) {
                    guaJiangResult.setCost(0);
                }
                pendingReset = false;
                startDraw();
            }
        });

        // 加载积分
        ScoreLoader.loadScore(application.getToken(), application.getAppDeviceId(), handler);
        // 获取游戏规则描述
        loadRuleInfo();
    }

    public void page_detail_goback(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataRequester = null;
    }

    private void initViews() {
        // 获取Application对象
        application = (Application) getApplicationContext();
        dataRequester = new DataRequester(this, this, this, null);

        ruleView = (TextView) findViewById(R.id.rule_tv);
        scoreView = (TextView) findViewById(R.id.score);
        rollInfoView = (TextView) findViewById(R.id.rollInfo_tv);

        TextView myScoreView = (TextView) findViewById(R.id.go_myscore_tv);
        myScoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.getLastActivity() != null) {
                    application.getLastActivity().finish();
                }

                // Stores 3 under tabhost_pageIndex in the temp_variable preferences with a
                // synchronous commit, for the screen that reads that key; then both this screen
                // and the one recorded as last are closed.
                getSharedPreferences("temp_variable", Context.MODE_PRIVATE).edit().putInt("tabhost_pageIndex", 3).commit();

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        rollInfoView.requestFocus();
        // 启用友盟统计
        MobclickAgent.onPageStart("抽话费页面");  // 统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("抽话费页面");
        MobclickAgent.onPause(this);
    }

    /**
     * 加载游戏规则描述
     */
    protected void loadRuleInfo() {
        // Query values are appended as they are, with no URL encoding.
        String url = AppConstants.ruleDescByGoodsTypeUrl + "goodsType=HUAFEI&deviceId=" +
                application.getAppDeviceId() + "&token=" + application.getToken() + "&imei=" + application.getImei();
        // A new cached thread pool is made for each call; the integer after the URL picks the
        // request in doRequest, and 1 means the rule request.
        new RollRequestTask().executeOnExecutor(
                Executors.newCachedThreadPool(), url, 1);
    }

    /**
     * 开始抽奖
     */
    protected void startDraw() {
        // 重置guaJiangResult

        if(guaJiangResult != null) {
            // Zeroing the cost means that, if the response leaves this bean in place, spinWheel
            // takes the no-win branch instead of replaying the previous prize.
            guaJiangResult.setCost(0);
        }

        // 开始调用兑奖接口
        String url = AppConstants.exchangeGoodsAltUrl + "goodsType=HUAFEI&deviceId=" +
                application.getAppDeviceId() + "&token=" + application.getToken() + "&imei=" + application.getImei();
        // Type 2 makes doRequest call requestExchange; its answer comes back through the
        // GuaJiangResultBean onResult.
        new RollRequestTask().executeOnExecutor(
                Executors.newCachedThreadPool(), url, 2);
    }

    private void showResult(int position) {
        TextView status = (TextView) findViewById(R.id.pwd_status);
        // A win needs all three reels on the same item, and that item must not be 2, the thank
        // image; e.g. 0,0,0 wins, while 2,2,2 and 0,1,0 lose.
        if (allSlotsMatch() && findWheel(R.id.slot_1).getCurrentItem() != 2) {
            status.setText("Congratulation!");
            if (successDialog != null) {
                successDialog.show();
            }
        } else {
            if (failDialog != null) {
                failDialog.show();
            }
        }
    }

    public void initNotEnoughDialog(Context ctx) {
        this.notEnoughDialog = new Dialog(ctx);
        // Not cancelable, so only its button closes it; the other dialogs below are built the same
        // way.
        this.notEnoughDialog.setCancelable(false);
        this.notEnoughDialog.setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        this.notEnoughDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout contentView = (LinearLayout) View.inflate(
                ctx, R.layout.scorenotenoughdialog, null);

        Button button = (Button) contentView.findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                notEnoughDialog.dismiss();
            }
        });

        this.notEnoughDialog.setContentView(contentView);
    }

    /**
     *  谢谢参与
     *  button1：
     *  1、重置guaJiangResult中的cost，防止接口异常，返回非预期的guaJiangResult的cost
     *  2、立即重新开始抽奖
     *  button2：
     *  1、关闭对话框并复位转轮
     */
    public void initFailDialog() {
        this.failDialog = new Dialog(this);
        this.failDialog.setCancelable(false);
        this.failDialog.setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        this.failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout contentView = (LinearLayout) View.inflate(this,
                R.layout.slotmanhine_failddialog, null);

        Button button1 = (Button) contentView.findViewById(R.id.button1);
        Button button2 = (Button) contentView.findViewById(R.id.button2);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(guaJiangResult != null) {
                    guaJiangResult.setCost(0);
                }

                failDialog.dismiss();
                // The button stays blocked during this new draw, just as it does for a tap on the
                // draw image.
                mixButton.setClickable(false);
                // 再玩一次
                startDraw();
                pendingReset = false;
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
                pendingReset = true;
                // The reels go back to item 2, the rest position that spinWheel's scroll counts
                // are reckoned from.
                findWheel(R.id.slot_1).setCurrentItem(2);
                findWheel(R.id.slot_2).setCurrentItem(2);
                findWheel(R.id.slot_3).setCurrentItem(2);
            }
        });

        this.failDialog.setContentView(contentView);
    }

    /**
     *  成功中奖（话费）
     *  button1：
     *  1、进入填写手机号页面
     */
    public void initSuccessDialog() {
        this.successDialog = new Dialog(this);
        this.successDialog.setCancelable(false);
        this.successDialog.setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        this.successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout contentView = (LinearLayout) View.inflate(this,
                R.layout.slotmachine_sucessdialog, null);
        huafeiView = (TextView)contentView.findViewById(R.id.huafei_tv);

        Button button = (Button) contentView.findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(guaJiangResult != null) {
                    // Request code 1; onActivityResult ignores the code and acts only on RESULT_OK
                    // with a non-empty telnum1 extra.
                    Intent intent = new Intent(SlotMachineActivity.this, AddTelNumActivity.class);
                    intent.putExtra("orderId", guaJiangResult.getOrderId());
                    intent.putExtra("rollInfo", rollInfo);
                    // The rule description, once loaded by the rule response, is passed on to
                    // the phone number screen.
                    intent.putExtra("ruleInfo", rule != null ? rule.getRuleDesc() : "");
                    startActivityForResult(intent, 1);
                }
            }
        });

        this.successDialog.setContentView(contentView);
    }

    /**
     *  展示手机号码（话费）
     */
    public void initTelNumDialog() {
        this.telNumDialog = new Dialog(this);
        this.telNumDialog.setCancelable(false);
        this.telNumDialog.setOnCancelListener(new Dialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        this.telNumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout contentView = (LinearLayout) View.inflate(this,
                R.layout.slotmachine_telnumdialog, null);
        // These three views are filled in onActivityResult just before the dialog is shown.
        telNumView = (TextView) contentView.findViewById(R.id.telNum_tv);
        orderNumView = (TextView) contentView.findViewById(R.id.orderNum_tv);
        scoreTipView = (TextView) contentView.findViewById(R.id.score_tv);

        Button buttonOrder = (Button) contentView.findViewById(R.id.button1);
        buttonOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telNumDialog.dismiss();
                // 进入我的订单页面
                Intent intent = new Intent(SlotMachineActivity.this, MyOrderDetails.class);
                startActivity(intent);
            }
        });

        Button buttonCancel = (Button) contentView.findViewById(R.id.button2);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telNumDialog.dismiss();
            }
        });

        this.telNumDialog.setContentView(contentView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {// resultCode为回传的标记
            case RESULT_OK:// RESULT_OK是Activity定义的常量，值是-1
                // data is read without a null check, so a RESULT_OK reply must carry an Intent.
                String telNum = data.getStringExtra("telnum1");
                if(!TextUtils.isEmpty(telNum)) {
                    successDialog.dismiss();
                    if(guaJiangResult != null) {
                        telNumView.setText("充值手机号码：" + telNum);
                        orderNumView.setText(guaJiangResult.getOrderId() + "");
                        // The cost is shown as the yuan amount; e.g. a cost of 10 reads as winning
                        // 10 yuan of credit.
                        scoreTipView.setText("恭喜您，抽中了" + guaJiangResult.getCost() + "元话费");
                        telNumDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private WheelChangeListener changeListener = new WheelChangeListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };

    /**
     * 转轮开始滚动和滚动完毕后的回调
     */
    WheelScrollListener scrollListener = new WheelScrollListener() {
        // Counts finish events across all three wheels and goes back to zero at three, so the next
        // spin counts afresh.
        private int finishedCount = 0;

        @Override
        public void onScrollingStarted(WheelView wheel) {
            spinning = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // One listener is shared by all three wheels. Once all three have finished, the result
            // is shown and the draw button re-enabled.
            if (++finishedCount < 3) {
                return;
            }
            finishedCount = 0;
            pendingReset = false;
            spinning = false;
            // 显示结果
            showResult(guaJiangResult.getCost());
            mixButton.setClickable(true);
        }
    };

    private void setupWheel(int id) {
        WheelView wheel = findWheel(id);
        wheel.setViewAdapter(new SlotImageAdapter(this));
        // Item 2 is the thank image, and the offsets in spinWheel assume the reel starts here.
        wheel.setCurrentItem(2);
        wheel.addChangingListener(changeListener);
        wheel.addScrollingListener(scrollListener);
        // Cyclic, so a scroll past the last item wraps to the first, which lets a long spin land
        // on any index.
        wheel.setCyclic(true);
        wheel.setEnabled(false);
    }

    private WheelView findWheel(int id) {
        return (WheelView) findViewById(id);
    }

    /**
     * Compares slot_2 and slot_3 with the item of slot_1; any mismatch is a loss.
     */
    private boolean allSlotsMatch() {
        int position = findWheel(R.id.slot_1).getCurrentItem();
        return isSlotAt(R.id.slot_2, position) && isSlotAt(R.id.slot_3, position);
    }

    private boolean isSlotAt(int id, int position) {
        return findWheel(id).getCurrentItem() == position;
    }

    private boolean spinning = false;

    private void spinWheel(int id) {
        WheelView wheel = findWheel(id);
        if (guaJiangResult != null) {
            // Taking the first scroll argument as a count of items on the cyclic three-item wheel
            // that starts at 2, 180 is a multiple of 3 and stops back on 2 (thank). 181 stops on
            // (2+181) mod 3 = 0 (yuan5), and 182 stops on 1 (yuan10). All three wheels get the
            // same count, so they match on a win. A null bean spins nothing.
            if (guaJiangResult.getCost() == 5) {
                // 中奖，话费卡
                wheel.scroll(180 + 1, 4000);
            } else if(guaJiangResult.getCost() == 10) {
                // 中奖，话费卡
                wheel.scroll(180 + 2, 4000);
            } else {
                // 没中奖
                wheel.scroll(180, 4000);
            }
        }
    }

    private class SlotImageAdapter extends WheelAdapter {
        /**
         * One size, 107 by 107 pixels, is used both to scale the bitmaps and for each item's
         * layout params.
         */
        final int width = 107;
        final int height = 107;
        private Context context;
        /**
         * One soft reference per entry of items, in the same order; an entry cleared under memory
         * pressure is decoded again in getItem.
         */
        private List<SoftReference<Bitmap>> bitmapCache;
        /**
         * The order matters: index 0 is yuan5, index 1 is yuan10 and index 2 is thank, which
         * matches the offsets in spinWheel and the item that showResult excludes from a win.
         */
        private final int[] items = new int[]{R.drawable.yuan5, R.drawable.yuan10, R.drawable.thank};
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

        public SlotImageAdapter(Context context) {
            super();
            this.context = context;
            this.bitmapCache = new ArrayList<SoftReference<Bitmap>>(items.length);
            for (int id : this.items) {
                this.bitmapCache.add(new SoftReference<Bitmap>(decodeScaled(id)));
            }
        }

        private Bitmap decodeScaled(int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            Bitmap scaleImage = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Only the scaled copy is kept, so the full-size decode is released at once.
            bitmap.recycle();
            return scaleImage;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public View getItem(int index, View view, ViewGroup cont) {
            ImageView img;
            // A view handed back by the wheel is reused instead of creating a new ImageView.
            if (view != null) {
                img = (ImageView) view;
            } else {
                img = new ImageView(context);
            }
            img.setLayoutParams(params);
            Bitmap bitmap = bitmapCache.get(index).get();
            // The soft reference was cleared, so the image is decoded and cached again.
            if (bitmap == null) {
                bitmap = decodeScaled(items[index]);
                bitmapCache.set(index, new SoftReference<Bitmap>(bitmap));
            }
            img.setImageBitmap(bitmap);
            img.setTop(10);
            return img;
        }
    }

    // 处理请求结果并更新界面
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1: // 游戏规则
                    // rule is set in onResult before message 1 is sent, so it is in place here.
                    ruleHtml = String.format(ruleHtml, rule.getRuleDesc());
                    ruleView.setText(Html.fromHtml(ruleHtml));
                    List<GoodsDetailBean> goodsList = rule.getGoodsList();
                    // 获取中奖信息
                    if(goodsList != null) {
                        for(int i = 0 ; i < goodsList.size() ; i ++) {
                            String userName = goodsList.get(i).getUserName();
                            String goodsName = goodsList.get(i).getGoodsName();
                            // Each winner is added as user name, the word for "got", and goods
                            // name, followed by five spaces; e.g. two entries give "A获得X     B获得Y
                            // ".
                            rollInfo += (userName + "获得" + goodsName  + "     ");
                        }
                    }
                    // 刷新中奖信息
                    if(!TextUtils.isEmpty(rollInfo.trim())) {
                        // Set only when the text holds more than spaces, so an empty winner list
                        // leaves the view as it is.
                        rollInfoView.setText(rollInfo);
                    }
                    break;
                case 3: // 抽奖结果
                    // The score is reloaded after every draw response, whatever its status.
                    ScoreLoader.loadScore(application.getToken(), application.getAppDeviceId(), handler);
                    // Status is compared as a string: "0" spins the reels, "5" means the account
                    // logged in elsewhere, and "16" opens the not-enough-points dialog.
                    if("0".equals(guaJiangResult.getStatus())){
                        if(guaJiangResult != null) {
                            // 这个是话费展示页面要用到
                            huafeiView.setText(guaJiangResult.getOrderTip());
                            // The reels are put back on item 2 before spinning, since spinWheel's
                            // counts assume that start; e.g. a reel left on 0 would take 181 to
                            // (0+181) mod 3 = 1, yuan10 instead of yuan5.
                            findWheel(R.id.slot_1).setCurrentItem(2);
                            findWheel(R.id.slot_2).setCurrentItem(2);
                            findWheel(R.id.slot_3).setCurrentItem(2);
                            spinWheel(R.id.slot_1);
                            spinWheel(R.id.slot_2);
                            spinWheel(R.id.slot_3);
                        } else {
                            Toast.makeText(SlotMachineActivity.this, "网络异常，请重试...", Toast.LENGTH_SHORT).show();
                        }
                    } else if("5".equals(guaJiangResult.getStatus())) {
                        Toast.makeText(SlotMachineActivity.this, "您的帐号在别的设备已登录，请重新登录", Toast.LENGTH_SHORT).show();
                        mixButton.setClickable(true);
                    } else if("16".equals(guaJiangResult.getStatus())) {
                        mixButton.setClickable(true);
                        notEnoughDialog.show();
                    }
                    break;
                case 4: // 兑奖请求失败
                    mixButton.setClickable(true);
                    break;
                case 10: // 加载积分
                    // For case 10, obj carries the score as a String, and the points label is
                    // appended to it.
                    String score = (String)msg.obj;
                    scoreView.setText(score + "积分");
                    break;
            }
        };
    };

    /**
     * Raw AsyncTask: params[0] is the URL String and params[1] is an Integer request type, 1 for
     * rules and 2 for the exchange.
     */
    public class RollRequestTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return doRequest(params);
        }

        protected String doRequest(Object... args) {
            // The cast assumes an Integer in the second slot, as loadRuleInfo and startDraw pass.
            int type = (Integer)args[1];
            // A local copy is used so the null check and the call see the same reference even if
            // onDestroy clears the field meanwhile.
            DataRequester requester = dataRequester;
            if(requester == null) {
                return null;
            }
            if(type == 1) {
                requester.requestRuleInfo((String)args[0], type, null, null);
            } else if(type == 2) {
                requester.requestExchange((String)args[0], type, null, null);
            }

            // Both branches return null; results reach the activity through the onResult callbacks
            // it implements.
            return null;
        }
    }

    @Override
    public void onResult(Context context, RuleOfGoodsBean rule, List<RuleOfGoodsBean> dataList, int group, int requestType) {
        // 返回游戏规则
        if(group == 1 && requestType == 1) {
            // Stored before message 1 is sent, because handler case 1 reads this field.
            this.rule = rule;
            // The callback can arrive off the main thread. handler was created on the main
            // thread with its looper, so view updates run there.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else if(group == 1 && requestType == 2) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onResult(Context context, GuaJiangResultBean guaJiangResult, List<GuaJiangResultBean> dataList, int group, int requestType) {
        // 抽奖结果
        if(group == 2 && requestType == 1) {
            if(guaJiangResult != null) {
                // The parameter shadows the static field; a null result leaves the previous bean,
                // whose cost startDraw already zeroed.
                SlotMachineActivity.guaJiangResult = guaJiangResult;
            }
            Message msg = new Message();
            // Message 3 is sent even when the result was null, and the handler then works from the
            // bean kept in the field.
            msg.what = 3;
            handler.sendMessage(msg);
        } else if(group == 2 && requestType == 2) {
            // 兑奖请求失败
            Message msg = new Message();
            // Handler case 4 only re-enables the draw image so the user can try again.
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }
}
