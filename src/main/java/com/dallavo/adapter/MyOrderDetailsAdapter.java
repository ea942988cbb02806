/*
 * Shows the user's exchange orders as rows with an image, goods name, order number, order time and
 * status text. The image address is AppConstants.imageBaseUrl followed by the order's image path,
 * loaded by the app's ImageLoader. The row views are looked up once per inflated row and kept in
 * its tag, so each bind only sets text and starts an image load.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.MyOrderDetailBean;
import com.dallavo.config.AppConstants;
import com.dallavo.util.ImageLoader;

import java.util.List;

/**
 * 我的商品（兑换订单）列表
 */
public class MyOrderDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderDetailBean> orders;
	private ImageLoader imageLoader;

	public MyOrderDetailsAdapter(Context context, List<MyOrderDetailBean> orders) {
		this.context = context;
		this.orders = orders;
		// One loader per adapter, made with the buggoods_img drawable and shared by all rows.
		imageLoader = new ImageLoader(context, R.drawable.buggoods_img);
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_order_item, null);
			holder = new OrderViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_order_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_order_goods_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.tv_order_number);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_order_status);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		MyOrderDetailBean order = orders.get(position);
		holder.nameView.setText(order.getGoodsName());
		// Only the order number gets a fixed label in front; the time and status strings are shown
		// exactly as the bean returns them.
		holder.numberView.setText("订单号：" + order.getOrderNumber());
		holder.timeView.setText(order.getOrderTime());
		// The status arrives as ready-made text, so no status code is mapped to text here.
		holder.statusView.setText(order.getOrderStatusStr());
		// The address is plain string joining, so a null image path gives an address ending in
		// "null".
		imageLoader.display(AppConstants.imageBaseUrl + order.getImgUrl(), holder.imageView);
		return convertView;
	}

	class OrderViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView numberView;
		TextView timeView;
		TextView statusView;
	}
}
