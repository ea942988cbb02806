/*
 * Exercises the warning index screen YuExponentActivity. One more public report than a page holds
 * is made from other phones. The public-report button's detail screen must show a full first page,
 * with the next page loaded by its footer. Changing the city to a province with its own report
 * must make page 1 show only that report. Pressing back must select the yu tab on a main screen
 * and clear its centre button.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.config.AppConstants;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.testing.Jobs;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class YuExponentActivityTest {

	/**
	 * Returns the adapter behind the header and footer wrapper; the cast requires the list to have
	 * one.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theWarningIndexListsAndPagesTheItemsOfACategory() throws Exception {
		// more than a page of public reports this week, from other phones
		for (int i = 1; i <= AppConstants.defaultPageSize + 1; i++) {
			WarningSteps.reportFromAnotherPhone("本周爆料" + i);
		}
		Jobs.server();
		YuExponentActivity index = Robolectric.buildActivity(YuExponentActivity.class).setup().get();
		assertEquals("食药预警指数", ((TextView) index.findViewById(R.id.tv_detail_title)).getText().toString());
		// The jubao_token view becomes visible once the index has loaded.
		Jobs.waitFor(() -> index.findViewById(R.id.jubao_token).getVisibility() == View.VISIBLE);

		// this week's public reports
		index.findViewById(R.id.baixing_bt).performClick();
		Intent open = shadowOf(index).getNextStartedActivity();
		// The public-report button passes token 10 in the intent that starts the detail screen.
		assertEquals(10, open.getIntExtra("token", 0));
		YuExponent_DetailActivity detail = Robolectric.buildActivity(YuExponent_DetailActivity.class, open).setup().get();
		assertEquals("百姓爆料", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
		final ListView list = (ListView) detail.findViewById(R.id.lv_yu_exponent_detail);
		// The first page is exactly defaultPageSize rows, not every report.
		Jobs.waitFor(() -> rows(list).getCount() == AppConstants.defaultPageSize);
		String first = WarningSteps.texts(rows(list).getView(0, null, list));
		assertTrue(first, first.contains("本周爆料"));

		// the footer loads the next page below
		ListAdapter all = list.getAdapter();
		// The last position of the wrapping adapter is the footer, below the wrapped rows.
		all.getView(all.getCount() - 1, null, list).performClick();
		Jobs.waitFor(() -> rows(list).getCount() > AppConstants.defaultPageSize);

		// another city: the index shows that city's week, and page 1 of its reports holds only that
		// province's (a report from there this week)
		String reporter = AccountSteps.newMobileAccount("abc123", "");
		// The reporter logs in somewhere else, so the report is not this phone's.
		AccountSteps.logInElsewhere(reporter, "abc123");
		// The report's area is the province chosen in the city list below.
		AccountSteps.post(AppConstants.addMassesReportUrl + "?deviceId=&token=" + AccountSteps.store().account(reporter).token
				+ "&commodityName=" + URLEncoder.encode("广东爆料", "UTF-8") + "&reportContent="
				+ URLEncoder.encode("广东爆料有问题", "UTF-8") + "&reportArea=" + URLEncoder.encode("广东", "UTF-8")
				+ "&categoryIds=1&damageDegree=2");
		// The city list is started for a result and built by hand from that intent.
		index.findViewById(R.id.changecity).performClick();
		ShadowActivity.IntentForResult change = shadowOf(index).getNextStartedActivityForResult();
		Yu_city_changeActivity cities = Robolectric.buildActivity(Yu_city_changeActivity.class, change.intent).setup()
				.get();
		ListView cityList = (ListView) cities.findViewById(R.id.lv_city);
		// The loop keeps the index of the last row equal to the province.
		int guangdong = -1;
		for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
			if ("广东".equals(cityList.getAdapter().getItem(i))) {
				guangdong = i;
			}
		}
		cityList.performItemClick(cityList.getAdapter().getView(guangdong, null, cityList), guangdong, guangdong);
		assertTrue(cities.isFinishing());
		// The city screen's result is handed to the index by hand with receiveResult, with the
		// code and intent the city screen set when it finished.
		shadowOf(index).receiveResult(change.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("广东", ((TextView) index.findViewById(R.id.city)).getText().toString());
		// The progress bar hiding marks the index's reload for the new city.
		Jobs.waitFor(() -> index.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		index.findViewById(R.id.baixing_bt).performClick();
		YuExponent_DetailActivity there = Robolectric.buildActivity(YuExponent_DetailActivity.class,
				shadowOf(index).getNextStartedActivity()).setup().get();
		final ListView thereList = (ListView) there.findViewById(R.id.lv_yu_exponent_detail);
		Jobs.waitFor(() -> rows(thereList).getCount() > 0);
		StringBuilder page1 = new StringBuilder();
		for (int i = 0; i < rows(thereList).getCount(); i++) {
			page1.append(WarningSteps.texts(rows(thereList).getView(i, null, thereList)));
		}
		// Page 1 for the new province holds its report and none of the earlier ones.
		assertTrue(page1.toString(), page1.toString().contains("广东爆料") && !page1.toString().contains("本周爆料"));

		// back goes to the main screen's warning tab and marks its button
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.cb_main_cha).performClick();
		// onKeyDown is called directly with a back key-down event rather than through
		// onBackPressed.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("yu", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_yu)).isChecked());
		assertFalse(((CheckBox) main.findViewById(R.id.cb_main_cha)).isChecked());
	}
}
