/*
 * Fills a three-column grid of daily tasks, each showing title, score, an icon and divider lines.
 * The icon is the task's normal image while unfinished and its default image once finished.
 * Dividers are arranged so the right column has no vertical line and the final row has no
 * horizontal line. That second rule needs remainder, which getCount refreshes, so getView depends
 * on getCount having been called after the list last changed. In promo mode, the first two cells
 * show fixed drawables instead of loaded images.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.config.AppConstants;
import com.dallavo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TodayTaskAdapter extends BaseAdapter{

	private Context context;
	private List<TodayTaskBean> tasks = new ArrayList<TodayTaskBean>();
	/**
	 * This is the item count mod 3, that is, the number of cells in an incomplete last row, with 0
	 * meaning the last row is full.
	 */
	private int remainder;
	private ImageLoader imageLoader;
	/**
	 * This is set only by the three-argument constructor and stays false otherwise.
	 */
	private boolean promoMode = false;

	public TodayTaskAdapter(Context context, List<TodayTaskBean> tasks) {
		this.tasks = tasks;
		this.context = context;
		imageLoader = new ImageLoader(context, R.drawable.iv_zhuan);
	}

	public TodayTaskAdapter(Context context, List<TodayTaskBean> tasks1, boolean isPromo) {
		this.tasks = tasks1;
		this.context = context;
		this.promoMode = isPromo;
		imageLoader = new ImageLoader(context, R.drawable.iv_zhuan);
	}

	@Override
	public int getCount() {
		// The remainder is cached here as a side effect, so the count and the remainder stay in
		// step whenever the list view asks for the count.
		remainder = tasks.size() % 3;
		return tasks.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		TaskViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.tast_item, null);
			viewHolder = new TaskViewHolder();

			TextView titleView = (TextView) convertView.findViewById(R.id.title);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
			ImageView vertLine = (ImageView) convertView.findViewById(R.id.iv_line_vert);
			ImageView horLine = (ImageView) convertView.findViewById(R.id.iv_line_hor);
			TextView scoreView = (TextView) convertView.findViewById(R.id.score);

			viewHolder.titleView = titleView;
			viewHolder.imageView = imageView;
			viewHolder.vertLine = vertLine;
			viewHolder.horLine = horLine;
			viewHolder.scoreView = scoreView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TaskViewHolder) convertView.getTag();
		}

		// 垂直线
		if ((position + 1) % 3 == 0) {
			viewHolder.vertLine.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.vertLine.setVisibility(View.VISIBLE);
		}

		// 水平线
		viewHolder.horLine.setVisibility(View.VISIBLE);
		// These checks hide the horizontal line on the last row. For example, 7 tasks give
		// remainder 1, so only position 6 hides it; 8 tasks give 2, so positions 6 and 7 hide it;
		// 6 tasks give 0, so positions 3 to 5 hide it.
		if (remainder == 1) {// 最后一个item
			if (position == tasks.size() - 1) {
				viewHolder.horLine.setVisibility(View.INVISIBLE);
			}
		} else if (remainder == 2) {// 最后两个item
			if (position >= tasks.size() - 2) {
				viewHolder.horLine.setVisibility(View.INVISIBLE);
			}
		} else if (remainder == 0) {// 最后三个item
			if (position >= tasks.size() - 3) {
				viewHolder.horLine.setVisibility(View.INVISIBLE);
			}
		}

		viewHolder.titleView.setText(tasks.get(position).getTitle());
		// The score is shown with a leading plus sign and the points suffix, so a score of 5 reads
		// "+5积分".
		viewHolder.scoreView.setText("+" + tasks.get(position).getScore() + "积分");
		int finished = tasks.get(position).getFinished();
		// Promo cells 0 and 1 get fixed backgrounds. From position 2 on, they follow the same
		// finished rule as the normal path.
		if (promoMode) {
			if (position == 0) {
				viewHolder.imageView.setBackgroundResource(R.drawable.zhuan_youmi);
			} else if (position == 1) {
				viewHolder.imageView.setBackgroundResource(R.drawable.zhuan_wanpu);
			} else {
				// A finished value of 0 loads the task's normal image; any other value loads its
				// default image.
				if (finished == 0) {
					imageLoader.display(AppConstants.imageBaseUrl + tasks.get(position).getImgUrl(), viewHolder.imageView);
				} else {
					imageLoader.display(AppConstants.imageBaseUrl + tasks.get(position).getDefaultImgUrl(), viewHolder.imageView);
				}
			}
			
		} else {
			if (finished == 0) {
				imageLoader.display(AppConstants.imageBaseUrl + tasks.get(position).getImgUrl(), viewHolder.imageView);
			} else {
				imageLoader.display(AppConstants.imageBaseUrl + tasks.get(position).getDefaultImgUrl(), viewHolder.imageView);
			}
		}
		return convertView;
	}

	class TaskViewHolder {
		TextView titleView;
		TextView scoreView;
		ImageView imageView;
		ImageView vertLine;
		ImageView horLine;
	}

}
