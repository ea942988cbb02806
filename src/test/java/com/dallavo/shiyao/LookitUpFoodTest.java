package com.dallavo.shiyao;

import static com.dallavo.shiyao.LookupSteps.openLookup;
import static com.dallavo.shiyao.LookupSteps.page;
import static com.dallavo.shiyao.LookupSteps.row;
import static com.dallavo.shiyao.LookupSteps.rowText;
import static com.dallavo.shiyao.LookupSteps.rows;
import static com.dallavo.shiyao.LookupSteps.search;
import static com.dallavo.shiyao.LookupSteps.text;
import static org.junit.Assert.assertEquals;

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
	public void showsAQsLicenceItsCompanysQualityNoticesAndLicencesPageByPage() {
		LookitUpActivity lookup = openLookup(0, "");
		LookitUpDetailActivity results = search(lookup, R.id.iv_food, "华北食品");
		ListView found = (ListView) results.findViewById(R.id.lv_query_list);
		assertEquals("食品QS认证查询", text(results, R.id.tv_detail_title));
		assertEquals("方便食品（油炸方便面）|华北食品有限公司|QS1301 0601 0001", rowText(found, 0));

		// the licence: its own page first
		row(found, 0).performClick();
		LookitUp_renzhenActivity qs = AccountSteps.follow(results, LookitUp_renzhenActivity.class);
		assertEquals("华北食品有限公司", text(qs, R.id.tv_detail_title));
		View licence = page(qs, 0);
		Jobs.waitFor(() -> text(licence, R.id.tv_id).length() > 0);
		assertEquals("QS1301 0601 0001", text(licence, R.id.tv_id));
		assertEquals("方便食品（油炸方便面）", text(licence, R.id.tv_product_name));
		assertEquals("河北省质量技术监督局", text(licence, R.id.tv_unit));

		// the company's quality notices, and one of them
		qs.findViewById(R.id.rl_quality).performClick();
		ListView notices = (ListView) page(qs, 1).findViewById(R.id.lv_query_list);
		Jobs.waitFor(() -> rows(notices) > 0);
		assertEquals("婴幼儿配方奶粉|质量类别:产品召回|华北食品有限公司", rowText(notices, 0));
		row(notices, 0).performClick();
		LookitUp_QualityDetalActivity notice = AccountSteps.follow(qs, LookitUp_QualityDetalActivity.class);
		Jobs.waitFor(() -> text(notice, R.id.tv_name).length() > 0);
		assertEquals("婴幼儿配方奶粉", text(notice, R.id.tv_name));
		assertEquals("产品召回", text(notice, R.id.tv_faketype));

		// the company's licences, ten a page, and one of them
		qs.findViewById(R.id.rl_qs_company).performClick();
		ListView companies = (ListView) page(qs, 2).findViewById(R.id.lv_query_list);
		Jobs.waitFor(() -> rows(companies) > 0);
		assertEquals(2, rows(companies));
		assertEquals("华北食品有限公司|乳制品（婴幼儿配方乳粉）|QS1301 0502 0003", rowText(companies, 1));
		row(companies, 1).performClick();
		QS_CompanyDetailActivity company = AccountSteps.follow(qs, QS_CompanyDetailActivity.class);
		Jobs.waitFor(() -> text(company, R.id.tv_id).length() > 0);
		assertEquals("QS1301 0502 0003", text(company, R.id.tv_id));
		assertEquals("河北省石家庄市桥西区乳品路2号", text(company, R.id.tv_product_address));
	}
}
