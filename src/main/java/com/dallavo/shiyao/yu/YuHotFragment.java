/*
 * A fragment that shows a paged list of daily recommendation groups under an auto-scrolling advert
 * banner, and caches the first page on disk so it can appear before the network answers.
 * onCreateView shows any cached list, then starts RecommendLoadTask for page 1 and AdvertLoadTask
 * for the banner. The XListView callbacks onRefresh and onLoadMore change the shared page,
 * beginDate and lastDate fields before starting further RecommendLoadTasks. Each task's
 * onPostExecute feeds RecommendAdapter, which renders one group per row. A Timer started in
 * onResume and cancelled in onPause posts to the handler every five seconds to advance the banner.
 */
package com.dallavo.shiyao.yu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallavo.adapter.BannerAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.AdvertBean;
import com.dallavo.bean.JPTJV4Bean;
import com.dallavo.bean.JPTJV4ListBean;
import com.dallavo.config.AppConstants;
import com.dallavo.fragment.BaseFragment;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.util.NetworkUtils;
import com.dallavo.util.ShareHelper;
import com.dallavo.widget.XListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * Registered as its own XListView listener, so pull-to-refresh and pull-to-load-more arrive here
 * as onRefresh and onLoadMore.
 */
public class YuHotFragment extends BaseFragment implements XListView.XListViewListener {
	/** list view */
	private XListView listView;
	/**
	 * appendItems clears its list whenever page is 1, so a first-page result replaces what is
	 * shown and later pages add to it.
	 */
	private RecommendAdapter adapter;

	private Application app;
	/**
	 * The "config" preferences are read only as a fallback source of the device id when requesting
	 * adverts.
	 */
	private SharedPreferences prefs;

	/**
	 * This is the page number sent in the request. onLoadMore raises it; onRefresh, reload and
	 * onDestroyView reset it to 1; an empty later page lowers it again. The adapter and
	 * RecommendLoadTask also read it, to decide whether to clear the list and whether a result is
	 * stale.
	 */
	private int page = 1;
	/**
	 * Holds the day after today as "yyyy-MM-dd", sent as beginDate for a first-page request.
	 */
	private String beginDate = "";
	/**
	 * Holds the publish time of the last group shown, passed as beginDate by onLoadMore so the
	 * next page continues from there. Until any items arrive it equals beginDate.
	 */
	private String lastDate = "";
	/**
	 * Holds yu_recom_hot.txt in the app's files directory, containing the stripped JSON of the
	 * last first page saved.
	 */
	private File cacheFile;
	/**
	 * Set by onRefresh and reload and cleared only in onDestroyView. While set, page 1 shows the
	 * loading view, an empty page 1 carries on past the early return, and the empty header is not
	 * added.
	 */
	private boolean refreshing = false;
	private String cachedJson = ""; 		// cached json
	/**
	 * True while a cached list is on screen. A fresh page 1 is then compared against the cache
	 * instead of being appended directly. It is cleared after that comparison and in onStop.
	 */
	private boolean hasCache = false;
	/**
	 * Once any items have been shown, from cache or network, this blocks the empty-result header.
	 */
	private boolean hasData = false;
	/**
	 * Set only by reload, so the "no data" toast appears for that reload's empty first page. It is
	 * cleared after any empty result.
	 */
	private boolean showEmptyNotice = false;

	/* Loading View */
	private View loadingView;
	/* No DataResult Header View */
	private View emptyView;


	// 广告相关
	private ViewPager advPager;
	/**
	 * Holds one indicator dot per advert, rebuilt each time the advert list is replaced.
	 */
	private LinearLayout dotsLayout;
	private ArrayList<View> dots;
	private Timer refreshTimer;
	private List<String> imageUrls = new ArrayList<String>();
	private List<AdvertBean> adverts = new ArrayList<AdvertBean>();
	/**
	 * Static, so it is shared by all instances; it stores the ACTION_DOWN time that the ACTION_UP
	 * branch uses to measure how long the press lasted.
	 */
	private static long lastTouchTime = 0;

	/**
	 * Holds the list parsed from the cache file; the tempFlag of its first group is what a fresh
	 * page 1 is compared against.
	 */
	List<JPTJV4ListBean> recommendList = new ArrayList<JPTJV4ListBean>();

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sd_hot_fragment, null);

		prefs = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		app = (Application) getActivity().getApplicationContext();
		// readCache creates this file if it is absent, so a first run yields an empty string and
		// no cached list.
		cacheFile = new File(app.getFilesDir(), "yu_recom_hot.txt");
		cachedJson = readCache(cacheFile);
		listView = (XListView) view.findViewById(R.id.lv_yu);
		emptyView = View.inflate(app, R.layout.noresultview, null);
		loadingView = view.findViewById(R.id.rl_loading);
		// Both pull gestures stay off until there is something to show; they are turned on when a
		// cache is shown or when a request completes.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		View headerView = inflater.inflate(R.layout.yu_header_view, null);
		advPager = (ViewPager) headerView.findViewById(R.id.vp_adv);
		dotsLayout = (LinearLayout)headerView.findViewById(R.id.ll_adv);
		dots = new ArrayList<View>();
		// The banner is sized screenMinSide wide and screenThird high.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Application.screenMinSide, Application.screenThird);
		advPager.setLayoutParams(params);
		listView.addHeaderView(headerView);
		// The first request asks for items from the day after today onward; lastDate starts equal
		// to it so load-more has a value before any data exists.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		beginDate = dateFormat.format(tomorrow.getTime());
		lastDate = beginDate;
		adapter = new RecommendAdapter();
		listView.setAdapter(adapter);
		// The cache is stored already stripped of its outer characters, so it goes to the parser
		// unchanged, unlike a network response.
		if (!TextUtils.isEmpty(cachedJson)) {
			recommendList = ResponseParser.getInstance().parseJptjList(cachedJson);
		}
		if (recommendList != null && recommendList.size() != 0) {
			hasCache = true;
			hasData = true;
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			adapter.appendItems(recommendList);
			// Load-more after a cached list continues from the publish time of the last cached
			// group.
			lastDate = recommendList.get(recommendList.size() - 1).getPublishTime();
			adapter.notifyDataSetChanged();
		}else {
			hasCache = false;
		}

		// Plain execute uses AsyncTask's default executor, while onRefresh, onLoadMore, reload and
		// loadData each run their tasks on a new cached thread pool.
		new RecommendLoadTask().execute(beginDate);
		//广告语句
		new AdvertLoadTask().execute();

		// The touch listener separates a tap on the banner from a swipe, and toggles dragging on
		// the app's drag layout during the gesture.
		advPager.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 记录按下的X坐标
						downX = event.getX();
						lastTouchTime = System.currentTimeMillis();
						// Dragging stays enabled only when the banner shows item 0; otherwise it
						// is disabled for the gesture. ACTION_UP always turns it back on.
						if (advPager.getCurrentItem() == 0) {
							app.getDragLayout().setDrag(true);
						} else {
							app.getDragLayout().setDrag(false);
						}
						break;
					case MotionEvent.ACTION_UP:
						app.getDragLayout().setDrag(true);
						//设置click事件最大动作间发生时间，当动作保持时间大于150毫秒视为长按
						long pressDuration = System.currentTimeMillis() - lastTouchTime;
						// 设置一个X移动范围
						float maxTapMove =5;
						float upX = event.getX();
						float range = Math.abs(upX - downX);
						// A tap needs under 150 ms and under 5 px of horizontal travel. For
						// example, down at x=100 and up at x=103 after 120 ms gives range 3, which
						// counts as a tap. Without adverts the tap does nothing.
						if (pressDuration < 150 && range < maxTapMove && adverts != null && adverts.size() != 0)
						{
							// The pager position is reduced modulo the advert count; for example,
							// item 7 with 3 adverts opens advert 1.
							int position = advPager.getCurrentItem()
									% adverts.size();
							// The advert opens only when both R and M are non-blank. R is parsed
							// as the integer push type and M is passed as the message.
							if(adverts.get(position).getR().trim().length() !=0 && adverts.get(position).getM().trim().length()!=0) {
								int pushType = Integer.parseInt(adverts.get(position).getR());
								String pushMessage = adverts.get(position).getM();
								ShareHelper.openPush(YuHotFragment.this.getActivity(), pushType, pushMessage, app.getImei());
							}
						}
						break;
				}

				// Returning false leaves the event to the ViewPager, so swiping still works after
				// the tap check.
				return false;
			}
		});

		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the dot at position modulo advert count is focused, matching the index used
				// by the tap handler.
				for (int i = 0; i < dots.size(); i++) {
					if (i == (position % adverts.size()))
						dots.get(i).setBackgroundResource(R.drawable.dot_focus);
					else
						dots.get(i).setBackgroundResource(R.drawable.dot_not_focus);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		return view;
	}

	/**
	 * Lines are concatenated without separators, so the JSON comes back as one string. Any
	 * exception is printed and whatever was read so far is returned.
	 */
	private String readCache(File cacheFile) {
		String result = "";
		try {
			cacheFile.createNewFile();
			InputStream is = new FileInputStream(cacheFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			while ((line = reader.readLine()) != null) {
				result += line;
			}
			is.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Any earlier timer is cancelled first, so repeated resumes never leave two timers
		// advancing the banner.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		refreshTimer = new Timer();

		// The first tick comes after 5000 ms and repeats every 5000 ms. The TimerTask runs off the
		// main thread, so it only posts an empty message and the pager is moved on the handler's
		// thread.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 0) {
				if (imageUrls.size() != 1) {
					advPager.setCurrentItem(advPager.getCurrentItem() + 1);
				}
			}
		}

		;
	};

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 from tomorrow's date and sets refreshing, so onPostExecute
		// shows the loading view and replaces the list.
		page = 1;
		refreshing = true;
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		beginDate = dateFormat.format(tomorrow.getTime());
		new RecommendLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), beginDate);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; if that page comes back empty, onPostExecute
		// lowers it again.
		page++;

		new RecommendLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), lastDate);
	}

	/**
	 * The task fetches one page of groups in the background and applies it on the main thread,
	 * updating the cache, the adapter, the empty header and the load-more switch.
	 */
	class RecommendLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * Holds the page value captured in onPreExecute; onPostExecute drops the result if page
		 * has changed since, so an older request cannot overwrite newer paging state.
		 */
		private int requestPage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			requestPage = page;

			// The full loading view appears only for a first page requested through refresh or
			// reload.
			if (page == 1 && refreshing) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchRecommendJson(params);
		}

		protected String fetchRecommendJson(String... params) {
			String url;
			String response = null;

			try {
				// The area is URL-encoded as UTF-8. The page number is read from the field when
				// the background work runs, and params[0] supplies beginDate.
				url = AppConstants.recommendDailyListUrl + "area=" + URLEncoder.encode(app.getProvince(), "UTF-8") + "&page=" + page
						+ "&rows=" + AppConstants.defaultPageSize + "&deviceId="
						+ app.getAppDeviceId() + "&beginDate=" + params[0];
				// On any exception the method returns null, which onPostExecute treats as an empty
				// result.
				response = HttpHelper.post(url, null, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A stale result returns before stopRefresh, so the pull indicator is left for the
			// newer request to stop.
			if (requestPage != page) {
				return;
			}
			listView.stopRefresh();
			listView.setPullRefreshEnable(true);
			loadingView.setVisibility(View.GONE);
			List<JPTJV4ListBean> list = new ArrayList<JPTJV4ListBean>();
			try {
				// The first and last characters of the response are stripped before parsing. If
				// result is null or parsing throws, list keeps the empty ArrayList.
				list = ResponseParser.getInstance().parseJptjList(result.substring(1, result.length()-1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (list == null || list.size() == 0) {
					// The empty header appears only when nothing has ever been shown and this is
					// not a refresh. It is removed first so it is never attached twice.
					if (page == 1 && !hasCache && !refreshing && !hasData) {
						try {
							listView.removeHeaderView(emptyView);
						} catch (Exception e) {
						}
						listView.addHeaderView(emptyView);
					}
					loadingView.setVisibility(View.GONE);
					// An empty later page rolls page back, so the next load-more asks for the same
					// page number again.
					if (page != 1) {
						page--;
						return;
					}
					if (showEmptyNotice) {
						if (NetworkUtils.isNetworkAvailable(Application.getInstance())) {
							Toast.makeText(getActivity(), "没有查询到相关数据!", Toast.LENGTH_LONG).show();
						}
					}
					showEmptyNotice = false;
					// An empty first page stops here unless refreshing. A refresh carries on,
					// which disables load-more further down.
					if (!refreshing) {
						return;
					}
				}
				for(JPTJV4ListBean group:list)
				{
					// Each group is tagged with the id of its first item; this tag is what the
					// cache comparison reads.
					group.setTempFlag(""+group.getRecommandDailyBean().get(0).getId());
				}
				// The cache keeps the same stripped form that onCreateView passes straight to the
				// parser, for the first page only. A refresh that returned nothing also reaches
				// this line and overwrites the cache.
				if (page == 1)
					saveCache(result.substring(1, result.length()-1), cacheFile);
				// Once a non-stale result gets this far, the empty header is taken down.
				try {
					listView.removeHeaderView(emptyView);
				} catch (Exception e) {
				}
				listView.setPullLoadEnable(true);
				// Fresh items are appended here when no cached list is on screen, or for any later
				// page. When a cache is shown, page 1 is handled by the comparison block below.
				if ((!hasCache || page != 1) && list.size()!=0) {
					hasData = true;
					adapter.appendItems(list);
					lastDate = list.get(list.size() - 1).getPublishTime();
					adapter.notifyDataSetChanged();
				}

				// The item count is summed across all groups. A total below defaultPageSize marks
				// the last page and turns load-more off; for example, with a page size of 10,
				// groups of 4 and 3 give 7.
				int s = 0;
				if (list != null && list.size()!=0) {
					for (JPTJV4ListBean group : list) {
						s += group.getRecommandDailyBean().size();
					}
					if (s < AppConstants.defaultPageSize) {
						listView.setPullLoadEnable(false);
					}
				} else {
					listView.setPullLoadEnable(false);
				}
				// compare the first page with the cached list
				if (recommendList != null && recommendList.size() != 0 && list!=null && list.size() != 0 && page == 1)
				{
					// The id of the first item in the fresh first group is compared with the
					// cached first group's tempFlag. If they differ, the fresh list replaces the
					// cached one, since appendItems clears on page 1. If they match, the cached
					// rows stay.
					if (!("" + list.get(0).getRecommandDailyBean().get(0).getId()).equals(recommendList.get(0).getTempFlag())) {
						hasCache = false;
						hasData = true;
						adapter.appendItems(list);
						lastDate = list.get(list.size() - 1).getPublishTime();
						adapter.notifyDataSetChanged();
					}
					else
					{
						// Either outcome clears hasCache, so later first-page results are appended
						// directly by the block above.
						hasCache = false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * The file is overwritten with the string's bytes in the platform default charset;
		 * readCache reads it back with the same default.
		 */
		private void saveCache(String result, File cacheFile) {
			if (cacheFile != null) {
				try {
					FileOutputStream fos = new FileOutputStream(cacheFile);
					fos.write(result.getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// After the fragment has been stopped, the next first page is no longer compared with the
		// cache but appended directly.
		hasCache = false;
	}

	@Override
	public void loadData() {
		// This reloads only the banner, on its own new thread pool; the recommendation list is
		// left as it is.
		new AdvertLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting here means a recreated view starts from page 1 with refreshing off.
		page = 1;
		refreshing = false;
	}

	/**
	 * Like onRefresh, but also arms showEmptyNotice, so an empty result raises a toast when the
	 * network is available.
	 */
	public void reload() {
		showEmptyNotice = true;
		page = 1;
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		beginDate = dateFormat.format(tomorrow.getTime());
		refreshing = true;
		new RecommendLoadTask().executeOnExecutor(Executors.newCachedThreadPool(), beginDate);
	}

	/**
	 * The task fetches the advert list in the background and, on the main thread, rebuilds the
	 * banner adapter and its dots.
	 */
	class AdvertLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return fetchAdvertJson(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showAdverts(result);
		}

		protected String fetchAdvertJson(String... params) {
			String deviceId = app.getAppDeviceId();
			// If the app has no device id, the value stored under "deviceid" in the config
			// preferences is used, with "" as the default.
			if (deviceId == null || "".equals(deviceId)) {
				deviceId = prefs.getString("deviceid", "");
			}
			final String url = AppConstants.advertisingListV4Url + "deviceId=" + deviceId + "&id=" + AppConstants.adSlotQualityBulletin +"&platformVersion=2.0";
			return HttpHelper.post(url, null, null);
		}

		protected void showAdverts(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The advert response is stripped of its outer characters in the same way as the
				// recommendation response.
				List<AdvertBean> parsed = ResponseParser.getInstance().parseAdvertList(result.substring(1, result.length() - 1));
				if (parsed != null && parsed.size() != 0) {
					// The adverts and image URLs are replaced only when the parse yields at least
					// one advert; otherwise the previous banner stays.
					adverts = parsed;
					imageUrls.clear();
					for (AdvertBean advert : adverts) {
						imageUrls.add(AppConstants.imageBaseUrl + advert.getImageUrl());
					}
					BannerAdapter adapter = new BannerAdapter(getActivity(), imageUrls);
					advPager.setAdapter(adapter);
					// The old dots are cleared from both the list and the layout before one new
					// dot per advert is inflated.
					dots.removeAll(dots);
					dotsLayout.removeAllViews();
					for (int i = 0; i < adverts.size(); i++) {
						//initDots
						View dot_item = View.inflate(app, R.layout.dot, null);
						dots.add(dot_item);
						dotsLayout.addView(dot_item);
					}

					// The first dot is focused to match the pager's initial item 0.
					if (dots.size() > 0)
						dots.get(0).setBackgroundResource(R.drawable.dot_focus);

					// With fewer than two adverts the dots are hidden; INVISIBLE keeps their space
					// in the layout.
					if (adverts.size() < 2) {
						dotsLayout.setVisibility(View.INVISIBLE);
					} else {
						dotsLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * The adapter holds one row per group. Each row has a fixed first block filled through
	 * ViewHolder, followed by one inflated child view per item that is not showType 1.
	 */
	public class RecommendAdapter extends BaseAdapter {
		private List<JPTJV4ListBean> items = new ArrayList<JPTJV4ListBean>();

		/**
		 * Reads the fragment's page field, so the caller must set page before appending. A null or
		 * empty list still clears the items on page 1.
		 */
		public void appendItems(List<JPTJV4ListBean> items) {
			if (page == 1) {
				this.items.clear();
			}
			if (items != null && items.size() != 0) {
				this.items.addAll(items);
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
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup root) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
			// only when a row is first inflated.
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				view = inflater.inflate(R.layout.sd_yu_item,null);
				holder.timeView = (TextView) view.findViewById(R.id.tv_timeinfo);
				holder.imageView = (ImageView) view.findViewById(R.id.iv_news_1);
				holder.titleView = (TextView) view.findViewById(R.id.tv_title_1);
				holder.summaryView = (TextView) view.findViewById(R.id.tv_summary_1);
				holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_zixun_baoguang_1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			JPTJV4ListBean bean = items.get(position);
			holder.timeView.setText(bean.getPublishTime());

			LinearLayout containerLayout = (LinearLayout) view.findViewById(R.id.zixun_component);
			// Every child of the container except the first is removed, because a recycled row
			// still holds the inflated children of the group it showed before.
			containerLayout.removeViews(1, containerLayout.getChildCount() - 1);
			JPTJV4Bean item;
			// Items are handled in order. showType 1 writes into the fixed first block, so a later
			// showType 1 item in the same group overwrites an earlier one's texts and click
			// listener. Every other showType inflates a new child.
			for (int i = 0; i < bean.getRecommandDailyBean().size(); i++) {
				item = bean.getRecommandDailyBean().get(i);
				int showType = item.getShowType();
				int type = item.getType();
				if (showType == 1) {
					ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + item.getImageUrl2(), holder.imageView, app.getDrugImageOptions());
					holder.summaryView.setText(item.getSummary());
					holder.titleView.setText(item.getTitle());
					holder.itemLayout.setOnClickListener(new ItemClickListener(type, item));
				} else {
					ImageView iv_health_level;
					TextView tv_jkys_summary;
					TextView tv_jkys_title;
					TextView tv_jkys_origin_tag;
					TextView tv_jkys_origin;
					View child;

					// Branches are checked in order. showType 3 is tried with type 2, then type 4,
					// then mediaReportTypeId, then any other type. showType 4 is tried with
					// mediaReportTypeId, then any other type. Then showType 2, and finally
					// everything else.
					if (showType == 3 && type == 2) {
						child = View.inflate(getActivity(), R.layout.sd_zixun_zlgg, null);
						((TextView) child.findViewById(R.id.tv_name_zlgg)).setText(item.getTitle());
						((TextView) child.findViewById(R.id.tv_faketype_content)).setText(item.getSummary());
						ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + item.getImageUrl(),
								(ImageView) child.findViewById(R.id.iv_news_zlgg), app.getImageOptions());
					} else if (showType == 3 && type == 4) {
						// 健康养生
						child = View.inflate(getActivity(),
								R.layout.sd_zixun_jiankangyangsheng_hot, null);
						ImageView iv_jkys_image = (ImageView) child
								.findViewById(R.id.iv_news_jkys);

						ImageLoader.getInstance().displayImage(
								AppConstants.imageBaseUrl + item.getImageUrl(),
								iv_jkys_image,
								app.getSmallNewsImageOptions());

						tv_jkys_summary = (TextView) child
								.findViewById(R.id.tv_summary_jkys);
						tv_jkys_summary.setText(item.getSummary());

						tv_jkys_title = (TextView) child
								.findViewById(R.id.tv_title_jkys);
						tv_jkys_title.setText(item.getTitle());
						// Damage degrees 1 to 5 select green level images 1 to 5; any other value
						// leaves the layout's default image.
						switch (item.getDamageDegree()) {
							case 1:
								iv_health_level = (ImageView) child
										.findViewById(R.id.iv_health_level);
								iv_health_level
										.setImageResource(R.drawable.level_green_1);
								break;

							case 2:
								iv_health_level = (ImageView) child
										.findViewById(R.id.iv_health_level);
								iv_health_level
										.setImageResource(R.drawable.level_green_2);
								break;

							case 3:
								iv_health_level = (ImageView) child
										.findViewById(R.id.iv_health_level);
								iv_health_level
										.setImageResource(R.drawable.level_green_3);
								break;

							case 4:
								iv_health_level = (ImageView) child
										.findViewById(R.id.iv_health_level);
								iv_health_level
										.setImageResource(R.drawable.level_green_4);
								break;

							case 5:
								iv_health_level = (ImageView) child
										.findViewById(R.id.iv_health_level);
								iv_health_level
										.setImageResource(R.drawable.level_green_5);
								break;

							default:
								break;
						}
						tv_jkys_origin_tag = (TextView) child
								.findViewById(R.id.tv_fabushijian_tag);
						tv_jkys_origin_tag
								.setText(getResources().getString(
										R.string.news_come_from));

						// The source label reads news_come_from followed by newsCategoryNames[5]
						// for this item kind.
						tv_jkys_origin = (TextView) child
								.findViewById(R.id.tv_fabushijian);
						tv_jkys_origin
								.setText(AppConstants.newsCategoryNames[5]);
					} else if ((showType == 3) && type == AppConstants.mediaReportTypeId) {
						child = View.inflate(getActivity(), R.layout.sd_zixun_meitibaoguang_3, null);

						ImageLoader
								.getInstance()
								.displayImage(AppConstants.imageBaseUrl + item.getImageUrl(),
										(ImageView) child.findViewById(R.id.iv_news_meitibaoguang_3),
										app.getSmallNewsImageOptions());
						((TextView) child.findViewById(R.id.tv_title_3)).setText(item.getTitle());
						((TextView) child.findViewById(R.id.tv_summary_3)).setText(item.getSummary());

						((TextView) child.findViewById(R.id.tv_fabushijian_3)).setText("来源："
								+ AppConstants.newsCategoryNames[6]);

						((LinearLayout) child.findViewById(R.id.ll_shangpin_img_3)).removeAllViews();
						// The category ids are split on commas and empty pieces are skipped; for
						// example, "1,,3" adds two icons. Any id other than 1 to 5 gets the same
						// icon as 1.
						String[] categoryIds = item.getCategoryId().split(",");
						for (String id : categoryIds) {
							if (!TextUtils.isEmpty(id)) {
								ImageView categoryIcon = new ImageView(YuHotFragment.this.app);
								switch (Integer.parseInt(id)) {
									case 1:
										categoryIcon.setImageResource(R.drawable.img_shipin);
										((LinearLayout) child.findViewById(R.id.ll_shangpin_img_3)).addView(categoryIcon);
										break;

									case 2:
										categoryIcon.setImageResource(R.drawable.img_yaopin);
										((LinearLayout) child.findViewById(R.id.ll_shangpin_img_3)).addView(categoryIcon);
										break;

									case 3:
										categoryIcon.setImageResource(R.drawable.img_huazhuangpin);
										((LinearLayout) child.findViewById(R.id.ll_shangpin_img_3)).addView(categoryIcon);
										break;

									case 4:
										categoryIcon.setImageResource(R.drawable.img_yiliaoqixie);
										((LinearLayout) child.findViewById(R.id.ll_shangpin_img_3)).addView(categoryIcon);
										break;

									case 5:
										categoryIcon.setImageResource(R.drawable.img_baojianpin);
										((LinearLayout) child.findViewById(R.id.ll_shangpin_img_3)).addView(categoryIcon);
										break;

									default:
										categoryIcon.setImageResource(R.drawable.img_shipin);
										((LinearLayout) child.findViewById(R.id.ll_shangpin_img_3)).addView(categoryIcon);
										break;
								}
							}
						}
						ImageView img_damagelevel = (ImageView) child
								.findViewById(R.id.iv_damage_level_3);
						// Damage degrees 1 to 5 select red level images 1 to 5; other values leave
						// the default.
						switch (item.getDamageDegree()) {
							case 1:
								img_damagelevel
										.setImageResource(R.drawable.level_red_1);
								break;
							case 2:
								img_damagelevel
										.setImageResource(R.drawable.level_red_2);
								break;

							case 3:
								img_damagelevel
										.setImageResource(R.drawable.level_red_3);
								break;

							case 4:
								img_damagelevel
										.setImageResource(R.drawable.level_red_4);
								break;

							case 5:
								img_damagelevel
										.setImageResource(R.drawable.level_red_5);
								break;

							default:
								break;
						}
					} else if (showType == 3) {
						// Any showType 3 item not matched above takes this layout, with the source
						// name chosen by type below.
						child = View.inflate(getActivity(), R.layout.sd_zixun_baoguang_hot_3, null);
						ImageView iv_news = (ImageView) child.findViewById(R.id.iv_news_3);
						ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + item.getImageUrl(), iv_news,
								app.getSmallNewsImageOptions());
						TextView tv_title = (TextView) child.findViewById(R.id.tv_title_3);
						tv_title.setText(item.getTitle());

						TextView tv_summary = (TextView) child.findViewById(R.id.tv_summary_3);
						tv_summary.setText(item.getSummary());
						TextView tv_newskind = (TextView) child.findViewById(R.id.tv_newskind_3);
						tv_newskind.setText(item.getNewsKind());
						TextView sourceText = (TextView) child.findViewById(R.id.tv_fabushijian_3);
						// The type selects the source name: 1 uses newsCategoryNames[1], 26 uses
						// [2], 3 uses [4], and any other type falls back to [1].
						switch (type) {
							case 1:
								sourceText.setText("来源：" + AppConstants.newsCategoryNames[1]);
								break;
							case 26:
								sourceText.setText("来源：" + AppConstants.newsCategoryNames[2]);
								break;
							case 3:
								sourceText.setText("来源：" + AppConstants.newsCategoryNames[4]);
								break;
							default:
								sourceText.setText("来源：" + AppConstants.newsCategoryNames[1]);
								break;
						}
						ImageView img_damagelevel = (ImageView) child.findViewById(R.id.iv_damage_level_3);
						switch (item.getDamageDegree()) {
							case 1:
								img_damagelevel.setImageResource(R.drawable.level_red_1);
								break;
							case 2:
								img_damagelevel.setImageResource(R.drawable.level_red_2);
								break;

							case 3:
								img_damagelevel.setImageResource(R.drawable.level_red_3);
								break;

							case 4:
								img_damagelevel.setImageResource(R.drawable.level_red_4);
								break;

							case 5:
								img_damagelevel.setImageResource(R.drawable.level_red_5);
								break;

							default:
								break;
						}
					} else if (showType == 4 && type == AppConstants.mediaReportTypeId) {
                        // This variant has no image; like the showType 3 media layout, it shows
                        // category icons and a red damage level.
                        child = View.inflate(getActivity(),
                                R.layout.sd_zixun_meitibaoguang_4, null);

                        ((TextView) child.findViewById(R.id.tv_title_4))
                                .setText(item.getTitle());
                        ((TextView) child.findViewById(R.id.tv_summary_4))
                                .setText(item.getSummary());

                        ((TextView) child.findViewById(R.id.tv_fabushijian_4))
                                .setText(getResources().getString(
                                        R.string.news_come_from)
                                        + AppConstants.newsCategoryNames[6]);

                        ((LinearLayout) child.findViewById(R.id.ll_shangpin_img_4)).removeAllViews();
                        String[] categoryIds = item.getCategoryId().split(",");
                        for (String id : categoryIds) {
                            if (!TextUtils.isEmpty(id)) {
                                ImageView categoryIcon = new ImageView(YuHotFragment.this.app);
                                switch (Integer.parseInt(id)) {
                                    case 1:
                                        categoryIcon.setImageResource(R.drawable.img_shipin);
                                        ((LinearLayout) child.findViewById(R.id.ll_shangpin_img_4)).addView(categoryIcon);
                                        break;

                                    case 2:
                                        categoryIcon.setImageResource(R.drawable.img_yaopin);
                                        ((LinearLayout) child.findViewById(R.id.ll_shangpin_img_4)).addView(categoryIcon);
                                        break;

                                    case 3:
                                        categoryIcon.setImageResource(R.drawable.img_huazhuangpin);
                                        ((LinearLayout) child.findViewById(R.id.ll_shangpin_img_4)).addView(categoryIcon);
                                        break;

                                    case 4:
                                        categoryIcon.setImageResource(R.drawable.img_yiliaoqixie);
                                        ((LinearLayout) child.findViewById(R.id.ll_shangpin_img_4)).addView(categoryIcon);
                                        break;

                                    case 5:
                                        categoryIcon.setImageResource(R.drawable.img_baojianpin);
                                        ((LinearLayout) child.findViewById(R.id.ll_shangpin_img_4)).addView(categoryIcon);
                                        break;

                                    default:
                                        categoryIcon.setImageResource(R.drawable.img_shipin);
                                        ((LinearLayout) child.findViewById(R.id.ll_shangpin_img_4)).addView(categoryIcon);
                                        break;
                                }
                            }
                        }
                        ImageView img_damagelevel = (ImageView) child
                                .findViewById(R.id.iv_damage_level_4);
                        switch (item.getDamageDegree()) {
                            case 1:
                                img_damagelevel
                                        .setImageResource(R.drawable.level_red_1);
                                break;
                            case 2:
                                img_damagelevel
                                        .setImageResource(R.drawable.level_red_2);
                                break;

                            case 3:
                                img_damagelevel
                                        .setImageResource(R.drawable.level_red_3);
                                break;

                            case 4:
                                img_damagelevel
                                        .setImageResource(R.drawable.level_red_4);
                                break;

                            case 5:
                                img_damagelevel
                                        .setImageResource(R.drawable.level_red_5);
                                break;

                            default:
                                break;
                        }
					} else if (showType == 4) {
						// 大图（没有图片，各种来源）
						child = View.inflate(getActivity(),
								R.layout.sd_zixun_baoguang_hot_4, null);
						((TextView) child.findViewById(R.id.tv_summary_4))
								.setText(item.getSummary());
						((TextView) child.findViewById(R.id.tv_title_4))
								.setText(item.getTitle());
						// This showType 4 layout, used for types other than mediaReportTypeId, has
						// no image. It takes its source name from the same type mapping as the
						// showType 3 fallback.
						ImageView img_damagelevel = (ImageView) child
								.findViewById(R.id.iv_damage_level_4);
						switch (item.getDamageDegree()) {
							case 1:
								img_damagelevel
										.setImageResource(R.drawable.level_red_1);
								break;
							case 2:
								img_damagelevel
										.setImageResource(R.drawable.level_red_2);
								break;

							case 3:
								img_damagelevel
										.setImageResource(R.drawable.level_red_3);
								break;

							case 4:
								img_damagelevel
										.setImageResource(R.drawable.level_red_4);
								break;

							case 5:
								img_damagelevel
										.setImageResource(R.drawable.level_red_5);
								break;

							default:
								break;
						}

						TextView sourceText = (TextView) child
								.findViewById(R.id.tv_fabushijian_4);
						switch (type) {
							case 1:
								sourceText.setText(getResources().getString(R.string.news_come_from)
										+ AppConstants.newsCategoryNames[1]);
								break;

							case 26:
								sourceText.setText(getResources().getString(R.string.news_come_from)
										+ AppConstants.newsCategoryNames[2]);
								break;

							case 3:
								sourceText.setText(getResources().getString(R.string.news_come_from)
										+ AppConstants.newsCategoryNames[4]);
								break;

							default:
								sourceText.setText(getResources().getString(R.string.news_come_from)
										+ AppConstants.newsCategoryNames[1]);
								break;
						}

					} else if (showType == 2) {
						// showType 2 loads imageUrl2, while the final fallback loads imageUrl into
						// the same layout.
						child = View.inflate(getActivity(), R.layout.sd_zixun_baoguang_hot_1, null);
						ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + item.getImageUrl2(),
								(ImageView) child.findViewById(R.id.iv_news_1),
								app.getDrugImageOptions());
						((TextView) child.findViewById(R.id.tv_summary_1)).setText(item.getSummary());
						((TextView) child.findViewById(R.id.tv_title_1)).setText(item.getTitle());
					} else {
						child = View.inflate(getActivity(), R.layout.sd_zixun_baoguang_hot_1, null);
						ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl + item.getImageUrl(),
								(ImageView) child.findViewById(R.id.iv_news_1),
								app.getDrugImageOptions());
						((TextView) child.findViewById(R.id.tv_summary_1)).setText(item.getSummary());
						((TextView) child.findViewById(R.id.tv_title_1)).setText(item.getTitle());
					}
					// Each inflated child gets its own listener holding its item, so a tap opens
					// that item rather than the whole group.
					child.setOnClickListener(new ItemClickListener(type, item));
					containerLayout.addView(child);
				}
			}
			return view;
		}

		/**
		 * The listener opens a detail screen chosen by type. Type 2 opens ZLGongGaoDetail_XJ with
		 * guid, id and imagepath. Types 1, 3, 4, 26 and mediaReportTypeId open
		 * activity_yu_detial_page with url, urlId, title, category and related values. Any other
		 * type does nothing on a tap.
		 */
		public class ItemClickListener implements View.OnClickListener {
			int type = 0;
			JPTJV4Bean bean;

			public ItemClickListener(int type, JPTJV4Bean b) {
				this.type = type;
				this.bean = b;
			}

			@Override
			public void onClick(View v) {
				if (type == 2) {
					Intent intent = new Intent(getActivity(), ZLGongGaoDetail_XJ.class);
					Bundle bundle = new Bundle();
					bundle.putString("guid", bean.getGuid());
					bundle.putString("id", "" + bean.getDataId());
					bundle.putString("imagepath", bean.getImageUrl());
					intent.putExtras(bundle);
					startActivity(intent);

				}
				// This check is a separate if, not an else, so it is evaluated even after the type
				// 2 branch has run.
				if (type == 1 || type == 3
						|| type == 4 || type == 26 || type == AppConstants.mediaReportTypeId) {
					Intent intent = new Intent(getActivity(), activity_yu_detial_page.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", bean.getUrl());
					bundle.putString("urlId", bean.getUrlId());
					bundle.putString("title", bean.getTitle());
					bundle.putString("id", "" + bean.getDataId());
					bundle.putString("category", bean.getCategory());
					bundle.putString("imagepath", bean.getImageUrl());
					bundle.putString("yu_detail_title", "热点推荐");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}

		/**
		 * Holds the views of the row's fixed first block, filled by showType 1 items.
		 */
		public class ViewHolder {
			TextView timeView;
			ImageView imageView;
			TextView titleView;
			TextView summaryView;
			LinearLayout itemLayout;
		}
	}

}
