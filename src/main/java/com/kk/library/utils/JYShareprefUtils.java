/*
 * Wraps three SharedPreferences files: a first-start flag, a limit_config store of long values and
 * a tourists store of strings. init must open the first-start file before its three methods run,
 * or they throw on a null field. The other two files are opened lazily by whichever accessor
 * touches them first and are then cached in static fields.
 */
package com.kk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class JYShareprefUtils {

	public static String SP_NAME = "limit_config";
	public static SharedPreferences sp;
	public static String CUMULATIVE_TIME = "CUMULATIVE_TIME";//累计时间

	public static String TOURISTS = "tourists";
	public static SharedPreferences touristsSp;

	public static String FIRSTSTARTSTATE = "firstStartState";//第一次去打开app
	public static SharedPreferences firstStartState;

	public static void init(Context context) {
		firstStartState = context.getSharedPreferences(FIRSTSTARTSTATE, Context.MODE_PRIVATE);
	}

	/**
	 * Writes FIRST as false with a synchronous commit. Because getFirstStartState defaults to
	 * true, it reads true until this runs and again after clearFirstStartState.
	 */
	public static void SaveFirstStartState() {
		SharedPreferences.Editor edit = firstStartState.edit();
		edit.putBoolean("FIRST", false);
		edit.commit();
	}

	public static Boolean getFirstStartState() {
		return firstStartState.getBoolean("FIRST", true);
	}

	public static void clearFirstStartState() {
		SharedPreferences.Editor edit = firstStartState.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * 0 equals Context.MODE_PRIVATE.
	 */
	public static final int CONTEXT_MODE = 0;

	/**
	 * The first call's Context opens the file; later calls reuse the cached sp and ignore their
	 * Context.
	 */
	public static void saveLong(Context context, String key, long values) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, CONTEXT_MODE);
		}
		sp.edit().putLong(key, values).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, CONTEXT_MODE);
		}
		return sp.getLong(key, defaultValue);
	}


	/**
	 * 该文件主要来区别普通游客用户
	 */
	public static void saveTourists(Context context, String key, String value) {
		if (touristsSp == null) {
			touristsSp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
		}
		touristsSp.edit().putString(key, value).commit();
	}

	public static String getTourists(Context context, String key, String defaultValue) {
		if (touristsSp == null) {
			touristsSp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
		}
		return touristsSp.getString(key, defaultValue);
	}

	// Clears the usage count (limit_config), which the usage timers start over with.
	public static void clear(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences(SP_NAME, CONTEXT_MODE);
		}
		sp.edit().clear().apply();
	}

	public static void clearTourists(Context context) {
		if (touristsSp == null) {
			touristsSp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
		}
		touristsSp.edit().clear().apply();
	}


}
