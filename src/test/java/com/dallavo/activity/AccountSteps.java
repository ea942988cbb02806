package com.dallavo.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.application.Application;
import com.dallavo.config.AppConstants;
import com.dallavo.testing.Jobs;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.Store;

/** What the account tests do as a user does it: open screens, type, tap, log in. */
public final class AccountSteps {

	private static final AtomicInteger serial = new AtomicInteger();

	private AccountSteps() {
	}

	public static Application app() {
		return (Application) RuntimeEnvironment.getApplication();
	}

	public static Store store() {
		return Jobs.server().store();
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the screen that the activity started last, with the intent it was started with. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(from.getClass().getSimpleName() + " did not open " + screen.getSimpleName()
					+ ": " + intent);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Logs in on the Login screen once the start has the server's shared texts. */
	public static void logIn(String name, String password) {
		Login login = open(Login.class);
		Jobs.waitFor(() -> app().splashShown);
		type(login, R.id.ii_login_et1, name);
		type(login, R.id.ii_login_et2, password);
		tap(login, R.id.ii_login_bt1);
		Jobs.waitFor(() -> app().isLoggedIn() && login.isFinishing());
	}

	/** No URL that the app posted (it logs each one) carries a password: that goes in the body. */
	public static void noPasswordInUrls() {
		for (ShadowLog.LogItem posted : ShadowLog.getLogsForTag("当前访问的url")) {
			assertFalse(posted.msg, posted.msg.contains("password="));
		}
	}

	/** A new mobile number (138 and eight digits) that no account uses yet. */
	public static String newMobile() {
		return String.format("138%08d", (System.currentTimeMillis() / 10 + serial.incrementAndGet() * 7919L) % 100000000L);
	}

	/** Registers a mobile account at the stand-in server, as another phone would. */
	public static String newMobileAccount(String password, String invitedCode) {
		String mobile = newMobile();
		post(AppConstants.sendValidateCodeUrl + "deviceId=&type=1&loginName=" + mobile);
		post(AppConstants.registerUserByMobileUrl + "&userMobile=" + mobile + "&password=" + password + "&validateCode="
				+ store().lastValidateCode(mobile) + "&invitedCode=" + invitedCode);
		return mobile;
	}

	/** Registers an e-mail account at the stand-in server, as another phone would. */
	public static String newEmailAccount(String password) {
		String email = "user" + System.currentTimeMillis() + serial.incrementAndGet() + "@example.com";
		post(AppConstants.registerUserUrl + "?email=" + email + "&password=" + password + "&deviceId=");
		return email;
	}

	/** Logs the account in from another phone, so the token this phone holds expires. */
	public static void logInElsewhere(String name, String password) {
		post(AppConstants.loginUrl + "?imei=other-phone&loginName=" + name + "&password=" + password);
	}

	/**
	 * The process ends and starts again: what the app held in memory is gone, its preferences stay,
	 * and the next screen restores the session from them.
	 */
	public static void restartProcess() {
		Application app = app();
		Application fresh = new Application();
		try {
			for (String name : new String[] { "loggedIn", "token", "userName", "password", "qq", "userId", "nickName",
					"email", "userMobile", "inviteCode" }) {
				Field f = Application.class.getDeclaredField(name);
				f.setAccessible(true);
				f.set(app, f.get(fresh));
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		app.splashShown = false;
	}

	/** Posts to the stand-in server as another phone would, and returns its reply. */
	public static String post(String url) {
		try {
			Jobs.server();
			HttpURLConnection c = (HttpURLConnection) new URL(url.replace("@", URLEncoder.encode("@", "UTF-8")))
					.openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().close();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
