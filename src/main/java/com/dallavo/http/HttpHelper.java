/*
 * Routes requests to HttpGetUtil. post first checks network availability through NetworkUtils;
 * when offline it sends empty message 0 to the application's UI handler, if one exists, and
 * returns an empty string without any request. get delegates at once with no such check, so it can
 * return null.
 */
package com.dallavo.http;

import android.os.Handler;

import com.dallavo.application.Application;
import com.dallavo.util.NetworkUtils;

import org.apache.http.NameValuePair;

public class HttpHelper {

    public static String post(String url, String params, String encoding) {
        String ret = "";
        if (NetworkUtils.isNetworkAvailable(Application.getInstance())) {
            ret = HttpGetUtil.post(url, params, encoding);
        } else {
            Handler mHandler = Application.getInstance().getUiHandler();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }
        return ret;
    }

    public static String get(String url, NameValuePair... params) {
        return HttpGetUtil.get(url, params);
    }
}
