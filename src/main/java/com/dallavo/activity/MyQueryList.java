/*
 * Shows a paged list of products found by ProductSearcher for the keyword and key type passed in
 * the launching intent, and opens a detail screen for a tapped row. onCreate reads the extras, and
 * initViews builds the Handler and the list, then starts the first search. Every search runs on a
 * new worker thread and reports back through numbered Handler messages. New results reach the
 * adapter through runnables posted ahead of the message that refreshes it. A first product named
 * "2" makes the screen log in again (message 100) and then repeat the first-page search (message
 * 101).
 */
package com.dallavo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.XiajiaProduct;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpPostClient;
import com.dallavo.productsearch.ProductSearcher;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.util.ImageLoader;
import com.dallavo.util.NetworkUtils;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the list's listener in initViews, so onRefresh and onLoadMore below are the list's
 * pull callbacks.
 */
public class MyQueryList extends SplashActivity2 implements XListView.IXListViewListener {
	
	private XListView listView;
	private ProductAdapter adapter;
	private ProductSearcher queryService;
	/**
	 * Holds the last page fetched by whichever worker thread ran most recently; it is written from
	 * worker threads and read by message 5.
	 */
	private List<XiajiaProduct> products;
	private TextView titleView;
	private String defaultCode = "0", defaultType = "0", drugType = "ShiYao";
	/**
	 * Page counter for load-more; onLoadMore raises it before fetching, and message 2 and onResume
	 * reset it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Read from the extras "guanjianzi", "keytype" and "comefrom"; a fromPage of "1" lets messages
	 * 4 and 5 open another screen before this one finishes.
	 */
	private String keyword,keyType,fromPage;
	private Bundle extras;
	private Application app;
	/**
	 * From the "jumpcount" extra; 1 swaps the back icon for a close icon, swallows the back key,
	 * closes this screen after a row opens its detail, and is passed on to the detail screen.
	 */
	private int jumpCount;
	private LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_query_list);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("查询结果");
		app= (Application) getApplicationContext();

		extras = getIntent().getExtras();
		// getInt is called directly on the extras, so the launching intent must carry a bundle.
		jumpCount = extras.getInt("jumpcount", 0);
		initViews();
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void page_detail_goback(View v) {
		finish();
	}
	
	private ImageView backBtn;
	/** 初始化布局 */
	private void initViews() {
		backBtn = (ImageView) findViewById(R.id.img_btn_goback);
		if(jumpCount == 1){
			backBtn.setBackgroundResource(R.drawable.img_btn_close);
		}
		
		// 处理加载状态与查询结果的消息
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Codes 0 to 8 are UI updates posted by the worker threads; 100 and 101 start the
				// login and re-search threads.
				switch (msg.what) {
				// Normal end of a load: hide the spinner layout, redraw from the items posted just
				// before, and stop the pull indicators.
				case 0:
					try{
						loadingLayout.setVisibility(View.GONE);
					}catch(Exception e){
					}
					adapter.notifyDataSetChanged();
					finishLoading();
					break;
				// Sent when a load-more page holds exactly one item: it shows the no-more-data
				// toast and turns load-more off.
				case 1:
					try{
						loadingLayout.setVisibility(View.GONE);
					}catch(Exception e){
					}
					Toast.makeText(MyQueryList.this, "没有更多数据啦^.^", Toast.LENGTH_LONG).show();
					listView.stopLoadMore();
					listView.setPullLoadEnable(false);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					try{
						// Message 2 follows a refresh, which always fetches page 1, so the next
						// load-more asks for page 2 again.
						pageIndex = 1;
					}catch(Exception e){
					}
					finishLoading();
					break;
				// Posted first by each initial or re-search thread; it also keeps load-more off
				// until message 7 turns it back on for a full page.
				case 3:
					loadingLayout.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(false);
					break;
				case 4:
					try{
						loadingLayout.setVisibility(View.GONE);
					}catch(Exception e){
						
					}
					// Nothing was found: when the caller passed "1", the query screen is opened
					// again, and this screen finishes in either case.
					if(fromPage.equals("1")){
						startActivity(new Intent(MyQueryList.this,
								MyQuery.class));
					}
					Toast.makeText(MyQueryList.this,"没有找到相关信息",Toast.LENGTH_LONG).show();
					finish();
					finishLoading();
				break;
				case 5:
					// Opens the detail screen for the first product of the last fetched page and
					// passes jumpCount on.
					if(fromPage.equals("1")){
						Intent intent=new Intent(MyQueryList.this,
								 ZLGongGaoDetail_XJ.class);
						Bundle bundle = new Bundle();
						//根据查询到产品id查询相关资料，在跳转详细信息
						bundle.putString("id", products.get(0).getId());
						bundle.putInt("jumpcount", jumpCount);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					finish();
				break;
				case 6:
					Toast.makeText(MyQueryList.this, "网络错误！请检查您的网络", Toast.LENGTH_LONG).show();
					break;
				case 7:
					listView.setPullLoadEnable(true);
					break;
				case 8:
					listView.setPullLoadEnable(false);
					break;
				case 100:
			    	// The login call runs on its own thread; success posts 101, which repeats the
			    	// first-page search with the refreshed session stored in Application.
			    	Thread appThread = new Thread() {
			    		JSONObject json;
			    		@Override
			    		public void run() {
			    			// The form carries the device identifiers, app version and stored user
			    			// name and password taken from Application.
			    			HttpPostClient http = new HttpPostClient();
			    			String url = AppConstants.loginUrl;
			    			Map<String, String> params = new HashMap<String, String>();
			    			String deviceid = app.getAppDeviceId();
			    			if(deviceid != null){
			    				deviceid = app.getAppDeviceId();
			    			}
			    			params.put("imei", app.getImei());
			    			params.put("mac", app.getMac());
			    			params.put("bluetooth", app.getBluetooth());
			    			params.put("deviceType", "android");
			    			params.put("appVersion",app.getAppVersion());
			    			params.put("loginName", app.getUserName());
			    			params.put("password", app.getPassword());
			    			
			    			// The login reply is a JSON array whose first object has a status. "0"
			    			// stores the device id and token. Message 101 is posted whenever
			    			// parsing succeeds, even if the status is not "0". If parsing fails,
			    			// message 0 is posted so the loading layout is hidden.
			    			String pullString = http.post(url, params);
			    			try {
			    				JSONArray jsonArray = new JSONArray(pullString);						
			    				json = jsonArray.getJSONObject(0);
								try {
									if(json.getString("status").equals("0")){
										// 登录成功
										app.setDeviceId(json.getInt("deviceid")+"");
						    			try{
						    				app.setToken(json.getString("token"));
						    				app.setLoggedIn(true);
						    			}catch(Exception o){
						    				
						    			}
									}
								} catch (Exception e) {
									System.out.println(e);
								}
								handler.sendEmptyMessage(101);
			    			} catch (Exception e) {
			    				handler.sendEmptyMessage(0);

							}

			    		}
			    	};appThread.start();
					break;
				case 101: 
					Thread pullthread = new Thread() {
						@Override
						public void run() {
							 // Same flow as the initial search, except that an empty result posts
							 // 4 and then still goes on to showItems and message 0.
							 handler .sendEmptyMessage(3);
							 if (NetworkUtils.isNetworkAvailable(MyQueryList.this)) {
								 try {
									if(queryService == null ){
										queryService = new ProductSearcher();
									}
									products = queryService.searchUnsafeProducts(keyword, keyType, 1,app);
										
									try{
										// If the list is empty, get(0) throws and the empty catch
										// swallows it, so the size checks below still run.
										if (products.get(0).getName().equals("2")) {
											// 登录失败
											handler.sendEmptyMessage(100);// 登录有问题
											return;
										}
									}catch(Exception e){
										
									}
						            if(products.size() == 0){
						            	handler.sendEmptyMessage(4);
						            }
						            
									// A page of exactly 15 items is taken as full, so load-more is
									// enabled; a shorter page leaves it off.
									if(products.size() == 15){
										handler.sendEmptyMessage(7);
									}
									showItems(products);
									handler.sendEmptyMessage(0);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(6);
									handler.sendEmptyMessage(0);
								}
							} else {
								// When offline, only the alert builder is called and no message is
								// posted.
								ToastUtils.createAlertBuilder(MyQueryList.this);
							}
						}
					};pullthread.start();
					break;
				default:
					break;
				}

			}
		};

		
		loadingLayout = (LinearLayout) findViewById(R.id.ii_my_query_list_ll);
		listView = (XListView) findViewById(R.id.ii_my_query_list_xlt);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		
		// Starts with null items, so getCount returns 0 until showItems supplies the first page.
		adapter = new ProductAdapter(MyQueryList.this, null);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		
		try{
			keyword = extras.getString("guanjianzi");
			keyType = extras.getString("keytype");
			fromPage = extras.getString("comefrom");
		}catch(Exception e){
		}
		
		Thread productThread = new Thread() {
			@Override
			public void run() {
				 handler.sendEmptyMessage(3);
				 if (NetworkUtils.isNetworkAvailable(MyQueryList.this)) {
					 try {
						if(queryService == null ){
							queryService = new ProductSearcher();
						}
						products = queryService.searchUnsafeProducts(keyword, keyType, 1,app);
						
						try{
							// A first product named "2" is the searcher's signal of a login
							// problem; this thread then stops and the login path takes over.
							if (products.get(0).getName().equals("2")) {
								// 登录失败
								handler.sendEmptyMessage(100);// 登录有问题
								return;
							}
						}catch(Exception e){
							
						}
						
						//判断当前获取到的产品是否是有效数据
						if(products.size() == 1){
							if(products.get(0).getId() == null || products.get(0).getId() == ""){
								handler.sendEmptyMessage(4);
							}else{
								showItems(products);
								handler.sendEmptyMessage(0);
							}
						}else{
							if(products.size() == 15){
								handler.sendEmptyMessage(7);
							}
							showItems(products);
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// On any failure, the network toast appears first, then message 0 hides
						// the spinner layout and stops the pull indicators.
						handler.sendEmptyMessage(6);
						handler.sendEmptyMessage(0);
					}
				} else {
					ToastUtils.createAlertBuilder(MyQueryList.this);
				}
			}
		};productThread.start();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("手动查询结果列表"); 
		MobclickAgent.onResume(this);
		try{
			// With an empty list, the next load-more restarts from page 1.
			if(adapter.getCount() == 0){
				pageIndex = 1;
			}
		}catch(Exception e){
		}
		try{
			// An empty keyword disables both pulls; a null keyword throws here and the catch
			// leaves them as they are.
			if(keyword.length() == 0){
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(false);
			}
		}catch(Exception e){
			
		}
		super.onResume();
	}
	
	@Override
	public void onPause() { 
		super.onPause();
		MobclickAgent.onPageEnd("手动查询结果列表"); 
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 按返回键时，jumpCount 为 1 则拦截
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key with jumpCount 1 is consumed. Every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && jumpCount == 1) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 查询结果列表的适配器
	 */
	private class ProductAdapter extends BaseAdapter {
		List<XiajiaProduct> items;
		LayoutInflater inflater;
		Context context;
		public ProductAdapter(Context context, ArrayList<XiajiaProduct> items) {
			super();
			this.context = context;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items=items;
		}
		public void setItems(List<XiajiaProduct> items) {
			this.items = items;
		}
		public void appendItems(List<XiajiaProduct> items) {
			// Requires items to be set already; only load-more calls it, and that happens after a
			// first page has been shown.
			this.items.addAll(items);
		}
		class ViewHolder {
			public TextView nameView,rangeView,categoryView,timeView;
			public SmartImageView imageView;
		}
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}
		@Override
		public Object getItem(int pos) {
			return items != null ? items.get(pos) : null;
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Rows are reused: a new row is inflated once and its views are cached in the tag, and
			// later calls just refill them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gg_item_xiaofeijingshi, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tilte_item_listview);
				holder.rangeView = (TextView) convertView.findViewById(R.id.range_item_listview);
				holder.categoryView = (TextView) convertView.findViewById(R.id.tv_Category);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_datatime);
				holder.imageView = (SmartImageView) convertView.findViewById(R.id.xiaofeijingshi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Alternates backgrounds by position, so positions 0 and 2 are white1 and positions 1
			// and 3 are gray2.
			if(position % 2 == 0) {
				// 偶数行颜色
				convertView.setBackgroundColor(getResources().getColor(R.color.white1));
			} else {
				// 奇数行颜色
				convertView.setBackgroundColor(getResources().getColor(R.color.gray2));
			}

			XiajiaProduct product = items.get(position);
			holder.nameView.setText(product.getName());
			holder.rangeView.setText("不合格项：" + product.getNonconformance());
			// The category must be numeric text; Integer.valueOf throws on anything else, and that
			// exception is not caught here.
			holder.categoryView.setText("类别：" + AppConstants.getGoodsTypeName(Integer.valueOf(product.getCategory())));
			holder.timeView.setText(product.getCreatetime());
			try {
				// Each row builds its own loader with the default drawable, and the image path is
				// appended to imageBaseUrl; loader failures are ignored.
				ImageLoader imageLoader = new ImageLoader(MyQueryList.this, R.drawable.shiyao_default);
				imageLoader.display(AppConstants.imageBaseUrl+product.getProductImage(), holder.imageView);
			} catch (Exception e) {
			}
			//监听事件，根据点击的条目，跳转至对应的详细信息
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped position is shifted down by one before indexing, so list position
					// 1 maps to items.get(0).
					String xiajiaid=items.get(position-1).getId();
					String title = items.get(position-1).getName();
					Intent intent=new Intent(MyQueryList.this,
							 ZLGongGaoDetail_XJ.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", xiajiaid);
					bundle.putString("guid", items.get(position-1).getGuid());
					bundle.putString("title", title);
					bundle.putInt("jumpcount", jumpCount);
					intent.putExtras(bundle);
					startActivity(intent);
					if(jumpCount == 1){
						finish();
					}
					
					
				}
			});
			
			return convertView;
		}
		
	}

	@Override
	public void onRefresh() {
		// Refresh always asks for page 1 and ends with message 2 rather than 0, so the page
		// counter is reset too.
		Thread pullthread = new Thread() {
			@Override
			public void run() {
				if (NetworkUtils.isNetworkAvailable(MyQueryList.this)) {
					try {
						if(queryService == null ){
							queryService = new ProductSearcher();
						}
						products = queryService.searchUnsafeProducts(keyword, keyType, 1,app);
						//判断查询结果是否为空
						if(products.size() == 0){
			            	handler.sendEmptyMessage(4);
			            }
			            
						if(products.size() == 15){
							handler.sendEmptyMessage(7);
						}
						showItems(products);
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(6);
						handler.sendEmptyMessage(0);
					}
				} else {
					ToastUtils.createAlertBuilder(MyQueryList.this);
				}
			}
		};pullthread.start();
		
	}

	@Override
	public void onLoadMore() {
		// Raised on the UI thread before the worker starts: after the first page, the first
		// load-more asks for page 2 and the next asks for page 3.
		pageIndex++;
		Thread pullthread = new Thread() {
			@Override
			public void run() {
				if (NetworkUtils.isNetworkAvailable(MyQueryList.this)) {
					try {
						if(queryService == null ){
							queryService = new ProductSearcher();
						}
						products = queryService.searchUnsafeProducts(keyword, keyType, pageIndex,app);
						// A page of exactly one item posts message 1, which shows the no-more-data
						// toast and turns off load-more. A real item is still appended; the
						// searcher's empty-page placeholder (no id) is not.
						if(products.size() == 1){
							handler.sendEmptyMessage(1);
						}
						
						// The page joins the list on the UI thread, just before message 0 notifies it.
						if(products.get(0).getId() != null){
							final List<XiajiaProduct> page = products;
							handler.post(new Runnable() {
								@Override
								public void run() {
									adapter.appendItems(page);
								}
							});
						}
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(6);
						handler.sendEmptyMessage(0);
					}
				} else {
					ToastUtils.createAlertBuilder(MyQueryList.this);
				}
			}
		};pullthread.start();
		
	}
	
	// A result replaces the list on the UI thread, just before the message that notifies it.
	private void showItems(final List<XiajiaProduct> found) {
		// Posted runnables and sent messages share one queue in order, so setItems runs before the
		// message that calls notifyDataSetChanged.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.setItems(found);
			}
		});
	}

	private String lastRefreshTime;
	private Handler handler;
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		
		// The label shows the previous load's time: the first call sets and shows the current
		// time, and each later call shows the time stored by the call before it, then stores now.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		if(lastRefreshTime == null){
			lastRefreshTime = formatter.format(new Date(System.currentTimeMillis()));
		}
		listView.setRefreshTime(lastRefreshTime);
		lastRefreshTime = formatter.format(new Date(System.currentTimeMillis()));
	}
	
}
