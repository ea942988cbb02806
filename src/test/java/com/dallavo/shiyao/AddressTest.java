/*
 * Covers the address flow around an order, and the map picker. Screens are driven by hand. follow
 * reads the next activity the current screen started, checks its class and builds it with that
 * intent. returnResult hands a finished picker's result code and intent back to the caller as if
 * the picker had returned. pick uses both to choose a region by name in the area picker the form
 * opens. The first test adds an address through province, city and county picks, checks phone
 * validation and the stored record, then selects the address for an order; the second taps the map
 * and checks the returned place text.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.tap;
import static com.dallavo.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.LatLng;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Test
	public void addsAnAddressFromTheRegionListsAndChoosesItForAnOrder() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");

		// the order screen asks for an address: the list is empty yet
		Intent buy = new Intent(AccountSteps.app(), OrderSureActivity.class).putExtra("img_url", "")
				.putExtra("goods_name", "便携保温杯").putExtra("goods_desc", "保温杯").putExtra("price", "19.9")
				.putExtra("score", "500");
		OrderSureActivity order = Robolectric.buildActivity(OrderSureActivity.class, buy).setup().get();
		tap(order, R.id.address_ll);
		ActivityController<AddressManagerActivity> managerScreen = follow(order, AddressManagerActivity.class);
		AddressManagerActivity manager = managerScreen.get();
		ListView list = (ListView) manager.findViewById(R.id.address_lv);
		Jobs.waitFor(() -> list.getAdapter() != null);
		// A newly created account has no addresses, so the adapter starts empty.
		assertEquals(0, list.getAdapter().getCount());

		// add one: province, city and county from the region lists
		tap(manager, R.id.change_bt);
		AddAddressActivity add = follow(manager, AddAddressActivity.class).get();
		pick(add, R.id.province_ll, "上海市");
		pick(add, R.id.city_ll, "上海市");
		pick(add, R.id.area_ll, "浦东新区");
		// another province drops the city and county picked in the first
		pick(add, R.id.province_ll, "北京市");
		// Choosing a new province must clear both city and county, which is checked by their
		// joined text being empty.
		assertEquals("", text(add, R.id.city_tv) + text(add, R.id.area_tv));
		pick(add, R.id.city_ll, "北京市");
		pick(add, R.id.area_ll, "朝阳区");
		assertEquals("朝阳区", text(add, R.id.area_tv));
		type(add, R.id.address_detail_et, "建国路88号");
		type(add, R.id.name_et, "李四");
		// A five-digit number is rejected with a toast, and the full eleven digits are then
		// accepted.
		type(add, R.id.telphone_et, "13912");
		tap(add, R.id.commit_bt);
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		type(add, R.id.telphone_et, "13912345678");
		tap(add, R.id.commit_bt);
		Jobs.waitFor(add::isFinishing);
		// The newest stored address is the last one in the store's list.
		JSONObject saved = store.addresses().get(store.addresses().size() - 1);
		assertEquals(store.account(mobile).userId, saved.getString("userId"));
		assertEquals("朝阳区", saved.getString("county"));
		assertEquals("建国路88号", saved.getString("address"));

		// back on the list, it shows and is chosen for the order
		managerScreen.pause().resume();
		// The manager is paused and resumed so that its list shows the new address; the wait
		// covers the reply.
		Jobs.waitFor(() -> list.getAdapter().getCount() == 1);
		// The row view built for position 0 is clicked to select it; the commit then ends the
		// manager, whose result is handed to the order screen.
		list.getAdapter().getView(0, null, list).performClick();
		tap(manager, R.id.commit_bt);
		returnResult(order, manager);
		assertEquals("李四   13912345678", text(order, R.id.name_tel));
		// The order screen joins province, city, county and street with no separators, and name
		// and phone with three spaces.
		assertEquals("北京市北京市朝阳区建国路88号", text(order, R.id.addre_tv));
	}

	@Test
	public void picksAPlaceOnTheMap() {
		ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
		MapActivity map = screen.get();
		tap(map, R.id.change_bt);
		assertEquals("请点击地图选择地点", ShadowToast.getTextOfLatestToast());

		((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
				.tap(new LatLng(39.9087, 116.3975));
		Jobs.waitFor(() -> text(map, R.id.tv_title).length() > 0);
		// The coordinates are shown with six decimals followed by a suffix; for example, 39.9087
		// becomes 39.908700.
		assertEquals("39.908700,116.397500附近", text(map, R.id.tv_title));
		tap(map, R.id.change_bt);
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("39.908700,116.397500附近", shadowOf(map).getResultIntent().getStringExtra("address"));
	}

	/** Taps a region row in the picker the form opens, and hands the choice back to the form. */
	private static void pick(AddAddressActivity add, int row, String name) {
		tap(add, row);
		AreaChoseActivity areas = follow(add, AreaChoseActivity.class).get();
		ListView list = (ListView) areas.findViewById(R.id.address_lv);
		Jobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// at stays at -1 if no row matches the name, and the last matching row wins when names
		// repeat.
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView v = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_area_name);
			if (name.equals(v.getText().toString())) {
				at = i;
			}
		}
		// With a null view, the position is passed as both position and id.
		list.performItemClick(null, at, at);
		// The picker finishes itself on the click, so its result is already set and can be
		// returned to the form.
		assertTrue(areas.isFinishing());
		returnResult(add, areas);
	}

	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the returned screen is ready to be tapped.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static void returnResult(Activity caller, Activity picker) {
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
