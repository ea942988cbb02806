/*
 * Shows messages, one row each with title, send date and summary. The three TextViews are looked
 * up once per inflated row and kept in the row tag, so a reused row only has its text replaced. A
 * null list shows no rows, but getItem and getView index the list directly.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.SystemMessageBean;

import java.util.List;

/**
 * 消息列表：标题、发送时间和摘要
 */
public class SystemMessageAdapter extends BaseAdapter {

	private Context context;
	private List<SystemMessageBean> messages;

	public SystemMessageAdapter(Context context, List<SystemMessageBean> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.system_message_item, null);
			holder = new MessageViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_message_date);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_message_desc);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		// Every field is set on every bind, so a reused row never keeps text from its previous
		// message.
		SystemMessageBean message = messages.get(position);
		holder.titleView.setText(message.getTitle());
		holder.dateView.setText(message.getSendDate());
		holder.descView.setText(message.getDesc());
		return convertView;
	}

	class MessageViewHolder {
		TextView titleView;
		TextView dateView;
		TextView descView;
	}
}
