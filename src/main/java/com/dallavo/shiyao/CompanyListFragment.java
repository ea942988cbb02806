/*
 * Shows a paged list of companies fetched from a server and opens a detail screen when a row is
 * tapped. onCreateView sets up the list and starts the first CompanyLoadTask; onLoadMore bumps the
 * page and starts another. Each task posts a query built from the static deviceId, title and
 * category of LookitUp_instrumentActivity with the current page and 10 rows. Back on the UI thread
 * it parses the body with a parser chosen by category and appends the companies to CompanyAdapter.
 * Loading more stops once a response is empty or holds fewer than 10 items.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.QSCompany;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;
import com.dallavo.util.NetworkUtils;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CompanyListFragment extends Fragment implements XListView.IXListViewListener {
	
	private XListView listView;
	private CompanyAdapter adapter;
	/**
	 * One-based page number sent as the page parameter; page == 1 marks the first load, which
	 * alone shows the spinner and the no-results tip.
	 */
	private int page = 1;
	private TextView emptyView;
	private View listContainer;
	private View loadingView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.item_comm, null);
		
		loadingView = root.findViewById(R.id.rl_loading);
		listContainer = root.findViewById(R.id.rl_lv);
		// Stays hidden until a parsed page with items makes it visible in showResult.
		listContainer.setVisibility(View.INVISIBLE);
		emptyView = (TextView)root.findViewById(R.id.tv_noresult_tip);
		listView = (XListView)root.findViewById(R.id.lv_instrument_list);
		listView.setXListViewListener(this);
		adapter = new CompanyAdapter(getActivity());
		listView.setAdapter(adapter);
		// Pull-to-refresh is off because onRefresh does nothing; load-more stays on until
		// showResult turns it off.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		
		CompanyLoadTask task = new CompanyLoadTask();
		// Each task runs on a newly created cached thread pool rather than AsyncTask's default
		// executor.
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
		
		return root;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the task starts so fetchCompanies reads the new value, e.g.
		// the first load-more requests page 2.
		page++;
		CompanyLoadTask task = new CompanyLoadTask();
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}
	
	class CompanyLoadTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] params) {
			// The caller passes an empty String array, which fetchCompanies ignores; every input
			// comes from fields.
			return fetchCompanies((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((String)result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(page == 1){
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		
		protected String fetchCompanies(String... params){
			String result = null;
			try {
				// The title is passed through NetworkUtils.normalize and then URL-encoded as
				// UTF-8; rows=10 matches the size check in showResult. If encoding throws, result
				// stays null.
				result = HttpHelper.post(AppConstants.companyCommodityListUrl + "deviceId="+ LookitUp_instrumentActivity.deviceId +"&name="
					  + URLEncoder.encode(NetworkUtils.normalize(LookitUp_instrumentActivity.title),"utf-8") + "&page=" + page + "&rows=10"+"&categoryId="+LookitUp_instrumentActivity.category, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
		protected void showResult(String result){
			super.onPostExecute(result);
			Log.i("info", "-----器械："+result);
			loadingView.setVisibility(View.GONE);
			//无结果提示
			if(result.length() == 0 && page == 1){
				emptyView.setVisibility(View.VISIBLE);
			}else if(result.length() == 0){
				listView.setPullLoadEnable(false);
			}else{
				List<QSCompany> companies = null;
				
				if(LookitUp_instrumentActivity.category == 3){
					
					// The first and last characters of the body are cut off before parsing; a
					// category other than 3, 4 or 5 leaves companies null, which shows the empty
					// tip.
					companies = ResponseParser.getInstance().parseCombinationCosmeticsList(result.substring(1, result.length()-1));
					
				}else if(LookitUp_instrumentActivity.category == 4){
					
					companies = ResponseParser.getInstance().parseMedicalInstrumentsList(result.substring(1, result.length()-1));
					
				}else if(LookitUp_instrumentActivity.category == 5){
					
					companies = ResponseParser.getInstance().parseHealthFoodList(result.substring(1, result.length()-1));
					
				}
				
				
				//排除错误
				if( companies == null || (companies.size() == 0 && page == 1)){
					emptyView.setVisibility(View.VISIBLE);
				}else{
					//显示结果列表
					listContainer.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					adapter.addCompanies(companies);
					adapter.notifyDataSetChanged();
					// A page shorter than 10 items is treated as the last, e.g. 7 items on page 3
					// disables further loads.
					if(companies == null || companies.size() == 0 || companies.size() < 10){
						listView.setPullLoadEnable(false);
					}
				}
			}
		}
		
	}
	
	public class CompanyAdapter extends BaseAdapter{

		private Context context;
		/**
		 * Holds every page loaded so far, in order; list positions index straight into it.
		 */
		private List<QSCompany> companies = null;
		
		public CompanyAdapter(Context context) {
			this.context = context;
			companies = new ArrayList<QSCompany>();
		}
		
		public void addCompanies(List<QSCompany> values){
			// Appends and never clears, so each new page follows the earlier ones.
			companies.addAll(values);
		}

		@Override
		public int getCount() {
			return companies.size();
		}

		@Override
		public Object getItem(int position) {
			return companies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout once and caches its four TextViews in the tag; a
			// recycled row reuses them.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.il_look_itup_detail, null);
				holder = new ViewHolder();
				holder.logoView = (TextView)convertView.findViewById(R.id.logo_01);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_name1);
				holder.descView = (TextView)convertView.findViewById(R.id.tv_desc1);
				holder.numberView = (TextView)convertView.findViewById(R.id.tv_num1);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Shows the one-based row number, e.g. position 0 shows "1".
			holder.logoView.setText(""+(position+1));
			if(companies.size() != 0){
				holder.numberView.setText(companies.get(position).getApprovalNumber());
				holder.nameView.setText(companies.get(position).getCompanyName());
				// The product name is parsed as HTML, so markup in it is rendered rather than
				// shown as text.
				holder.descView.setText(Html.fromHtml(companies.get(position).getProductName()));
			}
			// A fresh listener is set on each bind so a recycled row opens the company now at its
			// position, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The category picks which detail activity opens with the row's approval
					// number; any other category does nothing.
					if(LookitUp_instrumentActivity.category == 4){
						InstrumentCompanyActivity.launch(getActivity(), companies.get(position).getApprovalNumber());
					}else if(LookitUp_instrumentActivity.category == 5){
						
						HealthFoodCompanyActivity.start(getActivity(), companies.get(position).getApprovalNumber());
					}else if(LookitUp_instrumentActivity.category == 3){
						HuaZhuangCompanyActivity.start(getActivity(), companies.get(position).getApprovalNumber());
					}
				}
			});
			return convertView;
		}
		public class ViewHolder{
			TextView logoView;
			TextView nameView;
			TextView descView;
			TextView numberView;
		}
	}
}
