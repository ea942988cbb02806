/*
 * Walks one news item of the 曝光栏 list through its detail page as a freshly logged-in user: opening
 * it, keeping it as a favourite, sharing, commenting, and liking the comment on the comment list.
 * Each server effect is checked in the Store the AccountSteps helper exposes, matched on this
 * user's id or the item's id. The detail activity's ActivityController is kept so the test can
 * pause, stop and restart it. Leaving the page is what sends the favourite, and the test relies on
 * that order.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.yu.WarningSteps.app;
import static com.dallavo.shiyao.yu.WarningSteps.newest;
import static com.dallavo.shiyao.yu.WarningSteps.rowOf;
import static com.dallavo.shiyao.yu.WarningSteps.showPage;
import static com.dallavo.shiyao.yu.WarningSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.config.AppConstants;
import com.dallavo.shiyao.yu.WarningSteps;
import com.dallavo.shiyao.yu.YuActivity_new;
import com.dallavo.testing.Jobs;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class activity_yu_detial_pageTest {

	/**
	 * Linear scan that returns true at the first item whose string under key equals value; an item
	 * without the key gives null, which never matches.
	 */
	private static boolean has(java.util.List<JSONObject> items, String key, String value) {
		for (JSONObject o : items) {
			if (value.equals(o.getString(key))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Strips a HeaderViewListAdapter wrapper so counts and positions cover data rows only; with
	 * one header and one comment, the wrapper would report 2 and the data adapter 1.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void opensANewsItemKeepsRatesAndSharesItAndListsAndLikesItsComments() {
		Store store = AccountSteps.store();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		// A new account per run means any comment or favourite carrying this userId was made by
		// this test.
		String userId = store.account(mobile).userId;

		// the 曝光栏 list: its newest item opens the detail page
		JSONObject news = newest("news.json", "typeId", AppConstants.newsTypeExposure);
		String id = news.getString("id");
		YuActivity_new tab = WarningSteps.openTab();
		final Fragment exposure = showPage(tab, 1);
		Jobs.waitFor(() -> rowOf(exposure, news.getString("title")) >= 0);
		WarningSteps.tapRow(exposure, rowOf(exposure, news.getString("title")));
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(activity_yu_detial_page.class.getName(), open.getComponent().getClassName());
		// The controller is kept so the page's lifecycle can be driven later; pausing and stopping
		// it triggers the favourite upload.
		ActivityController<activity_yu_detial_page> controller = Robolectric.buildActivity(activity_yu_detial_page.class,
				open).setup();
		activity_yu_detial_page detail = controller.get();
		assertEquals("曝光栏", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
		String page = shadowOf((WebView) detail.findViewById(R.id.webview_detail_page)).getLastLoadedUrl();
		// The detail page is a web page addressed by the item's id, e.g. id 12 loads a URL ending
		// in "/page.do?kind=news&id=12".
		assertTrue(page, page.endsWith("/page.do?kind=news&id=" + id));

		// keep it: the popup's favourite, sent to the server when the page is left
		detail.findViewById(R.id.infopage_share).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		// The favourite is clicked again on every poll until the latest toast reads 收藏成功.
		Jobs.waitFor(() -> {
			popup.getContentView().findViewById(R.id.collect_ll).performClick();
			return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
		});

		// share it: the share board reports the share to the server
		popup.getContentView().findViewById(R.id.detail_infopage_share).performClick();
		assertTrue(UMSocialService.getLastShare().getShareContent().contains(news.getString("title")));
		// The share reaches the server asynchronously, so the test waits for a share carrying this
		// item's id before checking its title.
		Jobs.waitFor(() -> has(store.shares(), "rowId", id));
		assertTrue(has(store.shares(), "title", news.getString("title")));

		// rate it: an empty comment is refused by the screen, a written one is counted
		detail.findViewById(R.id.comment_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Passes when the store has no comments at all, or none from this user.
		assertTrue(store.comments().isEmpty() || !has(store.comments(), "userId", userId));
		((EditText) detail.findViewById(R.id.commentcotent_et)).setText("提醒家人别买小作坊的底料");
		detail.findViewById(R.id.comment_bt).performClick();
		Jobs.waitFor(() -> "评的漂亮!".equals(ShadowToast.getTextOfLatestToast()));
		// The follow count on the detail page rises to "1" once the written comment is accepted.
		Jobs.waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.tv_detail_follow)).getText().toString()));

		// its comments: the list shows the comment; a like is counted on the row
		detail.findViewById(R.id.ll_detail_follow).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		// The comment list is opened with the same item id the detail page was showing.
		assertEquals(id, comments.getStringExtra("id"));
		InfoCommentListActivity list = Robolectric.buildActivity(InfoCommentListActivity.class, comments).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.listview);
		// The adapter is null until the first load finishes, so the check guards it before
		// counting rows.
		Jobs.waitFor(() -> listView.getAdapter() != null && rows(listView).getCount() == 1);
		assertTrue(texts(rows(listView).getView(0, null, listView)).contains("提醒家人别买小作坊的底料"));
		list.findViewById(R.id.comment_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Each getView call builds a fresh row, so the like count is read from a new row after the
		// tap.
		rows(listView).getView(0, null, listView).findViewById(R.id.zan_ll).performClick();
		Jobs.waitFor(() -> "赞的漂亮!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) rows(listView).getView(0, null, listView).findViewById(R.id.zan_tv)).getText()
				.toString());
		Jobs.waitFor(() -> has(store.praises(), "type", "2"));

		// leaving the detail page sends the favourite
		controller.pause().stop();
		Jobs.waitFor(() -> kept(store, userId, id));

		// the server's answer is shown, and taking the favourite back is sent when the page is left again
		Jobs.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The activity is brought back to the foreground before the second click on the same popup
		// undoes the favourite.
		controller.restart().resume();
		popup.getContentView().findViewById(R.id.collect_ll).performClick();
		controller.pause().stop();
		Jobs.waitFor(() -> !kept(store, userId, id));
	}

	/**
	 * A favourite counts only when its userId, a type of "2" and the rowId all match.
	 */
	private static boolean kept(Store store, String userId, String id) {
		for (JSONObject f : store.favourites()) {
			if (userId.equals(f.getString("userId")) && "2".equals(f.getString("type")) && id.equals(f.getString("rowId"))) {
				return true;
			}
		}
		return false;
	}
}
