/*
 * Drives the push receiver with broadcasts shaped like JPush notifications and checks which screen
 * each notification code opens and with which extras. send packs the code, payload, title and a
 * message id into the JSON extra of an opened-notification broadcast. opened then idles the main
 * looper so the receiver runs, and returns the next started activity, failing if none started.
 * Each target screen is also built with its intent to check that it starts. The stub server's
 * store must log five clicks and one receive, and an update code leads to a download whose failure
 * toast ends with no activity started.
 */
package com.dallavo.jpush;

import static com.dallavo.activity.AccountSteps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.config.AppConstants;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.SplashActivity;
import com.dallavo.shiyao.WebViewShowActivity;
import com.dallavo.shiyao.XiaoXiActivity;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.testing.Jobs;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	@Test
	public void anOpenedNotificationOpensTheScreenItsCodeNames() {
		Store store = Jobs.server().store();
		// the app has started once and shows its main screen
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash screen must have been shown before the main tab screen is built, so the test
		// waits for the application's flag.
		Jobs.waitFor(() -> app().splashShown);
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();

		// a warning: the detail page with the row id and the page address
		String news = AppConstants.apiBaseUrl + "/page.do?kind=news&id=7";
		// Code 1010 with the exposure push type: the id extra is the id parameter of the payload
		// URL, and the url extra gets the device id appended, as the next assertions show.
		Intent detail = opened(1010, news, AppConstants.pushTypeExposure);
		assertEquals(activity_yu_detial_page.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("id"));
		assertEquals(news + "&deviceId=" + app().getAppDeviceId(), detail.getStringExtra("url"));
		assertEquals("1", detail.getStringExtra("jiguantuisong"));
		assertEquals("曝光栏", detail.getStringExtra("yu_detail_title"));
		Robolectric.buildActivity(activity_yu_detial_page.class, detail).setup();

		// a notice
		Intent notice = opened(1011, "n-0001", "");
		assertEquals(ZLGongGaoDetail_XJ.class.getName(), notice.getComponent().getClassName());
		assertEquals("n-0001", notice.getStringExtra("guid"));
		Robolectric.buildActivity(ZLGongGaoDetail_XJ.class, notice).setup();

		// the messages screen and a promotion page, as config.properties names them
		Intent messages = opened(1015, "", "");
		assertEquals(XiaoXiActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals("1", messages.getStringExtra("jiguantuisong"));
		Robolectric.buildActivity(XiaoXiActivity.class, messages).setup();
		String promotion = AppConstants.apiBaseUrl + "/page.do?kind=news&id=2";
		// For code 1016 the url extra carries an extra c=SYYJ parameter after the payload's own
		// query.
		Intent page = opened(1016, promotion, "");
		assertEquals(WebViewShowActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(promotion + "&c=SYYJ", page.getStringExtra("url"));
		Robolectric.buildActivity(WebViewShowActivity.class, page).setup();

		// the main screen, on its warning tab
		main.get().getTabHost().setCurrentTabByTag("dui");
		// The tab was first moved to "dui" so that landing on "yu" after the new intent is a
		// visible change; the intent asks for it as index 1.
		Intent home = opened(1001, "", "");
		assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("index", 0));
		main.newIntent(home);
		assertEquals("yu", main.get().getTabHost().getCurrentTabTag());

		// each opening was logged at the server
		Jobs.waitFor(() -> store.pushLogs().size() == 5);
		assertTrue(store.pushLogs().stream().allMatch(l -> "click".equals(l.getString("kind"))));

		// a notification without extras arrives: its arrival is logged all the same
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_ALERT, "通知"));
		Jobs.waitFor(() -> store.pushLogs().size() == 6);
		assertEquals("receive", store.pushLogs().get(5).getString("kind"));

		// an update: the download is not signed like this app, so it is deleted and not installed
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The payload of code 1017 is a query-style string: d carries the text and e the download
		// address under the API base URL.
		send(1017, "d=新版本&e=" + AppConstants.apiBaseUrl + "/download/fooddrugsafety-1.1.apk", "");
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
		Jobs.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// No started activity means nothing was launched for the refused download.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** The user opens a notification: JPush hands its extras to the app's receiver. */
	private static Intent opened(int code, String payload, String title) {
		send(code, payload, title);
		// Advancing the main looper by 100 ms lets the broadcast reach the receiver and the
		// activity start be recorded before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent started = shadowOf(app()).getNextStartedActivity();
		if (started == null) {
			throw new AssertionError("push " + code + " opened nothing");
		}
		return started;
	}

	/**
	 * Only sends, with no waiting. The mi field is derived from the code; for example, 1010 gives
	 * "msg1010".
	 */
	private static void send(int code, String payload, String title) {
		JSONObject extra = new JSONObject();
		extra.put("r", code);
		extra.put("m", payload);
		extra.put("t", title);
		extra.put("mi", "msg" + code);
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_ALERT, "通知").putExtra(JPushInterface.EXTRA_EXTRA, extra.toJSONString());
		app().sendBroadcast(push);
	}
}
