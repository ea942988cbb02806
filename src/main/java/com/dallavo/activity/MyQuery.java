/*
 * Manual product lookup: the user types text and taps the query button, and queryMode decides what
 * happens next. In mode 0 a background thread runs the unsafe-product search by name, then either
 * opens MyQueryList or posts message 1 to handler, which shows the no-result dialog. Modes 1 to 3
 * open MyQueryTurnToInfo with the typed text, mode 1 only for a valid barcode, and mode 4 shows
 * the dialog directly. A scanned code passed as the code extra is shown in its own frame. The
 * keyword and query type are static, so they are overwritten on each tap and outlive this
 * activity.
 */
package com.dallavo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.XiajiaProduct;
import com.dallavo.productsearch.ProductSearcher;
import com.dallavo.util.NetworkUtils;
import com.dallavo.util.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 我的-手动查询activity
 */
public class MyQuery extends SplashActivity2{

	private TextView tv_code;//条形码的值
	private TextView titleView;
	private FrameLayout fl;//条形码输入框,手动查询框
	protected InputMethodManager inputMethodManager;
	private Button gaojichaxun;//高级查询，即根据关键字进行查询
	private ProductSearcher productQuery;
	private EditText edittext_guanjianzi;
	public static String queryText; //查询内容
	public static String queryType; //查询种类
	private String scannedCode; //扫描到的条形码
	
	private boolean xsxglLayoutCode=false;
	private LinearLayout resultLayout;
	/**
	 * Set by the search thread; a single item without an id marks an empty result.
	 */
	private List<XiajiaProduct> products;
	/**
	 * Width of the default display in pixels, used as the category layout's width.
	 */
	private int screenWidth;
	private LinearLayout categoryLayout;
	private View rootView;
	private Application app;
	private Dialog noResultDialog;
	
	//查询模式：0按名称查询，1按条形码查询，2、3转到查询结果页，4弹出无结果对话框
	private int queryMode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_query);
		titleView=(TextView)findViewById(R.id.tv_detail_title);
		titleView.setText(R.string.query_text);
		// Null when the activity is launched without a code extra; initLayout checks for that
		// before showing the frame.
		scannedCode = this.getIntent().getStringExtra("code");
		app = (Application) getApplicationContext();
		initLayout();

	}
	private void initLayout() {
		// Inflated separately from the content view and never attached to a window.
		rootView = View.inflate(this, R.layout.activity_my_query, null);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		categoryLayout = (LinearLayout) this.findViewById(R.id.ii_lottery_category);
		fl = (FrameLayout) findViewById(R.id.fl_tiaoxingma);
		// The frame is made visible only for a non-empty code; otherwise it keeps the visibility
		// set in the layout.
		if(scannedCode!=null && !"".equals(scannedCode)){
			fl.setVisibility(View.VISIBLE);
		}
		categoryLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		resultLayout = (LinearLayout) this.findViewById(R.id.il_my_query_ll1);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setText(scannedCode);
		
		//页面初始化进入界面时，自动加载软键盘
		edittext_guanjianzi = (EditText) this.findViewById(R.id.edittext_guanjianzi);
		gaojichaxun = (Button) this.findViewById(R.id.button_gaojichaxun);
		edittext_guanjianzi.setFocusable(true);
		edittext_guanjianzi.setFocusableInTouchMode(true);
		edittext_guanjianzi.requestFocus();
		// The soft keyboard is shown 200 ms after layout, once the focused field can accept it.
		// inputMethodManager is assigned before this task is scheduled.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// One-shot timer; the task cancels its own timer after running, so the timer's thread
		// ends.
		final Timer timer = new Timer();
	       timer.schedule(new TimerTask() {
	           public void run() {
	               InputMethodManager inputManager = (InputMethodManager)edittext_guanjianzi.getContext().
	                       getSystemService(Context.INPUT_METHOD_SERVICE);
	               inputMethodManager = inputManager;
	               inputManager.showSoftInput(edittext_guanjianzi, 0);
	               timer.cancel();
	           }
	       }, 200);
		gaojichaxun.setOnClickListener(new View.OnClickListener(){
			 
			@Override
			public void onClick(View v) {
				
				// Read and trimmed at tap time, so text of only whitespace counts as empty.
				queryText=edittext_guanjianzi.getText().toString().trim();//查询内容
				queryType = "name";//查询方式，目前只有一种，名称查询
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				inputMethodManager.hideSoftInputFromWindow(edittext_guanjianzi.getWindowToken(), 2);
				
				switch (queryMode) {
				
				case 0:
					if(queryText.length()==0){
						Toast.makeText(MyQuery.this, "请您输入要查询的内容", Toast.LENGTH_SHORT).show();
					}else{
					// Each tap starts a new thread for the network search; UI work is posted back
					// with runOnUiThread.
					new Thread(){
						@Override
						public void run() {
						    // Without a network connection, an alert is built through ToastUtils
						    // instead of searching.
						    if(NetworkUtils.isNetworkAvailable(MyQuery.this)){
						    	try {
								// The searcher is created on first use and reused for later taps.
								if (productQuery == null){
									productQuery = new ProductSearcher();
								}
								// Asks for page 1 of results for the keyword and type, passing the
								// application object along.
								products = productQuery.searchUnsafeProducts(queryText, queryType, 1, app);
								// ProductSearcher's placeholder (one product without an id) shows the
								// no-result dialog through handler. Any real result opens MyQueryList
								// with the keyword, the key type and comefrom "1".
								if (products.size() == 1 && products.get(0).getId() == null) {
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											Message msg = Message.obtain();
											msg.what = 1;
											handler.sendMessage(msg);
										} 
									});
								}
								else {
								
								runOnUiThread(new Runnable() {
							
									@Override
									public void run() {
									Bundle bundle = new Bundle();
									bundle.putString("guanjianzi", queryText);
									bundle.putString("keytype", queryType);
									bundle.putString("comefrom", "1");
									Intent intent=new Intent(MyQuery.this,MyQueryList.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
					
								
								 });
								}
								} catch (Exception e) {
								// Any exception from the search, including a null result list
								// failing at size(), ends in a retry toast on the main thread.
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MyQuery.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
									}
								});
								}
						  }else{
							  ToastUtils.createAlertBuilder(MyQuery.this);
							  
						  }
				
						}
				      }.start();
					}
					// Each case returns, so nothing after the switch runs.
					return;
				case 1:
					// Exactly 13 digits starting with 69: 6901234567892 matches, while
					// 6801234567892 or any 12-digit code does not.
					String pattern = "[6][9]\\d{11}";
					Pattern barcodeRegex = Pattern.compile(pattern);
					// matches() needs the whole text to fit the pattern, so trailing characters
					// fail.
					boolean flag = barcodeRegex.matcher(queryText).matches();
					if(!flag){
						Toast.makeText(MyQuery.this, "请输入正确的13位条形码", Toast.LENGTH_SHORT).show();
					}else{
						Intent from_saoyisaointent = new Intent();
						from_saoyisaointent.putExtra("code", queryText);
						from_saoyisaointent.setClass(MyQuery.this, MyQueryTurnToInfo.class);
						startActivity(from_saoyisaointent);
					}
					return;
				// Modes 2 and 3 skip the barcode format check and pass any non-empty text as the
				// code.
				case 2:
					if(queryText.length()==0){
						Toast.makeText(MyQuery.this, "请您输入要查询的内容", Toast.LENGTH_SHORT).show();
					}else{
						Intent from_saoyisaointent1 = new Intent();
						from_saoyisaointent1.putExtra("code", queryText);
						from_saoyisaointent1.setClass(MyQuery.this, MyQueryTurnToInfo.class);
						startActivity(from_saoyisaointent1);
					}
					return;
				case 3:
					
					if(queryText.length()==0){
						Toast.makeText(MyQuery.this, "请您输入要查询的内容", Toast.LENGTH_SHORT).show();
					}else{
						Intent from_saoyisaointent2 = new Intent();
						from_saoyisaointent2.putExtra("code", queryText);
						from_saoyisaointent2.setClass(MyQuery.this, MyQueryTurnToInfo.class);
						startActivity(from_saoyisaointent2);
						};
					return;
				case 4:
					showNoResultDialog();
					return;
				}
				
			}
		});
	}

	/**
	 * Builds a new untitled dialog on each call and keeps it in noResultDialog, which both the
	 * continue button and the cancel listener dismiss.
	 */
	private void showNoResultDialog() {
		Log.d("ShiYao", "in show dialog method");
		noResultDialog = new Dialog(this);
		noResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout layout  =(RelativeLayout) View.inflate(this, R.layout.dialog_query_none_result, null);
		Button backButton = (Button) layout.findViewById(R.id.btn_countinue_query);
		Log.d("ShiYao", "has finish method");
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				noResultDialog.dismiss();
				
			}
			
		});
		noResultDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				noResultDialog.dismiss();
				
			}
		});
		noResultDialog.setContentView(layout);
		noResultDialog.show();
		
	}
	
	/**
	 * Handles what 1, posted from the search's no-result branch, by showing the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: 
				showNoResultDialog();
				break;
			}

			}
		};
	
	@Override
	protected void onResume() {
		   // Page tracking starts before super.onResume here, while onPause ends it after
		   // super.onPause.
		   MobclickAgent.onPageStart("手动查询");
	       MobclickAgent.onResume(this);
	       super.onResume();
	}
	
	@Override
	public void onPause() {
	   super.onPause();
	   MobclickAgent.onPageEnd("手动查询"); 
	   MobclickAgent.onPause(this);
   }
	
}
