/*
 * Walks the about screen, reached from the main screen's menu, for a logged-in user: the version
 * line, the update check with and without external storage, the disclaimer page and logging out.
 * The storage state is switched through ShadowEnvironment around each update check, since the
 * outcome of the update button depends on it. Logging out ends in System.exit, which
 * exitsTheProcess intercepts. The test can then check the cleared session and the finishing
 * screens, and start again as a guest.
 */
package com.dallavo.shiyao;

import static com.dallavo.activity.AccountSteps.app;
import static com.dallavo.activity.AccountSteps.follow;
import static com.dallavo.activity.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.AccountSteps;
import com.dallavo.config.AppConstants;
import com.dallavo.testing.Jobs;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void updatesShowsTheDisclaimerAndLogsOut() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainTabActivity main = StartSteps.firstRun();
		String mobile = AccountSteps.newMobileAccount("abc123", "");
		AccountSteps.logIn(mobile, "abc123");
		tap(main, R.id.tv_menu_about);
		activity_about_us about = follow(main, activity_about_us.class);
		assertEquals("检查更新  v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// with no storage card nothing is downloaded, and Cancel closes the download dialog
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, tapping the update button gives a toast, and the latest dialog's
		// button1 is expected to close that dialog.
		tap(about, R.id.ll_checkupdate);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
		assertEquals("SD卡不可用，更新失败", ShadowToast.getTextOfLatestToast());
		Dialog noCard = ShadowDialog.getLatestDialog();
		noCard.findViewById(R.id.button1).performClick();
		assertFalse(noCard.isShowing());
		// Storage is mounted again before the next check, so this time the download is attempted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// the server has version 2: the update is offered, downloaded with progress, and refused
		// because the download is not signed like this app
		tap(about, R.id.ll_checkupdate);
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		// The progress bar is taken as soon as the download dialog opens, so its value can still
		// be read after the dialog has closed.
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.progressBar2);
		Jobs.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// Progress at 100 shows the whole file was fetched before it was refused, and update.apk
		// must then be gone from external storage.
		assertEquals(100, progress.getProgress());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "update.apk").exists());
		assertFalse(download.isShowing());

		tap(about, R.id.ll_Disclaimer);
		DisclaimerActivity disclaimer = follow(about, DisclaimerActivity.class);
		assertEquals("免责声明", ((TextView) disclaimer.findViewById(R.id.tv_detail_title)).getText().toString());
		assertEquals(AppConstants.disclaimerUrl,
				shadowOf((WebView) disclaimer.findViewById(R.id.web_disclaimer_url)).getLastLoadedUrl());

		// log out: the session is cleared and the app (this screen and the main screen) ends
		tap(about, R.id.exit_bt);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog's button1 leads to System.exit; without the interception, the JVM
		// running the tests would stop here.
		exitsTheProcess(() -> confirm.findViewById(R.id.button1).performClick());
		assertFalse(app().isLoggedIn());
		assertEquals("", app().getToken());
		assertTrue(about.isFinishing());
		assertTrue(main.isFinishing());

		// started again, the main screen shows the guest
		AccountSteps.restartProcess();
		// After restartProcess, the main screen reached from a fresh launch must show no login and
		// the placeholder nickname.
		MainTabActivity guest = follow(StartSteps.launch(), MainTabActivity.class);
		assertFalse(app().isLoggedIn());
		assertEquals("昵称", ((TextView) guest.findViewById(R.id.tv_menu_name)).getText().toString());
	}

	/** Runs what ends the process with System.exit, stopping it there instead. */
	private static void exitsTheProcess(Runnable action) {
		// A local exception type lets the catch tell this exit apart from any other
		// SecurityException.
		class Exited extends SecurityException {
		}
		SecurityManager before = System.getSecurityManager();
		// Both checkPermission overrides allow everything, so only the exit check interferes. The
		// previous manager is restored in finally even if the action throws something else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exited();
			}
		});
		try {
			action.run();
			// Reached only if the action returned without calling System.exit.
			fail("the process did not exit");
		} catch (Exited e) {
			// the process ends here
		} finally {
			System.setSecurityManager(before);
		}
	}
}
