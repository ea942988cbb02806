/*
 * Shows a score task from Intent extras: a task title, a page URL loaded into a WebView, an
 * optional activity class name, and an optional activityUrl. When a class name is present, a "go
 * to task" view starts that activity by component name. It passes activityUrl with an added
 * channel parameter and the user token. loadTaskPage keeps links inside the WebView, lets the back
 * key walk its history, sends downloads to an external viewer, and drives the window progress bar
 * from page progress.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.application.Application;

public class Activity_ScoreTask_Detail extends SplashActivity2{
	
	private TextView taskTitleView;
	private TextView gotoTaskView;
	/**
	 * These empty defaults remain when the Intent carries no extras at all.
	 */
	private String className = "";
	private String taskUrl = "";
	private String taskTitle = "";
	private WebView taskWebView;
	private TextView titleText;
	private String activityUrl;
	
	private String logTag = "ShiYao";

	private Application app;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_task_detail);
        titleText = (TextView) findViewById(R.id.tv_detail_title);
        titleText.setText(R.string.score_task_detail_title);
        
        
		app = (Application) getApplicationContext();
        
        Intent intent = getIntent();
        Bundle pages = new Bundle();
        pages = intent.getExtras();
        if(pages!=null){
        	className = pages.getString("class_name");
        	taskUrl = pages.getString("task_url");
	        taskTitle = pages.getString("task_title");
	        if(pages.containsKey("activityUrl")){
	        	activityUrl = pages.getString("activityUrl");
	        }

        }
        
        Log.d(logTag, "class_name : " + className + ",title :" + taskTitle + ", url :" + taskUrl);
		
        taskTitleView = (TextView) findViewById(R.id.txtScoreTaskTitle);
        gotoTaskView = (TextView) findViewById(R.id.txtGotoTask);
        taskWebView = (WebView) findViewById(R.id.webView_Task_Page);
        
        // The go-to-task view is offered only when a target class was named, and the listener
        // checks again before it builds the intent.
        if(TextUtils.isEmpty(className)){
        	gotoTaskView.setVisibility(View.GONE);
        }else{
        	gotoTaskView.setVisibility(View.VISIBLE);
            gotoTaskView.setOnClickListener(new View.OnClickListener(){
    			@SuppressLint("NewApi")
    			@Override
    			public void onClick(View view) {
    				if(!className.isEmpty()){
    					// The class name is resolved within this app's package through the
    					// Context, so it must be the full name of an activity the app declares.
    					ComponentName componentName = new ComponentName(Activity_ScoreTask_Detail.this,className);
    					Intent toIntent=new Intent();
    					Bundle b = new Bundle();
    					b.putInt("comfr", 1);
    					toIntent.putExtras(b);
    					toIntent.setComponent(componentName);
    					// For example, an activityUrl ending in "?id=5" becomes
    					// "...?id=5&c=SYYJ&token=" followed by the current token. activityUrl is
    					// therefore expected to hold a query string already.
    					toIntent.putExtra("url", activityUrl+"&c=SYYJ&token="+app.getToken());
    					startActivity(toIntent);
    				}

    			}
            	
            });
        }

        taskTitleView.setText(taskTitle);
        
        loadTaskPage(taskUrl);
	}
	public void page_detail_goback(View v) {
		finish();
	}
	
	public void loadTaskPage(String url){
        
        WebSettings settings = taskWebView.getSettings();
        
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);   
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        taskWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loading the clicked URL here and returning true keeps navigation inside this WebView
        // rather than handing it to another app.
        taskWebView.setWebViewClient(new WebViewClient() {
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String clickedUrl) {  
                view.loadUrl(clickedUrl);  
                return true;  
            }  
        }); 
        taskWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is consumed, and only while there is history. Otherwise the event
				// falls through and the activity handles Back normally.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)&& taskWebView.canGoBack()) {
						taskWebView.goBack();
						return true;
					}
				}
				return false;
			}
		});
        
        taskWebView.setDownloadListener(new DownloadListener(){       
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // The WebView does not save downloads; the URL goes to whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);      
            }       
        });

        taskWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
         			// The WebView reports progress from 0 to 100, while Activity.setProgress
         			// expects 0 to 10000, so 45 becomes 4500.
         			setProgress(progress * 100);
         	}
        });


        taskWebView.loadUrl(url); 
        // Focus lets the WebView receive key events, which the back-key listener above depends on.
        taskWebView.requestFocus();
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("每日任务详情页面");
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("每日任务详情页面");
		MobclickAgent.onPause(this);
	}

}
