package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.sortBean;

import java.util.ArrayList;

/**
 * Lists sortBean titles, each with a check image that shows check_true when isIsclick is set and
 * check_false otherwise. getView inflates a new row on every call and ignores convertView, so no
 * row state carries over. getCount returns 0 for a null list; getItem returns null and getItemId
 * returns 0.
 */
public class SortAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<sortBean> sorts;
	private boolean checkEnabled = true;

	public SortAdapter(Context context, ArrayList<sortBean> sorts) {
		this.context = context;
		this.sorts = sorts;
	}

	@Override
	public int getCount() {
		return sorts == null ? 0 : sorts.size();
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
		final View childView = View.inflate(context, R.layout.fenlei_item, null);
		TextView tv_title = (TextView) childView.findViewById(R.id.tv_sort_title);
		ImageView ib_sort = (ImageView) childView.findViewById(R.id.imagebutton_sort);

		// The image is chosen from the item's current flag on each call, so changing isIsclick and
		// refreshing the list updates it.
		if (sorts.get(position).isIsclick()) {
			ib_sort.setBackgroundResource(R.drawable.check_true);
		} else {
			ib_sort.setBackgroundResource(R.drawable.check_false);
		}

		tv_title.setText(sorts.get(position).getTitle());

		return childView;
	}
}
