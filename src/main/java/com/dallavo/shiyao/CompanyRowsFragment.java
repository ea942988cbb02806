/*
 * Shows a company's rows page by page in a list that loads more when pulled up at the bottom. A
 * RowsLoader task posts to the subclass's listUrl for the current page, strips the reply's outer
 * brackets, has parse turn the rest into rows and appends them to RowsAdapter. Each row shows its
 * position number and the three texts from rowTexts, and a tap hands the item to open. The shared
 * page counter starts at 1, and onLoadMore raises it before each further load. A page with fewer
 * than ten rows, or with none, turns further loading off.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.http.HttpHelper;
import com.dallavo.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * LookitUp_medicalActivity 所查企业的一页页列表（每页10条）：子类给出请求地址、解析、每行的三项文字和点击去向
 */
public abstract class CompanyRowsFragment<T> extends Fragment implements XListView.IXListViewListener {
	private XListView listView;
	private RowsAdapter adapter;
	private View listContainer;
	private View loadingView;
	private TextView noResultTip;
	/**
	 * Page to request next; page 1 is the first load, and only it shows the loading view and the
	 * no-result tip.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_qs_company, null);
		loadingView = view.findViewById(R.id.rl_loading);
		listContainer = view.findViewById(R.id.rl_lv);
		// The list stays hidden until a load returns at least one row.
		listContainer.setVisibility(View.INVISIBLE);
		noResultTip = (TextView) view.findViewById(R.id.tv_noresult_tip);
		listView = (XListView) view.findViewById(R.id.lv_query_list);
		adapter = new RowsAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		// The first page is fetched as soon as the view is built.
		new RowsLoader().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		return view;
	}

	class RowsLoader extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; onPostExecute treats a null or empty reply as no rows.
			return HttpHelper.post(listUrl(page), null, null);
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			loadingView.setVisibility(View.GONE);
			List<T> resultList = null;
			if (jsonResult != null && jsonResult.length() != 0) {
				// Drops the first and last characters before parsing, so "[{a},{b}]" reaches parse
				// as "{a},{b}".
				resultList = parse(jsonResult.substring(1, jsonResult.length() - 1));
			}
			if (resultList != null && resultList.size() != 0) {
				listContainer.setVisibility(View.VISIBLE);
				noResultTip.setVisibility(View.GONE);
				adapter.addItems(resultList);
				adapter.notifyDataSetChanged();
			} else if (page == 1) {
				noResultTip.setVisibility(View.VISIBLE);
			}
			// 不足10条即为最后一页
			if (resultList == null || resultList.size() < 10) {
				// Rows come ten to a page, so a shorter page (for example 7 rows) or a failed load
				// is taken as the last and pull-to-load is turned off.
				listView.setPullLoadEnable(false);
			}
		}
	}

	public class RowsAdapter extends BaseAdapter {

		/**
		 * Rows of every page loaded so far, in load order; addItems only appends to it.
		 */
		private List<T> items = new ArrayList<T>();
		private Context context;

		public RowsAdapter(Context context) {
			this.context = context;
		}

		public void addItems(List<T> addItems) {
			items.addAll(addItems);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.il_look_itup_detail, null);
			}
			((TextView) convertView.findViewById(R.id.logo_01)).setText("" + (position + 1));
			// The subclass gives the texts in the order number, name, description, and the array
			// needs at least three entries.
			String[] texts = rowTexts(items.get(position));
			((TextView) convertView.findViewById(R.id.tv_num1)).setText(texts[0]);
			((TextView) convertView.findViewById(R.id.tv_name1)).setText(texts[1]);
			((TextView) convertView.findViewById(R.id.tv_desc1)).setText(texts[2]);
			// A new listener is set on each bind, so a reused row view opens the item at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					open(context, items.get(position));
				}
			});
			return convertView;
		}
	}

	/** 第 page 页的请求地址 */
	protected abstract String listUrl(int page);

	/** 解析去掉外层方括号后的回复 */
	protected abstract List<T> parse(String json);

	/** 一行的编号、名称、说明 */
	protected abstract String[] rowTexts(T item);

	/**
	 * Called on a row tap with the adapter's context and that row's item.
	 */
	protected abstract void open(Context context, T item);

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page is raised before loading, so the first pull requests page 2, and its rows are
		// appended to those already shown.
		page++;
		new RowsLoader().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}
}
