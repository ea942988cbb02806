/*
 * Shows a four-page swipeable view whose tab headers follow the page selected by a tap or a swipe.
 * launch stores the title, content and page type in static fields and then starts the activity, so
 * onCreate reads whatever the most recent launch stored, and the title is rendered as HTML in the
 * header. onCreate needs initViews to run before the adapter is attached, because initViews
 * creates both the pager and the fragment list. A tab tap only moves the pager, and the
 * page-change listener then restyles the headers. A share listener built in initViews reports a
 * share with status 200 to the server on a background thread.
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

public class LookitUp_medicalActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager pager;
	/**
	 * Filled in initViews in tab order, so list index equals the pager index used by onClick and
	 * onPageSelected.
	 */
	private List<Fragment> fragments = null;
	/**
	 * Static and assigned in initViews, so the value from the latest created instance is visible
	 * to any code reading it afterwards.
	 */
	public static Application app;
	public static String deviceId = "";
	UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private SocializeListeners.SnsPostListener shareListener;
	/**
	 * These three are written by launch before the activity starts; a second launch overwrites
	 * them for every reader.
	 */
	public static String title = "";
	public static String content = "";
	public static int pageType = -1;
	/**
	 * Static fields are written first, then the Intent is sent with no extras, so the new instance
	 * reads its title from the fields and not from the Intent.
	 */
	public static void launch(Context context, String title, String content, int pageType) {
		LookitUp_medicalActivity.title = title;
		LookitUp_medicalActivity.content = content;
		LookitUp_medicalActivity.pageType = pageType;
		context.startActivity(new Intent(context,
				LookitUp_medicalActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_itup_medical);
		this.findViewById(R.id.rl_top_head).setBackground(null);
		// Must come before setAdapter: pager and fragments stay null until initViews assigns them.
		initViews();
		pager.setAdapter(new MedicalPagerAdapter(getSupportFragmentManager(), fragments));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The selected tab gets colour "#13a8bf" and a visible underline, and the other
				// three get "#cbf2e7" and a hidden underline; the share button is hidden on every
				// page.
				if(arg0 == 0){
					findViewById(R.id.quality_line).setVisibility(View.VISIBLE);
					findViewById(R.id.gmp_line).setVisibility(View.GONE);
					findViewById(R.id.gongao_line).setVisibility(View.GONE);
					findViewById(R.id.medical_line).setVisibility(View.GONE);
					((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#13a8bf"));
					((TextView)findViewById(R.id.tv_gmp)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_gonggao)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_medical)).setTextColor(Color.parseColor("#cbf2e7"));
					findViewById(R.id.infopage_share).setVisibility(View.GONE);
				} else if (arg0 == 1) {
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.gmp_line).setVisibility(View.VISIBLE);
					findViewById(R.id.gongao_line).setVisibility(View.GONE);
					findViewById(R.id.medical_line).setVisibility(View.GONE);
					((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_gmp)).setTextColor(Color.parseColor("#13a8bf"));
					((TextView)findViewById(R.id.tv_gonggao)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_medical)).setTextColor(Color.parseColor("#cbf2e7"));
					findViewById(R.id.infopage_share).setVisibility(View.GONE);
				} else if(arg0 == 2){
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.gmp_line).setVisibility(View.GONE);
					findViewById(R.id.gongao_line).setVisibility(View.VISIBLE);
					findViewById(R.id.medical_line).setVisibility(View.GONE);
					((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_gmp)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_gonggao)).setTextColor(Color.parseColor("#13a8bf"));
					((TextView)findViewById(R.id.tv_medical)).setTextColor(Color.parseColor("#cbf2e7"));
					findViewById(R.id.infopage_share).setVisibility(View.GONE);
				} else {
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.gmp_line).setVisibility(View.GONE);
					findViewById(R.id.gongao_line).setVisibility(View.GONE);
					findViewById(R.id.medical_line).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_quality)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_gmp)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_gonggao)).setTextColor(Color.parseColor("#cbf2e7"));
					((TextView)findViewById(R.id.tv_medical)).setTextColor(Color.parseColor("#13a8bf"));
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
	 * Sets the header title, caches the application object and device id, registers this activity
	 * as the click handler for the four tabs and the share button, and builds the pages and the
	 * share listener.
	 */
	private void initViews() {
		((TextView)this.findViewById(R.id.tv_detail_title)).setText(Html.fromHtml(title));
		app = (Application) getApplication();
		deviceId = app.getAppDeviceId();
		this.findViewById(R.id.rl_quality).setOnClickListener(this);
		this.findViewById(R.id.rl_gmp).setOnClickListener(this);
		this.findViewById(R.id.rl_gonggao).setOnClickListener(this);
		this.findViewById(R.id.rl_medical).setOnClickListener(this);
		this.findViewById(R.id.infopage_share).setOnClickListener(this);
		
		pager = (ViewPager)findViewById(R.id.pager);
		fragments = new ArrayList<Fragment>();
		// Index 0, shown under the rl_quality tab, is MedicalProductInfoFragment; index 2, under
		// rl_gonggao, is QualityInfoFragment.
		fragments.add(new MedicalProductInfoFragment());
		fragments.add(new GmpInfoFragment());
		fragments.add(new QualityInfoFragment());
		fragments.add(new MedicalInfoFragment());
		
		// Reports a successful share to the server
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Only status code 200 counts as success; any other code shows nothing and sends
				// nothing.
				if (stCode == 200) {
					Toast.makeText(
							LookitUp_medicalActivity.this,
							"分享成功！",
							Toast.LENGTH_SHORT).show();
					// The HTTP post runs on its own thread, which keeps the network call off the
					// main thread.
					new Thread() {
						@Override
						public void run() {
							String queryShareUrl = "";
							HttpPostClient httpClient = new HttpPostClient();
							HashMap<String, String> params = new HashMap<String, String>();
							// Falls back to "0" when the application has no device id, and to an
							// empty token when it has none, so the URL never contains "null".
							String deviceId = "0";
							if (app.getAppDeviceId() != null) {
								deviceId = app.getAppDeviceId();
							}
							String token = "";
							if(app.getToken()!=null){ token = app.getToken();}
							// Every value is appended straight onto shareInfoUrl as a query
							// string, and the params map stays empty, so the post body carries
							// nothing.
							queryShareUrl = AppConstants.shareInfoUrl
									+ "deviceId=" + deviceId + "&rowId="
									+ "id" + "&title=" + "title"
									+ "&tableType=" + "2" + "&shareType="
									+ "分享" + "&token=" + token;
							String queryShareResult = httpClient.post(
									queryShareUrl, params);
							try {
								// The reply is parsed as a JSON array; a parse failure or any
								// other exception is caught and dropped silently.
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
	 * Takes a View so it can act as a layout click handler; it behaves the same as the back key.
	 */
	public void page_detail_goback(View view) {
		onBackPressed();
	}
	@Override
	public void onClick(View v) {
		// Each tab id maps to its pager index, and the header styling is left to onPageSelected;
		// ids not listed, including infopage_share, reach default and do nothing.
		switch (v.getId()) {
		case R.id.rl_quality:
			pager.setCurrentItem(0);
			break;
		case R.id.rl_gmp:
			pager.setCurrentItem(1);
			break;
		case R.id.rl_gonggao:
			pager.setCurrentItem(2);
			break;
		case R.id.rl_medical:
			pager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

}
