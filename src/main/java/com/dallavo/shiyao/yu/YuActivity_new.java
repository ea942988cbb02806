/*
 * Shows the warning screen: a tabbed pager of news fragments whose titles come from
 * AppConstants.newsCategoryNames, under a top bar that opens the side drawer, search, a region
 * filter, a category filter and the report screen. onCreate builds the views and registers a
 * broadcast receiver. When that receiver reports status 0, the current page and its neighbours
 * load their data and splash info is fetched if it has not been shown yet. onResume refreshes the
 * region label and can jump to a page requested through the "type" entry of the "shiyaoyujing1"
 * preferences. The back key closes the drawer, shows an exit dialog, or for users who are not
 * logged in first fetches a temporary score from the server.
 */
package com.dallavo.shiyao.yu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bjldwx.fooddrugsafety2014.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dallavo.adapter.AffectAdapter;
import com.dallavo.adapter.AffectRangeAdapter;
import com.dallavo.adapter.SortAdapter;
import com.dallavo.activity.Login;
import com.dallavo.activity.SplashFragmentActivity;
import com.dallavo.application.Application;
import com.dallavo.bean.TempScore;
import com.dallavo.bean.affectBean;
import com.dallavo.bean.sortBean;
import com.dallavo.config.AppConstants;
import com.dallavo.config.FilterRepository;
import com.dallavo.fragment.BaseFragment;
import com.dallavo.util.AppInitializer;
import com.dallavo.util.DensityUtil;
import com.dallavo.util.ImageLoader2;
import com.dallavo.shiyao.LookitUpActivity;
import com.dallavo.shiyao.woyaojubaoAcitivity;
import com.dallavo.widget.DragLayout;
import com.dallavo.widget.PagerSlidingTabStrip;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class YuActivity_new extends SplashFragmentActivity implements OnClickListener {

	/**
	 * These view references are static so other classes can reach them; onDestroy clears them only
	 * while they still point at this instance's views.
	 */
	public static TextView areaText;
	public static View recommendView;
	public static Button shaixuanButton;
	public static Button jubaoButton;
	/**
	 * Index of the visible page, refreshed in onResume; showSortPopup shows the title row only
	 * when it is 3.
	 */
	public static int currentPage = 0;
	/**
	 * Last total returned by requestScore; the value "0" makes showScoreDialog fall through to the
	 * plain exit dialog.
	 */
	private static String tempScore = "0";

	private ImageView searchIcon;
	private ImageView topHeadView;
	private View pageIndexView;

	@ViewInject(R.id.left_arrow)
	private ImageView leftArrow;
	@ViewInject(R.id.right_arrow)
	private ImageView rightArrow;
	@ViewInject(R.id.top_head)
	private ImageView topHeadImage;

	private ImageLoader2 imageLoader;
	private SharedPreferences prefs;
	private DisplayMetrics displayMetrics;

	private StatusReceiver statusReceiver;
	private Dialog exitDialog;
	private Dialog loginDialog;
	private PopupWindow backdropPopup;
	private ListView listView;
	private AffectAdapter areaAdapter;
	private PopupWindow filterPopup;
	private RelativeLayout searchLayout;

	private TextView sortTitleView;
	private EditText keywordInput;
	private ImageButton categoryButton, affectButton;
	private AffectRangeAdapter affectAdapter;
	private SortAdapter sortAdapter;
	private String affectType = "";

	/**
	 * Maps the numeric "type" preference read in onResume to a pager index, e.g. type "2" opens
	 * page 3 and "5" opens page 2; types 0 and 1 both open page 1, and any other value throws
	 * inside onResume's try block.
	 */
	private final int pageMapping[] = new int[] { 1, 1, 3, 4, 5, 2 };

	private Application app;
	@ViewInject(R.id.mViewPager)
	private ViewPager viewPager;
	private YuPagerAdapter pagerAdapter;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabStrip;

	/**
	 * True while the category popup's list shows the affect-range entries (set by affectrange) and
	 * false while it shows categories; fenlei switches back only when it is true.
	 */
	private boolean affectMode = false;
	/**
	 * These lists come from the FilterRepository singleton and their beans are edited in place
	 * (titles, pitch-on and click flags), so selections carry over each time a popup is rebuilt.
	 */
	private ArrayList<affectBean> affectList = FilterRepository.getInstance().getRegionItems();
	private ArrayList<sortBean> sortList = FilterRepository.getInstance().getGoodsTypeItems();
	private ArrayList<affectBean> affectSourceList = FilterRepository.getInstance().getWarningTypeItems();

	/**
	 * Installed on the Application in initViews so other code can post message 0 to show the
	 * network toast; being a static nested class it keeps no reference to this activity.
	 */
	private final Handler uiHandler = (new MessageHandler()).getSelf();

	/**
	 * Guards the filter button so a second backdrop and popup are not stacked; set in showBackdrop
	 * and cleared when the backdrop or category popup is dismissed.
	 */
	private boolean popupShowing = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_yu_new);
		prefs = getSharedPreferences("temp_variable", MODE_PRIVATE);
		imageLoader = new ImageLoader2(this, R.drawable.user);
		// initViews must come first: it injects tabStrip and the arrow views and sets
		// displayMetrics, which initTabStrip uses.
		initViews();
		initTabStrip();
	}

	@Override
	protected void onResume() {
		SharedPreferences preferences = null;
		super.onResume();
		// Resets the stored "tabhost_pageIndex" to 0 on every resume.
		prefs.edit().putInt("tabhost_pageIndex", 0).commit();
		// An empty province shows the nationwide label instead of a blank.
		if (TextUtils.isEmpty(app.getProvince())) {
			areaText.setText("全国");
		} else {
			areaText.setText(app.getProvince());
		}
		// Defaults to the page already shown, so the jump below only happens when a "type" value
		// is pending.
		currentPage = viewPager.getCurrentItem();
		if (app.getLoggedIn() && !TextUtils.isEmpty(app.getPhoto())) {
			imageLoader.displayImage(AppConstants.imageBaseUrl + app.getPhoto(), topHeadImage);
		}
		
		try {
			preferences = getSharedPreferences("shiyaoyujing1", Context.MODE_PRIVATE);
			if (!TextUtils.isEmpty(preferences.getString("type", null))) {
				// A non-numeric or out-of-range "type" throws here and is swallowed, leaving
				// currentPage at the current item.
				currentPage = pageMapping[Integer.valueOf(preferences.getString("type",null))];
			}
		} catch (Exception e) {

		}

		// Clearing "type" consumes the requested jump, so later resumes stay on whatever page the
		// user is viewing.
		Editor editor = preferences.edit();
		editor.putString("type", "");
		editor.commit();
		// Passing false switches pages without the smooth-scroll animation.
		viewPager.setCurrentItem(currentPage, false);
	}

	private void initTabStrip() {
		tabStrip.setTabPaddingLeftRight(15);
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// Dip and sp values are converted to pixels with the screen metrics; a 0 dp underline
		// hides it, while the indicator is 4 dp tall and the tab text 18 sp.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, displayMetrics));
		tabStrip.setIndicatorColor(this.getResources().getColor(R.color.blue_title_text));// 下标的颜色
		tabStrip.setSelectedTextColor(this.getResources().getColor(R.color.blue_title_text));// 选中时的颜色
		tabStrip.setTabBackground(0);
		// Scroll offset is half the screen width in pixels.
		tabStrip.setScrollOffset(getScreenWidth(this) / 2);
		tabStrip.initArrows(this, tabStrip, getScreenWidth(this), leftArrow, rightArrow);
	}

	/***
	 * 首页所有控件初始化
	 */
	public void initViews() {
		// Listens for the "yu_activity_receiver" action; the receiver is unregistered in
		// onDestroy.
		statusReceiver = new StatusReceiver();
		IntentFilter statusIntentFilter = new IntentFilter();
		statusIntentFilter.addAction("yu_activity_receiver");
		registerReceiver(statusReceiver, statusIntentFilter);

		pageIndexView = findViewById(R.id.yujingpage_index);
		areaText = (TextView) findViewById(R.id.jingpintuijian_area);
		recommendView = findViewById(R.id.tuijian_area);
		areaText.setOnClickListener(this);
		shaixuanButton = (Button) findViewById(R.id.top_shaixuan);
		shaixuanButton.setOnClickListener(this);
		jubaoButton = (Button) findViewById(R.id.woyaojubao);
		jubaoButton.setOnClickListener(this);

		app = (Application) getApplicationContext();
		// Handing the handler to the Application lets code outside this activity post message 0 to
		// it.
		app.setUiHandler(uiHandler);

		topHeadView = (ImageView) findViewById(R.id.top_head);
		topHeadView.setOnClickListener(this);
		searchIcon = (ImageView) findViewById(R.id.iv_search);
		searchIcon.setOnClickListener(this);

		disableMenuKey();
		// 注解各种控件
		ViewUtils.inject(this);

		displayMetrics = getResources().getDisplayMetrics();
		pagerAdapter = new YuPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);

		recommendView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(statusReceiver);
		// A newer instance may already have stored its own views in the static fields, so they are
		// cleared only when they still belong to this activity.
		if (areaText == findViewById(R.id.jingpintuijian_area)) {
			areaText = null;
			recommendView = null;
			shaixuanButton = null;
			jubaoButton = null;
		}
		// Drops any pending toast messages so none arrive after the activity is gone.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_head:// 点击左上角用户头像
			// The drawer is owned by the Application, not by this activity.
			app.getDragLayout().open();
			break;
		case R.id.iv_search:
			LookitUpActivity.launch(this, 1, null);
			break;
		case R.id.top_shaixuan:
			// 点击进行筛选
			if(!popupShowing){
				showBackdrop(this, pageIndexView, R.layout.pop_heisebeiing);
				showSortPopup(this, pageIndexView, R.layout.popwindow_shaixuan_main);
			}
			break;
		case R.id.woyaojubao:
			// 点击进行举报
			if (app.getLoggedIn()) {
				startActivity(new Intent(this, woyaojubaoAcitivity.class));
			} else{
				startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.jingpintuijian_area:// 地区筛选
			showBackdrop(this, pageIndexView, R.layout.pop_heisebeiing);
			showAreaPopup(this, pageIndexView, R.layout.popwindow_area);
			break;
		}
	}

	/***
	 * 通过反射关闭系统的实体菜单键标记
	 */
	private void disableMenuKey() {
		try {
			ViewConfiguration mConfig = ViewConfiguration.get(this);
			// Setting the private sHasPermanentMenuKey flag to false on the ViewConfiguration
			// makes the platform treat the device as having no hardware menu key; if the field is
			// missing, the exception is printed and ignored.
			Field mFlags = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			mFlags.setAccessible(true);
			mFlags.setBoolean(mConfig, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Returns the width of the default display in pixels.
		return wm.getDefaultDisplay().getWidth();
	}

	/***
	 * @param context
	 * @param parent
	 * @param layoutId
	 * 显示筛选弹窗下方的背景遮罩
	 */
	public void showBackdrop(Context context, View parent, int layoutId) {
		popupShowing = true;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutId, null, false);
		// A full-screen, focusable popup laid under the filter popup to dim the page; it drops 13
		// dp below parent, the same offset the filter popups use.
		backdropPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		int offset = DensityUtil.getInstance().dip2px(getApplicationContext(), 13);
		backdropPopup.setOutsideTouchable(true);
		// A non-null background is what lets an outside touch dismiss the popup on older
		// platforms.
		backdropPopup.setBackgroundDrawable(new BitmapDrawable());
		backdropPopup.showAsDropDown(parent, 0, offset);
		backdropPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Dismissing the backdrop is what re-enables the filter button.
				popupShowing = false;;
			}
		});
	}

	/***
	 * @param context
	 * @param parent
	 * @param layoutId
	 * 地区筛选 input 显示
	 */
	public void showAreaPopup(Context context, View parent, int layoutId) {
		affectMode = false;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutId, null, false);
		listView = (ListView) view.findViewById(R.id.shaixuan_content_listview);
		String province = app.getProvince();
		// as the first entry of location-area
		affectBean areaTitle = affectList.get(0);
		areaTitle.setPitchOn(false);
		if (TextUtils.isEmpty(province)) {
			areaTitle.setTitle("当前位置：全国");
		} else {
			areaTitle.setTitle("当前位置：" + province);
		}
		areaAdapter = new AffectAdapter(getApplicationContext(), affectList);
		listView.setAdapter(areaAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Tapping row 0 only closes the popup; any other row becomes the province,
				// updating the label and the header entry before the first page reloads.
				if (position != 0) {
					app.setProvince(affectList.get(position).getTitle());
					areaText.setText(app.getProvince());
					affectList.get(0).setTitle(app.getProvince());
				}
				filterPopup.dismiss();
				// instantiateItem returns the existing fragment for page 0 or creates it, and the
				// result is cast to YuHotFragment.
				if (pagerAdapter.instantiateItem(viewPager, 0) != null) {
					((YuHotFragment) pagerAdapter.instantiateItem(viewPager, 0)).reload();
				}
			}
		});
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int offset = DensityUtil.getInstance().dip2px(getApplicationContext(), 13);
		// Width is five sixths of the screen after integer division, e.g. 1080 / 6 * 5 = 900 px
		// and 1085 also gives 900.
		filterPopup = new PopupWindow(view, width / 6 * 5, LayoutParams.WRAP_CONTENT, true);
		filterPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.showAsDropDown(parent, 0, offset);
		// Closing the filter popup also removes the backdrop, whose own listener clears
		// popupShowing.
		filterPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backdropPopup.dismiss();
			}
		});
	}

	/***
	 * @param context
	 * @param parent
	 * @param layoutId
	 * 分类筛选 input
	 */
	@SuppressLint("NewApi")
	public void showSortPopup(Context context, View parent, int layoutId) {
		affectMode = false;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutId, null, false);//传入布局id
		listView = (ListView) view.findViewById(R.id.shaixuan_content_listview);
		searchLayout = (RelativeLayout) view.findViewById(R.id.shaixuan_sousuokuang);
		sortTitleView = (TextView) view.findViewById(R.id.shaixuan_sort_button);
		keywordInput = (EditText) view.findViewById(R.id.et_input_guanjianzi);
		categoryButton = (ImageButton) view.findViewById(R.id.fenlei_iamgebutton);
		affectButton = (ImageButton) view.findViewById(R.id.affect_imagebutton);
		/***
		 * only display on page index 3
		 */
		LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.title_ll);
		// The title row with the category and affect-range switch buttons is shown only on page 3.
		if (currentPage == 3)
			llTitle.setVisibility(View.VISIBLE);
		else
			llTitle.setVisibility(View.GONE);
		sortAdapter = new SortAdapter(getApplicationContext(), sortList);
		sortAdapter.notifyDataSetChanged();
		listView.setAdapter(sortAdapter);
		listView.setOnItemClickListener(sortItemListener);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int offset = DensityUtil.getInstance().dip2px(getApplicationContext(), 13);
		filterPopup = new PopupWindow(view, width / 6 * 5, LayoutParams.WRAP_CONTENT, true);
		filterPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.showAsDropDown(parent, 0, offset);
		// Unlike the region popup, this listener clears popupShowing itself as well as closing the
		// backdrop.
		filterPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backdropPopup.dismiss();
				popupShowing = false;
			}
		});
	}

	/**
	 * Row 0 is an "all" toggle for rows 1 to 5. Tapping row 0 while it is on clears rows 0 to 5,
	 * otherwise sets them all; tapping another row flips it and then sets row 0 only if rows 1 to
	 * 5 are all on. E.g. rows 1 to 4 on, tapping row 5 turns row 0 on. Both loops touch exactly
	 * six entries, so sortList must hold at least six.
	 */
	private OnItemClickListener sortItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			if (position != 0) {// 如果选择的不是全部按钮
				if (sortList.get(position).isIsclick() == true) {
					sortList.get(position).setIsclick(false);
				} else {
					sortList.get(position).setIsclick(true);
				}
			}

			if (position == 0) {// 如果选择的是全部按钮
				if (sortList.get(0).isIsclick()) {
					for (int i = 0; i < 6; i++) {
						sortList.get(i).setIsclick(false);
					}
				} else {
					for (int i = 0; i < 6; i++) {
						sortList.get(i).setIsclick(true);
					}
				}
			} else {
				if (sortList.get(1).isIsclick() && sortList.get(2).isIsclick()
						&& sortList.get(3).isIsclick()
						&& sortList.get(4).isIsclick()
						&& sortList.get(5).isIsclick()) {
					sortList.get(0).setIsclick(true);
				} else {
					sortList.get(0).setIsclick(false);
				}
			}
			sortAdapter.notifyDataSetChanged();
		}
	};

	/***
	 * 影响范围二级筛选
	 */
	@Deprecated
	public void affectrange(View view) {
		// Uses views created by showSortPopup, so that popup must be open first; acts only when
		// the list is not already in affect mode.
		affectAdapter = new AffectRangeAdapter(getApplicationContext(),
				affectSourceList);
		if (!affectMode) {
			affectButton.setVisibility(View.VISIBLE);
			categoryButton.setVisibility(View.INVISIBLE);
			searchLayout.setVisibility(View.GONE);
			sortTitleView.setVisibility(View.GONE);
			listView.setAdapter(affectAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// Selection is single: every entry is cleared before the tapped one is marked.
					for (int i = 0; i < affectSourceList.size(); i++) {
						affectSourceList.get(i).setPitchOn(false);
					}
					affectSourceList.get(position).setPitchOn(true);
					affectAdapter.notifyDataSetChanged();
					String title = affectSourceList.get(position).getTitle();
					// Maps the picked title to a type code, e.g. "产品召回" gives "6"; any title not
					// listed leaves affectType empty.
					if ("下架商品".equals(title)) {
						affectType = "5";
					} else if ("产品召回".equals(title)) {
						affectType = "6";
					} else if ("违法广告".equals(title)) {
						affectType = "8";
					} else if ("真伪警示".equals(title)) {
						affectType = "10";
					} else {
						affectType = "";
					}
					filterPopup.dismiss();
				}
			});
			affectMode = true;
		}
	}

	/***
	 * 分类二级筛选
	 * 
	 * @param view
	 */
	public void fenlei(View view) {
		// Restores the category list, its search box and title, and the shared sortItemListener,
		// undoing affectrange.
		if (affectMode) {
			searchLayout.setVisibility(View.VISIBLE);
			sortTitleView.setVisibility(View.VISIBLE);
			categoryButton.setVisibility(View.VISIBLE);
			affectButton.setVisibility(View.INVISIBLE);
			listView.setAdapter(sortAdapter);
			listView.setOnItemClickListener(sortItemListener);
			affectMode = false;
		}
	}

	/***
	 * 关闭二级筛选
	 * 
	 * @param view
	 */
	@Deprecated
	public void sortSubmit(View view) {
		filterPopup.dismiss();
		// Collects codes of the checked categories as a comma-terminated list, e.g. 食品 and 化妆品
		// checked gives "1,3,"; a checked "全部" entry appends all five codes and stops the loop.
		StringBuffer categoryCodes = new StringBuffer();
		for (sortBean sortbean : sortList) {
			if (sortbean.isIsclick()) {
				if (TextUtils.equals(sortbean.getTitle(), "全部")) {
					categoryCodes.append("1,2,3,4,5,");
					break;
				}
				if (TextUtils.equals(sortbean.getTitle(), "食品")) {
					categoryCodes.append("1,");
				} else if (TextUtils.equals(sortbean.getTitle(), "药品")) {
					categoryCodes.append("2,");
				} else if (TextUtils.equals(sortbean.getTitle(), "化妆品")) {
					categoryCodes.append("3,");
				} else if (TextUtils.equals(sortbean.getTitle(), "医疗器械")) {
					categoryCodes.append("4,");
				} else if (TextUtils.equals(sortbean.getTitle(), "保健食品")) {
					categoryCodes.append("5,");
				}
			}
		}
		if (categoryCodes.toString().length() != 0) {
			categoryCodes.toString().substring(0, categoryCodes.toString().length() - 1);
		}
	}

	/**
	 * 覆盖onKeyDown方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for menu and back consumes them, so back never falls through to the
		// default finish.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			/***
			 * 如果侧滑菜单是打开的,按下关闭按钮 关闭侧滑菜单
			 */
			if (app.getDragLayout().getStatus() == DragLayout.Status.Open) {
				app.getDragLayout().close();
			} else {
				// Logged-in users get the exit dialog at once; others go through the score
				// request, and exiting keeps repeated presses from sending another request while
				// one is pending.
				if (app.getLoggedIn()) {
					showExitDialog();
				} else {
					if (!exiting) {
						requestScore();
					}
				}
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/***
	 * 退出提示键
	 */
	public void showExitDialog() {
		exitDialog = new Dialog(this, R.style.dialog);
		// Cancelling the dialog clears exiting so the next back press starts the flow again.
		exitDialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				exiting = false;
			}
		});
		
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialog_view = (LinearLayout) View.inflate(this,
				R.layout.il_alert_dialog_view2, null);
		Button positiveBtn = (Button) dialog_view.findViewById(R.id.button1);
		Button negativeBtn = (Button) dialog_view.findViewById(R.id.button2);
		positiveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				finish();
				// Ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		negativeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				exiting = false;
			}
		});
		exitDialog.setContentView(dialog_view);
		exitDialog.show();
		// 使alertDialog宽度为屏幕宽度
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		// Width is the screen's shorter side minus 30 px, set after show() so the window's
		// attributes already exist.
		lp.width = Application.screenMinSideValue - 30; // 设置宽度
		exitDialog.getWindow().setAttributes(lp);
	}

	/**
	 * True from requestScore until a dialog is cancelled or declined; onKeyDown skips the request
	 * while it is set.
	 */
	private boolean exiting = false;
	public String requestScore() {
		exiting = true;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// A 2 second timeout keeps the back press from waiting long; a timeout ends in onFailure
		// and the plain exit dialog.
		http.configTimeout(2 * 1000);
		params.addBodyParameter("deviceId", app.getAppDeviceId());

		String url_getScore = AppConstants.userTempScoreUrl;
		http.send(HttpRequest.HttpMethod.POST, url_getScore, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 取到了临时用户的积分 tempScore
						String jsonResult = responseInfo.result;
						// The first and last characters of the body are stripped before parsing as
						// a single TempScore object.
						jsonResult = jsonResult.substring(1,
								jsonResult.length() - 1);
						TempScore tempScoreBean = new TempScore();
						tempScoreBean = JSON.parseObject(jsonResult,
								TempScore.class);
						// Both parts must be present; the total is their integer sum, e.g. "3" and
						// "4" give "7". If either is null, tempScore keeps its previous value.
						if (tempScoreBean.getPv1() != null
								&& tempScoreBean.getPv2() != null) {
							String score1 = tempScoreBean.getPv1();
							String score2 = tempScoreBean.getPv2();
							int totalScore = Integer.valueOf(score1)
									+ Integer.valueOf(score2);
							tempScore = totalScore + "";
						}
						System.out.println("tempscore=" + tempScore);
						showScoreDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showExitDialog();// 网络错误直接退出
					}
				});
		// The request is asynchronous, so this returns the score from before the response arrives.
		return tempScore;
	}

	private void showScoreDialog() {
		// With no score to lose, the user gets the plain exit dialog.
		if (tempScore.equals("0")) {
			showExitDialog();// 积分为零 直接退出
			return;
		}
		loginDialog = new Dialog(this, R.style.dialog);
		loginDialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				exiting = false;
			}
		});
		
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialog_view = (LinearLayout) View.inflate(this, R.layout.il_alert_dialog_view, null);
		Button positiveBtn = (Button) dialog_view.findViewById(R.id.button1);
		Button negativeBtn = (Button) dialog_view.findViewById(R.id.button2);
		TextView content = (TextView) dialog_view.findViewById(R.id.textView2);
		// The reminder template from the Application is filled with the score.
		content.setText(String.format(Application.getInstance().getTempScoreRemind(), tempScore));
		positiveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quitting logs the user out and blanks the saved username and password before the
				// process ends.
				app.setLoggedIn(false);
				Editor editor = app.getPreferences().edit();
				editor.putString("username", "");
				editor.putString("password", "");
				editor.commit();
				finish();
				System.exit(0);
			}
		});
		negativeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_tempwebview = new Intent();
				// Choosing to log in passes the score to the login screen as the "tempscore"
				// extra.
				intent_tempwebview.putExtra("tempscore", tempScore);
				intent_tempwebview.setClass(YuActivity_new.this, Login.class);
				YuActivity_new.this.startActivity(intent_tempwebview);
				loginDialog.dismiss();
				exiting = false;
			}
		});
		loginDialog.setContentView(dialog_view);
		loginDialog.show();
		// 使alertDialog宽度为屏幕宽度
		WindowManager.LayoutParams lp = loginDialog.getWindow()
				.getAttributes();
		lp.width = Application.screenMinSideValue - 30; // 设置宽度
		loginDialog.getWindow().setAttributes(lp);
	}

	private static class MessageHandler extends Handler{
		public MessageHandler getSelf(){return this;}
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled, showing the network-failure toast; other codes are
			// ignored.
			switch(msg.what){
			case 0:
				Toast.makeText(Application.getInstance(), "网络不给力，请检查网络连接后重试！", Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
	}
	

	public class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// 0-初始化完成 1-initializing
				int status = intent.getIntExtra("status", -1);
				if (status == 1) {
					onStatusChanged(1);
				} else if (status == 0) {
					onStatusChanged(0);
				}
			}
		}
	}

	public void onStatusChanged(int status) {
		// Only status 0 has an effect: it loads the visible pages and fetches splash info once per
		// app run.
		if (status == 0) {
			preloadPages(viewPager.getCurrentItem());
			// load splash info if it has not been load yet.
			if (!app.splashShown) {
				AppInitializer initializer = new AppInitializer(getApplicationContext(), app.getToken(), this);
				initializer.loadSplashInfo();
			}
		}
	}

	/**
	 * preload data from server for the current fragment, the next fragment and
	 * the pre fragment
	 * 
	 * @param currentItem
	 *            the current item position
	 */
	public void preloadPages(int currentItem) {
		// Loads the current page and its existing neighbours: the first page loads itself and the
		// next, the last loads the previous and itself, and e.g. page 3 loads pages 2, 3 and 4.
		if (currentItem == 0) {
			refreshPages(
					(BaseFragment) pagerAdapter.instantiateItem(viewPager,
							currentItem),
					(BaseFragment) pagerAdapter.instantiateItem(viewPager,
							currentItem + 1));
		} else if (currentItem == AppConstants.newsCategoryNames.length - 1) {
			refreshPages(
					(BaseFragment) pagerAdapter.instantiateItem(viewPager,
							currentItem - 1),
					(BaseFragment) pagerAdapter.instantiateItem(viewPager,
							currentItem));
		} else {
			refreshPages(
					(BaseFragment) pagerAdapter.instantiateItem(viewPager,
							currentItem - 1),
					(BaseFragment) pagerAdapter.instantiateItem(viewPager,
							currentItem),
					(BaseFragment) pagerAdapter.instantiateItem(viewPager,
							currentItem + 1));
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends BaseFragment> void refreshPages(T... pages) {
		// Null pages are skipped, which covers positions getItem has no fragment for.
		for (T page : pages) {
			if (page != null)
				page.loadData();
		}
	}

	// 预警页各fragment的适配器
	public class YuPagerAdapter extends FragmentPagerAdapter {
		public YuPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles and page count both come from newsCategoryNames, so that array and getItem
			// have to stay in the same order.
			return AppConstants.newsCategoryNames[position];
		}

		@Override
		public int getCount() {
			return AppConstants.newsCategoryNames.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions without a case return null.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new YuHotFragment();
				break;
			case 1:
				fragment = new ExposureFragment();
				break;
			case 2:
				fragment = new ConsumerWarningFragment();
				break;
			case 3:
				fragment = new QualityBulletinFragment();
				break;
			case 4:
				fragment = new ProductRecallFragment();
				break;
			case 5:
				fragment = new HealthLifeFragment();
				break;
			case 6:
				fragment = new MediaReportFragment();
				break;
			case 7:
				fragment = new PublicReportFragment();
				break;
			}
			return fragment;
		}
	}
}
