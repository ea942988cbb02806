/*
 * Static helpers for an Android app: screen size, input validation, URL decoding, mapping a
 * barcode's first three digits to a region name, reading an asset properties file, foreground
 * checks, package version data, telephony values and manifest meta-data. The methods are
 * independent and share no state. Several catch failures and return a fallback such as 0, "", "_"
 * or null, while others let invalid input throw.
 */
package com.dallavo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 获得屏幕宽度
     * 
     * @param context
     * @return
     */
    public static final int getScreenWidth(Activity context) {
        // Width in pixels of the activity's default display, read into a fresh DisplayMetrics.
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        return width;
    }

    /**
     * 获得屏幕高度
     * 
     * @param context
     * @return
     */
    public static final int getScreenHeight(Activity context) {
        // Same lookup as the width, returning the display height in pixels.
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）
        return height;
    }

    /**
     * 验证Email
     * 
     * @param email
     * @return
     */
    public static final boolean isValidEmail(String email) {
        Pattern p = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 解码
     * 
     * @param value
     * @return
     */
    public static final String urlDecode(String value) {
        // Null and the literal text "null" both become ""; otherwise the value is UTF-8 decoded,
        // so "a%20b+c" gives "a b c". A malformed escape such as "%G1" makes URLDecoder throw
        // IllegalArgumentException, which is not caught here.
        String ret = "";
        try {
            ret = (value != null && !"null".equals(value)) ? URLDecoder.decode(value, "utf-8") : "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an unsupported charset, the raw value is returned undecoded.
            ret = value;
        }
        return ret;
    }

    /**
     * 条形码
     * 
     * @param serial
     * @return
     */
    public static final String barcodeCountry(String serial) {
        // Only the first three characters are used, parsed as a GS1 prefix: "6901234567892" gives
        // 690, which falls in 690–695 and returns 中国. Leading zeros are fine, so "012..." gives
        // 12. Fewer than three characters throws StringIndexOutOfBoundsException, and non-digits
        // throw NumberFormatException.
        int gs1Code = Integer.parseInt(serial.substring(0, 3));
        // Ranges are tested in order and the first match wins; the three ranges 000–019, 030–039
        // and 060–139 share one result.
        if (gs1Code >= 0 && gs1Code <= 19 || gs1Code >= 30 && gs1Code <= 39 || gs1Code >= 60 && gs1Code <= 139) {
            return "美国";
        } else if (gs1Code >= 300 && gs1Code <= 379) {
            return "法国";
        } else if (gs1Code == 380) {
            return "保加利亚";
        } else if (gs1Code == 383) {
            return "斯洛文尼亚";
        } else if (gs1Code == 385) {
            return "克罗地亚";
        } else if (gs1Code == 387) {
            return "波黑";
        } else if (gs1Code >= 400 && gs1Code <= 440) {
            return "德国";
        } else if (gs1Code >= 450 && gs1Code <= 459 || gs1Code >= 490 && gs1Code <= 499) {
            return "日本";
        } else if (gs1Code >= 460 && gs1Code <= 469) {
            return "俄罗斯";
        } else if (gs1Code == 470) {
            return "吉尔吉斯斯坦";
        } else if (gs1Code == 471) {
            return "中国台湾";
        } else if (gs1Code == 474) {
            return "爱沙尼亚";
        } else if (gs1Code == 475) {
            return "拉脱维亚";
        } else if (gs1Code == 476) {
            return "阿塞拜疆";
        } else if (gs1Code == 477) {
            return "立陶宛";
        } else if (gs1Code == 478) {
            return "乌兹别克斯坦";
        } else if (gs1Code == 479) {
            return "斯里兰卡";
        } else if (gs1Code == 480) {
            return "菲律宾";
        } else if (gs1Code == 481) {
            return "白俄罗斯";
        } else if (gs1Code == 482) {
            return "乌克兰";
        } else if (gs1Code == 484) {
            return "摩尔多瓦";
        } else if (gs1Code == 485) {
            return "亚美尼亚";
        } else if (gs1Code == 486) {
            return "格鲁吉亚";
        } else if (gs1Code == 487) {
            return "哈萨克斯坦";
        } else if (gs1Code == 489) {
            return "中国香港特别行政区";
        } else if (gs1Code >= 500 && gs1Code <= 509) {
            return "英国";
        } else if (gs1Code == 520) {
            return "希腊";
        } else if (gs1Code == 528) {
            return "黎巴嫩";
        } else if (gs1Code == 529) {
            return "塞浦路斯";
        } else if (gs1Code == 530) {
            return "阿尔巴尼亚";
        } else if (gs1Code == 531) {
            return "马其顿";
        } else if (gs1Code == 535) {
            return "马耳他";
        } else if (gs1Code == 539) {
            return " 爱尔兰";
        } else if (gs1Code >= 540 && gs1Code <= 549) {
            return " 比利时";
        } else if (gs1Code == 560) {
            return "葡萄牙";
        } else if (gs1Code == 569) {
            return "冰岛";
        } else if (gs1Code == 579) {
            return "丹麦";
        } else if (gs1Code == 590) {
            return "波兰";
        } else if (gs1Code == 594) {
            return "罗马尼亚";
        } else if (gs1Code == 599) {
            return "匈牙利";
        } else if (gs1Code == 600 || gs1Code == 601) {
            return "南非";
        } else if (gs1Code == 603) {
            return "加纳";
        } else if (gs1Code == 608) {
            return "巴林";
        } else if (gs1Code == 609) {
            return "毛里求斯";
        } else if (gs1Code == 611) {
            return "摩洛哥";
        } else if (gs1Code == 613) {
            return "阿尔及利亚";
        } else if (gs1Code == 616) {
            return "肯尼亚";
        } else if (gs1Code == 618) {
            return "象牙海岸";
        } else if (gs1Code == 619) {
            return "突尼斯";
        } else if (gs1Code == 621) {
            return "叙利亚";
        } else if (gs1Code == 622) {
            return "埃及";
        } else if (gs1Code == 624) {
            return "利比亚";
        } else if (gs1Code == 625) {
            return "约旦";
        } else if (gs1Code == 626) {
            return "伊朗";
        } else if (gs1Code == 627) {
            return "科威特";
        } else if (gs1Code == 628) {
            return "沙特阿拉伯";
        } else if (gs1Code == 629) {
            return "阿拉伯联合酋长国";
        } else if (gs1Code >= 640 && gs1Code <= 649) {
            return "芬兰";
        } else if (gs1Code >= 690 && gs1Code <= 695) {
            return "中国";
        } else if (gs1Code >= 700 && gs1Code <= 709) {
            return "挪威";
        } else if (gs1Code == 729) {
            return "以色列";
        } else if (gs1Code >= 730 && gs1Code <= 739) {
            return "瑞典";
        } else if (gs1Code == 740) {
            return "危地马拉";
        } else if (gs1Code == 741) {
            return "萨尔瓦多";
        } else if (gs1Code == 742) {
            return "洪都拉斯";
        } else if (gs1Code == 743) {
            return "尼加拉瓜";
        } else if (gs1Code == 744) {
            return "哥斯达黎加";
        } else if (gs1Code == 745) {
            return "巴拿马";
        } else if (gs1Code == 746) {
            return "多米尼加";
        } else if (gs1Code == 750) {
            return "墨西哥";
        } else if (gs1Code == 754 || gs1Code == 755) {
            return "加拿大";
        } else if (gs1Code == 759) {
            return "委内瑞拉";
        } else if (gs1Code >= 760 && gs1Code <= 769) {
            return "瑞士";
        } else if (gs1Code == 770) {
            return "哥伦比亚";
        } else if (gs1Code == 773) {
            return "乌拉圭";
        } else if (gs1Code == 775) {
            return "秘鲁";
        } else if (gs1Code == 777) {
            return "玻利维亚";
        } else if (gs1Code == 779) {
            return "阿根廷";
        } else if (gs1Code == 780) {
            return "智利";
        } else if (gs1Code == 784) {
            return "巴拉圭";
        } else if (gs1Code == 786) {
            return "厄瓜多尔";
        } else if (gs1Code >= 789 && gs1Code <= 790) {
            return "巴西";
        } else if (gs1Code >= 800 && gs1Code <= 839) {
            return "意大利";
        } else if (gs1Code >= 840 && gs1Code <= 849) {
            return "西班牙";
        } else if (gs1Code == 850) {
            return "古巴";
        } else if (gs1Code == 858) {
            return "斯洛伐克";
        } else if (gs1Code == 859) {
            return "捷克";
        } else if (gs1Code == 860) {
            return "南斯拉夫";
        } else if (gs1Code == 865) {
            return "蒙古";
        } else if (gs1Code == 867) {
            return "朝鲜";
        } else if (gs1Code == 869) {
            return "土耳其";
        } else if (gs1Code >= 870 && gs1Code <= 879) {
            return "荷兰";
        } else if (gs1Code == 880) {
            return "韩国";
        } else if (gs1Code == 884) {
            return "柬埔寨";
        } else if (gs1Code == 885) {
            return "泰国";
        } else if (gs1Code == 888) {
            return "新加坡";
        } else if (gs1Code == 890) {
            return "印度";
        } else if (gs1Code == 893) {
            return "越南";
        } else if (gs1Code == 899) {
            return "印度尼西亚";
        } else if (gs1Code >= 900 && gs1Code <= 919) {
            return "奥地利";
        } else if (gs1Code >= 930 && gs1Code <= 939) {
            return "澳大利亚";
        } else if (gs1Code >= 940 && gs1Code <= 949) {
            return "新西兰";
        } else if (gs1Code == 955) {
            return "马来西亚";
        } else if (gs1Code == 958) {
            return "中国澳门";
        } else if (gs1Code == 977) {
            // From here on, the results name publication, receipt and coupon categories rather
            // than countries.
            return "连续出版物";
        } else if (gs1Code == 978 || gs1Code == 979) {
            return "图书";
        } else if (gs1Code == 980) {
            return "应收票据";
        } else if (gs1Code == 981 || gs1Code == 982) {
            return "普通流通券";
        } else if (gs1Code >= 990 && gs1Code <= 999) {
            return "优惠券";
        } else {
            // Any prefix not listed, such as 020–029 or 140–299, returns an empty string.
            return "";
        }
    }

    /**
     * 加载配置文件
     * 
     * @param context
     * @return
     */
    public static Properties loadAssetProperties(Context context) {
        // Reads config.properties from the app's assets; if it is missing or unreadable, the
        // exception is only printed and an empty or partly loaded Properties is returned, so
        // callers must handle absent keys.
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open("config.properties");
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not loading succeeded; a close failure is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return properties;
    }

    /**
     * 判断应用程序在前台还是后台
     * 
     * @param context
     * @return
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
        // Only a process whose name equals the package name exactly is checked, so a process named
        // with a suffix after the package is skipped; with no match the result is false.
        for (RunningAppProcessInfo task : tasks) {
            if (task.processName.equals(context.getPackageName())) {
                // True only at IMPORTANCE_FOREGROUND; visible or service importance levels count
                // as not in the foreground.
                return task.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 判断应用程序在前台（栈顶）
     * 
     * @param context
     * @return
     */
    public static boolean isAppTopTask(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks and returns true if any one of them, not only the
        // first, has both its top and base activity in this package.
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        for (RunningTaskInfo task : tasks) {
            if (task.topActivity.getPackageName().equals(context.getPackageName())
                    && task.baseActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取应用程序版本号
     * 
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取应用程序版本名
     * 
     * @param context
     * @return
     */
    public static String getVersionNameUnderscored(Context context) {
        String version = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Dots become underscores, so "2.1.0" gives "2_1_0"; "" is returned if the package is
            // not found.
            version = info.versionName.replace(".", "_");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用程序版本名
     * 
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Same lookup as the underscored variant but returns the name as is, or "" on failure.
        String version = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取手机号码
     * 
     * @param ctx
     * @return
     */
    public static String getPhoneNumber(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = tm.getLine1Number();
        // Null becomes "_", and every plus sign is removed, e.g. "+8612345" gives "8612345".
        phoneNumber = phoneNumber == null ? "_" : phoneNumber.contains("+") ? phoneNumber.replace("+", "") : phoneNumber;
        return phoneNumber;
    }

    /**
     * 获取运营商
     * 
     * @param ctx
     * @return
     */
    public static String getOperatorCode(Context ctx) {
        String operatorCode = null;
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if (imsi != null) {
            // The operator code comes from the IMSI prefix, country code 460 plus network code:
            // 46000 and 46002 map to "02", 46001 to "01", 46003 to "03".
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                operatorCode = "02";
            } else if (imsi.startsWith("46001")) {
                operatorCode = "01";
            } else if (imsi.startsWith("46003")) {
                operatorCode = "03";
            }
        }
        // A null IMSI or any other prefix yields "_", the same placeholder getPhoneNumber uses for
        // a missing number.
        return operatorCode == null ? "_" : operatorCode;
    }

    /**
     * 获得设备制造厂家
     * 
     * @return
     */
    public static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获得系统版本
     * 
     * @return
     */
    public static String getOsVersion() {
        // Dots become underscores, e.g. "4.4.2" gives "4_4_2".
        return android.os.Build.VERSION.RELEASE.replace(".", "_");
    }

    /**
     * 验证Mobile
     * 
     * @param mobile
     * @return
     */
    public static final boolean isValidMobile(String mobile) {
        Pattern p = Pattern.compile("[0-9]{7,15}");
        Matcher m = p.matcher(mobile);
        // Accepts only exactly 11 characters, all digits, starting with 1: "13800000000" passes,
        // while "1380000000" (10 digits) and "23800000000" fail; the length check narrows the
        // pattern's 7–15 digit range.
        if (TextUtils.isEmpty(mobile) || !m.matches() || !mobile.startsWith("1") || mobile.length() != 11) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证Name
     * 
     * @param text
     * @return
     */
    public static boolean isPlainText(String text) {
        // The whole string must consist of Unicode punctuation, ASCII letters, digits, underscore
        // or CJK ideographs U+4E00–U+9FA5. Spaces and symbols like + or $ fail, and an empty
        // string passes because of the star.
        String regEx = "[\\p{P}\\w\\u4E00-\\u9FA5]*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        return m.matches();
    }

    /**
     * 获取应用程序中AndroidManifest.xml中的meta String
     * 
     * @param context
     * @param key
     * @return
     */
    public static String getMetaDataString(Context context, String key) {
        // Returns null for a null context or empty key, and also when the package manager or
        // meta-data bundle is missing or the key is absent.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        String value = null;
        ApplicationInfo appInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // Bundle.getString returns null when the value under the key is not a string,
                    // such as a number written in the manifest.
                    value = appInfo.metaData.getString(key);
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
