/*
 * Shows a paged list of exposure news items under an advert banner, loaded over HTTP and cached in
 * a local xUtils table. onCreateView builds the list with a banner header, a filter-bar header and
 * a floating copy of that bar, and fills ExposureAdapter from the cached table. It then starts
 * ExposureTask and AdvertTask. ExposureTask reads the shared page and filter fields to build its
 * query; showExposures parses the reply, rewrites the cache for an unfiltered first page and adds
 * rows to the adapter. requestSerial is raised by onRefresh and applyFilter so that replies from
 * older tasks are dropped. A Timer started in onResume and cancelled in onStop posts to handler
 * every 5 seconds to advance the banner.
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
import com.dallavo.fragment.BaseFragment;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;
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

/**
 * 舆情==暴光栏
 */
public class ExposureFragment extends BaseFragment implements
		View.OnClickListener, XListView.XListViewListener {

	/**
	 * Shown by ExposureTask.onPreExecute for a first-page refresh and hidden as soon as a current
	 * reply arrives.
	 */
	private View loadingView;
	private XListView listView;
	/**
	 * Added as a list header when an empty first page arrives and nothing is shown; it is removed
	 * before each add and again when rows arrive, so at most one copy is attached.
	 */
	private View emptyView;

	private SharedPreferences prefs;
	private Application app;
	private ExposureAdapter adapter;
	/**
	 * Replaced only by a non-empty parsed list; the banner touch and page listeners index into it
	 * modulo its size.
	 */
	private List<AdvertBean> adverts = new ArrayList<AdvertBean>();
	/**
	 * Holds one image URL per advert; handler skips auto-advance when it holds exactly one.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private ArrayList<View> dots;
	/**
	 * Time of the last ACTION_DOWN on the banner, used to measure press length; being static, it
	 * is shared by all instances.
	 */
	private static long lastTouchTime = 0;
	private Timer timer;
	/**
	 * One-based page number sent to the server; ExposureAdapter.addItems clears its rows whenever
	 * this is 1.
	 */
	private int page = 1;
	/**
	 * True from onRefresh or applyFilter until showExposures handles a current reply; together
	 * with page 1 it makes onPreExecute show the loading view.
	 */
	private boolean refreshing = false;
	/**
	 * keyword and the five fields below it are sent as query parameters; when all are empty the
	 * request counts as unfiltered, which is the only case that rewrites the cache.
	 */
	private String keyword = "";
	private String categoryIds = "";
	private String beginDate = "";
	private String endDate = "";
	private String damageDegree = "";
	private String newsKind = "";
	DbUtils db;
	private LinearLayout filterBar;//过滤器
	/**
	 * True when onCreateView showed cached rows; while it holds, a first-page reply is compared
	 * with the cache instead of being appended directly.
	 */
	private boolean hasCache = false;
	/**
	 * Set once fetched or cached rows have been shown; it keeps the empty view from replacing a
	 * list that already has content.
	 */
	private boolean hasData = false;

	/**
	 * Snapshot of the cached rows read in onCreateView; its first element is compared with the
	 * first fetched row.
	 */
	List<ExposureBean> exposures = new ArrayList<ExposureBean>();
	/**
	 * Set by applyFilter; an empty first page while searching with network shows a toast and
	 * reloads unfiltered, then this is cleared.
	 */
	private boolean searching=false;
	/**
	 * Each ExposureTask copies this at construction, and showExposures ignores a reply whose copy
	 * differs. Example: task A holds 0, onRefresh raises it to 1 and starts task B; when A
	 * returns, 0 differs from 1 and A's reply is dropped.
	 */
	private int requestSerial = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = inflater.inflate(R.layout.hot_fragment, null);
		prefs = this.getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);

		//xutils
		db= DbUtils.create(getActivity(), "yu_exposure");

		app = (Application) this.getActivity().getApplicationContext();
		listView = (XListView) view.findViewById(R.id.lv_yu);
		emptyView = View.inflate(app, R.layout.noresultview, null);

		loadingView = view.findViewById(R.id.rl_loading);
		// Pull-to-refresh and load-more stay off until cached or fetched rows exist; the cache
		// branch below or showExposures turns them on.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(getResources().getDrawable(R.drawable.listviewdivider));
		listView.setDividerHeight(1);
		View headerView = inflater.inflate(R.layout.yu_header_view, null);//头布局
		viewPager = (ViewPager) headerView.findViewById(R.id.vp_adv);
		dotsLayout = (LinearLayout) headerView.findViewById(R.id.ll_adv);//导航点布局
		dots = new ArrayList<View>();
		// The banner is sized to screenMinSide wide by screenThird high.
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				Application.screenMinSide, Application.screenThird);
		viewPager.setLayoutParams(bannerParams);

		// The banner header is added before the filter header, so the filter header sits below it
		// in list order.
		listView.addHeaderView(headerView);

		//悬浮的过滤栏，滚动后显示
		filterBar = (LinearLayout)view.findViewById(R.id.ll_filter_bar);
		// A second copy of filter_bar is inflated into the floating container; both copies use the
		// ll_filter id, so one onClick case serves both.
		View filterBarView = inflater.inflate(R.layout.filter_bar, null);
		filterBar.addView(filterBarView);
		LinearLayout filterParent = (LinearLayout)filterBarView.findViewById(R.id.ll_filter);
        filterParent.setOnClickListener(this);

        View headerFilterView = inflater.inflate(R.layout.filter_bar, null);//跟随滚动的过滤器
		listView.addHeaderView(headerFilterView);
        LinearLayout filterHeader = (LinearLayout)headerFilterView.findViewById(R.id.ll_filter);
        filterHeader.setOnClickListener(this);

		adapter = new ExposureAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The floating bar appears once the first visible position is 2 or more, so it
				// stands in for the header copy scrolled out of view, and hides again near the
				// top.
				if (firstVisibleItem >= 2) {
					filterBar.setVisibility(View.VISIBLE);
				} else {
					filterBar.setVisibility(View.GONE);
				}

			}
		});

		//先加载数据库缓存
		try {
			// On a DbException, exposures keeps its empty list; the check below also covers a null
			// result.
			exposures=db.findAll(ExposureBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (exposures != null && exposures.size() != 0) {
			hasCache = true;
			hasData = true;
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);

			// page is still 1 here, so addItems clears first and then shows the cached rows.
			adapter.addItems(exposures);
			adapter.notifyDataSetChanged();
		} else {
			hasCache = false;
		}
		// The first page is fetched even when cached rows are shown; showExposures then decides
		// whether the fetched rows replace them.
		new ExposureTask().execute(new String[0]); // 异步加载数据

		new AdvertTask().execute(new String[0]);

		// A tap is a press shorter than 150 ms that moves under 5 px horizontally; returning false
		// leaves swipes to the ViewPager.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						lastTouchTime = System.currentTimeMillis();

						break;
					case MotionEvent.ACTION_UP:
						long upTime = System.currentTimeMillis();
						long pressDuration = upTime - lastTouchTime;
						float upX = event.getX();
						if (pressDuration < 150 && Math.abs(upX - downX) < 5
								&& adverts != null && adverts.size() != 0) {
							// 取得当前item
							int position = viewPager.getCurrentItem()
									% adverts.size();
							// An advert opens a push only when both getR and getM are non-blank;
							// getR is parsed as the integer push type.
							if (adverts.get(position).getR().trim().length() != 0
									&& adverts.get(position).getM().trim()
											.length() != 0) {
								int pushType = Integer.parseInt(adverts.get(position)
										.getR());
								String pushMessage = adverts.get(position).getM();
								ShareHelper.openPush(getActivity(), pushType,
										pushMessage, app.getImei());
							}
						}
						break;
					default:
						break;
				}

				return false;
			}
		});
		// 增加监听，动态显示小圆点的高亮显示
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 重置小圆点的背景
				for (int i = 0; i < dots.size(); i++) {
					// dots is rebuilt with one view per advert in showAdverts, so the same modulo
					// picks the dot to highlight.
					if (i == position % adverts.size()) {
						dots.get(i).setBackgroundResource(
								R.drawable.dot_focus);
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

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cancelling the old timer first keeps repeated resumes from running several timers at
		// once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes after 5000 ms and then repeats every 5000 ms on the timer thread;
		// sending through handler moves the page change onto the handler's thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// sendEmptyMessage leaves arg1 at 0, so only the image count decides; a single banner
			// image is never advanced.
			if (msg.arg1 == 0 && imageUrls.size() != 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		};
	};

	@Override
	public void onRefresh() {
		// Clears every filter and returns to page 1; raising requestSerial discards replies from
		// tasks already running.
		page = 1;
		requestSerial++;
		refreshing = true;
		keyword = "";
		categoryIds = "";
		beginDate = "";
		endDate = "";
		damageDegree = "";
		newsKind = "";
		new ExposureTask().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
	}

	@Override
	public void onLoadMore() {
		// requestSerial is not raised, so this reply is kept, and because page is no longer 1 the
		// adapter appends to its rows.
		page++;
		new ExposureTask().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
		}
		// After a stop, later first-page replies go to the adapter directly instead of being
		// compared with the old cache snapshot.
		hasCache = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		page = 1;
	}

	/**
	 * 应用过滤器获得过滤参数
	 *
	 * @param categoryIds
	 * @param keyword
	 * @param newsKind
	 * @param damageDegree
	 * @param beginDate
	 * @param endDate
	 */
	public void applyFilter(String categoryIds, String keyword,
							String newsKind, String damageDegree, String beginDate, String endDate) {
		// Marks this as a search so that an empty result can show a toast and fall back to the
		// unfiltered list.
		searching=true;
		this.newsKind=newsKind;
		this.categoryIds = categoryIds;
		this.keyword = keyword;
		this.damageDegree = damageDegree;
		this.beginDate = beginDate;
		this.endDate = endDate;
		// Going back to page 1 makes the adapter clear its rows when the filtered reply is added.
		this.page = 1;
		requestSerial++;
		this.refreshing = true;
		new ExposureTask().executeOnExecutor(
				Executors.newCachedThreadPool(), new String[0]);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void loadData() {
		// Only the adverts are reloaded here; the news list is refreshed through onRefresh,
		// onLoadMore or applyFilter.
		new AdvertTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]); // 异步加载广告
	}

	class AdvertTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... arg0) {
			// Every caller passes new String[0], so the varargs array is a String[] and the cast
			// holds; the parameters are not used.
			return fetchAdverts((String[])arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			showAdverts((String)result);
		}

		/**
		 * 获取广告列表
		 */
		protected String fetchAdverts(String... params) {
			// Uses the application's device id when it is non-empty, otherwise the "deviceid"
			// value saved in the config preferences.
			String deviceId = app.getAppDeviceId() != null
					&& !("".equals(app.getAppDeviceId())) ? app.getAppDeviceId() : prefs.getString(
					"deviceid", "");
			// All parameters travel in the URL query; both remaining arguments are null.
			return HttpHelper.post(AppConstants.advertisingListV4Url
							+ "deviceId=" + deviceId + "&id="
							+ AppConstants.adSlotExposure + "&platformVersion=2.0",
					null, null);
		}

		/**
		 * 显示广告内容
		 */
		protected void showAdverts(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The first and last characters of the reply are dropped before parsing, e.g. a
				// 10-character reply yields the 8 characters between them.
				List<AdvertBean> parsed = ResponseParser.getInstance().parseAdvertList(
						result.substring(1, result.length() - 1));
				if (parsed != null && parsed.size() != 0) {
					// An empty or unparsable reply leaves the previous banner and dots in place.
					adverts = parsed;
					imageUrls = new ArrayList<String>();
					for (AdvertBean bean : adverts) {
						imageUrls.add(AppConstants.imageBaseUrl
								+ bean.getImageUrl());
					}
					BannerAdapter bannerAdapter = new BannerAdapter(
							getActivity(), imageUrls);
					viewPager.setAdapter(bannerAdapter);

					// Both the list and the layout are emptied so that the dot count matches the
					// new advert count.
					dots.removeAll(dots);
					dotsLayout.removeAllViews();
					for (int i = 0; i < adverts.size(); i++) {
						View dot = View.inflate(app, R.layout.dot, null);
						dots.add(dot);
						dotsLayout.addView(dot);// 动态在布局中添加圆点
					}

					if (dots.size() > 0) {
						dots.get(0).setBackgroundResource(R.drawable.dot_focus);
					}

					// With fewer than 2 adverts the dots are hidden but keep their space.
					if (adverts.size() < 2) {
						dotsLayout.setVisibility(View.INVISIBLE);
					} else {
						dotsLayout.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	}


	class ExposureTask extends AsyncTask {
		/**
		 * The serial is taken when the task object is created, which in onRefresh and applyFilter
		 * is after the increment.
		 */
		private final int serial = requestSerial;

		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchExposures((String[])arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			showExposures((String)result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				// The first load from onCreateView runs with refreshing false, so only refresh and
				// filter requests show the loading view.
				if (page == 0x01 && refreshing) {
					loadingView.setVisibility(View.VISIBLE);
				}
		}

		/**
		 * 提取新闻
		 */
		protected String fetchExposures(String... params) {
			String content = null;
			try {
				// Only region and keyword are URL-encoded; the other values are added as they are.
				// Any exception leaves content null.
				content = HttpHelper.post(AppConstants.newsInfoListV4Url
								+ "region="
								+ URLEncoder.encode(app.getRegion(),"UTF-8") + "&page="
								+ page + "&rows="
								+ AppConstants.defaultPageSize + "&deviceId="
								+ app.getAppDeviceId() + "&title="
								+ URLEncoder.encode(keyword, "utf-8") + "&typeId="
								+ AppConstants.newsTypeExposure + "&categoryIds="
								+ categoryIds + "&token="
								+ app.getToken()
								+ "&beginDate="+beginDate
								+ "&endDate="+endDate
								+ "&newsKind="+newsKind
								+ "&damageDegree="+damageDegree,
						null, null);
			} catch (Exception e){
				e.printStackTrace();
			}

			return content;

		}

		/**
		 * 显示新闻
		 */
		protected void showExposures(String result) {
			super.onPostExecute(result);
			// Stale replies return before any view or state is touched, so they cannot reset
			// refreshing or the loading view.
			if (serial != requestSerial) {
				return;
			}
			Log.i("info", "-------曝光栏返回数据："+result);
			// State is reset before parsing, so the steps below always see refreshing as false.
			listView.stopRefresh();
			refreshing = false;
			listView.setPullRefreshEnable(true);
			loadingView.setVisibility(View.GONE);
				// A null or malformed reply makes the substring or the parser throw; the catch
				// leaves beans as an empty list.
				List<ExposureBean> beans = new ArrayList<ExposureBean>();
				try {
					//解析json可能出现异常
					beans = ResponseParser.getInstance()
							.parseExposureList(
									result.substring(1, result.length() - 1));
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (beans != null && beans.size() != 0) {
					} else {
						// refreshing is always false at this point, so the empty view depends only
						// on page 1, no cache and no data shown.
						if (page == 0x01 && !hasCache && !refreshing && !hasData) {
							try {
								listView.removeHeaderView(emptyView);
							} catch (Exception e) {

							}
							listView.setDivider(null);
							listView.addHeaderView(emptyView);
						}
						loadingView.setVisibility(View.GONE);
						// An empty page after the first ends paging and returns without changing
						// searching.
						if (page != 0x01) {
							listView.setPullLoadEnable(false);
							return;
						} else {
							// With network available, an empty filtered first page shows a toast
							// and onRefresh reloads with the filters cleared.
							if(searching && NetworkUtils.isNetworkAvailable(Application.getInstance())){
								Toast.makeText(getActivity(),"没有查询到相关数据!", Toast.LENGTH_LONG).show();
								onRefresh();
							}
						}
						searching = false;

						return;
					}
					for (ExposureBean bean : beans) {
						// tempFlag mirrors the id, so that rows read back from the cache can later
						// be matched by tempFlag.
						bean.setTempFlag(bean.getId());
					}
						// The table is dropped and rewritten only for a non-empty unfiltered first
						// page, so the cache holds the latest first page.
						if (page == 0x01 && TextUtils.isEmpty(keyword + categoryIds + beginDate
								+ endDate + damageDegree + newsKind)) {
						if (db.tableIsExist(ExposureBean.class)){
							db.dropTable(ExposureBean.class);
						}
						db.deleteAll(ExposureBean.class);

						if (beans != null && beans.size() != 0 ){
							for(ExposureBean bean:beans){
								db.save(bean);
							}
						}
						}
					try {
						listView.removeHeaderView(emptyView);
					} catch (Exception e) {

					}
					// The divider was cleared when the empty view was added, so it is restored
					// here once rows exist.
					listView.setDivider(getResources().getDrawable(R.drawable.listviewdivider));
					listView.setDividerHeight(1);
					listView.setPullLoadEnable(true);

					// While cached rows are shown, a first page is not appended here; the
					// comparison below decides whether it replaces them.
					if ((hasCache && page == 0x01) || beans.size() == 0) {
					} else {
						hasData = true;
						adapter.addItems(beans);
						adapter.notifyDataSetChanged();
					}

					// A page shorter than defaultPageSize is taken as the last page, so load-more
					// is turned off.
					if (beans == null || beans.size() == 0
							|| beans.size() < AppConstants.defaultPageSize) {
						listView.setPullLoadEnable(false);
					}

					// The comparison runs only for a non-empty first page when the cache snapshot
					// had rows.
					if (exposures == null || exposures.size() == 0
							|| beans == null || beans.size() == 0 || page != 0x01) {
						return;
					}

					// If the newest fetched id differs from the first cached tempFlag, the fetched
					// rows replace the cached ones, since page 1 makes addItems clear first. In
					// both branches hasCache drops, so later first-page replies are added
					// directly.
					if (!TextUtils.equals(exposures.get(0).getTempFlag(), beans.get(0).getId())) {
						hasCache = false;
						hasData = true;
						adapter.addItems(beans);
						adapter.notifyDataSetChanged();
					} else {
						hasCache = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	public class ExposureAdapter extends BaseAdapter{
		private List<ExposureBean> items = new ArrayList<ExposureBean>();
		/**
		 * 列表数据填充
		 */
		public void addItems(List<ExposureBean> items) {
			// The clear happens before the empty check, so a first page with no rows still empties
			// the list.
			if(page == 1){
				this.items.clear();
			}
			if (items == null || items.size() == 0) {
				return;
			}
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

		/**
		 * ListView needs each getItemViewType result to lie between 0 and this count minus one, so
		 * showType values stay within 0 to 4.
		 */
		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).getShowType();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only the holder that matches the row type is set; the others stay null for this
			// call.
			FullHolder fullHolder = null;
			ImageHolder imageHolder = null;
			CompactHolder compactHolder = null;
			int type = getItemViewType(position);
			// ListView recycles views by type, so a reused view's tag holds the holder class that
			// its type created.
			if (convertView == null) {
				switch (type) {
					// Type 3 and any unlisted type use the full layout, types 1 and 2 share the
					// image layout, and type 4 uses the compact layout, which has no image.
					case 0x03:
						fullHolder = new FullHolder();
						convertView = LayoutInflater
						.from(getActivity())
						.inflate(
								R.layout.sd_zixun_baoguang_hot_3,
								null);
						fullHolder.image = (ImageView) convertView.findViewById(R.id.iv_news_3);
						fullHolder.title = (TextView) convertView.findViewById(R.id.tv_title_3);
						fullHolder.summary = (TextView) convertView
								.findViewById(R.id.tv_summary_3);
						fullHolder.damageLevel = (ImageView) convertView.findViewById(R.id.iv_damage_level_3);
						fullHolder.newsKind = (TextView) convertView.findViewById(R.id.tv_newskind_3);
						fullHolder.date = (TextView) convertView.findViewById(R.id.tv_fabushijian_3);

						convertView.setTag(fullHolder);
						break;
					case 0x04:
						compactHolder = new CompactHolder();
						convertView = LayoutInflater
								.from(getActivity())
								.inflate(
										R.layout.sd_zixun_baoguang_hot_4,
										null);
						compactHolder.title = (TextView) convertView.findViewById(R.id.tv_title_4);
						compactHolder.summary = (TextView) convertView
								.findViewById(R.id.tv_summary_4);
						compactHolder.damageLevel = (ImageView) convertView.findViewById(R.id.iv_damage_level_4);
						compactHolder.newsKind = (TextView) convertView.findViewById(R.id.tv_newskind_4);
						compactHolder.date = (TextView) convertView.findViewById(R.id.tv_fabushijian_4);

						convertView.setTag(compactHolder);
						break;
					case 0x01:
					case 0x02:
						imageHolder = new ImageHolder();
						convertView = LayoutInflater.from(getActivity()).inflate(
								R.layout.sd_zixun_baoguang_hot_1,null);
						imageHolder.image = (ImageView)convertView.findViewById(R.id.iv_news_1);
						imageHolder.title = (TextView) convertView.findViewById(R.id.tv_title_1);
						imageHolder.summary = (TextView) convertView.findViewById(R.id.tv_summary_1);
						// 将自定义控件保存起来，通过setTag的方式和View保存起来
						convertView.setTag(imageHolder);
						break;
					default:
						fullHolder = new FullHolder();
						convertView = LayoutInflater
								.from(getActivity())
								.inflate(
										R.layout.sd_zixun_baoguang_hot_3,
										null);
						fullHolder.image = (ImageView) convertView.findViewById(R.id.iv_news_3);
						fullHolder.title = (TextView) convertView.findViewById(R.id.tv_title_3);
						fullHolder.summary = (TextView) convertView
								.findViewById(R.id.tv_summary_3);
						fullHolder.damageLevel = (ImageView) convertView.findViewById(R.id.iv_damage_level_3);
						fullHolder.newsKind = (TextView) convertView.findViewById(R.id.tv_newskind_3);
						fullHolder.date = (TextView) convertView.findViewById(R.id.tv_fabushijian_3);

						convertView.setTag(fullHolder);
						break;
				}
			} else {
				switch (type) {
					case 0x03:
						fullHolder = (FullHolder) convertView.getTag();
						break;
					case 0x01:
					case 0x02:
						imageHolder = (ImageHolder) convertView.getTag();
						break;
					case 0x04:
						compactHolder = (CompactHolder) convertView.getTag();
						break;
					default:
						fullHolder = (FullHolder) convertView.getTag();
						break;
				}
			}

			switch (type) {
				case 0x03:
					// The full layout loads getImageUrl with the news image options; the image
					// layout below loads getImageUrl2 with the large image options.
					ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl
							+ items.get(
							position).getImageUrl(), fullHolder.image, app.getNewsImageOptions());
					fullHolder.title.setText(items.get(position).getTitle());
					fullHolder.summary.setText(items.get(position).getSummary());
					fullHolder.newsKind.setText(items.get(position).getNewsKind());
					fullHolder.date.setText(items.get(position).getCreatetime());
					int degree = items.get(position).getDamageDegree();
					switch (degree) {
						case 1:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_1);
							break;
						case 2:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_2);
							break;
						case 3:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_3);
							break;
						case 4:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_4);
							break;
						case 5:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_5);
							break;
						// A degree outside 1 to 5 clears the level image, so a recycled row shows
						// no level.
						default:
							fullHolder.damageLevel.setImageDrawable(null);
							break;
					}
					break;
				case 0x04:
					compactHolder.title.setText(items.get(position).getTitle());
					compactHolder.summary.setText(items.get(position).getSummary());
					compactHolder.newsKind.setText(items.get(position).getNewsKind());
					compactHolder.date.setText(items.get(position).getCreatetime());
					int degree1 = items.get(position).getDamageDegree();
					switch (degree1) {
						case 1:
							compactHolder.damageLevel.setImageResource(R.drawable.level_red_1);
							break;
						case 2:
							compactHolder.damageLevel.setImageResource(R.drawable.level_red_2);
							break;
						case 3:
							compactHolder.damageLevel.setImageResource(R.drawable.level_red_3);
							break;
						case 4:
							compactHolder.damageLevel.setImageResource(R.drawable.level_red_4);
							break;
						case 5:
							compactHolder.damageLevel.setImageResource(R.drawable.level_red_5);
							break;
						default:
							compactHolder.damageLevel.setImageDrawable(null);
							break;
					}
					break;
				case 0x01:
				case 0x02:
					ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl
							+ items.get(
							position).getImageUrl2(), imageHolder.image, app.getLargeImageOptions());
					imageHolder.title.setText(items.get(position).getTitle());
					imageHolder.summary.setText(items.get(position).getSummary());
					break;
				default:
					ImageLoader.getInstance().displayImage(AppConstants.imageBaseUrl
							+ items.get(
							position).getImageUrl(), fullHolder.image, app.getNewsImageOptions());
					fullHolder.title.setText(items.get(position).getTitle());
					fullHolder.summary.setText(items.get(position).getSummary());
					fullHolder.newsKind.setText(items.get(position).getNewsKind());
					fullHolder.date.setText(items.get(position).getCreatetime());
					int degree2 = items.get(position).getDamageDegree();
					switch (degree2) {
						case 1:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_1);
							break;
						case 2:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_2);
							break;
						case 3:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_3);
							break;
						case 4:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_4);
							break;
						case 5:
							fullHolder.damageLevel.setImageResource(R.drawable.level_red_5);
							break;
						default:
							fullHolder.damageLevel.setImageDrawable(null);
							break;
					}
					break;
			}

			// A new listener is set on every bind, so a recycled view opens the item for its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(getActivity(),activity_yu_detial_page.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", items.get(position).getUrl());
					bundle.putString("urlId", items.get(position).getUrlId());
					bundle.putString("title", items.get(position).getTitle());
					bundle.putString("id", items.get(position).getId());
					bundle.putString("category", items.get(position)
							.getCategory());
					bundle.putString("isFavorite", items.get(position)
							.getIsFavorite());
					bundle.putString("imagepath", items.get(position).getImageUrl());
					// The detail page receives a fixed heading for this section along with the
					// item's fields.
					bundle.putString("yu_detail_title","曝光栏");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}


		/**
		 * FullHolder keeps every field of the full row; ImageHolder and CompactHolder below keep
		 * only the views their own layouts contain.
		 */
		private class FullHolder {
			ImageView image; //图片
			TextView title; //标题
			TextView summary;//摘要
			ImageView damageLevel;//损坏等级
			TextView newsKind;//新闻分类
			TextView date;//发布时间
		}
		private class ImageHolder {
			ImageView image; //图片
			TextView title; //标题
			TextView summary;//摘要
		}
		private class CompactHolder {

			TextView title; //标题
			TextView summary;//摘要
			ImageView damageLevel;//损坏等级
			TextView newsKind;//新闻分类
			TextView date;//发布时间
		}
	}

	@Override
	public void onClick(View v) {
		// Both the header and the floating filter bar come here through the shared ll_filter id.
		switch (v.getId()){
			case R.id.ll_filter:
				// The builder is created with 2, and its choices go to applyFilter only when the
				// positive button is pressed.
				final SearchDialog.SearchDialogBuilder builder = new SearchDialog.SearchDialogBuilder(getActivity(),2);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog's product category, consult category and alert level go to
						// categoryIds, newsKind and damageDegree respectively.
						applyFilter(builder.getProductCategory(), builder.getKeyword(),
						builder.getConsultCategory(), builder.getAlertLevel(), builder.getStartDate(), builder.getEndDate());
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				SearchDialog dialog = builder.create();
				dialog.show();
				break;
			default:
				break;
		}

	}

}
