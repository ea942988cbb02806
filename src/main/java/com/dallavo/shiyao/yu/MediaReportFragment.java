/*
 * Shows a paged list of media report items under an auto-advancing advert banner, with a filter
 * dialog that narrows the list. onCreateView first fills the adapter from rows cached in a local
 * database. It then starts ExposureTask and AdvertTask. ExposureTask reads the shared page and
 * filter fields, posts the request, passes the parsed rows to ExposureAdapter and rewrites the
 * cache for an unfiltered first page. Pull-to-refresh, load-more and the filter dialog each reset
 * or advance page before starting a new ExposureTask, and results for a page number that is no
 * longer current are dropped. Between onResume and onPause a Timer posts to a Handler every five
 * seconds to turn the banner, and a row of dots follows the selected banner page.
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

public class MediaReportFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {

	private XListView listView;
	private LinearLayout filterBar;
	private ExposureAdapter adapter;
	private View emptyView;
	private View loadingView;
	/**
	 * Database handle for the cached first page; it is opened on the database named in
	 * onCreateView.
	 */
	DbUtils dbUtils;
	private Application application;
	private SharedPreferences prefs;

	// 广告
	private ViewPager advPager;
	private LinearLayout dotContainer;
	/**
	 * Parsed banner adverts, index-aligned with advUrls and dotViews once AdvertTask has shown a
	 * non-empty result.
	 */
	private List<AdvertBean> advList = new ArrayList<AdvertBean>();
	private List<String> advUrls = new ArrayList<String>();
	private ArrayList<View> dotViews;
	private Timer timer;

	/**
	 * One-based page of the next or current list request; ExposureTask copies it in onPreExecute
	 * and compares it again when the response arrives.
	 */
	private int page = 1;
	/**
	 * Set by a refresh or a filter so that ExposureTask shows the loading view for page 1; cleared
	 * as soon as a response is handled.
	 */
	private boolean refreshing = false;
	/**
	 * Filter values sent with each list request; empty strings send empty query values, and
	 * onRefresh resets all five to empty.
	 */
	private String title = "";
	private String categoryIds = "";
	private String beginDate = "";
	private String endDate = "";
	private String damageDegree = "";
	/**
	 * True while rows loaded from the database are on screen; while it holds, a new first page is
	 * not added by the plain add step and goes through the cached-first-row comparison instead.
	 */
	private boolean hasCache = false;
	/**
	 * Becomes true once any rows have been shown, so an empty result later does not swap them for
	 * the empty view.
	 */
	private boolean hasData = false;
	/**
	 * Rows read from the database in onCreateView; the later comparison checks its first row to
	 * decide whether fresh data replaces them.
	 */
	List<ExposureBean> exposureList = new ArrayList<ExposureBean>();
	/**
	 * Marks a request started from the filter dialog, so an empty result shows a message and falls
	 * back to a refresh.
	 */
	private boolean fromFilter = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Pull-to-refresh and load-more stay off until there are rows, either from the cache below
		// or from the first response.
		View fragmentView = inflater.inflate(R.layout.hot_fragment, null);

		prefs = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		dbUtils = DbUtils.create(getActivity(), "yu_mediareport");
		application = (Application) getActivity().getApplicationContext();

		listView = (XListView) fragmentView.findViewById(R.id.lv_yu);
		emptyView = View.inflate(application, R.layout.noresultview, null);
		loadingView = fragmentView.findViewById(R.id.rl_loading);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(this.getResources().getDrawable(
				R.drawable.listviewdivider));
		listView.setDividerHeight(1);

		// The banner header sets the pager to the screen's shorter side by a third of it.
		View headerView = inflater.inflate(R.layout.yu_header_view, null);
		advPager = (ViewPager) headerView.findViewById(R.id.vp_adv);
		dotContainer = (LinearLayout) headerView.findViewById(R.id.ll_adv);
		dotViews = new ArrayList<View>();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Application.screenMinSide, Application.screenThird);
		advPager.setLayoutParams(params);
		listView.addHeaderView(headerView);

		// Two copies of the filter bar exist: one scrolls as a list header, and the other sits in
		// a fixed container outside the list. Both share one click listener.
		filterBar = (LinearLayout) fragmentView
				.findViewById(R.id.ll_filter_bar);
		View filterBarView = inflater.inflate(R.layout.filter_bar, null);
		filterBar.addView(filterBarView);
		View filterButton = filterBarView.findViewById(R.id.ll_filter);
		filterButton.setOnClickListener(this);

		View filterBarHeader = inflater.inflate(R.layout.filter_bar, null);
		LinearLayout headerFilterButton = (LinearLayout) filterBarHeader
				.findViewById(R.id.ll_filter);
		headerFilterButton.setOnClickListener(this);
		setFilterHeaders(filterBarHeader);
		setFilterHeaders(filterBarView);
		listView.addHeaderView(filterBarHeader);
		adapter = new ExposureAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the first visible position reaches 2, the fixed bar is shown so a filter
				// button stays reachable after the headers scroll away; above that it is hidden.
				if (firstVisibleItem >= 2) {
					filterBar.setVisibility(View.VISIBLE);
				} else {
					filterBar.setVisibility(View.GONE);
				}
			}
		});

		// A database error leaves exposureList as it was, which is the empty list from its
		// initializer, so the code falls into the no-cache branch.
		try {
			exposureList = dbUtils.findAll(ExposureBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (exposureList == null || exposureList.size() == 0) {
			hasCache = false;
		} else {
			hasCache = true;
			hasData = true;
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			// addData clears first because page is 1 here, so cached rows become the whole list.
			adapter.addData(exposureList);
			adapter.notifyDataSetChanged();
		}

		// Both tasks use execute, while the later calls run on a new cached thread pool each time.
		new ExposureTask().execute(new String[0]);
		new AdvertTask().execute(new String[0]);

		// Returning false from this listener lets the pager still handle swipes; the listener only
		// watches for a tap.
		advPager.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// lastTouchTime is a static field, so it is shared by every instance of this
					// fragment.
					downX = event.getX();
					lastTouchTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					long currentTime = System.currentTimeMillis();
					long pressDuration = currentTime - lastTouchTime;
					float upX = event.getX();
					// A short touch without movement counts as a tap on the banner
					if (pressDuration < 150 && Math.abs(upX - downX) < 5
							&& advList != null && advList.size() != 0) {
						// The pager position can exceed the advert count, so it is reduced modulo
						// the count; for example, item 7 with 3 adverts opens advert 1.
						int currentIndex = advPager.getCurrentItem()
								% advList.size();
						// An advert with a blank push type or push message is not opened.
						// Otherwise the type is parsed as an integer and passed with the message
						// and the IMEI.
						if (advList.get(currentIndex).getR().trim().length() == 0
								|| advList.get(currentIndex).getM().trim()
										.length() == 0) {
							break;
						}
						int pushType = Integer.parseInt(advList.get(currentIndex)
								.getR());
						String pushMessage = advList.get(currentIndex).getM();
						ShareHelper.openPush(getActivity(), pushType, pushMessage, application.getImei());
					}
					break;
				}
				return false;
			}
		});

		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Highlights the dot at position modulo the advert count; for example, page 4 with 3
			// adverts focuses dot 1, and every other dot is unfocused.
			public void onPageSelected(int position) {
				for (int i = 0; i < dotViews.size(); i++) {
					if (i == position % (advList.size())) {
						dotViews.get(i).setBackgroundResource(
								R.drawable.dot_focus);
					} else {
						dotViews.get(i).setBackgroundResource(
								R.drawable.dot_not_focus);
					}
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return fragmentView;
	}

	/**
	 * Labels the first three slots of a filter bar and hides the fourth with INVISIBLE, so the
	 * space it takes is kept in the layout.
	 */
	private void setFilterHeaders(View filterBarView) {
		TextView indexView1 = (TextView) filterBarView
				.findViewById(R.id.tv_index_1);
		TextView indexView2 = (TextView) filterBarView
				.findViewById(R.id.tv_index_2);
		TextView indexView3 = (TextView) filterBarView
				.findViewById(R.id.tv_index_3);
		TextView indexView4 = (TextView) filterBarView
				.findViewById(R.id.tv_index_4);
		indexView1.setVisibility(View.VISIBLE);
		indexView1.setText("商品分类");
		indexView2.setVisibility(View.VISIBLE);
		indexView2.setText("预警级别");
		indexView3.setVisibility(View.VISIBLE);
		indexView3.setText("发布时间");
		indexView4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs on the looper of the thread that constructs the fragment, so banner changes requested
	 * by the timer thread reach the pager there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// sendEmptyMessage leaves arg1 at 0, so every timer tick matches; the step is skipped
			// when there is exactly one banner URL, which keeps a single banner still.
			if (msg.arg1 == 0 && advUrls.size() != 1) {
				advPager.setCurrentItem(advPager.getCurrentItem() + 1);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Cancelling any earlier timer first keeps a second resume from running two tickers at
		// once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		// First tick after 5000 ms, then one every 5000 ms, until onPause cancels the timer.
		timer.schedule(timerTask, 5000, 5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh drops any active filter and reloads page 1 with the loading view
		// shown.
		page = 1;
		refreshing = true;
		title = "";
		categoryIds = "";
		beginDate = "";
		endDate = "";
		damageDegree = "";
		new ExposureTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}

	@Override
	public void onLoadMore() {
		// Advances to the next page; the adapter appends the result because page is no longer 1.
		page++;
		new ExposureTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing hasCache after the fragment stops means a later response adds its rows
		// directly, instead of waiting on the cached-first-row comparison.
		hasCache = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.page = 1;
	}

	/**
	 * Called with the dialog's values; it restarts at page 1 with the new filter, and fromFilter
	 * lets an empty answer be reported and undone.
	 */
	public void applyFilter(String categoryIds, String title,
			String damageDegree, String beginDate, String endDate) {
		fromFilter = true;
		this.categoryIds = categoryIds;
		this.title = title;
		this.damageDegree = damageDegree;
		this.beginDate = beginDate;
		this.endDate = endDate;
		page = 1;
		refreshing = true;
		new ExposureTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}

	/**
	 * Binds ExposureBean rows to one of three row layouts, chosen by each item's show type.
	 */
	public class ExposureAdapter extends BaseAdapter {
		private List<ExposureBean> items;

		public ExposureAdapter() {
			items = new ArrayList<ExposureBean>();
		}

		/**
		 * Depends on the fragment's page field: on page 1 it replaces all rows, and on later pages
		 * it appends. A null or empty list adds nothing, so on page 1 the list is left empty.
		 */
		public void addData(List<ExposureBean> data) {
			if (page == 1) {
				items.clear();
			}
			if (data != null && data.size() != 0) {
				items.addAll(data);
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
		 * Android requires getItemViewType to return 0 to 4 when this returns 5.
		 */
		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			// Show types 1 and 2 use the text layout, 3 and any other value the image layout, and
			// 4 the compact layout.
			return items.get(position).getShowType();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderText holderText = null;
			ViewHolderImage holderImage = null;
			ViewHolderCompact holderCompact = null;
			final int type = getItemViewType(position);
			// Comma-separated category ids, one badge each; empty entries are skipped, so "1,,3"
			// gives two badges, and an empty string gives none.
			String[] array = items.get(position).getCategoryId().split(",");
			// New rows inflate the layout for their type and store the holder in the tag; recycled
			// rows read the holder back. ListView recycles views per type, so the cast matches the
			// type.
			if (convertView == null) {
				switch (type) {
				case 1:
				case 2:
					holderText = new ViewHolderText();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.sd_zixun_baoguang_hot_1, null);
					holderText.imageView = (ImageView) convertView
							.findViewById(R.id.iv_news_1);
					holderText.titleView = (TextView) convertView
							.findViewById(R.id.tv_title_1);
					holderText.summaryView = (TextView) convertView
							.findViewById(R.id.tv_summary_1);
					convertView.setTag(holderText);
					break;
				case 3:
					holderImage = new ViewHolderImage();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.sd_zixun_meitibaoguang_3, null);
					holderImage.imageView = (ImageView) convertView
							.findViewById(R.id.iv_news_meitibaoguang_3);
					holderImage.titleView = (TextView) convertView
							.findViewById(R.id.tv_title_3);
					holderImage.summaryView = (TextView) convertView
							.findViewById(R.id.tv_summary_3);
					holderImage.damageView = (ImageView) convertView
							.findViewById(R.id.iv_damage_level_3);
					holderImage.imagesLayout = (LinearLayout) convertView
							.findViewById(R.id.ll_shangpin_img_3);
					holderImage.dateView = (TextView) convertView
							.findViewById(R.id.tv_fabushijian_3);
					convertView.setTag(holderImage);
					break;
				case 4:
					holderCompact = new ViewHolderCompact();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.sd_zixun_meitibaoguang_4, null);
					holderCompact.titleView = (TextView) convertView
							.findViewById(R.id.tv_title_4);
					holderCompact.summaryView = (TextView) convertView
							.findViewById(R.id.tv_summary_4);
					holderCompact.damageView = (ImageView) convertView
							.findViewById(R.id.iv_damage_level_4);
					holderCompact.imagesLayout = (LinearLayout) convertView
							.findViewById(R.id.ll_shangpin_img_4);
					holderCompact.dateView = (TextView) convertView
							.findViewById(R.id.tv_fabushijian_4);
					convertView.setTag(holderCompact);
					break;
				default:
					holderImage = new ViewHolderImage();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.sd_zixun_meitibaoguang_3, null);
					holderImage.imageView = (ImageView) convertView
							.findViewById(R.id.iv_news_meitibaoguang_3);
					holderImage.titleView = (TextView) convertView
							.findViewById(R.id.tv_title_3);
					holderImage.summaryView = (TextView) convertView
							.findViewById(R.id.tv_summary_3);
					holderImage.damageView = (ImageView) convertView
							.findViewById(R.id.iv_damage_level_3);
					holderImage.imagesLayout = (LinearLayout) convertView
							.findViewById(R.id.ll_shangpin_img_3);
					holderImage.dateView = (TextView) convertView
							.findViewById(R.id.tv_fabushijian_3);
					convertView.setTag(holderImage);
					break;
				}
			} else {
				switch (type) {
				case 1:
				case 2:
					holderText = (ViewHolderText) convertView.getTag();
					break;
				case 3:
					holderImage = (ViewHolderImage) convertView.getTag();
					break;
				case 4:
					holderCompact = (ViewHolderCompact) convertView.getTag();
					break;
				default:
					holderImage = (ViewHolderImage) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case 1:
			case 2:
				ImageLoader.getInstance().displayImage(
						AppConstants.imageBaseUrl + items.get(position).getImageUrl2(),
						holderText.imageView, application.getLargeImageOptions());
				holderText.titleView.setText(items.get(position).getTitle());
				holderText
						.summaryView.setText(items.get(position).getSummary());
				break;
			case 3:
				ImageLoader.getInstance().displayImage(
						AppConstants.imageBaseUrl + items.get(position).getImageUrl(),
						holderImage.imageView, application.getThumbnailOptions());
				holderImage.titleView.setText(items.get(position).getTitle());
				holderImage.summaryView.setText(items.get(position).getSummary());
				holderImage.dateView
						.setText(items.get(position).getCreatetime());
				// Recycled rows still hold the previous item's badges, so they are removed before
				// new ones are added.
				holderImage.imagesLayout.removeAllViews();
				for (int i = 0, len = array.length; i < len; i++) {
					String index = array[i];
					if (TextUtils.isEmpty(index)) {
						continue;
					}
					ImageView image = new ImageView(application);
					// Ids 1 to 5 each pick their own badge drawable, and any other number falls
					// back to the drawable used for 1.
					switch (Integer.parseInt(index)) {
					case 1:
						image.setImageResource(R.drawable.img_shipin);
						holderImage.imagesLayout.addView(image);
						break;
					case 2:
						image.setImageResource(R.drawable.img_yaopin);
						holderImage.imagesLayout.addView(image);
						break;
					case 3:
						image.setImageResource(R.drawable.img_huazhuangpin);
						holderImage.imagesLayout.addView(image);
						break;
					case 4:
						image.setImageResource(R.drawable.img_yiliaoqixie);
						holderImage.imagesLayout.addView(image);
						break;
					case 5:
						image.setImageResource(R.drawable.img_baojianpin);
						holderImage.imagesLayout.addView(image);
						break;
					default:
						image.setImageResource(R.drawable.img_shipin);
						holderImage.imagesLayout.addView(image);
						break;
					}
				}
				// Degrees 1 to 5 pick a level image; anything else clears it, so a recycled row
				// does not keep the previous item's level.
				switch (items.get(position).getDamageDegree()) {
				case 1:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_5);
					break;
				default:
					holderImage.damageView.setImageDrawable(null);
					break;
				}
				break;
			case 4:
				holderCompact.titleView.setText(items.get(position).getTitle());
				holderCompact.summaryView
						.setText(items.get(position).getSummary());
				holderCompact.dateView.setText(items.get(position)
						.getCreatetime());
				holderCompact.imagesLayout.removeAllViews();
				for (int i = 0, len = array.length; i < len; i++) {
					String index = array[i];
					if (TextUtils.isEmpty(index)) {
						continue;
					}
					ImageView image = new ImageView(application);
					switch (Integer.parseInt(index)) {
					case 1:
						image.setImageResource(R.drawable.img_shipin);
						holderCompact.imagesLayout.addView(image);
						break;
					case 2:
						image.setImageResource(R.drawable.img_yaopin);
						holderCompact.imagesLayout.addView(image);
						break;
					case 3:
						image.setImageResource(R.drawable.img_huazhuangpin);
						holderCompact.imagesLayout.addView(image);
						break;
					case 4:
						image.setImageResource(R.drawable.img_yiliaoqixie);
						holderCompact.imagesLayout.addView(image);
						break;
					case 5:
						image.setImageResource(R.drawable.img_baojianpin);
						holderCompact.imagesLayout.addView(image);
						break;
					default:
						image.setImageResource(R.drawable.img_shipin);
						holderCompact.imagesLayout.addView(image);
						break;
					}
				}
				switch (items.get(position).getDamageDegree()) {
				case 1:
					holderCompact.damageView
							.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					holderCompact.damageView
							.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					holderCompact.damageView
							.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					holderCompact.damageView
							.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					holderCompact.damageView
							.setImageResource(R.drawable.level_red_5);
					break;
				default:
					holderCompact.damageView.setImageDrawable(null);
					break;
				}
				break;
			default:
				ImageLoader.getInstance().displayImage(
						AppConstants.imageBaseUrl + items.get(position).getImageUrl(),
						holderImage.imageView, application.getThumbnailOptions());
				holderImage.titleView.setText(items.get(position).getTitle());
				holderImage.summaryView.setText(items.get(position).getSummary());
				holderImage.dateView
						.setText(items.get(position).getCreatetime());
				holderImage.imagesLayout.removeAllViews();
				for (String index : array) {
					if (TextUtils.isEmpty(index)) {
						continue;
					}
					ImageView image = new ImageView(application);
					switch (Integer.parseInt(index)) {
					case 1:
						image.setImageResource(R.drawable.img_shipin);
						holderImage.imagesLayout.addView(image);
						break;
					case 2:
						image.setImageResource(R.drawable.img_yaopin);
						holderImage.imagesLayout.addView(image);
						break;
					case 3:
						image.setImageResource(R.drawable.img_huazhuangpin);
						holderImage.imagesLayout.addView(image);
						break;
					case 4:
						image.setImageResource(R.drawable.img_yiliaoqixie);
						holderImage.imagesLayout.addView(image);
						break;
					case 5:
						image.setImageResource(R.drawable.img_baojianpin);
						holderImage.imagesLayout.addView(image);
						break;
					default:
						image.setImageResource(R.drawable.img_shipin);
						holderImage.imagesLayout.addView(image);
						break;
					}
				}
				switch (items.get(position).getDamageDegree()) {
				case 1:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_1);
					break;
				case 2:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_2);
					break;
				case 3:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_3);
					break;
				case 4:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_4);
					break;
				case 5:
					holderImage.damageView
							.setImageResource(R.drawable.level_red_5);
					break;
				default:
					holderImage.damageView.setImageDrawable(null);
					break;
				}
				break;
			}
			
			// A new listener is set on every bind and captures this row's position. The detail
			// screen gets the item's fields as strings, with the id turned into text.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							activity_yu_detial_page.class);
					Bundle bundle = new Bundle();
					
					bundle.putString("url",
							items.get(position).getUrl());
					bundle.putString("urlId",
							items.get(position).getUrlId());
					bundle.putString("title", items
							.get(position).getTitle());
					bundle.putString("id", items
							.get(position).getId() + "");
					bundle.putString("category", items
							.get(position).getCategory());
					bundle.putString("isFavorite", items
							.get(position).getIsFavorite());
					bundle.putString("imagepath", items
							.get(position).getImageUrl());
					bundle.putString("yu_detail_title", "媒体报道");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolderText {
			ImageView imageView;
			TextView titleView;
			TextView summaryView;
		}

		private class ViewHolderImage {
			ImageView imageView;
			TextView titleView;
			TextView summaryView;
			ImageView damageView;
			LinearLayout imagesLayout;
			TextView dateView;
		}

		private class ViewHolderCompact {
			TextView titleView;
			TextView summaryView;
			ImageView damageView;
			LinearLayout imagesLayout;
			TextView dateView;
		}
	}

	private static long lastTouchTime = 0;

	/**
	 * Fetches the banner adverts off the main thread and rebuilds the pager and dots from the
	 * result.
	 */
	class AdvertTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// The cast works because callers pass a String[] as the whole varargs array.
			return requestAdverts((String[]) params);
		}

		@Override
		protected void onPostExecute(Object obj) {
			showAdverts((String) obj);
		}

		protected String requestAdverts(String... params) {
			// Uses the application's device id when it is set, and otherwise the one stored under
			// "deviceid" in preferences, which falls back to an empty string.
			String deviceId = "";
			if (application.getAppDeviceId() != null
					&& !"".equals(application.getAppDeviceId())) {
				deviceId = application.getAppDeviceId();
			} else {
				deviceId = prefs.getString("deviceid", "");
			}
			return HttpHelper.post(AppConstants.advertisingListV4Url + "deviceId=" + deviceId
					+ "&id=" + AppConstants.mediaReportCode + "&platformVersion=2.0", null,
					null);
		}

		protected void showAdverts(String adsResult) {
			super.onPostExecute(adsResult);
			// An empty response, or one that parses to no adverts, leaves the current banner as it
			// is.
			if (TextUtils.isEmpty(adsResult)) {
				return;
			}
			// The parser gets the response without its first and last character.
			adsResult = adsResult.substring(1, adsResult.length() - 1);
			List<AdvertBean> parsed = ResponseParser.getInstance().parseAdvertList(adsResult);
			if (parsed == null || parsed.size() == 0) {
				return;
			}
			advList = parsed;
			advUrls = new ArrayList<String>();
			for (AdvertBean advert : advList) {
				advUrls.add(AppConstants.imageBaseUrl + advert.getImageUrl());
			}
			BannerAdapter advAdapter = new BannerAdapter(getActivity(), advUrls);
			advPager.setAdapter(advAdapter);
			// Clears the dot list before one dot is inflated per advert, so repeated loads do not
			// pile up dots.
			dotViews.removeAll(dotViews);
			dotContainer.removeAllViews();
			for (int i = 0; i < advList.size(); i++) {
				View view = View.inflate(application, R.layout.dot, null);
				dotViews.add(view);
				dotContainer.addView(view);
			}
			if (dotViews.size() > 0) {
				dotViews.get(0).setBackgroundResource(R.drawable.dot_focus);
			}
			// With fewer than two adverts the dots are hidden but keep their space.
			if (advList.size() < 2) {
				dotContainer.setVisibility(View.INVISIBLE);
			} else {
				dotContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads one page of media report items for the current filter and merges it into the list and
	 * the database cache.
	 */
	class ExposureTask extends AsyncTask {
		private int requestPage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread when the task starts, so the page captured here is the one
			// this request asks for.
			requestPage = page;
			if (page == 1 && refreshing) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestExposures((String[]) params);
		}

		@Override
		protected void onPostExecute(Object obj) {
			// Drops the response if page has moved since the request began; for example, a page-2
			// response that arrives after a refresh reset page to 1 is ignored. Only page numbers
			// are compared.
			if (requestPage != page) {
				return;
			}
			showExposures((String) obj);
		}

		/**
		 * Region and title are URL-encoded as UTF-8, and the other filter values are appended as
		 * they stand. Any exception leaves the result null.
		 */
		protected String requestExposures(String... params) {
			String result = null;
			try {
				String deviceId = "";
				if (application.getAppDeviceId() != null
						&& !"".equals(application.getAppDeviceId())) {
					deviceId = application.getAppDeviceId();
				} else {
					deviceId = prefs.getString("deviceid", "");
				}
				result = HttpHelper.post(AppConstants.newsInfoListV4Url + "region="
						+ URLEncoder.encode(application.getProvince(), "UTF-8")
						+ "&page=" + requestPage + "&rows=" + AppConstants.defaultPageSize
						+ "&deviceId=" + deviceId + "&title="
						+ URLEncoder.encode(title, "utf-8") + "&typeId="
						+ AppConstants.mediaReportCode + "&categoryIds=" + categoryIds
						+ "&token=" + application.getToken() + "&beginDate="
						+ beginDate + "&endDate=" + endDate
						+ "&newsKind=" + "&damageDegree=" + damageDegree, null,
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showExposures(String result) {
			super.onPostExecute(result);
			Log.i("info", "-------媒体报道返回数据："+result);
			// These steps run before parsing, so the refresh spinner and loading view end even
			// when the response is empty or unreadable.
			listView.stopRefresh();
			refreshing = false;
			listView.setPullRefreshEnable(true);
			loadingView.setVisibility(View.GONE);

			// A null result fails at substring and is caught, which leaves list as the empty list
			// created above, so it is treated as no data.
			List<ExposureBean> list = new ArrayList<ExposureBean>();
			try {
				result = result.substring(1, result.length() - 1);
				list = ResponseParser.getInstance().parseExposureList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (list == null || list.size() == 0) {
					// The empty view is shown only for a first page with no rows ever shown. It is
					// removed before being added, so it never appears twice as a header.
					if (page == 1 && hasCache == false && refreshing == false) {
						if (hasData == false) {
							try {
								listView.removeHeaderView(emptyView);
							} catch (Exception e) {
							}
							listView.addHeaderView(emptyView);
							listView.setDivider(null);
						}
					}
					loadingView.setVisibility(View.GONE);
					// An empty later page means there is nothing more, so load-more is turned off.
					if (page != 1) {
						listView.setPullLoadEnable(false);
						return;
					} else {
						// fromFilter is cleared right after onRefresh starts its task, so when
						// that unfiltered request comes back empty it does not show the message or
						// refresh again.
						if (fromFilter && NetworkUtils.isNetworkAvailable(Application.getInstance())) {
							Toast.makeText(getActivity(), "没有查询到相关数据!", Toast.LENGTH_LONG).show();
							onRefresh();
						}
						fromFilter = false;
					}
					// An empty result returns here, also when a filtered search found nothing and
					// fell back to a refresh, so the stored table is kept.
					return;
				}
				// tempFlag keeps each row's id; the cached first row's tempFlag is compared with a
				// new first page's id further down.
				for (ExposureBean item : list) {
					item.setTempFlag(item.getId());
				}
				// The table only ever holds the latest non-empty unfiltered first page. It is
				// dropped and rewritten for each one.
				if (page == 1 && TextUtils.isEmpty(title + categoryIds + beginDate + endDate + damageDegree)) {
				if (dbUtils.tableIsExist(ExposureBean.class)) {
					dbUtils.dropTable(ExposureBean.class);
				}
				dbUtils.deleteAll(ExposureBean.class);
				if (list != null && list.size() != 0) {
					for (ExposureBean data : list) {
						dbUtils.save(data);
					}
				}
				}
				
				// Rows are present, so any empty-view header is removed and the divider and
				// load-more come back.
				try {
					listView.removeHeaderView(emptyView);
				} catch (Exception e) {
				}
				listView.setDivider(getResources().getDrawable(
						R.drawable.listviewdivider));
				listView.setDividerHeight(1);
				listView.setPullLoadEnable(true);
				// Page 1 replaces and later pages append; for example, after a full first page, a
				// second page of the same size doubles the row count.
				if (hasCache == false && list.size() != 0) {
					hasData = true;
					adapter.addData(list);
					adapter.notifyDataSetChanged();
				}
				// A page shorter than defaultPageSize is the last one.
				if (list == null || list.size() == 0
						|| list.size() < AppConstants.defaultPageSize) {
					listView.setPullLoadEnable(false);
				}
				// Replace the cached first page when the server returns newer data
				if (!(exposureList == null || exposureList.size() == 0)) {
					if (!(list == null || list.size() == 0)) {
						if (page == 1) {
							if (!TextUtils.equals(exposureList.get(0).getTempFlag(), list
									.get(0).getId())) {
								hasCache = false;
								hasData = true;
								adapter.addData(list);
								adapter.notifyDataSetChanged();
							} else {
								hasCache = false;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reloads only the banner, on a new cached thread pool.
	 */
	@Override
	public void loadData() {
		new AdvertTask().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both filter bars use this id, so either one opens the same dialog.
		case R.id.ll_filter:
			final SearchDialog.SearchDialogBuilder builder = new SearchDialog.SearchDialogBuilder(getActivity(), 7);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog's values are passed in applyFilter's parameter order: category,
					// keyword as title, alert level as damage degree, then the start and end
					// dates.
					String productCategory = builder.getProductCategory();
					String keyword = builder.getKeyword();
					String alertLevel = builder.getAlertLevel();
					String startDate = builder.getStartDate();
					String endDate = builder.getEndDate();
					applyFilter(productCategory, keyword, alertLevel, startDate, endDate);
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
		}
	}
}
