/*
 * Hosts a tabbed pager for one product. start stores title, guid and category in static fields
 * before launching. onCreate reads them, or the copies saved by onSaveInstanceState, to set the
 * title and build the fragment list. Tapping a tab row moves the ViewPager, and the page-change
 * listener moves the underline and highlight colour to the matching tab. A successful share posts
 * a share record from a background thread using guid and title.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("NewApi") public class LookitUp_instrumentActivity extends FragmentActivity implements
        View.OnClickListener {

	private ViewPager pager; 

	/**
	 * These fields are static, so every instance reads the values from the latest start call or
	 * restore.
	 */
	public static String deviceId = "";
	public static String title = "";
	public static String guid = "";
	/**
	 * The default of -1 matches no enterprise fragment, giving a two-page pager.
	 */
	public static int category = -1;

	// 传递参数的方法
	public static void start(Context context, String title, String guid, int category) {
        LookitUp_instrumentActivity.title = title;
        LookitUp_instrumentActivity.guid = guid;
        LookitUp_instrumentActivity.category = category;
		Intent intent = new Intent(context, LookitUp_instrumentActivity.class);
		context.startActivity(intent);
	}

	private List<Fragment> fragments = null;

	// 分享
    private SocializeListeners.SnsPostListener shareListener;
    UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Assigned in initViews and read by the share thread for the device id and token.
     */
    public static Application application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when a title was saved, which brings the statics back after the process is
		// recreated with fresh defaults.
		if (savedInstanceState != null && savedInstanceState.containsKey("title")) {
			title = savedInstanceState.getString("title");
			guid = savedInstanceState.getString("guid");
			category = savedInstanceState.getInt("category");
		}
		setContentView(R.layout.activity_look_itup_instrument);
        // 这两句是为了去掉顶部背景
        View topView = findViewById(R.id.rl_top_head);
        topView.setBackground(null);

		TextView titleView = (TextView) findViewById(R.id.tv_detail_title);
		// The title is rendered as HTML, so markup in it is interpreted rather than shown.
		titleView.setText(Html.fromHtml(title));
        initViews();
        // initViews must run first, since it creates pager and fragments.
        pager.setAdapter(new InfoPagerAdapter(getSupportFragmentManager(),
				fragments));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The selected tab's text turns #13a8bf, the other two turn #cbf2e7, and only its
				// underline stays visible; position 2 or higher takes the last branch, and every
				// branch hides the share button.
				if (position == 0) {
                    findViewById(R.id.product_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.quality_line).setVisibility(View.GONE);
                    findViewById(R.id.comm_line).setVisibility(View.GONE);
					((TextView) findViewById(R.id.tv_product))
							.setTextColor(Color.parseColor("#13a8bf"));
					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#cbf2e7"));
					((TextView) findViewById(R.id.tv_comm))
							.setTextColor(Color.parseColor("#cbf2e7"));
                    findViewById(R.id.infopage_share).setVisibility(View.GONE);
				} else if (position == 1) {
                    findViewById(R.id.product_line).setVisibility(View.GONE);
                    findViewById(R.id.quality_line).setVisibility(View.VISIBLE);
                    findViewById(R.id.comm_line).setVisibility(View.GONE);
					((TextView) findViewById(R.id.tv_product))
							.setTextColor(Color.parseColor("#cbf2e7"));
					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#13a8bf"));
					((TextView) findViewById(R.id.tv_comm))
							.setTextColor(Color.parseColor("#cbf2e7"));
                    findViewById(R.id.infopage_share).setVisibility(View.GONE);
		        } else {
                    findViewById(R.id.product_line).setVisibility(View.GONE);
                    findViewById(R.id.quality_line).setVisibility(View.GONE);
                    findViewById(R.id.comm_line).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_product))
							.setTextColor(Color.parseColor("#cbf2e7"));
					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#cbf2e7"));
					((TextView) findViewById(R.id.tv_comm))
							.setTextColor(Color.parseColor("#13a8bf"));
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

	private void initViews() {
        application = (Application) getApplication();
        // Overwrites the static deviceId; the share thread reads the application directly instead
        // of this field.
        deviceId = application.getAppDeviceId();
        this.findViewById(R.id.rl_product).setOnClickListener(this);
        this.findViewById(R.id.rl_quality).setOnClickListener(this);
        this.findViewById(R.id.rl_comm).setOnClickListener(this);
        // 分享
        findViewById(R.id.infopage_share).setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new ProductInfoFragment());
		fragments.add(new QualityInfoFragment());
		// Only categories 3, 4 and 5 add an enterprise fragment, and it goes last, under the
		// third tab. Any other category gives two pages.
		if(category == 4)
		{
			fragments.add(new EnterpriseInstrumentFragment());
			((TextView)findViewById(R.id.tv_comm)).setText("企业器械");
		}else if(category == 5)
		{
			fragments.add(new EnterpriseHealthFoodFragment());
			((TextView)findViewById(R.id.tv_comm)).setText("企业保健品");
		}else if(category == 3)
		{
			fragments.add(new EnterpriseCosmeticsFragment());
			((TextView)findViewById(R.id.tv_comm)).setText("企业化妆品");
		}
        shareListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(LookitUp_instrumentActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
                    new Thread(){
                        public void run() {
                            // 添加分享记录的网络链接
                            HttpPostClient client = new HttpPostClient();
                            HashMap<String, String> paramMap = new HashMap<String, String>();
                            String deviceId = "0";
                            String token = "";
                            if (application.getAppDeviceId() != null) {
                                deviceId = application.getAppDeviceId();
                            }
                            if (application.getToken() != null) {
                                token = application.getToken();
                            }
                            // rowId is sent as guid.
                            String shareResult = client.post(AppConstants.shareInfoUrl + "deviceId=" + deviceId + "&rowId=" + Uri.encode(guid) + "&title="  + Uri.encode(title) + "&tableType=2" + "&shareType=分享" + "&token=" + token, paramMap);
                            try {
                                new JSONArray(shareResult);
                                Looper.loop();
                            } catch (Exception e) {

                            }
                        };
                    }.start();
                }
            }
        };
	}

	/**
	 * @Description 返回
	 */
	public void page_detail_goback(View v) {
		onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the statics so that onCreate can restore them from the Bundle.
		outState.putString("title", title);
		outState.putString("guid", guid);
		outState.putInt("category", category);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		   case R.id.rl_product:
			  pager.setCurrentItem(0);
			  break;
		  case R.id.rl_quality: 
			  pager.setCurrentItem(1);
			  break;
		  case R.id.rl_comm:
			  // With only two pages, ViewPager clamps index 2 to the last page.
			  pager.setCurrentItem(2);
			  break;
		   default:
			    break;
		  }
	}

}
