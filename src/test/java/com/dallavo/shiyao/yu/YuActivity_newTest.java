package com.dallavo.shiyao.yu;

import static com.dallavo.shiyao.yu.WarningSteps.adverts;
import static com.dallavo.shiyao.yu.WarningSteps.newest;
import static com.dallavo.shiyao.yu.WarningSteps.rows;
import static com.dallavo.shiyao.yu.WarningSteps.showPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.config.AppConstants;
import com.dallavo.testing.Jobs;
import com.dallavo.widget.DragLayout;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YuActivity_newTest {

	@After
	public void networkBack() {
		WarningSteps.network(true);
	}

	/** A row of each list shows this text: the newest item the server has for that list. */
	private static String newestOf(int page) {
		switch (page) {
		case 0:
			return LocalDate.now().minusDays(Math.min(newest("news.json", null, null).getIntValue("daysAgo"),
					newest("notices.json", null, null).getIntValue("daysAgo"))).toString();
		case 1:
			return newest("news.json", "typeId", AppConstants.newsTypeExposure).getString("title");
		case 2:
			return newest("news.json", "typeId", AppConstants.newsTypeConsumerWarning).getString("title");
		case 3:
			return newest("notices.json", null, null).getString("name");
		case 4:
			return newest("news.json", "typeId", AppConstants.newsTypeRecall).getString("title");
		case 5:
			return newest("news.json", "typeId", AppConstants.newsTypeHealthLife).getString("title");
		case 6:
			return newest("news.json", "typeId", AppConstants.mediaReportCode).getString("title");
		default:
			JSONObject last = null;
			for (JSONObject r : Jobs.server().store().reports()) {
				if (last == null || r.getString("createtime").compareTo(last.getString("createtime")) > 0) {
					last = r;
				}
			}
			return last.getString("commodityName");
		}
	}

	private static boolean shows(List<String> rows, String text) {
		for (String row : rows) {
			if (row.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showsTheEightListsWithTheirBannersLoadsMoreAndShowsTheCachedListsOffline() {
		WarningSteps.reportsForTwoPages();
		YuActivity_new tab = WarningSteps.openTab();
		List<List<String>> shown = new ArrayList<List<String>>();
		for (int page = 0; page < AppConstants.newsCategoryNames.length; page++) {
			final Fragment list = showPage(tab, page);
			final String expected = newestOf(page);
			Jobs.waitFor(() -> shows(rows(list), expected) && adverts(list) > 0);
			shown.add(rows(list));
			// a tap on the list's banner opens its advert
			WarningSteps.tapBanner(list);
			assertNotNull("page " + page, shadowOf(tab).getNextStartedActivity());
		}
		// the newest day heads with its headline news and shows its notices; each headline shows
		assertTrue(shown.get(0).get(0).contains(newest("news.json", "showType", "1").getString("title")));
		assertTrue(shown.get(0).get(0).contains(newest("notices.json", null, null).getString("title")));
		for (JSONObject news : WarningSteps.data("news.json")) {
			assertTrue(!"1".equals(news.getString("showType")) || shows(shown.get(0), news.getString("title")));
		}

		// the phone goes offline and the tab opens again: each list shows what it showed before
		WarningSteps.network(false);
		YuActivity_new offline = WarningSteps.openTab();
		for (int page = 0; page < AppConstants.newsCategoryNames.length; page++) {
			Fragment list = showPage(offline, page);
			Jobs.waitFor(() -> !rows(list).isEmpty());
			assertEquals("page " + page, shown.get(page).get(0), rows(list).get(0));
			assertEquals(0, adverts(list));
		}
		assertTrue(shows(rows(showPage(offline, 1)), newestOf(1)));

		// online again, on the first tab the public reports fill a page: the footer loads the next one
		WarningSteps.network(true);
		final Fragment reports = showPage(tab, 7);
		assertEquals(AppConstants.defaultPageSize, rows(reports).size());
		WarningSteps.loadMore(reports);
		Jobs.waitFor(() -> rows(reports).size() > AppConstants.defaultPageSize);
		assertEquals(shown.get(7).get(0), rows(reports).get(0));

		// the cache keeps the first page: offline the reports open on it, online a tab showing it loads the next one
		WarningSteps.network(false);
		Fragment cached = showPage(WarningSteps.openTab(), 7);
		assertEquals(shown.get(7).get(0), rows(cached).get(0));
		WarningSteps.network(true);
		final Fragment more = showPage(WarningSteps.openTab(), 7);
		Jobs.waitFor(() -> adverts(more) > 0);
		WarningSteps.loadMore(more);
		Jobs.waitFor(() -> rows(more).size() > AppConstants.defaultPageSize);
	}

	@Test
	public void theAvatarOpensTheSideMenu() {
		YuActivity_new tab = WarningSteps.openTab();
		tab.findViewById(R.id.top_head).performClick();
		assertEquals(DragLayout.Status.Open, WarningSteps.app().getDragLayout().getStatus());
	}
}
