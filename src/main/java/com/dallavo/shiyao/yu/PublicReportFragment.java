/*
 * Shows a paged list of public reports under an advert banner, filling it first from a local
 * database cache and then from the server. onCreateView puts cached rows into ReportAdapter, then
 * starts a ReportLoadTask and an AdvertLoadTask; each task fetches a reply with HttpHelper.post in
 * the background and renders it on the UI thread. Pull-to-refresh, load-more and the filter dialog
 * all change the shared page, refreshing and filter fields before starting a new ReportLoadTask,
 * which builds its query from those fields. The flags loadedFromCache and hasShownReports decide
 * whether a fresh first page is appended or compared with the cached rows, and whether the
 * no-result header appears. While the fragment is resumed, a Timer posts to pageHandler every five
 * seconds to advance the banner.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.dallavo.bean.PeopleReportBean;
import com.dallavo.config.AppConstants;
import com.dallavo.parser.ResponseParser;
import com.dallavo.fragment.BaseFragment;
import com.dallavo.http.HttpHelper;
import com.dallavo.shiyao.baixingjubao_detail_activity;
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

/**
 * 百姓爆料列表
 */

public class PublicReportFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {

	/**
	 * Time of the latest ACTION_DOWN on the banner; ACTION_UP subtracts it to tell a tap from a
	 * swipe. Being static, it is shared by every instance of this fragment.
	 */
	private static long lastTouchTime = 0;
	private SharedPreferences prefs;
	private Application app;
	private XListView listView;
	private ReportAdapter adapter;
	private View noResultView;
	private View loadingView;
	private LinearLayout filterBar;
	/** 广告条 */
	private ViewPager advPager;
	private LinearLayout dotContainer;
	private ArrayList<View> dotViews;
	private Timer autoScrollTimer;
	/**
	 * Replaced by each parsed advert reply; the banner's touch and page listeners index it with
	 * the pager position modulo its size.
	 */
	private List<AdvertBean> adverts = new ArrayList<AdvertBean>();
	/**
	 * One full image URL per advert, in the same order, for BannerAdapter; pageHandler skips
	 * auto-scrolling when it holds exactly one entry.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	/** 爆料列表 */
	private int page = 1;
	/**
	 * Set by onRefresh and applyFilter so that onPreExecute shows loadingView for the next
	 * first-page load; showReports clears it before it checks for an empty first page.
	 */
	private boolean refreshing = false;
	/**
	 * These six filter values go into the report query. When all of them are empty the list is
	 * unfiltered, and only that case writes its first page to the cache. onRefresh resets all six
	 * to empty.
	 */
	private String categoryIds = "";
	private String beginDate = "";
	private String endDate = "";
	private String damageDegree = "";
	private String commodityName = "";
	private String reportArea = "";
	/**
	 * Kept in a field so the positive-button listener and onActivityResult can read or fill the
	 * dialog built by the latest filter click.
	 */
	private SearchDialog.SearchDialogBuilder filterDialog = null;
	/**
	 * True while the list shows rows read from the database. A fresh first page is then compared
	 * with the cached first row instead of being appended. Cleared by that comparison and by
	 * onStop.
	 */
	private boolean loadedFromCache = false;
	/**
	 * Once any report has been shown, an empty first page no longer adds the no-result header.
	 */
	private boolean hasShownReports = false;
	/**
	 * Rows read from the database in onCreateView; showReports compares its first row with a fresh
	 * first page. This is separate from the adapter's own list of the same name.
	 */
	List<PeopleReportBean> reports = new ArrayList<PeopleReportBean>();
    DbUtils db;
    /**
     * Set by applyFilter so that an empty filtered first page shows a toast and falls back to
     * onRefresh; cleared after any empty reply.
     */
    private boolean filterPending = false;
	
	/**
	 * Builds the list with two header views, the banner and an in-list filter bar, plus a floating
	 * copy of the filter bar outside the list. Shows any cached reports at once, then starts both
	 * network loads.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_fragment, null);
		prefs = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		// Opens the local database that caches the latest unfiltered first page of reports.
		db = DbUtils.create(getActivity(), "yu_peoplereport");
		app = (Application) getActivity().getApplicationContext();
		listView = (XListView) view.findViewById(R.id.lv_yu);
		noResultView = View.inflate(app, R.layout.noresultview, null);
		loadingView = view.findViewById(R.id.rl_loading);
		listView.setPullRefreshEnable(false);// 先设为false，判断数据库有数据后再改为true
		listView.setPullLoadEnable(false);// 先设为false，判断数据库有数据后再改为true
		listView.setXListViewListener(this);
		listView.setDivider(null);
		// 加载顶部广告轮播
		View adView = inflater.inflate(R.layout.yu_header_view, null);
		advPager = (ViewPager) adView.findViewById(R.id.vp_adv);
		dotContainer = (LinearLayout) adView.findViewById(R.id.ll_adv);
		dotViews = new ArrayList<View>();
		// The banner takes its size from the application's screen measurements: screenMinSide wide
		// and screenThird tall.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Application.screenMinSide, Application.screenThird);
		advPager.setLayoutParams(params);
		listView.addHeaderView(adView);
		// 加载悬浮按钮
		filterBar = (LinearLayout) view.findViewById(R.id.ll_filter_bar);
		View filterBarView = inflater.inflate(R.layout.filter_bar, null);
		filterBar.addView(filterBarView);
		filterBarView.findViewById(R.id.ll_filter).setOnClickListener(this);
		// 加载过滤按钮
		View headerFilterBar = inflater.inflate(R.layout.filter_bar, null);
		LinearLayout headerFilterButton = (LinearLayout) headerFilterBar.findViewById(R.id.ll_filter);
		headerFilterButton.setOnClickListener(this);
		// Both bars get the same labels so the floating copy matches the in-list one.
		setFilterLabels(headerFilterBar);
		setFilterLabels(filterBarView);
		// 加载过滤按钮
		listView.addHeaderView(headerFilterBar);
		// 加载listview
		adapter = new ReportAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The threshold of 2 counts list positions, which include the header rows added
				// above, so the floating bar appears once the first visible row is at position 2
				// or later.
				if (firstVisibleItem >= 2) {
					filterBar.setVisibility(View.VISIBLE);
				} else {
					filterBar.setVisibility(View.GONE);
				}
			}
		});
		
		//先从数据库查询数据
		try {
			// On a DbException, reports keeps its initial empty list and the fragment starts from
			// the network alone.
			reports = db.findAll(PeopleReportBean.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// With a null or empty cache, the pull gestures stay off until showReports turns them on.
		// Otherwise the cached rows appear at once, and the flags tell showReports to compare the
		// first fresh page rather than append it.
		if (reports == null || reports.size() == 0) {
			loadedFromCache = false;
		} else {
			loadedFromCache = true;
			hasShownReports = true;
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			// page is 1 here, so addReports clears the adapter before adding.
			adapter.addReports(reports);
			adapter.notifyDataSetChanged();
		}
		// These first loads use execute(), while later loads use executeOnExecutor with a new
		// cached thread pool.
		new ReportLoadTask().execute();
		new AdvertLoadTask().execute();

		// 广告条的触摸监听事件
		advPager.setOnTouchListener(new View.OnTouchListener() {

			// X position of the press, kept between ACTION_DOWN and ACTION_UP.
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					lastTouchTime = System.currentTimeMillis();
					break;

				case MotionEvent.ACTION_UP:
					long clickTime = System.currentTimeMillis() - lastTouchTime;// 获取点击时间
					float upX = event.getX();

					// A tap is shorter than 150 ms and moves less than 5 px sideways; anything
					// else counts as a swipe and is left to the pager. Example: down at x=100 and
					// up at x=103 after 90 ms opens the advert, while up at x=110 does not.
					if (clickTime < 150 && Math.abs(upX - downX) < 5 && adverts != null && adverts.size() != 0) {
						// The current item is reduced modulo the advert count, so any item number
						// maps to an advert; for example, item 7 with 3 adverts selects advert 1.
						int position = advPager.getCurrentItem() % adverts.size();
						// Only an advert whose R and M are both non-blank opens. R must parse as
						// an int, which becomes the push type passed to ShareHelper.openPush.
						if (adverts.get(position).getR().trim().length() != 0 && adverts.get(position).getM().trim().length() != 0) {
							int pushType = Integer.parseInt(adverts.get(position).getR());
							String pushMessage = adverts.get(position).getM();
							ShareHelper.openPush(getActivity(), pushType, pushMessage, app.getImei());
						}
					}
					break;
				default:
					break;
				}

				// Returning false lets the ViewPager still handle the event, so swipes keep
				// paging.
				return false;
			}
		});
		// 设定广告图轮播页面改变的监听事件
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 当滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			// 当前页面被滑动时调用
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 当新的页面被选中时调用
			@Override
			public void onPageSelected(int arg0) {
				// Uses the same modulo mapping as the tap handler: the dot at the selected item
				// modulo the advert count gets the focus drawable, and every other dot is
				// unfocused.
				for (int i = 0; i < dotViews.size(); i++) {
					if (adverts != null && adverts.size() != 0 && i == arg0 % adverts.size()) {
						dotViews.get(i).setBackgroundResource(R.drawable.dot_focus);
					} else {
						dotViews.get(i).setBackgroundResource(R.drawable.dot_not_focus);
					}
				}
			}
		});

		return view;

	}

	/**
	 * Fills the first three label slots of a filter_bar view with commodity category, warning
	 * level and purchase area. The fourth slot is set to INVISIBLE, so it keeps its space.
	 */
	private void setFilterLabels(View vi) {
		TextView tv1 = (TextView) vi.findViewById(R.id.tv_index_1);
		TextView tv2 = (TextView) vi.findViewById(R.id.tv_index_2);
		TextView tv3 = (TextView) vi.findViewById(R.id.tv_index_3);
		TextView tv4 = (TextView) vi.findViewById(R.id.tv_index_4);
		tv1.setVisibility(View.VISIBLE);
		tv1.setText("商品分类");
		tv2.setVisibility(View.VISIBLE);
		tv2.setText("预警级别");
		tv3.setVisibility(View.VISIBLE);
		tv3.setText("购买地区");
		tv4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Replaces any running timer with one that posts to pageHandler every 5 s, starting after 5 s.
	 * onPause cancels it, so the banner scrolls only while the fragment is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
		autoScrollTimer = new Timer();
		autoScrollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				pageHandler.sendEmptyMessage(0);
			}
		}, 5000L, 5000L);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * so the Timer thread moves the pager only through this message. sendEmptyMessage leaves arg1
	 * at 0, so only the image count decides whether to advance.
	 */
	@SuppressLint("HandlerLeak")
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0 && imageUrls.size() != 1) {
				advPager.setCurrentItem(advPager.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * Pull-to-refresh clears every filter and restarts at page 1; refreshing makes onPreExecute
	 * show loadingView.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		refreshing = true;
		categoryIds = "";
		beginDate = "";
		endDate = "";
		damageDegree = "";
		reportArea = "";
		commodityName = "";
		ReportLoadTask task = new ReportLoadTask();
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * page is advanced before the task starts. onPreExecute captures it, so a reply for a page
	 * that is no longer current is dropped.
	 */
	@Override
	public void onLoadMore() {
		page += 1;
		ReportLoadTask task = new ReportLoadTask();
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Stores the dialog's values and reloads from page 1. If every value is empty, the result is
	 * cached just like an unfiltered load.
	 */
	public void applyFilter(String categoryIds, String commodityName, String damageDegree, String beginDate, String endDate, String reportArea) {
		filterPending = true;
		this.categoryIds = categoryIds;
		this.commodityName = commodityName;
		this.damageDegree = damageDegree;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.reportArea = reportArea;
		page = 1;
		refreshing = true;
		ReportLoadTask task = new ReportLoadTask();
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * With loadedFromCache cleared, a later fresh first page is appended directly instead of being
	 * compared with the cache.
	 */
	@Override
	public void onStop() {
		super.onStop();
		loadedFromCache = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		page = 1;
	}

	/**
	 * Reloads only the banner adverts; reports are not fetched here.
	 */
	@Override
	public void loadData() {
		AdvertLoadTask task = new AdvertLoadTask();
		task.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/** 打开爆料筛选对话框 */
	@Override
	public void onClick(View view) {
		// The floating bar and the in-list bar both use the id ll_filter, so either one opens a
		// new dialog.
		switch (view.getId()) {
		case R.id.ll_filter:
			filterDialog = new SearchDialog.SearchDialogBuilder(getActivity(), this, 10);
			filterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Passes the six dialog values to applyFilter in its parameter order:
					// category, keyword, alert level, start date, end date, location.
					applyFilter(filterDialog.getProductCategory(), filterDialog.getKeyword(), filterDialog.getAlertLevel(), filterDialog.getStartDate(), filterDialog.getEndDate(),
							filterDialog.getLocation());
					dialog.dismiss();
				}
			});
			filterDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			filterDialog.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned address, or an empty string when none is given, fills the location field of
		// the dialog from the latest filter click.
		if (data != null) {
			String location = data.getStringExtra("address") == null ? "" : data.getStringExtra("address");
			filterDialog.setLocation(location);
		}
	}

	/**
	 * Fetches this slot's advert list in the background and rebuilds the banner pages and dots on
	 * the UI thread.
	 */
	class AdvertLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestAdverts(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showAdverts(result);
		}

		protected String requestAdverts(String... params) {
			// Uses the application's device id, falling back to the one saved in the config
			// preferences when it is null or empty.
			String deviceId = app.getAppDeviceId() == null || "".equals(app.getAppDeviceId()) ? prefs.getString("deviceid", "") : app.getAppDeviceId();
			return HttpHelper.post(AppConstants.advertisingListV4Url + "deviceId=" + deviceId + "&id=" + AppConstants.adSlotMassesReport + "&platformVersion=2.0", null, null);
		}

		protected void showAdverts(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The first and last characters of the reply are cut off before the parser sees
				// it.
				adverts = ResponseParser.getInstance().parseAdvertList(result.substring(1, result.length() - 1));
				if (adverts != null && adverts.size() != 0) {
					// Only a non-empty advert list rebuilds the banner; an empty or failed reply
					// keeps the current images and dots.
					imageUrls.clear();
					for (AdvertBean a : adverts) {
						imageUrls.add(AppConstants.imageBaseUrl + a.getImageUrl());
					}
					BannerAdapter adapter = new BannerAdapter(getActivity(), imageUrls);
					advPager.setAdapter(adapter);
					// The dots are rebuilt from scratch, one per advert, and the first is focused
					// to match the pager's starting item.
					dotViews.removeAll(dotViews);
					dotContainer.removeAllViews();
					// 构建轮播图下面的小圆点
					for (int i = 0; i < adverts.size(); i++) {
						View dot = View.inflate(app, R.layout.dot, null);
						dotViews.add(dot);
						dotContainer.addView(dot);
					}
					if (dotViews.size() > 0) {
						dotViews.get(0).setBackgroundResource(R.drawable.dot_focus);
					}
					// With a single advert, the dot row is hidden but keeps its space.
					if (adverts.size() < 2) {
						dotContainer.setVisibility(View.INVISIBLE);
					} else {
						dotContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Fetches one page of reports with the current filters, shows it, and keeps the cache and the
	 * pull-gesture flags up to date.
	 */
	class ReportLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * The page number this task was started for, captured on the UI thread before the request
		 * runs.
		 */
		private int requestPage;

		@Override
		protected String doInBackground(String... params) {
			return requestReports(params);
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply for a page other than the current one is discarded. Example: page 3 is
			// requested, then a refresh sets page back to 1, and the page-3 reply is ignored.
			if (requestPage != page) {
				return;
			}
			showReports(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			requestPage = page;
			if (page == 1 && refreshing) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		protected String requestReports(String... params) {
			String result = null;
			try {
				// Reads page and the filter fields on the background thread; only the commodity
				// name and area are URL-encoded. Any exception leaves result null.
				String reportsUrl = AppConstants.massesReportListV4Url + "page=" + page + "&rows=" + AppConstants.defaultPageSize + "&deviceId=" + app.getAppDeviceId() + "&commodityName="
						+ URLEncoder.encode(commodityName, "utf-8") + "&typeId=" + AppConstants.newsTypeMassesReport + "&categoryIds=" + categoryIds + "&beginDate=" + beginDate + "&endDate=" + endDate
						+ "&newsKind=&damageDegree=" + damageDegree + "&reportArea=" + URLEncoder.encode(reportArea, "utf-8");
				result = HttpHelper.post(reportsUrl, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showReports(String result) {
			super.onPostExecute(result);
			Log.i("info", "-------百姓爆料返回数据："+result);
			// The loading state is reset before parsing, so the spinner and pull-to-refresh
			// recover even when the reply is empty or cannot be parsed.
			listView.stopLoading();
			refreshing = false;
			listView.setPullRefreshEnable(true);
			loadingView.setVisibility(View.GONE);
			try {
				List<PeopleReportBean> newReports = new ArrayList<PeopleReportBean>();
				try {
					// A null or unparsable reply is caught here and leaves newReports empty, which
					// sends it down the empty branch below.
					newReports =  ResponseParser.getInstance().parsePeopleReportList(result.substring(1, result.length() - 1));
				} catch(Exception e) {
					e.printStackTrace();
				}
				if (newReports == null || newReports.size() == 0) {
					if (page == 1) {
						// 如果在第1页就查不到报料数据
						if (!loadedFromCache && !refreshing && !hasShownReports) {
							// 如果数据库中没有数据显示在listview中并且刷新时没有新内容
							try{
								// Removing the header first keeps it from being added twice.
								listView.removeHeaderView(noResultView);
							}catch (Exception e) {}
							listView.addHeaderView(noResultView);
						}
					}
					loadingView.setVisibility(View.GONE);
					// An empty later page marks the end of the list and turns load-more off.
					if (page != 1) {
						// 已经是最后一页爆料
						listView.setPullLoadEnable(false);
						return;
					} else {
						// An empty filtered first page, with a network available, shows a toast
						// and reloads the unfiltered list through onRefresh.
						if(filterPending && NetworkUtils.isNetworkAvailable(Application.getInstance())) {
							Toast.makeText(getActivity(), "没有查询到相关数据!", Toast.LENGTH_LONG).show();
							onRefresh();
						}
					}
					filterPending = false;
					return;
				}
				
				for(PeopleReportBean report : newReports) {//临时设置当前最新的id，用来比较刷新前看到的是不是最新数据
					// tempFlag is saved to the database with the row, so the cached first row can
					// later be compared with a fresh first id.
					report.setTempFlag(report.getId());
				}
				// The cache keeps only the latest unfiltered first page. Old rows go before it is
				// saved.
				if (page == 1 && TextUtils.isEmpty(categoryIds + commodityName + damageDegree + beginDate + endDate + reportArea)) {
				if(db.tableIsExist(PeopleReportBean.class)){
					db.dropTable(PeopleReportBean.class);
				}
				db.deleteAll(PeopleReportBean.class);
				if (newReports != null && newReports.size() != 0) {
					for(PeopleReportBean report : newReports) {
						db.save(report);
					}
				}
				}
				
				try{
					listView.removeHeaderView(noResultView);
				}catch (Exception e) {}
				
				// Load-more is turned back on for every non-empty page and turned off below when
				// the page is short.
				listView.setPullLoadEnable(true);
				// When the cache is already on screen, a fresh first page is not added here. The
				// first-row comparison below decides whether to replace it.
				if((!loadedFromCache || page != 1) && newReports.size() != 0) {//如果缓存没有数据或缓存和最新数据的第一条不一样
					hasShownReports = true;
					adapter.addReports(newReports);
					adapter.notifyDataSetChanged();
				}
				// A page shorter than defaultPageSize is the last one; with a page size of 10, a
				// 7-row page turns load-more off.
				if (newReports == null || newReports.size() == 0 || newReports.size() < AppConstants.defaultPageSize) {
					// 已经是最后一页爆料
					listView.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
				
				// Runs only on page 1 when both cached and fresh rows exist. Because addReports
				// clears on page 1, a differing first id replaces the list with the fresh page,
				// while a matching id keeps the list unchanged. In both cases loadedFromCache ends
				// false.
				if(reports != null && reports.size() != 0 && newReports != null && newReports.size() != 0 && page == 1) {
					if(!TextUtils.equals(reports.get(0).getTempFlag(), newReports.get(0).getId())) {//如果缓存和最新数据的第一条不一样
						loadedFromCache = false;
						hasShownReports = true;
						adapter.addReports(newReports);
						adapter.notifyDataSetChanged();
					} else {
						loadedFromCache = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps its own list of rows. addReports reads the fragment's page field, replacing the list
	 * on page 1 and appending otherwise, so callers must set page before adding.
	 */
	public class ReportAdapter extends BaseAdapter {
		private List<PeopleReportBean> reports = new ArrayList<PeopleReportBean>();

		public void addReports(List<PeopleReportBean> reports) {
			if (page == 1) {
				this.reports.clear();
			}
			if (reports != null && reports.size() != 0) {
				this.reports.addAll(reports);
			}
		}

		@Override
		public int getCount() {
			return reports.size();
		}

		@Override
		public Object getItem(int position) {
			return reports.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		/**
		 * Reuses row views through the ReportViewHolder stored in the tag. Each field is set on
		 * every bind, so a recycled row never keeps the previous report's level icon or comment
		 * block.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReportViewHolder holder;
			if (convertView == null) {
				holder = new ReportViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sd_yu_bxbl_item, null);
				holder.reportImage = (ImageView) convertView.findViewById(R.id.iv_news_bxbl);
				holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_ding);
				holder.reportTitle = (TextView) convertView.findViewById(R.id.tv_title_bxbl);
				holder.damageLevel = (ImageView) convertView.findViewById(R.id.iv_damage_level_bxbl);
				holder.reportContent = (TextView) convertView.findViewById(R.id.tv_reportContent);
				holder.reporterName = (TextView) convertView.findViewById(R.id.tv_reporter_name);
				holder.reporterHead = (ImageView) convertView.findViewById(R.id.iv_reporter_head);
				holder.commentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
				holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_pingjia_bxjb);
				holder.commenterHead = (ImageView) convertView.findViewById(R.id.iv_commenter_head);
				holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
				convertView.setTag(holder);
			} else {
				holder = (ReportViewHolder) convertView.getTag();
			}

			holder.praiseCount.setText(reports.get(position).getPraiseCount());
			ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + reports.get(position).getReportImage1(), holder.reportImage, app.getUserHeadImageOptions());
			holder.reportTitle.setText(reports.get(position).getCommodityName());
			// Damage degrees 1 to 5 select the matching icon; any other value clears it.
			switch (reports.get(position).getDamageDegree()) {
			case 1:
				holder.damageLevel.setImageResource(R.drawable.level_red_1);
				break;
			case 2:
				holder.damageLevel.setImageResource(R.drawable.level_red_2);
				break;
			case 3:
				holder.damageLevel.setImageResource(R.drawable.level_red_3);
				break;
			case 4:
				holder.damageLevel.setImageResource(R.drawable.level_red_4);
				break;
			case 5:
				holder.damageLevel.setImageResource(R.drawable.level_red_5);
				break;
			default:
				holder.damageLevel.setImageDrawable(null);
				break;
			}
			holder.reportContent.setText(reports.get(position).getReportContent());
			holder.reporterName.setText(reports.get(position).getUserName());
			ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + reports.get(position).getUserNamePhoto(), holder.reporterHead, app.getLargeNewsImageOptions());
			// The comment preview appears only when the count text is non-empty and parses to a
			// non-zero number; otherwise the count shows 0 and the block is hidden.
			if (!TextUtils.isEmpty(reports.get(position).getPingjiaCount()) && Integer.parseInt(reports.get(position).getPingjiaCount()) != 0) {
				holder.commentCount.setText(reports.get(position).getPingjiaCount());
				holder.commentLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + reports.get(position).getPingjiaUserNamePhoto(), holder.commenterHead, app.getLargeNewsImageOptions());
				// The commenter's name is wrapped in a colored font tag and rendered with
				// Html.fromHtml, so the name and the content are both interpreted as HTML.
				holder.commentText.setText(Html.fromHtml("<font color='#16bfd9'>" + reports.get(position).getPingjiaUserName() + "：</font>" + reports.get(position).getPingjiaContent()));
			} else {
				holder.commentCount.setText("0");
				holder.commentLayout.setVisibility(View.GONE);
			}

			// position is captured at bind time, and the click opens the detail screen with that
			// row's id, category, reporter photo and first image.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), baixingjubao_detail_activity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", reports.get(position).getId());
					bundle.putString("category", reports.get(position).getCategory());
					bundle.putString("userNamePhoto", reports.get(position).getUserNamePhoto());
					bundle.putString("reportImage1", reports.get(position).getReportImage1());
					i.putExtras(bundle);
					startActivity(i);
				}
			});

			return convertView;
		}

		/**
		 * Caches one row's views so that getView looks them up only when it inflates a new row.
		 */
		public class ReportViewHolder {
			ImageView reportImage;
			TextView praiseCount;
			TextView reportTitle;
			ImageView damageLevel;
			TextView reportContent;
			TextView reporterName;
			ImageView reporterHead;
			TextView commentCount;
			LinearLayout commentLayout;
			ImageView commenterHead;
			TextView commentText;
		}
	}
}
