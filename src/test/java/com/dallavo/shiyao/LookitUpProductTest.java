/*
 * Checks the cosmetic, instrument and health-food categories, which all open the same product
 * activity, each with its company tab labelled differently. It then checks the product-quality
 * search, which opens a separate notice screen. open searches a category and opens the first hit.
 * company asserts the third tab's label, opens that tab and follows its first row to the
 * category's own company screen. All of them wait on Jobs.waitFor for the server's data before
 * reading it.
 */
package com.dallavo.shiyao;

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

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookitUpProductTest {

	@Test
	public void showsCosmeticInstrumentAndHealthFoodProductsTheirCompaniesAndQualityNotices() {
		LookitUpActivity lookup = openLookup(0, "");

		// a cosmetic: its product page (the licence row relabelled), its quality notices, its company's products
		LookitUp_instrumentActivity cosmetic = open(lookup, R.id.iv_huazhuang, "丽颜化妆品");
		// Page 0 is the product's own page.
		View product = page(cosmetic, 0);
		Jobs.waitFor(() -> text(product, R.id.tv_product_name).length() > 0);
		assertEquals("丽颜保湿霜", text(product, R.id.tv_product_name));
		// For a cosmetic the licence label reads "卫生许可证".
		assertEquals("卫生许可证", text(product, R.id.tv_flag));
		assertEquals("XK16-1080 0101", text(product, R.id.tv_pi_number));

		cosmetic.findViewById(R.id.rl_quality).performClick();
		// The quality page lists its notices in lv_quality_list.
		ListView notices = (ListView) page(cosmetic, 1).findViewById(R.id.lv_quality_list);
		Jobs.waitFor(() -> rows(notices) > 0);
		assertEquals("美白精华液|质量类别:抽检信息|丽颜化妆品有限公司", rowText(notices, 0));
		row(notices, 0).performClick();
		GMP_QualityInfoActivity notice = AccountSteps.follow(cosmetic, GMP_QualityInfoActivity.class);
		Jobs.waitFor(() -> text(notice, R.id.tv_name).length() > 0);
		assertEquals("检出禁用物质氢醌", text(notice, R.id.tv_unsafe));
		// A notice with an unsafe finding also shows the unsafe-marker image.
		assertEquals(View.VISIBLE, notice.findViewById(R.id.iv_unsafe).getVisibility());

		// The third tab of a cosmetic hit is labelled "企业化妆品" and leads to the cosmetic company
		// screen.
		HuaZhuangCompanyActivity cosmeticDetail = company(cosmetic, "企业化妆品", HuaZhuangCompanyActivity.class);
		Jobs.waitFor(() -> text(cosmeticDetail, R.id.tv_state).length() > 0);
		assertEquals("有效", text(cosmeticDetail, R.id.tv_state));
		assertEquals("卫妆准字29-XK-0001", text(cosmeticDetail, R.id.tv_pi_number));

		// an instrument: its product page and its company's instruments
		LookitUp_instrumentActivity instrument = open(lookup, R.id.iv_instrument, "安康医疗");
		// The same product activity serves instruments, here showing the product standard field.
		View instrumentPage = page(instrument, 0);
		Jobs.waitFor(() -> text(instrumentPage, R.id.tv_product_name).length() > 0);
		assertEquals("电子血压计", text(instrumentPage, R.id.tv_product_name));
		assertEquals("YZB/京 0012-2011", text(instrumentPage, R.id.tv_product_biaozhun));
		// For an instrument the third tab reads "企业器械", and its detail shows the model spec.
		InstrumentCompanyActivity instrumentDetail = company(instrument, "企业器械", InstrumentCompanyActivity.class);
		Jobs.waitFor(() -> text(instrumentDetail, R.id.tv_guige).length() > 0);
		assertEquals("AK-200", text(instrumentDetail, R.id.tv_guige));

		// a health food: its product page and its company's health foods
		LookitUp_instrumentActivity health = open(lookup, R.id.iv_baojian, "百草保健");
		// For a health food, page 0 carries the health-function text.
		View healthPage = page(health, 0);
		Jobs.waitFor(() -> text(healthPage, R.id.tv_product_name).length() > 0);
		assertEquals("补充维生素C", text(healthPage, R.id.tv_health_fuction));
		// For a health food the third tab reads "企业保健品", and its detail shows the approval number
		// and the usage text.
		HealthFoodCompanyActivity healthDetail = company(health, "企业保健品", HealthFoodCompanyActivity.class);
		Jobs.waitFor(() -> text(healthDetail, R.id.tv_pi_number).length() > 0);
		assertEquals("国食健字G20100123", text(healthDetail, R.id.tv_pi_number));
		assertEquals("每日1次，每次1片，咀嚼", text(healthDetail, R.id.tv_eat_fuction));

		// a product's quality notice
		LookitUpDetailActivity results = search(lookup, R.id.iv_isture, "美白");
		// The quality category's results screen is titled "产品质量查询", and its first row opens
		// LookitUp_instrueActivity rather than the product activity.
		assertEquals("产品质量查询", text(results, R.id.tv_detail_title));
		row((ListView) results.findViewById(R.id.lv_query_list), 0).performClick();
		LookitUp_instrueActivity quality = AccountSteps.follow(results, LookitUp_instrueActivity.class);
		Jobs.waitFor(() -> text(quality, R.id.tv_name).length() > 0);
		assertEquals("美白精华液", text(quality, R.id.tv_name));
		assertEquals("抽检信息", text(quality, R.id.tv_faketype));
		assertEquals("上海市化妆品检验所", text(quality, R.id.tv_yan));
		// On this screen the data-source link is tv_resource, and it must open the notice page.
		assertTrue(openSource(quality, R.id.tv_resource).getDataString().contains("page.do?kind=notice"));
	}

	/** Searches the category for the company and opens its first hit. */
	private static LookitUp_instrumentActivity open(LookitUpActivity lookup, int category, String company) {
		// search returns only after loading has finished and at least one row is shown, so row 0
		// exists.
		LookitUpDetailActivity results = search(lookup, category, company);
		row((ListView) results.findViewById(R.id.lv_query_list), 0).performClick();
		return AccountSteps.follow(results, LookitUp_instrumentActivity.class);
	}

	/** The third tab: the company's products of the category, and the first one's detail. */
	private static <T extends Activity> T company(LookitUp_instrumentActivity hit, String tab, Class<T> detail) {
		// Checking the label before the click makes a wrong category fail here, before any detail
		// screen opens.
		assertEquals(tab, text(hit, R.id.tv_comm));
		hit.findViewById(R.id.rl_comm).performClick();
		// Page index 2 is the third tab, and its list uses lv_instrument_list for every category.
		ListView list = (ListView) page(hit, 2).findViewById(R.id.lv_instrument_list);
		Jobs.waitFor(() -> rows(list) > 0);
		row(list, 0).performClick();
		// The detail is followed from the product activity, which started it.
		return AccountSteps.follow(hit, detail);
	}
}
