/*
 * Follows the app from the launcher through a first run and a later restart. The splash registers
 * the phone, then the guide's last page leads to MainTabActivity, whose four tabs and centre
 * button are each checked for their tag and screen. The older Welcome page is checked for its
 * delayed hand-off. Finally a logged-in user's process is restarted, and the splash alone must
 * restore the login and the token the stub Store holds.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.activity.ScanSteps;
import com.dallavo.config.AppConstants;
import com.dallavo.shiyao.yu.YuActivity_new;
import com.dallavo.testing.Jobs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startsFromTheLauncherToTheMainScreenAndItsTabs() throws Exception {
		// Jobs.server() supplies the stub server, whose Store later gives the account's token.
		Store store = Jobs.server().store();

		// the first run: the splash registers the phone, then the intro pages lead to the main screen
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		SplashActivity splash = StartSteps.launch();
		assertTrue(app().splashShown);
		// Registration by the splash leaves the app with a non-empty device id.
		assertFalse(app().getAppDeviceId().isEmpty());
		// the product share link points at the server the app uses
		assertTrue(app().getShareScanCommodityUrl().startsWith(AppConstants.apiBaseUrl + "/getCommodity.dp?"));
		GuideActivity guide = follow(splash, GuideActivity.class);
		assertTrue(splash.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The guide has five pages; index 4 is the last, and its start button exists only once the
		// pager has built that page.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		Jobs.waitFor(() -> guide.findViewById(R.id.startBtn) != null);
		tap(guide, R.id.startBtn);
		MainTabActivity main = follow(guide, MainTabActivity.class);

		// the four tabs and the centre button, each with its screen
		TabHost tabs = app().getTabHost();
		RadioGroup radios = app().getRadioGroup();
		CheckBox cha = app().getCheckBox();
		// The default tab is yu, whose radio is the group's second child (index 1).
		assertEquals("yu", tabs.getCurrentTabTag());
		assertTrue(((RadioButton) radios.getChildAt(1)).isChecked());
		assertEquals("com.dallavo.shiyao.yu.YuActivity_new", openTab(tabs).getClass().getName());
		tap(main, R.id.rb_main_zhuan);
		assertEquals("zhuan", tabs.getCurrentTabTag());
		assertEquals("com.dallavo.activity.MyPoints", openTab(tabs).getClass().getName());
		tap(main, R.id.cb_main_cha);
		assertEquals("cha", tabs.getCurrentTabTag());
		assertTrue(cha.isChecked());
		// The centre cha button is a CheckBox outside the radio group, so choosing it leaves no
		// radio checked (-1).
		assertEquals(-1, radios.getCheckedRadioButtonId());
		assertEquals("com.dallavo.activity.CaptureActivity",
				ScanSteps.openScanner(tabScreen(tabs)).getClass().getName());
		tap(main, R.id.rb_main_dui);
		assertEquals("dui", tabs.getCurrentTabTag());
		// Choosing any radio tab clears the centre CheckBox again.
		assertFalse(cha.isChecked());
		assertEquals("com.dallavo.shiyao.DuiActivity", openTab(tabs).getClass().getName());
		tap(main, R.id.rb_main_yu);
		assertEquals("yu", tabs.getCurrentTabTag());

		// the older welcome page fades in for two seconds, then opens the warnings
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Three seconds gives the welcome page's two-second delay a margin before its next screen
		// is expected.
		StartSteps.pass(Duration.ofSeconds(3));
		follow(welcome, YuActivity_new.class);
		assertTrue(welcome.isFinishing());

		// a user logs in; at the next start the splash logs the saved user in again
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		// restartProcess drops the in-memory login, so the assert after it proves the splash
		// restores the login from what was saved.
		AccountSteps.restartProcess();
		assertFalse(app().isLoggedIn());
		SplashActivity again = StartSteps.launch();
		MainTabActivity main2 = follow(again, MainTabActivity.class);
		assertTrue(app().isLoggedIn());
		// The restored token must equal the one the server issued for this account.
		assertEquals(store.account(mobile).token, app().getToken());
		assertEquals(mobile, ((TextView) main2.findViewById(R.id.tv_menu_name)).getText().toString());
	}

	/** The screen the current tab shows. */
	private static Intent tabScreen(TabHost tabs) {
		ShadowTabHost shadow = Shadow.extract(tabs);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadow.getCurrentTabSpec());
		return spec.getContentAsIntent();
	}

	@SuppressWarnings("unchecked")
	private static Activity openTab(TabHost tabs) throws Exception {
		Intent screen = tabScreen(tabs);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
		return Robolectric.buildActivity(type, screen).setup().get();
	}
}
