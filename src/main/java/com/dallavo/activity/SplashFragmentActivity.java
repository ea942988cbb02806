/*
 * Restores saved session, account and sharing settings from ConfigPrefs into the shared
 * Application object, then has AppInitializer fetch splash information from the server. On each
 * resume with a non-empty token, CheckStatusTask queries the server for a status in the
 * background. A status of 2 starts FetchUserInfoTask, which logs in with the restored user name
 * and decoded password. A status of 0 from that login writes the returned account fields into the
 * Application and posts message 1 to the activity's handler. The Application is the only state the
 * tasks share, so they rely on onCreate's restore having run before onResume.
 */
package com.dallavo.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.socialize.utils.Log;
import com.dallavo.application.Application;
import com.dallavo.bean.PhoneInfoBean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.parser.PhoneInfoParser;
import com.dallavo.util.AppInitializer;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ConfigPrefs;
import com.dallavo.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashFragmentActivity extends FragmentActivity {

	private Application app;
	/**
	 * Initialised with the activity, so the Handler binds to the looper of the constructing
	 * thread.
	 */
	private SplashHandler handler = new SplashHandler(this);

	/**
	 * Static, and holding only a weak reference, so pending messages do not pin a destroyed
	 * activity in memory.
	 */
	private static class SplashHandler extends Handler {
		private WeakReference<SplashFragmentActivity> activityRef;

		public SplashHandler(SplashFragmentActivity activity) {
			activityRef = new WeakReference<SplashFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// This may be null after collection; the switch has only a default branch, which
			// returns without using it.
			SplashFragmentActivity activity = activityRef.get();
			switch (msg.what) {

			default:
				return;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (Application) getApplicationContext();
		// Set on every creation, even when the restore below is skipped.
		app.setLocationEnabled(true);
		ConfigPrefs config = ConfigPrefs.getInstance(app);
		// Restoring and loading happen only while splashShown is false; no code in this activity
		// changes it.
		if (!app.splashShown) {
			// The token passed here is read before the restore sets it, so it is the Application's
			// earlier value.
			AppInitializer mInitializer = new AppInitializer(
					getApplicationContext(), app.getToken(), this);

			// restore the stored values into the application
			app.setLoggedIn(config.getBoolean("is_login", false));
			app.setNeedMain(config.getBoolean("need_main", false));
			app.setDeviceId(config.getString("deviceid", ""));
			app.setUserId(config.getString("user_id", ""));
			app.setToken(config.getString("token", ""));
			app.setShareScanCommodityStr(config.getString(
					"share_scan_commodity_str", ""));
			app.setShareScanCommodityUrl(config.getString(
					"share_scan_commodity_url", ""));
			app.setShareSoftwareLoginStr(config.getString(
					"get_share_software_loginstr", ""));
			app.setInviteCode(config.getString("invite_code", ""));
			app.setShareSoftwareUrl(config.getString(
					"share_software_url", ""));
			app.setShareSoldoutStr(config.getString(
					"share_soldout_str", ""));
			app.setShareSoldoutUrl(config.getString(
					"share_soldout_url", ""));
			app.setShareNewsUrl(config.getString("share_news_url", ""));
			app.setTempScore(config.getString("temp_score", ""));
			app.setSoftwareDownload(config.getString(
					"software_download", ""));
			app.setShareNews(config.getString("share_news", ""));
			app.setShareCommodity(config.getString("share_commodity",
					""));
			app.setShareSoftware(config.getString("share_software",
					""));
			app.setDownloadImage(config.getString("download_iamge",
					""));
			app.setPhoto(config.getString("photo", ""));
			app.setUserMobile(config.getString("user_mobile", ""));
			app.setMac(config.getString("mac", ""));
			app.setAppVersion(config.getString("app_version", ""));
			app.setBluetooth(config.getString("bluetooth", ""));
			app.setDeviceType(config.getString("device_type", ""));
			app.setImei(config.getString("imei", ""));
			app.setUserName(config.getString("username", ""));
			app.setSessionId(config.getString("session_id", ""));
			app.setAuth(config.getString("auth", ""));
			app.setNickName(config.getString("nick_name", ""));
			// The stored password is Base64-decoded and turned into a string with the platform
			// default charset; bad Base64 throws IllegalArgumentException, which is not caught in
			// onCreate.
			app.setPassword(new String(Base64.decode(
					config.getString("password", "").getBytes(),
					Base64.DEFAULT)));
			app.setEmail(config.getString("email", ""));
			app.setQq(config.getString("qq", ""));
			// The fallback is a reminder template whose %s placeholder receives the score amount.
			app.setTempScoreRemind(config.getString("temp_score_remind",
					"您赚了%s积分，请尽快存入账户，临时积分当日清零哦！积分可兑换奖品或参加抽奖！"));
			app.setShareMassesReportStr(config.getString(
					"share_masses_report_str", ""));
			app.setShareMassesReportUrl(config.getString(
					"share_masses_report_url", ""));
			app.setDisclaimerHint(config.getString("disclaimer_hint",
					""));
			// The keys mData and mData1 hold province and city, and both default to a nationwide
			// label.
			app.setProvince(config.getString("mData", "全国"));
			app.setCity(config.getString("mData1", "全国"));
			// the server's answer comes after the restore, so that it is not overwritten by it
			mInitializer.loadSplashInfo();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Each resume with a token launches a fresh check without cancelling earlier ones.
		if (!TextUtils.isEmpty(app.getToken())) {
			new CheckStatusTask().execute();
		}

		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public class CheckStatusTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleStatus(result);
		}

		protected String request(String... params) {
			// The base URL must already end in a query separator, because "deviceId=" is appended
			// directly; the values are not URL-encoded.
			return HttpHelper.post(
					AppConstants.scoreSourceDailyListUrl + "deviceId="
							+ app.getAppDeviceId() + "&token=" + app.getToken()
							+ "&subVersion=" + CommonUtils.getVersionName(app),
					null, null);
		}

		protected void handleStatus(String result) {
			// The inherited AsyncTask onPostExecute is empty, so this call does nothing.
			super.onPostExecute(result);
			try {
				// A null response, text that is not JSON, or an empty array throws before the
				// status is read and is handled by the catch; [{"status":2}] triggers a login, and
				// any other number is ignored.
				JSONArray jary = new JSONArray(result);
				JSONObject jso = jary.getJSONObject(0);
				int status = jso.getInt("status");

				if (status == 0) {
				} else if (status == 2) {
					// status 2: log in again with the stored credentials
					new FetchUserInfoTask().execute();
				}

			} catch (Exception e) {
				// Every parsing failure ends with this log entry and a stack trace, and the
				// application state is left unchanged.
				Log.i("-----------SD--------", "服务器正在维护，参数错误");
				e.printStackTrace();
			}

		}
	}

	public class FetchUserInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return requestUserInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			parseUserInfo(result);
		}

		protected String requestUserInfo(String... params) {
			// The login name and password are escaped with Uri.encode, so "a b@c" becomes
			// "a%20b%40c"; the device fields are appended unescaped, and the password is sent in
			// the POST body.
			return HttpHelper.post(AppConstants.loginUrl + "?imei="
					+ app.getImei() + "&mac=" + app.getMac() + "&bluetooth="
					+ app.getBluetooth() + "&deviceType=" + app.getDeviceType()
					+ "&appVersion=" + app.getAppVersion() + "&loginName="
					+ Uri.encode(app.getUserName())
					+ "&comeFromTag=SYYJ&subVersion="
					+ CommonUtils.getVersionName(app),
					"password=" + Uri.encode(app.getPassword()), null);
		}

		protected void parseUserInfo(String result) {
			super.onPostExecute(result);
			List<PhoneInfoBean> phoneInfoBeans = new ArrayList<PhoneInfoBean>();
			// The list allocated on the previous line is replaced by whatever the parser returns.
			phoneInfoBeans = PhoneInfoParser.parsePhoneInfo(result);

			if (phoneInfoBeans != null) {
				// Only the first parsed bean is looked at.
				PhoneInfoBean phoneInfoBean = phoneInfoBeans.get(0);

				// status 0: success, 4: account disabled
				String status = phoneInfoBean.getStatus();

				if ("-1".equals(status)) {
				} else if ("0".equals(status)) {

					// An empty device id leaves the current id in place, but a null id does not
					// equal "" and overwrites it.
					if (!"".equals(phoneInfoBean.getDeviceId())) {
						app.setDeviceId(phoneInfoBean.getDeviceId());
					}
					app.setUserId(phoneInfoBean.getUserId());
					app.setToken(phoneInfoBean.getToken());
					app.setPhoto(phoneInfoBean.getPhoto());
					app.setInviteCode(phoneInfoBean.getInviteCode());
					app.setInviteStr(phoneInfoBean.getInvitedCode());
					app.setEmail(phoneInfoBean.getEmail());
					app.setNickName(phoneInfoBean.getNickName());
					app.setQq(phoneInfoBean.getQq());
					app.setUserMobile(phoneInfoBean.getUserMobile());
					// The login state is kept only in memory; ConfigPrefs is not updated.
					app.setLoggedIn(true);

					// Sent after every field is set, so when the message reaches the main looper
					// the Application already holds the new session.
					SplashFragmentActivity.this.handler.sendEmptyMessage(1);
				} else if ("1".equals(status)) {
				} else if ("3".equals(status)) {
				} else if ("4".equals(status)) {
					// The toast uses the application context; statuses -1, 1 and 3 fall through
					// silently.
					ToastUtils.showToast(app, "账号被禁用");
				}

			}
		}
	}
}
