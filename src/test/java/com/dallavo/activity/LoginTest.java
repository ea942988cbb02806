/*
 * Walks one account through login. A wrong password is refused with a toast, and the right one
 * logs in with the server's token. A simulated restart then restores the session from preferences.
 * After another phone logs in, the server holds a new token, and opening Register, and later the
 * warnings tab, must make the app log in again silently and take up that token. No posted URL may
 * carry the password.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void logsInKeepsTheSessionAndLogsInAgainWhenTheTokenExpired() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");

		Login login = open(Login.class);
		// Typing waits until the app marks its splash as shown, as AccountSteps.logIn does.
		Jobs.waitFor(() -> app().splashShown);
		type(login, R.id.ii_login_et1, mobile);
		type(login, R.id.ii_login_et2, "abc124");
		tap(login, R.id.ii_login_bt1);
		Jobs.waitFor(() -> "用户或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app().isLoggedIn());

		type(login, R.id.ii_login_et2, "abc123");
		tap(login, R.id.ii_login_bt1);
		Jobs.waitFor(login::isFinishing);
		// The server's token for this account, compared with the app's now and again after the
		// restart.
		String token = store.account(mobile).token;
		assertTrue(app().isLoggedIn());
		assertEquals(token, app().getToken());

		// the next start restores the session from the preferences
		AccountSteps.restartProcess();
		Login again = open(Login.class);
		// After the restart, the name field is pre-filled from the restored session.
		assertEquals(mobile, ((EditText) again.findViewById(R.id.ii_login_et1)).getText().toString());
		assertTrue(app().isLoggedIn());
		assertEquals(token, app().getToken());
		assertEquals(mobile, app().getUserName());
		assertEquals("abc123", app().getPassword());

		// another phone logs in, so this token expires: the next screen logs in again silently
		AccountSteps.logInElsewhere(mobile, "abc123");
		AccountSteps.restartProcess();
		open(Register.class);
		// Waits until the app holds the server's new token; the next line confirms that it really
		// changed.
		Jobs.waitFor(() -> store.account(mobile).token.equals(app().getToken()));
		assertNotEquals(token, app().getToken());
		assertTrue(app().isLoggedIn());

		// and so does the warnings tab
		AccountSteps.logInElsewhere(mobile, "abc123");
		AccountSteps.restartProcess();
		WarningSteps.openTab();
		Jobs.waitFor(() -> store.account(mobile).token.equals(app().getToken()));
		AccountSteps.noPasswordInUrls();
	}
}
