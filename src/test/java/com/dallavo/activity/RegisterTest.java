/*
 * Robolectric test of mobile registration from the login screen against the stub server Store. It
 * checks the screen's own refusals first: a short number toasts, a register tap then animates the
 * number field, and an empty code animates the code field and creates no account. Then it
 * registers with the code read from the Store and an invite code, and checks that the Store holds
 * the password and invited code, the app and its preferences keep the mobile as the user, and
 * AccountSteps.noPasswordInUrls passes.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registersByMobileWithTheValidateCodeAndAnInviteCode() {
		Store store = AccountSteps.store();
		Login login = open(Login.class);
		tap(login, R.id.ii_title_register);
		Register register = follow(login, Register.class);
		String mobile = AccountSteps.newMobile();

		// the screen's own checks: a malformed number is refused before anything is sent
		type(register, R.id.ii_login_et1, "1380013");
		tap(register, R.id.bt_identycode);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		tap(register, R.id.ii_login_bt1);
		// A non-null animation means the field was shaken to flag the error.
		assertNotNull(register.findViewById(R.id.ii_login_et1).getAnimation());

		type(register, R.id.ii_login_et1, mobile);
		tap(register, R.id.bt_identycode);
		Jobs.waitFor(() -> "验证码已发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.ii_login_et3, "pass66");
		type(register, R.id.ii_login_et4, "pass66");
		type(register, R.id.ii_login_et5, "SA0001");
		// an empty validate code shakes its field
		tap(register, R.id.ii_login_bt1);
		assertNotNull(register.findViewById(R.id.ii_login_et2).getAnimation());
		// No account exists for the number yet: the missing code stopped the registration.
		assertNull(store.account(mobile));

		type(register, R.id.ii_login_et2, store.lastValidateCode(mobile));
		tap(register, R.id.ii_login_bt1);
		// The screen finishes on success, so its closing marks the end of the request.
		Jobs.waitFor(register::isFinishing);
		Store.Account account = store.account(mobile);
		assertEquals("pass66", account.password);
		assertEquals("SA0001", account.invitedCode);
		assertEquals(mobile, app().getUserMobile());
		// The mobile is also stored under username in the app's preferences.
		assertEquals(mobile, app().getPreferences().getString("username", ""));
		AccountSteps.noPasswordInUrls();
	}
}
