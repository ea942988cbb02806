/*
 * Robolectric test of the unsafe-product search flow against the stub server. search builds a
 * MyQuery screen and submits a keyword; lookUp feeds a code to MyQueryTurnToInfo and returns the
 * intent of the screen it starts. The single test runs in sequence through a name search and its
 * notice, paging a long hit list, an immediate submit, an empty search, lookups of an unsafe and a
 * safe code, and one unsafe record, each step starting its own activities.
 */
package com.dallavo.activity;

import static com.dallavo.activity.ScanSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.bean.XiajiaProduct;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.testing.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyQueryTest {

	private static MyQuery search(String keyword) {
		MyQuery query = Robolectric.buildActivity(MyQuery.class).setup().get();
		// Waits until the screen has set inputMethodManager before typing and pressing search;
		// pressing search before that is the separate case checked further down.
		Jobs.waitFor(() -> query.inputMethodManager != null);
		((EditText) query.findViewById(R.id.edittext_guanjianzi)).setText(keyword);
		query.findViewById(R.id.button_gaojichaxun).performClick();
		return query;
	}

	/**
	 * Starts MyQueryTurnToInfo with the code, waits until it starts another activity, asserts that
	 * activity is the given class, and returns its intent so the caller can inspect or launch it.
	 */
	private static Intent lookUp(String code, Class<?> page) {
		Intent intent = new Intent(AccountSteps.app(), MyQueryTurnToInfo.class);
		intent.putExtra("code", code);
		MyQueryTurnToInfo turn = Robolectric.buildActivity(MyQueryTurnToInfo.class, intent).setup().get();
		Jobs.waitFor(() -> shadowOf(turn).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent off the queue that peekNextStartedActivity only
		// looked at.
		Intent next = shadowOf(turn).getNextStartedActivity();
		assertEquals(page.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void searchesUnsafeProductsByNameOpensANoticeAndLooksUpCodesAndRecords() {
		// Starts the stub server; this test needs no login.
		Jobs.server();

		// by name: the hits are listed, a hit opens its notice
		MyQuery query = search("燕山");
		Jobs.waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
		MyQueryList list = AccountSteps.follow(query, MyQueryList.class);
		ListView rows = (ListView) list.findViewById(R.id.ii_my_query_list_xlt);
		// The list wraps its adapter with header and footer views; the wrapped adapter holds only
		// the product hits.
		ListAdapter hits = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		Jobs.waitFor(() -> hits.getCount() == 2);
		assertEquals("燕山纯牛奶", ((XiajiaProduct) hits.getItem(0)).getName());
		View first = hits.getView(0, null, rows);
		assertEquals("不合格项：蛋白质含量低于标准值", ((android.widget.TextView) first.findViewById(R.id.range_item_listview))
				.getText().toString());
		// Clicking the row opens the notice whose guid belongs to the first hit.
		rows.performItemClick(first, 1, 0);
		Intent notice = shadowOf(list).getNextStartedActivity();
		assertEquals(ZLGongGaoDetail_XJ.class.getName(), notice.getComponent().getClassName());
		assertEquals("n-0001", notice.getStringExtra("guid"));

		// many hits come a page (15) at a time: the list's footer loads the next page
		MyQuery water = search("桶装饮用水");
		Jobs.waitFor(() -> shadowOf(water).peekNextStartedActivity() != null);
		MyQueryList pages = AccountSteps.follow(water, MyQueryList.class);
		ListView pageRows = (ListView) pages.findViewById(R.id.ii_my_query_list_xlt);
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) pageRows.getAdapter();
		Jobs.waitFor(() -> wrapper.getWrappedAdapter().getCount() == 15);
		// The load-more footer sits right after the headers and the 15 hits, so its wrapper
		// position is the header count plus 15.
		View more = wrapper.getView(wrapper.getHeadersCount() + 15, null, pageRows);
		more.performClick();
		// The second page holds one hit, giving 16, and the toast reports there is no more data.
		Jobs.waitFor(() -> wrapper.getWrappedAdapter().getCount() == 16);
		assertEquals("没有更多数据啦^.^", ShadowToast.getTextOfLatestToast());
		// back from a notice, the next page asked for is the third, not the second again
		pages.onPause();
		pages.onResume();
		// Clears the earlier toast so the wait below ends only on the reply to this load.
		ShadowToast.reset();
		pages.onLoadMore();
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(16, wrapper.getWrappedAdapter().getCount());

		// the search button at once, before the keyboard came up
		MyQuery quick = Robolectric.buildActivity(MyQuery.class).setup().get();
		// No wait for inputMethodManager and no keyword typed here.
		quick.findViewById(R.id.button_gaojichaxun).performClick();
		assertEquals("请您输入要查询的内容", ShadowToast.getTextOfLatestToast());

		// no hit: the screen says so
		MyQuery nothing = search("没有这种商品");
		// An empty result shows a dialog with a continue-query button, and no list screen is
		// started.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog none = ShadowDialog.getLatestDialog();
		assertNotNull(none.findViewById(R.id.btn_countinue_query));
		assertEquals(null, shadowOf(nothing).peekNextStartedActivity());

		// a code with unsafe records: its notices; a safe one: its page
		Intent unsafe = lookUp("6920000000012", SaomiaoBuhegeActivity.class);
		// The returned intent is launched by hand to check the unsafe-result screen itself.
		SaomiaoBuhegeActivity result = Robolectric.buildActivity(SaomiaoBuhegeActivity.class, unsafe).setup().get();
		ListView notices = (ListView) result.findViewById(R.id.lvUnsafe_Detail);
		Jobs.waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2);
		assertEquals("发现2条不合格信息，请注意!", text(result, R.id.tv_item));
		// The company code shown is the barcode's first eight digits.
		assertEquals("69200000", text(result, R.id.tv_safe_company_code));
		Jobs.waitFor(() -> "纯牛奶".equals(text(result, R.id.tv_safe_name)));
		assertEquals(View.GONE, result.findViewById(R.id.ll_safe_goods_none).getVisibility());
		notices.performItemClick(null, 0, 0);
		assertEquals("n-0001", shadowOf(result).getNextStartedActivity().getStringExtra("guid"));
		Intent safe = lookUp("6901234567892", SaomiaoHegeActivity.class);
		assertEquals("6901234567892", safe.getStringExtra("code"));

		// one unsafe record
		Intent record = new Intent(AccountSteps.app(), MyQueryUnQualifiedInfo.class);
		// Record id 1 in the stub data is the milk whose name, failed item and date are checked
		// below.
		record.putExtra("id", "1");
		MyQueryUnQualifiedInfo info = Robolectric.buildActivity(MyQueryUnQualifiedInfo.class, record).setup().get();
		Jobs.waitFor(() -> "燕山纯牛奶".equals(text(info, R.id.ii_my_query_unqualified_info_tv1)));
		assertEquals("蛋白质含量低于标准值", text(info, R.id.ii_my_query_unqualified_info_tv4));
		assertEquals("20140301", text(info, R.id.ii_my_query_unqualified_info_tv7));
	}
}
