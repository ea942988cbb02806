/*
 * Drives the main tab screen's side menu under Robolectric, with AccountSteps doing the taps, the
 * checks on started screens and the account setup. A guest who taps the menu's user entry is sent
 * to Login. After logging in, a freshly built main screen is checked for the menu's
 * closed-then-open state, the user's mobile shown as the menu name, the screen each menu entry
 * starts, and how back, a swipe and a tap close or open the menu.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.activity.CollectListActivity;
import com.dallavo.activity.Login;
import com.dallavo.activity.MyFeedBack;
import com.dallavo.activity.MyUserInfo;
import com.dallavo.activity.SoftWareShareActivity;
import com.dallavo.widget.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	@Test
	public void theSideMenuShowsTheUserAndOpensThePersonalCentre() {
		// The returned mobile is the account's login and also the name the menu is expected to
		// show later.
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		// a guest is sent to log in first
		MainTabActivity guest = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tap(guest, R.id.tv_menu_user_info);
		follow(guest, Login.class);
		// The login happens before the second main screen is built, so that screen starts already
		// knowing the user.
		AccountSteps.logIn(mobile, "abc123");

		// The controller is kept, not just the activity, so the screen can be paused and resumed
		// around the home page visit.
		ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = screen.get();
		DragLayout menu = (DragLayout) main.findViewById(R.id.dl_main);
		assertEquals(DragLayout.Status.Close, menu.getStatus());
		// the home page's personal-centre icon opens the menu
		tap(main, R.id.rb_main_home);
		// Pausing main before following into MainActivity puts the tab screen in the background
		// while the home page is in front, as on a device.
		screen.pause();
		MainActivity home = follow(main, MainActivity.class);
		tap(home, R.id.image_personal_center);
		assertEquals(DragLayout.Status.Open, menu.getStatus());
		// The home page's icon both opens main's menu and finishes the home page itself.
		assertTrue(home.isFinishing());
		screen.resume();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_yu)).isChecked());
		assertEquals(mobile, ((TextView) main.findViewById(R.id.tv_menu_name)).getText().toString());
		// The name must also be readable through the static nameText field, so both views are
		// checked.
		assertEquals(mobile, MainTabActivity.nameText.getText().toString());

		// Each entry is tapped in turn; follow asserts that main started exactly the named screen.
		tap(main, R.id.tv_menu_user_info);
		follow(main, MyUserInfo.class);
		tap(main, R.id.tv_menu_collect);
		follow(main, CollectListActivity.class);
		tap(main, R.id.tv_menu_feedback);
		follow(main, MyFeedBack.class);
		tap(main, R.id.tv_menu_message);
		follow(main, XiaoXiActivity.class);
		tap(main, R.id.tv_menu_share);
		follow(main, SoftWareShareActivity.class);
		tap(main, R.id.tv_menu_about);
		follow(main, activity_about_us.class);

		// back closes the menu first
		main.onBackPressed();
		assertEquals(DragLayout.Status.Close, menu.getStatus());

		// a swipe to the right opens it and it stays open when the finger lifts; a tap on the content closes it
		swipe(menu, 10, menu.getWidth() * 0.6f);
		assertEquals(DragLayout.Status.Open, menu.getStatus());
		// Pressing and lifting at the same point, 90% across, is a tap with no movement on the
		// content beside the open menu, which must close it.
		swipe(menu, menu.getWidth() * 0.9f, menu.getWidth() * 0.9f);
		assertEquals(DragLayout.Status.Close, menu.getStatus());
	}

	/** A finger pressed at x, moved to toX and lifted there. */
	private static void swipe(DragLayout layout, float x, float toX) {
		// All four events share one uptimeMillis timestamp, so no time passes between them; y is
		// fixed at 100 and metaState is 0.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		// A move to the midpoint comes before the final one, e.g. x 10 to toX 610 passes through
		// 310, so the layout sees two move steps rather than one jump.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x + toX) / 2, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}
