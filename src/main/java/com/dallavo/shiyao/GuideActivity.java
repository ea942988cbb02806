/*
 * Shows a five-page introduction in a ViewPager. The start button on the last page opens
 * MainTabActivity and finishes the guide. The guide also finishes itself in onPause, so leaving
 * the screen in any way ends it.
 */
package com.dallavo.shiyao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends SplashActivity2 implements OnPageChangeListener{
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private ArrayList<View> pageViews;
	private View firstPage;
	private View secondPage;
	private View thirdPage;
	private View fourthPage;
	private View fifthPage;
	private Button startButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
		setupPager();
	}
	/**
	 * Inflates each page with no parent so the pager can attach it. The start button is looked up
	 * inside the fifth page, not the activity layout.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);		
		firstPage = inflater.inflate(R.layout.guide_view01, null);
		secondPage =  inflater.inflate(R.layout.guide_view02, null);
		thirdPage =  inflater.inflate(R.layout.guide_view03, null); 
		fourthPage =  inflater.inflate(R.layout.guide_view04, null);
		fifthPage = inflater.inflate(R.layout.guide_view05, null);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageViews = new ArrayList<View>();
		// The adapter holds the same list object that setupPager fills after setAdapter.
		pagerAdapter = new ViewPagerAdapter(pageViews);
		startButton = (Button) fifthPage.findViewById(R.id.startBtn);
	}
	private void setupPager() {
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);		
		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pageViews.add(thirdPage);
		pageViews.add(fourthPage);
		pageViews.add(fifthPage);
		// Needed because the pages were added after the adapter was attached; without it the pager
		// would not pick up the five views.
		pagerAdapter.notifyDataSetChanged();
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMainActivity();			
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
	}
	private void goToMainActivity(){
		Intent intent=new Intent();
		intent.setClass(GuideActivity.this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Finishing on every pause means that if the app goes to the background, returning does not
	 * show the guide again.
	 */
	protected void onPause() {
		this.finish();
		MobclickAgent.onPageEnd("引导界面");
		MobclickAgent.onPause(this);
		super.onPause();		
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("引导界面");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
