/*
 * Shows a paged list of quality records that match a name, for whichever of two host activities
 * contains it. onCreateView hides the list, enables load-more only and starts a QualityInfoLoader
 * for page 1. The loader picks deviceId and title from LookitUp_instrumentActivity or
 * LookitUp_medicalActivity, depending on the host. It posts them with the page number and rows=10,
 * and appends the parsed QualityInfo items to QualityInfoAdapter. Page 1 and later pages are
 * handled differently: emptiness on the first page shows the no-result tip, while on later pages
 * it only stops paging. onLoadMore advances the shared page counter and starts another loader.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.QualityInfo;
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
 * 质量信息
 * 
 */
public class QualityInfoFragment extends Fragment implements
		XListView.XListViewListener {

	private XListView listView;
	private QualityInfoAdapter adapter;
	private View listContainer;
	private View loadingView;
	private TextView noResultTip;
	/**
	 * Page numbers start at 1. onPreExecute, the request and showQualityInfo all read this value,
	 * and only onLoadMore changes it.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.item_medical_qualityinfo, null);
		loadingView = view.findViewById(R.id.rl_loading);
		listContainer = view.findViewById(R.id.rl_lv);
		// The list stays invisible until a page is accepted.
		listContainer.setVisibility(View.INVISIBLE);
		noResultTip = (TextView) view.findViewById(R.id.tv_noresult_tip);

		adapter = new QualityInfoAdapter(getActivity());
		listView = (XListView) view.findViewById(R.id.lv_quality_list);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		new QualityInfoLoader().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);

		return view;
	}

	class QualityInfoLoader extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchQualityInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showQualityInfo(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows the full-screen loading view.
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		protected String fetchQualityInfo(String... params) {
			String result = null;
			try {
				// Hosted by LookitUp_medicalActivity or LookitUp_instrumentActivity; the query is the host's.
				boolean instrument = getActivity() instanceof LookitUp_instrumentActivity;
				// Any host other than LookitUp_instrumentActivity falls back to
				// LookitUp_medicalActivity's fields. Unlike the company list, no categoryId is
				// sent.
				result = HttpHelper.post(AppConstants.qualityByCacheUrl + "?deviceId="
						+ (instrument ? LookitUp_instrumentActivity.deviceId : LookitUp_medicalActivity.deviceId) + "&name="
						+ URLEncoder.encode(NetworkUtils.formatParam(instrument ? LookitUp_instrumentActivity.title : LookitUp_medicalActivity.title), "utf-8")
						+ "&page=" + page + "&rows=10", null, null);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		protected void showQualityInfo(String jsonResult) {
			// The loading view is hidden before any check, so it goes away for every outcome.
			loadingView.setVisibility(View.GONE);
			super.onPostExecute(jsonResult);
			// An empty response on page 1 shows the tip; on a later page it just turns load-more
			// off.
			if (jsonResult.length() == 0 && page == 1) {
				noResultTip.setVisibility(View.VISIBLE);
			} else if (jsonResult.length() == 0) {
				listView.setPullLoadEnable(false);
			} else {
				List<QualityInfo> resultList = ResponseParser.getInstance()
						.parseQualityInfoList(
								jsonResult.substring(1, jsonResult.length() - 1));
				// An empty list is accepted only after page 1. For example, page 3 returning no
				// items adds nothing and ends paging, while page 1 returning none shows the tip.
				if (resultList != null
						&& (resultList.size() != 0 || (resultList.size() == 0 && page != 1))) {
					listContainer.setVisibility(View.VISIBLE);
					noResultTip.setVisibility(View.GONE);
					adapter.addItems(resultList);
					adapter.notifyDataSetChanged();

					// Here any size under 10 ends paging, including 0 on a later page. For
					// example, 4 items turn load-more off.
					if (resultList == null || resultList.size() == 0
							|| resultList.size() < 10) {
						listView.setPullLoadEnable(false);
					}
				} else {
					// This is reached by a null list or an empty first page. The list container
					// keeps its current visibility.
					noResultTip.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Items accumulate across pages and are never cleared, so row numbers keep counting from one
	 * page to the next.
	 */
	public class QualityInfoAdapter extends BaseAdapter {

		private List<QualityInfo> items = null;

		private Context context;

		public QualityInfoAdapter(Context context) {
			this.context = context;
			items = new ArrayList<QualityInfo>();
		}

		public void addItems(List<QualityInfo> addItems) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;// 避免反复重新加载布局而使用viewHolder，只加载一次，然后再视图改变时直接修改数据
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
			holder.logoText.setText("" + (position + 1));// 此处用的是ViewHolder中的值,而不是原来的convertView.findViewById()得到的控件
			if (items.size() != 0) {
				// numText shows the company name and nameText shows the record name.
				holder.numText.setText(items.get(position).getCompanyName());
				holder.nameText.setText(items.get(position).getName());
				// The fake type is wrapped in a red font tag and then rendered through
				// Html.fromHtml, after the "质量类别:" label.
				String safeInfo = "质量类别:"
						+ "<font color=red>"
						+ items.get(position).getFakeType()
						+ "</font>";
				holder.descText.setText(Html.fromHtml(safeInfo));
			}

			// The listener is set again on every bind, so a recycled row opens the record at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen is started with the adapter's context and the record's
					// guid.
					GMP_QualityInfoActivity.start(context,
							items.get(position).getGuid());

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

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the loader starts, so the loader requests the next page.
		page++;
		new QualityInfoLoader().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
	}

}
