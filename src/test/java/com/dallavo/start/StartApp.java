package com.dallavo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.application.Application;
import com.dallavo.shiyao.GuideActivity;
import com.dallavo.shiyao.MainTabActivity;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * The start command (README): starts the stand-in API server, then runs the app under Robolectric
 * from its launcher activity, follows the screens it opens to the main screen and prints what each
 * shows.
 */
public final class StartApp {

	private StartApp() {
	}

	/**
	 * Runs {@link Run} with Robolectric in a class loader that also holds what the build made for
	 * it: the resource table's settings (test-config) and the androidx.test monitor classes.
	 */
	public static void main(String[] args) throws Exception {
		if (System.getProperty("api.base.url") == null) {
			System.setProperty("api.base.url", ApiServer.DEFAULT_BASE);
		}
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		File build = new File(System.getProperty("build.dir", "target"));
		List<URL> urls = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		if (StartApp.class.getClassLoader() instanceof URLClassLoader) {
			urls.addAll(Arrays.asList(((URLClassLoader) StartApp.class.getClassLoader()).getURLs()));
		}
		urls.add(new File(build, "test-config").toURI().toURL());
		urls.add(new File(build, "monitor/classes.jar").toURI().toURL());
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		Object result = loader.loadClass(JUnitCore.class.getName()).getMethod("runClasses", Class[].class)
				.invoke(null, (Object) new Class[] { loader.loadClass(Run.class.getName()) });
		for (Object failure : (List<?>) result.getClass().getMethod("getFailures").invoke(result)) {
			System.out.println(failure.getClass().getMethod("getTrace").invoke(failure));
		}
		// the app's and the server's threads end with the run
		System.exit((Boolean) result.getClass().getMethod("wasSuccessful").invoke(result) ? 0 : 1);
	}

	/** The app's run in Robolectric's Android. */
	@RunWith(RobolectricTestRunner.class)
	public static class Run {

		@Test
		public void start() throws Exception {
			ApiServer server = ApiServer.start(System.getProperty("api.base.url"));
			Application app = (Application) RuntimeEnvironment.getApplication();
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = open(launcher);
			while (!(screen instanceof MainTabActivity)) {
				if (screen instanceof GuideActivity) {
					// the intro pages, swiped through to the last one's start button
					ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
					Set<View> shown = new HashSet<View>();
					for (int page = 0; page < pager.getAdapter().getCount(); page++) {
						pager.setCurrentItem(page);
						shadowOf(Looper.getMainLooper()).idle();
						// a page the pager adds goes first among its children
						for (int i = pager.getChildCount() - 1; i >= 0; i--) {
							if (shown.add(pager.getChildAt(i))) {
								show(pager.getChildAt(i), "  ");
							}
						}
					}
					System.out.println("  (taps the start button)");
					screen.findViewById(R.id.startBtn).performClick();
				} else {
					// the splash waits for the server's reply, then two seconds
					long end = System.currentTimeMillis() + 15000;
					while (!app.splashShown && System.currentTimeMillis() < end) {
						shadowOf(Looper.getMainLooper()).idle();
						Thread.sleep(20);
					}
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				}
				Intent next = shadowOf(screen).getNextStartedActivity();
				if (next == null) {
					throw new AssertionError(screen.getClass().getSimpleName() + " opened no screen");
				}
				screen = open(next);
			}
			TabHost tabs = app.getTabHost();
			System.out.println("  tabs yu, cha, zhuan, dui; showing: " + tabs.getCurrentTabTag());
			server.stop();
		}

		private static Activity open(Intent intent) throws Exception {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + type.getName());
			show(screen.getWindow().getDecorView(), "  ");
			return screen;
		}

		/** Prints the texts, pictures and web pages a screen shows (a pager's pages as it turns). */
		private static void show(View v, String indent) {
			if (v == null || v.getVisibility() != View.VISIBLE) {
				return;
			}
			if (v instanceof CompoundButton) {
				System.out.println(indent + "[" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] "
						+ ((TextView) v).getText());
			} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				System.out.println(indent + (v.isClickable() ? "<" + ((TextView) v).getText() + ">" : ((TextView) v).getText()));
			} else if (v instanceof ImageView) {
				System.out.println(indent + "(picture)");
			} else if (v instanceof WebView) {
				System.out.println(indent + "(web page " + shadowOf((WebView) v).getLastLoadedUrl() + ")");
			}
			if (v instanceof ViewGroup && !(v instanceof ViewPager)) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					show(g.getChildAt(i), indent);
				}
			}
		}
	}
}
