/*
 * Checks that the 预警 tab reloads its banners when a connectivity broadcast arrives and the network
 * is up, and that it does nothing while the network is still down. The test drives the network
 * state through WarningSteps.network, then sends the broadcast.
 */
package com.dallavo.shiyao.yu;

import static com.dallavo.shiyao.yu.WarningSteps.adverts;
import static com.dallavo.shiyao.yu.WarningSteps.showPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.testing.Jobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangedTest {

	/**
	 * Turns mobile data back on even when the test fails midway.
	 */
	@After
	public void networkBack() {
		WarningSteps.network(true);
	}

	/**
	 * Sends the system connectivity broadcast, then drains the main looper so the receivers have
	 * run before any assertion.
	 */
	private static void connectivityChanges() {
		WarningSteps.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theTabReloadsWhenTheNetworkIsBack() {
		WarningSteps.network(false);
		YuActivity_new tab = WarningSteps.openTab();
		final Fragment hot = showPage(tab, 0);
		// Uses the tag FragmentPagerAdapter gives its pages, "android:switcher:<pager
		// id>:<position>", to reach page 1 next to the shown page.
		final Fragment exposure = tab.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adverts(hot));

		// still offline: the receiver reports it and nothing reloads
		connectivityChanges();
		assertEquals(0, adverts(hot));

		// the network is back: the shown page and its neighbour load their banners again
		WarningSteps.network(true);
		connectivityChanges();
		// Both the shown page and its neighbour must load banners after the broadcast.
		Jobs.waitFor(() -> adverts(hot) > 0 && adverts(exposure) > 0);
	}
}
