/*
 * Shows delivery addresses as rows of receiver name, mobile number and one joined address line,
 * and lets the user pick one row. Each bind gives the row whose position equals selectedPosition
 * the checked drawable and every other row the unchecked one. Each row's click listener stores
 * that row's position and redraws the list, so only one row is checked at a time. The screen reads
 * the choice through getSelectedPosition.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.AddressListBean;

import java.util.List;

/**
 * 收货地址列表，点击一行即选中它（单选）
 */
public class AddressListAdapter extends BaseAdapter {

	private Context context;
	private List<AddressListBean> addresses;
	/** -1 表示还没有选中 */
	private int selectedPosition = -1;

	public AddressListAdapter(Context context, List<AddressListBean> addresses) {
		this.context = context;
		this.addresses = addresses;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index the list directly.
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddressViewHolder holder;
		// The child views are looked up once per inflated row and kept in its tag; reused rows
		// take them back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.address_list_item, null);
			holder = new AddressViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.tv_address_phone);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address_detail);
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_address_check);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}

		AddressListBean bean = addresses.get(position);
		holder.nameView.setText(bean.getReceiverName());
		holder.phoneView.setText(bean.getMobile());
		// The four parts are joined with no separator, and a null part prints as "null".
		holder.addressView.setText(bean.getProvince() + bean.getCity()
				+ bean.getCounty() + bean.getAddress());
		// Both branches set the drawable because a reused row may still show the check state of
		// the row it last held.
		if (position == selectedPosition) {
			holder.checkView.setBackgroundResource(R.drawable.check_true);
		} else {
			holder.checkView.setBackgroundResource(R.drawable.check_false);
		}

		// A new listener is set on every bind so that it holds the position the row shows now, not
		// the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class AddressViewHolder {
		TextView nameView;
		TextView phoneView;
		TextView addressView;
		ImageView checkView;
	}
}
