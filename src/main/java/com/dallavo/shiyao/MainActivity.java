/*
 * Home screen: onCreate inflates the layout, takes the shared tab host, radio group and check box
 * from the application object, looks up the four entry tiles and the personal-centre icon, and
 * registers itself as their click listener. A tile click switches the shared tab host to that
 * tile's tag, syncs the radio buttons and check box to it, then finishes this activity. The icon
 * instead opens the application's menu. Page start and end are reported to Umeng analytics in
 * onResume and onPause, and onPause also finishes the activity.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.AdsBannerInfo;
import com.dallavo.loader.AdsLoader;
import com.dallavo.callback.AdsCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 * @see android.app.Activity
 */
public class MainActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener,AdsCallback{
	
	
	private int currentIndex = 0;
	private int maxPosition = Integer.MAX_VALUE;
	private Thread loadThread;
	private AdsLoader adsLoader;
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// No arg1 value has its own branch, so every message goes to the base Handler's
			// handleMessage.
			switch (msg.arg1) {
				default:
					super.handleMessage(msg);
					break;
			}
			
		}		
	};
	
	// 广告图片集合
	private List<AdsBannerInfo> adsBanners;

	private boolean autoPlay = true;

	private LinearLayout chaLayout;
	private LinearLayout yuLayout;
	private LinearLayout zhuanLayout;
	private LinearLayout duiLayout;
	private TabHost tabHost;
	private RadioGroup radioGroup;
	private CheckBox checkBox;
	private ImageView personalCenterIcon;
	/** 广告图片滚动视图 */
	private ViewPager posterPager;
	private Application application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initData();
		initViews();
		// Must run after initViews: the view fields stay null until findViewById fills them, and
		// setOnClickListener on them would throw NullPointerException.
		bindClickListeners();
		startLoadThread();

	}

	private void initData() {
		// The cast needs the manifest's application class to be com.dallavo.application.Application,
		// or it throws ClassCastException; the tab host, radio group and check box are shared
		// objects owned by it, not by this layout.
		application = (Application) this.getApplicationContext();
		tabHost = application.getTabHost();
		radioGroup = application.getRadioGroup();
		checkBox = application.getCheckBox();
		
		adsBanners = new ArrayList<AdsBannerInfo>();
		// The activity is passed for both arguments; it serves as the AdsCallback as well.
		adsLoader = new AdsLoader(this,this);
	}

	private void startLoadThread() {
		// the thread is never assigned in this class
		if (loadThread != null) {
			loadThread.start();
		}
	}

	private void bindClickListeners() {
		// Every listener is this activity, so onClick tells the clicks apart by view id.
		personalCenterIcon.setOnClickListener(this);
		yuLayout.setOnClickListener(this);
		chaLayout.setOnClickListener(this);
		zhuanLayout.setOnClickListener(this);
		duiLayout.setOnClickListener(this);
	}


	// 初始化视图控件
	private void initViews() {
		personalCenterIcon = (ImageView) this.findViewById(R.id.image_personal_center);
		posterPager = (ViewPager) this.findViewById(R.id.vp_poster);
		yuLayout = (LinearLayout) this.findViewById(R.id.ll_yu);
		chaLayout = (LinearLayout) this.findViewById(R.id.ll_cha);
		zhuanLayout = (LinearLayout) this.findViewById(R.id.ll_zhuan);
		duiLayout = (LinearLayout) this.findViewById(R.id.ll_dui);

	}


	/**
	 * The three pager callbacks have empty bodies, so page changes alter no state here.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {


	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		// The casts need the shared group to have at least five children, with 0, 1, 3 and 4 being
		// RadioButtons. getChildAt returns null past the end, which would throw here. Child 2 is
		// never touched. For example, tapping ll_zhuan selects tag "zhuan", checks child 3, and
		// clears 0, 1, 4 and the box. The "cha" tile has no radio button of its own and checks the
		// box instead.
		switch (v.getId()) {
		case R.id.image_personal_center:
			Toast.makeText(this, "个人中心", Toast.LENGTH_SHORT).show();
			((Application)getApplicationContext()).getMenu().showMenu();
			break;
		case R.id.ll_yu:
			tabHost.setCurrentTabByTag("yu");
			 ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
			 ((RadioButton)radioGroup.getChildAt(0)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(3)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(4)).setChecked(false);
			 checkBox.setChecked(false);
					break;
		case R.id.ll_cha:
			tabHost.setCurrentTabByTag("cha");
			 ((RadioButton) radioGroup.getChildAt(1)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(0)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(3)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(4)).setChecked(false);
			 checkBox.setChecked(true);
					break;
		case R.id.ll_zhuan:
			tabHost.setCurrentTabByTag("zhuan");
			((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
			((RadioButton)radioGroup.getChildAt(1)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(0)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(4)).setChecked(false);
			 checkBox.setChecked(false);
					break;
		case R.id.ll_dui:
			tabHost.setCurrentTabByTag("dui");
			((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
			((RadioButton)radioGroup.getChildAt(1)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(0)).setChecked(false);
			 ((RadioButton)radioGroup.getChildAt(3)).setChecked(false);
			 checkBox.setChecked(false);
					break;
		// Clicks from any other view id still reach the finish call below.
		default:
			break;
		}
		// 首页盖在主界面上，离开首页才看得到切换的选项卡或侧滑菜单
		finish();
	}

	@Override
	protected void onPause() {
		// Because of this finish, losing the foreground for any reason ends this screen.
		finish();
		// This label must match the one passed to onPageStart in onResume, so the analytics start
		// and end events pair.
		MobclickAgent.onPageEnd("食药总动员主页");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("食药总动员主页");
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
