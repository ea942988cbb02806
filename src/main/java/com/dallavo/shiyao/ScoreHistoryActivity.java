/*
 * Shows the user's score history in three tabs: all, income and expense. Each tab has its own
 * list, page counter and URL, all filled from one template with page, beginDate and type. Every
 * request runs as a ScoreHistoryTask on a fresh executor. The task's own DataRequester calls the
 * task back, and the task forwards to the activity's onResult only if that tab's list was not
 * emptied in the meantime. onResult appends rows and posts codes to the handler, which updates the
 * shared adapter, progress bar, load-more footer and score text on the main thread.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.ScoreHistoryAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.callback.ActionCallback;
import com.dallavo.callback.ScoreHistoryCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.ScoreLoader;
import com.dallavo.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 
 * 积分历史记录
 */
@SuppressLint("NewApi")
public class ScoreHistoryActivity extends SplashActivity2 implements
		OnClickListener, ScoreHistoryCallback {

	private TextView titleView;

	private Button exchangeButton;

	private MyListView listView;

	private ScoreHistoryAdapter adapter;

	private TextView allTab;

	private TextView inTab;

	private TextView outTab;

	private TextView allLine;

	private TextView inLine;

	private TextView outLine;

	private DataRequester dataService;

	/**
	 * Selects which list a load-more extends: 0 all, 1 income, 2 expense. Only tab taps change it,
	 * so it starts on the all tab.
	 */
	private int currentTab = 0;
	/**
	 * Page numbers start at 1 and grow by one per load-more on a non-empty list; a tab tap resets
	 * its own counter to 1.
	 */
	private int allPage = 1;
	private int inPage = 1;
	private int outPage = 1;

	/**
	 * Set to the current date as yyyy-MM-dd and used as beginDate for every first-page request.
	 */
	private String today;

	private TextView scoreText;

	private String allUrl;
	private String inUrl;
	private String outUrl;

	/**
	 * Holds three %s slots filled in order by page, beginDate and type; type is 0 for all, 1 for
	 * income and 2 for expense.
	 */
	private String urlTemplate;

	private Application app;

	/**
	 * Each list keeps adding pages as they arrive. It is emptied only when its tab is tapped,
	 * before that tab's first page is requested again; a page asked for before that is dropped.
	 */
	private List<ScoreHistoryBean> allScores = new ArrayList<ScoreHistoryBean>();
	private List<ScoreHistoryBean> inScores = new ArrayList<ScoreHistoryBean>();
	private List<ScoreHistoryBean> outScores = new ArrayList<ScoreHistoryBean>();
	/** How often each list (1 all, 2 income, 3 expense) has been emptied. */
	private int[] clears = new int[4];

	private TextView getMoreScoreText;
	private ProgressBar progressBar;

	/**
	 * Taken from the "from" extra, defaulting to 0. A value of 1 makes the get-more-score tap also
	 * close the drag layout and store a tab index.
	 */
	private int sourceFrom;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_scorehistory);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("积分记录");
		findViewById(R.id.rl_top_head).setBackground(null);
		initViews();
	}

	private void initViews() {
		// app must be set here because the token and device id below read from it.
		app = (Application) getApplicationContext();
		app.setTopActivity(this);
		dataService = new DataRequester(this, this);
		Intent in = getIntent();
		sourceFrom = in.getIntExtra("from", 0);
		scoreText = (TextView) findViewById(R.id.score);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		getMoreScoreText = (TextView) findViewById(R.id.getMoreScore_tv);
		getMoreScoreText.setOnClickListener(this);

		allTab = (TextView) findViewById(R.id.all_tv);
		inTab = (TextView) findViewById(R.id.in_tv);
		outTab = (TextView) findViewById(R.id.out_tv);

		allLine = (TextView) findViewById(R.id.allline_tv);
		inLine = (TextView) findViewById(R.id.inline_tv);
		outLine = (TextView) findViewById(R.id.outline_tv);

		// 兑换按钮
		exchangeButton = (Button) findViewById(R.id.change_bt);
		exchangeButton.setText(R.string.duihuan);
		exchangeButton.setBackground(null);
		Drawable drawable = getResources().getDrawable(R.drawable.duihuan);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		exchangeButton.setCompoundDrawables(null, null, drawable, null);
		exchangeButton.setCompoundDrawablePadding(3);
		exchangeButton.setVisibility(View.VISIBLE);
		exchangeButton.setOnClickListener(this);

		allTab.setOnClickListener(this);
		inTab.setOnClickListener(this);
		outTab.setOnClickListener(this);

		allTab.setTextColor(Color.parseColor("#13a8bf"));

		listView = (MyListView) findViewById(R.id.df_listview);

		// Load-more is enabled before its listener is set; the listener only fires later, once
		// urlTemplate has been built at the end of this method.
		listView.enableLoadMore();

		listView.setOnRefreshListener(new ActionCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Extends the current tab. A non-empty list asks for the next page starting from
				// its last row's date; an empty list starts over at page 1 from today. For
				// example, after the first all-tab page, allPage becomes 2 and the URL ends
				// "&page=2&beginDate=<last scoreDate>&type=0", sent with code 1.
				switch (currentTab) {
				case 0:
					if (allScores != null && allScores.size() > 0) {
						allPage++;
						String beginDate = allScores.get(allScores.size() - 1)
								.getScoreDate();
						allUrl = String.format(urlTemplate, allPage, beginDate,
								0);
						new ScoreHistoryTask()
								.executeOnExecutor(
										Executors.newCachedThreadPool(),
										allUrl, 1);
					} else {
						// The empty branch keeps the page counter unchanged, so a list that is
						// still empty asks for page 1 again.
						allUrl = String
								.format(urlTemplate, 1, today, 0);
						new ScoreHistoryTask()
								.executeOnExecutor(
										Executors.newCachedThreadPool(),
										allUrl, 1);
					}
					break;
				case 1:
					if (inScores != null && inScores.size() > 0) {
						inPage++;
						String beginDate = inScores.get(inScores.size() - 1)
								.getScoreDate();
						inUrl = String.format(urlTemplate, inPage, beginDate,
								1);
						new ScoreHistoryTask()
								.executeOnExecutor(
										Executors.newCachedThreadPool(), inUrl,
										2);
					} else {
						inUrl = String
								.format(urlTemplate, 1, today, 1);
						new ScoreHistoryTask()
								.executeOnExecutor(
										Executors.newCachedThreadPool(), inUrl,
										2);
					}
					break;
				case 2:
					if (outScores != null && outScores.size() > 0) {
						outPage++;
						String beginDate = outScores
								.get(outScores.size() - 1).getScoreDate();
						outUrl = String
								.format(urlTemplate, outPage, beginDate, 2);
						new ScoreHistoryTask()
								.executeOnExecutor(
										Executors.newCachedThreadPool(),
										outUrl, 3);
					} else {
						outUrl = String.format(urlTemplate, 1,
								today, 2);
						new ScoreHistoryTask()
								.executeOnExecutor(
										Executors.newCachedThreadPool(),
										outUrl, 3);
					}
					break;
				default:
					break;
				}
			}
		});

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		today = format.format(cal.getTime());

		urlTemplate = AppConstants.userScoreHistoryV120Url + "deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken()
				+ "&rows=20&page=%s&beginDate=%s&type=%s";

		// The first load is always the all tab, with list code 1, matching currentTab's starting
		// value of 0 and the highlighted all tab.
		allUrl = String.format(urlTemplate, 1, today, 0);
		new ScoreHistoryTask().executeOnExecutor(
				Executors.newCachedThreadPool(), allUrl, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads the score total on every resume; handler case 10 shows the string it receives in
		// msg.obj.
		ScoreLoader.loadScore(app.getToken(), app.getAppDeviceId(), handler);
		
		MobclickAgent.onPageStart("积分历史记录页面"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("积分历史记录页面"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	// 返回
	public void page_detail_goback(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_tv:
			allTab.setTextColor(Color.parseColor("#13a8bf"));
			inTab.setTextColor(Color.parseColor("#cbf2e7"));
			outTab.setTextColor(Color.parseColor("#cbf2e7"));

			allLine.setVisibility(View.VISIBLE);
			inLine.setVisibility(View.INVISIBLE);
			outLine.setVisibility(View.INVISIBLE);

			// 当相应的切换到全部类别的时候相应的数据集中的也是也是全部类别的数据，type给的为0
			currentTab = 0;
			allPage = 1;
			// 这一步必须做，做的时候是所有的数据都会在allScores中进行相应的保存，如果再点击别的TabHost的时候又重新请求数据就会出现重复的问题
			allScores.clear();
			// Bumping the counter right after clearing makes any all-tab task built before this
			// tap drop its reply. For example, clears[1] goes from 0 to 1, so an older task
			// holding started[1]=0 no longer forwards its page.
			clears[1]++;
			progressBar.setVisibility(View.VISIBLE);
			allUrl = String.format(urlTemplate, 1, today, 0);
			new ScoreHistoryTask().executeOnExecutor(
					Executors.newCachedThreadPool(), allUrl, 1);
			break;
		case R.id.in_tv:
			inTab.setTextColor(Color.parseColor("#13a8bf"));
			allTab.setTextColor(Color.parseColor("#cbf2e7"));
			outTab.setTextColor(Color.parseColor("#cbf2e7"));

			allLine.setVisibility(View.INVISIBLE);
			inLine.setVisibility(View.VISIBLE);
			outLine.setVisibility(View.INVISIBLE);

			// type给的值为1
			currentTab = 1;
			inPage = 1;
			inScores.clear();
			clears[2]++;
			progressBar.setVisibility(View.VISIBLE);
			inUrl = String.format(urlTemplate, 1, today, 1);
			new ScoreHistoryTask().executeOnExecutor(
					Executors.newCachedThreadPool(), inUrl, 2);
			break;
		case R.id.out_tv:
			outTab.setTextColor(Color.parseColor("#13a8bf"));
			allTab.setTextColor(Color.parseColor("#cbf2e7"));
			inTab.setTextColor(Color.parseColor("#cbf2e7"));

			allLine.setVisibility(View.INVISIBLE);
			inLine.setVisibility(View.INVISIBLE);
			outLine.setVisibility(View.VISIBLE);

			// 当相应的切换的时候为支出类别的时候type的值为2
			currentTab = 2;
			outPage = 1;
			outScores.clear();
			clears[3]++;
			progressBar.setVisibility(View.VISIBLE);
			outUrl = String.format(urlTemplate, 1, today, 2);
			new ScoreHistoryTask().executeOnExecutor(
					Executors.newCachedThreadPool(), outUrl, 3);
			break;
		case R.id.getMoreScore_tv:
			// Both branches close this screen. Source 1 also closes the drag layout and saves
			// tabhost_pageIndex 3 to the temp_variable preferences.
			if (sourceFrom == 1) {
				finish();
				if (app.getDragLayout() != null) {
					app.getDragLayout().close();
				}
				SharedPreferences tempVariable = getSharedPreferences(
						"temp_variable", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = tempVariable.edit();
				editor.putInt("tabhost_pageIndex", 3).commit();

			} else {
				finish();
			}
			break;
		case R.id.change_bt:
			// Opens the exchange screen without closing this one.
			startActivity(new Intent(this, Dui4ScoreActivity.class));
			break;
		default:
			break;
		}
	}

	// 在后台请求积分历史数据
	public class ScoreHistoryTask extends
			AsyncTask<Object, Integer, String> implements ScoreHistoryCallback {
		// The task's own requester answers to the task, which passes a page on only if its list
		// has not been emptied since the task was made.
		private final int[] started = clears.clone();
		/**
		 * Shadows the activity's requester so that replies reach this task's onResult, where the
		 * stale check runs, rather than the activity directly.
		 */
		private final DataRequester dataService = new DataRequester(
				ScoreHistoryActivity.this, this);

		@Override
		public void onResult(Context context, ScoreHistoryBean result,
				List<ScoreHistoryBean> scoreHisList, int resultType, int type) {
			// resultType is the list code 1 to 3 passed with the URL, so it indexes the same
			// clears slot that the matching tab tap increments.
			if (started[resultType] == clears[resultType]) {
				ScoreHistoryActivity.this.onResult(context, result,
						scoreHisList, resultType, type);
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			// params[0] is the URL and params[1] is the list code. All three branches make the
			// same call, and a code outside 1 to 3 requests nothing.
			int type = (Integer) params[1];
			// 请求相应的全部的数据
			if (type == 1) {
				dataService.requestScoreHistory((String) params[0], type,
						null, null);
			} else if (type == 2) {
				// 请求收入的历史记录
				dataService.requestScoreHistory((String) params[0], type,
						null, null);
			} else if (type == 3) {
				// 请求支出的历史记录
				dataService.requestScoreHistory((String) params[0], type,
						null, null);
			}
			return null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 1, 3 and 5 show the all, income and expense lists. Code 2 is the "no more
			// data" toast. Codes 4 and 6 only hide the spinner. Code 10 is the score, and codes 11
			// and 12 hide or show the load-more footer.
			switch (msg.what) {
			case 1:
				// 全部数据
				progressBar.setVisibility(View.GONE);
				if (allScores == null || allScores.size() == 0) {
					Toast.makeText(ScoreHistoryActivity.this, "没有更多数据啦",
							Toast.LENGTH_SHORT).show();
				}
				// A single adapter serves all tabs: it is created with the first list that
				// arrives, and later results swap its data and display mode (0, 1 or 2) with
				// setData.
				if (adapter == null) {
					adapter = new ScoreHistoryAdapter(
							ScoreHistoryActivity.this, allScores, 0);
					listView.setAdapter(adapter);
				} else {
					adapter.setData(allScores, 0);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				// Unlike codes 1, 3 and 5, this toast shows no matter what the lists hold.
				Toast.makeText(ScoreHistoryActivity.this, "没有更多数据啦",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 收入数据
				progressBar.setVisibility(View.GONE);
				if (inScores == null || inScores.size() == 0) {
					Toast.makeText(ScoreHistoryActivity.this, "没有更多数据啦",
							Toast.LENGTH_SHORT).show();
				}
				if (adapter == null) {
					adapter = new ScoreHistoryAdapter(
							ScoreHistoryActivity.this, inScores, 1);
					listView.setAdapter(adapter);
				} else {
					adapter.setData(inScores, 1);
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				progressBar.setVisibility(View.GONE);
				break;
			case 5:
				// 支出相应的数据
				progressBar.setVisibility(View.GONE);
				if (outScores == null || outScores.size() == 0) {
					Toast.makeText(ScoreHistoryActivity.this, "没有更多数据啦",
							Toast.LENGTH_SHORT).show();
				}
				if (adapter == null) {
					adapter = new ScoreHistoryAdapter(
							ScoreHistoryActivity.this, outScores, 2);
					listView.setAdapter(adapter);
				} else {
					adapter.setData(outScores, 2);
					adapter.notifyDataSetChanged();
				}
				break;
			case 6:
				progressBar.setVisibility(View.GONE);
				break;
			case 10:
				String scoreStr = (String) msg.obj;
				// The empty-string prefix makes a null score show as the text "null" instead of
				// reaching setText as null.
				scoreText.setText("" + scoreStr);
				break;
			case 11:
				listView.hideFooter();
				break;
			case 12:
				listView.showFooter();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onResult(Context context, ScoreHistoryBean result,
			List<ScoreHistoryBean> scoreHisList, int resultType,
			int type) {

		// Counts detail rows across all date groups, since the rows=20 page size applies to
		// details rather than groups. For example, groups holding 12 and 5 details give 17.
		int temp = 0;
		for (ScoreHistoryBean bean : scoreHisList) {
			temp += bean.getScoreDetailList().size();
		}

		// Fewer than 20 rows means the server sent a short, final page, so the footer is hidden;
		// exactly 20 keeps load-more available.
		if (temp < 20) {
			// 隐藏加载的那个状态的View
			handler.sendEmptyMessage(11);
		} else {
			handler.sendEmptyMessage(12);
		}

		// 数据可以刷新请求的数据的结果
		if (resultType == 1 && type == 1) {
			Message msg = handler.obtainMessage();
			// addAll appends instead of replacing, so load-more pages accumulate; only a tab tap
			// empties the list.
			allScores.addAll(scoreHisList);
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (resultType == 1 && type == 2) {
			// 表示请求到的数据是不可以刷新的数据
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		} else if (resultType == 2 && type == 1) {
			// 请求到的是收入部分的数据可以刷新的情况
			Message msg = new Message();
			// This branch builds a new Message rather than obtaining one from the handler, but it
			// is sent the same way.
			inScores.addAll(scoreHisList);
			msg.what = 3;
			handler.sendMessage(msg);
		} else if (resultType == 2 && type == 2) {
			// 收入部分的数据是不可以刷新的
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		} else if (resultType == 3 && type == 1) {
			// 支出部分可以刷新的情况
			Message msg = handler.obtainMessage();
			// As with the other tabs, list code 3 combined with reply type 1 appends rows; reply
			// type 2 only triggers the toast.
			outScores.addAll(scoreHisList);
			msg.what = 5;
			handler.sendMessage(msg);
		} else if (resultType == 3 && type == 2) {
			// 支出部分不可以刷新的情况下的数据处理
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

}
