/*
 * Supplies list rows that each show one affect bean's title. The title is blue when the bean's
 * isPitchOn() is true and dark grey otherwise. Each row's TextView is looked up once and cached in
 * a holder kept in the view's tag, so recycled rows skip the lookup.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.affectBean;

import java.util.ArrayList;

public class AffectRangeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<affectBean> affects;

	public AffectRangeAdapter(Context context,ArrayList<affectBean> affects) {
		this.context = context;
		this.affects = affects;
	}

	@Override
	public int getCount() {
		// The count is the size of the list reference passed to the constructor, so changes the
		// caller makes to that list show up here.
		return affects.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AffectViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder is
		// read back from the tag set below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.affect_range_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.tv_affect_title);
			viewHolder = new AffectViewHolder();
			viewHolder.titleView = title;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AffectViewHolder) convertView.getTag();
		}
		// Both branches set a colour because a recycled row still carries the colour from its
		// previous item.
		if(affects.get(position).isPitchOn()){
			viewHolder.titleView.setTextColor(0xff0099ff);
		}else{
			viewHolder.titleView.setTextColor(0xff3c3c3c);
		}
		viewHolder.titleView.setText(affects.get(position).getTitle());
		return convertView;
	}

	class AffectViewHolder {
		private TextView titleView;
	}

}
