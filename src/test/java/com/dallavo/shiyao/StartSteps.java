package com.dallavo.shiyao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.application.Application;
import com.dallavo.testing.Jobs;

import java.time.Duration;

import org.robolectric.Robolectric;

/** What the start and main-screen tests do beside the account steps. */
final class StartSteps {

	private StartSteps() {
	}

	/** Lets the given time pass on the main looper (the screens' delayed posts run). */
	static void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Starts the app as the launcher does and lets the splash's two seconds pass. */
	static SplashActivity launch() {
		Jobs.server();
		Application app = AccountSteps.app();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Jobs.waitFor(() -> app.splashShown);
		pass(Duration.ofSeconds(2));
		return splash;
	}

	/** The first run: from the splash through the intro pages to the main screen. */
	static MainTabActivity firstRun() {
		GuideActivity guide = AccountSteps.follow(launch(), GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(4);
		Jobs.waitFor(() -> guide.findViewById(R.id.startBtn) != null);
		AccountSteps.tap(guide, R.id.startBtn);
		return AccountSteps.follow(guide, MainTabActivity.class);
	}

	/** The rows a list shows (without its footer). */
	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	/** The list's load-more footer, which the user taps. */
	static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Taps a row of the list. */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
