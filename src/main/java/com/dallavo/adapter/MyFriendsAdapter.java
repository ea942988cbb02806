/*
 * Shows invited friends, one row each with nickname and registration date. The two TextViews are
 * looked up once per inflated row and kept in its tag. A null list shows no rows, but the lookups
 * by position index the list directly.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.MyfriendsBean;

import java.util.List;

/**
 * 我邀请的好友：昵称和注册时间
 */
public class MyFriendsAdapter extends BaseAdapter {

	private Context context;
	private List<MyfriendsBean> friends;

	public MyFriendsAdapter(Context context, List<MyfriendsBean> friends) {
		this.context = context;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.myfriends_item, null);
			holder = new FriendViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_friend_date);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		// Both values are shown as the bean holds them; no date formatting happens here.
		holder.nameView.setText(friends.get(position).getNickName());
		holder.dateView.setText(friends.get(position).getRegisterDate());
		return convertView;
	}

	class FriendViewHolder {
		TextView nameView;
		TextView dateView;
	}
}
