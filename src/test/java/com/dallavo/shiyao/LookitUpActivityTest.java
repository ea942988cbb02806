package com.dallavo.shiyao;

import static com.dallavo.shiyao.LookupSteps.openLookup;
import static com.dallavo.shiyao.LookupSteps.rowText;
import static com.dallavo.shiyao.LookupSteps.rows;
import static com.dallavo.shiyao.LookupSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LookitUpActivityTest {

	@Test
	public void searchesACategoryWithItsHintsRefusesEmptyQueriesAndTakesACodeFromTheCaller() {
		// from the warning page's search icon: the hint list is on
		LookitUpActivity lookup = openLookup(1, "");
		AutoCompleteTextView box = (AutoCompleteTextView) lookup.findViewById(R.id.search_word);
		assertEquals("查一查", text(lookup, R.id.tv_detail_title));

		// nothing typed: the screen's own check refuses it
		lookup.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入要查询的内容！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lookup).getNextStartedActivity());

		// drugs: the box offers the drug hints, a hint alone is refused
		lookup.findViewById(R.id.iv_medical).performClick();
		assertEquals("可查询国药准字、商品名、生产企业名称", box.getHint().toString());
		box.requestFocus();
		ListAdapter hints = box.getAdapter();
		assertEquals(3, hints.getCount());
		assertEquals("国药准字", hints.getItem(0));
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("国药准字:", box.getText().toString());
		lookup.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入国药准字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lookup).getNextStartedActivity());

		// with the number typed after the hint key by key: the matching drugs
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Z44021940".toCharArray()))
			lookup.dispatchKeyEvent(key);
		lookup.findViewById(R.id.btn_search).performClick();
		LookitUpDetailActivity results = AccountSteps.follow(lookup, LookitUpDetailActivity.class);
		ListView list = (ListView) results.findViewById(R.id.lv_query_list);
		Jobs.waitFor(() -> rows(list) > 0);
		assertEquals("药品查询", text(results, R.id.tv_detail_title));
		assertEquals("'Z44021940'的查询结果1条记录", text(results, R.id.tv_size));
		assertEquals("感冒灵颗粒|康宁制药有限公司|国药准字Z44021940", rowText(list, 0));

		// a scanned code handed in by the scanner's result page reaches the box
		LookitUpActivity fromScan = openLookup(0, "6901234567892");
		assertEquals("6901234567892", ((AutoCompleteTextView) fromScan.findViewById(R.id.search_word)).getText().toString());
		assertEquals(View.VISIBLE, fromScan.findViewById(R.id.change_bt).getVisibility());
	}
}
