/*
 * Shows score history with one row per day: its date, a total chosen by type, and below them one
 * inflated detail view for each entry of that day. setData swaps the list and type in place so one
 * adapter can serve every tab, but the caller must then call notifyDataSetChanged. The date, total
 * and detail container are kept in the row tag, while detail views are built anew on every bind.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.bean.TodayTaskBean;

import java.util.List;

/**
 * 积分记录：每天一行，下面列出当天的明细。
 * type 0 全部（显示合计），1 收入，2 支出。
 */
public class ScoreHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<ScoreHistoryBean> scores;
	/**
	 * Only 1 and 2 select the earned and paid totals; every other value, 0 included, shows the
	 * sum.
	 */
	private int type;

	public ScoreHistoryAdapter(Context context, List<ScoreHistoryBean> scores, int type) {
		this.context = context;
		this.scores = scores;
		this.type = type;
	}

	/**
	 * 切换标签时换数据和类型，之后调用 notifyDataSetChanged
	 */
	public void setData(List<ScoreHistoryBean> scores, int type) {
		// Nothing redraws here; the rows change only after notifyDataSetChanged.
		this.scores = scores;
		this.type = type;
	}

	@Override
	public int getCount() {
		return scores == null ? 0 : scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.score_history_item, null);
			holder = new ScoreViewHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_score_date);
			holder.totalView = (TextView) convertView.findViewById(R.id.tv_score_total);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_score_detail);
			convertView.setTag(holder);
		} else {
			holder = (ScoreViewHolder) convertView.getTag();
		}
		ScoreHistoryBean bean = scores.get(position);
		holder.dateView.setText(bean.getScoreDate());
		// For example, with type 2 each row shows getPayScore; after setData(list, 0) and a
		// redraw, the same rows show getSumScore.
		switch (type) {
		case 1:
			holder.totalView.setText(bean.getEarnScore());
			break;
		case 2:
			holder.totalView.setText(bean.getPayScore());
			break;
		default:
			holder.totalView.setText(bean.getSumScore());
			break;
		}
		// A reused row still holds the details of its previous day, so they are cleared first.
		holder.detailLayout.removeAllViews();
		// A day with a null detail list shows only its date and total. Each bind inflates one view
		// per entry, so the work grows with the number of entries that day.
		if (bean.getScoreDetailList() != null) {
			for (TodayTaskBean detail : bean.getScoreDetailList()) {
				View detailView = View.inflate(context, R.layout.score_history_detail_item, null);
				((TextView) detailView.findViewById(R.id.tv_detail_title)).setText(detail.getTitle());
				((TextView) detailView.findViewById(R.id.tv_detail_time)).setText(detail.getTime());
				((TextView) detailView.findViewById(R.id.tv_detail_score)).setText(detail.getScore());
				holder.detailLayout.addView(detailView);
			}
		}
		return convertView;
	}

	class ScoreViewHolder {
		TextView dateView;
		TextView totalView;
		LinearLayout detailLayout;
	}
}
