/*
 * Checks RegisterSingle's email registration against the stub server. Each local check shows its
 * own message in a dialog and sends nothing, so no account appears in the Store. Only a
 * well-formed address with matching passwords creates the account; the screen then finishes and
 * starts MainTabActivity.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterSingleTest {

	@Test
	public void registersByEmailAfterTheScreensOwnChecks() {
		Store store = AccountSteps.store();
		RegisterSingle screen = open(RegisterSingle.class);
		// A time-based address keeps the email unique in the store shared by the tests.
		String email = "single" + System.currentTimeMillis() + "@example.com";

		tap(screen, R.id.btn_single_login);
		assertEquals("请填入您常用的邮箱！", message());
		type(screen, R.id.tv_single_login_et1, "single@example");
		tap(screen, R.id.btn_single_login);
		assertEquals("请填写有效的邮箱地址！", message());
		type(screen, R.id.tv_single_login_et1, email);
		type(screen, R.id.tv_single_login_et2, "mail88");
		type(screen, R.id.tv_single_login_et3, "mail89");
		tap(screen, R.id.btn_single_login);
		assertEquals("请保持两次输入密码一致！", message());
		// While any check fails, no request reaches the server.
		assertNull(store.account(email));

		type(screen, R.id.tv_single_login_et3, "mail88");
		type(screen, R.id.tv_single_login_et4, "SA0002");
		tap(screen, R.id.btn_single_login);
		// The registration request completes off the main thread; the screen finishing marks that
		// it is done.
		Jobs.waitFor(screen::isFinishing);
		Store.Account account = store.account(email);
		assertEquals("mail88", account.password);
		// The stored account must carry the typed password, registerType 2 and the invite code
		// typed into the fourth field.
		assertEquals(2, account.registerType);
		assertEquals("SA0002", account.invitedCode);
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Checks that no request URL carried the password.
		AccountSteps.noPasswordInUrls();
	}

	/**
	 * Reads textView2 of the most recent dialog; it throws if no dialog has been shown yet.
	 */
	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.textView2)).getText().toString();
	}
}
