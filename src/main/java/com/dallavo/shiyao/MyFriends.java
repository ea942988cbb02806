/*
 * Shows the user's friend list. onCreate builds a request URL from the application's device id and
 * token, then runs DataRequester.loadFriendList off the main thread through FriendsLoadTask. The
 * requester reports back through onResult, which stores the beans in the shared friends field and
 * posts a message to the handler. The handler hides the progress bar and writes the friend count.
 * If there are friends it binds the list adapter; if there are none it turns the count text into a
 * link to the share screen.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.ShareSoftware;
import com.dallavo.activity.SplashActivity2;
import com.dallavo.adapter.MyFriendsAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.MyfriendsBean;
import com.dallavo.callback.MyFriendsCallback;
import com.dallavo.config.AppConstants;
import com.dallavo.data.DataRequester;
import com.dallavo.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class MyFriends extends SplashActivity2 implements MyFriendsCallback {

	private XListView listView;
	private ArrayList<MyfriendsBean> friends;
	private TextView countText, titleText;
	private LinearLayout progressBar;
	private DataRequester friendsFetcher;
	private String logTag = "Shiyao";
	private String countMessage = "";
	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_friends);
		titleText = (TextView) findViewById(R.id.tv_detail_title);
		titleText.setText(R.string.title_activity_my_friends);
		// loadFriends reads the device id and token from this object, so it must be assigned
		// before loadFriends runs.
		app = (Application) getApplicationContext();
		// initViews must run first because loadFriends shows progressBar.
		initViews();
		loadFriends();
	}

	// 返回键的点击事件
	public void page_detail_goback(View view) {
		this.finish();
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.lv_myfriends);
		// 设置listview的加载更多
		listView.setPullLoadEnable(false);
		// 设置listview的刷新
		listView.setPullRefreshEnable(false);
		countText = (TextView) findViewById(R.id.tv_has_friends_count);
		progressBar = (LinearLayout) findViewById(R.id.il_public_progressbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的好友页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的好友页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * 加载数据
	 */
	private void loadFriends() {
		progressBar.setVisibility(View.VISIBLE);
		// The parameters are appended directly after the base constant, so they follow whatever
		// separator that constant ends with.
		String url = AppConstants.friendListUrl + "deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken();
		// Passing this as the callback is what routes the parsed list back into onResult.
		friendsFetcher = new DataRequester(MyFriends.this, this);
		Log.d(logTag, "url:" + AppConstants.friendListUrl);
		new FriendsLoadTask().executeOnExecutor(Executors.newCachedThreadPool(),
				url, "1");
	}

	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there whichever thread calls onResult.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every message, including a step that the switch
			// ignores.
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				// The friend count is formatted into the string resource; with 3 friends the count
				// placeholder receives 3.
				countMessage = String.format(
						getResources().getString(
								R.string.my_friends_count_text),
						friends.size());
				if (friends.size() > 0) {
					// Only the non-empty branch renders the message as HTML; the empty branch
					// shows the raw formatted text.
					countText.setText(Html.fromHtml(countMessage));
					MyFriendsAdapter adapter = new MyFriendsAdapter(MyFriends.this,
							friends);
					listView.setAdapter(adapter);
				} else {
					String inviteMessage = getResources().getString(
							R.string.my_friends_invite_text);
					countText
							.setText(countMessage + ("," + inviteMessage));
					// Tapping the invite text opens the share screen and closes this one.
					countText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent shareIntent = new Intent(MyFriends.this,
									ShareSoftware.class);
							startActivity(shareIntent);
							finish();
						}
					});
				}
				break;
			}
		}
	};

	/**
	 * 访问Task 加载好友
	 * 
	 */
	private class FriendsLoadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchFriends(params);
		}

		protected String fetchFriends(Object... params) {
			String url = (String) params[0];
			// The step arrives as a string and is parsed here; only step 1 triggers a request, and
			// any other step returns null without fetching.
			int step = Integer.parseInt((String) params[1]);
			switch (step) {
			case 1:
				friendsFetcher.loadFriendList(url, step);
				break;
			}
			return null;
		}
	}

	@Override
	public void onResult(Context context, List<MyfriendsBean> beans, int step) {
		// The cast requires the callback to supply an ArrayList; any other List type throws
		// ClassCastException.
		friends = (ArrayList<MyfriendsBean>) beans;
		Message message = new Message();
		// The step becomes the message code, and the handler only acts on 1.
		message.what = step;
		handler.sendMessage(message);
	}
}
