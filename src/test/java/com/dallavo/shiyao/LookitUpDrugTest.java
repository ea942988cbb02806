/*
 * Searches the drug category for a maker and walks through the four pages of the drug screen's
 * pager: the drug, the maker's GMP certificates, its quality notices and its other drugs. Each tab
 * click is followed by page, which waits for that page's fragment view. Jobs.waitFor then waits
 * until the server's rows or text arrive, and the test opens one row's detail screen. The detail
 * screens are followed from the drug activity itself, because the pager pages are fragments.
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

import android.view.View;
import android.widget.ListView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookitUpDrugTest {

	@Test
	public void showsADrugItsMakersGmpCertificatesQualityNoticesAndOtherDrugs() {
		LookitUpActivity lookup = openLookup(0, "");
		LookitUpDetailActivity results = search(lookup, R.id.iv_medical, "康宁制药");
		ListView found = (ListView) results.findViewById(R.id.lv_query_list);
		// search has already waited for at least one row, and here exactly two are expected.
		assertEquals(2, rows(found));
		row(found, 0).performClick();
		LookitUp_medicalActivity drug = AccountSteps.follow(results, LookitUp_medicalActivity.class);
		assertEquals("康宁制药有限公司", text(drug, R.id.tv_detail_title));

		// the drug
		View product = page(drug, 0);
		// The page's fields are filled from the server after the fragment exists, so this waits
		// for the approval number.
		Jobs.waitFor(() -> text(product, R.id.tv_number).length() > 0);
		assertEquals("国药准字Z44021940", text(product, R.id.tv_number));
		assertEquals("感冒灵颗粒", text(product, R.id.tv_product_name));
		assertEquals("颗粒剂", text(product, R.id.tv_type));

		// the maker's GMP certificates, and one of them
		drug.findViewById(R.id.rl_gmp).performClick();
		// Page index 1 is the second tab. Its list is the one whose rows are checked.
		ListView certificates = (ListView) page(drug, 1).findViewById(R.id.lv_query_list);
		Jobs.waitFor(() -> rows(certificates) > 0);
		assertEquals(2, rows(certificates));
		// rowText joins the name, description and number fields with "|". Row 1 is the second
		// certificate.
		assertEquals("康宁制药有限公司|原料药（阿莫西林）|GD20090087", rowText(certificates, 1));
		row(certificates, 1).performClick();
		Medical_GMP_detail gmp = AccountSteps.follow(drug, Medical_GMP_detail.class);
		Jobs.waitFor(() -> text(gmp, R.id.tv_certificate_no).length() > 0);
		assertEquals("GD20090087", text(gmp, R.id.tv_certificate_no));
		assertEquals("1998年修订", text(gmp, R.id.tv_version));

		// the maker's quality notices, and one of them
		drug.findViewById(R.id.rl_gonggao).performClick();
		// The notices page uses lv_quality_list, not the lv_query_list of the other pages.
		ListView notices = (ListView) page(drug, 2).findViewById(R.id.lv_quality_list);
		Jobs.waitFor(() -> rows(notices) > 0);
		assertEquals("感冒灵颗粒|质量类别:下架商品|康宁制药有限公司", rowText(notices, 0));
		row(notices, 0).performClick();
		GMP_QualityInfoActivity notice = AccountSteps.follow(drug, GMP_QualityInfoActivity.class);
		Jobs.waitFor(() -> text(notice, R.id.tv_name).length() > 0);
		assertEquals("感冒灵颗粒", text(notice, R.id.tv_name));
		assertEquals("国药准字Z44021940", text(notice, R.id.tv_approval));
		// openSource registers a browser for http links, taps the link and returns the intent it
		// started. The URL must point at the notice page.
		assertTrue(openSource(notice, R.id.rl_data_resource).getDataString().contains("page.do?kind=notice"));

		// the maker's other drugs, and one of them
		drug.findViewById(R.id.rl_medical).performClick();
		ListView drugs = (ListView) page(drug, 3).findViewById(R.id.lv_query_list);
		Jobs.waitFor(() -> rows(drugs) > 0);
		// Row 1 of the maker's drugs is a different drug from the one searched.
		assertEquals("阿莫西林胶囊|康宁制药有限公司|国药准字H44020001", rowText(drugs, 1));
		row(drugs, 1).performClick();
		Medical_companyMedical other = AccountSteps.follow(drug, Medical_companyMedical.class);
		Jobs.waitFor(() -> text(other, R.id.tv_number).length() > 0);
		assertEquals("阿莫西林胶囊", text(other, R.id.tv_product_name));
		// The other drug's screen also shows an English name.
		assertEquals("Amoxicillin Capsules", text(other, R.id.tv_en_name));
	}
}
