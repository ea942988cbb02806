/*
 * Tests the favourites screen against the stub server. Three notices are saved as favourites for a
 * newly logged-in account, and the list must show them newest first. Tapping a row opens the
 * notice page, and edit mode deletes two rows after confirmation. A final check on the server's
 * store confirms that this user has one favourite left.
 */
package com.dallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.application.Application;
import com.dallavo.bean.CollectListInfo;
import com.dallavo.config.AppConstants;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.testing.Jobs;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest {

	/** Keeps a notice as a favourite, as its detail page does. */
	private static void keepNotice(String id, String guid, String name) throws Exception {
		Application app = AccountSteps.app();
		AccountSteps.post(AppConstants.addCollectUrl + "?type=3&rowId=" + id + "&guid=" + guid + "&rowTitle="
				+ URLEncoder.encode("下架商品：" + name, "UTF-8") + "&category=1&token=" + app.getToken() + "&deviceId="
				+ app.getAppDeviceId());
	}

	@Test
	public void listsTheFavouritesOpensOneAndDeletesSeveral() throws Exception {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		// Kept so the final count can be limited to this account's favourites.
		String userId = store.account(mobile).userId;
		keepNotice("1", "n-0001", "燕山纯牛奶");
		keepNotice("2", "n-0002", "燕山纯牛奶（假冒）");
		keepNotice("6", "n-0006", "感冒灵颗粒");

		// the list, newest first
		CollectListActivity favourites = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.ii_my_query_list_xlt);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Jobs.waitFor(() -> rows.getCount() == 3);
		// The last notice kept is row 0, so the list runs newest first.
		assertEquals("下架商品：感冒灵颗粒", ((CollectListInfo) rows.getItem(0)).getRowTitle());

		// open one: its notice page
		View first = rows.getView(0, null, list);
		// Position 1 reaches wrapped row 0, because the ListView counts its header view before the
		// data rows.
		list.performItemClick(first, 1, 0);
		Intent notice = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ZLGongGaoDetail_XJ.class.getName(), notice.getComponent().getClassName());
		assertEquals("n-0006", notice.getStringExtra("guid"));
		// The page receives the name without the 下架商品： prefix that the row title carries.
		assertEquals("感冒灵颗粒", notice.getStringExtra("title"));

		// edit: tick two, delete them after confirming
		favourites.findViewById(R.id.change_bt).performClick();
		Jobs.waitFor(() -> favourites.findViewById(R.id.ll_modify_collect).getVisibility() == View.VISIBLE);
		View r0 = rows.getView(0, null, list);
		View r2 = rows.getView(2, null, list);
		// Newest first, rows 0 and 2 are 感冒灵颗粒 (id 6) and 燕山纯牛奶 (id 1), so the notice left is id
		// 2, the fake milk.
		r0.performClick();
		r2.performClick();
		favourites.findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's neutral button is the one that confirms the deletion.
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Jobs.waitFor(() -> rows.getCount() == 1);
		assertEquals("下架商品：燕山纯牛奶（假冒）", ((TextView) rows.getView(0, null, list)
				.findViewById(R.id.ii_my_collect_list_item_tv1)).getText().toString());
		assertEquals(1, store.favourites().stream().filter(f -> userId.equals(f.getString("userId"))).count());
	}
}
