/*
 * Shows a paged list of product recall items under an advert carousel, with a filter bar that can
 * float above the list. On creation it first shows any rows cached in a local database table, then
 * starts background tasks for the first page of items and for the adverts. RecallLoadTask builds
 * its request from the shared page and filter fields and hands the results to RecallAdapter, which
 * replaces its rows on page 1 and appends them on later pages. Only an unfiltered first page
 * overwrites the cache. The filter dialog calls queryFilter, pull-to-refresh clears every filter,
 * and a Timer running between onResume and onPause advances the carousel through a main-thread
 * Handler.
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

public class ProductRecallFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {

	private XListView listView;
	DbUtils db;
	private RecallAdapter adapter;
	private Application app;
	private View resultLayout;
	private View loadingLayout;

	private ViewPager advertPager;
	private LinearLayout advertDots;
	private ArrayList<View> dotViewsList;
	private List<AdvertBean> advertList = new ArrayList<AdvertBean>();
	private List<String> imageUrlList = new ArrayList<String>();
	private Timer timer;
	/**
	 * One-based page number, read by RecallLoadTask when it builds the request and by
	 * RecallAdapter.updateItems to choose between replacing and appending rows.
	 */
	private int page = 1;
	private SharedPreferences sp;
	/**
	 * True while a page-1 reload started by refresh or filter is in flight. onPreExecute uses it
	 * to show the loading overlay, and onPostExecute clears it.
	 */
	private boolean isRefresh = false;
	private String keyword = "";
	private String newsKind = "";
	// 是否已经显示之前的缓存文章
	private boolean isLoadedCacheExposure = false;
	// 如果列表中已有数据显示，那么hasData为true，反之则为false
	private boolean hasData = false;
	/**
	 * Rows read from the cache when the view is created. onPostExecute later compares the first of
	 * these rows with a fresh first page to decide whether the cached list must be replaced.
	 */
	List<ExposureBean> dbList = new ArrayList<ExposureBean>();
	private LinearLayout ll_filter_bar;
	/**
	 * Static, so every instance of this fragment shares it. It holds the time of the last
	 * touch-down on the carousel and is used to measure how long a press lasted.
	 */
	private static long lastClickTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_fragment, null);
		sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		// The database name is tied to this screen. ExposureBean rows saved here are the cache
		// that is shown before the network answers.
		db = DbUtils.create(getActivity(), "yu_productrecall");
		app = (Application) getActivity().getApplicationContext();

		listView = (XListView) view.findViewById(R.id.lv_yu);
		// Built once and added to or removed from the list headers as the "no results"
		// placeholder. It is inflated against the application context, not the activity.
		resultLayout = View.inflate(app, R.layout.noresultview, null);
		loadingLayout = view.findViewById(R.id.rl_loading);
		// Pull refresh and load-more stay off until some data exists. Cached rows turn them on
		// below, and a finished request turns them on in onPostExecute.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(getResources().getDrawable(R.drawable.listviewdivider));
		listView.setDividerHeight(1);

		// 初始化增加头部广告
		View headerView = inflater.inflate(R.layout.yu_header_view, null);
		advertPager = (ViewPager) headerView.findViewById(R.id.vp_adv);
		advertDots = (LinearLayout) headerView.findViewById(R.id.ll_adv);
		dotViewsList = new ArrayList<View>();
		// 设置固定的广告大小比例
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(Application.screenMinSide, Application.screenThird);
		advertPager.setLayoutParams(bannerParams);
		listView.addHeaderView(headerView);

		// 增加筛选栏
		ll_filter_bar = (LinearLayout) view.findViewById(R.id.ll_filter_bar);
		View filterBar = inflater.inflate(R.layout.filter_bar, null);
		ll_filter_bar.addView(filterBar);
		LinearLayout ll_filter = (LinearLayout) filterBar.findViewById(R.id.ll_filter);
		ll_filter.setOnClickListener(this);

		// A second copy of the filter bar becomes a list header. Both copies send their clicks to
		// onClick through the same ll_filter id, so either one opens the same dialog.
		View headerFilterBar = inflater.inflate(R.layout.filter_bar, null);
		listView.addHeaderView(headerFilterBar);
		LinearLayout headerFilterButton = (LinearLayout) headerFilterBar.findViewById(R.id.ll_filter);
		headerFilterButton.setOnClickListener(this);

		// 如果存在ExposureBean表，则优先显示数据库中的信息
		adapter = new RecallAdapter();
		listView.setAdapter(adapter);
		// 列表滚过头部后显示悬浮的筛选栏
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 注意：因为使用了两个filterbar， 因此需要修改这里的first第一项的个数
				if (firstVisibleItem >= 2) {
					ll_filter_bar.setVisibility(View.VISIBLE);
				} else {
					ll_filter_bar.setVisibility(View.GONE);
				}
			}
		});

		try {
			// A failed read only logs the error. dbList then keeps its empty initial list, or
			// stays null if findAll returns null, and both cases take the no-cache branch.
			dbList = db.findAll(ExposureBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (dbList != null && dbList.size() != 0) {
			isLoadedCacheExposure = true;
			hasData = true;
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			adapter.updateItems(dbList);
			adapter.notifyDataSetChanged();
		} else {
			isLoadedCacheExposure = false;
		}

		// 后台刷新最新数据
		new RecallLoadTask().execute();
		// 加载轮播图
		new AdvertLoadTask().execute();

		// 轮播图监听
		advertPager.setOnTouchListener(new View.OnTouchListener() {
			private float down_x;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down_x = event.getX();
					// Marks the touch-down time. ACTION_UP measures the press duration from this
					// value.
					lastClickTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					long clickDuration = System.currentTimeMillis() - lastClickTime;
					float up_x = event.getX();
					// 区分广告页滑动和点击操作
					if (clickDuration < 150 && Math.abs(up_x - down_x) < 5) {
						// 广告尚未加载时不处理点击
						if (advertList == null || advertList.size() == 0) {
							break;
						}
						// Wraps the pager index onto the advert list. For example, with 3 adverts
						// and current item 7, 7 % 3 = 1 opens the second advert.
						int position = advertPager.getCurrentItem() % advertList.size();
						// An advert with a blank R or M value has nothing to open, so the tap is
						// ignored. R is parsed as an integer push type and M is passed through as
						// the push message.
						if (advertList.get(position).getR().trim().length() == 0 || advertList.get(position).getM().trim().length() == 0) {
							return false;
						}
						int pushType = Integer.parseInt(advertList.get(position).getR());
						String pushMessage = advertList.get(position).getM();
						ShareHelper.openPush(getActivity(), pushType, pushMessage, app.getImei());
					}
					break;
				default:
					break;
				}

				return false;
			}
		});

		advertPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotViewsList.size(); i++) {
					// Uses the same modulo as the tap handler, so the highlighted dot follows the
					// wrapped advert index. The loop only runs when dots exist, which means the
					// advert list is not empty.
					if (i == position % advertList.size()) {
						dotViewsList.get(i).setBackgroundResource(R.drawable.dot_focus);
					} else {
						dotViewsList.get(i).setBackgroundResource(R.drawable.dot_not_focus);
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

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Any earlier timer is cancelled first, so two timers never advance the pager at the same
		// time.
		if (timer != null) {
			timer.cancel();
		}
		// 开启一个定时器，每隔5s轮播一次图片
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread. It only posts a message, and the
				// Handler moves the pager on the main thread.
				autoScrollHandler.sendEmptyMessage(0);
			}
		}, 5000, 5000); // 延迟5s后，每隔5s轮播一次图片

	}

	@SuppressLint("HandlerLeak")
	private Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// sendEmptyMessage sets only what, so arg1 keeps its default of 0 and always takes
			// case 0.
			switch (msg.arg1) {
			case 0:
				// A single image is never advanced. Any other count moves one page forward, and
				// the advert index wraps through the modulo used elsewhere.
				if (imageUrlList.size() != 1) {
					advertPager.setCurrentItem(advertPager.getCurrentItem() + 1); // 切换到下一个页面，实现轮播功能
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onRefresh() {
		// Refresh always goes back to the first page with no filters. This also drops a search
		// that just came back empty (see onPostExecute).
		page = 1;
		isRefresh = true;
		// 非关键字查询，清空所有筛选条件
		keyword = "";
		categoryIds = "";
		beginDate = "";
		endDate = "";
		damageDegree = "";
		newsKind = "";
		new RecallLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the task starts. The task records this value in
		// onPreExecute, and updateItems appends rows because page is no longer 1.
		page++;
		new RecallLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 暂停时停止轮播，onResume中重新开启
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Once this flag is cleared, the next fresh first page goes straight to the adapter
		// instead of waiting for the cache comparison.
		isLoadedCacheExposure = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets paging so the next view created for this fragment starts from the first page.
		page = 1;
	}

	// 字段注释：
	// newskind-----咨询分类
	// categoryIds------产品分类
	// damagedegree----安全等级
	// title-----关键字搜索

	private boolean hasTriedSearch = false;

	// 按筛选条件查询
	public void queryFilter(String productType, String keyword, String newskind, String damageDegree, String beginDate, String endDate) {
		// Marks that the next empty first page came from a search. onPostExecute then shows a
		// notice and falls back to an unfiltered refresh.
		hasTriedSearch = true;
		this.newsKind = newskind;
		this.categoryIds = productType;
		this.keyword = keyword;
		this.damageDegree = damageDegree;
		this.beginDate = beginDate;
		this.endDate = endDate;
		// A filtered query always restarts at page 1 with isRefresh set, so the loading overlay
		// shows and the adapter replaces its rows.
		page = 1;
		isRefresh = true;
		new RecallLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void loadData() {
		// Reloads only the carousel adverts. The recall list is not requested here.
		new AdvertLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	// 广告轮播图异步任务
	class AdvertLoadTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// app.getDeviceId()为空的情况下 使用deviceid字段
			String deviceid = (app.getAppDeviceId() != null && !"".equals(app.getAppDeviceId())) ? app.getAppDeviceId() : sp.getString("deviceid", "");
			return HttpHelper.post(AppConstants.advertisingListV4Url + "deviceId=" + deviceid + "&id=" + AppConstants.adSlotRecall + "&platformVersion=2.0", null, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// Drops the first and last character of the response before parsing. If the
				// response is empty or parses to no adverts, the current carousel stays unchanged.
				result = result.substring(1, result.length() - 1);
				List<AdvertBean> parsedList = ResponseParser.getInstance().parseAdvertList(result);
				if (parsedList == null || parsedList.size() == 0) {
					return;
				}
				advertList = parsedList;
				// 重新加载时清除原有的图片地址，避免重复
				imageUrlList.clear();
				for (AdvertBean advertbean : advertList) {
					imageUrlList.add(AppConstants.imageBaseUrl + advertbean.getImageUrl());
				}
				BannerAdapter adapter = new BannerAdapter(getActivity(), imageUrlList);
				advertPager.setAdapter(adapter);
				// Removes every dot from the list and the layout, then adds one new dot per
				// advert. The first dot starts focused to match a pager reset to its first page.
				dotViewsList.removeAll(dotViewsList);// 清除原有的dot
				advertDots.removeAllViews();
				for (int i = 0; i < advertList.size(); i++) {
					View view = View.inflate(app, R.layout.dot, null);
					dotViewsList.add(view);
					advertDots.addView(view);
				}
				if (dotViewsList.size() > 0) {
					dotViewsList.get(0).setBackgroundResource(R.drawable.dot_focus);
				}
				// 只有一张轮播图时不显示dot
				if (advertList.size() < 2) {
					advertDots.setVisibility(View.INVISIBLE);
				} else {
					advertDots.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	private String beginDate = "";
	private String endDate = "";
	private String categoryIds = ""; // 产品分类
	private String damageDegree = "";

	// 产品召回列表异步任务
	class RecallLoadTask extends AsyncTask<String, String, String> {
		/**
		 * Page number captured when the task starts. A response whose page no longer matches the
		 * shared page (for example after load-more advanced it) is discarded without touching the
		 * list.
		 */
		private int requestPage;

		@Override
		protected String doInBackground(String... arg0) {
			String json = null;
			try {
				// Only the keyword and the province are URL-encoded. The filter values, device id
				// and token go into the query string as they are. Any exception, including a
				// network failure, leads to a null result.
				String encodedKeyword = URLEncoder.encode(keyword, "utf-8");
				json = HttpHelper.post(AppConstants.newsInfoListV4Url + "region=" + URLEncoder.encode(app.getProvince(), "UTF-8") + "&page=" + page + "&rows=" + AppConstants.defaultPageSize
						+ "&deviceId=" + app.getAppDeviceId() + "&title=" + encodedKeyword + "&typeId=" + AppConstants.newsTypeRecall + "&categoryIds=" + categoryIds + "&token=" + app.getToken()
						+ "&beginDate=" + beginDate + "&endDate=" + endDate + "&newsKind=" + newsKind + "&damageDegree=" + damageDegree, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			requestPage = page;
			// The overlay shows only for page-1 reloads started by refresh or filter. The first
			// load in onCreateView and load-more requests leave it hidden.
			if (page == 1 && isRefresh) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (requestPage != page) {
				return;
			}
			Log.i("info", "-------产皮召回返回数据：" + result);
			// 收起刷新、加载界面
			listView.stopRefresh();
			isRefresh = false;
			listView.setPullRefreshEnable(true);
			loadingLayout.setVisibility(View.GONE);

			List<ExposureBean> list = new ArrayList<ExposureBean>();

			try {
				// A null or empty result throws here. The exception is caught and the list stays
				// empty, so the request is handled as "no data".
				String json = result.substring(1, result.length() - 1);
				list = ResponseParser.getInstance().parseExposureList(json);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				if (list == null || list.size() == 0) {
					// isRefresh was reset above, so whether the placeholder appears depends on
					// page, cache and hasData. The header is removed before it is added so it
					// never appears twice.
					if (page == 1 && !isLoadedCacheExposure && !isRefresh && !hasData) {
						try {
							listView.removeHeaderView(resultLayout);
						} catch (Exception e) {
							// 忽略移除失败
						}
						listView.addHeaderView(resultLayout);// 添加无数据页面
						listView.setDivider(null);
					}
					loadingLayout.setVisibility(View.GONE);
					// An empty later page means the end of the data, so load-more is switched off
					// and the current rows stay.
					if (page != 1) {
						listView.setPullLoadEnable(false);
						return;
					} else {
						// Only a search on an available network shows the "no data" notice and
						// falls back to onRefresh. The flag is cleared right afterwards, so the
						// refresh that follows cannot repeat the notice when it also comes back
						// empty.
						if (hasTriedSearch && NetworkUtils.isNetworkAvailable(Application.getInstance())) {
							Toast.makeText(getActivity(), "没有查询到相关数据!", Toast.LENGTH_LONG).show();
							onRefresh();
						}

						hasTriedSearch = false;
					}

					// An empty first page returns here, also after onRefresh() just ran above, so
					// the cache is kept.
					return;
				}

				for (ExposureBean info : list) {
					// Copies each id into tempFlag before saving. The cache comparison below reads
					// tempFlag from cached rows and id from fresh ones.
					info.setTempFlag(info.getId());
				}

				// The cache keeps only the latest unfiltered first-page response: earlier rows are
				// discarded before the new list is saved.
				if (page == 1 && TextUtils.isEmpty(keyword + categoryIds + beginDate + endDate + damageDegree + newsKind)) {
					// The table is dropped if it exists and then emptied, before the new rows are
					// saved one by one.
					if (db.tableIsExist(ExposureBean.class)) {
						db.dropTable(ExposureBean.class);
					}
					db.deleteAll(ExposureBean.class);

					if (list != null && list.size() != 0) {
						for (ExposureBean info : list) {
							db.save(info);
						}
					}
				}

				// 移除无数据页面并恢复分割线
				try {
					// Removing the placeholder is attempted every time, because it may or may not
					// be a header at this point.
					listView.removeHeaderView(resultLayout);
				} catch (Exception e) {
				}
				listView.setDivider(getResources().getDrawable(R.drawable.listviewdivider));
				listView.setDividerHeight(1);
				listView.setPullLoadEnable(true);

				// While cached rows are on screen, fresh first-page results are not pushed here. The
				// comparison below decides whether to replace them.
				if ((!isLoadedCacheExposure || page != 1) && list.size() != 0) {
					hasData = true;
					adapter.updateItems(list);
					adapter.notifyDataSetChanged();
				}

				// 没有数据或不足一页时，不支持上拉加载
				if (list == null || list.size() == 0 || list.size() < AppConstants.defaultPageSize) {
					listView.setPullLoadEnable(false);
				}

				// 当已经缓存有最新的文章时，没有必要再次刷新数据
				if (dbList != null && dbList.size() != 0 && list != null && list.size() != 0 && page == 1 && !TextUtils.equals(dbList.get(0).getTempFlag(), list.get(0).getId())) {
					isLoadedCacheExposure = false;
					hasData = true;
					adapter.updateItems(list);
					adapter.notifyDataSetChanged();
					return;
				} else if (dbList != null && dbList.size() != 0 && list != null && list.size() != 0 && page == 1 && TextUtils.equals(dbList.get(0).getTempFlag(), list.get(0).getId())) {
					isLoadedCacheExposure = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_filter:
			// The dialog's positive button passes its six selections to queryFilter in that
			// method's parameter order.
			final SearchDialog.SearchDialogBuilder builder = new SearchDialog.SearchDialogBuilder(getActivity(), 5);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					queryFilter(builder.getProductCategory(), builder.getKeyword(), builder.getConsultCategory(), builder.getAlertLevel(), builder.getStartDate(), builder.getEndDate());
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

	// -----------------------内部类，加载listview数据-----------------------------------------
	public class RecallAdapter extends BaseAdapter {
		private List<ExposureBean> items = new ArrayList<ExposureBean>();

		/**
		 * Reads the fragment's page field: page 1 clears the current rows first, and later pages
		 * append. A null or empty list on page 1 therefore leaves the adapter empty.
		 */
		public void updateItems(List<ExposureBean> newitems) {
			if (page == 1) {
				items.clear();// 覆盖数据，载入第一页数据时，需要清空原有的
			}
			if (newitems == null || newitems.size() == 0) {
				return;
			}
			items.addAll(newitems);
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
		public int getViewTypeCount() {
			// ListView requires each getItemViewType value to lie between 0 and this count minus
			// 1. A showType outside that range breaks view recycling.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).getShowType();
		}

		private class TypeOneTwoHolder {
			ImageView imageView;
			TextView titleView;
			TextView summaryView;
		}

		private class TypeThreeHolder {
			ImageView imageView;
			TextView titleView;
			TextView summaryView;
			ImageView damageView;
			TextView newsKindView;
			TextView timeView;
		}

		private class TypeFourHolder {
			TextView titleView;
			TextView summaryView;
			ImageView damageView;
			TextView newsKindView;
			TextView timeView;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Types 1 and 2 share one image layout, type 4 has no image, and type 3 and any other
			// value use the detailed layout. Creation, reuse and binding all follow this same
			// mapping, so each recycled view's tag matches the holder class it is cast to.
			int viewType = getItemViewType(position);

			TypeOneTwoHolder holderOneTwo = null;
			TypeThreeHolder holderThree = null;
			TypeFourHolder holderFour = null;

			if (convertView == null) {
				switch (viewType) {
				case 1:
				case 2:
					holderOneTwo = new TypeOneTwoHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sd_zixun_baoguang_hot_1, null);
					holderOneTwo.imageView = (ImageView) convertView.findViewById(R.id.iv_news_1);
					holderOneTwo.titleView = (TextView) convertView.findViewById(R.id.tv_title_1);
					holderOneTwo.summaryView = (TextView) convertView.findViewById(R.id.tv_summary_1);
					convertView.setTag(holderOneTwo);
					break;
				case 3:
					holderThree = new TypeThreeHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sd_zixun_baoguang_hot_3, null);
					holderThree.imageView = (ImageView) convertView.findViewById(R.id.iv_news_3);
					holderThree.titleView = (TextView) convertView.findViewById(R.id.tv_title_3);
					holderThree.summaryView = (TextView) convertView.findViewById(R.id.tv_summary_3);
					holderThree.damageView = (ImageView) convertView.findViewById(R.id.iv_damage_level_3);
					holderThree.newsKindView = (TextView) convertView.findViewById(R.id.tv_newskind_3);
					holderThree.timeView = (TextView) convertView.findViewById(R.id.tv_fabushijian_3);
					convertView.setTag(holderThree);
					break;
				case 4:
					holderFour = new TypeFourHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sd_zixun_baoguang_hot_4, null);
					holderFour.titleView = (TextView) convertView.findViewById(R.id.tv_title_4);
					holderFour.summaryView = (TextView) convertView.findViewById(R.id.tv_summary_4);
					holderFour.damageView = (ImageView) convertView.findViewById(R.id.iv_damage_level_4);
					holderFour.newsKindView = (TextView) convertView.findViewById(R.id.tv_newskind_4);
					holderFour.timeView = (TextView) convertView.findViewById(R.id.tv_fabushijian_4);
					convertView.setTag(holderFour);
					break;
				// 其它类型默认使用第3种布局
				default:
					holderThree = new TypeThreeHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sd_zixun_baoguang_hot_3, null);
					holderThree.imageView = (ImageView) convertView.findViewById(R.id.iv_news_3);
					holderThree.titleView = (TextView) convertView.findViewById(R.id.tv_title_3);
					holderThree.summaryView = (TextView) convertView.findViewById(R.id.tv_summary_3);
					holderThree.damageView = (ImageView) convertView.findViewById(R.id.iv_damage_level_3);
					holderThree.newsKindView = (TextView) convertView.findViewById(R.id.tv_newskind_3);
					holderThree.timeView = (TextView) convertView.findViewById(R.id.tv_fabushijian_3);
					convertView.setTag(holderThree);
					break;
				}

			} else {
				switch (viewType) {
				case 1:
				case 2:
					holderOneTwo = (TypeOneTwoHolder) convertView.getTag();
					break;
				case 3:
					holderThree = (TypeThreeHolder) convertView.getTag();
					break;
				case 4:
					holderFour = (TypeFourHolder) convertView.getTag();
					break;
				// 其它类型默认使用第3种布局
				default:
					holderThree = (TypeThreeHolder) convertView.getTag();
					break;
				}

			}

			switch (viewType) {
			case 1:
			case 2:
				// Types 1 and 2 load getImageUrl2 with the drug image options. The detailed
				// layouts load getImageUrl with the news options.
				ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getImageUrl2(), holderOneTwo.imageView, app.getDrugImageOptions());
				holderOneTwo.titleView.setText(items.get(position).getTitle());
				holderOneTwo.summaryView.setText(items.get(position).getSummary());
				break;
			case 3:
				ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getImageUrl(), holderThree.imageView, app.getNewsImageOptions());
				holderThree.titleView.setText(items.get(position).getTitle());
				holderThree.summaryView.setText(items.get(position).getSummary());
				holderThree.newsKindView.setText(items.get(position).getNewsKind());
				holderThree.timeView.setText(items.get(position).getCreatetime());

				// Only degrees 1 to 5 set an icon. Any other value clears the icon.
				switch (items.get(position).getDamageDegree()) {
				case 1:
					holderThree.damageView.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					holderThree.damageView.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					holderThree.damageView.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					holderThree.damageView.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					holderThree.damageView.setImageResource(R.drawable.level_red_5);
					break;
				default:
					holderThree.damageView.setImageDrawable(null);
					break;
				}
				break;
			case 4:
				holderFour.titleView.setText(items.get(position).getTitle());
				holderFour.summaryView.setText(items.get(position).getSummary());
				holderFour.newsKindView.setText(items.get(position).getNewsKind());
				holderFour.timeView.setText(items.get(position).getCreatetime());

				switch (items.get(position).getDamageDegree()) {
				case 1:
					holderFour.damageView.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					holderFour.damageView.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					holderFour.damageView.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					holderFour.damageView.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					holderFour.damageView.setImageResource(R.drawable.level_red_5);
					break;
				default:
					holderFour.damageView.setImageDrawable(null);
					break;
				}
				break;
			// 其它类型默认使用第3种布局
			default:
				ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + items.get(position).getImageUrl(), holderThree.imageView, app.getNewsImageOptions());
				holderThree.titleView.setText(items.get(position).getTitle());
				holderThree.summaryView.setText(items.get(position).getSummary());
				holderThree.newsKindView.setText(items.get(position).getNewsKind());
				holderThree.timeView.setText(items.get(position).getCreatetime());

				switch (items.get(position).getDamageDegree()) {
				case 1:
					holderThree.damageView.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					holderThree.damageView.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					holderThree.damageView.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					holderThree.damageView.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					holderThree.damageView.setImageResource(R.drawable.level_red_5);
					break;
				default:
					holderThree.damageView.setImageDrawable(null);
					break;
				}
				break;
			}

			// The listener is set on every bind, so a recycled view opens the item at its current
			// position. The id is passed as a string, and the detail title is fixed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), activity_yu_detial_page.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", items.get(position).getUrl());
					bundle.putString("urlId", items.get(position).getUrlId());
					bundle.putString("title", items.get(position).getTitle());
					bundle.putString("id", items.get(position).getId() + "");
					bundle.putString("category", items.get(position).getCategory());
					bundle.putString("isFavorite", items.get(position).getIsFavorite());
					bundle.putString("imagepath", items.get(position).getImageUrl());
					bundle.putString("yu_detail_title", "产品召回");
					it.putExtras(bundle);
					startActivity(it);
				}
			});
			return convertView;
		}

	}

}
