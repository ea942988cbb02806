/*
 * Exercises three draws that cost points, as reached from the exchange shop, against the stub
 * server's store; the test sets the account's points directly. The scratch card, slot machine and
 * face mask screens are opened by class name, and each is waited on until it shows the points and
 * rules from the server. For each draw, one paid draw is checked against the points and records in
 * the store, then a balance below the cost must be refused with no deduction. Prizes lead to
 * follow-up screens for a phone number or an address, whose results are handed back with
 * returnResult. Seeding the store's random numbers fixes which prize the server picks. The second
 * test checks that leaving the face mask screen during its animation brings up no new dialog.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.config.AppConstants;
import com.dallavo.guajiang.MyView;
import com.dallavo.http.HttpHelper;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.testing.Jobs;

import java.time.Duration;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class DrawsTest {

	@Test
	public void scratchCardSlotMachineAndFaceMaskCostPointsAndShowThePrize() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		Store.Account account = store.account(mobile);

		// the scratch card: 5 points a draw; scratching the card shows what the server drew
		account.points = 100;
		GuaJiangActivity card = (GuaJiangActivity) openFromShop("com.dallavo.shiyao.GuaJiangActivity");
		// The screen has loaded once it shows the account's 100 points and a non-empty rule text.
		Jobs.waitFor(() -> "100积分".equals(text(card, R.id.score_t)) && text(card, R.id.rule_tv).length() > 0);
		tap(card, R.id.guajiang_tishi);
		MyView cover = (MyView) card.findViewById(R.id.guajiang_myview);
		Jobs.waitFor(() -> card.findViewById(R.id.guajiang_tishi).getVisibility() == View.GONE);
		// The draw costs 5, so whatever is above 95 afterwards is the prize; for example, 110
		// points left means 15 won, and exactly 95 means nothing was won.
		int won = account.points - 95;
		assertEquals(won == 0 ? "谢谢参与！" : "恭喜！" + won + "积分", cover.getText().toString());
		// The newest score entry for this user from this source records the cost as -5.
		assertEquals(-5, last(store, account, "积分抽奖").getIntValue("score"));
		// Scratching brings up the result dialog, whose text is checked only when something was
		// won.
		scratch(cover);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog result = ShadowDialog.getLatestDialog();
		if (won != 0) {
			assertTrue(((TextView) result.findViewById(R.id.score_tv)).getText().toString().contains(won + "积分"));
		}
		result.findViewById(R.id.button2).performClick();

		// too few points: the server refuses and the screen says so
		account.points = 3;
		// With 3 points, less than the cost of 5, the balance must stay unchanged and a dialog
		// with button1 appears instead of a prize.
		tap(card, R.id.guajiang_tishi);
		// Comparing against result makes the wait look for a new dialog rather than the one just
		// closed.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != result && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button1) != null);
		assertEquals("谢谢参与！", cover.getText().toString());
		assertEquals(3, account.points);

		// the slot machine: 10 points a spin; a phone credit won goes to the number typed in
		account.points = 100;
		SlotMachineActivity slot = (SlotMachineActivity) openFromShop("com.dallavo.shiyao.SlotMachineActivity");
		Jobs.waitFor(() -> "100积分".equals(text(slot, R.id.score)) && text(slot, R.id.rule_tv).length() > 0);
		// seedBelow(20) picks a seed whose first random number out of 100 is under 20; the
		// assertions below expect that draw to be the phone credit.
		store.seedRandom(seedBelow(20));
		tap(slot, R.id.btn_mix);
		// A spin costs 10, so the balance drops from 100 to 90 once the server answers.
		Jobs.waitFor(() -> account.points == 90);
		// spin advances the main looper in steps until the dialog holding the credit text appears.
		Dialog prize = spin();
		JSONObject creditOrder = store.orders().get(store.orders().size() - 1);
		assertEquals("5元话费", creditOrder.getString("goodsName"));
		// The dialog's text must equal the tip held in the activity's static draw result.
		assertEquals(text(prize, R.id.huafei_tv), SlotMachineActivity.guaJiangResult.getOrderTip());
		prize.findViewById(R.id.button1).performClick();
		AddTelNumActivity number = follow(slot, AddTelNumActivity.class);
		// The order created by the draw is passed to the number screen by its id.
		assertEquals(creditOrder.getString("orderId"), number.getIntent().getStringExtra("orderId"));
		tap(number, R.id.commit_bt);
		// An empty number is rejected with a toast before anything is sent.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(number, R.id.telnum1_et, "13800138000");
		type(number, R.id.telnum2_et, "13800138000");
		tap(number, R.id.commit_bt);
		Jobs.waitFor(number::isFinishing);
		// The number typed into both fields is saved on the newest order.
		assertEquals("13800138000", store.orders().get(store.orders().size() - 1).getString("number"));
		returnResult(slot, number);
		Dialog recharged = ShadowDialog.getLatestDialog();
		assertEquals("充值手机号码：13800138000", text(recharged, R.id.telNum_tv));
		assertEquals("恭喜您，抽中了5元话费", text(recharged, R.id.score_tv));
		recharged.findViewById(R.id.button2).performClick();

		// 9 points is one short of a spin, so nothing may be deducted.
		account.points = 9;
		tap(slot, R.id.btn_mix);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != recharged && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(9, account.points);

		// the face mask: 20 points a grab; a mask won is sent to one of the user's addresses
		account.points = 100;
		// An address is added directly through the HTTP helper, so the address list opened later
		// holds exactly one row.
		HttpHelper.post(AppConstants.exchangeAddressUrl + "deviceId=" + app().getAppDeviceId() + "&token="
				+ app().getToken() + "&receiverName=wang&province=a&city=b&county=c&address=d&mobile=13700137000",
				null, null);
		QiangMianMoActivity mask = (QiangMianMoActivity) openFromShop("com.dallavo.shiyao.QiangMianMoActivity");
		Jobs.waitFor(() -> "100积分".equals(text(mask, R.id.score)) && text(mask, R.id.rule_tv).length() > 0);
		// Seeded under 30, so the store's first random number selects the mask, as the next
		// assertions expect.
		store.seedRandom(seedBelow(30));
		tap(mask, R.id.start_bt);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.orderTip_tv) != null);
		// A grab costs 20, so the balance goes from 100 to 80.
		assertEquals(80, account.points);
		JSONObject maskOrder = store.orders().get(store.orders().size() - 1);
		assertEquals("补水面膜一盒", maskOrder.getString("goodsName"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		AddressManagerActivity addresses = follow(mask, AddressManagerActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.address_lv);
		Jobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).performClick();
		tap(addresses, R.id.commit_bt);
		returnResult(mask, addresses);
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals(maskOrder.getString("orderId"), text(sure, R.id.orderNum_tv));
		// without a network the order is not sent, and the screen says so
		WarningSteps.network(false);
		// With the network off, the first confirm of the mask order must end in the failure toast.
		sure.findViewById(R.id.button1).performClick();
		Jobs.waitFor(() -> "订单提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		WarningSteps.network(true);
		// The address result is handed back again before each further confirm, as after a fresh
		// choice.
		returnResult(mask, addresses);
		// Only a toast counted after this point can show that this submission succeeded.
		int toasts = ShadowToast.shownToastCount(); // the phone number's order showed the same words
		sure.findViewById(R.id.button1).performClick();
		Jobs.waitFor(() -> ShadowToast.shownToastCount() > toasts
				&& "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
		maskOrder = store.orders().get(store.orders().size() - 1);
		// After success, the order has status "1" and the id of the newest address.
		assertEquals("1", maskOrder.getString("orderStatus"));
		assertEquals(store.addresses().get(store.addresses().size() - 1).getString("id"), maskOrder.getString("addressId"));
		// the same order sent again is refused, and the screen says so
		returnResult(mask, addresses);
		// Confirming the same order a second time must bring back the failure toast.
		sure.findViewById(R.id.button1).performClick();
		Jobs.waitFor(() -> "订单提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

		// 5 points is below the 20 a grab costs, so the refusal dialog must differ from sure and
		// the points must stay at 5.
		account.points = 5;
		tap(mask, R.id.start_bt);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != sure && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(5, account.points);

		// without a network the grab fails, and the button takes the next tap
		WarningSteps.network(false);
		tap(mask, R.id.start_bt);
		// After the failed grab, the button must be clickable again.
		Jobs.waitFor(() -> mask.findViewById(R.id.start_bt).isClickable());
		WarningSteps.network(true);

		// its "go exchange" link shows the exchange tab of the main screen
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The main screen exists before the link is tapped, so its current tab and radio button
		// can be checked afterwards.
		tap(mask, R.id.go_myscore_tv);
		assertTrue(mask.isFinishing());
		assertEquals("dui", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_dui)).isChecked());
	}

	@Test
	public void leavingTheFaceMaskWhileItsButtonTurnsShowsNoResultAfterwards() {
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		AccountSteps.store().account(mobile).points = 100;
		Robolectric.buildActivity(MainTabActivity.class).setup(); // the link shows its exchange tab
		ActivityController<QiangMianMoActivity> screen = Robolectric.buildActivity(QiangMianMoActivity.class,
				new Intent(app(), QiangMianMoActivity.class).putExtra("goodsId", "0")).setup();
		QiangMianMoActivity mask = screen.get();
		Jobs.waitFor(() -> "100积分".equals(text(mask, R.id.score)));
		tap(mask, R.id.start_bt);
		// The drop from 100 to 80 shows that the reply has arrived and the animation has started.
		Jobs.waitFor(() -> "80积分".equals(text(mask, R.id.score))); // the reply came: the button turns
		Dialog shown = ShadowDialog.getLatestDialog();
		tap(mask, R.id.go_myscore_tv);
		// The screen is torn down during the animation, and the wait below runs one second longer
		// than the animation.
		screen.pause().stop().destroy();
		long end = System.currentTimeMillis() + 4000; // the turning takes 3 seconds
		Jobs.waitFor(() -> System.currentTimeMillis() > end);
		// The latest dialog is still the one from before leaving, so no result dialog appeared
		// after the screen ended.
		assertEquals(shown, ShadowDialog.getLatestDialog());
	}

	/** Opened as the exchange screen opens a draw: by the class name of the goods tapped. */
	private static Activity openFromShop(String className) {
		// Only the component name is set, and goodsId "0" is passed as the shop does.
		Intent intent = new Intent().setComponent(new ComponentName(app(), className));
		intent.putExtra("goodsId", "0");
		return Robolectric.buildActivity(activityClass(className), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(String name) {
		try {
			// A missing class becomes an AssertionError, so the test fails with the class name.
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A seed whose first draw (of weights adding up to 100) falls below the given weight. */
	private static long seedBelow(int weight) {
		long seed = 1;
		// Tries seeds from 1 upward until java.util.Random's first nextInt(100) for that seed is
		// below the weight; for a weight of 20, the accepted values are 0 to 19.
		while (new Random(seed).nextInt(100) >= weight) {
			seed++;
		}
		return seed;
	}

	/** Lets the wheels turn (they start when the draw's answer arrives) until the prize shows. */
	private static Dialog spin() {
		Jobs.waitFor(() -> {
			// Each check advances the main looper by 100 ms, so the wheels keep turning while the
			// test waits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.huafei_tv) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Drags a finger over the card, row by row. */
	private static void scratch(MyView cover) {
		long t = SystemClock.uptimeMillis();
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
		// The moves sweep the rows y = 10, 35, 60, 85 and 110 with x from 0 to 350 in steps of 25:
		// 15 points per row and 75 moves in all, all at the same event time.
		for (int y = 10; y < 120; y += 25) {
			for (int x = 0; x <= 350; x += 25) {
				cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 350, 110, 0));
	}

	private static JSONObject last(Store store, Store.Account account, String source) {
		List<JSONObject> history = store.scoreHistory();
		// Searches from the end so the newest matching entry is returned; if none matches, the
		// test fails with the source name.
		for (int i = history.size() - 1; i >= 0; i--) {
			if (account.userId.equals(history.get(i).getString("owner")) && source.equals(history.get(i).getString("source"))) {
				return history.get(i);
			}
		}
		throw new AssertionError("no " + source);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Reads the next activity started by from, checks its class, and builds it through setup
		// with that intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void returnResult(Activity caller, Activity picker) {
		// The picker's own start intent serves as the request, and its result code and intent are
		// delivered to the caller as if the picker had returned.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
