/*
 * Shows a paged list of quality bulletins under an auto-advancing advert banner, with a filter
 * dialog that narrows the list. On creation it first shows the bulletins cached in a local
 * database, then starts one task for adverts and one for the first bulletin page. Pull-to-refresh,
 * load-more and the filter dialog each start a new bulletin task that reads the shared page and
 * filter fields. A bulletin task drops its result if page changed while it ran, rewrites the cache
 * only for an unfiltered first page, and replaces cached rows only when the first row differs. A
 * timer started in onResume and cancelled in onPause advances the banner every five seconds
 * through a handler.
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
import com.dallavo.bean.QualityBulletinBean;
import com.dallavo.config.AppConstants;
import com.dallavo.fragment.BaseFragment;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.ResponseParser;
import com.dallavo.shiyao.ZLGongGaoDetail_WF;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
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
 * Acts as the list's refresh and load-more listener and as the click listener for both filter
 * bars.
 */
public class QualityBulletinFragment extends BaseFragment implements
		View.OnClickListener, XListView.XListViewListener {

	private Application app;
	private XListView listView;
	private SharedPreferences prefs;
	private View loadingView;
	private Timer refreshTimer;
	private View noResultView;
	private ViewPager adPager;
	private LinearLayout dotContainer;
	/**
	 * One dot view per advert, rebuilt with the banner, so dot i matches advert i.
	 */
	private ArrayList<View> dots;
	private BulletinAdapter adapter;
	DbUtils db;
	private List<AdvertBean> adverts = new ArrayList<AdvertBean>();
	private List<String> adImageUrls = new ArrayList<String>();
	/**
	 * Page number of the latest request; 1 means a result replaces the adapter's rows instead of
	 * appending.
	 */
	private int page = 1;
	/**
	 * True while a page-1 reload from pull-to-refresh or the filter dialog is pending; it shows
	 * the loading view and is cleared when any bulletin result arrives.
	 */
	private boolean refreshing = false;
	/**
	 * Filter values sent with every bulletin request; empty strings mean no filter, and all of
	 * them empty is what lets a first page be cached.
	 */
	private String filterTypeId = "", keyword = "", categoryId = "",
			startDate = "", endDate = "", alertLevel = "";
	// 标识当前页面使用的是缓存数据还是新下载的数据
	private boolean hasCachedData = false;
	/**
	 * Set once any rows, cached or downloaded, have been shown; it keeps the no-result header away
	 * after data has appeared.
	 */
	private boolean hasLoadedData = false;
	/**
	 * Time of the last banner touch-down, static so it is shared by every instance of this
	 * fragment.
	 */
	private static long lastTouchTime = 0;
	private LinearLayout filterBar;
	/**
	 * Rows read from the cache at creation; their first row is later compared with the first
	 * downloaded row.
	 */
	List<QualityBulletinBean> bulletins = new ArrayList<QualityBulletinBean>();
	/**
	 * Marks that the pending request came from the filter dialog, so an empty answer can be
	 * reported and the list reset.
	 */
	private boolean filterApplied = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_fragment, null);
		prefs = this.getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The cache database holds only QualityBulletinBean rows, written by the bulletin task.
		db = DbUtils.create(getActivity(), "yu_qualitybulletin");
		app = (Application) getActivity().getApplicationContext();
		listView = (XListView) view.findViewById(R.id.lv_yu);
		noResultView = View.inflate(app, R.layout.noresultview, null);
		loadingView = view.findViewById(R.id.rl_loading);
		// Pull gestures stay off until some data is on screen, from the cache below or from the
		// first download.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(getResources().getDrawable(
				R.drawable.listviewdivider_haspadding));
		listView.setDividerHeight(1);
		View headerView = inflater.inflate(R.layout.yu_header_view, null);
		adPager = (ViewPager) headerView.findViewById(R.id.vp_adv);
		dotContainer = (LinearLayout) headerView.findViewById(R.id.ll_adv);
		dots = new ArrayList<View>();
		// The banner gets a fixed size from the screen metrics held in Application.
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				Application.screenMinSide, Application.screenThird);
		adPager.setLayoutParams(bannerParams);

		listView.addHeaderView(headerView);
		filterBar = (LinearLayout) view.findViewById(R.id.ll_filter_bar);
		// The same filter layout is inflated twice: one copy floats above the list, the other
		// scrolls as a list header, and both open the filter dialog.
		View filterBarView = inflater.inflate(R.layout.filter_bar, null);

		filterBar.addView(filterBarView);
		filterBarView.findViewById(R.id.ll_filter).setOnClickListener(this);

		View headerBar = inflater.inflate(R.layout.filter_bar, null);
		listView.addHeaderView(headerBar);
		LinearLayout category = (LinearLayout) headerBar
				.findViewById(R.id.ll_filter);
		category.setOnClickListener(this);
		setCategoryLabel(headerBar);
		setCategoryLabel(filterBarView);

		adapter = new BulletinAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Shows the floating filter bar once the first visible position is 2 or higher and
				// hides it nearer the top, so it stands in for the header copy after that scrolls
				// away.
				if (firstVisibleItem >= 2) {
					filterBar.setVisibility(View.VISIBLE);
				} else {
					filterBar.setVisibility(View.GONE);
				}
			}
		});
		// A database error leaves bulletins as the empty list it started as, and a null from
		// findAll is caught by the check below.
		try {
			bulletins = db.findAll(QualityBulletinBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (bulletins != null && bulletins.size() != 0) {
			hasCachedData = true;
			hasLoadedData = true;
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			adapter.addBulletins(bulletins);
			adapter.notifyDataSetChanged();
		} else {
			hasCachedData = false;
		}
		new BulletinLoadTask().execute();
		new AdvertLoadTask().execute();

		// A touch counts as a tap only when it lasts under 150 ms and moves under 5 pixels
		// sideways, e.g. down at x=100 and up at x=103 after 90 ms opens the advert, while a swipe
		// does not; returning false lets the pager still handle the gesture.
		adPager.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = arg1.getX();
					lastTouchTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					long pressDuration = System.currentTimeMillis()
							- lastTouchTime;
					float upX = arg1.getX();
					if ((pressDuration < 150)
							&& (Math.abs(upX - downX) < 5)
							&& adverts != null && adverts.size() != 0) {
						// Pager positions are folded onto the advert list with a modulo, so with 3
						// adverts position 7 opens advert 1.
						int position = adPager.getCurrentItem()%adverts.size();
						// 跳转到广告制定页面之前，需要对数据完整性进行检查
						if (adverts.get(position).getR().trim().length() == 0
								|| adverts.get(position).getM().trim().length() == 0) {
							// 数据不全，广告无效
						} else {
							// 设置跳转的类型
							int pushType = Integer.parseInt(adverts
									.get(position).getR());
							// 设置跳转的链接URL
							String pushMessage = adverts
									.get(position).getM();
							// The advert's R value, parsed as an integer, and its M value go to
							// ShareHelper together with the device IMEI.
							ShareHelper.openPush(getActivity(),
									pushType, pushMessage, app.getImei());
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Highlights the dot for the selected page folded by the advert count, and clears
				// every other dot.
				for (int i = 0; i < dots.size(); i++) {
					if (i == arg0 % adverts.size()) {
						dots.get(i).setBackgroundResource(R.drawable.dot_focus);
					} else {

						dots.get(i)
								.setBackgroundResource(R.drawable.dot_not_focus);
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

	/**
	 * Both filter bars get the same label text.
	 */
	private void setCategoryLabel(View view) {
		TextView categoryLabel = (TextView) view.findViewById(R.id.tv_index_1);
		categoryLabel.setText("质量类别");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cancelling any earlier timer before creating a new one keeps a single timer running
		// across repeated resumes.
		if (refreshTimer != null)
			refreshTimer.cancel();
		refreshTimer = new Timer();
		// The timer thread only sends message 0; the handler performs the page change on its own
		// looper thread, so the pager is not touched from the timer thread.
		refreshTimer.schedule(new TimerTask() {
			public void run() {
				autoScrollHandler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshTimer != null)
			refreshTimer.cancel();
		// Removing queued messages stops a tick sent just before cancellation from moving the
		// banner while paused.
		autoScrollHandler.removeMessages(0);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh clears every filter, so it always reloads the unfiltered first page,
		// which is also the page that refreshes the cache.
		page = 1;
		refreshing = true;
		keyword = "";
		categoryId = "";
		startDate = "";
		endDate = "";
		alertLevel = "";
		filterTypeId = "";
		new BulletinLoadTask()
				.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onLoadMore() {
		// The task captures this new page number; an older task still running then sees a
		// different page and drops its result.
		page += 1;
		new BulletinLoadTask()
				.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onStop() {
		super.onStop();
		// After a stop, the next first page is shown directly instead of waiting for the
		// cached-row comparison.
		hasCachedData = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets paging so a recreated view starts from the first page.
		page = 1;
	}

	public void applyFilter(String category, String keyword, String alertLevel,
			String startDate, String endDate, String filterTypeId) {
		// filterApplied lets an empty filtered answer show a message and fall back to onRefresh.
		filterApplied = true;
		this.filterTypeId = filterTypeId;
		categoryId = category;
		this.keyword = keyword;
		this.alertLevel = alertLevel;
		this.startDate = startDate;
		this.endDate = endDate;
		page = 1;
		refreshing = true;
		new BulletinLoadTask()
				.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Downloads the banner adverts for this screen's ad slot and rebuilds the banner and its dots
	 * on success.
	 */
	class AdvertLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String deviceId;
			// The device id comes from Application when it has a non-empty one, otherwise from the
			// deviceid preference, which defaults to empty.
			if (app.getAppDeviceId() != null
					&& !"".equals(app.getAppDeviceId()))
				deviceId = app.getAppDeviceId();
			else
				deviceId = prefs.getString("deviceid", "");
			// 后台下载广告数据
			return HttpHelper.post(AppConstants.advertisingListV4Url + "deviceId="
					+ deviceId + "&id=" + AppConstants.adSlotQualityBulletin
					+ "&platformVersion=2.0", null, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or null response, or a parse with no adverts, keeps the current banner and
			// adverts unchanged.
			if (!TextUtils.isEmpty(result)) {
				// The response's first and last characters are cut off before parsing, e.g. a
				// 10-character reply is parsed from index 1 up to index 9.
				List<AdvertBean> parsed = ResponseParser.getInstance()
						.parseAdvertList(
								result.substring(1, result.length() - 1));
				if (parsed != null && parsed.size() != 0) {
					adverts = parsed;
					// 从已经获取到的广告对象中提取图片路径
					adImageUrls.clear();
					for (AdvertBean advert : adverts) {
						adImageUrls.add(AppConstants.imageBaseUrl + advert.getImageUrl());
					}
					// 创建一个广告Adapter
					BannerAdapter bannerAdapter = new BannerAdapter(
							QualityBulletinFragment.this.getActivity(),
							adImageUrls);

					adPager.setAdapter(bannerAdapter);
					// The dots are rebuilt one per advert, with the first marked as focused.
					dots.removeAll(dots);
					dotContainer.removeAllViews();
					for (int i = 0; i < adverts.size(); i++) {
						View view = View.inflate(app, R.layout.dot, null);

						dots.add(view);
						dotContainer.addView(view);

					}
					if (dots.size() > 0) {
						dots.get(0).setBackgroundResource(R.drawable.dot_focus);
					}
					// A single advert shows no dots; INVISIBLE still keeps their space in the
					// layout.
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
	 * Loads one page of bulletins with the current filters and merges it into the list and, for an
	 * unfiltered first page, into the cache.
	 */
	class BulletinLoadTask extends AsyncTask<String, Void, String> {
		private int requestPage;

		@Override
		protected String doInBackground(String... arg0) {
			String bulletinString = null;
			try {
				String deviceId;
				if (app.getAppDeviceId() != null
						&& !"".equals(app.getAppDeviceId()))
					deviceId = app.getAppDeviceId();
				else
					deviceId = prefs.getString("deviceid", "");
				// The URL is built from the fields as they are when this runs, and only the
				// province and keyword are URL-encoded; any failure returns null, which
				// onPostExecute treats as an empty page.
				bulletinString = HttpHelper.post(AppConstants.newUnsafeInfoListUrl + "province="
						+ URLEncoder.encode(app.getProvince(), "UTF-8")
						+ "&page=" + page + "&rows=" + AppConstants.defaultPageSize
						+ "&deviceId=" + deviceId + "&fakeTypeIds="
						+ filterTypeId + "&categoryIds=" + categoryId
						+ "&token=" + app.getToken() + "&name="
						+ URLEncoder.encode(keyword, "UTF-8") + "&beginDate="
						+ startDate + "&endDate=" + endDate + "&damageDegree="
						+ alertLevel + "&manufacturer=&samplUnit="
						+ "&checkUnit=&barcode=", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bulletinString;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// requestPage is captured on the main thread when the task starts, so onPostExecute
			// can tell whether page changed meanwhile.
			requestPage = page;
			if (page == 1 && refreshing)
				loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A stale result is dropped: if a page-2 task is running and load-more moves page to
			// 3, the page-2 answer is ignored.
			if (requestPage != page)
				return;

			listView.stopRefresh();
			// refreshing is cleared before the checks below, so they always see it as false.
			refreshing = false;
			listView.setPullRefreshEnable(true);
			loadingView.setVisibility(View.GONE);

			List<QualityBulletinBean> returnedList = new ArrayList<QualityBulletinBean>();
			// A parse failure, including one on a null response, leaves returnedList as the empty
			// list created just above.
			try {

				returnedList = ResponseParser.getInstance()
						.parseQualityBulletinList(
								result.substring(1, result.length() - 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (returnedList == null || returnedList.size() == 0) {
					// The no-result header is shown only on a first page with nothing cached or
					// shown before; it is removed first so it is never added twice.
					if (page == 1 && !hasCachedData && !refreshing
							&& !hasLoadedData) {
						try {
							// 移除头部无记录的view
							listView.removeHeaderView(noResultView);
						} catch (Exception e) {
						}
						listView.setDivider(null);
						listView.addHeaderView(noResultView);
					}
					loadingView.setVisibility(View.GONE);
					// An empty later page just ends load-more.
					if (page != 1) {
						listView.setPullLoadEnable(false);
						return;
					} else {
						// An empty filtered first page with a network connection shows a message
						// and reloads the unfiltered list.
						if (filterApplied
								&& NetworkUtils.isNetworkAvailable(Application.getInstance())) {
							Toast.makeText(getActivity(), "没有查询到相关数据!",
									Toast.LENGTH_LONG).show();
							filterApplied = false;
							onRefresh();
							return;
						}
						filterApplied = false;
					}
					// Since refreshing was cleared above, every empty result returns by this
					// point, so nothing below runs for an empty page.
					if (!refreshing) {
						return;
					}
				}

				// 删除以前的缓存并保存新数据
				for (QualityBulletinBean bulletin : returnedList) {
					// Each row stores its guid as tempFlag, which is saved with it and later
					// compared against a new first row's guid.
					bulletin.setTempFlag(bulletin.getGuid());
				}
				// The table is dropped and cleared, so the cache only ever holds the latest
				// non-empty unfiltered first page.
				if (page == 1 && TextUtils.isEmpty(filterTypeId + keyword + categoryId + startDate + endDate + alertLevel)) {
				// The concatenation is empty only when every filter is empty; a null filter
				// becomes the text null and so counts as a filter.
				if (db.tableIsExist(QualityBulletinBean.class)) {
					db.dropTable(QualityBulletinBean.class);
				}
				db.deleteAll(QualityBulletinBean.class);
				if (returnedList != null && returnedList.size() != 0) {
					for (QualityBulletinBean bulletin : returnedList)
						db.save(bulletin);
				}
				}
				// Having rows means the no-result header and the missing divider set for it are
				// undone.
				try {
					// 移除头部无记录的view
					listView.removeHeaderView(noResultView);
				} catch (Exception e) {
				}
				listView.setDivider(getResources().getDrawable(
						R.drawable.listviewdivider_haspadding));
				listView.setDividerHeight(1);
				listView.setPullLoadEnable(true);
				// With no cached rows on screen, fresh rows and later pages are shown directly. When
				// the cache is showing, the check below decides for a first page instead.
				if ((!hasCachedData || page != 1) && returnedList.size() != 0) {
					hasLoadedData = true;
					adapter.addBulletins(returnedList);
					adapter.notifyDataSetChanged();
				}
				// A short page means there are no more pages. If defaultPageSize were 20 and 13 came
				// back, load-more is switched off.
				if ((returnedList == null || returnedList.size() == 0)
						|| (returnedList.size() < AppConstants.defaultPageSize)) {
					listView.setPullLoadEnable(false);

				}
				// When cached rows were loaded at creation, a first page is compared by first-row
				// guid: a different guid replaces the list, the same guid keeps the cached rows on
				// screen. If the block above already showed this page, showing it again still
				// replaces rather than duplicates, because addBulletins clears on page 1.
				if (bulletins != null && bulletins.size() != 0
						&& returnedList != null && returnedList.size() != 0 && page == 1) {
					if (!TextUtils.equals(bulletins.get(0).getTempFlag(), returnedList.get(0)
							.getGuid())) {
						hasCachedData = false;
						hasLoadedData = true;
						adapter.addBulletins(returnedList);
						adapter.notifyDataSetChanged();
					} else {
						hasCachedData = false;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the rows on screen; addBulletins replaces them on page 1 and appends on later pages.
	 */
	public class BulletinAdapter extends BaseAdapter {

		public class BulletinViewHolder {
			ImageView newsImage;
			ImageView damageLevelImage;
			TextView nameView;
			TextView contentView;
			TextView batchNumberView;
			TextView fakeTypeLabel;
		}

		private List<QualityBulletinBean> items = new ArrayList<QualityBulletinBean>();

		public BulletinAdapter() {
			super();
		}

		public void addBulletins(List<QualityBulletinBean> list) {
			// The fragment's page field, not the list passed in, decides whether this call
			// replaces or appends.
			if (page == 1) {
				items.clear();
			}
			if (list != null && list.size() != 0) {

				items.addAll(list);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Item ids are just positions.
			return arg0;
		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			BulletinViewHolder viewHolder = null;
			// New rows look up their views once and keep them in a tag; recycled rows reuse that
			// holder.
			if (contentView == null) {
				viewHolder = new BulletinViewHolder();
				contentView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sd_zixun_zlgg, null);
				viewHolder.damageLevelImage = (ImageView) contentView
						.findViewById(R.id.iv_damage_level_zlgg);
				viewHolder.newsImage = (ImageView) contentView
						.findViewById(R.id.iv_news_zlgg);
				viewHolder.nameView = (TextView) contentView
						.findViewById(R.id.tv_name_zlgg);
				viewHolder.fakeTypeLabel = (TextView) contentView
						.findViewById(R.id.tv_faketype_name);
				viewHolder.contentView = (TextView) contentView
						.findViewById(R.id.tv_faketype_content);
				viewHolder.batchNumberView = (TextView) contentView
						.findViewById(R.id.tv_batchnumber);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (BulletinViewHolder) contentView.getTag();
			}
			viewHolder.nameView.setText(items.get(position).getName());
			ImageLoader.getInstance().displayImage(
					AppConstants.imageBaseUrl
							+ items.get(position).getProductImage(),
					viewHolder.newsImage, app.getImageOptions());
			viewHolder.contentView.setText(items.get(position)
					.getNonconformance());
			// 质量类别
			switch (Integer.parseInt(items.get(position).getFakeTypeId().trim())) {
			case 8:
				viewHolder.fakeTypeLabel.setText("违法原因：");
				break;
			case 6:
				viewHolder.fakeTypeLabel.setText("召回原因：");
				break;
			case 5:
				viewHolder.fakeTypeLabel.setText("不合格项：");
				break;
			case 10:
				viewHolder.fakeTypeLabel.setText("抽检说明：");
				break;
			default:
				viewHolder.fakeTypeLabel.setText("不合格项：");
				break;
			}
			viewHolder.batchNumberView.setText(items.get(position)
					.getBatchNumber());
			// Degrees 1 to 5 pick a level image; any other value clears the image so a recycled
			// row shows no stale level.
			switch (items.get(position).getDamageDegree()) {
			case 1:
				viewHolder.damageLevelImage
						.setImageResource(R.drawable.level_red_1);
				break;
			case 2:
				viewHolder.damageLevelImage
						.setImageResource(R.drawable.level_red_2);
				break;
			case 3:
				viewHolder.damageLevelImage
						.setImageResource(R.drawable.level_red_3);
				break;
			case 4:
				viewHolder.damageLevelImage
						.setImageResource(R.drawable.level_red_4);
				break;
			case 5:
				viewHolder.damageLevelImage
						.setImageResource(R.drawable.level_red_5);
				break;
			default:
				viewHolder.damageLevelImage.setImageDrawable(null);
				break;
			}
			// The listener is set on every bind so a recycled row opens the item now at its
			// position.
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					String fakeTypeName = items.get(position).getFakeType();
					// The type name chooses the detail screen and the type flag passed to it;
					// names other than the four listed go to ZLGongGaoDetail_XJ with type 1.
					if ("下架商品".equals(fakeTypeName)
							|| "假冒伪劣".equals(fakeTypeName)) {
						intent.setClass(getActivity(), ZLGongGaoDetail_XJ.class);
						bundle.putString("type", "1");
					} else if ("违法广告".equals(fakeTypeName)
							|| "产品召回".equals(fakeTypeName)) {
						intent.setClass(getActivity(), ZLGongGaoDetail_WF.class);
						bundle.putString("type", "2");
					} else {
						intent.setClass(getActivity(), ZLGongGaoDetail_XJ.class);
						bundle.putString("type", "1");
					}
					bundle.putString("guid", items.get(position).getGuid());
					// The numeric id is passed as text.
					bundle.putString("id", items.get(position).getId() + "");
					bundle.putString("title", items.get(position).getName());
					bundle.putString("imagepath", items.get(position)
							.getProductImage());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return contentView;
		}
	}

	/**
	 * Advances the banner one page per timer tick unless exactly one image is loaded; arg1 is 0
	 * for the empty messages the timer sends.
	 */
	@SuppressLint("HandlerLeak")
	private Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0 && adImageUrls.size() != 1) {
				int position = adPager
						.getCurrentItem();

				adPager.setCurrentItem(position + 1);

			}
		}
	};

	@Override
	public void loadData() {
		new AdvertLoadTask().executeOnExecutor(Executors
				.newCachedThreadPool());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_filter:
			// Both filter bars route here; confirming passes the dialog's six values to
			// applyFilter, and cancelling only closes it.
			final SearchDialog.SearchDialogBuilder dialogBuilder = new SearchDialog.SearchDialogBuilder(
					getActivity(), 4);
			dialogBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							applyFilter(dialogBuilder.getProductCategory(),
									dialogBuilder.getKeyword(),
									dialogBuilder.getAlertLevel(),
									dialogBuilder.getStartDate(),
									dialogBuilder.getEndDate(),
									dialogBuilder.getQualityType());
							dialog.dismiss();
						}
					});
			dialogBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			SearchDialog d = dialogBuilder.create();
			d.show();
			break;
		}
	}

}
