package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.affectBean;

import java.util.ArrayList;

/**
 * Lists affectBean titles, coloring selected items (isPitchOn) opaque blue and the rest dark grey.
 * Rows are reused: a fresh row stores its title view in a ViewHolder tag, and a recycled
 * convertView hands that holder back, so only the text and color are set for each position.
 * getItem always returns null and getItemId always returns 0, so callers read the list itself.
 */
public class AffectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<affectBean> items;

	public AffectAdapter(Context context, ArrayList<affectBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.affect_range_item, null);
			TextView tv_affect_title = (TextView) convertView.findViewById(R.id.tv_affect_title);

			holder = new ViewHolder();
			holder.titleView = tv_affect_title;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The color is set on both branches because a reused row may still carry the previous
		// item's color.
		if (items.get(position).isPitchOn()) {
			holder.titleView.setTextColor(0xff0099ff);
		} else {
			holder.titleView.setTextColor(0xff3c3c3c);
		}

		holder.titleView.setText(items.get(position).getTitle());

		return convertView;
	}

	class ViewHolder {
		private TextView titleView;
	}
}
