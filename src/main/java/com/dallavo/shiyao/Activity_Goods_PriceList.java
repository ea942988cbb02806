/*
 * Lists commodity prices handed over by the caller. onCreate takes the serialized "pricelist"
 * ArrayList and the "from" int from the Intent extras and passes both to PriceListAdapter for the
 * ListView. Analytics page tracking opens in onResume and closes in onPause.
 */
package com.dallavo.shiyao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.PriceListAdapter;
import com.dallavo.bean.CommodityPriceBean;

import java.util.ArrayList;

public class Activity_Goods_PriceList extends SplashActivity2 {

	private ListView priceListView;
	private ArrayList<CommodityPriceBean> priceList;
	private int source;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_price_list);
		
		titleText = (TextView)findViewById(R.id.tv_detail_title);
		titleText.setText(R.string.goods_price_list);
		
		priceListView = (ListView)findViewById(R.id.lv_goods_price);
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// This is an unchecked cast, so the caller must store an ArrayList of CommodityPriceBean
		// under "pricelist".
		this.priceList = (ArrayList<CommodityPriceBean>)b.getSerializable("pricelist");
		// A missing "from" gives 0, and the adapter receives this source value unchanged.
		this.source = b.getInt("from", 0);
		
		priceListView.setAdapter(new PriceListAdapter(this, priceList, source));
		
	}

	public void page_detail_goback(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品的价格列表页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品的价格列表页面");
		MobclickAgent.onPause(this);
	}

}
