/*
 * Robolectric end-to-end test of the points screen against the stub server: it logs a fresh mobile
 * account in, reaches the points tab through the main screen, then runs one long scenario in
 * order. The steps load the tasks, do the sign-in task, open the invite, rules and history
 * screens, page the history, go back and load offline. Each step reads what the one before left:
 * the account's points in the Store, the history records written by the posted exchanges, and the
 * activities opened with open and follow. The text helper and the HistoryList wrapper read what
 * the screens show so it can be compared with the Store.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.config.AppConstants;
import com.dallavo.shiyao.Activity_ScoreTask_Detail;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.ScoreHistoryActivity;
import com.dallavo.shiyao.activity_qiandao;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

	@Test
	public void showsPointsAndTasksDoesATaskAndOpensTheRulesAndTheHistory() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		// Later assertions on account.points after server calls rely on the Store updating this
		// same object, and the test also writes points through it further down.
		Store.Account account = store.account(mobile);

		// the points tab of the main screen: usable points and today's tasks, app tasks and
		// activity tasks apart
		MainTabActivity main = open(MainTabActivity.class);
		tap(main, R.id.rb_main_zhuan);
		MyPoints points = open(MyPoints.class);
		GridView appTasks = (GridView) points.findViewById(R.id.gv_zhuan);
		GridView activityTasks = (GridView) points.findViewById(R.id.huodong_zhuan);
		// Waits until both grids have adapters and the usable points shown equal the Store's
		// balance, so the counts below read loaded data and not an empty screen.
		Jobs.waitFor(() -> appTasks.getAdapter() != null && activityTasks.getAdapter() != null
				&& text(points, R.id.ii_my_points_tv2).equals(String.valueOf(account.points)));
		// The stub server's task data gives four app tasks and two activity tasks, the first app
		// task being the daily sign-in.
		assertEquals(4, appTasks.getAdapter().getCount());
		assertEquals(2, activityTasks.getAdapter().getCount());
		assertEquals(View.VISIBLE, points.findViewById(R.id.ll_yingyongzhuan).getVisibility());
		View first = appTasks.getAdapter().getView(0, null, appTasks);
		assertEquals("每日签到", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// The address the detail page is expected to load for task id 1, built from the stub
		// server's base address.
		String taskUrl = Jobs.server().base() + "/page.do?kind=task&id=1";

		// open the sign-in task and go do it
		appTasks.performItemClick(null, 0, 0);
		Activity_ScoreTask_Detail detail = follow(points, Activity_ScoreTask_Detail.class);
		assertEquals("每日签到", text(detail, R.id.txtScoreTaskTitle));
		WebView page = (WebView) detail.findViewById(R.id.webView_Task_Page);
		assertEquals(taskUrl, shadowOf(page).getLastLoadedUrl());
		// a link tapped on the task page is followed
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, taskUrl + "&more=1");
		assertEquals(taskUrl + "&more=1", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.txtGotoTask).getVisibility());
		tap(detail, R.id.txtGotoTask);
		activity_qiandao signIn = follow(detail, activity_qiandao.class);
		// The sign-in screen gets the task address extended with go=1, c=SYYJ and the current
		// login token.
		assertTrue(signIn.getIntent().getStringExtra("url").equals(taskUrl + "&go=1&c=SYYJ&token=" + app().getToken()));
		int before = account.points;
		// Waiting for the day counter to read 0 makes sure the sign-in status has loaded before
		// the button is tapped.
		Jobs.waitFor(() -> "0".equals(text(signIn, R.id.qiandao_totle_days)));
		tap(signIn, R.id.btn_qiandao_task);
		Jobs.waitFor(() -> "已签到".equals(text(signIn, R.id.btn_qiandao_task)));
		// One sign-in adds 5 points in the Store: for example 100 before gives 105.
		assertEquals(before + 5, account.points);

		// the invite task opens the invite screen
		activityTasks.performItemClick(null, 1, 1);
		Activity_ScoreTask_Detail invite = follow(points, Activity_ScoreTask_Detail.class);
		assertEquals("邀请好友", text(invite, R.id.txtScoreTaskTitle));
		tap(invite, R.id.txtGotoTask);
		follow(invite, ShareSoftware.class);

		// spend some: one scratch-card draw from this phone
		AccountSteps.post(AppConstants.exchangeGoodsAltUrl + "goodsType=JIFEN&deviceId=" + app().getAppDeviceId()
				+ "&token=" + app().getToken());

		// the rules page
		tap(points, R.id.zenmewan_bt);
		ScoreRule rule = follow(points, ScoreRule.class);
		// The rules page loads the score-rule address with this app's device id.
		assertEquals(AppConstants.apiBaseUrl + "/getScoreRule.dc?deviceid=" + app().getAppDeviceId(),
				shadowOf((WebView) rule.findViewById(R.id.ii_home_news_info_wb)).getLastLoadedUrl());

		// the history: all, earned, spent
		tap(points, R.id.scorehistory_lyout);
		ScoreHistoryActivity history = follow(points, ScoreHistoryActivity.class);
		HistoryList list = new HistoryList(history);
		// The history loads asynchronously; waiting for any source keeps the contains checks from
		// running on an empty list.
		Jobs.waitFor(() -> !list.sources().isEmpty());
		assertTrue(list.sources().contains("每日签到"));
		assertTrue(list.sources().contains("积分抽奖"));
		// The balance on the history screen matches the Store after the sign-in and the draw.
		assertEquals(String.valueOf(account.points), text(history, R.id.score));

		// in_tv filters to earned records and out_tv to spent ones; each wait needs one source
		// present and the other absent.
		tap(history, R.id.in_tv);
		Jobs.waitFor(() -> list.sources().contains("每日签到") && !list.sources().contains("积分抽奖"));
		tap(history, R.id.out_tv);
		Jobs.waitFor(() -> list.sources().contains("积分抽奖") && !list.sources().contains("每日签到"));

		// more than a page: after a second page, the tab tapped again pages from its start
		account.points = 500;
		// Twenty more exchanges add records so the history holds more than one page of 20.
		for (int i = 0; i < 20; i++) {
			AccountSteps.post(AppConstants.exchangeGoodsAltUrl + "goodsType=HUAFEI&deviceId=" + app().getAppDeviceId()
					+ "&token=" + app().getToken());
		}
		// The expected total is counted straight from the Store: the history records whose owner
		// is this account's user id.
		long records = store.scoreHistory().stream().filter(h -> account.userId.equals(h.getString("owner"))).count();
		// Run twice so that tapping the all tab again is checked to restart from the first page:
		// if paging carried on from the previous round, the size would not come back to 20.
		for (int round = 0; round < 2; round++) {
			tap(history, R.id.all_tv);
			Jobs.waitFor(() -> list.sources().size() == 20);
			// The adapter's last row is the load-more footer; clicking it fetches the next page,
			// after which every record is listed.
			list.footer().performClick();
			Jobs.waitFor(() -> list.sources().size() == records);
		}
		// the tab tapped again before its first page came (the server holds both requests until
		// both taps are done): each record shows once
		synchronized (store) {
			tap(history, R.id.all_tv);
			tap(history, R.id.all_tv);
		}
		// After at least one page arrives, a further second is allowed for a late second reply;
		// exactly 20 means the duplicate request did not append another copy of the first page.
		Jobs.waitFor(() -> list.sources().size() >= 20);
		long settled = System.currentTimeMillis() + 1000;
		Jobs.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(20, list.sources().size());

		// back on the points tab goes to the warning tab of the main screen
		points.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key on the points screen switches the main screen to the tab tagged yu and
		// checks its radio button instead of the points one.
		assertEquals("yu", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_yu)).isChecked());
		assertFalse(((RadioButton) main.findViewById(R.id.rb_main_zhuan)).isChecked());

		// offline, the tasks can't load: the spinner stops and says so
		WarningSteps.network(false);
		// A new points screen opened with the network off; its failure path hides the progress bar
		// and toasts the load-failed string.
		MyPoints offline = open(MyPoints.class);
		Jobs.waitFor(() -> offline.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals(offline.getString(R.string.load_data_failed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the text of a view by id on an activity; the cast throws ClassCastException if the
	 * view is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The score history list: the sources of the records it shows. */
	private static final class HistoryList {
		private final android.widget.ListView view;

		HistoryList(ScoreHistoryActivity history) {
			view = (android.widget.ListView) history.findViewById(R.id.df_listview);
		}

		/**
		 * Takes the adapter's last item as the footer and builds its view fresh with a null
		 * convertView, so a click reaches the footer's own listener.
		 */
		View footer() {
			return view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view);
		}

		/**
		 * Each adapter item that is a ScoreHistoryBean holds a list of detail entries; their
		 * titles are gathered in order into one flat list. Other item types, such as a footer, are
		 * skipped, and a null adapter gives an empty list.
		 */
		java.util.List<String> sources() {
			java.util.List<String> sources = new java.util.ArrayList<String>();
			ListAdapter a = view.getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				Object item = a.getItem(i);
				if (item instanceof ScoreHistoryBean) {
					for (TodayTaskBean d : ((ScoreHistoryBean) item).getScoreDetailList()) {
						sources.add(d.getTitle());
					}
				}
			}
			return sources;
		}
	}
}
