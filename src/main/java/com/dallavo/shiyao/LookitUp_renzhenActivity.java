/*
 * Shows a three-page swipeable view whose tab headers follow the selected page, with the same
 * launch pattern as the medical screen: static title, content and page type are set and then the
 * activity is started. onCreate calls initViews first, because that method creates the pager and
 * the fragment list the adapter needs. Selection styling is applied in two places, in onClick when
 * a tab is tapped and in the page-change listener when a page is selected, and both use the same
 * colours. A share listener prepared in initViews posts a report to the server after a share with
 * status 200.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpPostClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class LookitUp_renzhenActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager pager;
	/**
	 * Index order matches the tabs: 0 is rl_qs, 1 is rl_quality, 2 is rl_qs_company.
	 */
	private List<Fragment> fragments = null;
	/**
	 * Static; each instance overwrites it in initViews with the current application and its device
	 * id.
	 */
	public static Application app;
	public static String title = "";
	public static String content = "";
	public static String deviceId = "";
	public static int pageType = -1;
	UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private SocializeListeners.SnsPostListener shareListener;

	/**
	 * Writes the static fields before starting the activity, so onCreate sees the most recent
	 * values; no extras go into the Intent.
	 */
	public static void launch(Context context, String title, String content, int pageType) {
		LookitUp_renzhenActivity.title = title;
		LookitUp_renzhenActivity.content = content;
		LookitUp_renzhenActivity.pageType = pageType;
		context.startActivity(new Intent(context, LookitUp_renzhenActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_itup_renzhen_qs);
		this.findViewById(R.id.rl_top_head).setBackground(null);
		// Has to precede setAdapter, because pager and fragments are null until initViews sets
		// them.
		initViews();
		pager.setAdapter(new RenzhenPagerAdapter(getSupportFragmentManager(), fragments));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Selected tab: colour "#13a8bf" with its underline shown; the other two get
				// "#cbf2e7" with hidden underlines; the share button is hidden on every page.
				if(arg0 == 0){
					findViewById(R.id.qs_line).setVisibility(View.VISIBLE);
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.qs_company_line).setVisibility(View.GONE);
					((TextView)findViewById(R.id.tv_qs)).setTextColor(Color.parseColor("#13a8bf"));
					((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_qs_company)).setTextColor(Color.parseColor("#cbf2e7"));
					findViewById(R.id.infopage_share).setVisibility(View.GONE);
				} else if (arg0 == 1) {
					findViewById(R.id.qs_line).setVisibility(View.GONE);
					findViewById(R.id.quality_line).setVisibility(View.VISIBLE);
					findViewById(R.id.qs_company_line).setVisibility(View.GONE);
					((TextView)findViewById(R.id.tv_qs)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#13a8bf"));
					((TextView)findViewById(R.id.tv_qs_company)).setTextColor(Color.parseColor("#cbf2e7"));
					findViewById(R.id.infopage_share).setVisibility(View.GONE);
				} else {
					findViewById(R.id.qs_line).setVisibility(View.GONE);
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.qs_company_line).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_qs)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_qs_company)).setTextColor(Color.parseColor("#13a8bf"));
					findViewById(R.id.infopage_share).setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * Reads the device id from the application before the title is set, then wires clicks for the
	 * three tabs and the share button and builds the pages and share listener.
	 */
	private void initViews() {
		app = (Application) getApplication();
		deviceId = app.getAppDeviceId();
		((TextView)this.findViewById(R.id.tv_detail_title)).setText(Html.fromHtml(title));
		this.findViewById(R.id.rl_qs).setOnClickListener(this);
		this.findViewById(R.id.rl_quality).setOnClickListener(this);
		this.findViewById(R.id.rl_qs_company).setOnClickListener(this);
		this.findViewById(R.id.infopage_share).setOnClickListener(this);
		pager = (ViewPager)findViewById(R.id.pager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new QSInfoFragment());
		fragments.add(new QualityFragment());
		fragments.add(new QSCompanyFragment());
		// Reports a successful share to the server
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Status 200 is the only success case; other codes show no toast and send no
				// report.
				if (stCode == 200) {
					Toast.makeText(
							LookitUp_renzhenActivity.this,
							"分享成功！",
							Toast.LENGTH_SHORT).show();
					// The network post is done on a new thread rather than the calling one.
					new Thread() {
						@Override
						public void run() {
							String queryShareUrl = "";
							HttpPostClient httpClient = new HttpPostClient();
							HashMap<String, String> params = new HashMap<String, String>();
							// Uses "0" when the device id is null and an empty token when none
							// exists, so neither shows up as "null" in the URL.
							String deviceId = "0";
							if (app.getAppDeviceId() != null) {
								deviceId = app.getAppDeviceId();
							}
							String token = "";
							if(app.getToken()!=null){ token = app.getToken();}
							// All values are concatenated onto shareInfoUrl as query parameters;
							// the params map posted with it stays empty.
							queryShareUrl = AppConstants.shareInfoUrl
									+ "deviceId=" + deviceId + "&rowId="
									+ "id" + "&title=" + "title"
									+ "&tableType=" + "2" + "&shareType="
									+ "分享" + "&token=" + token;
							String queryShareResult = httpClient.post(
									queryShareUrl, params);
							try {
								// The reply is parsed as a JSON array, and any exception is
								// swallowed with no message.
								JSONArray jsonArray = new JSONArray(
										queryShareResult);
								Looper.loop();
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}
		};
	}
	/**
	 * The View parameter lets a layout use it as a click handler; it just goes back.
	 */
	public void page_detail_goback(View view) {
		onBackPressed();
	}
	@Override
	public void onClick(View v) {
		// Besides moving the pager, each case applies the same underline and colour styling as
		// onPageSelected, so the headers change at tap time too; unlisted ids such as
		// infopage_share reach default and do nothing.
		switch (v.getId()) {
		case R.id.rl_qs:
			pager.setCurrentItem(0);
			findViewById(R.id.qs_line).setVisibility(View.VISIBLE);
			findViewById(R.id.quality_line).setVisibility(View.GONE);
			findViewById(R.id.qs_company_line).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_qs)).setTextColor(Color.parseColor("#13a8bf"));
			((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#cbf2e7"));
			((TextView)findViewById(R.id.tv_qs_company)).setTextColor(Color.parseColor("#cbf2e7"));
			break;
		case R.id.rl_quality:
			pager.setCurrentItem(1);
			findViewById(R.id.qs_line).setVisibility(View.GONE);
			findViewById(R.id.quality_line).setVisibility(View.VISIBLE);
			findViewById(R.id.qs_company_line).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_qs)).setTextColor(Color.parseColor("#cbf2e7"));
			((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#13a8bf"));
			((TextView)findViewById(R.id.tv_qs_company)).setTextColor(Color.parseColor("#cbf2e7"));
			break;
		case R.id.rl_qs_company:
			pager.setCurrentItem(2);
			findViewById(R.id.qs_line).setVisibility(View.GONE);
			findViewById(R.id.quality_line).setVisibility(View.GONE);
			findViewById(R.id.qs_company_line).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_qs)).setTextColor(Color.parseColor("#cbf2e7"));
			((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#cbf2e7"));
			((TextView)findViewById(R.id.tv_qs_company)).setTextColor(Color.parseColor("#13a8bf"));
			break;
		default:
			break;
		}
	}

}
