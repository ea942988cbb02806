/*
 * Checks the change-password flow. A fresh account logs in and reaches ChangePassword from
 * MyUserInfo. A wrong old password is refused, then the right one succeeds, after which the stub
 * server holds the new password. A simulated restart then shows that the app reads the password
 * back from its stored preferences, and that no posted URL carried a password.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Test
	public void changesThePasswordAndTheNextStartReadsItBack() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("old111", "");
		AccountSteps.logIn(mobile, "old111");
		MyUserInfo info = open(MyUserInfo.class);
		tap(info, R.id.change_bt);
		ChangePassword screen = follow(info, ChangePassword.class);

		type(screen, R.id.ii_my_user_in_et1, "old112");
		type(screen, R.id.ii_my_user_in_et2, "new222");
		type(screen, R.id.ii_my_user_in_et3, "new222");
		tap(screen, R.id.ii_my_user_in_bt1);
		// Asserted at once without waiting, so this refusal must appear during the tap itself.
		assertEquals("您的旧密码不正确", message());

		// Only the old password is retyped; both new-password fields still hold new222.
		type(screen, R.id.ii_my_user_in_et1, "old111");
		tap(screen, R.id.ii_my_user_in_bt1);
		// Success is waited on because it follows the server's reply.
		Jobs.waitFor(() -> "密码修改成功，请重新登录".equals(message()));
		assertEquals("new222", store.account(mobile).password);

		// the next start decodes the stored password and logs in again with it
		AccountSteps.restartProcess();
		open(Login.class);
		// restartProcess cleared the in-memory fields, so this value comes from what was stored
		// after the change.
		assertEquals("new222", app().getPassword());
		AccountSteps.noPasswordInUrls();
	}

	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString();
	}
}
