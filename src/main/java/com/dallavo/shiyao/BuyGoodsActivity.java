/*
 * Shows one points-purchase product, the goods with id 62, and leads on to order confirmation.
 * initViews starts GoodsLoadTask, whose background work asks DataRequester for the goods detail,
 * and loads the content page for the same id into the WebView. DataRequester reports through
 * onResult, which keeps the bean and messages the handler to fill in the price, image, texts and
 * rules. Two tabs switch between the summary layout and the detail layout. The buy button forwards
 * the goods fields to OrderSureActivity once the detail has arrived.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.callback.GoodsDetailCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.ImageLoader;

import java.util.List;
import java.util.concurrent.Executors;

public class BuyGoodsActivity extends SplashActivity2 implements
		View.OnClickListener, GoodsDetailCallback {

	private DataRequester dataLoader;
	private Application app;
	private ImageLoader imageLoader;
	/**
	 * HTML wrapper for the rule text: the handler fills %s with the goods' rule description and
	 * renders the result through Html.fromHtml.
	 */
	String ruleTemplate = "<font>%s</font>";

	private TextView headerTitle;
	private TextView allTab;
	private TextView inTab;
	private LinearLayout allLayout;
	private LinearLayout detailLayout;
	private WebView webView;
	private TextView priceText;
	private TextView oldPriceText;
	private TextView titleText;
	private TextView descText;
	private TextView ruleText;
	private ImageView goodsImage;

	/**
	 * Null until onResult delivers the detail. Both the buy button and the handler check it, so a
	 * tap before loading does nothing.
	 */
	private GoodsDetailBean goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bug_goods);
		headerTitle = (TextView) findViewById(R.id.tv_detail_title);
		headerTitle.setText("积分买商品");
		initViews();

	}

	public void page_detail_goback(View v) {
		finish();
	}

	private void initViews() {
		app = (Application) getApplicationContext();
		dataLoader = new DataRequester(this, this);
		imageLoader = new ImageLoader(this, R.drawable.buggoods_img);
		allTab = (TextView) findViewById(R.id.all_tv);
		inTab = (TextView) findViewById(R.id.in_tv);
		allTab.setOnClickListener(this);
		inTab.setOnClickListener(this);
		priceText = (TextView) findViewById(R.id.money_tv);
		oldPriceText = (TextView) findViewById(R.id.money_old_tv);
		titleText = (TextView) findViewById(R.id.title_tv);
		descText = (TextView) findViewById(R.id.desc_tv);
		goodsImage = (ImageView) findViewById(R.id.img_iv);

		Button submitButton = (Button) findViewById(R.id.bug_bt);
		submitButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.questionnaire_wv);
		allLayout = (LinearLayout) findViewById(R.id.goods_ll);
		detailLayout = (LinearLayout) findViewById(R.id.goodsDetail_ll);
		ruleText = (TextView) findViewById(R.id.rule_tv);

		loadGoods();
		// Uses the same goods id, 62, as loadGoods, plus the login token, so the web content
		// matches the product shown.
		loadWebPage(String.format(AppConstants.goodsContentUrlFormat,
				"62", app.getToken()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("买商品首页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("买商品首页");
		MobclickAgent.onPause(this);
	}

	/**
	 * Enables JavaScript and zoom, uses a single-column layout so the page fits the screen width,
	 * and hides the vertical scroll bar.
	 */
	public void loadWebPage(String url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl(url);
		webView.requestFocus();
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		// The tabs work by visibility: the chosen layout shows and the other is GONE. The chosen
		// tab's text turns blue_new while the other turns gray_96.
		case R.id.all_tv:
			allLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			allTab.setTextColor(getResources().getColor(R.color.blue_new));
			inTab.setTextColor(getResources().getColor(R.color.gray_96));
			break;
		case R.id.in_tv:
			detailLayout.setVisibility(View.VISIBLE);
			allLayout.setVisibility(View.GONE);
			inTab.setTextColor(getResources().getColor(R.color.blue_new));
			allTab.setTextColor(getResources().getColor(R.color.gray_96));
			break;
		case R.id.bug_bt:
			if (goods != null) {
				i = new Intent(BuyGoodsActivity.this, OrderSureActivity.class);
				i.putExtra("img_url", goods.getImgUrl());
				i.putExtra("goods_name", goods.getGoodsName());
				i.putExtra("goods_desc", goods.getContent());
				i.putExtra("price", goods.getCost());
				i.putExtra("score", goods.getPv1());
				i.putExtra("goodsId", goods.getId());
				startActivity(i);
			}
			break;

		}

	}

	class GoodsLoadTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... params) {
			return load(params);
		}

		// params: request url, load type
		protected String load(Object... params) {
			// Only type 1 issues a request; any other type does nothing, and the task always
			// returns null.
			int type = (Integer) params[1];
			if (type == 1) {
				dataLoader.requestGoodsDetail((String) params[0], type, null, null);
			}
			return null;
		}
	}

	protected void loadGoods() {
		// The resulting URL ends with "deviceId=<id>&token=<token>&goodsId=62&goodsType=SHANGPIN".
		String para = "deviceId=" + app.getAppDeviceId() + "&token="
				+ app.getToken() + "&goodsId=62&goodsType=SHANGPIN";
		String url = AppConstants.goodsDetailUrl + para;
		new GoodsLoadTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, 1);
	}

	@Override
	public void onResult(Context context, GoodsDetailBean item,
			List<GoodsDetailBean> items, int resultType, int requestType) {
		// Only a requestType 1 result stores the bean and posts message 1, which the handler
		// renders. requestType 2 posts message 2, which falls to the handler's default case and
		// changes nothing.
		if (resultType == 1 && requestType == 1) {
			this.goods = item;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (resultType == 1 && requestType == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (goods != null) {
					imageLoader.display(goods.getImgUrl(), goodsImage);
					// The price line joins cash and points: a cost of 10 with pv1 of 200 reads
					// "￥10元+200积分". The original price goes in its own view below.
					priceText.setText("￥" + goods.getCost() + "元+"
							+ goods.getPv1() + "积分");
					oldPriceText.setText("原价：" + goods.getIdealCost() + "元");
					titleText.setText(goods.getGoodsName());
					descText.setText(Html.fromHtml(goods.getContent()));
					ruleTemplate = String.format(ruleTemplate,
							goods.getRuleDesc());
					ruleText.setText(Html.fromHtml(ruleTemplate));
				}
				break;
			default:
				break;

			}
		}
	};
}
