/*
 * Shows a paged list of QS company licences that match a name, and opens a detail screen when a
 * row is tapped. onCreateView hides the list, sets up the XListView for load-more only and starts
 * a QSCompanyLoader for page 1. Each loader posts the name, page number and a page size of 10, all
 * taken from static fields of LookitUp_renzhenActivity. It then appends the parsed QSCompany items
 * to QSCompanyAdapter. onLoadMore advances the shared page counter and starts another loader.
 * Paging is turned off once a page returns fewer than 10 items or nothing.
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
import com.dallavo.bean.QSCompany;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;
import com.dallavo.util.NetworkUtils;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * qs企业证照
 * 
 */
public class QSCompanyFragment extends Fragment implements XListView.XListViewListener {
	private XListView listView;
	private QSCompanyAdapter adapter;
	private View listContainer;
	private View loadingView;
	private TextView noResultTip;
	/**
	 * Page numbers start at 1. onPreExecute and fetchCompanies both read this value, so each
	 * loader requests whatever page is current when it runs.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.item_qs_company, null);


		loadingView = view.findViewById(R.id.rl_loading);
		listContainer = view.findViewById(R.id.rl_lv);
		// The list stays invisible until the first non-empty page arrives.
		listContainer.setVisibility(View.INVISIBLE);
		listView = (XListView) view.findViewById(R.id.lv_query_list);
		adapter = new QSCompanyAdapter(getActivity());
		noResultTip = (TextView) view.findViewById(R.id.tv_noresult_tip);

		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Only load-more is enabled; onRefresh below has no body.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		new QSCompanyLoader().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
		return view;
	}

	class QSCompanyLoader extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchCompanies(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showCompanies(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load shows the full-screen loading view.
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		protected String fetchCompanies(String... params) {
			String result = null;
			try {
				// rows=10 sets the page size, and showCompanies compares against the same number
				// to decide whether more pages exist.
				result = HttpHelper.post(
						AppConstants.companyCommodityListUrl + "deviceId=" + LookitUp_renzhenActivity.deviceId
								+ "&name="
										+ URLEncoder.encode(NetworkUtils.formatParam(LookitUp_renzhenActivity.title), "utf-8")
								+ "&page=" + page + "&rows=10&categoryId="
								+ LookitUp_renzhenActivity.pageType, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showCompanies(String jsonResult) {
			super.onPostExecute(jsonResult);
			// The loading view is hidden for every result, whether empty or not.
			loadingView.setVisibility(View.GONE);
			// An empty response shows the tip and leaves the list and paging unchanged.
			if (jsonResult.length() == 0) {
				noResultTip.setVisibility(View.VISIBLE);
				return;
			}
			List<QSCompany> resultList = ResponseParser.getInstance()
					.parseQsCompanyList(
							jsonResult.substring(1, jsonResult.length() - 1));
			// An empty list shows the tip only while nothing is listed, and ends paging.
			if (resultList != null && resultList.size() != 0) {
				listContainer.setVisibility(View.VISIBLE);
				noResultTip.setVisibility(View.GONE);
				adapter.addItems(resultList);
				adapter.notifyDataSetChanged();

				// Inside this branch the list is non-null and non-empty, so only the size matters.
				// For example, 7 items end paging, while 10 keep load-more on.
				if (resultList == null || resultList.size() == 0
						|| resultList.size() < 10) {
					listView.setPullLoadEnable(false);
				}
			} else {
				if (adapter.getCount() == 0) {
					noResultTip.setVisibility(View.VISIBLE);
				}
				listView.setPullLoadEnable(false);
			}
		}
	}

	/**
	 * Items pile up across pages and are never cleared. Row numbers therefore continue from one
	 * page to the next.
	 */
	public class QSCompanyAdapter extends BaseAdapter {

		private List<QSCompany> items = null;

		private Context context;

		public QSCompanyAdapter(Context context) {
			this.context = context;
			items = new ArrayList<QSCompany>();
		}

		public void addItems(List<QSCompany> addItems) {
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
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.il_look_itup_detail, null);
				holder = new ViewHolder();
				holder.logoText = (TextView) convertView
						.findViewById(R.id.logo_01);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.descText = (TextView) convertView
						.findViewById(R.id.tv_desc1);
				holder.numText = (TextView) convertView
						.findViewById(R.id.tv_num1);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are numbered from 1, so position 0 shows "1".
			holder.logoText.setText("" + (position + 1));// 此处用的是ViewHolder中的值,而不是原来的convertView.findViewById()得到的控件
			if (items.size() != 0) {

				holder.numText.setText(items.get(position).getApprovalNumber());
				holder.nameText.setText(items.get(position).getCompanyName());
				holder.descText.setText(items.get(position).getProductName());
			}

			// The listener is set again on every bind, so a recycled row opens the item at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", items.get(position).getId());
					bundle.putString("deviceId",
							LookitUp_renzhenActivity.deviceId);
					// The detail screen receives only the approval number.
					QS_CompanyDetailActivity.start(getActivity(), items
							.get(position).getApprovalNumber());

				}
			});

			return convertView;
		}

		public class ViewHolder {

			TextView logoText;
			TextView nameText;
			TextView descText;
			TextView numText;

		}

	}

	/**
	 * Required by XListViewListener; pull-to-refresh is disabled in onCreateView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the loader starts, so after the first page the next
		// request asks for page 2.
		page++;
		new QSCompanyLoader().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
	}
}
