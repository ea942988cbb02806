/*
 * Searches the food QS-licence category for a company, then works through the three pages of the
 * licence screen's pager. The pages are the licence itself, the company's quality notices loaded
 * ten at a time, and the company's licences. Each page is reached through page, which waits for
 * its fragment. The server's data is then awaited before the test reads rows and opens their
 * detail screens from the licence activity.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.LookupSteps.loadMore;
import static com.dallavo.shiyao.LookupSteps.openLookup;
import static com.dallavo.shiyao.LookupSteps.openSource;
import static com.dallavo.shiyao.LookupSteps.page;
import static com.dallavo.shiyao.LookupSteps.row;
import static com.dallavo.shiyao.LookupSteps.rowText;
import static com.dallavo.shiyao.LookupSteps.rows;
import static com.dallavo.shiyao.LookupSteps.search;
import static com.dallavo.shiyao.LookupSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookitUpFoodTest {

	@Test
	public void showsAQsLicenceItsCompanysQualityNoticesPageByPageAndItsLicences() {
		LookitUpActivity lookup = openLookup(0, "");
		LookitUpDetailActivity results = search(lookup, R.id.iv_food, "清泉饮品");
		ListView found = (ListView) results.findViewById(R.id.lv_query_list);
		assertEquals("食品QS认证查询", text(results, R.id.tv_detail_title));
		// The licence number contains spaces, as the server returns it.
		assertEquals("饮料（瓶（桶）装饮用水类）|清泉饮品有限公司|QS4101 0601 0009", rowText(found, 0));

		// the licence: its own page first
		row(found, 0).performClick();
		LookitUp_renzhenActivity qs = AccountSteps.follow(results, LookitUp_renzhenActivity.class);
		assertEquals("清泉饮品有限公司", text(qs, R.id.tv_detail_title));
		View licence = page(qs, 0);
		// The licence fields are filled asynchronously, so this waits for the id before reading
		// it.
		Jobs.waitFor(() -> text(licence, R.id.tv_id).length() > 0);
		assertEquals("QS4101 0601 0009", text(licence, R.id.tv_id));
		assertEquals("河南省质量技术监督局", text(licence, R.id.tv_unit));

		// the company's quality notices, ten a page, and one of them
		qs.findViewById(R.id.rl_quality).performClick();
		ListView notices = (ListView) page(qs, 1).findViewById(R.id.lv_query_list);
		Jobs.waitFor(() -> rows(notices) > 0);
		// The first load holds exactly one page of ten notices.
		assertEquals(10, rows(notices));
		// loadMore taps the list's last adapter item, the load-more footer. The second request
		// adds six more: 10 + 6 = 16.
		loadMore(notices);
		Jobs.waitFor(() -> rows(notices) > 10);
		assertEquals(16, rows(notices));
		assertEquals("清泉桶装饮用水|质量类别:抽检信息|清泉饮品有限公司", rowText(notices, 15));
		// Row 15 is the last row, so this opens a notice from the second page.
		row(notices, 15).performClick();
		LookitUp_QualityDetalActivity notice = AccountSteps.follow(qs, LookitUp_QualityDetalActivity.class);
		Jobs.waitFor(() -> text(notice, R.id.tv_name).length() > 0);
		assertEquals("Q2013016", text(notice, R.id.tv_pici));
		assertEquals("菌落总数超标", text(notice, R.id.tv_unsafe));
		// The data-source link must open the notice page in the registered browser.
		assertTrue(openSource(notice, R.id.rl_data_resource).getDataString().contains("page.do?kind=notice"));

		// the company's licences, and one of them
		qs.findViewById(R.id.rl_qs_company).performClick();
		ListView companies = (ListView) page(qs, 2).findViewById(R.id.lv_query_list);
		Jobs.waitFor(() -> rows(companies) > 0);
		// The company list puts the company name first and the category second, the reverse of the
		// search result row.
		assertEquals("清泉饮品有限公司|饮料（瓶（桶）装饮用水类）|QS4101 0601 0009", rowText(companies, 0));
		row(companies, 0).performClick();
		QS_CompanyDetailActivity company = AccountSteps.follow(qs, QS_CompanyDetailActivity.class);
		Jobs.waitFor(() -> text(company, R.id.tv_id).length() > 0);
		assertEquals("QS4101 0601 0009", text(company, R.id.tv_id));
		// The company detail shows the production address that belongs to the same licence number.
		assertEquals("河南省郑州市金水区清泉路9号", text(company, R.id.tv_product_address));
	}
}
