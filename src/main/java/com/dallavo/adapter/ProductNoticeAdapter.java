/*
 * Shows product notice rows, each with name, publish time, batch number, fake type, category name
 * and an optional product image. The adapter is generic, but getView casts every element to
 * ZLGGbean, so the list must hold only that type. Widgets are cached in a holder kept in the row's
 * tag, and images load through a project ImageLoader with a placeholder drawable.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.application.Application;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.config.AppConstants;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.util.ImageLoader;

import java.util.ArrayList;

public class ProductNoticeAdapter<T> extends BaseAdapter {

	private  ArrayList<T> items;

	private  Context context;

	public ProductNoticeAdapter(Context context,ArrayList<T> items) {

		this.items = items;

		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the adapter can be built before data arrives.
		return items==null?0:items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gg_item_xiaofeijingshi_new, null);
			viewHolder = new NoticeViewHolder();
			TextView nameView = (TextView) convertView.findViewById(R.id.tilte_item_listview);
			TextView rangeView = (TextView) convertView.findViewById(R.id.range_item_listview);
			TextView categoryView = (TextView) convertView.findViewById(R.id.tv_Category);
			TextView dateView = (TextView) convertView.findViewById(R.id.tv_datatime);
			TextView dataCategoryView = (TextView) convertView.findViewById(R.id.tv_data_Category);
			SmartImageView imageView = (SmartImageView) convertView.findViewById(R.id.xiaofeijingshi);
			viewHolder.nameView = nameView;
			viewHolder.rangeView = rangeView;
			viewHolder.categoryView = categoryView;
			viewHolder.dateView = dateView;
			viewHolder.imageView = imageView;
			viewHolder.dataCategoryView = dataCategoryView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NoticeViewHolder) convertView.getTag();
		}
		
		// The cast fails with ClassCastException if T is anything other than ZLGGbean. An empty or
		// null image path hides the image view instead of loading it.
		if(TextUtils.isEmpty(((ZLGGbean)items.get(position)).getProductImage())){
			viewHolder.imageView.setVisibility(View.GONE);
		}else{
			viewHolder.imageView.setVisibility(View.VISIBLE);
			// A new loader is created on every bind that has an image, with the default drawable
			// as its placeholder.
			ImageLoader loader = new ImageLoader(context,R.drawable.shiyao_default);
			String iamgeUrl = ((ZLGGbean)items.get(position)).getProductImage();
			// The first character is checked so exactly one slash joins base and path. For
			// example, "img/a.jpg" becomes "/img/a.jpg", while "/img/a.jpg" is left as is.
			if(!iamgeUrl.substring(0, 1).equals("/")){
				iamgeUrl = "/"+iamgeUrl;
			}
			loader.display(AppConstants.imageBaseUrl+iamgeUrl, viewHolder.imageView);
		}
		viewHolder.nameView.setText(((ZLGGbean)items.get(position)).getName());
		viewHolder.dateView.setText(((ZLGGbean)items.get(position)).getPublishTime());
		// getBatchNumber must be non-null. When it is blank, categoryView is cleared.
		if(((ZLGGbean)items.get(position)).getBatchNumber().trim().length()!=0){
			viewHolder.categoryView.setText("生产批次：" + ((ZLGGbean)items.get(position)).getBatchNumber());
		}else{
			viewHolder.categoryView.setText("");
		}
		// rangeView shows a non-null fake type and is cleared otherwise.
		if(((ZLGGbean)items.get(position)).getFakeType()!= null){
			viewHolder.rangeView.setText(""+((ZLGGbean)items.get(position)).getFakeType());
		}else{
			viewHolder.rangeView.setText("");
		}
		
		// The category code is turned into display text by the application's static lookup.
		viewHolder.dataCategoryView.setText("类别：" + Application.getCategoryName(((ZLGGbean)items.get(position)).getCategory()));
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class NoticeViewHolder {
		TextView nameView;
		TextView rangeView;
		TextView categoryView;
		TextView dateView;
		TextView dataCategoryView;
		SmartImageView imageView;
	}

}
