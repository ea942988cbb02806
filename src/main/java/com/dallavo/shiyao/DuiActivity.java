/*
 * Shows the points-exchange screen as a page inside the app's tab host. A grid of goods starts
 * with two built-in entries and is extended by a background goods-list request. DataRequester
 * returns that list through onResult, which appends to goodsList and posts to the handler, and the
 * handler builds the grid adapter on the main thread. onResume refreshes the points total through
 * ScoreLoader with the same handler and records this page's tab index in shared preferences. Back
 * navigation switches tabs through the Application's shared tab host and radio group rather than
 * finishing the activity. initGoods must run before initViews, whose request appends to goodsList.
 */
package com.dallavo.shiyao;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.GoodsAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.callback.GoodsDetailCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ScoreLoader;
import com.dallavo.widget.DuiGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DuiActivity extends SplashActivity2 implements View.OnClickListener, GoodsDetailCallback{
	
	private TextView scoreView;
	private DuiGridView goodsGrid;
	private Application app;
	private TextView titleView;
	
	/**
	 * Built with this as both context and callback, so results arrive in onResult.
	 */
	private DataRequester exchangeService;
	/**
	 * Private preferences file "temp_variable". This class only writes tabhost_pageIndex to it.
	 */
	private SharedPreferences prefs;
	/**
	 * Bound to the main thread because it is created during construction without a Looper. Case 1
	 * rebuilds the grid adapter from the whole goodsList, and case 10 shows obj as a String with
	 * the points suffix. Other what values, such as 0, are ignored.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                goodsGrid.setAdapter(new GoodsAdapter(DuiActivity.this, goodsList));
                break;
            case 10:
                String score = (String) msg.obj;
                scoreView.setText(score + "积分");
                break;
            }
        }
    };
    
	/**
	 * The two built-in entries sit at positions 0 and 1, and server items follow in arrival order.
	 * Grid click positions index this list directly.
	 */
	private List<GoodsDetailBean> goodsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dui);
		// Opened in onCreate because onResume, which always follows, writes to it.
		prefs = getSharedPreferences("temp_variable", MODE_PRIVATE);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("积分兑奖");
		// The cast requires the manifest to declare this Application class. It also supplies the
		// tab host and radio group used by the tab helpers.
		app = (Application) getApplicationContext();
		exchangeService = new DataRequester(this, this);
		initGoods();
		initViews();
	}

	/**
	 * Each entry names its target screen by fully qualified class name, with id "0", a type code
	 * and an image path. These fields feed the extras built in the item click handler.
	 */
	private void initGoods() {
    	goodsList = new ArrayList<GoodsDetailBean>();
    	GoodsDetailBean jifenguaguale = new GoodsDetailBean();
    	jifenguaguale.setActivityName("com.dallavo.shiyao.GuaJiangActivity");
    	jifenguaguale.setGoodsName("积分刮刮奖");
    	jifenguaguale.setId("0");
    	jifenguaguale.setGoodsType("GJ");
    	jifenguaguale.setImgUrl("/uploadfile/exchangegoods/dui_guajiang_img.png");
    	goodsList.add(jifenguaguale);
    	
    	GoodsDetailBean jifenchoujiang = new GoodsDetailBean();
    	jifenchoujiang.setActivityName("com.dallavo.shiyao.SlotMachineActivity");
    	jifenchoujiang.setGoodsName("积分抽话费");
    	jifenchoujiang.setId("0");
    	jifenchoujiang.setGoodsType("HF");
    	jifenchoujiang.setImgUrl("/uploadfile/exchangegoods/dui_huafei_img.png");
    	goodsList.add(jifenchoujiang);
    }
    
    /**
     * Goes to the home tab instead of finishing, the same as the back key.
     */
    public void page_detail_goback(View v) {
    	selectHomeTab();
    }
    
    private void initViews() {
    	Button myShangpin = (Button) findViewById(R.id.change_bt);
    	myShangpin.setVisibility(View.VISIBLE);
    	myShangpin.setText(R.string.wodeshangpin);
    	TextView myScoreTV = (TextView) findViewById(R.id.go_myscore_tv);
    	myShangpin.setOnClickListener(this);
    	myScoreTV.setOnClickListener(this);
    	scoreView = (TextView) findViewById(R.id.score);
    	goodsGrid = (DuiGridView) findViewById(R.id.gv_dui_goods);
    	// Entries with an empty activity name are ignored, and type "EG_QUAN" is skipped even with
    	// a name. For example, a tap at position 0 launches GuaJiangActivity with goodsId "0" and
    	// goodsType "GJ".
    	goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsDetailBean goods = goodsList.get(position);
		    	String activityName = goods.getActivityName();
		    	if (!TextUtils.isEmpty(activityName)) {
			    	ComponentName name = new ComponentName(DuiActivity.this, activityName);
			    	if (!"EG_QUAN".equals(goods.getGoodsType())) {
				    	Intent intent = new Intent();
				    	intent.setComponent(name);
				    	intent.putExtra("goodsId", goods.getId());
				    	intent.putExtra("goodsName", goods.getGoodsName());
				    	intent.putExtra("pv1", goods.getPv1());
				    	intent.putExtra("goodsType", goods.getGoodsType());
				    	intent.putExtra("ruleDesc", goods.getRuleDesc());
				    	startActivity(intent);
			    	}
				}
			}
		});
    	loadScore();
    }
    
    private void loadScore() {
    	// The query string is appended straight onto goodsListUrl, which must already end where a
    	// parameter can follow. positions is always 2.
    	String urlStr = AppConstants.goodsListUrl + "deviceId="+app.getAppDeviceId()+"&positions="+2+"&appVersion="+CommonUtils.getVersionCode(this);
    	// The id goes in as the string "1" and exchange parses it back to 1. Each call creates a
    	// new cached thread pool.
    	new ExchangeTask().executeOnExecutor(Executors.newCachedThreadPool(), urlStr, "" + 1);
    }
    
    @Override
    protected void onResume() {
        super.onResume();   
        // Refetches the points total on every resume, so it updates after returning from any
        // launched screen.
        ScoreLoader.loadScore(app.getToken(), app.getAppDeviceId(), handler);
        // commit writes synchronously before analytics start. The value 4 is the same radio index
        // that selectExchangeTab checks for tag "dui".
        prefs.edit().putInt("tabhost_pageIndex", 4).commit();
        MobclickAgent.onPageStart("兑换首页");
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换首页");
        MobclickAgent.onPause(this);
    }

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
         case R.id.go_myscore_tv:
        	 // Switches the tab host to "dui" and checks its radio button.
        	 selectExchangeTab();
             break;
         case R.id.guajiang_ll:
        	 Intent intent = new Intent(this, GuaJiangActivity.class);
 	    	 startActivity(intent);
             break;
         case R.id.mianmo_ll:
        	 Intent intent1 = new Intent(this, QiangMianMoActivity.class);
 	    	 startActivity(intent1);
             break;
         case R.id.huafei_ll:
        	 Intent intent2 = new Intent(this, SlotMachineActivity.class);
 	    	 startActivity(intent2);
             break;
         case R.id.shangpin_ll:
        	 Intent intent3 = new Intent(this, BuyGoodsActivity.class);
 	    	 startActivity(intent3);
             break;
         // Opens the order list, the button made visible and labelled in initViews.
         case R.id.change_bt:
        	 Intent intent4 = new Intent(this, MyOrderDetails.class);
 	    	 startActivity(intent4);
             break;
        
         default:
             break;
         }
	}
	
	 // Back key switches to the home tab instead of closing the activity
	 @Override
	 public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	 {
	   			// The result stays true when the home tab is selected, which consumes the key so
	   			// the default back handling does not run.
	   			boolean res = true;
				// Key code 4 is KeyEvent.KEYCODE_BACK. Only the first press counts, and held-key
				// repeats fall through to the default handling.
				if (paramInt == 4 && paramKeyEvent.getRepeatCount() == 0) {
					selectHomeTab();
					res = true;
				} else {
					res = super.onKeyDown(paramInt, paramKeyEvent);
				}
				return res;
	  }
	 
	 /**
	  * Both tab helpers need the app's tab host and radio group to be set. The group needs at
	  * least five children, because getChildAt returns null past the end and the setChecked call
	  * would then throw.
	  */
	 private void selectHomeTab() {
			// Tab and radio state are set separately. Index 1 is the main screen's button for tag
			// "yu".
			app.getTabHost().setCurrentTabByTag("yu");
			((RadioButton)app.getRadioGroup().getChildAt(1)).setChecked(true);
			((RadioButton)app.getRadioGroup().getChildAt(0)).setChecked(false);
			((RadioButton)app.getRadioGroup().getChildAt(2)).setChecked(false);
			((RadioButton)app.getRadioGroup().getChildAt(3)).setChecked(false);
		}
		
		/**
		 * Called from the go_myscore_tv click.
		 */
		private void selectExchangeTab() {
			// Index 4 is checked as the button for tag "dui". The order must match the tab order.
			app.getTabHost().setCurrentTabByTag("dui");
			((RadioButton)app.getRadioGroup().getChildAt(0)).setChecked(false);
			((RadioButton)app.getRadioGroup().getChildAt(1)).setChecked(false);
			((RadioButton)app.getRadioGroup().getChildAt(2)).setChecked(false);
			((RadioButton)app.getRadioGroup().getChildAt(4)).setChecked(true);
		}
	
	/**
	 * Runs the blocking request off the main thread and returns null in every case. With no
	 * onPostExecute, the list reaches the screen only through onResult.
	 */
	private class ExchangeTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			return exchange(params);
		}

		protected String exchange(Object... params) {
			String result = null;
			try {
				String urlStr = (String) (params[0]);
				// Any parameter is turned into its string form and parsed. A non-numeric value
				// throws, is caught below, and no request is made.
				int goodsId = Integer.parseInt("" + params[1]);
				exchangeService.requestGoodsList(urlStr, goodsId);
			} catch (Exception e) {
			}
			
			return result;
		}
	}

	/**
	 * The list is merged before the message is posted, so case 1 builds the adapter over all
	 * entries. A null list posts what 0, which matches no handler case, so the grid stays empty on
	 * first load, hiding even the built-in entries, until a non-null list arrives.
	 */
	@Override
	public void onResult(Context context, GoodsDetailBean goodsBean,
			List<GoodsDetailBean> listGoodsInfo, int status, int page) {
		Message msg = Message.obtain();
		if (goodsList != null && listGoodsInfo != null) {
			goodsList.addAll(listGoodsInfo);
		}
		if (listGoodsInfo == null) {
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
