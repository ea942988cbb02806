/*
 * Shows goods as cells with a name and an image loaded by the app's own ImageLoader class. Each
 * image address is AppConstants.imageBaseUrl followed by the item's image path. The cell views are
 * looked up once per inflated cell and kept in the tag.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.config.AppConstants;
import com.dallavo.util.ImageLoader;

import java.util.List;

/**
 * 积分兑换的商品格子：图片和名称
 */
public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsDetailBean> goodsList;
	private ImageLoader imageLoader;

	public GoodsAdapter(Context context, List<GoodsDetailBean> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		// One loader is made per adapter, with the buggoods_img drawable, and shared by every
		// cell.
		imageLoader = new ImageLoader(context, R.drawable.buggoods_img);
	}

	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.goods_item, null);
			holder = new GoodsViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_goods_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_goods_name);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		GoodsDetailBean goods = goodsList.get(position);
		holder.nameView.setText(goods.getGoodsName());
		// The address is plain string joining, so getImgUrl must be a path relative to the base; a
		// null path gives an address ending in "null".
		imageLoader.display(AppConstants.imageBaseUrl + goods.getImgUrl(), holder.imageView);
		return convertView;
	}

	class GoodsViewHolder {
		ImageView imageView;
		TextView nameView;
	}
}
