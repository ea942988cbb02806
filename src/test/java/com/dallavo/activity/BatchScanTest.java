/*
 * Drives batch scanning end to end. A tap on rl_nums switches the scanner into counting mode, ten
 * codes are shown to the camera in turn, and the title's count is checked after each. A repeated
 * code must not raise the count, and leaving and re-entering the mode must keep it. The tenth scan
 * finishes the scanner and starts BatchScanListActivity. There, a known product's row opens its
 * page and an unknown code's button opens SubmitCommodityActivity.
 */
package com.dallavo.activity;

import static com.dallavo.activity.ScanSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.ScannerMoreInfo;
import com.dallavo.shiyao.BatchScanListActivity;
import com.dallavo.shiyao.SubmitCommodityActivity;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchScanTest {

	/**
	 * Ten distinct codes, so the list ends with ten rows; the test expects the first to be a known
	 * product and the last to have no info.
	 */
	private static final String[] CODES = { "6901234567892", "6920000000012", "6930000000011", "6940000000010",
			"6950000000019", "6960000000018", "6970000000017", "6971111111111", "6980000000016", "6980000000023" };

	@Test
	public void tenCodesScannedInARowAreListedWithTheirStateAndOpenTheirPages() {
		Jobs.server();
		CaptureActivity scanner = ScanSteps.openScanner(new Intent());
		// Switches into batch mode, whose title starts at a count of 0.
		scanner.findViewById(R.id.rl_nums).performClick();
		assertEquals("扫描数量(0)  点击查看>>", text(scanner, R.id.tv_title));

		for (int i = 0; i < CODES.length; i++) {
			String code = CODES[i];
			ScanSteps.showToCamera(code);
			// At i == 1 the result text is waited on rather than the count. The first code is then
			// shown again, and the count must stay at 2.
			if (i == 1) {
				// the same code again counts once
				Jobs.waitFor(() -> text(scanner, R.id.txtResult).endsWith(code));
				ScanSteps.showToCamera(CODES[0]);
				Jobs.waitFor(() -> text(scanner, R.id.txtResult).endsWith(CODES[0]));
				assertEquals("扫描数量(2)  点击查看>>", text(scanner, R.id.tv_title));
				// leaving the mode and coming back keeps the count
				scanner.findViewById(R.id.rl_nums).performClick();
				scanner.findViewById(R.id.rl_nums).performClick();
				assertEquals("扫描数量(2)  点击查看>>", text(scanner, R.id.tv_title));
			} else if (i < CODES.length - 1) {
				// After the duplicate the count is simply i + 1, so i = 2 expects 3 and i = 8
				// expects 9. The last code, i = 9, is not waited on here because it ends the
				// scanner.
				int count = i + 1;
				Jobs.waitFor(() -> text(scanner, R.id.tv_title).equals("扫描数量(" + count + ")  点击查看>>"));
			}
		}
		// the tenth opens the list
		Jobs.waitFor(scanner::isFinishing);
		BatchScanListActivity list = AccountSteps.follow(scanner, BatchScanListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.ii_my_query_list_xlt);
		// The list's adapter wraps the data adapter around header or footer views; the wrapped one
		// indexes only the scanned items.
		ListAdapter items = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		// Rows fill in asynchronously, so the test waits until all ten are present.
		Jobs.waitFor(() -> items.getCount() == 10);
		assertEquals("批量扫描结果", text(list, R.id.tv_detail_title));

		// a known product with its checks; its row opens its page
		assertEquals("红烧牛肉面", ((ScannerMoreInfo) items.getItem(0)).getName());
		View noodles = items.getView(0, null, rows);
		assertEquals(View.VISIBLE, noodles.findViewById(R.id.ll_images).getVisibility());
		assertEquals(View.GONE, noodles.findViewById(R.id.btn_add).getVisibility());
		noodles.performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(SaomiaoHegeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("6901234567892", page.getStringExtra("code"));

		// an unknown code: "no info", and its button asks for the product's info
		View unknown = items.getView(9, null, rows);
		// Row 9 shows the last code shown to the camera and row 0 the first, so the list keeps
		// scan order.
		assertEquals("条码：6980000000023", rowText(unknown, R.id.tilte_item_listview));
		assertEquals("暂无商品信息", rowText(unknown, R.id.range_item_listview));
		unknown.findViewById(R.id.btn_add).performClick();
		Intent supply = shadowOf(list).getNextStartedActivity();
		assertEquals(SubmitCommodityActivity.class.getName(), supply.getComponent().getClassName());
	}

	private static String rowText(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
