/*
 * Drives the points-exchange flow from start to finish under Robolectric, against a stub server
 * store. It creates and logs in a mobile account, gives it points and saves a delivery address
 * through the HTTP helper. It then buys goods to that address and recharges QQ coins. After each
 * step it checks the orders the store recorded, the points balance and the user's order list. The
 * steps must run in this order because each check builds on the state left by the one before: the
 * balance goes from 2000 to 1500 after the cup and to 500 after the QQ order.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.open;
import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.MyOrderDetailBean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.testing.Jobs;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExchangeShopTest {

	@Test
	public void buysGoodsToAnAddressRechargesQqCoinsAndShowsTheOrders() throws Exception {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		Store.Account account = store.account(mobile);
		// Setting points directly on the store's account fixes the balance the exchange tab must
		// show as "2000积分". Each later balance check subtracts 500 per order from this figure.
		account.points = 2000;
		// an address the user saved before
		HttpHelper.post(AppConstants.exchangeAddressUrl + "deviceId=" + app().getAppDeviceId() + "&token="
				+ app().getToken() + "&receiverName=" + URLEncoder.encode("张三", "UTF-8") + "&province="
				+ URLEncoder.encode("北京市", "UTF-8") + "&city=" + URLEncoder.encode("北京市", "UTF-8") + "&county="
				+ URLEncoder.encode("东城区", "UTF-8") + "&address=" + URLEncoder.encode("东长安街1号", "UTF-8")
				+ "&mobile=13800138000", null, null);

		// the exchange tab of the main screen: the balance, the two draws and the server's goods
		// with their cost
		MainTabActivity main = open(MainTabActivity.class);
		tap(main, R.id.rb_main_dui);
		// The tab's content is opened as its own activity. This instance, `dui`, launches both
		// purchases and takes the back key at the end.
		DuiActivity dui = open(DuiActivity.class);
		GridView goods = (GridView) dui.findViewById(R.id.gv_dui_goods);
		// The goods and the balance arrive from the server after the screen opens, so this polls
		// until all six items are in the adapter and the score text is filled.
		Jobs.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 6
				&& "2000积分".equals(text(dui, R.id.score)));
		// Position 2 is the cup, and position 0 is one of the draws, as the next assertions check.
		// Both clicks on the grid depend on this order of the server's goods.
		GoodsDetailBean cup = (GoodsDetailBean) goods.getAdapter().getItem(2);
		assertEquals("便携保温杯", cup.getGoodsName());
		assertEquals("500", cup.getPv1());
		assertEquals("积分刮刮奖", ((GoodsDetailBean) goods.getAdapter().getItem(0)).getGoodsName());

		// buy the cup: the goods page, then the order with a delivery address
		goods.performItemClick(null, 2, 2);
		BuyGoodsActivity buy = follow(dui, BuyGoodsActivity.class);
		Jobs.waitFor(() -> "便携保温杯".equals(text(buy, R.id.title_tv)));
		// The price line joins the money price with the 500-point cost checked above.
		assertEquals("￥19.9元+500积分", text(buy, R.id.money_tv));
		tap(buy, R.id.bug_bt);
		OrderSureActivity order = follow(buy, OrderSureActivity.class);
		assertEquals("500积分", text(order, R.id.score));
		// Buying before any address is chosen must be refused with a toast and no order.
		tap(order, R.id.buy_bt);
		assertEquals("请填写收获地址", ShadowToast.getTextOfLatestToast());

		tap(order, R.id.address_ll);
		AddressManagerActivity addresses = follow(order, AddressManagerActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.address_lv);
		// The saved address reaches the list asynchronously. Exactly one row is expected, the
		// address posted at the start.
		Jobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).performClick();
		tap(addresses, R.id.commit_bt);
		assertTrue(addresses.isFinishing());
		// Robolectric does not hand a finished activity's result back by itself. Without this call
		// the order page's name and address fields would stay unfilled.
		returnResult(order, addresses);
		// The name and the phone number are separated by three spaces, and the address is
		// province, city, county and street run together.
		assertEquals("张三   13800138000", text(order, R.id.name_tel));
		assertEquals("北京市北京市东城区东长安街1号", text(order, R.id.addre_tv));

		tap(order, R.id.buy_bt);
		// Placing the order is a server round trip, so the confirmation dialog is awaited before
		// it is read.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog placed = ShadowDialog.getLatestDialog();
		// The newest entry in the store's orders is the one just placed.
		JSONObject cupOrder = store.orders().get(store.orders().size() - 1);
		assertEquals("62", cupOrder.getString("goodsId"));
		assertEquals(cupOrder.getString("orderId"), ((TextView) placed.findViewById(R.id.order_tv)).getText().toString());
		assertEquals("兑换成功！消耗500积分，我们将尽快为您发货。",
				((TextView) placed.findViewById(R.id.orderTip_tv)).getText().toString());
		// The store deducted 500 points: 2000 − 500 = 1500.
		assertEquals(1500, account.points);

		// the order shows among my goods
		placed.findViewById(R.id.button1).performClick();
		MyOrderDetails mine = follow(order, MyOrderDetails.class);
		ListView orders = (ListView) mine.findViewById(R.id.lst_my_order_details);
		// The order list loads from the server, so this waits until the cup's order id appears
		// among its rows.
		Jobs.waitFor(() -> orderIds(orders).contains(cupOrder.getString("orderId")));

		// QQ coins: an empty number is refused, then the order is placed and the points are taken
		goods.performItemClick(null, 3, 3);
		DuiQBiActivity qq = follow(dui, DuiQBiActivity.class);
		tap(qq, R.id.nextstep1_bt);
		assertEquals("请填写正确的号码", ShadowToast.getTextOfLatestToast());
		// A refused number leaves the user on step 1.
		assertEquals(View.VISIBLE, qq.findViewById(R.id.dui_step1_rl).getVisibility());
		type(qq, R.id.qqname_tv, "10001");
		tap(qq, R.id.nextstep1_bt);
		assertEquals("充值账户：10001", text(qq, R.id.qqname2_tv));
		tap(qq, R.id.nextstep2_bt);
		// Step 3 appears only after the server has accepted the recharge.
		Jobs.waitFor(() -> qq.findViewById(R.id.dui_step3_rl).getVisibility() == View.VISIBLE);
		JSONObject qqOrder = store.orders().get(store.orders().size() - 1);
		assertEquals("10001", qqOrder.getString("number"));
		assertEquals("订单号：" + qqOrder.getString("orderId"), text(qq, R.id.orderid_tv));
		// A second 500-point deduction: 1500 − 500 = 500.
		assertEquals(500, account.points);

		tap(qq, R.id.myorderlist_bt);
		MyOrderDetails again = follow(qq, MyOrderDetails.class);
		ListView orders2 = (ListView) again.findViewById(R.id.lst_my_order_details);
		// Both orders must be listed together, showing the second order did not replace the first.
		Jobs.waitFor(() -> orderIds(orders2).contains(qqOrder.getString("orderId"))
				&& orderIds(orders2).contains(cupOrder.getString("orderId")));

		// back on the exchange tab goes to the warning tab of the main screen
		dui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the exchange tab switches the main screen to the "yu" tab and checks its radio
		// button, instead of leaving the app.
		assertEquals("yu", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_yu)).isChecked());
		// This link on the exchange screen switches the main screen back to the "dui" tab.
		tap(dui, R.id.go_myscore_tv);
		assertEquals("dui", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_dui)).isChecked());
	}

	/**
	 * The cast fails if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the picker's result back to the screen that opened it. */
	private static void returnResult(Activity caller, Activity picker) {
		// The picker's own intent, its result code and the intent it set as its result are
		// delivered to the caller as a finished activity result.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static java.util.List<String> orderIds(ListView list) {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		// The adapter is re-checked on each pass, so a list without an adapter yields an empty
		// list. Items that are not MyOrderDetailBean are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MyOrderDetailBean) {
				ids.add(((MyOrderDetailBean) item).getOrderId());
			}
		}
		return ids;
	}
}
