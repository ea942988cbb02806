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
import com.dallavo.bean.CompanyMedicalInfo;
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
 * 企业药品：LookitUp_medicalActivity 所查企业的药品列表（每页10条），点击进入 Medical_companyMedical
 */
public class MedicalInfoFragment extends Fragment implements XListView.IXListViewListener {
	private XListView listView;
	private MedicalAdapter adapter;
	private View listContainer;
	private View loadingView;
	private TextView noResultTip;
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_qs_company, null);
		loadingView = view.findViewById(R.id.rl_loading);
		listContainer = view.findViewById(R.id.rl_lv);
		listContainer.setVisibility(View.INVISIBLE);
		noResultTip = (TextView) view.findViewById(R.id.tv_noresult_tip);
		listView = (XListView) view.findViewById(R.id.lv_query_list);
		adapter = new MedicalAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		new MedicalLoader().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		return view;
	}

	class MedicalLoader extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpHelper.post(AppConstants.companyCommodityListUrl + "deviceId="
						+ LookitUp_medicalActivity.deviceId + "&name="
						+ URLEncoder.encode(NetworkUtils.formatParam(LookitUp_medicalActivity.title), "utf-8")
						+ "&page=" + page + "&rows=10&categoryId=" + LookitUp_medicalActivity.pageType, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			loadingView.setVisibility(View.GONE);
			List<CompanyMedicalInfo> resultList = null;
			if (jsonResult != null && jsonResult.length() != 0) {
				resultList = ResponseParser.getInstance().parseCompanyMedicalList(
						jsonResult.substring(1, jsonResult.length() - 1));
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
				listView.setPullLoadEnable(false);
			}
		}
	}

	public class MedicalAdapter extends BaseAdapter {

		private List<CompanyMedicalInfo> items = new ArrayList<CompanyMedicalInfo>();
		private Context context;

		public MedicalAdapter(Context context) {
			this.context = context;
		}

		public void addItems(List<CompanyMedicalInfo> addItems) {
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
			((TextView) convertView.findViewById(R.id.tv_num1)).setText(items.get(position).getApprovalNumber());
			((TextView) convertView.findViewById(R.id.tv_name1)).setText(items.get(position).getProductName());
			((TextView) convertView.findViewById(R.id.tv_desc1)).setText(items.get(position).getManuName());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Medical_companyMedical.start9(context, items.get(position).getApprovalNumber());
				}
			});
			return convertView;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		page++;
		new MedicalLoader().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}
}
