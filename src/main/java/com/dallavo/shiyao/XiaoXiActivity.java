/*
 * Shows system messages and, for logged-in users, user messages in two tabs, each a paged list
 * with load-more and pull-refresh. loadMessages records the requested page, builds a URL with
 * type, page, 15 rows, token and device id, and runs a DataRequester on a background task, passing
 * this activity as its SystemMessageCallback. onList stores the returned page in systemMessages or
 * userMessages and posts a code to uiHandler. uiHandler shows the matching tab or the empty layout
 * and merges the page into systemShown or userShown. Those shown lists back both the adapters and
 * the item clicks that open ActivitySystemMessageDetail; backToHome uses the "splash" extra to
 * pick the screen opened on leaving.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.SystemMessageAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;
import com.dallavo.callback.ActionCallback;
import com.dallavo.callback.SystemMessageCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.util.ToastUtils;
import com.dallavo.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** 系统消息Activity **/
public class XiaoXiActivity extends SplashActivity2 implements
		SystemMessageCallback {
	/**
	 * Application context, used for the token, the device id and the tab host check in backToHome.
	 */
	private Application app;
	private TextView titleView;
	private LinearLayout systemMsgLayout, userMsgLayout, progressBarLayout,
			noSystemMessageLayout;
	private MyListView systemInfoList, userMsgList;
	private TextView systemInfoTitle, userInfoTitle;
	private SystemMessageAdapter systemAdapter, userAdapter;
	/**
	 * Hold only the latest page returned by onList; the refresh listeners and the handler read
	 * them to pick the next page and to decide when to stop load-more.
	 */
	private ArrayList<SystemMessageBean> systemMessages, userMessages;
	/** 列表显示的消息：第一页替换，之后的页接在后面 */
	private ArrayList<SystemMessageBean> systemShown = new ArrayList<SystemMessageBean>(),
			userShown = new ArrayList<SystemMessageBean>();
	/**
	 * Replaced on every loadMessages call and used by the background task started right after.
	 */
	private DataRequester messageRequest;
	private String pushSource = "";
	private String logTag = "ShiYao";
	/**
	 * Current 1-based page per tab; onList compares it with 1 to tell "no messages at all" from
	 * "end of list".
	 */
	private int systemPage, userPage;
	/**
	 * Rows per request; a first page shorter than this disables load-more immediately.
	 */
	private int pageSize = 15;
	/**
	 * From the "splash" extra, default 0; selects where backToHome goes.
	 */
	private int splashFlag = 0;
	/** Handlers */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result hides the spinner that loadMessages showed, whatever the code.
			progressBarLayout.setVisibility(View.GONE);

			super.handleMessage(msg);
			// what: 0 无消息, 1 系统消息, 2 用户消息
			switch (msg.what) {
			case 0:
				noSystemMessageLayout.setVisibility(View.VISIBLE);
				systemInfoList.setVisibility(View.GONE);
				systemMsgLayout.setVisibility(View.GONE);
				userMsgList.setVisibility(View.GONE);
				userMsgLayout.setVisibility(View.GONE);
				break;
			case 1:
				systemInfoList.setVisibility(View.VISIBLE);
				systemMsgLayout.setVisibility(View.VISIBLE);
				userMsgList.setVisibility(View.GONE);
				userMsgLayout.setVisibility(View.GONE);
				noSystemMessageLayout.setVisibility(View.GONE);
				// An empty later page, e.g. page 3 with no rows, shows the no-more-data toast and
				// stops load-more; earlier rows stay because the shown list is cleared only on
				// page 1.
				if (systemMessages == null || systemMessages.size() == 0) {
					ToastUtils.showToast(XiaoXiActivity.this,
							AppConstants.noMoreDataText);
					systemInfoList.disableLoadMore();
				}
				// The adapter is built over the shown list. Later results add to it (page 1
				// replaces it), then rebind and notify.
				if (systemPage == 1) systemShown.clear();
				if (systemMessages != null) systemShown.addAll(systemMessages);
				// The first result creates the adapter; a first page of, say, 10 rows (fewer than
				// 15) disables load-more at once.
				if (systemAdapter == null) {
					systemAdapter = new SystemMessageAdapter(XiaoXiActivity.this, systemShown);
					systemInfoList.setAdapter(systemAdapter);
					if (systemMessages.size() < pageSize) {
						systemInfoList.disableLoadMore();
					}
				} else {
					systemInfoList.setAdapter(systemAdapter);
					systemAdapter.notifyDataSetChanged();
				}

				break;
			case 2:
				systemInfoList.setVisibility(View.GONE);
				systemMsgLayout.setVisibility(View.GONE);
				userMsgList.setVisibility(View.VISIBLE);
				userMsgLayout.setVisibility(View.VISIBLE);
				noSystemMessageLayout.setVisibility(View.GONE);
				// Same handling as the system branch, applied to the user list and userShown.
				if (userMessages == null || userMessages.size() == 0) {
					ToastUtils.showToast(XiaoXiActivity.this,
							AppConstants.noMoreDataText);
					userMsgList.disableLoadMore();
				}
				if (userPage == 1) userShown.clear();
				if (userMessages != null) userShown.addAll(userMessages);
				if (userAdapter == null) {
					userAdapter = new SystemMessageAdapter(XiaoXiActivity.this, userShown);
					userMsgList.setAdapter(userAdapter);
					if (userMessages.size() < pageSize) {
						userMsgList.disableLoadMore();
					}
				} else {
					userMsgList.setAdapter(userAdapter);
					userAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText(R.string.system_info);
		View title_layout = findViewById(R.id.rl_top_head);
		title_layout
				.setBackground(null);
		app = (Application) getApplicationContext();
		readIntentExtras();
		initViews();
	}

	// 返回
	public void page_detail_goback(View view) {
		backToHome();
	}

	/**
	 * 读取传入参数
	 */
	private void readIntentExtras() {
		Intent ownIntent = getIntent();
		Bundle extras = ownIntent.getExtras();
		if (extras != null) {
			// Read only when extras exist; otherwise splashFlag keeps its default of 0.
			splashFlag = ownIntent.getIntExtra("splash", 0);
			if (extras.containsKey("jiguantuisong")) {
				pushSource = extras.getString("jiguantuisong");
			} else {
				pushSource = null;
			}
		}
	}

	private void initViews() {
		systemInfoTitle = (TextView) findViewById(R.id.tv_system_info_title);
		userInfoTitle = (TextView) findViewById(R.id.tv_user_info_title1);
		systemInfoList = (MyListView) findViewById(R.id.lvSystemInfoList);
		userMsgList = (MyListView) findViewById(R.id.lvUserMsgList);
		noSystemMessageLayout = (LinearLayout) findViewById(R.id.ll_none_system_message);
		systemMsgLayout = (LinearLayout) findViewById(R.id.llSystemMsg);
		userMsgLayout = (LinearLayout) findViewById(R.id.llUserMsg);
		progressBarLayout = (LinearLayout) findViewById(R.id.ll_progressBar_waiting);
		// Both lists start with load-more enabled; the handler turns it off per list when a page
		// comes back short or empty.
		systemInfoList.enableLoadMore();
		userMsgList.enableLoadMore();
		systemInfoTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the system tab as active with blue text and the indicator drawable, and
				// dims the user tab; setBounds is needed because setCompoundDrawables draws using
				// the drawable's own bounds.
				userInfoTitle.setTextColor(getResources().getColor(
						R.color.white_half));
				systemInfoTitle.setTextColor(getResources().getColor(
						R.color.blue_title_text));
				Drawable drawable = getResources().getDrawable(
						R.drawable.textview_indicator);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				systemInfoTitle.setCompoundDrawables(null, null, null, drawable);
				userInfoTitle.setCompoundDrawables(null, null, null, null);
				// Switching tabs reloads page 1 of that type.
				loadMessages(1, 1);
			}
		});

		userInfoTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user tab switches and loads only when checkLogin returns true; otherwise the
				// current tab stays as it is.
				if (ToastUtils
						.checkLogin(XiaoXiActivity.this)) {
					userInfoTitle.setTextColor(getResources().getColor(
							R.color.blue_title_text));
					systemInfoTitle.setTextColor(getResources().getColor(
							R.color.white_half));
					Drawable drawable = getResources().getDrawable(
							R.drawable.textview_indicator);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					userInfoTitle
							.setCompoundDrawables(null, null, null, drawable);
					systemInfoTitle.setCompoundDrawables(null, null, null, null);
					loadMessages(2, 1);
				}
			}
		});
		systemInfoList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions index systemShown, the same list the adapter displays, so a tapped row
				// maps to its message across appended pages.
				openMessageDetail(systemShown, position);
			}
		});
		systemInfoList.setOnRefreshListener(new ActionCallback() {
			@Override
			public void onFinish() {
				// Load-more advances the page only if the last page had rows, otherwise it
				// restarts at 1. Example: after page 2 returns 15 rows, the next request is page
				// 3; if page 3 was empty, the next request is page 1, which clears the shown list.
				if (systemMessages != null && systemMessages.size() > 0)
					systemPage++;
				else
					systemPage = 1;
				loadMessages(1, systemPage);
			}

			@Override
			public void onStart() {
				// Pull-refresh always restarts at page 1, so the arriving result replaces the
				// shown list.
				systemPage = 1;
				loadMessages(1, systemPage);
			}
		});
		userMsgList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				openMessageDetail(userShown, index);
			}
		});
		userMsgList.setOnRefreshListener(new ActionCallback() {
			@Override
			public void onFinish() {
				if (userMessages != null && userMessages.size() > 0)
					userPage++;
				else
					userPage = 1;
				loadMessages(2, userPage);
			}

			@Override
			public void onStart() {
				userPage = 1;
				loadMessages(2, userPage);
			}
		});
		// Initial state: both tabs on page 1, and the system tab loads first.
		systemPage = 1;
		userPage = 1;
		loadMessages(1, systemPage);
	}

	/**
	 *
	 * Class implementing background thread for message loading
	 */
	private class MessageLoadTask extends AsyncTask<Object, Void, String> {
		/**
		 * The request runs on the executor's thread; results reach the activity through onList,
		 * not the return value, which is always null.
		 */
		protected String doInBackground(Object... params) {
			return requestMessages(params);
		}

		protected String requestMessages(Object... params) {
			// loadMessages passes (url, "1", type). Index 1 is a String, so it is cast; index 2 is
			// a boxed int, so it goes through toString before parsing. The tab type thus reaches
			// requestList as its third argument.
			int clientType = Integer.parseInt((String) params[1]);
			int refreshing = Integer.parseInt(params[2].toString());
			messageRequest.requestList(params[0], clientType, refreshing);
			return null;
		}
	};

	private void loadMessages(int type, int page) {
		// The page is stored before the request so onList, which runs later, compares against the
		// page actually requested.
		if (type == 1) systemPage = page; else userPage = page;
		progressBarLayout.setVisibility(View.VISIBLE);
		// A fresh requester per load, given this activity as both context and callback.
		messageRequest = new DataRequester(this, this);
		// Example: type 1, page 2 gives sysMessageUrl +
		// "message_type=1&page=2&rows=15&token=…&deviceId=…"; nothing is inserted between the
		// constant and "message_type=".
		String messageUri = AppConstants.sysMessageUrl + "message_type=" + type
				+ "&page=" + page + "&rows=" + pageSize + "&token="
				+ app.getToken() + "&deviceId=" + app.getAppDeviceId();
		// Runs the task on a new cached thread pool instead of AsyncTask's default executor.
		new MessageLoadTask().executeOnExecutor(Executors.newCachedThreadPool(),
				messageUri, "1", type);
	}

	/**
	 * 监听Back键按下事件. 注意: 返回值表示:是否能完全处理该事件 在此处返回false,所以会继续传播该事件.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A first, non-repeated Back release finishes the screen and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * umeng统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("\u7cfb\u7edf\u6d88\u606f");
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd("\u7cfb\u7edf\u6d88\u606f");
		MobclickAgent.onPause(this);
	}

	public void backToHome() {
		// With flag 0, SplashActivity is reopened only when the main screen is not running (opened
		// from a push). With flag 1, MainTabActivity opens. In every case this screen finishes.
		if (splashFlag == 0) {
			Intent toHome = new Intent();
			if (app.getTabHost() == null) {
				toHome.setClass(XiaoXiActivity.this, SplashActivity.class);
				startActivity(toHome);
			}
		} else if (splashFlag == 1) {
			startActivity(new Intent(XiaoXiActivity.this, MainTabActivity.class));
		}

		finish();
	}

	/**
	 * Only stores the page and picks a handler code; all view changes are left to uiHandler.
	 */
	@Override
	public void onList(Context ctx, List<SystemMessageBean> records,
			int count, int type) {
		Message msg = Message.obtain();
		if (type == 1) {
			systemMessages = (ArrayList<SystemMessageBean>) records;
			// An empty page gives code 0 (empty layout) on page 1 and code 1 (keep tab, show
			// no-more-data) on later pages; e.g. page 1 empty gives 0, and page 4 empty gives 1.
			if (systemMessages == null || systemMessages.size() == 0) {
				if (systemPage == 1)
					msg.what = 0;
				else
					msg.what = 1;
			} else {
				msg.what = 1;
			}
		} else if (type == 2) {
			userMessages = (ArrayList<SystemMessageBean>) records;
			if (userMessages == null || userMessages.size() == 0) {
				if (userPage == 1)
					msg.what = 0;
				else
					msg.what = 2;
			} else {
				msg.what = 2;
			}
		}
		// For a type other than 1 or 2, what keeps its obtained value of 0, so the empty layout is
		// shown.
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onDetail(Context ctx, SystemMessageDetailBean detail, int type) {
	}

	private void openMessageDetail(ArrayList<SystemMessageBean> messages,
			int position) {
		Intent intent = new Intent(this,
				ActivitySystemMessageDetail.class);
		SystemMessageBean notification = messages.get(position);
		Log.d(logTag, "position:" + position + "table:"
				+ notification.getTableName());
		// Each message field goes into the intent as a string extra under these keys.
		Bundle bundle = new Bundle();
		bundle.putString("title", notification.getTitle());
		bundle.putString("id", notification.getId());
		bundle.putString("rowid", notification.getRowId());
		bundle.putString("msgtype", notification.getMsgType());
		bundle.putString("senddate", notification.getSendDate());
		bundle.putString("tablename", notification.getTableName());
		bundle.putString("desc", notification.getDesc());
		bundle.putString("subtitle", notification.getSubtitle());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
