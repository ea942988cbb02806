/*
 * Robolectric tests of the user info screen and the screens it opens, each on a fresh account in
 * the stub server Store: saving profile fields and reloading them after a process restart, binding
 * an email behind a password check, and binding a mobile with a validate code. Each test acts
 * through the AccountSteps type, tap, open and follow helpers, then compares what the screens show
 * and toast with the fields the Store holds for the account.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyUserInfoTest {

	@Test
	public void showsAndSavesTheNicknameQqAndTheInviteCode() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("info11", "");
		AccountSteps.logIn(mobile, "info11");
		MyUserInfo info = open(MyUserInfo.class);
		// The mobile field shows the login mobile, and the invite-code field shows the code the
		// Store assigned to the account.
		assertEquals(mobile, text(info, R.id.ii_my_user_in_et3));
		assertEquals(store.account(mobile).inviteCode, text(info, R.id.invitecode_tv));

		type(info, R.id.ii_my_user_in_et2, "食安新人");
		type(info, R.id.ii_my_user_in_et5, "20240601");
		type(info, R.id.invitedcode_tv, "SA0001");
		// One save sends nickname, QQ and invited code; the Store account is read afterward to
		// confirm each one.
		tap(info, R.id.ii_my_user_in_bt1);
		Jobs.waitFor(() -> "您的资料修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		Store.Account account = store.account(mobile);
		assertEquals("食安新人", account.nickName);
		assertEquals("20240601", account.qq);
		assertEquals("SA0001", account.invitedCode);

		// after the next start the screen shows them again, the invite code locked
		AccountSteps.restartProcess();
		// After the restart the screen refills: QQ is there at once, the nickname arrives later,
		// and the invited-code field becomes disabled once a code is set.
		MyUserInfo again = open(MyUserInfo.class);
		assertEquals("20240601", text(again, R.id.ii_my_user_in_et5));
		Jobs.waitFor(() -> "食安新人".equals(text(again, R.id.ii_my_user_in_et2)));
		Jobs.waitFor(() -> !again.findViewById(R.id.invitedcode_tv).isEnabled());
		assertEquals("SA0001", text(again, R.id.invitedcode_tv));

		// saved again and then cleared, the nickname is saved empty, not as the one sent before
		tap(again, R.id.ii_my_user_in_bt1);
		// Waiting for the save button to be enabled again lets the first save finish before the
		// field is cleared, so the next save is a separate request carrying the empty nickname.
		Jobs.waitFor(() -> again.findViewById(R.id.ii_my_user_in_bt1).isEnabled());
		type(again, R.id.ii_my_user_in_et2, "");
		tap(again, R.id.ii_my_user_in_bt1);
		// Passes only if the Store's nickname becomes empty; keeping the earlier value would mean
		// the cleared field was not sent.
		Jobs.waitFor(() -> store.account(mobile).nickName.isEmpty());
	}

	@Test
	public void bindsAnEmailAfterThePasswordCheck() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("mail11", "");
		AccountSteps.logIn(mobile, "mail11");
		MyUserInfo info = open(MyUserInfo.class);
		// Waits for the bind-email button to become visible before tapping it.
		Jobs.waitFor(() -> info.findViewById(R.id.bt_bundemail).getVisibility() == View.VISIBLE);

		tap(info, R.id.bt_bundemail);
		// The tap opens a password dialog; a wrong password toasts an error and leaves the dialog
		// open for a second try with the right one.
		Dialog passwordDialog = ShadowDialog.getLatestDialog();
		((EditText) passwordDialog.findViewById(R.id.tv_password)).setText("mail12");
		passwordDialog.findViewById(R.id.button1).performClick();
		Jobs.waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) passwordDialog.findViewById(R.id.tv_password)).setText("mail11");
		passwordDialog.findViewById(R.id.button1).performClick();
		// Only the right password starts the bind screen.
		Jobs.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		BindEmail bind = follow(info, BindEmail.class);

		type(bind, R.id.et_email, "bound@example");
		tap(bind, R.id.bt_bindemail);
		// A malformed address is refused by the screen itself, so the toast is asserted without
		// waiting.
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
		// A timestamp keeps the address unique across runs against the same Store.
		String email = "bound" + System.currentTimeMillis() + "@example.com";
		type(bind, R.id.et_email, email);
		tap(bind, R.id.bt_bindemail);
		// The success dialog shows the bound address in tv_desc; its button finishes the bind
		// screen.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc) != null);
		assertEquals(email, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
		assertEquals(email, store.account(mobile).email);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Jobs.waitFor(bind::isFinishing);
	}

	@Test
	public void bindsAMobileWithItsCode() {
		Store store = AccountSteps.store();
		String email = AccountSteps.newEmailAccount("bind11");
		AccountSteps.logIn(email, "bind11");
		MyUserInfo info = open(MyUserInfo.class);
		tap(info, R.id.bt_bundmobile);
		BindMobile bind = follow(info, BindMobile.class);
		String mobile = AccountSteps.newMobile();

		// An 11-digit number starting with 2 is refused by the screen's own check.
		type(bind, R.id.et_useridentify, "23800138000");
		tap(bind, R.id.bt_require_identifycode);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_useridentify, mobile);
		tap(bind, R.id.bt_require_identifycode);
		Jobs.waitFor(() -> "验证码已发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
		// asked again on a new screen within the minute: told the code was sent, not that the number is taken
		BindMobile second = open(BindMobile.class);
		type(second, R.id.et_useridentify, mobile);
		tap(second, R.id.bt_require_identifycode);
		Jobs.waitFor(() -> "验证码已发送,请勿重复获取".equals(ShadowToast.getTextOfLatestToast()));
		// Types a code sure to differ from the one the Store issued, 000001 if the real one is
		// 000000 and 000000 otherwise; the binding must fail and leave userMobile unchanged.
		type(bind, R.id.et_identity_code, "000000".equals(store.lastValidateCode(mobile)) ? "000001" : "000000");
		tap(bind, R.id.bt_alterpassword);
		Jobs.waitFor(() -> "验证码过期或错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mobile.equals(store.account(email).userMobile));

		// The real code from the Store binds the number to the email account.
		type(bind, R.id.et_identity_code, store.lastValidateCode(mobile));
		tap(bind, R.id.bt_alterpassword);
		Jobs.waitFor(() -> "手机绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(mobile, store.account(email).userMobile);
	}

	/**
	 * Reads a view's text by id; the cast fails for views that are not TextViews.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
