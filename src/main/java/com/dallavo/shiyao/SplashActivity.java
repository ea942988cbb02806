/*
 * Shows the splash screen, gathers device identifiers and stored login details into the shared
 * Application object, and, when a network is available, posts them to the splash endpoint on a
 * background task. handleSplashResponse applies the returned settings and login state, then either
 * shows an upgrade dialog or calls applyServerData. Every path, including no network and parse
 * errors, normally ends in openNextPage, which picks the next activity and starts it after a
 * two-second delay. The "pop" flag in the "config" preferences is read before the request, and
 * lets the server's push target steer the first launch that gets a server reply. prefs must be
 * assigned before initDeviceInfo and readPopFlag run, because both read from it.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bjldwx.fooddrugsafety2014.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.CommonData;
import com.dallavo.bean.SplashBenInfo;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.util.CommonUtils;
import com.dallavo.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class SplashActivity extends Activity {
  private String bluetoothAddress;
  private String token;
  private SharedPreferences prefs;
  private Application app;
  private String imei;
  /**
   * Static, so it outlives this activity; within this class it is only ever cleared, on each
   * resume.
   */
  private static List<View> viewList = new ArrayList<View>();
  private TextView statusText;
  private SplashBenInfo splashInfo;
  /**
   * True only when the stored "pop" value is "0"; a missing key also counts as "0", so a first
   * launch gets true.
   */
  boolean showPopup = false;
  /**
   * Holds the same value as wifiMac, including its placeholder text; this copy is the one sent as
   * the mac query parameter.
   */
  private String macAddress = "";
  private int versionCode = 0;
  private String wifiMac = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (Application) getApplicationContext();
    setContentView(R.layout.activity_splash);
    MobclickAgent.openActivityDurationTrack(false);
    statusText = (TextView) findViewById(R.id.tv_splash_status);
    setSplashBackground();
    // Resets the saved tab index in the "temp_variable" preferences to 0 on every cold start
    // through the splash.
    SharedPreferences settings = getSharedPreferences("temp_variable",
        Context.MODE_PRIVATE);
    Editor editor = settings.edit();
    editor.putInt("tabhost_pageIndex", 0);
    editor.commit();
    // Must run before initDeviceInfo and readPopFlag, which both call prefs.getString and would
    // fail on a null field.
    prefs = getSharedPreferences("config", MODE_PRIVATE);
    app.setPreferences(prefs);
    Editor ed = prefs.edit();
    int width = CommonUtils.getScreenWidth(this);
    // Stored under the key "screnwidth" exactly as spelled; readers must use the same key.
    ed.putInt("screnwidth", width);
    ed.commit();

    initDeviceInfo();
    readPopFlag();
    // Without a network the request is skipped; splashInfo stays null, so openNextPage falls
    // through to MainTabActivity.
    if (isNetworkAvailable()) {
      // Runs on a fresh cached pool rather than AsyncTask's default serial executor, so it does
      // not queue behind other tasks.
      new SplashInfoTask().executeOnExecutor(Executors.newCachedThreadPool());
    } else {
      ToastUtils.showToast(app,
          "网络不给力，请检查网络连接后重试！");
      openNextPage();
    }
    // Set synchronously, before the splash request has returned.
    app.tabIndex = 1;

  }

  /**
   * Returns an empty string if the package lookup fails; the result is sent as subVersion.
   */
  private String getVersionName() {
    String versionName = "";
    PackageManager pm = this.getPackageManager();
    PackageInfo pi;
    try {
      pi = pm.getPackageInfo(this.getPackageName(), 0);
      versionName = pi.versionName;
    } catch (NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * Copies share texts and URLs and the user profile from the parsed reply into Application, then
   * moves on. It is reached from the no-upgrade path and from every exit of the upgrade dialog
   * except a started install.
   */
  private void applyServerData() {
    if (splashInfo.getCommonData() != null) {
      CommonData commonData = splashInfo.getCommonData();
      app.setDownloadImage(commonData.getDownloadImage());
      app.setShareCommodity(commonData.getShareCommodity());
      app.setShareNews(commonData.getShareNewsStr());
      app.setShareNewsUrl(commonData.getShareNewsUrl());
      app.setShareSoftware(commonData.getShareSoftwareStr());
      app.setShareSoftwareUrl(commonData.getShareSoftwareUrl());
      app.setShareSoldoutStr(commonData.getShareSoldOutStr());
      app.setShareSoldoutUrl(commonData.getShareSoldOutUrl());
      app.setShareSoftwareLoginStr(commonData.getShareSoftwareLoginStr());
    }
    if (splashInfo.getUser() != null) {
      UserInfoBean user = splashInfo.getUser();
      // Only a non-blank server user name replaces the one restored from preferences in
      // initDeviceInfo.
      if (user.getUserName().trim().length() != 0) {
        app.setUserName(user.getUserName());
      }
      app.setNickName(user.getNickName());
      app.setUserMobile(user.getUserMobile());
      app.setEmail(user.getEmail());
      app.setQq(user.getQq());
      app.setPhoto(user.getPhoto());
      app.setInviteCode(user.getInviteCode());
      app.setInviteStr(user.getInvitedCode());
      app.setUserId(user.getUserId());
    }
    openNextPage();
  }

  private void showUpgradeDialog() {
    AlertDialog.Builder upgradeDialog = new AlertDialog.Builder(this);
    // Cancelling the dialog, for example with the back key, continues the same way as choosing
    // later.
    upgradeDialog.setOnCancelListener(new OnCancelListener() {

      @Override
      public void onCancel(DialogInterface arg0) {
        applyServerData();
      }
    });
    upgradeDialog.setTitle("更新提醒");
    upgradeDialog.setPositiveButton("立刻升级", new OnClickListener() {

      @Override
      public void onClick(final DialogInterface dialog, int which) {
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
          File sdcardDir = Environment.getExternalStorageDirectory();
          // The download always targets update.apk in the root of external storage, replacing any
          // earlier file at that path.
          File updateFile = new File(sdcardDir, "update.apk");
          FinalHttp finalHttp = new FinalHttp();
          finalHttp.download(splashInfo.getAppUpgrade().getApkPath(),
              updateFile.getAbsolutePath(), new AjaxCallBack() {

                public void onSuccess(Object t) {
                  installApk((File) t);
                };

                public void onFailure(Throwable t, String strMsg) {
                  super.onFailure(t, strMsg);
                  Toast.makeText(getApplicationContext(), "下载失败",
                      Toast.LENGTH_LONG).show();
                  applyServerData();
                  if (t != null)
                    t.printStackTrace();
                };

                public void onLoading(long count, long current) {
                  super.onLoading(count, current);
                  // The 100L makes the product a long before dividing, so large sizes do not
                  // overflow int. For example, count 2,000,000 and current 500,000 give 100 ×
                  // 500,000 / 2,000,000 = 25 percent.
                  int percent = (int) (100L * (current) / (count));
                  statusText.setText("下载进度:" + percent + "%");
                };

                // Launches the system installer only for an archive signed like the running app.
                // On a mismatch the file is deleted and startup continues as if the download
                // failed.
                public void installApk(File t) {
                  if (!hasSameSigner(t)) {
                    t.delete();
                    Toast.makeText(getApplicationContext(), "下载失败",
                        Toast.LENGTH_LONG).show();
                    applyServerData();
                    return;
                  }
                  Intent i = new Intent();
                  i.setAction(Intent.ACTION_VIEW);
                  i.addCategory(Intent.CATEGORY_DEFAULT);
                  // NEW_TASK lets the installer start as its own task. After this path,
                  // applyServerData is not called, so openNextPage does not run here.
                  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  i.setDataAndType(Uri.fromFile(t),
                      "application/vnd.android.package-archive");
                  startActivity(i);
                  super.onSuccess(t);
                };
              });
        } else {
          Toast.makeText(getApplicationContext(), "SD卡不可用，更新失败",
              Toast.LENGTH_LONG).show();
          dialog.dismiss();
          applyServerData();
        }
      }
    });
    upgradeDialog.setNegativeButton("下次再说", new OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        applyServerData();
      }
    });
    upgradeDialog.show();
  }

  /**
   * Reads the IMEI, the Bluetooth address and the Wi-Fi MAC, replacing a missing adapter or MAC
   * with placeholder text. It then publishes them, with the version code and the saved
   * credentials, to Application.
   */
  private void initDeviceInfo() {
    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    imei = tm.getDeviceId();
    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter != null) {
      bluetoothAddress = bluetoothAdapter.getAddress();
    } else {
      bluetoothAddress = "No Bluetooth Device!";
    }
    wifiMac = wifiInfo.getMacAddress();
    if (wifiMac == null)
      wifiMac = "No Wifi Device";
    macAddress = wifiMac;

    versionCode = getVersionCode();

    // This stored token is sent with the splash request.
    token = prefs.getString("token", "");
    String userName = prefs.getString("username", "");
    String pwd = prefs.getString("password", "");

    app.setImei(imei);
    app.setBluetooth(bluetoothAddress);
    app.setMac(macAddress);
    app.setDeviceType("android");
    app.setAppVersion("" + versionCode);

    if (userName.trim().length() != 0)
      app.setUserName(userName);
    // The saved password is kept Base64-encoded in preferences and decoded here with the platform
    // default charset; a blank value leaves Application's password untouched.
    if (pwd.trim().length() != 0)
      app.setPassword(new String(Base64.decode(pwd.getBytes(), Base64.DEFAULT)));
  }

  /**
   * Accepts the archive only if it parses, has signatures, declares this app's package name, and
   * its signature set equals the installed one. Equality is checked as containsAll in both
   * directions, ignoring order; installed {A} against archive {A, B} fails the second check.
   */
  private boolean hasSameSigner(File apk) {
    if (apk == null) {
      return false;
    }
    PackageManager pm = getPackageManager();
    PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
        PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null
        || archive.signatures.length == 0
        || !getPackageName().equals(archive.packageName)) {
      return false;
    }
    try {
      Signature[] own = pm.getPackageInfo(getPackageName(),
          PackageManager.GET_SIGNATURES).signatures;
      return own != null
          && Arrays.asList(own).containsAll(Arrays.asList(archive.signatures))
          && Arrays.asList(archive.signatures).containsAll(Arrays.asList(own));
    } catch (NameNotFoundException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Yields 0 if the package lookup fails; the value is sent as appVersion.
   */
  private int getVersionCode() {
    int versionCode = 0;
    PackageManager pm = this.getPackageManager();
    PackageInfo pi;
    try {
      pi = pm.getPackageInfo(this.getPackageName(), 0);
      versionCode = pi.versionCode;
    } catch (NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  @Override
  protected void onResume() {
    JPushInterface.onResume(this);
    if (viewList != null) {
      viewList.clear();
    }
    super.onResume();
  }

  /**
   * With showPopup set and a server reply present, the reply's code chooses the target. 1016 and
   * 1015 map through the asset properties to a class name, 1014 opens the guide, and anything else
   * opens the main tabs. Without showPopup or without a reply, the main tabs open.
   */
  private void openNextPage() {
    final Intent intent = new Intent();
    if (showPopup) {
      if (splashInfo != null) {
        int pushType = splashInfo.getR();
        String pushMessage = splashInfo.getM();
        if (pushType == 1016) {
          Properties config = CommonUtils.loadAssetProperties(this);
          String className = config.getProperty(pushType + "");
          intent.setComponent(new ComponentName(this, className));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // The push message is used as a URL with a suffix; for example, "…?id=5" becomes
          // "…?id=5&c=SYYJ".
          intent.putExtra("url", pushMessage + "&c=SYYJ");
          intent.putExtra("jiguantuisong", "1");
          // WebViewShowActivity reads this as entryMode 1, so its back button then opens the main
          // tabs.
          intent.putExtra("splash", 1);
        } else if (pushType == 1015) {
          Properties config = CommonUtils.loadAssetProperties(this);
          String className = config.getProperty(pushType + "");
          intent.setComponent(new ComponentName(this, className));
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra("jiguantuisong", "1");
          intent.putExtra("splash", 1);
        } else if (pushType == 1014) {
          // 首次运行：引导页，看完进入主界面
          intent.setClass(this, GuideActivity.class);
        } else {
          intent.setClass(this, MainTabActivity.class);
        }

        // Written whenever a server reply took part in the choice, so later launches skip this
        // routing whatever code came back.
        Editor editor = prefs.edit();
        editor.putString("pop", "1");
        editor.commit();
      } else {
        intent.setClass(this, MainTabActivity.class);
      }
    } else {
      intent.setClass(this, MainTabActivity.class);
    }
    // The Handler is created on the main thread, so the start and finish run there two seconds
    // later, keeping the splash visible at least that long.
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        startActivity(intent);
        finish();
        System.gc();
      }
    }, 2000);
  }

  /**
   * Must run after prefs is set and before openNextPage can be reached.
   */
  private void readPopFlag() {
    String popFlag = prefs.getString("pop", "0");
    if ("0".equals(popFlag)) {
      showPopup = true;
    }
  }

  @Override
  protected void onPause() {
    JPushInterface.onPause(this);
    // Finishing on pause drops the splash as soon as another screen or the installer covers it.
    this.finish();
    super.onPause();
  }

  /**
   * 判断网络状态是否正常 返回ture/false
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
    boolean isNetworkConnected = false;
    // getActiveNetworkInfo returns null when no network is active, which leaves the result false.
    if (mNetworkInfo != null) {
      isNetworkConnected = mConnectivityManager.getActiveNetworkInfo()
          .isAvailable();
    }
    return isNetworkConnected;
  }

  /**
   * The request runs in doInBackground on a worker thread; parsing and every UI or Application
   * update happen in onPostExecute on the main thread.
   */
  class SplashInfoTask extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
      return requestSplashInfo(params);
    }

    @Override
    protected void onPostExecute(String result) {
      handleSplashResponse(result);
    }

    protected String requestSplashInfo(String... param) {
      String requestUrl = null;
      // Appends the device fields and token as query parameters to splashUrl; the request is then
      // posted with no body.
      requestUrl = AppConstants.splashUrl + "imei=" + imei + "&mac="
          + macAddress + "&bluetooth=" + bluetoothAddress + "&deviceType="
          + "android" + "&appVersion=" + (versionCode) + "&token=" + token
          + "&subVersion=" + getVersionName();
      return HttpHelper.post(requestUrl, null, null);
    }

    protected void handleSplashResponse(String result) {
      if (!TextUtils.isEmpty(result)) {
        try {
          // Drops the first and last character before parsing, so the payload must carry one
          // wrapping character on each side. Shorter or unwrapped input throws, and the catch
          // still opens the next page.
          JSONObject splashJson = new JSONObject(result.substring(1,
              result.length() - 1));
          // The org.json object is converted back to a string and parsed again by fastjson into
          // the bean.
          splashInfo = JSON.parseObject(splashJson.toString(), SplashBenInfo.class);
          if (splashInfo != null) {
            if (splashInfo.getCommonData() != null) {
              // A non-empty server device id wins; otherwise the id saved from an earlier run is
              // reused.
              if (splashInfo.getDeviceId() != null
                  && !"".equals(splashInfo.getDeviceId())) {
                app.setDeviceId(splashInfo.getDeviceId());
              } else {
                app.setDeviceId(prefs.getString("deviceid", ""));
              }

              app.setShareScanCommodityStr(splashInfo.getCommonData()
                  .getShareScanCommodityStr());
              // The %s placeholders, for user id and barcode, are left for later formatting.
              app.setShareScanCommodityUrl(AppConstants.apiBaseUrl + "/getCommodity.dp?userId=%s&barcode=%s&subVersion="+ app.getVersionName());
              app.setShareMassesReportStr(splashInfo.getCommonData()
                  .getShareMassesReportStr());
              app.setShareMassesReportUrl(splashInfo.getCommonData()
                  .getShareMassesReportUrl());
              app.setTempScoreRemind(splashInfo.getCommonData()
                  .getTempScoreRemind());
              app.setDisclaimerHint(splashInfo.getCommonData()
                  .getDisclaimerHint());

              // Saved only when non-empty, so an empty reply never erases a stored id.
              if (splashInfo.getDeviceId() != null
                  && !"".equals(splashInfo.getDeviceId())) {
                Editor editor = prefs.edit();
                editor.putString("deviceid", splashInfo.getDeviceId());
                editor.commit();
              }

              // Logged in only when the status is "0" and a user object came back. Otherwise the
              // token and password in Application are cleared, while the values saved in
              // preferences stay.
              if (TextUtils.equals(splashInfo.getUserStatus(), "0")
                  && splashInfo.getUser() != null) {
                app.setLoggedIn(true);
                app.setToken(splashInfo.getUser().getToken());
              } else {
                app.setLoggedIn(false);
                app.setToken("");
                app.setPassword("");
              }
              // Only the exact string "1" offers the upgrade; any other value or a missing upgrade
              // block goes straight to applyServerData.
              if (splashInfo.getAppUpgrade() != null
                  && "1".equals(splashInfo.getAppUpgrade().getAllowedUpgrade())) {
                showUpgradeDialog();
              } else {
                applyServerData();
              }
              // Set right after the dialog is shown or applyServerData is called, before the user
              // answers or the delayed start runs.
              app.setSplashShown(true);
            } else {
              ToastUtils.showToast(SplashActivity.this,
                  "网络不给力，请检查网络连接后重试！");
              openNextPage();
            }
          } else {
            ToastUtils.showToast(SplashActivity.this,
                "网络不给力，请检查网络连接后重试！");
            openNextPage();
          }
        } catch (Exception e) {
          openNextPage();
          e.printStackTrace();
        }
      } else {

        openNextPage();
      }
    }
  }

  /**
   * Shows a downloaded image from a fixed external-storage folder only when today falls inside the
   * period encoded in its name; every other case uses the bundled drawable.
   */
  private void setSplashBackground() {
    FrameLayout splashRoot = (FrameLayout) findViewById(R.id.rl_splash_root);
    String sdState = Environment.getExternalStorageState();
    if (sdState.equals(Environment.MEDIA_MOUNTED)) {
      File dir = new File(Environment.getExternalStorageDirectory().getPath()
          + "/com.ldwx.cn.yjimag/");
      if (dir.exists()) {
        File[] files = dir.listFiles();
        if (files.length > 0) {
          // Only the first entry listFiles returns is checked, and that order is not defined by
          // the platform.
          File file = files[0];
          // file name holds the display period as start_end
          String fileName = file.getName().replace(".jpg", "");
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
          Date currentTime = new Date();
          String dateString = format.format(currentTime);
          try {
            // Formatting and reparsing today strips the time of day, so the comparison is
            // date-only.
            Date now = format.parse(dateString);
            Date endTime = format.parse(fileName.split("_")[1]);
            Date startTime = format.parse(fileName.split("_")[0]);
            // The image shows when start ≤ today < end; on the end date itself, and before the
            // start, the default drawable is used. A name without "_" throws and also falls back
            // to the default drawable.
            if (!now.before(endTime) || now.before(startTime)) {
              splashRoot.setBackgroundResource(R.drawable.splash_adver);
            } else {
              FileInputStream in = new FileInputStream(file);
              try {
                splashRoot.setBackgroundDrawable(Drawable.createFromStream(in, ""));
              } finally {
                in.close();
              }
            }
          } catch (Exception e) {
            splashRoot.setBackgroundResource(R.drawable.splash_adver);
            e.printStackTrace();
          }
        } else {
          splashRoot.setBackgroundResource(R.drawable.splash_adver);
        }
      } else {
        splashRoot.setBackgroundResource(R.drawable.splash_adver);
      }
    } else {
      splashRoot.setBackgroundResource(R.drawable.splash_adver);
    }
  }
}
