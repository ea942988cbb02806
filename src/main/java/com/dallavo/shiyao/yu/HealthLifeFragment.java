/*
 * Shows a paged list of health and lifestyle news items under an auto-sliding advertisement
 * banner, with a filter dialog that narrows the list by health level, keyword and date range. On
 * view creation, rows stored in a local database are shown first. ExposureLoadTask then fetches
 * page one from the server and AdvertLoadTask fetches the banner. pageIndex, the filter strings
 * and the flags hasLocalData, listShown and refreshing are shared by the fragment callbacks and
 * the tasks' onPostExecute, which decides whether a fresh page replaces the cached rows. Only an
 * unfiltered first page is written back to the database.
 */
package com.dallavo.shiyao.yu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dallavo.adapter.BannerAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.AdvertBean;
import com.dallavo.bean.ExposureBean;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.fragment.BaseFragment;
import com.dallavo.http.HttpHelper;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.util.NetworkUtils;
import com.dallavo.util.ShareHelper;
import com.dallavo.widget.SearchDialog;
import com.dallavo.widget.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class HealthLifeFragment extends BaseFragment implements View.OnClickListener,
		XListView.XListViewListener {
	private Application app;
	private View loadingView;
	private XListView listView;
	private ExposureAdapter adapter;
	private ViewPager advPager;
	private LinearLayout dotContainer;
	private ArrayList<View> dotViews;
	private Timer slideTimer;
	private SharedPreferences prefs;
	/**
	 * Time of the last ACTION_DOWN on the banner. Being static, it is shared by every instance of
	 * this fragment.
	 */
	private static long lastTouchTime;
	/**
	 * Banner entries in pager order. Tap handling and dot highlighting take the pager position
	 * modulo this list's size.
	 */
	private List<AdvertBean> adverts = new ArrayList<AdvertBean>();
	/**
	 * Full image URLs built from adverts. The slide handler reads its size so that a single-image
	 * banner stays still.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private LinearLayout filterBar;
	/**
	 * Page to request next, starting at 1. onLoadMore increments it, refresh and filter reset it,
	 * and the adapter clears its rows only when it is 1.
	 */
	private int pageIndex = 1;
	/**
	 * Set by pull-to-refresh and applyFilter so onPreExecute does not show the full loading view.
	 * It is cleared when a list response arrives.
	 */
	private boolean refreshing = false;
	/**
	 * Filter values sent with every list request. Empty strings mean no filter, and a first page
	 * is cached only when all four are empty.
	 */
	private String damageDegree="";
	private String title = "";
	private String beginDate = "";
	private String endDate = "";
	/**
	 * Local database holding the last unfiltered first page, read when the view is created.
	 */
	DbUtils db;
	// true while the list shows the cached rows and no first page has come back yet
	private boolean hasLocalData = false;
	/**
	 * True once rows have been put into the adapter. It keeps the no-result header from appearing
	 * over a list that had content.
	 */
	private boolean listShown = false;
	/**
	 * Rows read from the database at view creation. Its first row is compared with the first row
	 * of a fresh first page.
	 */
	List<ExposureBean> cachedItems=new ArrayList<ExposureBean>();
	private View noResultView;
	/**
	 * Set by applyFilter so that an empty filtered result shows a toast and reloads the unfiltered
	 * list.
	 */
	private boolean filterRequested=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_fragment, null);
		prefs = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		db = DbUtils.create(getActivity(), "yu_healthylife");
		app = (Application) getActivity().getApplicationContext();
		listView = (XListView) view.findViewById(R.id.lv_yu);
		// Added as a header only when a first page comes back empty and nothing is shown yet.
		noResultView = View.inflate(app, R.layout.noresultview, null);
		loadingView = view.findViewById(R.id.rl_loading);
		// Pull refresh and load-more stay off until cached rows or a first page are on screen.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(getResources().getDrawable(
				R.drawable.listviewdivider_haspadding));
		listView.setDividerHeight(1);
		View headerView = inflater.inflate(
				R.layout.yu_header_view, null);
		advPager = (ViewPager) headerView.findViewById(R.id.vp_adv);
		dotContainer = (LinearLayout) headerView.findViewById(R.id.ll_adv);
		dotViews=new ArrayList<View>();
		// The banner's width and height come from Application's screen values, so the pager keeps
		// a fixed size.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(Application.screenMinSide, Application.screenThird);
		advPager.setLayoutParams(params);
		listView.addHeaderView(headerView);
		filterBar = (LinearLayout) view.findViewById(R.id.ll_filter_bar);
		View filterHeader = inflater.inflate(R.layout.filter_bar,
				null);
		filterBar.addView(filterHeader);
		filterHeader.findViewById(R.id.ll_filter).setOnClickListener(this);
		// A second copy of the filter bar is added as a list header, so it scrolls with the
		// content. Both copies open the same dialog and show the same labels.
		View header = inflater.inflate(R.layout.filter_bar, null);
		header.findViewById(R.id.ll_filter).setOnClickListener(this);
		bindIndexLabels(header);
		bindIndexLabels(filterHeader);
		listView.addHeaderView(header);
		adapter = new ExposureAdapter();
		listView.setAdapter(adapter);
		// Header 0 is the banner and header 1 the filter bar, so a first visible position of 2
		// means both are off screen, and that is when the pinned copy appears.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// pin the filter bar once the list header scrolled away
				if (firstVisibleItem >= 2)
					filterBar.setVisibility(View.VISIBLE);
				else
					filterBar.setVisibility(View.GONE);
			}
		});
		try {
			// The null check below covers a null result. On a DbException, cachedItems keeps its
			// empty initial list.
			cachedItems =db.findAll(ExposureBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
			if(cachedItems!=null && cachedItems.size()!=0)
			{
				// With cached rows on screen, a fresh first page is shown only if its first id
				// differs from the cached first row.
				hasLocalData=true;
				listShown=true;
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
				adapter.setItems(cachedItems);
				adapter.notifyDataSetChanged();
			}
			else{
				hasLocalData = false;
			}
		
		
		// Both first loads use execute(), while later list and banner reloads run on a new cached
		// thread pool.
		new ExposureLoadTask().execute();
		new AdvertLoadTask().execute();

		advPager.setOnTouchListener(new View.OnTouchListener() {

			private float startX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					// Marks the press start, which ACTION_UP uses to measure how long the press
					// lasted.
					lastTouchTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					long pressDuration = System.currentTimeMillis() - lastTouchTime;
					float upX = event.getX();
					// a short touch without movement counts as a tap on the banner
					if (pressDuration < 150 && Math.abs(upX - startX) < 5
							&& adverts != null && adverts.size() != 0) {
						// Position is taken modulo the advert count. For example, if the pager
						// reports page 7 and there are 3 adverts, advert 1 is opened.
						int position = advPager.getCurrentItem()
								% adverts.size();
						// R and M must both be non-blank. R is parsed as the push type and M is
						// passed as the push message.
						if (adverts.get(position).getR().trim().length() != 0 && adverts.get(position).getM().trim().length() != 0) {
							int pushType = Integer.parseInt(adverts.get(position)
									.getR());
							String pushMessage = adverts.get(position)
									.getM();
								ShareHelper.openPush(getActivity(), pushType, pushMessage, app.getImei());	
						}
					}
					break;
				default:
					break;
				}
				// Returning false lets the ViewPager still handle the touch for swiping.
				return false;
			}

		});
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < dotViews.size(); i++) {
					// Only the dot at the selected page modulo the advert count is focused. Every
					// other dot is reset.
					if (i == arg0 % adverts.size())
						dotViews.get(i).setBackgroundResource(
								R.drawable.dot_focus);
					else
						dotViews.get(i).setBackgroundResource(
								R.drawable.dot_not_focus);
				}
			}
		});

		return view;
	}

	/**
	 * Sets the filter-bar labels for this screen: the first two slots read health level and
	 * publish time. The other two are hidden but keep their space because INVISIBLE is used.
	 */
	private void bindIndexLabels(View header) {
		TextView tv1 = (TextView) header.findViewById(R.id.tv_index_1);
		TextView tv2 = (TextView) header.findViewById(R.id.tv_index_2);
		TextView tv3 = (TextView) header.findViewById(R.id.tv_index_3);
		TextView tv4 = (TextView) header.findViewById(R.id.tv_index_4);

		tv1.setVisibility(View.VISIBLE);
		tv1.setText("健康级别");
		tv2.setVisibility(View.VISIBLE);
		tv2.setText("发布时间");
		tv3.setVisibility(View.INVISIBLE);
		tv4.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any earlier timer is cancelled first so only one slide timer runs. The first tick comes
		// after 5 s and then every 5 s.
		if (slideTimer != null)
			slideTimer.cancel();
		slideTimer = new Timer();
		slideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's own thread, so it only posts a message and the
				// handler moves the pager.
				handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	 	
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sliding stops while the fragment is paused. onResume creates a new timer.
		if (slideTimer != null) {
			slideTimer.cancel();
			slideTimer = null;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh drops every filter and requests page 1. refreshing keeps the full loading view
		// hidden.
		pageIndex = 1;
		refreshing = true;
		this.title = "";
		this.damageDegree = "";
		this.beginDate = "";
		this.endDate = "";
		new ExposureLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
	
	}

	@Override
	public void onLoadMore() {
		// The next page is requested with the current filters. The task discards its result if
		// pageIndex changes before it returns.
		pageIndex += 1;
		
		new ExposureLoadTask().executeOnExecutor(Executors.newCachedThreadPool()
				);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing this lets a later first page go straight into the adapter instead of waiting on
		// the first-row comparison.
		hasLocalData = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paging is reset so the next list request starts at page 1.
		pageIndex = 1;
	}
	/**
	 * Stores the dialog's values and reloads from page 1. An empty result then triggers the toast
	 * and an unfiltered refresh.
	 */
	public void applyFilter(String time_jiankang,String keywords,String startTime,String endTime) {
		filterRequested = true;
		this.beginDate = startTime;
		this.endDate = endTime;
		this.damageDegree = time_jiankang;
		this.title = keywords;
		pageIndex = 1;
		refreshing = true;
		new ExposureLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void loadData() {
		// Reloads only the banner, not the list.
		new AdvertLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Fetches the banner adverts in the background, then rebuilds the pager and its dots on the
	 * main thread.
	 */
	class AdvertLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String json = null;

				// The device id comes from prefs unless Application holds a non-empty one, which
				// takes precedence.
				String device_id = prefs.getString("deviceid", "");
				if (app.getAppDeviceId() != null
						&& !"".equals(app.getAppDeviceId())) {
					device_id = app.getAppDeviceId();
				}
				json = HttpHelper.post(AppConstants.advertisingListV4Url + "deviceId="
						+ device_id + "&id=" + AppConstants.adSlotHealthLife + "&platformVersion=2.0",
						null, null);
			return json;
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			if (!TextUtils.isEmpty(json)) {
				// the response is wrapped in one extra character on each side
				List<AdvertBean> parsed = ResponseParser.getInstance().parseAdvertList(
						json.substring(1, json.length() - 1));
				// A null or empty parse result leaves the current banner and dots untouched.
				if (parsed == null || parsed.size() == 0)
					return;
				adverts = parsed;
				imageUrls = new ArrayList<String>();
				for (AdvertBean item : adverts) {
					imageUrls.add(AppConstants.imageBaseUrl + item.getImageUrl());
				}
				BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), imageUrls);
				advPager.setAdapter(bannerAdapter);
			
				// Dots are rebuilt with one per advert, and the first starts focused.
				dotViews.removeAll(dotViews);
				dotContainer.removeAllViews();
				for (int i = 0; i < adverts.size(); i++) {
					View dotView = View.inflate(app, R.layout.dot, null);
					dotViews.add(dotView);
					dotContainer.addView(dotView);
				}
				if (dotViews.size() > 0)
					dotViews.get(0)
							.setBackgroundResource(R.drawable.dot_focus);
				// With fewer than two adverts the dots are hidden but still take their space.
				if (adverts.size() < 2)
					dotContainer.setVisibility(View.INVISIBLE);
				else
					dotContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads one list page with the current filters, then updates the list, the database and the
	 * cache flags from the result.
	 */
	class ExposureLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * pageIndex captured in onPreExecute. A response whose page no longer matches is dropped,
		 * for example page 2 arriving after a refresh reset pageIndex to 1.
		 */
		private int requestPage;

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				String device_id = prefs.getString("deviceid", "");
				if (app.getAppDeviceId() != null
						&& !"".equals(app.getAppDeviceId())) {
					device_id = app.getAppDeviceId();
				}
				// Province and title are URL-encoded, while the dates and damageDegree are
				// appended as they are. Any exception leaves json null.
				json = HttpHelper.post(AppConstants.newsInfoListV4Url + "region="
						+ URLEncoder.encode(app.getProvince(), "UTF-8") + "&page="
						+ pageIndex + "&rows=" + AppConstants.defaultPageSize + "&deviceId="
						+ device_id + "&title=" + URLEncoder.encode(title, "utf-8")  +"&typeId="+ AppConstants.newsTypeHealthLife
						+ "&categoryIds=" + "&token="
						+ app.getToken() + "&beginDate=" + beginDate + "&endDate="
						+ endDate + "&damageDegree=" + damageDegree, null, null );
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			if (requestPage != pageIndex)
				return;
			// Ends the XListView loading state whatever the response holds.
			listView.stopLoading();
			refreshing = false;
			listView.setPullRefreshEnable(true);
			loadingView.setVisibility(View.GONE);
			List<ExposureBean> items = new ArrayList<ExposureBean>();
			try {
				// A null or malformed response throws here and is caught. items then stays the
				// empty list, so it is handled like an empty page.
				items = ResponseParser.getInstance().parseExposureList(
						json.substring(1, json.length() - 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// On page 1 with nothing shown, the no-result header replaces the divider. On a
				// later page, load-more is turned off because the end was reached.
				if (items == null || items.size() == 0) {
					if (pageIndex == 1 && !hasLocalData && !refreshing
							&& !listShown) {
						try {
							// Removing the header first keeps it from being added twice.
							listView.removeHeaderView(noResultView);
						} catch (Exception e) {
						}
						listView.addHeaderView(noResultView);
						listView.setDivider(null);
					}
					loadingView.setVisibility(View.GONE);
					if (pageIndex != 1) {
						listView.setPullLoadEnable(false);
						return;
					}
		
						// A filtered search with no result and a working network tells the user,
						// then falls back through onRefresh, which clears the filters.
						if(filterRequested&&NetworkUtils.isNetworkAvailable(Application.getInstance())){
							Toast.makeText(getActivity(), "没有查询到相关数据!", Toast.LENGTH_LONG)
							.show();
							onRefresh();
						}
					filterRequested=false;
					// An empty first page always returns here. The cached rows and the adapter
					// stay as they are.
					return;
				}
				
				for (ExposureBean item : items) {
					// tempFlag keeps each row's id so that, once cached, it can be compared with
					// the first id of a fresh page.
					item.setTempFlag(item.getId()); 
				}
				// replace the cached rows with a freshly loaded unfiltered first page
				if (pageIndex == 1 && TextUtils.isEmpty(title) && TextUtils.isEmpty(damageDegree)
						&& TextUtils.isEmpty(beginDate) && TextUtils.isEmpty(endDate)) {
				// Stored rows are removed before the new page is saved, so the database holds just
				// this page.
				if(db.tableIsExist(ExposureBean.class))
					db.dropTable(ExposureBean.class);
				db.deleteAll(ExposureBean.class);
				if(items!=null && items.size()!=0)
				for (ExposureBean item : items) {
					db.save(item);
				}
				}
				
					try {
						// A non-empty page removes any no-result header and restores the divider.
						listView.removeHeaderView(noResultView);
					} catch (Exception e) {
					}
				listView.setDivider(getResources().getDrawable(
						R.drawable.listviewdivider_haspadding));
				listView.setDividerHeight(1);

				listView.setPullLoadEnable(true);

				
				// While cached rows are shown, a new first page is not put in here. The first-row
				// comparison below decides instead.
				if ((!hasLocalData || pageIndex != 1) && items.size()!=0) {
					listShown = true;
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}

				// A page shorter than defaultPageSize is taken as the last one. For example, if
				// defaultPageSize were 10, a page of 7 rows would end paging.
				if (items == null || items.size() == 0
						|| items.size() < AppConstants.defaultPageSize)
					listView.setPullLoadEnable(false);
				// show the new page only if it differs from the cached one
				if (cachedItems != null && cachedItems.size() != 0 && items != null && items.size()!=0&&pageIndex == 1) {
					// For example, if the first cached row has tempFlag 42 and the new first id is
					// also 42, the cached list stays on screen; later first pages are shown directly.
					if (!TextUtils.equals(cachedItems.get(0).getTempFlag(), items.get(0).getId())) {
						// The new first row differs from the cached one, so the fresh page
						// replaces the cached rows.
						hasLocalData = false;
						listShown = true;
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
					} else {
						hasLocalData = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Captured on the main thread before doInBackground runs, so the response can be
			// matched to the page it asked for.
			requestPage = pageIndex;
			// The full loading view appears only for a first load, not for a refresh or a filter.
			if (pageIndex == 1 && !refreshing )
				loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles slide-timer messages. sendEmptyMessage leaves arg1 at 0, so each tick reaches case
	 * 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case 0:
				// advance the banner to its next page
				if(imageUrls.size() != 1)
					advPager.setCurrentItem(advPager.getCurrentItem() + 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the rows shown below the two list headers.
	 */
	public class ExposureAdapter extends BaseAdapter {
		private List<ExposureBean> items = new ArrayList<ExposureBean>();

		public void setItems(List<ExposureBean> items) {
			// Page 1 replaces the rows and later pages append, so pageIndex must be set before
			// this call.
			if (pageIndex == 1)
				this.items.clear();
			if (items != null && items.size() != 0)
				this.items.addAll(items);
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

			ViewHolder holder;
			// A new row looks up its views once into a ViewHolder. A recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sd_zixun_jiankangyangsheng_hot, null);
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.iv_news_jkys);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_title_jkys);
				holder.summaryView = (TextView) convertView
						.findViewById(R.id.tv_summary_jkys);
				holder.levelView = (ImageView) convertView
						.findViewById(R.id.iv_health_level);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_fabushijian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleView.setText(items.get(position).getTitle());

			ImageLoader.getInstance().displayImage(
					AppConstants.imageBaseUrl + items.get(position).getImageUrl(),
					holder.thumbnail, app.getImageOptions());
			holder.summaryView.setText(items.get(position).getSummary());
			holder.timeView.setText(items.get(position).getCreatetime());
			// Degrees 1 to 5 pick an icon. Any other value clears the icon.
			switch (items.get(position).getDamageDegree()) {
			case 1:
				holder.levelView
						.setImageResource(R.drawable.level_green_1);
				break;
			case 2:
				holder.levelView
						.setImageResource(R.drawable.level_green_2);
				break;
			case 3:
				holder.levelView
						.setImageResource(R.drawable.level_green_3);				
				break;
			case 4:
				holder.levelView
						.setImageResource(R.drawable.level_green_4);
				break;
			case 5:
				holder.levelView
						.setImageResource(R.drawable.level_green_5);
				break;

			default:
				holder.levelView.setImageDrawable(null);
				break;
			}
			// The listener is set on each bind, so a recycled row opens the item now at its
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(),
							activity_yu_detial_page.class);
					Bundle b = new Bundle();
					// The item's fields go to the detail page as strings. id and isFavorite are
					// made into strings by concatenation.
					b.putString("url", items.get(position).getUrl());
					b.putString("urlId", items.get(position).getUrlId());
					b.putString("title", items.get(position).getTitle());
					b.putString("id", "" + items.get(position).getId());
					b.putString("category", items.get(position).getCategory());
					b.putString("isFavorite",
							""+ items.get(position).getIsFavorite());
					b.putString("imagepath", items.get(position).getImageUrl());
					b.putString("yu_detail_title", "健康养生");
					i.putExtras(b);
					startActivity(i);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			ImageView thumbnail;
			TextView titleView;
			TextView summaryView;
			ImageView levelView;
			TextView timeView;
		}

	}

	@Override
	public void onClick(View v) {
		// Both filter-bar copies use the ll_filter id, so either one opens the dialog.
		switch (v.getId()) {
		case R.id.ll_filter:
			final SearchDialog.SearchDialogBuilder builder = new SearchDialog.SearchDialogBuilder(
					getActivity(),6);
			// Confirm passes the dialog's health level, keyword and dates to applyFilter. Cancel
			// only closes the dialog.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					applyFilter(builder.getHealthLevel(),builder.getKeyword(),builder.getStartDate(),builder.getEndDate());
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}
}
