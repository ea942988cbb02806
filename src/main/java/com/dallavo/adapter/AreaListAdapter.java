/*
 * Lists the areas of one step of the area chooser. The level fixed at construction picks whether
 * each row shows the province, city or county name of its item. Each row keeps its single TextView
 * in the view tag.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.CitySelectBean;

import java.util.List;

/**
 * 省、市、县列表。level 1 显示省份，2 显示城市，3 显示县区。
 */
public class AreaListAdapter extends BaseAdapter {

	private Context context;
	private List<CitySelectBean> areas;
	private int level;

	public AreaListAdapter(Context context, List<CitySelectBean> areas, int level) {
		this.context = context;
		this.areas = areas;
		this.level = level;
	}

	@Override
	public int getCount() {
		return areas == null ? 0 : areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.area_list_item, null);
			nameView = (TextView) convertView.findViewById(R.id.tv_area_name);
			convertView.setTag(nameView);
		} else {
			nameView = (TextView) convertView.getTag();
		}
		CitySelectBean area = areas.get(position);
		// A level other than 1, 2 or 3 leaves the text as it was, so a reused row would keep its
		// old name.
		switch (level) {
		case 1:
			nameView.setText(area.getProvince());
			break;
		case 2:
			nameView.setText(area.getCity());
			break;
		case 3:
			nameView.setText(area.getCounty());
			break;
		default:
			break;
		}
		return convertView;
	}
}
