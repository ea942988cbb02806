package com.dallavo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类：网络是否可用，查询参数整理
 */
public class NetworkUtils {

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 整理查询参数：null 变为空串，去掉首尾空白，之后再做 URL 编码
	 * 
	 * @param param
	 * @return
	 */
	public static String formatParam(String param) {
		if (param == null) {
			return "";
		}
		return param.trim();
	}

	/**
	 * 同 formatParam
	 * 
	 * @param param
	 * @return
	 */
	public static String normalize(String param) {
		return formatParam(param);
	}
}
