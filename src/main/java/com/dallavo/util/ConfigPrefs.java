/*
 * Wraps the "config" shared preferences behind one shared instance. Each getInstance call rebinds
 * the static context and preferences to the caller's application context, so getInstance must run
 * before any getter.
 */
package com.dallavo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
	
	private static ConfigPrefs instance = new ConfigPrefs();
	private static Context context;
	private static SharedPreferences prefs;
	
	private ConfigPrefs() {
		
	}
	
	public static ConfigPrefs getInstance(Context c) {
		ConfigPrefs.context = c.getApplicationContext();
		prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return instance;
	}
	
	public boolean getBoolean(String key, boolean boolValue) {
		return prefs.getBoolean(key, boolValue);
	}
	
	public String getString(String key, String stringValue) {
		return prefs.getString(key, stringValue);
	}
}
