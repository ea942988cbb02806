/*
 * Searches a remote service by keyword and category and shows the results as a paged list that
 * loads more rows on pull. Callers set the static keyword and categoryId through start before the
 * activity is created. onCreate runs a QueryTask for page 1, and each onLoadMore advances page and
 * runs another task. Each task posts the query on a background thread, then on the UI thread trims
 * and parses the response, appends the rows to ResultAdapter and updates the count line, turning
 * loading off once a page brings fewer than ten rows. Tapping a row opens a detail screen chosen
 * by categoryId.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.LookitUpBean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转到LookitUpDetailActivity之前一定要设置相关变量
 * categoryId、keyword
 *
 */
public class LookitUpDetailActivity extends SplashActivity2 implements XListView.IXListViewListener{

	//跳转页面静态方法
	public static void start(Context context,int categoryId,String filter){
		// These are static fields rather than Intent extras, so every instance shares them and a
		// later start call overwrites them; they must be set before the Intent is sent because
		// initViews and the task read them.
		LookitUpDetailActivity.keyword = filter;
		LookitUpDetailActivity.categoryId = categoryId;
		Intent intent = new Intent(context,LookitUpDetailActivity.class);
		context.startActivity(intent);
	}
	
	private TextView titleView;//页面标题-食品认证QS查询
	/**
	 * Static so the query task and the row click handler can reach the device id; it is assigned
	 * in initViews.
	 */
	public static Application app; 
	private XListView listView;//查询结果列表
	private ResultAdapter adapter;//查询结果适配器
	/**
	 * Holds only the most recently parsed page; the adapter keeps the rows gathered across pages.
	 */
	private List<LookitUpBean> results = null;//所有查询出的结果
	private TextView countText;//查询条数
	private View loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_itup_detail);
		// The list container stays hidden until a response with at least one row reaches
		// showResult.
		findViewById(R.id.rl_lv).setVisibility(View.INVISIBLE);
		initViews();
		// adapter is created inside initViews, so initViews must run first.
		listView.setAdapter(adapter);
		QueryTask queryTask = new QueryTask();
		// Each task gets its own new cached thread pool instead of AsyncTask's default serial
		// executor.
		queryTask.executeOnExecutor(Executors.newCachedThreadPool());
		// Only loading further pages is offered, since onRefresh does nothing.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
	}
	
	private void initViews(){
		loadingView = findViewById(R.id.rl_loading);
		app = (Application)getApplication(); 
		titleView = (TextView)findViewById(R.id.tv_detail_title);
		titleView.setText("食品认证QS查询");
		listView = (XListView)findViewById(R.id.lv_query_list);
		listView.setXListViewListener(this);
		countText = (TextView)findViewById(R.id.tv_size);
		adapter = new ResultAdapter(this);
		// Values 1 to 6 replace the default title; any other value, including the initial -1,
		// keeps the text set above.
		if (categoryId == 1) {
			titleView.setText("食品QS认证查询");
		} else if (categoryId == 2) {
			titleView.setText("药品查询");
		} else if (categoryId == 3){
			titleView.setText("化妆品查询");
		} else if (categoryId == 4){
			titleView.setText("医疗器械查询");
		} else if (categoryId == 5){
			titleView.setText("保健食品查询");
		} else if (categoryId == 6){
			titleView.setText("产品质量查询");
		}
	}

	private static String keyword = ""; //关键字
	private static int categoryId = -1;	//分类id
	/**
	 * Starts at 1 for each new activity instance and only grows in onLoadMore.
	 */
	private int page  = 1;//页码
	
	//请求网络获得数据的异步任务
	class QueryTask extends AsyncTask<String,Integer,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The full-screen loading view is shown only for the first page; later pages rely on
			// the list's footer.
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected String doInBackground(String... params) {
			return requestData(params);
		}
		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
		//请求服务器取得数据
		protected String requestData(String... params){
			String data = null;
			try {
				// Rows per page is fixed at 10, which the fewer-than-10 check in showResult relies
				// on; only the keyword is URL-encoded. For example keyword "abc", page 2 and
				// category 3 give ...&name=abc&page=2&rows=10&categoryId=3.
				data = HttpHelper.post(
								AppConstants.companyQueryUrl +
								"?deviceId=" + 
								app.getAppDeviceId() + 
								"&name="+
								URLEncoder.encode(keyword,"UTF-8") + 
								"&page=" + 
								page + 
								"&rows=10" +
								"&categoryId=" +
								categoryId,
								null,
								null);
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, data stays null and that is what is returned.
				e.printStackTrace();
			}
			return data;
		}
		//网络请求服务器取得结果后 显示结果的方法
		protected void showResult(String result) {
			super.onPostExecute(result);
			// A response of only whitespace is reported as no data.
			if (result.trim().length() == 0) {
				countText.setText("没有获取到数据！");
				loadingView.setVisibility(View.GONE);
			} else {
				JSONObject jsonObject;
				try {
					String htmlStr = "";
					String count="";
					// One character is dropped from each end, so a body wrapped as [{...}] is read
					// as the inner object; the parser below gets the same trimmed text.
					jsonObject = new JSONObject(result.substring(1, result.length() - 1));
					if(jsonObject.has("count")){
						count = jsonObject.getString("count");						
					}
					if(result.length()!=0){
						results = ResponseParser.getInstance().parseLookitUpList(result.substring(1, result.length() - 1));
					}
					// When a later page is empty but rows are already listed, the count line keeps
					// its previous text.
					if (results == null || results.size() == 0) {
						if (adapter.getCount() == 0) {
							htmlStr = "<font color=red>没有查询到相关记录！</font>";
						}
					} else {
						findViewById(R.id.rl_lv).setVisibility(View.VISIBLE);
						// count is the server's total, not the number of rows on this page.
						htmlStr = "'<font color=red>"+keyword+
								"</font>'的查询结果<font color=red>"+count+
								"</font>条记录";
						adapter.addItems(results);
					}
					adapter.notifyDataSetChanged();
					if (htmlStr.length() > 0) {
						countText.setText(Html.fromHtml(htmlStr));
					}
					// A short page means the last page was reached; for a total of 23 the pages
					// hold 10, 10 and 3, and the third turns loading off.
					if (results ==null || results.size() == 0 || results.size() < 10) {
						listView.setPullLoadEnable(false);
					}
					loadingView.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows no data and hides the loading view but leaves rows
					// already listed.
					countText.setText("没有获取到数据！");
					loadingView.setVisibility(View.GONE);
				}							
			}			
		}
	}

	/**
	 * 点击返回的点击事件
	 * @param view
	 */
	public void page_detail_goback(View view){
		onBackPressed();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the task runs because requestData reads the field when it
		// executes.
		page++;
		QueryTask queryTask = new QueryTask();
		queryTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	/**
	 * 查询结果列表适配器
	 * @description 查询出来的结果在此适配器中进行显示
	 */
	public class ResultAdapter extends BaseAdapter{
		
		private Context context;//上下文
		/**
		 * Only grows: addItems appends each page and nothing removes rows.
		 */
		private List<LookitUpBean> items = null;//适配器所有的项
		
		public ResultAdapter(Context context){
			this.context = context;
			items = new ArrayList<LookitUpBean>();
		}
		
		/**
		 * 向适配器中增加项
		 * @param addtems
		 */
		public void addItems(List<LookitUpBean> addtems){
			items.addAll(addtems);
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
			ViewHolder viewHolder = null;
			if (convertView==null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.il_look_itup_detail, null);
				viewHolder = new ViewHolder();
				viewHolder.indexText = (TextView) convertView.findViewById(R.id.logo_01);
				viewHolder.nameText=(TextView) convertView.findViewById(R.id.tv_name1);
				viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_desc1);
				viewHolder.numText=(TextView) convertView.findViewById(R.id.tv_num1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Rows are numbered from 1.
			viewHolder.indexText.setText((position + 1) + "");
			// Category 3 shows the license number and all others the approval number; each field
			// goes through Html.fromHtml so markup in server text is rendered.
			if (categoryId == 3) {
				viewHolder.numText.setText(Html.fromHtml(items.get(position).getLicenseNumberKey()));
			}else {
				viewHolder.numText.setText(Html.fromHtml(items.get(position).getApprovalNumber()));
			}
			viewHolder.nameText.setText(Html.fromHtml(items.get(position).getProductName()));
			viewHolder.descText.setText(Html.fromHtml(items.get(position).getCompanyName()));
			// A new listener is set on every bind because recycled views would otherwise keep an
			// earlier row's position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Categories 3, 4 and 5 open the same screen, 6 passes the row's guid and
					// device id, and any other value does nothing.
					if (categoryId == 1) {
						LookitUp_renzhenActivity.launch(context, items.get(position).getCompanyName(),
								items.get(position).getApprovalNumber(),categoryId);
					}else if (categoryId == 2) {
						LookitUp_medicalActivity.launch(context, items.get(position).getCompanyName(),
								items.get(position).getApprovalNumber(),categoryId);						
					}else if (categoryId == 4) {
						LookitUp_instrumentActivity.start(context, items.get(position).getCompanyName(),
								items.get(position).getApprovalNumber(),categoryId);
					}else if (categoryId == 5) {
						LookitUp_instrumentActivity.start(context, items.get(position).getCompanyName(),
								items.get(position).getApprovalNumber(),categoryId);
					}else if (categoryId == 3) {
						LookitUp_instrumentActivity.start(context, items.get(position).getCompanyName(),
								items.get(position).getApprovalNumber(),categoryId);
					}else if (categoryId == 6) {
						LookitUp_instrueActivity.start(context,items.get(position).getGuid(),app.getAppDeviceId());
					}
				}
			});
			return convertView;
		}
		
		public class ViewHolder{
			
			TextView indexText;
			TextView nameText;
			TextView descText;
			TextView numText;

		}
		
	}
	
}
