/*
 * Shows the signed-in user's rank, usable points and today's point-earning tasks, and links to the
 * rules, redemption and score history screens. Each onResume calls loadData, which fetches the
 * score on a plain thread and then starts loadTasks. The task list comes back through the
 * TodayTaskCallback method onResult, which swaps in todayTasks and posts message 3. All view
 * updates go through handler: message 1 for the score, 3 for the task lists and 4 for an empty
 * load, so background work does not touch views. The back key and the back button both switch the
 * shared tab host instead of finishing the activity.
 */
package com.dallavo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.TodayTaskAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.callback.TodayTaskCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.http.HttpPostClient;
import com.dallavo.shiyao.Activity_ScoreTask_Detail;
import com.dallavo.shiyao.Dui4ScoreActivity;
import com.dallavo.shiyao.ScoreHistoryActivity;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ImageLoader2;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.DuiGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed to DataRequester as its TodayTaskCallback in loadTasks, so task results arrive through
 * onResult.
 */
public class MyPoints extends SplashActivity2 implements TodayTaskCallback{

	private ImageView userPhotoView,backButton;
	private TextView usernameView;
	private LinearLayout loginLayout,historyLayout;
	private TextView rankView,pointsView;
	private LinearLayout appTaskLayout,downloadTaskLayout,activityTaskLayout;
	private DuiGridView downloadTaskGrid,appTaskGrid,activityTaskGrid;
	/**
	 * Copied from the UserScore object of a status 0 response and shown as plain text.
	 */
	private int userRank,useablePoints;
	/**
	 * Written by the loadData thread and read in handler message 1, which is sent only after the
	 * assignment.
	 */
	private JSONObject userScoreJson;
	private String statusText;
	private ProgressBar progressBar;
	private Application app;
	private String currentTaskKey;
	private int pageNumber=1;
	/**
	 * Replaced by the callback's list in onResult, then split by task type when message 3 is
	 * handled.
	 */
	private List<TodayTaskBean> todayTasks = new ArrayList<TodayTaskBean>();
	private DataRequester scoreApi;
	private SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (Application) getApplicationContext();
		// onResume stores this screen's tab index 3 in these preferences under tabhost_pageIndex.
		prefs = getSharedPreferences("temp_variable", Context.MODE_PRIVATE);
		initLayout();
		
	}
	private void initLayout() {
		setContentView(R.layout.il_my_points);
		bindViews();
		
	}
	
    /**
     * Created during field initialisation on the thread that builds the activity, so its messages
     * are handled there; other threads and onResult post what codes here instead of touching
     * views.
     */
    private Handler handler = new Handler() { 
        
        @Override 
        public void handleMessage(Message msg) { 
            switch (msg.what) { 
                case 0: 
                    break; 
                case 1: //用户积分信息
                	try {
						// Null until the first score response parses; a later parse failure leaves
						// the previous value in place.
						if(null != userScoreJson){
							// The status is compared as text: 2 ends handling silently, 0 carries
							// the score, and any other value shows a network error toast.
							statusText=Integer.toString(userScoreJson.getInt("status"));
				    		if(statusText.equals("2")){
				    			return;
				    		}else if(statusText.equals("0")){
				    			JSONObject userScoreData=userScoreJson.getJSONObject("UserScore");
				    			userRank=userScoreData.getInt("userRank");
				    			useablePoints=userScoreData.getInt("useablePv1");
				    			rankView.setText(userRank+"");
				    			pointsView.setText(useablePoints+"");
								
				    			// The default head drawable is shown first; the photo URL is the
				    			// image base URL plus the photo path stored on the application.
				    			ImageLoader2 imageLoader = new ImageLoader2(MyPoints.this,
				                        R.drawable.img_userhead_default_mypoints);
				    			imageLoader.displayImage(AppConstants.imageBaseUrl
				                        + app.getPhoto(), userPhotoView);
				    		}else{
				    			Toast.makeText(MyPoints.this, "网络错误", 
				    					Toast.LENGTH_SHORT).show();
				    		}
						}
					} catch (Exception e) {
						// A missing key or a JSON type mismatch lands here, and the views keep
						// their old values.
						System.out.println(e);
					}
                	break; 
                case 2:

				break;
                case 3:
                	// The spinner shown by loadTasks is hidden before the lists are rebuilt.
                	progressBar.setVisibility(View.GONE);
                	List<TodayTaskBean> appTasks = new ArrayList<TodayTaskBean>();
                	List<TodayTaskBean> huodongTasks = new ArrayList<TodayTaskBean>();
                	List<TodayTaskBean> downloadTasks = new ArrayList<TodayTaskBean>();
        	
                	// Type 1 goes to app tasks and type 2 to activity tasks; any other type
                	// matches no case and is not added to either list.
                	for (int i = 0; i < todayTasks.size(); i++) {
                		switch (todayTasks.get(i).getTaskType()) {
                        case 1:
                            appTasks.add(todayTasks.get(i));
                            break;
                        case 2:
                            huodongTasks.add(todayTasks.get(i));
                            break;	
                		}
                	}
                	// A section is made visible only when it has at least one task. The app and
                	// activity sections are hidden again when a reload has none of their tasks.
                	if (appTasks.size() > 0) {
                		appTaskGrid.setAdapter(new TodayTaskAdapter(MyPoints.this, appTasks));
                		appTaskLayout.setVisibility(View.VISIBLE);
     		       		// Each listener holds the same list its grid's adapter shows, so the
     		       		// clicked position indexes the right task.
     		       		appTaskGrid.setOnItemClickListener(new TaskClickListener(appTasks));
                	} else {
                		appTaskLayout.setVisibility(View.GONE);
                	}
                	if (huodongTasks.size() > 0) {
                		activityTaskGrid.setAdapter(new TodayTaskAdapter(MyPoints.this, huodongTasks));
                		activityTaskLayout.setVisibility(View.VISIBLE);
     		       		activityTaskGrid.setOnItemClickListener(new TaskClickListener(huodongTasks));
                	} else {
                		activityTaskLayout.setVisibility(View.GONE);
                	}
                	if (downloadTasks.size() > 0) {
                		downloadTaskGrid.setAdapter(new TodayTaskAdapter(MyPoints.this, downloadTasks,true));
                		downloadTaskLayout.setVisibility(View.VISIBLE);
                	}
                	break;
                case 4:
                	// Posted by onResult when an answered or failed request gives an empty list.
                	progressBar.setVisibility(View.GONE);
                	ToastUtils.showToast(MyPoints.this, getString(R.string.load_data_failed));
                	break;
                case 5:
                	ToastUtils.showToast(MyPoints.this, getString(R.string.no_more_data));
                    break;
            } 
        } 
    }; 
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// The score request runs on a plain thread; its result reaches the main thread only
		// through message 1.
		new Thread() {
            @Override
            public void run() {
            	handler.sendEmptyMessage(0);
            	HttpPostClient client=new HttpPostClient();
            	Map<String, String> params = new HashMap<String, String>();
            	// A null token is sent as an empty string; the device id is sent as returned.
            	String token = app.getToken() == null ? "" : app.getToken();
            	params.put("deviceId", app.getAppDeviceId());
				params.put("token", token);
            	String res=client.post(AppConstants.userScoreUrl, params); 
				try {
					// The response must be a JSON array whose first element is the score object;
					// otherwise the exception is caught and no message is sent.
					JSONArray resultArray=new JSONArray(res);
					userScoreJson = resultArray.getJSONObject(0);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {

				}
            }
		}.start();
		// Runs right away on the calling thread, so the task request proceeds alongside the score
		// request.
		loadTasks();
	}
    @Override 
    protected void onResume() { 
        super.onResume();
        pageNumber=1;
        loadData();
        // commit writes synchronously, recording tab 3 as the current page each time this screen
        // resumes.
        prefs.edit().putInt("tabhost_pageIndex", 3).commit();
        MobclickAgent.onPageStart("我的积分");
        MobclickAgent.onResume(this);
    	// The first non-empty value of nickname, user name and email is shown; each getter must
    	// return non-null for length() to work.
    	if(app.getNickName().length()!=0){ //有呢称显示呢称
    		usernameView.setText(app.getNickName());
    	}else if(app.getUserName().length()!=0){
    		usernameView.setText(app.getUserName());
    	}else if(app.getEmail().length()!=0){
    		usernameView.setText(app.getEmail());
    	}else{
    		usernameView.setText("");
    	}
    } 
	  @Override
	  public void onPause() {  
		    super.onPause();  
		    MobclickAgent.onPageEnd("我的积分"); 
		    MobclickAgent.onPause(this);
		  }
	/**
	 * Must run after setContentView so that every findViewById call finds its view in the inflated
	 * layout.
	 */
	private void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		TextView zenmeBtn = (TextView) findViewById(R.id.zenmewan_bt);
		zenmeBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPoints.this, ScoreRule.class);
				startActivity(intent);
			}
		});
		
		TextView duiBtn = (TextView) findViewById(R.id.duihuan_bt);
		duiBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPoints.this, Dui4ScoreActivity.class);
				startActivity(intent);
				
			}
		});
		
		rankView=(TextView) findViewById(R.id.ii_my_points_tv1);
		pointsView=(TextView) findViewById(R.id.ii_my_points_tv2);
		
		usernameView=(TextView) findViewById(R.id.image_username);
		loginLayout=(LinearLayout) findViewById(R.id.ii_login_ll2);
		backButton=(ImageView) findViewById(R.id.image_goback);
		userPhotoView=(ImageView) findViewById(R.id.image_userphoto);
		appTaskGrid=(DuiGridView) findViewById(R.id.gv_zhuan);
		downloadTaskGrid=(DuiGridView) findViewById(R.id.xiazai_zhuan);
		activityTaskGrid=(DuiGridView) findViewById(R.id.huodong_zhuan);
		appTaskLayout = (LinearLayout) findViewById(R.id.ll_yingyongzhuan);
		activityTaskLayout = (LinearLayout) findViewById(R.id.ll_huodongzhuan);
		downloadTaskLayout =(LinearLayout) findViewById(R.id.ll_xiazaizhuan);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHomeTab();
			}
		});
		downloadTaskGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		historyLayout=(LinearLayout) findViewById(R.id.scorehistory_lyout);
		historyLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPoints.this, ScoreHistoryActivity.class);
				startActivity(intent);
				
			}
		});
	}
	/**
	 * Opens the task detail screen for the tapped item, passing its URL, title, activity URL and a
	 * class name chosen by redirect type.
	 */
	private class TaskClickListener implements AdapterView.OnItemClickListener {

	       private List<TodayTaskBean> tasks;

	       public TaskClickListener(List<TodayTaskBean> tasks) {
	           this.tasks = tasks;
	       }

	       @Override
	       public void onItemClick(AdapterView<?> parent, View view,
	               int position, long id) {

	           Intent intent = new Intent();
	           intent.setClass(MyPoints.this, Activity_ScoreTask_Detail.class);
				// Built as userId|deviceId, for example 42|abc, and kept in the activity field
				// rather than passed in the bundle.
				currentTaskKey = app.getAppUserId()+"|"+app.getAppDeviceId();

	           TodayTaskBean bean = tasks.get(position);
	           Bundle bundle=new Bundle();
	           // The redirect type is turned into a string key, so type 3 looks up the property
	           // "3" in the asset properties.
	           bundle.putString("class_name", CommonUtils.loadAssetProperties(MyPoints.this).getProperty(bean.getRedirectType()+""));
	           bundle.putString("task_url", bean.getUrl());
	           bundle.putString("task_title", bean.getTitle());
	           bundle.putString("activityUrl", bean.getActivityUrl());
	           intent.putExtras(bundle);
	           startActivity(intent);
	            
	       }

	   }
	
	/**
	 * Shows the spinner and starts the daily task request on a new cached pool; it touches
	 * progressBar, so it must be called on the main thread.
	 */
	protected void loadTasks()
    {    	progressBar.setVisibility(View.VISIBLE);
    	 // A new requester is made on each call, with this activity as both its context and its
    	 // callback.
    	 scoreApi = new DataRequester(this, this);
    	 // Example: deviceId=abc, token=t1, version name 2.0 gives the base URL followed by
    	 // "deviceId=abc&token=t1&subVersion=2.0". The token is URL-encoded, and a null token is sent as an empty value.
    	 String Url_requestStr = AppConstants.scoreSourceDailyListUrl+"deviceId="+app.getAppDeviceId()+"&token="+Uri.encode(app.getToken() == null ? "" : app.getToken())+"&subVersion="+CommonUtils.getVersionName(this);
 	   	 // The arguments are the URL and the request code "1" as a string, which sendRequest
 	   	 // parses back to an int.
 	   	 new QueryTask().executeOnExecutor(
 	   	 
             Executors.newCachedThreadPool(),
             Url_requestStr,"1");  
    }	
	
	/**
	 * A raw AsyncTask whose params are the URL and a code string; its result is always null.
	 */
	public class QueryTask extends AsyncTask
    {

       @Override
       protected Object doInBackground(Object[] params)
       {
           return sendRequest(params);
       }

       protected String sendRequest(Object... params)
       {
           // Only code 1 issues a request and any other value does nothing; a non-numeric string
           // would throw NumberFormatException on the background thread.
           int taskType = Integer.parseInt((String) params[1]);
           if (taskType == 1)
           {
        	   // The tasks come back through onResult, not through this method's return value.
        	   scoreApi.requestTodayTasksOrStatus((String) params[0], taskType, null, null);
               
           } 

           return null;
       }

    }

	public void openHomeTab() {
		// Switches the shared tab host to the "yu" tab and checks its radio button, the second
		// child of the main screen's radio group.
		app.getTabHost().setCurrentTabByTag("yu");
		// The group must have at least four children; indexes 0, 2 and 3 are unchecked explicitly
		// around the checked index 1.
		RadioButton rdo = (RadioButton) (app.getRadioGroup()
				.getChildAt(1));
		rdo.setChecked(true);
		((RadioButton) app.getRadioGroup().getChildAt(0))
				.setChecked(false);
		((RadioButton) app.getRadioGroup().getChildAt(2))
				.setChecked(false);
		((RadioButton) app.getRadioGroup().getChildAt(3))
				.setChecked(false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
		boolean flag = false;
	    // Only the first back press is consumed; key repeats and other keys go to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0)   
	    {  
	    	openHomeTab();
	    	flag = true;
	    } else {
	    	flag = super.onKeyDown(keyCode, event);
	    }
		return flag;
	}

	/**
	 * Updates only todayTasks and posts messages, leaving all view work to handler.
	 */
	@Override
	public void onResult(Context context, TodayTaskBean bean,
			List<TodayTaskBean> list, int requestCode, int requestType) {
		// requestType is the request's outcome: 1 answered, 2 failed (an empty list).
		if(requestCode==1){
			//有数据
			if(list.size()>0)
			{  
				// The old entries are cleared, then todayTasks is pointed at the callback's own
				// list.
				todayTasks.clear();
				if (list != null) {
					todayTasks=list;
				}
				Message msg = new Message();
				msg.what=3;
				handler.sendMessage(msg);
			}else
			{//没有数据
				// Message 4 is posted only for request types 1 and 2; other types with an empty
				// list post nothing.
				if((requestCode==1&&(requestType==1||requestType==2)))
				{
					Message msg = new Message();
					msg.what=4;
					handler.sendMessage(msg);
				}
			}
		}
			
	}
}
