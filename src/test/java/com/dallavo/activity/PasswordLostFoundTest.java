/*
 * Robolectric test of password recovery by email: from the login screen it opens the recovery
 * screen, is refused for an unknown address, requests a code for a real account, trips the
 * screen's mismatch check, then resets the password with the code read from the Store. It ends by
 * checking that the Store holds the new password, the screen finishes and
 * AccountSteps.noPasswordInUrls passes.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PasswordLostFoundTest {

	@Test
	public void setsANewPasswordWithTheCodeSentToTheEmail() {
		Store store = AccountSteps.store();
		String email = AccountSteps.newEmailAccount("lost11");
		Login login = open(Login.class);
		tap(login, R.id.ii_login_tv1);
		PasswordLostFound screen = follow(login, PasswordLostFound.class);

		type(screen, R.id.et_useridentify, "nobody@example.com");
		tap(screen, R.id.bt_require_identifycode);
		Jobs.waitFor(() -> "该邮箱不存在".equals(ShadowToast.getTextOfLatestToast()));

		type(screen, R.id.et_useridentify, email);
		tap(screen, R.id.bt_require_identifycode);
		Jobs.waitFor(() -> "验证码已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The code the stub server issued for this address is read back from the Store.
		type(screen, R.id.et_identity_code, store.lastValidateCode(email));
		type(screen, R.id.et_newpassword, "found22");
		type(screen, R.id.et_firm_newpassword, "found23");
		tap(screen, R.id.bt_alterpassword);
		// The mismatch is caught on the screen, so the toast is asserted without waiting.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.et_firm_newpassword, "found22");
		tap(screen, R.id.bt_alterpassword);
		Jobs.waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("found22", store.account(email).password);
		Jobs.waitFor(screen::isFinishing);
		AccountSteps.noPasswordInUrls();
	}
}
