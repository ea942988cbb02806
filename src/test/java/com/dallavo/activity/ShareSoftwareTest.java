/*
 * Exercises the invite flow from end to end under Robolectric. A logged-in account's invite text
 * is built from the application's format string, filled with the account's invite code from the
 * stub server's store, with the share URL appended. That text must appear on the share screen and
 * in the last share handed to the social service. A second account registered with that code must
 * then show in the friends list opened from the same screen, and the store must record the code on
 * that friend.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.shiyao.MyFriends;
import com.dallavo.testing.Jobs;
import com.dallavo.widget.XListView;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShareSoftwareTest {

	@Test
	public void sharesTheInviteTextAndListsTheFriendsItBrought() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("share1", "");
		AccountSteps.logIn(mobile, "share1");
		String inviteCode = store.account(mobile).inviteCode;
		// Both the screen text and the shared content are compared against this one string: the
		// format filled with the invite code, followed by the share URL.
		String invite = String.format(app().getShareSoftwareLoginStr(), inviteCode) + app().getShareSoftwareUrl();

		ShareSoftware screen = open(ShareSoftware.class);
		assertEquals(invite, ((TextView) screen.findViewById(R.id.sharesoft_tv)).getText().toString());
		tap(screen, R.id.yaoqing_bt);
		assertEquals(invite, UMSocialService.getLastShare().getShareContent());

		// a friend registers with the invite code
		String friend = AccountSteps.newMobileAccount("friend", inviteCode);
		// The friend registers before the friends screen is opened, so the list built from the
		// server's reply should already include them.
		tap(screen, R.id.change_bt);
		MyFriends friends = follow(screen, MyFriends.class);
		XListView list = (XListView) friends.findViewById(R.id.lv_myfriends);
		Jobs.waitFor(() -> list.getAdapter() != null);
		assertEquals("您已成功邀请了1位好友",
				((TextView) friends.findViewById(R.id.tv_has_friends_count)).getText().toString());
		// Header and footer views are subtracted from the adapter count, so exactly one friend row
		// is expected.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(inviteCode, store.account(friend).invitedCode);
	}
}
