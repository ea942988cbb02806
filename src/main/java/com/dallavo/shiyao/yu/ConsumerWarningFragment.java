/*
 * Shows a paged list of consumer-warning items fetched from the server, with a banner carousel of
 * adverts and a filter bar above it. At view creation, rows saved in a local xUtils database are
 * shown first. A network page is then requested, and only the first row of each is compared to
 * decide whether the fresh page replaces the cached rows. Refresh, load-more and filter all go
 * through WarningListTask. These share the page, refreshing and filter fields, and WarningAdapter
 * also reads page to decide between replacing and appending. A Timer and a main-thread Handler
 * advance the banner every five seconds between onResume and onPause.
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.dallavo.widget.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class ConsumerWarningFragment extends BaseFragment implements
		View.OnClickListener, XListView.XListViewListener {
	private XListView listView;
	private WarningAdapter adapter;
	private View noResultView;
	private View loadingView;
	private LinearLayout filterBar;
	private ViewPager bannerPager;
	private LinearLayout dotContainer;
	/**
	 * One indicator view per advert, in advert order, rebuilt whenever a new advert list arrives.
	 */
	private ArrayList<View> dots;
	private Timer bannerTimer;
	/**
	 * Replaced as a whole by AdvertLoadTask only when a non-empty list is parsed, so a failed
	 * reload keeps the previous adverts.
	 */
	private List<AdvertBean> adverts = new ArrayList<AdvertBean>();
	/**
	 * Full image URLs parallel to adverts; the handler reads its size to decide whether to
	 * auto-advance.
	 */
	private List<String> imageUrls = new ArrayList<String>();

	/**
	 * One-based page number for the next list request; reset to 1 by refresh and filter,
	 * incremented by load-more.
	 */
	private int page = 1;
	/**
	 * Set by onRefresh and applyFilter so that only those requests show the loading view; cleared
	 * when any current result arrives.
	 */
	private boolean refreshing = false;

	/**
	 * The six filter values are sent as query parameters; all empty means unfiltered, which is
	 * also the only case whose first page is written to the database.
	 */
	private String title = "";
	private String categoryIds = "";
	private String beginDate = "";
	private String endDate = "";
	private String damageDegree = "";
	private String newsKind = "";
	private SharedPreferences preferences;
	/**
	 * True while rows read from the database are on screen and no fresh first page has yet been
	 * compared with them.
	 */
	private boolean showingCache = false;
	/**
	 * Becomes true once any rows have been put into the adapter; while set, the no-result header
	 * is never added.
	 */
	private boolean hasResults = false;
	/**
	 * Rows read from the database at view creation; its first element is compared against each
	 * fresh first page.
	 */
	List<ExposureBean> exposures = new ArrayList<ExposureBean>();
	DbUtils db;
	private com.dallavo.application.Application app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.hot_fragment, null);
		preferences = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);

		db = DbUtils.create(getActivity(), "yu_consumer");
		app = (com.dallavo.application.Application) getActivity()
				.getApplicationContext();
		listView = (XListView) rootView.findViewById(R.id.lv_yu);
		noResultView = View.inflate(app, R.layout.noresultview, null);
		loadingView = rootView.findViewById(R.id.rl_loading);
		// Pulling stays disabled until either cached rows or a network result arrive and re-enable
		// it.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(getResources().getDrawable(
				R.drawable.listviewdivider));
		listView.setDividerHeight(1);

		// The banner header is added before the filter header, so it appears at the top of the
		// list.
		View header = inflater.inflate(R.layout.yu_header_view, null);
		bannerPager = (ViewPager) header.findViewById(R.id.vp_adv);
		dotContainer = (LinearLayout) header.findViewById(R.id.ll_adv);
		dots = new ArrayList<View>();
		// 横幅广告位显示
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				Application.screenMinSide, Application.screenThird);
		bannerPager.setLayoutParams(bannerParams);
		listView.addHeaderView(header);

		filterBar = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_bar);
		View filter = inflater.inflate(R.layout.filter_bar, null);
		filterBar.addView(filter);
		filter.findViewById(R.id.ll_filter).setOnClickListener(this);

		// A second copy of the filter bar scrolls with the list; the copy in filterBar is fixed
		// and only shown once the list has scrolled past it. Both use ll_filter, so either opens
		// the same dialog.
		View filterHeader = inflater.inflate(R.layout.filter_bar, null);
		listView.addHeaderView(filterHeader);
		((LinearLayout) filterHeader.findViewById(R.id.ll_filter))
				.setOnClickListener(this);
		adapter = new WarningAdapter();
		listView.setAdapter(adapter);

		// 添加滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// At first visible position 2 or later, the fixed bar outside the list is shown;
				// before that it is hidden and only the in-list copy is visible.
				if (firstVisibleItem >= 2) {

					filterBar.setVisibility(View.VISIBLE);
				} else {
					filterBar.setVisibility(View.GONE);
				}

			}
		});
		// 先去执行查询本地
		try {

			// findAll may yield null or an empty list; both leave showingCache false, so the first
			// network page is shown directly.
			exposures = db.findAll(ExposureBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (exposures != null) {
			if (exposures.size() != 0) {
				showingCache = true;
				hasResults = true;
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
				adapter.replaceItems(exposures);
				adapter.notifyDataSetChanged();
			} else {
				showingCache = false;
			}
		} else {
			showingCache = false;
		}
		
		// Both first loads use execute(); later reloads run on a new cached thread pool created
		// per call.
		new WarningListTask().execute();
		new AdvertLoadTask().execute();

		// 广告点击事件
		bannerPager.setOnTouchListener(new View.OnTouchListener() {

			// A touch counts as a tap only if the finger lifts within 150 ms and has moved less
			// than 5 px horizontally. For example, down at x=100 and up at x=103 after 120 ms
			// opens the advert, while up at x=110 does not.
			private static final long TAP_MAX_MS = 150;
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					// Kept in the static lastTouchTime rather than a listener field, so it is
					// shared by every instance of this fragment.
					lastTouchTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					long time = System.currentTimeMillis();
					float upX = event.getX();

					if ((time - lastTouchTime) < TAP_MAX_MS
							&& Math.abs(upX - downX) < 5) {
						// 没有广告时不处理点击
						if (adverts == null || adverts.size() == 0) {
							break;
						}
						// 进入广告详情
						int position = bannerPager.getCurrentItem()
								% adverts.size();
						// Adverts with a blank R or M are ignored; otherwise R is parsed as an int
						// push type and passed with M and the device IMEI.
						if (adverts.get(position).getR().trim().length() == 0
								|| adverts.get(position).getM().trim().length() == 0) {
							break;
						}
						int pushType = Integer.parseInt(adverts.get(position).getR());
						String pushMessage = adverts.get(position).getM();
						ShareHelper.openPush(getActivity(), pushType, pushMessage, app
								.getImei());
					}
					break;
				}
				// Returning false leaves the event to the ViewPager, so swipes still change pages
				// after this check.
				return false;
			}
		});

		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				for (int i = 0; i < dots.size(); i++) {
					if (i == page % adverts.size()) {
						dots.get(i).setBackgroundResource(R.drawable.dot_focus);
					} else {
						dots.get(i).setBackgroundResource(
								R.drawable.dot_not_focus);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return rootView;
	}

	/**
	 * The Handler created with the fragment receives the timer ticks and moves the pager. The
	 * Timer thread only posts messages to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// sendEmptyMessage leaves arg1 at 0, so every timer message passes this check.
			if (msg.arg1 == 0) {
				// 只有一张图片时，不轮播
				if (imageUrls.size() != 1) {
					bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// The timer is recreated on every resume and cancelled on pause, so auto-advance runs only
		// while the fragment is resumed; the first step comes after 5 seconds, then every 5
		// seconds.
		if (bannerTimer != null) {
			bannerTimer.cancel();
		}
		bannerTimer = new Timer();
		bannerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				bannerHandler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	}

	@Override
	public void onRefresh() {
		// A pull refresh drops every filter, so the next first page is unfiltered and will be
		// written to the database.
		page = 1;
		refreshing = true;
		title = "";
		categoryIds = "";
		beginDate = "";
		endDate = "";
		damageDegree = "";
		newsKind = "";
		new WarningListTask().executeOnExecutor(
				Executors.newCachedThreadPool());
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the task starts; the task records it in onPreExecute to
		// detect stale results.
		page++;
		new WarningListTask().executeOnExecutor(
				Executors.newCachedThreadPool());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// After a stop, a fresh first page is added to the adapter directly instead of being
		// compared with the cached rows.
		showingCache = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		page = 1;
	}

	private boolean filterPending = false;

	/**
	 * 筛选时，执行的Filter
	 * 
	 * @param categoryIds
	 *            分类
	 * @param title
	 *            关键字
	 * @param newsKind
	 *            咨讯类型
	 * @param damageDegree
	 *            咨讯级别
	 * @param beginDate
	 *            筛选开始时间
	 * @param endDate
	 *            筛选结束时间
	 */
	public void applyFilter(String categoryIds, String title, String newsKind,
			String damageDegree, String beginDate, String endDate) {
		// Marks this request as a filter so that an empty first page shows a toast and falls back
		// to an unfiltered refresh.
		filterPending = true;
		this.newsKind = newsKind;
		this.categoryIds = categoryIds;
		this.title = title;
		this.damageDegree = damageDegree;
		this.beginDate = beginDate;
		this.endDate = endDate;
		page = 1;
		refreshing = true;
		new WarningListTask().executeOnExecutor(
				Executors.newCachedThreadPool());
	}

	@Override
	public void loadData() {
		// Reloads only the adverts; the list is not requested here.
		new AdvertLoadTask().executeOnExecutor(
				Executors.newCachedThreadPool());

	}

	class AdvertLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Falls back to the device id saved in the config preferences when the application has
			// none.
			String deviceId = null;
			if (app.getAppDeviceId() == null || "".equals(app.getAppDeviceId())) {
				deviceId = preferences.getString("deviceid", "");
			} else {
				deviceId = app.getAppDeviceId();
			}
			StringBuilder url = new StringBuilder();
			url.append(AppConstants.advertisingListV4Url).append("deviceId=")
					.append(deviceId).append("&id=")
					.append(AppConstants.adSlotConsumerWarning).append(
							"&platformVersion=2.0");
			return HttpHelper.post(url.toString(), null, null);

		}

		@Override
		protected void onPostExecute(String t) {
			super.onPostExecute(t);
			if (!TextUtils.isEmpty(t)) {
				// The first and last characters of the response are dropped before the body is
				// parsed as an advert list.
				String advertJson = t.substring(1, t.length() - 1);
				List<AdvertBean> parsed = ResponseParser.getInstance().parseAdvertList(advertJson);
				if (parsed != null && parsed.size() != 0) {
					adverts = parsed;
					imageUrls.clear();
					for (AdvertBean advert : adverts) {
						imageUrls.add(AppConstants.imageBaseUrl
								+ advert.getImageUrl());
					}
					BannerAdapter bannerAdapter = new BannerAdapter(getActivity(),
							imageUrls);
					bannerPager.setAdapter(bannerAdapter);
					// 根据图片个数创建小点
					dots.removeAll(dots);
					dotContainer.removeAllViews();
					for (int i = 0; i < adverts.size(); i++) {
						View dot = View.inflate(app, R.layout.dot, null);
						dots.add(dot);
						dotContainer.addView(dot);
					}
					if (dots.size() > 0) {
						dots.get(0).setBackgroundResource(R.drawable.dot_focus);
					}

					// With fewer than two adverts there is nothing to page through, so the dots
					// are hidden but still take up space.
					if (adverts.size() < 2) {
						dotContainer.setVisibility(View.INVISIBLE);
					} else {
						dotContainer.setVisibility(View.VISIBLE);
					}
				}

			}
		}
	}

	class WarningListTask extends AsyncTask<String, Void, String> {
		/**
		 * The page this request was made for. If refresh or load-more has changed page by the time
		 * the result arrives, the result is dropped. For example, a page-3 load that finishes
		 * after a refresh reset page to 1 is ignored.
		 */
		private int requestPage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			requestPage = page;
			if (page == 1 && refreshing) {
				loadingView.setVisibility(View.VISIBLE);
			}
		};

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {

				StringBuilder url = new StringBuilder();
				// The region and title are URL-encoded; the other filter values and ids are
				// appended as they are.
				url.append(AppConstants.newsInfoListV4Url)
						.append("region=")
						.append(URLEncoder.encode(app.getProvince(), "UTF-8"))
						.append("&page=").append(page).append("&rows=")
						.append(AppConstants.defaultPageSize).append(
								"&deviceId=").append(app.getAppDeviceId()).append(
								"&title=").append(
								URLEncoder.encode(title, "utf-8")).append(
								"&typeId=").append(AppConstants.newsTypeConsumerWarning)
						.append("&categoryIds=").append(categoryIds).append(
								"&token=").append(app.getToken()).append(
								"&beginDate=").append(beginDate).append(
								"&endDate=").append(endDate).append(
								"&newsKind=").append(newsKind).append(
								"&damageDegree=").append(damageDegree);
				result = HttpHelper.post(url.toString(), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String t) {
			super.onPostExecute(t);
			if (requestPage != page) {
				return;
			}
			Log.i("info", "-------消费警示返回数据：" + t);
			listView.stopRefresh();
			refreshing = false;
			listView.setPullRefreshEnable(true);
			loadingView.setVisibility(View.GONE);
			// A null or malformed response makes substring or the parser throw; the exception is
			// caught and the list stays empty, so the empty-result branch runs.
			List<ExposureBean> exposureList = new ArrayList<ExposureBean>();
			try {

				exposureList = ResponseParser
						.getInstance()
						.parseExposureList(t.substring(1, t.length() - 1));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// 加载出错或者没有结果的情况
				if (exposureList == null || exposureList.size() == 0) {
					// refreshing was cleared just above, so this depends only on page,
					// showingCache and hasResults.
					if (page == 1 && !showingCache && !refreshing) {
						if (!hasResults) {

							try {
								// Removed first so that repeated empty results never add the
								// no-result header twice; the exception from a missing header is
								// ignored.
								listView.removeHeaderView(noResultView);
							} catch (Exception e) {
							}
							listView.addHeaderView(noResultView);
							listView.setDivider(null);
						}
					}
					loadingView.setVisibility(View.GONE);
					// An empty page after the first means the end was reached, so load-more is
					// turned off.
					if (page != 1) {
						// 已加载到底部

						listView.setPullLoadEnable(false);
						return;
					} else {
						// An empty filtered first page shows a toast and, when the network is up,
						// calls onRefresh, which clears the filters and reloads. filterPending is
						// cleared on both paths.
						if (filterPending) {
							if (NetworkUtils.isNetworkAvailable(Application.getInstance())) {
								Toast.makeText(getActivity(), "没有查询到相关数据!",
										Toast.LENGTH_LONG).show();
								onRefresh();
							}
						}
						filterPending = false;
						return;
					}
				}

				for (ExposureBean exposureBean : exposureList) {
					// The id is copied into tempFlag before saving, so cached rows can later be
					// compared with a fresh page by their first row.
					exposureBean.setTempFlag(exposureBean.getId());
				}
				// Every non-empty unfiltered first page replaces the whole table, so the cache
				// holds only the last such page received.
				if (page == 1 && TextUtils.isEmpty(title + categoryIds + beginDate + endDate + damageDegree + newsKind)) {
				if (db.tableIsExist(ExposureBean.class)) {
					db.dropTable(ExposureBean.class);
				}
				db.deleteAll(ExposureBean.class);
				if (exposureList != null && exposureList.size() != 0) {
					for (ExposureBean exposureBean : exposureList) {

						db.save(exposureBean);
					}
				}
				}
				try {
					listView.removeHeaderView(noResultView);
				} catch (Exception e) {
				}
				// Restores the divider that was removed when the no-result header was shown.
				listView.setDivider(getResources().getDrawable(
						R.drawable.listviewdivider));
				listView.setDividerHeight(1);

				listView.setPullLoadEnable(true);
				// While cached rows are showing, a fresh first page is not added here. The
				// comparison below decides whether to replace them.
				if (!(showingCache) || page != 1) {
					if (exposureList.size() != 0) {
						adapter.replaceItems(exposureList);

						hasResults = true;
						adapter.notifyDataSetChanged();
					}
				}
				// A page shorter than the page size is treated as the last one. For example, with
				// a page size of 10, a page of 7 rows turns load-more off.
				if (exposureList == null || exposureList.size() == 0
						|| exposureList.size() < AppConstants.defaultPageSize) {
					listView.setPullLoadEnable(false);

				}
				if (exposures != null && exposures.size() != 0
						&& exposureList != null && exposureList.size() != 0) {
					if (page == 1) {
						// Compares the first cached row's tempFlag with the first fresh id. If
						// they differ, the fresh page replaces the cached rows and showingCache is
						// cleared. If they match, the cached rows stay on screen; it is cleared too.
						if (!TextUtils.equals(exposures.get(0).getTempFlag(), exposureList
								.get(0).getId())) {
							showingCache = false;
							hasResults = true;
							adapter.replaceItems(exposureList);
							adapter.notifyDataSetChanged();

						} else {
							showingCache = false;
						}

					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	private static long lastTouchTime = 0;

	public class WarningAdapter extends BaseAdapter {

		private List<ExposureBean> items = new ArrayList<ExposureBean>();

		/**
		 * Reads the fragment's page: on page 1 the list is cleared before the new rows are added,
		 * on later pages rows are appended. An empty or null list on page 1 therefore leaves the
		 * adapter empty.
		 */
		public void replaceItems(List<ExposureBean> list) {
			if (page == 1) {
				items.clear();
			}
			if (list == null || list.size() == 0) {

			} else {
				items.addAll(list);
			}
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

		/**
		 * Each row's showType is used directly as the view type, so it must lie between 0 and 4.
		 */
		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).getShowType();
		}

		/**
		 * Types 1 and 2 share the top-image layout, type 3 and any other type use the right-image
		 * layout, and type 4 is text only. A recycled view always comes from a row of the same
		 * type, so the tag can be cast to that type's holder.
		 */
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ImageTopHolder imageTopHolder = null;
			ImageRightHolder imageRightHolder = null;
			TextOnlyHolder textOnlyHolder = null;
			final int viewType = getItemViewType(position);
			if (convertView == null) {

				switch (viewType) {
				// Case 1 falls through to case 2, so both create the top-image holder.
				case 1:

				case 2:
					imageTopHolder = new ImageTopHolder();

					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.sd_zixun_baoguang_hot_1, null);
					imageTopHolder.image = (ImageView) convertView
							.findViewById(R.id.iv_news_1);
					imageTopHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title_1);
					imageTopHolder.summary = (TextView) convertView
							.findViewById(R.id.tv_summary_1);
					convertView.setTag(imageTopHolder);
					break;
				case 3:
					imageRightHolder = new ImageRightHolder();

					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.sd_zixun_baoguang_hot_3, null);
					imageRightHolder.image = (ImageView) convertView
							.findViewById(R.id.iv_news_3);
					imageRightHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title_3);
					imageRightHolder.summary = (TextView) convertView
							.findViewById(R.id.tv_summary_3);
					imageRightHolder.damageIcon = (ImageView) convertView
							.findViewById(R.id.iv_damage_level_3);
					imageRightHolder.newsKindText = (TextView) convertView
							.findViewById(R.id.tv_newskind_3);
					imageRightHolder.dateText = (TextView) convertView
							.findViewById(R.id.tv_fabushijian_3);
					convertView.setTag(imageRightHolder);
					break;
				case 4:
					textOnlyHolder = new TextOnlyHolder();

					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.sd_zixun_baoguang_hot_4, null);
					textOnlyHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title_4);
					textOnlyHolder.summary = (TextView) convertView
							.findViewById(R.id.tv_summary_4);
					textOnlyHolder.damageIcon = (ImageView) convertView
							.findViewById(R.id.iv_damage_level_4);
					textOnlyHolder.newsKindText = (TextView) convertView
							.findViewById(R.id.tv_newskind_4);
					textOnlyHolder.dateText = (TextView) convertView
							.findViewById(R.id.tv_fabushijian_4);
					convertView.setTag(textOnlyHolder);
					break;

				default:
					imageRightHolder = new ImageRightHolder();

					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.sd_zixun_baoguang_hot_3, null);
					imageRightHolder.image = (ImageView) convertView
							.findViewById(R.id.iv_news_3);
					imageRightHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title_3);
					imageRightHolder.summary = (TextView) convertView
							.findViewById(R.id.tv_summary_3);
					imageRightHolder.damageIcon = (ImageView) convertView
							.findViewById(R.id.iv_damage_level_3);
					imageRightHolder.newsKindText = (TextView) convertView
							.findViewById(R.id.tv_newskind_3);
					imageRightHolder.dateText = (TextView) convertView
							.findViewById(R.id.tv_fabushijian_3);
					convertView.setTag(imageRightHolder);
					break;
				}
			} else {
				switch (viewType) {
				case 1:
					imageTopHolder = (ImageTopHolder) convertView.getTag();
					break;
				case 2:
					imageTopHolder = (ImageTopHolder) convertView.getTag();
					break;
				case 3:
					imageRightHolder = (ImageRightHolder) convertView.getTag();
					break;
				case 4:
					textOnlyHolder = (TextOnlyHolder) convertView.getTag();
					break;

				default:
					imageRightHolder = (ImageRightHolder) convertView.getTag();
					break;
				}
			}
			switch (viewType) {
			case 1:
				// Top-image rows load the second image URL with the drug image options;
				// right-image rows load the first URL with the news options.
				ImageLoader.getInstance().displayImage(
						AppConstants.imageBaseUrl
								+ items.get(position).getImageUrl2(),
						imageTopHolder.image, app.getDrugImageOptions());
				imageTopHolder.title.setText(items.get(position).getTitle());
				imageTopHolder.summary.setText(items.get(position).getSummary());
				break;

			case 2:
				ImageLoader.getInstance().displayImage(
						AppConstants.imageBaseUrl
								+ items.get(position).getImageUrl2(),
						imageTopHolder.image, app.getDrugImageOptions());
				imageTopHolder.title.setText(items.get(position).getTitle());
				imageTopHolder.summary.setText(items.get(position).getSummary());
				break;
			case 3:
				ImageLoader.getInstance().displayImage(
						AppConstants.imageBaseUrl
								+ items.get(position).getImageUrl(),
						imageRightHolder.image, app.getNewsImageOptions());
				imageRightHolder.title.setText(items.get(position).getTitle());
				imageRightHolder.summary.setText(items.get(position).getSummary());
				imageRightHolder.newsKindText
						.setText(items.get(position).getNewsKind());
				imageRightHolder.dateText.setText(items.get(position).getCreatetime());
				// Degrees 1 to 5 pick a level icon; any other value leaves whatever icon a
				// recycled view last showed.
				switch (items.get(position).getDamageDegree()) {
				case 1:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_5);
					break;
				}

				break;
			case 4:
				textOnlyHolder.title.setText(items.get(position).getTitle());
				textOnlyHolder.summary.setText(items.get(position).getSummary());
				textOnlyHolder.newsKindText
						.setText(items.get(position).getNewsKind());
				textOnlyHolder.dateText.setText(items.get(position).getCreatetime());
				switch (items.get(position).getDamageDegree()) {
				case 1:
					textOnlyHolder.damageIcon.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					textOnlyHolder.damageIcon.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					textOnlyHolder.damageIcon.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					textOnlyHolder.damageIcon.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					textOnlyHolder.damageIcon.setImageResource(R.drawable.level_red_5);
					break;
				}
				break;

			default:
				ImageLoader.getInstance().displayImage(
						AppConstants.imageBaseUrl
								+ items.get(position).getImageUrl(),
						imageRightHolder.image, app.getNewsImageOptions());
				imageRightHolder.title.setText(items.get(position).getTitle());
				imageRightHolder.summary.setText(items.get(position).getSummary());
				imageRightHolder.newsKindText
						.setText(items.get(position).getNewsKind());
				imageRightHolder.dateText.setText(items.get(position).getCreatetime());
				switch (items.get(position).getDamageDegree()) {
				case 1:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					imageRightHolder.damageIcon.setImageResource(R.drawable.level_red_5);
					break;
				}
				break;
			}
			// A new listener is set on every bind, so a recycled view opens the row at its current
			// position. All values are passed as strings, with the numeric id converted.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(),
							activity_yu_detial_page.class);

					Bundle bundle = new Bundle();
					bundle.putString("url", items.get(position).getUrl());
					bundle.putString("urlId", items.get(position).getUrlId());
					bundle.putString("title", items.get(position).getTitle());
					bundle.putString("id", items.get(position).getId() + "");
					bundle.putString("category", items.get(position)
							.getCategory());
					bundle.putString("isFavorite", items.get(position)
							.getIsFavorite());
					bundle.putString("imagepath", items.get(position)
							.getImageUrl());
					bundle.putString("yu_detail_title", "消费警示");
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});

			return convertView;
		}

		/**
		 * Holds the views of the top-image layout used by types 1 and 2.
		 */
		private class ImageTopHolder {
			ImageView image;
			TextView title;
			TextView summary;
		}

		/**
		 * Holds the views of the right-image layout used by type 3 and unknown types.
		 */
		private class ImageRightHolder {
			ImageView image;
			TextView title;
			TextView summary;
			ImageView damageIcon;
			TextView newsKindText, dateText;
		}

		/**
		 * Holds the views of the text-only layout used by type 4.
		 */
		private class TextOnlyHolder {
			TextView title;
			TextView summary;
			ImageView damageIcon;
			TextView newsKindText, dateText;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_filter:
			// The confirm button passes the dialog's values to applyFilter in its parameter order:
			// product category, keyword, consult category as newsKind, alert level as
			// damageDegree, then the start and end dates.
			final com.dallavo.widget.SearchDialog.SearchDialogBuilder dialog = new com.dallavo.widget.SearchDialog.SearchDialogBuilder(
					getActivity(), 3);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog1, int which) {

					applyFilter(dialog.getProductCategory(), dialog
							.getKeyword(), dialog.getConsultCategory(), dialog
							.getAlertLevel(), dialog.getStartDate(), dialog
							.getEndDate());
					dialog1.dismiss();
				}

			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog1, int which) {
					dialog1.dismiss();
				}
			});
			dialog.create().show();
			break;

		default:
			break;
		}
	}
}
