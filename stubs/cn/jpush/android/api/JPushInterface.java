/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), written for this project; it holds no code
 * from the SDK. It registers with no push service: the receiver's actions and extras are named
 * here, and a broadcast carrying them can be sent by anyone (a test, adb).
 */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.ACTION_REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.ACTION_MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.ACTION_NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.ACTION_NOTIFICATION_OPENED";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.EXTRA_MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA_EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.EXTRA_ALERT";

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** No registration takes place, so the id is empty. */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
