/*
 * Checks that the app share screen loads the application's share URL in its web view. Tapping
 * share must send content ending with that URL. After the success toast, the stub server's newest
 * recorded share must name this account as owner and the URL as title, and the account's points
 * must have risen.
 */
package com.dallavo.activity;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.testing.Jobs;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SoftWareShareActivityTest {

	@Test
	public void sharesTheAppAndTheServerRecordsTheShare() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("app111", "");
		AccountSteps.logIn(mobile, "app111");
		String link = app().getShareSoftwareUrl();
		// Points are read before sharing so the last assertion can only pass if the share raised
		// them.
		int points = store.account(mobile).points;

		SoftWareShareActivity screen = open(SoftWareShareActivity.class);
		assertEquals(link, shadowOf((WebView) screen.findViewById(R.id.webview_detail_page)).getLastLoadedUrl());
		tap(screen, R.id.infopage_share);
		assertTrue(UMSocialService.getLastShare().getShareContent().endsWith(link));
		Jobs.waitFor(() -> ShadowToast.showedToast("分享成功！"));
		// The newest share is the last entry of the store's list, hence the index size minus one.
		JSONObject share = store.shares().get(store.shares().size() - 1);
		assertEquals(store.account(mobile).userId, share.getString("owner"));
		assertEquals(link, share.getString("title"));
		assertTrue(store.account(mobile).points > points);
	}
}
