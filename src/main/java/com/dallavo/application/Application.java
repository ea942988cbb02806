/*
 * Holds the app's process-wide state in one Android Application subclass: the logged-in user and
 * device details, share texts and URLs, the current region, references to shared widgets and
 * activities, and the image display settings. onCreate publishes the singleton for getInstance,
 * configures the image loader, starts push and network location, measures the screen and builds
 * the display option sets. Setters for user, device, region and share-text fields write to the
 * SharedPreferences given to setPreferences before they update the in-memory field, so that
 * reference must be set before any of them runs. Each location fix reaches the inner listener,
 * which normalises the region through updateRegion and then reports device and region details to
 * the server on a new thread.
 */
package com.dallavo.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpHelper;
import com.dallavo.util.CommonUtils;
import com.dallavo.widget.DragLayout;

import java.net.URLEncoder;

public class Application extends android.app.Application {
    /**
     * Overwritten with the address of every non-null location fix. It starts empty and is shared
     * statically across the process.
     */
    public static String lastAddress = "";
    public static String logTag = "LocTestDemo";
    private static Application instance;
    public static int screenMinSide;
    /**
     * screenMinSide and screenMinSideValue both hold the shorter screen side in pixels, and
     * screenThird holds a third of it rounded down; all three are set once in onCreate.
     */
    public static int screenThird;
    public static int screenMinSideValue;
    public static int versionCode;
    public static String versionName;
    private DragLayout dragLayout;
    private SharedPreferences preferences;
    private String province = "";
    private String city = "";
    private String tempScore;
    private String shareNewsUrl;
    private String shareNews;
    private String shareCommodity;
    private String shareSoftware;
    private String shareSoftwareUrl;
    private String shareSoldoutStr;
    private String shareSoldoutUrl;
    private String inviteCode;
    private String inviteStr;
    private String shareSoftwareLoginStr;
    /**
     * These three activity references are only stored and returned here. Nothing in this class
     * clears them, so they keep whatever activity a caller last passed in.
     */
    private Activity lastActivity;
    private Activity prevActivity;
    private Activity topActivity;
    private String shareScanCommodityStr;
    private String shareScanCommodityUrl;
    /**
     * The %s placeholder is meant for String.format with the score amount. This default text stays
     * in place until setTempScoreRemind replaces it.
     */
    private String tempScoreRemind = "您赚了%s积分，请尽快存入账户，临时积分当日清零哦！积分可兑换奖品或参加抽奖！";
    private String disclaimerHint = "以上资讯均转载于国内权威部门和媒体，不做任何商业用途，如有异议，请速与我们联系。";
    private String shareMassesReportStr;
    private String shareMassesReportUrl;
    private DisplayImageOptions drugImageOptions;
    private DisplayImageOptions smallNewsImageOptions;
    private DisplayImageOptions largeNewsImageOptions;
    private DisplayImageOptions userHeadImageOptions;
    private DisplayImageOptions bannerImageOptions;
    /**
     * Assigned in onCreate to this same application object, cast back from the application
     * context. The background device report reads getAppVersion through it.
     */
    private Application appContext;
    private String userName = "";
    public String appVersionName;
    public Handler uiHandler;
    public Handler workerHandler;
    public DisplayImageOptions defaultImageOptions;
    private String sessionId;
    private String auth;
    private TabHost tabHost;
    private RadioGroup radioGroup;
    private CheckBox checkBox;
    /**
     * Boxed, so setNeedMain unboxes its argument; passing null throws before either the preference
     * or the field changes.
     */
    public Boolean needMain = Boolean.valueOf(false);

    /**
     * Created during field initialisation, before onCreate runs, so initLocation can hand this
     * listener to the location manager.
     */
    public LocationCallback locationListener = new LocationCallback();
    public boolean locationEnabled = false;
    public int tabIndex = 0;
    public boolean splashShown = false;
    /**
     * Stays null until initLocation runs from onCreate.
     */
    public LocationManagerProxy locationManager = null;

    private boolean loggedIn = false;
    private String deviceId = "";
    private String userId = "";
    private String token = "";
    private String nickName = "";
    private String password = "";
    private String email = "";

    private String imei = "";
    private String mac = "";

    private String appVersion = "";
    private String bluetooth = "";
    private String deviceType = "";
    private String userMobile = "";
    private String qq = "";

    private String photo = "";
    private String downloadImage = "";
    public String softwareDownload = "";

    /**
     * Returns null until onCreate has run, and this object from then on.
     */
    public static Application getInstance() {
        return instance;
    }

    public boolean getLocationEnabled() {
        return this.locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public Boolean getNeedMain() {
        return this.needMain;
    }

    public void setNeedMain(Boolean needMain) {
        // Each persisting setter follows this order: commit the preference synchronously, then
        // assign the field. If the commit step throws, for example because no preferences were
        // set, the in-memory value stays unchanged.
        getPreferences().edit().putBoolean("need_main", needMain.booleanValue()).commit();
        this.needMain = needMain;
    }

    public String getAppDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        getPreferences().edit().putString("deviceid", deviceId).commit();
        this.deviceId = deviceId;
    }

    public String getAppUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        getPreferences().edit().putString("user_id", userId).commit();
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        getPreferences().edit().putString("token", token).commit();
        this.token = token;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

    public Activity getPrevActivity() {
        return prevActivity;
    }

    public void setPrevActivity(Activity prevActivity) {
        this.prevActivity = prevActivity;
    }

    public Activity getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(Activity lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getShareSoftwareLoginStr() {
        return shareSoftwareLoginStr;
    }

    public void setShareSoftwareLoginStr(String shareSoftwareLoginStr) {
        getPreferences().edit().putString("get_share_software_loginstr", shareSoftwareLoginStr).commit();
        this.shareSoftwareLoginStr = shareSoftwareLoginStr;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        getPreferences().edit().putString("invite_code", inviteCode).commit();
        this.inviteCode = inviteCode;
    }

    public String getInviteStr() {
        return inviteStr;
    }

    public void setInviteStr(String inviteStr) {
        this.inviteStr = inviteStr;
    }

    public String getShareSoftwareUrl() {
        return shareSoftwareUrl;
    }

    public void setShareSoftwareUrl(String shareSoftwareUrl) {
        getPreferences().edit().putString("share_software_url", shareSoftwareUrl).commit();
        this.shareSoftwareUrl = shareSoftwareUrl;
    }

    public String getShareSoldoutStr() {
        return shareSoldoutStr;
    }

    public void setShareSoldoutStr(String shareSoldoutStr) {
        getPreferences().edit().putString("share_soldout_str", shareSoldoutStr).commit();
        this.shareSoldoutStr = shareSoldoutStr;
    }

    public String getShareSoldoutUrl() {
        return shareSoldoutUrl;
    }

    public void setShareSoldoutUrl(String shareSoldoutUrl) {
        getPreferences().edit().putString("share_soldout_url", shareSoldoutUrl).commit();
        this.shareSoldoutUrl = shareSoldoutUrl;
    }

    public String getShareNewsUrl() {
        return shareNewsUrl;
    }

    public void setShareNewsUrl(String shareNewsUrl) {
        getPreferences().edit().putString("share_news_url", shareNewsUrl).commit();
        this.shareNewsUrl = shareNewsUrl;
    }

    public void setTempScore(String tempScore) {
        getPreferences().edit().putString("temp_score", tempScore).commit();
        this.tempScore = tempScore;
    }

    public void setSoftwareDownload(String softwareDownload) {
        getPreferences().edit().putString("software_download", softwareDownload).commit();
        this.softwareDownload = softwareDownload;
    }

    public String getShareNews() {
        return shareNews;
    }

    public void setShareNews(String shareNews) {
        getPreferences().edit().putString("share_news", shareNews).commit();
        this.shareNews = shareNews;
    }

    public void setShareCommodity(String shareCommodity) {
        getPreferences().edit().putString("share_commodity", shareCommodity).commit();
        this.shareCommodity = shareCommodity;
    }

    public String getShareSoftware() {
        return shareSoftware;
    }

    public void setShareSoftware(String shareSoftware) {
        getPreferences().edit().putString("share_software", shareSoftware).commit();
        this.shareSoftware = shareSoftware;
    }

    public void setDownloadImage(String downloadImage) {
        getPreferences().edit().putString("download_iamge", downloadImage).commit();
        this.downloadImage = downloadImage;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        getPreferences().edit().putString("photo", photo).commit();
        this.photo = photo;
    }

    /**
     * Returns only what setPreferences stored. It is null until then, and every persisting setter
     * dereferences it.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        getPreferences().edit().putString("user_mobile", userMobile).commit();
        this.userMobile = userMobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        getPreferences().edit().putString("qq", qq).commit();
        this.qq = qq;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        getPreferences().edit().putString("mac", mac).commit();
        this.mac = mac;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        getPreferences().edit().putString("app_version", appVersion).commit();
        this.appVersion = appVersion;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        getPreferences().edit().putString("bluetooth", bluetooth).commit();
        this.bluetooth = bluetooth;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        getPreferences().edit().putString("device_type", deviceType).commit();
        this.deviceType = deviceType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        getPreferences().edit().putString("imei", imei).commit();
        this.imei = imei;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code that runs during the rest of onCreate, such as the location callback,
        // can already reach the singleton through getInstance.
        instance = this;
        // The global ImageLoader must be initialised before any screen asks it to display an
        // image, so this runs before the display options are built.
        initImageLoader(getApplicationContext());
        this.appContext = ((Application) getApplicationContext().getApplicationContext());

        // Push runs with debug logging and is initialised with this application as its context.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Runs after appContext is assigned, because the listener's background report reads
        // appContext as soon as a fix arrives.
        initLocation();
        this.appVersionName = getVersionName();

        WindowManager wm = (WindowManager) getSystemService("window");
        Point screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
        // Uses the smaller dimension so the value does not depend on orientation. For example, a
        // 1080×1920 screen gives min 1080 and third 360.
        int min = screenSize.x < screenSize.y ? screenSize.x : screenSize.y;
        int third = min / 3;
        screenMinSideValue = min;

        screenMinSide = screenMinSideValue;
        screenThird = third;
        initImageLoader(getApplicationContext());

        // Every option set built here shows one drawable while loading, for an empty URI and on
        // failure. Each also caches in memory and on disk and honours EXIF orientation; the sets
        // differ only in their placeholder drawable.
        this.defaultImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.bjldwx.fooddrugsafety2014.R.drawable.shiyao_default)
                .showImageForEmptyUri(com.bjldwx.fooddrugsafety2014.R.drawable.shiyao_default)
                .showImageOnFail(com.bjldwx.fooddrugsafety2014.R.drawable.shiyao_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        setSmallNewsImageOptions(new DisplayImageOptions.Builder()
                .showImageOnLoading(com.bjldwx.fooddrugsafety2014.R.drawable.news_small_default)
                .showImageForEmptyUri(com.bjldwx.fooddrugsafety2014.R.drawable.news_small_default)
                .showImageOnFail(com.bjldwx.fooddrugsafety2014.R.drawable.news_small_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
        setDrugImageOptions(new DisplayImageOptions.Builder()
                .showImageOnLoading(com.bjldwx.fooddrugsafety2014.R.drawable.news_large_default)
                .showImageForEmptyUri(com.bjldwx.fooddrugsafety2014.R.drawable.news_large_default)
                .showImageOnFail(com.bjldwx.fooddrugsafety2014.R.drawable.news_large_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
        setLargeNewsImageOptions(new DisplayImageOptions.Builder()
                .showImageOnLoading(com.bjldwx.fooddrugsafety2014.R.drawable.user_head_default)
                .showImageForEmptyUri(com.bjldwx.fooddrugsafety2014.R.drawable.user_head_default)
                .showImageOnFail(com.bjldwx.fooddrugsafety2014.R.drawable.user_head_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
        setUserHeadImageOptions(new DisplayImageOptions.Builder()
                .showImageOnLoading(com.bjldwx.fooddrugsafety2014.R.drawable.bxbl_large_default)
                .showImageForEmptyUri(com.bjldwx.fooddrugsafety2014.R.drawable.bxbl_large_default)
                .showImageOnFail(com.bjldwx.fooddrugsafety2014.R.drawable.bxbl_large_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
        setBannerImageOptions(new DisplayImageOptions.Builder()
                .showImageOnLoading(com.bjldwx.fooddrugsafety2014.R.drawable.home_scroll_default)
                .showImageForEmptyUri(com.bjldwx.fooddrugsafety2014.R.drawable.home_scroll_default)
                .showImageOnFail(com.bjldwx.fooddrugsafety2014.R.drawable.home_scroll_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());

        // Static copies of the package version, so callers can read them without a Context. If the
        // package lookup fails they fall back to 0 and an empty string.
        versionCode = getVersionCode();
        versionName = getVersionName();
    }

    private void initLocation() {
        // Location uses the network-based "lbs" provider with GPS turned off. The -1 interval and
        // 15.0 distance values are passed to the library as they are.
        this.locationManager = LocationManagerProxy.getInstance(this);
        this.locationManager.setGpsEnable(false);
        this.locationManager.requestLocationData(
                "lbs", -1L, 15.0F, this.locationListener);
    }

    /**
     * Asks PackageManager for this package's versionName. If the package is not found it prints
     * the trace and returns an empty string instead of null.
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();

        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public DragLayout getDragLayout() {
        return dragLayout;
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    // The main screen's side menu is its DragLayout
    public DragLayout getMenu() {
        return dragLayout;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        getPreferences().edit().putString("username", userName).commit();
        this.userName = userName;
    }

    public boolean getLoggedIn() {
        return this.loggedIn;
    }

    /**
     * Alias of getLoggedIn for callers that expect the is-prefixed form.
     */
    public boolean isLoggedIn() {
        return getLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        // The flag is stored under the key "is_login" as a boolean.
        getPreferences().edit().putBoolean("is_login", loggedIn).commit();
        this.loggedIn = loggedIn;
    }

    public void setSessionId(String sessionId) {
        getPreferences().edit().putString("session_id", sessionId).commit();
        this.sessionId = sessionId;
    }

    public void setAuth(String auth) {
        getPreferences().edit().putString("auth", auth).commit();
        this.auth = auth;
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public void setTabHost(TabHost tabHost) {
        this.tabHost = tabHost;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public void setRadioGroup(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        // A null nickname is turned into an empty string, so the stored preference and the field
        // are never null.
        if (nickName == null) {
            nickName = "";
        }
        getPreferences().edit().putString("nick_name", nickName).commit();
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Only the Base64 form, made with flag 0 from the platform-default bytes, goes into
        // preferences, while the field keeps the plain text. A null password throws at getBytes
        // before anything is stored.
        getPreferences().edit().putString("password", new String(Base64.encode(password.getBytes(), 0))).commit();
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        getPreferences().edit().putString("email", email).commit();
        this.email = email;
    }

    public void setSplashShown(boolean splashShown) {
        this.splashShown = splashShown;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void setWorkerHandler(Handler workerHandler) {
        this.workerHandler = workerHandler;
    }

    public String getShareScanCommodityStr() {
        return shareScanCommodityStr;
    }

    public void setShareScanCommodityStr(String shareScanCommodityStr) {
        getPreferences().edit().putString("share_scan_commodity_str", shareScanCommodityStr).commit();
        this.shareScanCommodityStr = shareScanCommodityStr;
    }

    public String getShareScanCommodityUrl() {
        return shareScanCommodityUrl;
    }

    public void setShareScanCommodityUrl(String shareScanCommodityUrl) {
        getPreferences().edit().putString("share_scan_commodity_url", shareScanCommodityUrl).commit();
        this.shareScanCommodityUrl = shareScanCommodityUrl;
    }

    public String getShareMassesReportStr() {
        return shareMassesReportStr;
    }

    public void setShareMassesReportStr(String shareMassesReportStr) {
        getPreferences().edit().putString("share_masses_report_str", shareMassesReportStr).commit();
        this.shareMassesReportStr = shareMassesReportStr;
    }

    public String getShareMassesReportUrl() {
        return shareMassesReportUrl;
    }

    public void setShareMassesReportUrl(String shareMassesReportUrl) {
        getPreferences().edit().putString("share_masses_report_url", shareMassesReportUrl).commit();
        this.shareMassesReportUrl = shareMassesReportUrl;
    }

    /**
     * An inner class so the callback can reach the enclosing application's fields and region
     * setters. Of its five callbacks, only the AMapLocation overload does anything; the four plain
     * Location callbacks are empty.
     */
    public class LocationCallback implements AMapLocationListener {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null fix is ignored entirely: the region, lastAddress and the server report are
            // all left untouched.
            if (location != null) {
                String provinceStr = location.getProvince();
                String cityStr = location.getCity();

                Application.lastAddress = location.getAddress();

                // The city is used only when the province is missing. For example, province null
                // and city "上海市" goes to updateRegion("上海市"), giving "上海". If both are null,
                // updateRegion(null) sets both fields to "全国".
                if ((location.getProvince() == null) && (location.getCity() != null))
                    Application.this.updateRegion(cityStr);
                else {
                    Application.this.updateRegion(provinceStr);
                }

                // Reports the device and region info to the server in the background
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The query string is built by concatenation, and only the province is
                            // URL-encoded. The device id defaults to "0" and the token to "" when
                            // they are absent from preferences. appVersion comes from the stored
                            // field, while subVersion comes from PackageManager. The push
                            // registration id and the channel metadata value are appended as they
                            // are.
                            HttpHelper.post(AppConstants.updateDeviceStatusUrl
                                    + "deviceId="
                                    + Application.this.preferences.getString("deviceid", "0") + "&appVersion="
                                    + Application.this.appContext.getAppVersion() + "&province="
                                    + URLEncoder.encode(Application.this.getProvince(), "UTF-8") + "&androidVersion="
                                    + CommonUtils.getOsVersion() + "&mobileBrand="
                                    + CommonUtils.getDeviceManufacturer() + "&ispPrefixCode="
                                    + CommonUtils.getOperatorCode(Application.this.getApplicationContext()) + "&userMobileNumber="
                                    + CommonUtils.getPhoneNumber(Application.this.getApplicationContext()) + "&subVersion="
                                    + Application.this.getVersionName() + "&ids=" + JPushInterface.getRegistrationID(Application.this.getApplicationContext()) + "&token="
                                    + Application.this.preferences.getString("token", "") + "&channel="
                                    + CommonUtils.getMetaDataString(Application.this.getApplicationContext(), "UMENG_CHANNEL"), null, null);
                        } catch (Exception ignored) {
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * Maps ids 1 to 5 to fixed category labels and 0 to an empty string. Any other id returns
     * null, so callers must handle null.
     */
    public static String getCategoryName(int id) {
        String type = null;
        switch (id) {
            case 1:
                type = "食品";
                break;
            case 2:
                type = "药品";
                break;
            case 3:
                type = "化妆品";
                break;
            case 4:
                type = "医疗器械";
                break;
            case 5:
                type = "保健品";
                break;
            case 0:
                type = "";
        }
        return type;
    }

    public static void initImageLoader(Context context) {
        // Thread priority is 3, and only one size of each image is kept in memory. Disk file names
        // are MD5 hashes of the URI, and the disk cache is capped at 52428800 bytes (50 × 1024 ×
        // 1024). The memory cache holds weak references, and LIFO order loads the most recently
        // requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(52428800).memoryCache(new WeakMemoryCache()).tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Same lookup as getVersionName, but returns 0 when the package is not found.
     */
    private int getVersionCode() {
        PackageManager packageManager = getPackageManager();

        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public DisplayImageOptions getDrugImageOptions() {
        return this.drugImageOptions;
    }

    public void setDrugImageOptions(DisplayImageOptions drugImageOptions) {
        this.drugImageOptions = drugImageOptions;
    }

    public DisplayImageOptions getSmallNewsImageOptions() {
        return this.smallNewsImageOptions;
    }

    /**
     * getNewsImageOptions and getThumbnailOptions both return the small news option set, and
     * getLargeImageOptions returns the drug set.
     */
    public DisplayImageOptions getNewsImageOptions() {
        return getSmallNewsImageOptions();
    }

    public DisplayImageOptions getThumbnailOptions() {
        return getSmallNewsImageOptions();
    }

    public DisplayImageOptions getLargeImageOptions() {
        return getDrugImageOptions();
    }

    /**
     * getImageOptions and getDisplayOptions both return the default set built first in onCreate.
     */
    public DisplayImageOptions getImageOptions() {
        return defaultImageOptions;
    }

    public DisplayImageOptions getDisplayOptions() {
        return defaultImageOptions;
    }

    public void setSmallNewsImageOptions(DisplayImageOptions smallNewsImageOptions) {
        this.smallNewsImageOptions = smallNewsImageOptions;
    }

    public DisplayImageOptions getLargeNewsImageOptions() {
        return this.largeNewsImageOptions;
    }

    public void setLargeNewsImageOptions(DisplayImageOptions largeNewsImageOptions) {
        this.largeNewsImageOptions = largeNewsImageOptions;
    }

    public DisplayImageOptions getUserHeadImageOptions() {
        return this.userHeadImageOptions;
    }

    public void setUserHeadImageOptions(DisplayImageOptions userHeadImageOptions) {
        this.userHeadImageOptions = userHeadImageOptions;
    }

    public String getTempScoreRemind() {
        return tempScoreRemind;
    }

    /**
     * Stored under "temp_score_remind". The replacement text should keep its %s placeholder if
     * callers format it.
     */
    public void setTempScoreRemind(String tempScoreRemind) {
        getPreferences().edit().putString("temp_score_remind", tempScoreRemind).commit();
        this.tempScoreRemind = tempScoreRemind;
    }

    public DisplayImageOptions getBannerImageOptions() {
        return this.bannerImageOptions;
    }

    public void setBannerImageOptions(DisplayImageOptions bannerImageOptions) {
        this.bannerImageOptions = bannerImageOptions;
    }

    public String getDisclaimerHint() {
        return disclaimerHint;
    }

    public void setDisclaimerHint(String disclaimerHint) {
        getPreferences().edit().putString("disclaimer_hint", disclaimerHint).commit();
        this.disclaimerHint = disclaimerHint;
    }

    public String getProvince() {
        return province;
    }

    /**
     * The region is the province value; after updateRegion, province and city usually hold the
     * same short name.
     */
    public String getRegion() {
        return getProvince();
    }

    public void setProvince(String province) {
        // The province is persisted under the key "mData" and the city under "mData1".
        getPreferences().edit().putString("mData", province).commit();
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        getPreferences().edit().putString("mData1", city).commit();
        this.city = city;
    }

    // Shortens the region name to its common form; unknown or empty regions become nationwide
    public void updateRegion(String region) {
        try {
            // A null or empty name skips all shortening and sets both the city and the province to
            // "全国".
            if ((region != null) && (!"".equals(region))) {
                // The city first takes the raw name, and each branch below then copies the
                // shortened province into it. The final fallback is the one exception.
                setProvince(region);
                setCity(getProvince());
                // If "市" appears anywhere in the name, the last character is dropped, whatever it
                // is. For example, "北京市" becomes "北京" for both the province and the city.
                if (getProvince().contains("市")) {
                    setProvince(getProvince().substring(0, getProvince().length() - 1));
                    setCity(getProvince());
                } else {
                    // Same trimming for names containing "省". For example, "广东省" becomes "广东".
                    if (getProvince().contains("省")) {
                        setProvince(getProvince().substring(0, getProvince().length() - 1));
                        setCity(getProvince());
                        return;
                    }
                    // The autonomous regions match by contained text rather than by suffix. For
                    // example, "新疆维吾尔自治区" becomes "新疆" for both fields. Order matters only in that
                    // the "市" and "省" checks win first.
                    if (getProvince().contains("新疆")) {
                        setProvince("新疆");
                        setCity(getProvince());
                        return;
                    }
                    if (getProvince().contains("内蒙古")) {
                        setProvince("内蒙古");
                        setCity(getProvince());
                        return;
                    }
                    if (getProvince().contains("西藏")) {
                        setProvince("西藏");
                        setCity(getProvince());
                        return;
                    }
                    if (getProvince().contains("宁夏")) {
                        setProvince("宁夏");
                        setCity(getProvince());
                        return;
                    }
                    if (getProvince().contains("广西")) {
                        setProvince("广西");
                        setCity(getProvince());
                        return;
                    }
                    // Any other non-empty name, such as "香港特别行政区", sets the province to "全国". The
                    // city keeps the raw name that was set at the start.
                    setProvince("全国");
                }
            } else {
                setCity("全国");
                setProvince("全国");
            }
        } catch (Exception e) {
            // Exceptions are only printed. If the preferences are null, the first setProvince
            // throws before any field changes, so the region stays as it was.
            e.printStackTrace();
        }
    }

}
