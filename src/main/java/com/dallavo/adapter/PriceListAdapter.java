/*
 * Shows the purchase entries of one site, chosen by source. Each row is labelled with the site
 * name from storeName plus a number that starts at 1, and shows the entry's wapUrl. Clicking a row
 * starts ActivityEntryWebsite with that wapUrl in the "url" extra.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.CommodityPriceBean;
import com.dallavo.shiyao.ActivityEntryWebsite;

import java.util.List;

/**
 * 同一网站上的多个购买入口。source 是网站：1 京东，2 1号店，3 乐蜂网，4 金象网。
 * 点击一行打开该入口的 wapUrl。
 */
public class PriceListAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityPriceBean> prices;
	private int source;

	public PriceListAdapter(Context context, List<CommodityPriceBean> prices, int source) {
		this.context = context;
		this.prices = prices;
		this.source = source;
	}

	@Override
	public int getCount() {
		return prices == null ? 0 : prices.size();
	}

	@Override
	public Object getItem(int position) {
		return prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps source values 1 to 4 to fixed labels. Any other value gives an empty label, so the rows
	 * read " 1", " 2" and so on.
	 */
	private String storeName() {
		switch (source) {
		case 1:
			return "京东";
		case 2:
			return "1号店";
		case 3:
			return "乐蜂网";
		case 4:
			return "金象网";
		default:
			return "";
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PriceViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.price_list_item, null);
			holder = new PriceViewHolder();
			holder.storeView = (TextView) convertView.findViewById(R.id.tv_price_store);
			holder.urlView = (TextView) convertView.findViewById(R.id.tv_price_url);
			convertView.setTag(holder);
		} else {
			holder = (PriceViewHolder) convertView.getTag();
		}
		// The number is position + 1; for example, the first row of source 2 gets that site's
		// label followed by " 1".
		holder.storeView.setText(storeName() + " " + (position + 1));
		holder.urlView.setText(prices.get(position).wapUrl);
		// A new listener is set on every bind so that it holds the current position; the list is
		// read when the click happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityEntryWebsite.class);
				intent.putExtra("url", prices.get(position).wapUrl);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class PriceViewHolder {
		TextView storeView;
		TextView urlView;
	}
}
