package com.dallavo.shiyao.yu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;
import com.dallavo.testing.Jobs;
import com.dallavo.widget.DragLayout;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the warning tests do as a user does it: open the 预警 tab, turn to a list, read its rows. */
public final class WarningSteps {

	private WarningSteps() {
	}

	public static Application app() {
		return (Application) RuntimeEnvironment.getApplication();
	}

	/** Opens the 预警 tab; the main screen has put its side menu (DragLayout) on Application first. */
	public static YuActivity_new openTab() {
		Jobs.server();
		app().setDragLayout(new DragLayout(app()));
		return Robolectric.buildActivity(YuActivity_new.class).setup().get();
	}

	/** Taps a list's title in the tab's column strip and returns that list's page. */
	public static Fragment showPage(YuActivity_new tab, int page) {
		ViewGroup titles = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0);
		TextView title = (TextView) titles.getChildAt(page);
		if (!AppConstants.newsCategoryNames[page].equals(title.getText().toString())) {
			throw new AssertionError("tab " + page + " is titled " + title.getText());
		}
		title.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + page);
	}

	public static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.lv_yu);
	}

	/** The texts of each data row of a page's list (headers and footer left out). */
	public static List<String> rows(Fragment page) {
		ListView list = list(page);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		ListAdapter rows = adapter.getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(texts(rows.getView(i, null, list)));
		}
		return out;
	}

	/** Taps a data row of a page's list, as the user taps a news item. */
	public static void tapRow(Fragment page, int row) {
		ListView list = list(page);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		rows.getView(row, null, list).performClick();
	}

	/** The row of a page's list that shows the text. */
	public static int rowOf(Fragment page, String text) {
		List<String> rows = rows(page);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** How many adverts the banner heading a page's list shows (one dot each); 0 while it has none. */
	public static int adverts(Fragment page) {
		View header = bannerHeader(page);
		ViewPager banner = header == null ? null : (ViewPager) header.findViewById(R.id.vp_adv);
		return banner == null || banner.getAdapter() == null ? 0
				: ((ViewGroup) header.findViewById(R.id.ll_adv)).getChildCount();
	}

	/** Taps the banner heading a page's list: a short touch that doesn't move. */
	public static void tapBanner(Fragment page) {
		View banner = bannerHeader(page).findViewById(R.id.vp_adv);
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static View bannerHeader(Fragment page) {
		ListView list = list(page);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			View header = adapter.getView(i, null, list);
			if (header.findViewById(R.id.vp_adv) != null) {
				return header;
			}
		}
		return null;
	}

	/** Taps the list's footer, "查看更多". */
	public static void loadMore(Fragment page) {
		ListView list = list(page);
		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** Mobile data on or off, as the phone reports it. */
	public static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(up ? mobile : null);
	}

	private static String reporter;

	/**
	 * Another phone's user reports a product at the stand-in server, so the lists have more than
	 * one page of public reports.
	 */
	public static void reportFromAnotherPhone(String commodityName) {
		if (reporter == null) {
			reporter = AccountSteps.newMobileAccount("abc123", "");
			AccountSteps.logInElsewhere(reporter, "abc123");
		}
		try {
			AccountSteps.post(AppConstants.addMassesReportUrl + "?deviceId=&token=" + AccountSteps.store().account(reporter).token
					+ "&commodityName=" + URLEncoder.encode(commodityName, "UTF-8") + "&reportContent="
					+ URLEncoder.encode(commodityName + "有问题", "UTF-8") + "&reportArea=&categoryIds=1&damageDegree=2");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** Enough public reports at the server for a second page of each report list. */
	public static void reportsForTwoPages() {
		int n = 0;
		while (AccountSteps.store().reports().size() <= AppConstants.defaultPageSize) {
			reportFromAnotherPhone("散装月饼" + (++n));
		}
	}

	/** The stand-in server's catalogue file of that name (stubs/server/data). */
	public static List<JSONObject> data(String file) {
		try {
			String text = new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8);
			return JSON.parseArray(text, JSONObject.class);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The newest item (fewest daysAgo) of a catalogue file whose key has the value. */
	public static JSONObject newest(String file, String key, String value) {
		JSONObject best = null;
		for (JSONObject o : data(file)) {
			if ((key == null || value.equals(o.getString(key)))
					&& (best == null || o.getIntValue("daysAgo") < best.getIntValue("daysAgo"))) {
				best = o;
			}
		}
		return best;
	}
}
