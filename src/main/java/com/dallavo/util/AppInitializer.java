/*
 * Gathers device identifiers and the app version when constructed, and stores them on the shared
 * Application object. Later it fetches startup configuration from the server. The constructor
 * opens the "config" preferences and then calls collectDeviceInfo, which reads them, so that order
 * must hold. loadSplashInfo posts the collected fields on a new thread. When the reply is usable,
 * it copies the device id, share texts, login state and user profile into the Application and asks
 * for a location update. All network work, parsing and the Application updates that follow run off
 * the calling thread.
 */
package com.dallavo.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavo.application.Application;
import com.dallavo.bean.CommonData;
import com.dallavo.bean.SplashBenInfo;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpPostClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppInitializer {
    /**
     * Private "config" preferences, also given to the Application and read for the stored token
     * and device id.
     */
    public SharedPreferences preferences;
    /**
     * Set by collectDeviceInfo. macAddress always takes the Wi-Fi value, and an empty token may be
     * replaced by the stored one.
     */
    private String macAddress = "", bluetoothMac, wifiMac = "",
            token;
    private String imei;
    /**
     * Stays 0 until collectDeviceInfo runs, and is 0 afterwards too if the package lookup fails.
     */
    private int appVersionCode = 0;
    private BluetoothAdapter bluetoothAdapter;

    private Context context;
    private WifiManager wifiManager;
    private SplashBenInfo splashInfo;

    private Application app;

    /**
     * Must run after context, preferences and app are assigned, because it reads all three. It
     * fills the identifier fields and the version code, then mirrors them on the Application with
     * device type "android".
     */
    private void collectDeviceInfo() {
        // 得到手机IMEI,即手机识别码
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        /* 检查设备IMEI */
        imei = tm.getDeviceId();

        /* 检查蓝牙Mac地址 */
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter a placeholder text is stored, so no null adapter is used.
        if (null != bluetoothAdapter) {
            bluetoothMac = bluetoothAdapter.getAddress();
        } else {
            bluetoothMac = "No Bluetooth Device!";
        }

        /* 检查Wifi Mac地址 */

        wifiMac = info.getMacAddress();
        // getMacAddress can return null; the placeholder keeps the mac field and the posted "mac"
        // value non-null.
        if (null == wifiMac) {
            wifiMac = "No Wifi Device";
        }

        /* 获取设备MAC */
        macAddress = (wifiMac);


        /* 获取app版本 */
        appVersionCode = getVersionCode();

        // Uses the stored "token", or "" if none is stored, only when the constructor's token
        // argument is empty.
        if (TextUtils.isEmpty(token)) {
            token = preferences.getString("token", "");
        }
        app.setImei(imei);
        app.setBluetooth(bluetoothMac);
        app.setMac(macAddress);
        app.setDeviceType("android");
        // Stored as text, so a failed package lookup shows up as "0".
        app.setAppVersion(appVersionCode + "");
    }

    /**
     * The assignments must come before collectDeviceInfo, which reads context, preferences, app
     * and the token argument.
     */
    public AppInitializer(Context context, String token, Activity appOuter) {
        this.context = context;
        this.token = token;
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        app = (Application) context.getApplicationContext();
        // Shares this same preferences instance with the Application.
        app.setPreferences(preferences);
        collectDeviceInfo();

    }

    /**
     * Returns at once. The request, parsing and every Application update run on a new thread with
     * no callback, and failures only print a stack trace.
     */
    public void loadSplashInfo() {
        // Resolved before the thread starts, so the thread posts the stored token whenever the
        // field was empty.
        if (TextUtils.isEmpty(token)) {
            token = preferences.getString("token", "");
        }
        new Thread() {
            @Override
            public void run() {

                HttpPostClient http = new HttpPostClient();
                //封装参数
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("imei", imei);
                maps.put("mac", macAddress);
                maps.put("bluetooth", bluetoothMac);
                maps.put("deviceType", "android");
                maps.put("appVersion", appVersionCode + "");
                maps.put("subVersion", getVersionName());
                maps.put("token", token);
                String str = AppConstants.splashUrl;
                String result = http.post(str, maps);
                // TextUtils.isEmpty also covers a null result; either way nothing on the
                // Application changes.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // 返回数据外层包含中括号，需要去除
                        JSONObject jObj = new JSONObject(result.substring(1, result.length() - 1));
                        // Serialised again and mapped by fastjson onto SplashBenInfo by property
                        // name.
                        splashInfo = JSON.parseObject(jObj.toString(), SplashBenInfo.class);
                        if (splashInfo != null) {
                            // Without commonData, the device id, share settings, login state and
                            // profile are all left untouched, though location is still requested
                            // below.
                            if (splashInfo.getCommonData() != null) {
                                // A device id from the server wins and is persisted below.
                                // Otherwise the last stored "deviceid", or "", is used.
                                if (splashInfo.getDeviceId() != null && !"".equals(splashInfo.getDeviceId())) {
                                    app.setDeviceId(splashInfo.getDeviceId());
                                } else {
                                    app.setDeviceId(preferences.getString("deviceid",""));
                                }
                                app.setShareMassesReportStr(splashInfo.getCommonData().getShareMassesReportStr());
                                app.setShareMassesReportUrl(splashInfo.getCommonData().getShareMassesReportUrl());
                                app.setTempScoreRemind(splashInfo.getCommonData().getTempScoreRemind());
                                app.setDisclaimerHint(splashInfo.getCommonData().getDisclaimerHint());
                                // Persisted only when the server supplied an id, so the stored
                                // value is the fallback on a later launch; commit writes
                                // synchronously on this worker thread.
                                if (splashInfo.getDeviceId() != null && !"".equals(splashInfo.getDeviceId())) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("deviceid", splashInfo.getDeviceId());
                                    editor.commit();
                                }
                                // Login is set only when userStatus is exactly "0" and a user
                                // object exists. Any other status leaves the login flag as it was.
                                if (TextUtils.equals(splashInfo.getUserStatus(), "0") && splashInfo.getUser() != null) {
                                    app.setLoggedIn(true);
                                    app.setToken(splashInfo.getUser().getToken());
                                }
                                // Runs before the splash flag is set, so the share settings and
                                // profile are already on the Application once splash is marked
                                // shown.
                                applySplashData();
                                app.setSplashShown(true);
                            }

                            // Called for any reply that parsed into a non-null object, with or
                            // without commonData.
                            requestLocation();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }


    /**
     * Runs on the loadSplashInfo worker thread and uses the Application's own location manager and
     * listener.
     */
    private void requestLocation() {
        app.locationManager.requestLocationData(
                "lbs", -1L, 15.0f, app.locationListener);
    }

    /**
     * Requires splashInfo to be set. It copies share settings only when commonData exists, and the
     * profile only when a user exists.
     */
    private void applySplashData() {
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
            app.setShareScanCommodityStr(commonData.getShareScanCommodityStr());
            app.setShareScanCommodityUrl(commonData.getShareScanCommodityUrl());
        }

        if (splashInfo.getUser() != null) {
            UserInfoBean userInfo = splashInfo.getUser();
            // A null or blank user name keeps the name already on the Application, while the other
            // profile fields are copied even when null.
            if (userInfo.getUserName() != null && userInfo.getUserName().trim().length() != 0) {
                app.setUserName(userInfo.getUserName());
            }
            app.setNickName(userInfo.getNickName());
            app.setUserMobile(userInfo.getUserMobile());
            app.setEmail(userInfo.getEmail());
            app.setQq(userInfo.getQq());
            app.setPhoto(userInfo.getPhoto());
            app.setInviteCode(userInfo.getInviteCode());
            app.setInviteStr(userInfo.getInvitedCode());
            app.setUserId(userInfo.getUserId());
        }
    }

    /**
     * Returns 0 if the package lookup throws NameNotFoundException.
     */
    private int getVersionCode() {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


    /**
     * Returns "" if the lookup fails; the result is posted as subVersion.
     */
    private String getVersionName() {
        PackageManager manager = context.getPackageManager();
        String code = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

}
