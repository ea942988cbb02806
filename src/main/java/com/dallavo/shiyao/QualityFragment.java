/*
 * Shows a paged list of quality records for the device id and title held statically by
 * LookitUp_renzhenActivity. onCreateView builds the views and starts a LoadTask for page 1. Each
 * pull-up load from XListView increments page and starts another LoadTask. The task posts the
 * query on a background thread, strips the wrapping characters from the response and parses it
 * into QualityInfo items, which QualityAdapter appends after earlier pages. Paging is switched off
 * once a page returns fewer than 10 items, and tapping a row opens the detail activity with that
 * item's guid.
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
import com.dallavo.parser.ResponseParser;
import com.dallavo.http.HttpHelper;
import com.dallavo.util.NetworkUtils;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class QualityFragment extends Fragment implements XListView.IXListViewListener {
	private XListView listView;
	private QualityAdapter adapter;
	private TextView noResultView;
	private View listContainer;
	private View loadingView;
	/**
	 * One-based page number sent as the page parameter; it is incremented before each load-more
	 * request and never reset, and LoadTask also reads it to decide whether to show the
	 * full-screen loading view.
	 */
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_qualityfragment, null);

		loadingView = view.findViewById(R.id.rl_loading);
		listContainer = view.findViewById(R.id.rl_lv);
		// The list stays hidden until the first non-empty page arrives, when showResult makes it
		// visible.
		listContainer.setVisibility(View.INVISIBLE);
		listView = (XListView) view.findViewById(R.id.lv_query_list);
		adapter = new QualityAdapter(getActivity());
		noResultView = (TextView) view.findViewById(R.id.tv_noresult_tip);
		
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Only pull-up paging is offered, so the empty onRefresh is never triggered by a
		// pull-down.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		
		LoadTask loadTask = new LoadTask();
		loadTask.executeOnExecutor(Executors.newCachedThreadPool());

		return view;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The increment must come before the task starts, because fetchQualityList reads this
		// field when it builds the URL.
		page++;

		LoadTask loadTask = new LoadTask();
		loadTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	

	class LoadTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows the loading overlay; later pages appear below rows that
			// are already on screen.
			if (QualityFragment.this.page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		};
		
		@Override
		protected String doInBackground(String... args) {
			return fetchQualityList(args);
		}
		
		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		};

		protected String fetchQualityList(String... args) {
			String response_e1 = null;
			try 
			{
				// The title is normalized and then UTF-8 encoded into the name parameter, and
				// rows=10 is the page size that the check in showResult compares against; if
				// encoding throws, the method returns null.
				response_e1 = HttpHelper.post(AppConstants.qualityByCacheUrl
						+ "?deviceId=" + LookitUp_renzhenActivity.deviceId
						+ "&name="
						+ URLEncoder.encode(NetworkUtils.normalize(LookitUp_renzhenActivity.title), "utf-8")
						+ "&page=" + page + "&rows=10", null, null);
			}catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
                }
			return response_e1;

		}

		protected void showResult(String result) {
			super.onPostExecute(result);
			List<QualityInfo> list = null;
			loadingView.setVisibility(View.GONE);
			if (result.length() == 0) {
				noResultView.setVisibility(View.VISIBLE);
			}else {

				// drop the first and last character wrapping the payload
				String re2 = result.substring(1, result.length() - 1);
				list = ResponseParser.getInstance().parseQualityInfoList(re2);
			
				// For an empty page, the no-result tip appears only when nothing was loaded
				// before, so an empty later page keeps the earlier rows, and paging is turned off.
				if (list == null || list.size() == 0) {
					if (adapter.getCount() == 0) {
						noResultView.setVisibility(View.VISIBLE);
					}
					listView.setPullLoadEnable(false);
				
				}else {
					listContainer.setVisibility(View.VISIBLE);
					noResultView.setVisibility(View.GONE);
					adapter.addItems(list);
                    adapter.notifyDataSetChanged();                            
	
		            // For example, a page of 10 items leaves paging on so the next page can be
		            // requested, while a page of 7 marks the last page and turns paging off.
		            if (list == null || list.size() == 0 || list.size() < 10) {
		            	listView.setPullLoadEnable(false);
                    }
			  }
			}
		};
	}
	
	public class QualityAdapter extends BaseAdapter{
		/**
		 * This list grows only through addItems and is never cleared, so rows from all pages stay
		 * in load order.
		 */
		private List<QualityInfo> items = null;
		private Context context;
		public QualityAdapter(Context context){
			this.context = context;
			items = new ArrayList<QualityInfo>();
		}
		public void addItems(List<QualityInfo> items2){
			items.addAll(items2);
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder =null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.il_look_itup_detail, null);
				holder = new ViewHolder();
				holder.logoView = (TextView) convertView.findViewById(R.id.logo_01);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.descView = (TextView) convertView.findViewById(R.id.tv_desc1);
				holder.numView = (TextView) convertView.findViewById(R.id.tv_num1);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The logo shows the one-based row number, so position 0 is shown as "1".
			holder.logoView.setText((position + 1) + "");
			if(items.size()!=0){
			holder.numView.setText(items.get(position).getCompanyName());
			holder.nameView.setText(items.get(position).getName());
			
			// Html.fromHtml renders the fake type in red after the label.
			String desc = "质量类别:"
					+ "<font color=red>"
					+ items.get(position).getFakeType()
					+ "</font>";
			holder.descView.setText(Html.fromHtml(desc));
			}
			
			// The listener is set again on every call so that a recycled row opens the item now at
			// its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", items.get(position).getGuid());
					bundle.putString("deviceId", LookitUp_renzhenActivity.deviceId);
					LookitUp_QualityDetalActivity.start(context, bundle);
				}
			});
			
			return convertView;
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public class ViewHolder{
			TextView logoView;
			TextView nameView;
			TextView descView;
			TextView numView;
		}
	}
}
