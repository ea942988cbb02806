package com.dallavo.shiyao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.testing.Jobs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** What the look-up tests do as a user does it: search a category, tap rows and tabs, read the pages. */
final class LookupSteps {

	private LookupSteps() {
	}

	/** Opens the look-up page as its callers do (LookitUpActivity.launch from the screen they are on). */
	static LookitUpActivity openLookup(int mode, String query) {
		Jobs.server();
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		LookitUpActivity.launch(caller, mode, query);
		return AccountSteps.follow(caller, LookitUpActivity.class);
	}

	/** Picks a category, types the words and searches; the results screen opens with its first page. */
	static LookitUpDetailActivity search(LookitUpActivity lookup, int categoryIcon, String words) {
		lookup.findViewById(categoryIcon).performClick();
		((AutoCompleteTextView) lookup.findViewById(R.id.search_word)).setText(words);
		lookup.findViewById(R.id.btn_search).performClick();
		LookitUpDetailActivity results = AccountSteps.follow(lookup, LookitUpDetailActivity.class);
		ListView list = (ListView) results.findViewById(R.id.lv_query_list);
		Jobs.waitFor(() -> results.findViewById(R.id.rl_loading).getVisibility() == View.GONE && rows(list) > 0);
		return results;
	}

	/** The data rows of a list (its refresh header and load-more footer left out). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Data row i of a list, as the list shows it. */
	static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		return a.getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The row's text: its name, description and number. */
	static String rowText(ListView list, int i) {
		View row = row(list, i);
		return text(row, R.id.tv_name1) + "|" + text(row, R.id.tv_desc1) + "|" + text(row, R.id.tv_num1);
	}

	/** Taps the load-more footer under a list. */
	static void loadMore(ListView list) {
		ListAdapter a = list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
	}

	/** The view of page i of a look-up pager, once its fragment is there. */
	static View page(FragmentActivity a, int i) {
		Jobs.waitFor(() -> fragmentView(a, i) != null);
		return fragmentView(a, i);
	}

	private static View fragmentView(FragmentActivity a, int i) {
		android.support.v4.app.Fragment f = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return f == null ? null : f.getView();
	}

	/** Taps a page's data-source link on a device with a browser but not the stock one; what it opened. */
	static Intent openSource(Activity a, int link) {
		shadowOf(a.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		ShadowPackageManager pm = shadowOf(a.getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, web);
		a.findViewById(link).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
