/*
 * Displays a weekly food and drug warning index for one city and lets the user page back through
 * earlier weeks, change the city or open a category's detail list. showWeek computes the shown
 * range, writes its digits into the view and calls loadPrecautionIndex, which builds the request
 * URL and runs PrecautionTask; that task hands the URL to DataRequester, whose answer comes back
 * through onResult. onResult does not touch views: it stores the result and posts a message to
 * MyHandler, which shows per-category markers, sums the counts into precautionScore and picks the
 * gauge image. Message 0 locks the week arrows while a request runs, and messages 1 and 2 unlock
 * them. The back key and back controls switch the host tab group to the "yu" tab.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;
import com.dallavo.bean.Yu_Exponent;
import com.dallavo.callback.YuExponentCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Acts as its own click listener for the arrows, the city picker and the six category rows, and as
 * the YuExponentCallback that DataRequester reports to.
 */
public class YuExponentActivity extends SplashActivity2 implements View.OnClickListener,YuExponentCallback {
	
	private LinearLayout changecity;
	private TextView start_month1;
	private TextView start_month2;
	private TextView start_day1;
	private TextView start_day2;
	
	private TextView over_month1;
	private TextView over_month2;
	private TextView over_day1;
	private TextView over_day2;
	
	private ImageButton leftbt;
	private ImageButton rightbt;
	
	private TextView city;
	private ImageView yu_componet;
	
	private ImageView zhiliang_token;
	private ImageView baoguang_token;
	private ImageView jubao_token;
	private ImageView xiaofei_token;
	private ImageView chanpin_token;
	private ImageView meiti_token;
	
	private RelativeLayout zhiliang_bt;
	private RelativeLayout baoguang_bt;
	private RelativeLayout baixing_bt;
	private RelativeLayout xiaofei_bt;
	private RelativeLayout chanpin_bt;
	private RelativeLayout meiti_bt;
	
	
	private Application app;
	
	private ProgressBar progressBar;
	
	private int precautionScore = 0;
	
	private DataRequester dataRequester;
	/**
	 * Starts as a fresh instance so the category click checks have an object to query before the
	 * first result arrives; onResult replaces it with each successful response.
	 */
	private Yu_Exponent yu_Exponent =new Yu_Exponent();

	private String deviceId;
	/**
	 * The city sent in requests; loadPrecautionIndex URL-encodes it in place and then resets it
	 * from city_item, so the next request encodes the plain name again rather than an already
	 * encoded one.
	 */
	private String region = "";
	/**
	 * start and over hold the shown range as yyyy-MM-dd for both the URL and the detail screens;
	 * star holds the same value as start and is only split into digits.
	 */
	private String start,star,over;
	
	/**
	 * Plain, unencoded city name, passed to the detail screens and used to restore region after
	 * encoding.
	 */
	private String city_item = "";
	private int index2 = 0;
	/**
	 * How many weeks before the current one the shown range lies; 0 is the current week, and the
	 * right-arrow handling keeps it from going negative.
	 */
	private int weeksBack = 0;
	
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_exponent);
		// Used in onResume to record which tab page is showing.
		prefs = getSharedPreferences("temp_variable",Context.MODE_PRIVATE);
		
		TextView titleView = (TextView)findViewById(R.id.tv_detail_title);
		titleView.setText("食药预警指数");
		
		// region and city_item stay empty unless the Application reports a province, in which case
		// both take its city name.
		app = (Application) getApplicationContext();
		if(app.getProvince()!=null){
			region = app.getCity();
			city_item = app.getCity();
		}
		initView();
		// Loads the current week, matching weeksBack's starting value of 0.
		showWeek(0);
	}
	
	private void initView(){
		
		changecity = (LinearLayout) findViewById(R.id.changecity);
		changecity.setOnClickListener(this);
		
		city = (TextView) findViewById(R.id.city);
		city.setText(region);
		
		yu_componet = (ImageView) findViewById(R.id.yu_componet);
		
		start_month1 = (TextView) findViewById(R.id.start_month1);
		start_month2 = (TextView) findViewById(R.id.start_month2);
		start_day1 = (TextView) findViewById(R.id.start_day1);
		start_day2 = (TextView) findViewById(R.id.start_day2);
		
		over_month1 = (TextView) findViewById(R.id.over_month1);
		over_month2 = (TextView) findViewById(R.id.over_month2);
		over_day1 = (TextView) findViewById(R.id.over_day1);
		over_day2 = (TextView) findViewById(R.id.over_day2);
		
		leftbt = (ImageButton) findViewById(R.id.left);
		rightbt = (ImageButton) findViewById(R.id.right);
		
		leftbt.setOnClickListener(this);
		rightbt.setOnClickListener(this);
		
		// The right arrow moves toward newer weeks, so it starts hidden while the current week is
		// shown.
		rightbt.setVisibility(View.INVISIBLE);
		
		zhiliang_token = (ImageView) findViewById(R.id.zhiliang_token);
		baoguang_token = (ImageView) findViewById(R.id.baoguang_token);
		jubao_token = (ImageView) findViewById(R.id.jubao_token);
		xiaofei_token = (ImageView) findViewById(R.id.xiaofei_token);
		chanpin_token = (ImageView) findViewById(R.id.chanpin_token);
		meiti_token = (ImageView) findViewById(R.id.meiti_token);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		zhiliang_bt = (RelativeLayout) findViewById(R.id.zhiliang_bt);
		baoguang_bt = (RelativeLayout) findViewById(R.id.baoguang_bt);
		baixing_bt = (RelativeLayout) findViewById(R.id.baixing_bt);
		xiaofei_bt = (RelativeLayout) findViewById(R.id.xiaofei_bt);
		chanpin_bt = (RelativeLayout) findViewById(R.id.chanpin_bt);
		meiti_bt = (RelativeLayout) findViewById(R.id.meiti_bt);
		
		zhiliang_bt.setOnClickListener(this);
		baoguang_bt.setOnClickListener(this);
		baixing_bt.setOnClickListener(this);
		xiaofei_bt.setOnClickListener(this);
		chanpin_bt.setOnClickListener(this);
		meiti_bt.setOnClickListener(this);

	}
	
	// Shows the range from the Sunday `week` weeks back through the following Saturday
	private void showWeek(int week){
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Calendar moves to Sunday within the current week as bounded by the default locale's
		// first day of week, so which Sunday this picks depends on that locale. Then week*-7 steps
		// back whole weeks, e.g. week 2 moves 14 days earlier.
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.add(Calendar.DAY_OF_WEEK, week*-7);
		star =sdf.format(c.getTime());
		String[] starParts = star.split("-");
    	// MM and dd are zero-padded to two characters, so each splits into one digit per view,
    	// e.g. month "03" gives "0" and "3", day "17" gives "1" and "7".
    	String startM =starParts[1];
		String startMonthTens = startM.substring(0, 1);
		String startMonthUnits= startM.substring(1);
		
    	String startD =starParts[2];
		String startDayTens = startD.substring(0, 1);
		String startDayUnits = startD.substring(1);
		
		start = sdf.format(c.getTime());
		// Going back a week, moving to that week's Sunday and then adding 13 days lands six days
		// after the start Sunday.
		c.add(Calendar.DAY_OF_WEEK, -7);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.add(Calendar.DAY_OF_WEEK, 13);
		over =sdf.format(c.getTime());
		String[] overParts = over.split("-");
		String overM =overParts[1];
		String overMonthTens = overM.substring(0, 1);
		String overMonthUnits= overM.substring(1);
		
		String overD =overParts[2];
		String overDayTens = overD.substring(0, 1);
		String overDayUnits = overD.substring(1);
		
		start_month1.setText(startMonthTens);
		start_month2.setText(startMonthUnits);
		start_day1.setText(startDayTens);
		start_day2.setText(startDayUnits);
		
		over_month1.setText(overMonthTens);
		over_month2.setText(overMonthUnits);
		over_day1.setText(overDayTens);
		over_day2.setText(overDayUnits);
		
		// Every range change triggers a fresh request, so the first load, both arrows and a city
		// change all go through here.
		loadPrecautionIndex();
	}
	
	protected void loadPrecautionIndex(){
		// A new DataRequester is built per request, with this activity as both its context and its
		// callback.
		dataRequester = new DataRequester(this, this);

		try {
			region = URLEncoder.encode(region, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Uses the Application's device id, falling back to the "deviceid" entry of the "config"
		// preferences, or a fixed default when that entry is absent, if the Application's value is
		// null or empty.
		if(app.getAppDeviceId()==null|"".equals(app.getAppDeviceId())){
             final SharedPreferences sharedd = getApplicationContext().getSharedPreferences(
                      "config", Context.MODE_PRIVATE);
              final String shiping = sharedd.getString("deviceid", "27");
              deviceId = shiping;
		}else{
			deviceId = app.getAppDeviceId();
		}
		
		// Parameters are appended straight after precautionIndexUrl with no separator, so that
		// constant must end where query parameters can begin.
		String url = AppConstants.precautionIndexUrl + "deviceId="+deviceId+"&region="+region+"&beginDate="+start+"&endDate="+over;
		
		// Message 0 is queued on the main-thread handler, so the progress bar appears and the
		// arrows lock once this method returns, ahead of any result message from the request.
		Message msg = new Message(); 
        msg.what = 0;
        handler.sendMessage(msg);
		
        // Must be reset because the what 1 message adds each category count onto precautionScore rather than
        // assigning it.
        precautionScore = 0;//预警分数
		// Passes the URL and the token "1", the only token PrecautionTask acts on; a new cached
		// thread pool is created for each request.
		new PrecautionTask().executeOnExecutor(Executors.newCachedThreadPool(),url,"1");
		// Restores the unencoded name now that the URL has been built.
		region = city_item;
	}
	
	
	/**
	 * Same tab switch as goBackToHome: selects the "yu" tab, checks only the second radio button
	 * of the Application's group and clears its check box.
	 */
	public void page_detail_goback(View v) {
		app.getTabHost().setCurrentTabByTag("yu");
        ((RadioButton)app.getRadioGroup().getChildAt(1)).setChecked(true);
        ((RadioButton)app.getRadioGroup().getChildAt(0)).setChecked(false);
        ((RadioButton)app.getRadioGroup().getChildAt(2)).setChecked(false);
        ((RadioButton)app.getRadioGroup().getChildAt(3)).setChecked(false);
        app.getCheckBox().setChecked(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Stepping back means a newer week now exists, so the right arrow becomes visible.
			rightbt.setVisibility(View.VISIBLE);
			weeksBack++;
			showWeek(weeksBack);
			break;

		case R.id.right:
			// weeksBack never drops below 0, and the right arrow hides once the current week is
			// reached again.
			if(weeksBack>0){
			weeksBack--;
			showWeek(weeksBack);
			if(weeksBack==0){
				rightbt.setVisibility(View.INVISIBLE);
			}
			}else{
				rightbt.setVisibility(View.INVISIBLE);
			}
			
			break;
		case R.id.changecity:
			// Uses request code 1; onActivityResult reacts only to the result code and reads the
			// chosen city from the "city" extra.
			Intent intent = new Intent(this, Yu_city_changeActivity.class);
			startActivityForResult(intent, 1);
			break;
		 case R.id.back:
		 	app.getTabHost().setCurrentTabByTag("yu");
	        ((RadioButton)app.getRadioGroup().getChildAt(1)).setChecked(true);
	        ((RadioButton)app.getRadioGroup().getChildAt(0)).setChecked(false);
	        ((RadioButton)app.getRadioGroup().getChildAt(2)).setChecked(false);
	        ((RadioButton)app.getRadioGroup().getChildAt(3)).setChecked(false);
	        app.getCheckBox().setChecked(false);
			break;
			
		// Each category row opens the detail screen only when its count in the last result is
		// nonzero, passing a fixed per-category token with the plain city and the shown range;
		// otherwise a toast says there is no warning information. The zhiliang_bt and baixing_bt
		// rows send no yu_detail_title extra.
		case R.id.zhiliang_bt:
			if(yu_Exponent.getQualityNotice()!=0){
				index2=0;
				Intent detailIntent = new Intent(YuExponentActivity.this, YuExponent_DetailActivity.class);
				detailIntent.putExtra("token",2);
				detailIntent.putExtra("city",city_item);
				detailIntent.putExtra("start",start);
				detailIntent.putExtra("over",over);
				startActivity(detailIntent);
			}else{
				Toast.makeText(this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.baoguang_bt:
			if(yu_Exponent.getExposureColumn()!=0){
				index2=0;
				Intent detailIntent = new Intent(YuExponentActivity.this, YuExponent_DetailActivity.class);
				detailIntent.putExtra("token",1);
				detailIntent.putExtra("city",city_item);
				detailIntent.putExtra("start",start);
				detailIntent.putExtra("over",over);
				detailIntent.putExtra("yu_detail_title", "曝光栏");
				startActivity(detailIntent);
			}else{
				Toast.makeText(this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.baixing_bt:
			if(yu_Exponent.getMassesReport()!=0){
				index2=0;
				Intent detailIntent = new Intent(YuExponentActivity.this, YuExponent_DetailActivity.class);
				detailIntent.putExtra("token",10);
				detailIntent.putExtra("city",city_item);
				detailIntent.putExtra("start",start);
				detailIntent.putExtra("over",over);
				startActivity(detailIntent);
			}else{
				Toast.makeText(this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xiaofei_bt:
			if(yu_Exponent.getExpenditureCauton()!=0){
				index2=0;
				Intent detailIntent = new Intent(YuExponentActivity.this, YuExponent_DetailActivity.class);
				detailIntent.putExtra("token",26);
				detailIntent.putExtra("city",city_item);
				detailIntent.putExtra("start",start);
				detailIntent.putExtra("over",over);
				detailIntent.putExtra("yu_detail_title", "消费警示");
				startActivity(detailIntent);
			}else{
				Toast.makeText(this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.chanpin_bt:
			if(yu_Exponent.getProductRecall()!=0){
				
				index2=0;
				Intent detailIntent = new Intent(YuExponentActivity.this, YuExponent_DetailActivity.class);
				detailIntent.putExtra("token",3);
				detailIntent.putExtra("city",city_item);
				detailIntent.putExtra("start",start);
				detailIntent.putExtra("over",over);
				detailIntent.putExtra("yu_detail_title", "产品召回");
				startActivity(detailIntent);
			}else{
				Toast.makeText(this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.meiti_bt:
			if(yu_Exponent.getMeitibaodao()!=0){
				
				index2=0;
				Intent detailIntent = new Intent(YuExponentActivity.this, YuExponent_DetailActivity.class);
				detailIntent.putExtra("token",27);
				detailIntent.putExtra("city",city_item);
				detailIntent.putExtra("start",start);
				detailIntent.putExtra("over",over);
				detailIntent.putExtra("yu_detail_title", "媒体报道");
				startActivity(detailIntent);
			}else{
				Toast.makeText(this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case RESULT_OK:
			// A new city replaces both the request value and the displayed name, then the screen
			// returns to the current week and reloads; any other result code leaves everything
			// unchanged.
			String city = intent.getExtras().getString("city");
			city_item = city;
			region = city_item;
			this.city.setText(city_item);
			weeksBack = 0;
			precautionScore = 0;
			showWeek(0);
			break;

		default:
			break;
		}

	}

    /**
     * Switches the host tab group to the "yu" tab with only the second radio button checked and
     * the Application's check box cleared.
     */
    public void goBackToHome() {
      app.getTabHost().setCurrentTabByTag("yu");
      ((RadioButton)app.getRadioGroup().getChildAt(1)).setChecked(true);
      ((RadioButton)app.getRadioGroup().getChildAt(0)).setChecked(false);
      ((RadioButton)app.getRadioGroup().getChildAt(2)).setChecked(false);
      ((RadioButton)app.getRadioGroup().getChildAt(3)).setChecked(false);
      app.getCheckBox().setChecked(false);
	}
	
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean flag = true;
	    // A first back press switches tabs and returns true, consuming the event so the default
	    // back handling does not run; repeats and other keys go to the superclass.
	    if ((event.getRepeatCount() == 0) && (keyCode== KeyEvent.KEYCODE_BACK)) {
	      goBackToHome();
	    } else {
	      flag = super.onKeyDown(keyCode, event);
	    }
	    return flag;
	  }

	@Override
	public void onResult(Context paramContext,Yu_Exponent paramYu_Exponent,List<Yu_Exponent> paramList,int requestCode,int resultCode) {
		
		// requestCode 1 matches the only request this screen makes; resultCode 1 carries data,
		// while resultCode 2 only ends the loading state and leaves the previous markers and image
		// in place.
		if(requestCode==1 && resultCode==1){
			// Stored before posting so the handler reads this response when it handles message 1.
			this.yu_Exponent = paramYu_Exponent;
			Message msg = new Message(); 
	        msg.what = 1;
	        handler.sendMessage(msg);
		}else if(requestCode==1 && resultCode==2){
			Message msg = new Message(); 
	        msg.what = 2;
	        handler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("预警指数首页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Records tab page index 1 in the "temp_variable" preferences on every resume; commit
		// writes synchronously.
		prefs.edit().putInt("tabhost_pageIndex", 1).commit();
		// Unlocks the arrows again in case a request left them locked.
		leftbt.setClickable(true);
		rightbt.setClickable(true);
	 }
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预警指数首页");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Runs the request on a worker thread; the task itself returns nothing and relies on
	 * DataRequester calling onResult.
	 */
	public class PrecautionTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {

			return fetchExpositionArticles(params);
		}

		protected String fetchExpositionArticles(Object... params) {

			// params[1] is the token string; any value other than 1 skips the request, so nothing
			// reaches the handler, and a non-numeric string makes parseInt throw.
			int positionToken = Integer.parseInt((String) params[1]);
			if (positionToken == 1) {

				dataRequester.requestYuExponent((String) params[0], positionToken, null, null);

			}
			return null;
		}

	}
	/**
	 * Static with a weak reference so queued messages do not keep a finished activity from being
	 * collected.
	 */
	static class MyHandler extends Handler {
        private WeakReference<YuExponentActivity> activityRef;
  
        MyHandler(YuExponentActivity activity) {
          this.activityRef = new WeakReference<YuExponentActivity>(activity);
        }
  
        @Override
        public void handleMessage(Message paramMessage) {
        YuExponentActivity yuExponentActivity = this.activityRef.get();
          switch (paramMessage.what) {
          case 0:
        	  // Shows progress and locks the arrows so the week cannot change while a request is
        	  // running.
        	  yuExponentActivity.progressBar.setVisibility(View.VISIBLE);
        	  yuExponentActivity.leftbt.setClickable(false);
        	  yuExponentActivity.rightbt.setClickable(false);
            break;
          case 1:
          
        	   // Each nonzero category shows its marker and adds its count to precautionScore; zero counts hide
        	   // the marker.
        	   if(yuExponentActivity.yu_Exponent.getExpenditureCauton()!=0){
     			  yuExponentActivity.xiaofei_token.setVisibility(View.VISIBLE);
     			  yuExponentActivity.precautionScore = yuExponentActivity.precautionScore +yuExponentActivity.yu_Exponent.getExpenditureCauton();
     		  }else{
     			  yuExponentActivity.xiaofei_token.setVisibility(View.INVISIBLE);
     		  }
     	   if(yuExponentActivity.yu_Exponent.getExposureColumn()!=0){
     			  yuExponentActivity.baoguang_token.setVisibility(View.VISIBLE);
     			  yuExponentActivity.precautionScore = yuExponentActivity.precautionScore +yuExponentActivity.yu_Exponent.getExposureColumn();
     		  }else{
     			  yuExponentActivity.baoguang_token.setVisibility(View.INVISIBLE);
     		  }
     	   if(yuExponentActivity.yu_Exponent.getMassesReport()!=0){
     			  yuExponentActivity.jubao_token.setVisibility(View.VISIBLE);
     			  yuExponentActivity.precautionScore = yuExponentActivity.precautionScore +yuExponentActivity.yu_Exponent.getMassesReport();
     		  }else{
     			  yuExponentActivity.jubao_token.setVisibility(View.INVISIBLE);
     		  }
     	   if(yuExponentActivity.yu_Exponent.getProductRecall()!=0){
     			  yuExponentActivity.chanpin_token.setVisibility(View.VISIBLE);
     			  yuExponentActivity.precautionScore = yuExponentActivity.precautionScore +yuExponentActivity.yu_Exponent.getProductRecall();
     		  }else{
     			  yuExponentActivity.chanpin_token.setVisibility(View.INVISIBLE);
     		  }
     	   if(yuExponentActivity.yu_Exponent.getQualityNotice()!=0){
     			  yuExponentActivity.zhiliang_token.setVisibility(View.VISIBLE);
     			  yuExponentActivity.precautionScore = yuExponentActivity.precautionScore +yuExponentActivity.yu_Exponent.getQualityNotice();
     		  }else{
     			  yuExponentActivity.zhiliang_token.setVisibility(View.INVISIBLE);
     		  }
     	   if(yuExponentActivity.yu_Exponent.getMeitibaodao()!=0){
     		 yuExponentActivity.meiti_token.setVisibility(View.VISIBLE);
     			  yuExponentActivity.precautionScore = yuExponentActivity.precautionScore +yuExponentActivity.yu_Exponent.getMeitibaodao();
     		  }else{
     			 yuExponentActivity.meiti_token.setVisibility(View.INVISIBLE);
     		  }
     	   // The image follows the summed counts, not the number of categories shown; e.g. counts
     	   // 2, 1 and four zeros give precautionScore = 3 and yu_level3. Any precautionScore above 5 uses yu_level5, as does
     	   // any negative sum.
     	   switch (yuExponentActivity.precautionScore) {
     	  case 0:
     		  
     		 yuExponentActivity. yu_componet.setImageResource(R.drawable.yu_level0);
     		  
     		  break;
     	case 1:
     		  
     		  yuExponentActivity.yu_componet.setImageResource(R.drawable.yu_level1);
     		  break;
     	case 2:
     		  
     		  yuExponentActivity.yu_componet.setImageResource(R.drawable.yu_level2);
     		  break;
     	case 3:
     		 
     		  yuExponentActivity.yu_componet.setImageResource(R.drawable.yu_level3);
     		  break;
     	case 4:
     		  
     		  yuExponentActivity.yu_componet.setImageResource(R.drawable.yu_level4);
     		  break;
     	case 5:
     		  
     		  yuExponentActivity.yu_componet.setImageResource(R.drawable.yu_level5);
     		  break;
     	default:
     		  
     		  yuExponentActivity.yu_componet.setImageResource(R.drawable.yu_level5);
     		  break;
     	   }
     	  // Loading ends only after the new image is set, and the arrows are unlocked.
     	  yuExponentActivity.progressBar.setVisibility(View.GONE);
     		  yuExponentActivity.leftbt.setClickable(true);
     		  yuExponentActivity.rightbt.setClickable(true);
            break;
       case 2:
    	   // No marker or image changes here; whatever the last successful response drew stays
    	   // visible.
    	   yuExponentActivity.progressBar.setVisibility(View.GONE);
   		  yuExponentActivity.leftbt.setClickable(true);
   		  yuExponentActivity.rightbt.setClickable(true);
       break;
          }
        }
      }
	  
	  /**
	   * Created on the thread that constructs the activity, the main thread, so its messages are
	   * handled where views may be touched.
	   */
	  private Handler handler = new MyHandler(this);

	  

}
