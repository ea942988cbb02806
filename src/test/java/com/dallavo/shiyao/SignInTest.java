/*
 * Checks the daily sign-in screen activity_qiandao against the stub server. Two screens opened
 * before either signs in both start at zero days. The first sign-in adds five points and turns its
 * button off. The second screen's sign-in is refused, so the points and the user's stored sign-in
 * count stay unchanged. A third screen opened later the same day starts signed in with its button
 * off.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signsInOnceADay() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		Store.Account account = store.account(mobile);
		// Points are read before any sign-in, so the checks are relative to what the new account
		// already held.
		int before = account.points;

		// two sign-in screens opened before either signs in
		activity_qiandao first = openSignIn();
		activity_qiandao second = openSignIn();
		// Both screens load their totals in the background; waiting for "0" on each ensures both
		// finished loading before the first sign-in.
		Jobs.waitFor(() -> "0".equals(text(first, R.id.qiandao_totle_days))
				&& "0".equals(text(second, R.id.qiandao_totle_days)));

		tap(first, R.id.btn_qiandao_task);
		Jobs.waitFor(() -> "已签到".equals(text(first, R.id.btn_qiandao_task)));
		assertEquals("1", text(first, R.id.qiandao_totle_days));
		assertFalse(first.findViewById(R.id.btn_qiandao_task).isEnabled());
		// Exactly five points are added by the first sign-in.
		assertEquals(before + 5, account.points);

		// the other one's sign-in is refused by the server: no points this time
		tap(second, R.id.btn_qiandao_task);
		Jobs.waitFor(() -> "已签到".equals(text(second, R.id.btn_qiandao_task)));
		assertEquals("今日签到成功，亲~记得明天再来哦！", ShadowToast.getTextOfLatestToast());
		// The refused sign-in still shows the success toast and disables its button, but adds no
		// points.
		assertEquals(before + 5, account.points);
		// Despite two taps, only one sign-in record exists for this user.
		assertEquals(1, signIns(store, account));

		// opened again the same day, the screen says so and keeps its button off
		activity_qiandao third = openSignIn();
		Jobs.waitFor(() -> "1".equals(text(third, R.id.qiandao_totle_days)));
		Button button = (Button) third.findViewById(R.id.btn_qiandao_task);
		assertFalse(button.isEnabled());
		assertEquals("已签到", button.getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲~您今日已经签到成功啦"));
	}

	/** Opened as the daily task's "go do it" opens it: by the class name from config.properties. */
	private static activity_qiandao openSignIn() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(AccountSteps.app(), "com.dallavo.shiyao.activity_qiandao"));
		intent.putExtra("comfr", 1);
		intent.putExtra("url", "&c=SYYJ&token=" + AccountSteps.app().getToken());
		return Robolectric.buildActivity(activity_qiandao.class, intent).setup().get();
	}

	/**
	 * Counts the entries in the store's sign-in log whose userId string equals this account's; 0
	 * when there are none.
	 */
	private static int signIns(Store store, Store.Account account) {
		int n = 0;
		for (com.alibaba.fastjson.JSONObject o : store.signIns()) {
			n += account.userId.equals(o.getString("userId")) ? 1 : 0;
		}
		return n;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
