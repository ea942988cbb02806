/*
 * Drives the warning tab under Robolectric. It picks 广东 from the area popup and checks that the
 * hot list then holds only rows allowed for that province in the news.json and notices.json
 * fixtures. It then applies filter-dialog choices on two other pages and expects one matching row
 * on each. Each list loads in the background, so every check on rows waits through Jobs.waitFor,
 * which idles the main looper until the condition holds or 15 seconds pass.
 */
package com.dallavo.widget;

import static com.dallavo.shiyao.yu.WarningSteps.app;
import static com.dallavo.shiyao.yu.WarningSteps.data;
import static com.dallavo.shiyao.yu.WarningSteps.rows;
import static com.dallavo.shiyao.yu.WarningSteps.showPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.config.FilterRepository;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.shiyao.yu.YuActivity_new;
import com.dallavo.testing.Jobs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

	/**
	 * Matches by substring, so a row holding a title plus other text still counts; an empty list
	 * gives false.
	 */
	private static boolean anyShows(List<String> rows, String text) {
		for (String row : rows) {
			if (row.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Opens a list's filter dialog from its filter bar. */
	private static Dialog openFilter(Fragment page) {
		// Idling the main looper after the click lets the dialog show before it is fetched as the
		// latest dialog.
		page.getView().findViewById(R.id.ll_filter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	@Test
	public void filtersAListByCategoryLevelDatesAndRegionAndPicksTheProvince() {
		YuActivity_new tab = WarningSteps.openTab();
		final Fragment hot = showPage(tab, 0);
		Jobs.waitFor(() -> !rows(hot).isEmpty());

		// the province: 广东 from the area list; the hot list reloads for it
		tab.findViewById(R.id.jingpintuijian_area).performClick();
		PopupWindow areas = shadowOf(app()).getLatestPopupWindow();
		ListView regions = (ListView) areas.getContentView().findViewById(R.id.shaixuan_content_listview);
		// The region list must contain 广东, since the index starts at -1 and is only set on a
		// match; with duplicates the last one wins.
		int guangdong = -1;
		for (int i = 0; i < FilterRepository.getInstance().getRegionItems().size(); i++) {
			if ("广东".equals(FilterRepository.getInstance().getRegionItems().get(i).getTitle())) {
				guangdong = i;
			}
		}
		// The adapter's view, position and id are handed in as a real tap would, with the position
		// used as the id.
		regions.performItemClick(regions.getAdapter().getView(guangdong, null, regions), guangdong, guangdong);
		assertEquals("广东", ((TextView) tab.findViewById(R.id.jingpintuijian_area)).getText().toString());
		assertEquals("广东", app().getProvince());
		// Waiting on a row from the fixtures confirms that the reload for the new province has
		// finished before the absence checks run.
		Jobs.waitFor(() -> anyShows(rows(hot), "曝光：网售减肥药非法添加西布曲明"));
		for (JSONObject n : data("news.json")) {
			// News items may be from 广东 or 全国, but notices must be from 广东 itself.
			if (!"广东".equals(n.getString("region")) && !"全国".equals(n.getString("region"))) {
				assertFalse(n.getString("title"), anyShows(rows(hot), n.getString("title")));
			}
		}
		for (JSONObject n : data("notices.json")) {
			if (!"广东".equals(n.getString("province"))) {
				assertFalse(n.getString("title"), anyShows(rows(hot), n.getString("title")));
			}
		}

		// 曝光栏: 药品安全 news of 药品, level 4, published within a year, in 广东
		final Fragment exposure = showPage(tab, 1);
		Jobs.waitFor(() -> !rows(exposure).isEmpty());
		Dialog filter = openFilter(exposure);
		tap(filter, R.id.cb_zixunfenli_3);
		tap(filter, R.id.cb_shangpinfenlei_3);
		tap(filter, R.id.cb_yujingjibie_5);
		tap(filter, R.id.cb_fabushijian_6);
		tap(filter, R.id.btn_confirm);
		// Confirming must close the dialog before the list refreshes.
		assertFalse(filter.isShowing());
		Jobs.waitFor(() -> rows(exposure).size() == 1);
		assertTrue(rows(exposure).get(0).contains("曝光：网售减肥药非法添加西布曲明"));

		// 百姓爆料: 药品 bought in 广东 (the dialog's purchase area)
		final Fragment reports = showPage(tab, 7);
		Jobs.waitFor(() -> !rows(reports).isEmpty());
		filter = openFilter(reports);
		// The purchase-area text is set before confirming, so the same confirm applies both the
		// checkbox and the location.
		tap(filter, R.id.cb_shangpinfenlei_3);
		((EditText) filter.findViewById(R.id.et_bxbl_location)).setText("广东");
		tap(filter, R.id.btn_confirm);
		Jobs.waitFor(() -> rows(reports).size() == 1);
		assertTrue(rows(reports).get(0).contains("儿童感冒药"));
	}
}
