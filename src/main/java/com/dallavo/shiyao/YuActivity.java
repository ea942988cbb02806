/*
 * Runs an eight-page food and drug safety screen: a tab strip built from AppConfig's news
 * classifies drives a ViewPager of list loaders, and every page change asks PageLoader to load
 * that page for the current area. A filter popup sits on top of a full-screen dim popup and edits
 * a shared set of sort flags, a keyword and an affect-range code. Dismissing the filter popup
 * dismisses the dim popup, and the dim popup's dismiss listener runs applyFilter on the current
 * page's loader. An area popup changes Application.area and refreshes the recommend loader. The
 * back key closes the sliding menu, shows an exit dialog, or fetches a temporary score and offers
 * to bank it through login before exiting.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bjldwx.fooddrugsafety2014.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.dallavo.adapter.AffectRangeAdapter;
import com.dallavo.adapter.AreaAdapter;
import com.dallavo.adapter.ColumnPagerAdapter;
import com.dallavo.adapter.SortAdapter;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.data.ApiUrls;
import com.dallavo.data.AppConfig;
import com.dallavo.data.FilterDataManager;
import com.dallavo.bean.BXJBbean;
import com.dallavo.bean.JPTJBean;
import com.dallavo.bean.NewsClassify;
import com.dallavo.bean.SaleOFFBean;
import com.dallavo.bean.TempScore;
import com.dallavo.bean.affectBean;
import com.dallavo.bean.safeknowledgeBean;
import com.dallavo.bean.sortBean;
import com.dallavo.fragment.NewsListLoader;
import com.dallavo.fragment.RecommendListLoader;
import com.dallavo.fragment.ReportListLoader;
import com.dallavo.fragment.UnsafeListLoader;
import com.dallavo.fragment.helper.PageLoader;
import com.dallavo.util.DensityUtils;
import com.dallavo.util.ScreenUtils;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class YuActivity extends FragmentActivity implements OnClickListener{
    private	static Application application;
	/**
	 * changeArea sets all seven of these static flags back to true when the area changes; nothing
	 * else in this class reads them.
	 */
	public static boolean recommendLoaded = true;
	public static boolean bglNewsLoaded = true;
	public static boolean xfjsNewsLoaded = true;
	public static boolean unsafeLoaded = true;
	public static boolean cpzhNewsLoaded = true;
	public static boolean jkshNewsLoaded = true;
	public static boolean mtbdNewsLoaded = true;
	LinearLayout mRadioGroup_content;
	public ImageView leftArrow, rightArrow;
	private ImageView topHeadImage;
	private Button shaixuanButton;
	private TextView yujinghzg;
	private TextView areaTextView;// 地区文本
	private LinearLayout recommendLayout;// 地区背景
	private View shaixuanBar;
	/**
	 * Holds the two temporary-score parts from the last successful requestTempScore response,
	 * added together and kept as text. The value "0" makes showScoreDialog fall through to the
	 * exit dialog. The field is static, so it outlives this activity instance.
	 */
	private static String tempScore = "0";
	private Dialog dialog;
	private Dialog scoreDialog;
	private Button woyaojubao;
	RecommendListLoader<JPTJBean> recommendLoader;
	NewsListLoader<safeknowledgeBean> bglNewsLoader;
	NewsListLoader<safeknowledgeBean> cpzhNewsLoader;
	NewsListLoader<safeknowledgeBean> jkshNewsLoader;
	NewsListLoader<safeknowledgeBean> xfjsNewsLoader;
	UnsafeListLoader<SaleOFFBean> unsafeLoader;
	ReportListLoader<BXJBbean> reportLoader;
	NewsListLoader<safeknowledgeBean> mtbdNewsLoader;
	private ArrayList<NewsClassify> newsClassifies = new ArrayList<NewsClassify>();
	/**
	 * Index of the highlighted tab. buildColumnTabs marks the matching TextView as selected while
	 * it builds the strip, and selectColumn updates it.
	 */
	private int selectedColumn = 0;
	/**
	 * Screen width in pixels. selectColumn uses it to centre the chosen tab, and it is also passed
	 * to the column scroll view.
	 */
	private int screenWidth = 0;
	private ImageButton columnUnderline;
	private ColumnPagerAdapter pagerAdapter;
	/**
	 * Holds the pager pages in a fixed order: 0 recommend, 1 bgl, 2 xfjs, 3 unsafe, 4 cpzh, 5
	 * jksh, 6 mtbd, 7 report. The page-change listener, showFilterPopup and applyFilter all switch
	 * on these indices, and tab ids rely on the same order.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int currentPage = 0;
	private ViewPager viewPager;
	private PageLoader pageLoader;
	/**
	 * requestTempScore sets this, and answering or cancelling either dialog clears it. While it is
	 * true, the back key does not start another score request.
	 */
	private Boolean scoreRequesting = false;
	private String currentArea = "";
	/**
	 * Page size passed to PageLoader on every page selection.
	 */
	private int pageSize = 500;
	private SocializeListeners.SnsPostListener shareListener;
	RelativeLayout rl_column;
	/**
	 * Runs on each page selection. It loads the page, moves the tab highlight, and clears the sort
	 * flags and affect range so filter choices do not carry over to the next page. Page 0 shows
	 * the area label and warning-index link, page 7 shows only the report button, and every other
	 * page shows the filter bar.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int paramAnonymousInt) {
		}

		public void onPageScrolled(int paramAnonymousInt1, float paramAnonymousFloat, int paramAnonymousInt2) {
		}

		public void onPageSelected(int paramAnonymousInt) {
			pageLoader.loadPage(YuActivity.this, fragments, paramAnonymousInt, currentArea, pageSize, "", "");
			selectColumn(paramAnonymousInt);
			if (sortList != null)
			for (int i = 0; i < sortList.size(); i++) {
				sortList.get(i).setIsclick(false);
			}
			// Must be updated before the code below, because showFilterPopup reads currentPage to
			// decide whether to show title_ll.
			currentPage = paramAnonymousInt;
			clearAffectSelection();
			affectCode = "";
			if (paramAnonymousInt == 0){
				MainTabActivity.setPageMode(1);
				areaTextView.setVisibility(View.VISIBLE);
				recommendLayout.setVisibility(View.VISIBLE);
			} else {
				MainTabActivity.setPageMode(2);
				areaTextView.setVisibility(View.INVISIBLE);
				recommendLayout.setVisibility(View.INVISIBLE);
			}
				
			if (paramAnonymousInt == 0) {// 推荐
				shaixuanBar.setVisibility(View.INVISIBLE);
				yujinghzg.setVisibility(View.VISIBLE);
				woyaojubao.setVisibility(View.INVISIBLE);
			} else if (paramAnonymousInt == 7) {
			    shaixuanBar.setVisibility(View.INVISIBLE);
			    yujinghzg.setVisibility(View.INVISIBLE);
				woyaojubao.setVisibility(View.VISIBLE);
			} else {
				shaixuanBar.setVisibility(View.VISIBLE);
				yujinghzg.setVisibility(View.INVISIBLE);
				woyaojubao.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Maps the stored "type" preference to a pager index in onResume. For example, type "2" opens
	 * page 3, and types "0" and "1" both open page 1. A value of 6 or more is out of range; the
	 * exception it throws is caught there.
	 */
	private int[] typyIndexMap = { 1, 1, 3, 4, 5, 2 };

	/**
	 * Set to true by showBlackPopup and back to false by the dismiss listeners. While it is true,
	 * top_shaixuan_onclick will not open another filter popup.
	 */
	private boolean shaixuanShowing = false;
	private boolean pageEnabled = true;
	/**
	 * False while the popup list shows sort categories, true while it shows affect ranges. fenlei
	 * and affectrange only switch when the mode differs.
	 */
	private boolean filterMode = false;

	// shaixuan

	private ListView contentListView;
	private TextView sortButton;
	private ImageButton affectImageButton;
	private ImageButton classifyImageButton;
	private RelativeLayout searchBar;
	private EditText keywordInput;
	private SortAdapter sortAdapter;
	private PopupWindow blackPopup;
	private PopupWindow filterPopup;
	private AffectRangeAdapter affectRangeAdapter;// 影响范围
	AreaAdapter areaAdapter;
	// 分类数据
	private ArrayList<sortBean> sortList = FilterDataManager.getInstance().getSortList();
	
	private OnItemClickListener sortItemClickListener = new OnItemClickListener() {
		// Example: entries 1 to 4 are checked and the user taps entry 5. Entry 5 becomes checked,
		// all five categories are now checked, so entry 0 is checked too. Tapping entry 5 again
		// unchecks both entry 5 and entry 0.
		@Override
		public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
			// Position 0 is not toggled here; the branch below decides what to do from its current
			// state.
			if (paramAnonymousInt != 0)
			if (sortList.get(paramAnonymousInt).isIsclick())
				sortList.get(paramAnonymousInt).setIsclick(false);
			else
				sortList.get(paramAnonymousInt).setIsclick(true);
			if (paramAnonymousInt == 0) {
				// If select-all was checked, the first six entries are cleared; otherwise all six
				// are checked.
				if (sortList.get(0).isIsclick()) {
					for (int j = 0; j < 6; j++) {
						sortList.get(j).setIsclick(false);
					}
				} else {
					for (int k = 0; k < 6; k++) {
						sortList.get(k).setIsclick(true);
					}
				}
			} else {
				if ((sortList.get(1).isIsclick()) && (sortList.get(2).isIsclick()) && (sortList.get(3).isIsclick()) && (sortList.get(4).isIsclick()) && (sortList.get(5).isIsclick())) {
					sortList.get(0).setIsclick(true);
				} else {
					sortList.get(0).setIsclick(false);
				}
			}
			sortAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Chooses the area rule in applyFilter: 0 uses Application.area, 1 sends an empty area, and
	 * any other index uses that entry's title from the area list.
	 */
	private int affectIndex = 0;
	/**
	 * Shared area list shown by showAreaPopup. Entry 0 is rewritten as the current-location row
	 * each time that popup opens.
	 */
	ArrayList<affectBean> affectList = FilterDataManager.getInstance().getAreaList();
	// 影响范围列表
	ArrayList<affectBean> affectRangeList = FilterDataManager.getInstance().getAffectRangeList();
	/**
	 * Set by a tap in the affect-range list and cleared on every page change. applyFilter passes
	 * it only to the page 3 loader.
	 */
	private String affectCode = ""; // 影响范围code
	// 过滤器和搜索所需数据
	private String areaName = "";
	private String sortCodes = "";
	private String keyword = "";
	StringBuilder selectedSorts;

	private ColumnHorizontalScrollView columnScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu);
		this.application = ((Application) getApplicationContext());
		shaixuanBar = findViewById(R.id.top_shaixuan);
		yujinghzg = (TextView) findViewById(R.id.yujingpage_index);// 食药预警指数详
		woyaojubao = (Button) findViewById(R.id.woyaojubao);
		woyaojubao.setOnClickListener(this);
		// Both start hidden because the first page shown is page 0, which uses neither.
		shaixuanBar.setVisibility(View.INVISIBLE);
		woyaojubao.setVisibility(View.INVISIBLE);
		screenWidth = ScreenUtils.getScreenWidth(this);
		// pageLoader must exist before initPagers attaches the listener that calls it. initViews
		// must run before initPagers, which uses the ViewPager that initViews looks up.
		pageLoader = new PageLoader(this, this.application);
		initViews();
		initPagers();
		initShareListener();
		// 等待定位得到地区后显示
		new Thread(new Runnable() {
			public void run() {
				// Polls Application.area without pausing until location fills it, then stops. The
				// label is set through runOnUiThread because views may only be changed on the UI
				// thread.
				while (true) {
					if (TextUtils.isEmpty(Application.area))
						continue;
					runOnUiThread(new Runnable() {
						public void run() {
							areaTextView.setText(Application.area);
						}
					});
					break;
				}
			}
		}).start();
		
	}
	

	protected void onResume() {
		MobclickAgent.onResume(this);
		// Defaults to the page already showing, so resuming without a stored type keeps the user's
		// page.
		currentPage = viewPager.getCurrentItem();
		SharedPreferences localSharedPreferences = null;
		// Reads a one-shot "type" preference: a stored value i selects page typyIndexMap[i]. If
		// "type" is missing, getString returns null and equals throws; the empty catch then leaves
		// currentPage unchanged. A non-numeric value fails the same way.
		try {
			localSharedPreferences = getSharedPreferences("shiyaoyujing1", 0);
			if (!localSharedPreferences.getString("type", null).equals("")) {
				int i = Integer.valueOf(localSharedPreferences.getString("type", null)).intValue();
				currentPage = typyIndexMap[i];
			}
		} catch (Exception localException) {
		}
		// The value is reset to "" even when parsing failed, so each stored type is acted on at
		// most once.
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		localEditor.putString("type", "");
		localEditor.commit();
		// The jump is made without animation, whether it goes to the stored page or back to the
		// current one.
		viewPager.setCurrentItem(currentPage, false);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initShareListener() {
		// Turns off the share service's own toasts. The listener only prints when a share starts
		// and does nothing on completion.
		UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().closeToast();
		shareListener = new SnsPostListener() {

			public void onStart() {
				System.out.println("开始");
			}

			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			}
		};
	}

	private void initViews() {
		yujinghzg.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent localIntent = new Intent(YuActivity.this, YuExponentActivity.class);
				YuActivity.this.startActivity(localIntent);
			}
		});

		columnScrollView = ((ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView));
		mRadioGroup_content = ((LinearLayout) findViewById(R.id.mRadioGroup_content));
		rl_column = ((RelativeLayout) findViewById(R.id.rl_column));
		viewPager = ((ViewPager) findViewById(R.id.mViewPager));
		this.leftArrow = ((ImageView) findViewById(R.id.left_arrow));
		this.rightArrow = ((ImageView) findViewById(R.id.right_arrow));
		topHeadImage = ((ImageView) findViewById(R.id.top_head));
		shaixuanButton = ((Button) findViewById(R.id.top_shaixuan));
		areaTextView = ((TextView) findViewById(R.id.jingpintuijian_area));
		areaTextView.setVisibility(View.VISIBLE);
		// Shows "全国" until location fills Application.area; the polling thread in onCreate later
		// replaces it.
		if (!TextUtils.isEmpty(Application.area)) {
			areaTextView.setText(Application.area);
		} else {
			areaTextView.setText("全国");
		}
		recommendLayout = ((LinearLayout) findViewById(R.id.tuijian_area));
		recommendLayout.setVisibility(View.VISIBLE);
		areaTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				// The dim popup is shown first so the area popup lies on top. The area popup's
				// dismiss closes the dim popup, which then runs applyFilter.
				showBlackPopup(YuActivity.this, shaixuanBar, R.layout.pop_heisebeiing);
				showAreaPopup(YuActivity.this, shaixuanBar, R.layout.popwindow_area);
			}
		});
		topHeadImage.setOnClickListener(new OnClickListener() {
			public void onClick(View paramAnonymousView) {
				((Application) YuActivity.this.getApplicationContext()).getSlidingMenu().showMenu();
			}
		});
		
		initColumns();
	}

	private void initColumns() {
		// Order matters: the classifies must be loaded before tabs are built, and tabs must exist
		// before selectColumn reads them.
		loadColumns();
		buildColumnTabs();
		selectColumn(currentPage);
	}

	private void loadColumns() {
		newsClassifies = AppConfig.getNewsClassifies();
	}

	private void buildColumnTabs() {
		// Clears old tabs first so that rebuilding never duplicates the strip.
		mRadioGroup_content.removeAllViews();
		int i = newsClassifies.size();
		columnScrollView.setup(this, screenWidth, mRadioGroup_content, leftArrow, rightArrow);
		for (int j = 0; j < i; j++) {
			View localView = View.inflate(this, R.layout.column_radio_item, null);
			TextView localTextView = (TextView) localView.findViewById(R.id.daohangtiao);
			columnUnderline = ((ImageButton) localView.findViewById(R.id.daohangxiahuaxian));
			// Each tab's view id is its index, which the click listener passes to setCurrentItem.
			// Tab order must therefore match the fragments order.
			localTextView.setId(j);
			localTextView.setText(((NewsClassify) newsClassifies.get(j)).getTitle());
			localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (selectedColumn == j)
				localTextView.setSelected(true);
			localTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramAnonymousView) {
					viewPager.setCurrentItem(paramAnonymousView.getId(), false);
				}
			});
			mRadioGroup_content.addView(localView, j);
		}
	}

	/**
	 * Scrolls the strip so the chosen tab's centre lands mid-screen. For example, a tab at left
	 * 600 with width 200 on a 1080 screen gives 600 + 100 - 540 = 160. Then only the tab at
	 * position is marked selected.
	 */
	private void selectColumn(int position) {
		selectedColumn = position;
		for (int i = 0; i < this.mRadioGroup_content.getChildCount(); i++) {
			View v = this.mRadioGroup_content.getChildAt(position);
			int w = v.getMeasuredWidth();
			int l = v.getLeft();
			int paramInt2 = l + w / 2 - this.screenWidth / 2;
			columnScrollView.smoothScrollTo(paramInt2, 0);
		}
		for (int i = 0; i < this.mRadioGroup_content.getChildCount(); i++) {
			this.mRadioGroup_content.getChildAt(i).setSelected(i == position);
		}
	}

	private void initPagers() {
		newsClassifies.size();
		fragments.clear();
		this.currentArea = Application.area;
        recommendLoader = new RecommendListLoader<JPTJBean>(getApplicationContext(), "recommand", AppConfig.BASE_URL + "/getRecommandDailyList.do", JPTJBean.class);
		fragments.add(recommendLoader);
		bglNewsLoader = new NewsListLoader<safeknowledgeBean>(getApplicationContext(), "news", ApiUrls.BGL_URL, AppConfig.BGL_COLUMN);
		bglNewsLoader.setColumnTag("bgl");
		fragments.add(bglNewsLoader);
		xfjsNewsLoader = new NewsListLoader<safeknowledgeBean>(getApplicationContext(), "news", AppConfig.XFJS_URL, AppConfig.XFJS_COLUMN);
		xfjsNewsLoader.setColumnTag("xfjs");
		fragments.add(xfjsNewsLoader);
		// Only the unsafe loader receives a prepared request, carrying AppConfig's page and rows
		// values plus this device's id.
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("page", AppConfig.PAGE);
		localRequestParams.put("rows", AppConfig.ROWS);
		localRequestParams.put("deviceId", application.getAppDeviceId());
		unsafeLoader = new UnsafeListLoader<SaleOFFBean>(getApplicationContext(), "unsafe", AppConfig.BASE_URL + "/getUnsafeInfoList.do", localRequestParams, SaleOFFBean.class);
		fragments.add(unsafeLoader);
		cpzhNewsLoader = new NewsListLoader<safeknowledgeBean>(getApplicationContext(), "news", AppConfig.CPZH_URL, AppConfig.CPZH_COLUMN);
		cpzhNewsLoader.setColumnTag("cpzh");
		fragments.add(cpzhNewsLoader);
		jkshNewsLoader = new NewsListLoader<safeknowledgeBean>(getApplicationContext(), "news", AppConfig.JKSH_URL, AppConfig.JKSH_COLUMN);
		jkshNewsLoader.setColumnTag("jksh");
		fragments.add(jkshNewsLoader);
		mtbdNewsLoader = new NewsListLoader<safeknowledgeBean>(getApplicationContext(), "news", AppConfig.MTBD_URL, AppConfig.MTBD_COLUMN);
		mtbdNewsLoader.setColumnTag("mtbd");
		fragments.add(mtbdNewsLoader);
		reportLoader = new ReportListLoader<BXJBbean>(getApplicationContext(), "report", AppConfig.BASE_URL + "/getMassesReportList.do", BXJBbean.class);
		fragments.add(reportLoader);
		pagerAdapter = new ColumnPagerAdapter(getSupportFragmentManager(), fragments);
		// A limit of 7 keeps all eight pages alive, since any page is at most seven away from the
		// others. Loaders therefore keep their lists while the user switches tabs.
		viewPager.setOffscreenPageLimit(7);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public boolean onCreateOptionsMenu(Menu paramMenu) {
		getMenuInflater().inflate(R.menu.main, paramMenu);
		return true;
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean flag = true;
		// Key 82 is KEYCODE_MENU and is consumed with no action. Key 4 is KEYCODE_BACK and is also
		// consumed. Any other key goes to the superclass.
		if (paramInt != 82)
			if (paramInt == 4) {
				// For back: an open sliding menu is closed first. Otherwise logged-in users get
				// the exit dialog. Logged-out users get a score request, unless one is already
				// pending.
				if (this.application.getSlidingMenu().isMenuShowing()) {
					this.application.getSlidingMenu().toggle();
				} else {
					if (application.isLogin()) {
						showExitDialog();
					} else {
						if (!scoreRequesting)
						requestTempScore();
					}
				}
			} else
				flag = super.onKeyDown(paramInt, paramKeyEvent);
		return flag;
	}

	/**
	 * 筛选条件弹出框
	 * 
	 * @param paramView
	 */
	public void top_shaixuan_onclick(View paramView) {
		// The popup pair opens only while neither popup is up, because shaixuanShowing stays true
		// until a dismiss.
		if (!shaixuanShowing) {
			showBlackPopup(this, shaixuanBar, R.layout.pop_heisebeiing);
			showFilterPopup(this, shaixuanBar, R.layout.popwindow_shaixuan_main);
		}
	}

	/**
	 * 分类点击事件
	 * 
	 * @param paramView
	 */
	public void fenlei(View paramView) {
		// Restores the sort view (search bar, sort button, sort adapter and listener), but only
		// when the affect-range list is currently shown.
		if (filterMode) {// 当前处于影响范围状态

			searchBar.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.VISIBLE);
			classifyImageButton.setVisibility(View.VISIBLE);
			affectImageButton.setVisibility(View.INVISIBLE);
			contentListView.setAdapter(sortAdapter);
			contentListView.setOnItemClickListener(sortItemClickListener);
			filterMode = false;
		}
	}

	/**
	 * 提交分类
	 * 
	 * @param paramView
	 */
	public void sortSubmit(View paramView) {
		// Submitting only dismisses the popup; the filter is applied by the dim popup's dismiss
		// listener that follows.
		dismissFilterPopup();
	}

	/**
	 * 关闭筛选框
	 */
	public void dismissFilterPopup() {
		// Closes whichever popup was last stored in filterPopup, either the filter or the area
		// popup. Its dismiss closes the dim popup, which triggers applyFilter.
		filterPopup.dismiss();// 隐藏popfilter
	}

	/**
	 * 影响范围点击事件
	 * 
	 * @param paramView
	 */
	public void affectrange(View paramView) {
		// Switching to affect mode hides the search and sort controls. Picking a row clears the
		// others, marks that one, maps its title to affectCode and closes the popup so the filter
		// runs.
		affectRangeAdapter = new AffectRangeAdapter(getApplicationContext(), affectRangeList);
		if (!filterMode) {
			affectImageButton.setVisibility(View.VISIBLE);
			classifyImageButton.setVisibility(View.INVISIBLE);
			searchBar.setVisibility(View.GONE);
			sortButton.setVisibility(View.GONE);
			contentListView.setAdapter(affectRangeAdapter);
			contentListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					clearAffectSelection();
					affectRangeList.get(position).setPitchOn(true);
					affectRangeAdapter.notifyDataSetChanged();
					String item = affectRangeList.get(position).getTitle();
					// Titles map to fixed codes; for example, "产品召回" gives "6". Any other title
					// leaves affectCode empty.
					if ("下架商品".equals(item)) {
						affectCode = "5";
					} else if ("产品召回".equals(item)) {
						affectCode = "6";
					} else if ("违法广告".equals(item)) {
						affectCode = "8";
					} else if ("真伪警示".equals(item)) {
						affectCode = "10";
					} else {
						affectCode = "";
					}
					dismissFilterPopup();
				}
			});
			filterMode = true;
		}
	}

	/**
	 * Unmarks every affect-range row. It runs before a row is marked, so at most one stays marked,
	 * and on every page change.
	 */
	private void clearAffectSelection() {
		for (int i = 0; i < affectRangeList.size(); i++) {
			affectRangeList.get(i).setPitchOn(false);
		}
	}

	/**
	 * 筛选条件弹出框
	 * 
	 * @param context
	 * @param parent
	 * @param layoutID
	 */
	@SuppressLint("NewApi")
	public void showFilterPopup(Context context, View parent, int layoutID) {
		// A new popup always opens in sort view, so the mode is reset to match.
		filterMode = false;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入弹出窗口布局
		View pp = inflater.inflate(layoutID, null, false);
		contentListView = (ListView) pp.findViewById(R.id.shaixuan_content_listview);
		searchBar = (RelativeLayout) pp.findViewById(R.id.shaixuan_sousuokuang);
		sortButton = (TextView) pp.findViewById(R.id.shaixuan_sort_button);
		keywordInput = (EditText) pp.findViewById(R.id.et_input_guanjianzi);
		classifyImageButton = (ImageButton) pp.findViewById(R.id.fenlei_iamgebutton);
		affectImageButton = (ImageButton) pp.findViewById(R.id.affect_imagebutton);
		LinearLayout title_ll = (LinearLayout) pp.findViewById(R.id.title_ll);
		// Only page 3 shows title_ll. It is also the only page whose applyFilter call receives
		// affectCode.
		if (currentPage == 3) {
			title_ll.setVisibility(View.VISIBLE);
		} else {
			title_ll.setVisibility(View.GONE);
		}
		// The adapter is recreated around the shared sortList, so the checks from the last visit
		// show again.
		sortAdapter = new SortAdapter(getApplicationContext(), sortList);
		sortAdapter.notifyDataSetChanged();
		contentListView.setAdapter(sortAdapter);
		contentListView.setOnItemClickListener(sortItemClickListener);
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		DensityUtils.getInstance();
		int height = DensityUtils.dip2px(getApplicationContext(), 13.0F);
		// The popup is five sixths of the screen width, computed in integers. For example, 1080 /
		// 6 * 5 = 900, and 1000 / 6 * 5 = 830 because the division truncates first.
		filterPopup = new PopupWindow(pp, width / 6 * 5, LayoutParams.WRAP_CONTENT, true);
		filterPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		filterPopup.setOutsideTouchable(true);
		// A background drawable is set so the popup can be dismissed by outside touches and the
		// back key on older Android versions.
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.showAsDropDown(parent, 0, height);
		// Closing the filter popup also closes the dim popup and lets the filter button open the
		// pair again.
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				blackPopup.dismiss(); // 控制黑色关闭
				shaixuanShowing = false;
			}
		});
	}
	/**
	 * 地区点击
	 * @param context
	 * @param parent
	 * @param layoutID
	 */
	public void showAreaPopup(Context context, View parent, int layoutID) {
		filterMode = false;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入弹出窗口布局
		View pp = inflater.inflate(layoutID, null, false);
		contentListView = (ListView) pp.findViewById(R.id.shaixuan_content_listview);
		String area = Application.area;
		// Entry 0 is always the current-location row. It is unchecked and retitled with the area,
		// or "全国" when no area is known.
		affectBean affectBean = affectList.get(0);
		affectBean.setPitchOn(false);
		if (TextUtils.isEmpty(area)) {
			affectBean.setTitle("当前位置：全国");
			areaTextView.setText("全国");
		} else {
			affectBean.setTitle("当前位置：" + area);
			areaTextView.setText(area);
		}
		areaAdapter = new AreaAdapter(getApplicationContext(), affectList);
		contentListView.setAdapter(areaAdapter);
		contentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
				// Position 0 keeps the current area. Any other row becomes Application.area, the
				// label text and entry 0's title. Either way, changeArea runs with
				// Application.area.
				if (position != 0) {
					Application.area = affectList.get(position).getTitle();
					areaTextView.setText(Application.area);
					affectList.get(0).setTitle(Application.area);
				}				
				changeArea(Application.area);
				dismissFilterPopup(); // 关闭弹出框
			}
		});
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		DensityUtils.getInstance();
		int height = DensityUtils.dip2px(getApplicationContext(), 13.0F);
		filterPopup = new PopupWindow(pp, width / 6 * 5, LayoutParams.WRAP_CONTENT, true);
		filterPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.showAsDropDown(parent, 0, height);
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				blackPopup.dismiss(); // 控制黑色关闭
			}
		});
	}	

	/**
	 * 黑色背景弹出框
	 * 
	 * @param context
	 * @param parent
	 * @param layoutID
	 */
	@SuppressLint("NewApi")
	public void showBlackPopup(Context context, View parent, int layoutID) {
		// The flag is set before anything is shown, so a second tap cannot open another pair while
		// this one is being built.
		shaixuanShowing = true;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入弹出窗口布局
		View pp = inflater.inflate(layoutID, null, false);
		// The dim popup is full screen and focusable, so taps outside the filter popup land on it
		// and dismiss it.
		blackPopup = new PopupWindow(pp, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 获取px值
		DensityUtils.getInstance();
		int height = DensityUtils.dip2px(getApplicationContext(), 13.0F);
		// 点击窗口外关闭
		blackPopup.setOutsideTouchable(true);
		blackPopup.setBackgroundDrawable(new BitmapDrawable());
		// 显示窗口
		blackPopup.showAsDropDown(parent, 0, height);
		// Dismissing the dim popup applies the filter, whether it is closed directly by an outside
		// touch or through the filter or area popup.
		blackPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				applyFilter();
				shaixuanShowing = false;
			}
		});
	}
	/**
	 * 按筛选条件刷新当前页
	 */
	public void applyFilter() {
		// keywordInput exists only after the filter popup has been built once. Before that, the
		// previous keyword is kept.
		if (keywordInput != null){
			keyword = keywordInput.getText().toString();
		}
		
		// Builds a comma-separated list of checked titles, for example "保健食品,食品,".
		selectedSorts = new StringBuilder();
		for (int i = 0; i < sortList.size(); i++) {
			if (sortList.get(i).isIsclick()) {
				selectedSorts.append(sortList.get(i).getTitle());
				selectedSorts.append(",");
			}
		}
		
		int index = viewPager.getCurrentItem();
		areaName = FilterDataManager.getInstance().getAreaList().get(affectIndex).getTitle();
		
		// For example, index 0 overrides the list title with Application.area, and index 1 sends
		// an empty area.
		if (affectIndex == 0)
			areaName = Application.area;
		else if (affectIndex == 1)
			areaName = "";
		
		sortCodes = selectedSorts.toString();
		if (sortCodes.length() > 0) {
			// "保健食品" is replaced before "食品" so the shorter title inside it is not turned into a
			// code first. For example, "保健食品,食品," becomes "5,1,", then "5,1" once the trailing
			// comma is cut.
			sortCodes = sortCodes.replace("全部", "0");
			sortCodes = sortCodes.replace("保健食品", "5");
			sortCodes = sortCodes.replace("食品", "1");
			sortCodes = sortCodes.replace("药品", "2");
			sortCodes = sortCodes.replace("化妆品", "3");
			sortCodes = sortCodes.replace("医疗器械", "4");			
			sortCodes = sortCodes.substring(0, sortCodes.length() - 1);
		}
		// A "0" means "全部" was among the checked entries, so no category filter is sent at all.
		if (sortCodes.contains("0"))
			sortCodes = "";
		
		//按条件筛选读取
		switch (index) {
		// Dispatches on the pager index. Page 0 filters only by area, page 3 also passes
		// affectCode, and page 7 (report) has no filter.
		case 0:
			recommendLoader.filterByArea(areaName); //精品推荐不设置分类和关键字
			break;
		case 1:
			bglNewsLoader.filter(areaName,sortCodes,keyword);
			break;
		case 2://新法解释
			xfjsNewsLoader.filter(areaName,sortCodes,keyword);
			break;
		case 3:
			unsafeLoader.filter(areaName,sortCodes,keyword,affectCode);
			break;
		case 4://产品召回
			cpzhNewsLoader.filter(areaName,sortCodes,keyword);
			break;
		case 5:
			jkshNewsLoader.filter(areaName,sortCodes,keyword);
			break;
		case 6://媒体报道
			mtbdNewsLoader.filter(areaName,sortCodes,keyword);
			break;
		case 7:
			break;
		}

	}

	public void showToast(String paramString) {
		ToastUtils.show(getApplicationContext(), paramString, Toast.LENGTH_SHORT);
	}

	/**
	 * Only the recommend loader is refreshed here. The other pages pick up the new area from
	 * currentArea on their next selection.
	 */
	public void changeArea(String paramString) {
		this.areaName = paramString;
		currentArea = paramString;
		this.recommendLoader.filterByArea(paramString);
		YuActivity.recommendLoaded = true;
		YuActivity.bglNewsLoaded = true;
		YuActivity.xfjsNewsLoaded = true;
		YuActivity.unsafeLoaded = true;
		YuActivity.cpzhNewsLoaded = true;
		YuActivity.jkshNewsLoaded = true;
		YuActivity.mtbdNewsLoaded = true;
	}

	public void onClick(View paramView) {
		// Reporting needs a login: logged-out users get a toast and the Login screen, and
		// logged-in users open woyaojubaoAcitivity.
		switch (paramView.getId()) {
		case R.id.woyaojubao:
			if (!application.isLogin()) {
				showToast("您还没有登录，请登录后举报");
				startActivity(new Intent(this, Login.class));
			} else {
				Intent localIntent = new Intent();
				localIntent.setClass(getApplicationContext(), woyaojubaoAcitivity.class);
				startActivity(localIntent);
			}
			break;
		}
	}

	private void showScoreDialog() {
		// A score of "0" skips the offer and shows the plain exit dialog instead.
		if (tempScore.equals("0")) {
			showExitDialog();
		} else {
			scoreDialog = new Dialog(this);
			scoreDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface paramAnonymousDialogInterface) {
					scoreRequesting = false;
				}
			});
			// 1 is FEATURE_NO_TITLE, the same flag showExitDialog uses by name.
			scoreDialog.requestWindowFeature(1);
			RelativeLayout localRelativeLayout = (RelativeLayout) View.inflate(this, R.layout.il_alert_dialog_view, null);
			Button localButton1 = (Button) localRelativeLayout.findViewById(R.id.button1);
			Button localButton2 = (Button) localRelativeLayout.findViewById(R.id.button2);
			TextView localTextView = (TextView) localRelativeLayout.findViewById(R.id.textView2);

			localTextView.setText("您已经赚了" + tempScore + "积分，赶快存入账户，存入账户后积分可兑换商品或参加抽奖活动哦！");
			// Declining logs the user out, blanks the saved username and password in
			// SplashActivity.preferences, and ends the process.
			localButton1.setOnClickListener(new OnClickListener() {
				public void onClick(View paramAnonymousView) {
					YuActivity.application.setLogin(false);
					SharedPreferences.Editor localEditor = SplashActivity.preferences.edit();
					localEditor.putString("username", "");
					localEditor.putString("password", "");
					localEditor.commit();
					finish();
					System.exit(0);
				}
			});
			// Accepting opens Login with the score as the "tempscore" extra and clears
			// scoreRequesting so back works normally afterwards.
			localButton2.setOnClickListener(new OnClickListener() {
				public void onClick(View paramAnonymousView) {

					Intent localIntent = new Intent();
					localIntent.putExtra("tempscore", tempScore);
					localIntent.setClass(YuActivity.this, Login.class);
					startActivity(localIntent);
					scoreDialog.dismiss();
					scoreRequesting = false;
				}
			});
			scoreDialog.setContentView(localRelativeLayout);
			scoreDialog.show();
		}
	}

	public void showExitDialog() {
		dialog = new Dialog(this);
		// Cancelling or choosing the ok button keeps the app running and clears scoreRequesting.
		// The cancel button ends the process.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				scoreRequesting = false;
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout mDialog = (RelativeLayout) View.inflate(this, R.layout.il_alert_dialog_view2, null);
		Button dialog_btn_cancel = (Button) mDialog.findViewById(R.id.button1);
		Button dialog_btn_ok = (Button) mDialog.findViewById(R.id.button2);
		dialog_btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
				System.exit(0);
			}
		});
		dialog_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				scoreRequesting = false;
			}
		});
		dialog.setContentView(mDialog);
		dialog.show();
	}

	public String requestTempScore() {
		// Set before sending, so repeated back presses do not start parallel requests while this
		// one is outstanding.
		scoreRequesting = true;
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		// Times out after 2000 ms, which leads to onFailure and the exit dialog.
		httpUtils.configTimeout(2000);
		params.addBodyParameter("deviceId", application.getAppDeviceId());
		String requestUrl = ApiUrls.TEMP_SCORE_URL;
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showExitDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String str = arg0.result;
				// Drops the first and last characters of the body before parsing the rest as one
				// TempScore object.
				str = str.substring(1, (str.length() - 1));
				TempScore ss = new TempScore();
				ss = (TempScore) JSON.parseObject(str, TempScore.class);
				// The score updates only when both parts are present; for example, "3" and "4"
				// give "7". Otherwise the previous tempScore is shown.
				if ((ss.getPv1() != null) && (ss.getPv2() != null)) {
					String scroe1 = ss.getPv1();
					String scroe2 = ss.getPv2();
					int score1 = Integer.valueOf(scroe1).intValue();
					int score2 = Integer.valueOf(scroe2).intValue();
					scroe1 = String.valueOf(score1 + score2);
					tempScore = new StringBuilder(scroe1).toString();
				}
				System.out.println("tempscore=" + tempScore);
				showScoreDialog();
			}
		});
		// The request is asynchronous, so this returns the value held before the response arrives,
		// not the new score.
		return tempScore;
	}
}
