/*
 * Reaches the Bugly crash SDK only through reflection. init reads the manifest meta-data, stores
 * the app key in KKKeyConfig and, depending on GG_BUGLY_CONGIF, loads the SDK classes and caches
 * their Method handles in the static fields. Every other method wraps one cached handle: it
 * invokes the handle when it is non-null and logs any reflection failure as a warning. Calls made
 * before init, or while the SDK is absent or switched off, therefore do nothing, so init has to
 * run first.
 */
package com.kk.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.kk.library.config.KKKeyConfig;

import java.lang.reflect.Method;

/**
 * 作用: 上报bugly
 */
public class BuglyHelper {

	/**
	 * Class handles set by init; the wrappers pass them as the receiver of each invoke.
	 */
	public static Class<?> CrashReport;
	public static Class<?> BuglyLog;
	/**
	 * Method handles stay null until init finds them, and each wrapper checks its own handle for
	 * null before invoking it.
	 */
	public static Method setUserId = null;
	public static Method putUserData = null;
	public static Method setUserSceneTag = null;
	public static Method d = null;
	public static Method w = null;
	public static Method i = null;
	public static Method e = null;
	public static Method postCatchedException = null;

	/**
	 * 原则就是使用反射机制，防止编译报错。
	 */
	public static void init(Context context) {

		try {
			// If the manifest has no meta-data, metaData is null and the next line throws; the
			// outer catch swallows that and leaves every handle null.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String key = applicationInfo.metaData.getString("KKAPPKEY");
			if (!TextUtils.isEmpty(key)){
				KKKeyConfig.setAPPKEY(key);
				// getInt gives 0 when the key is missing, which keeps Bugly off. A value of 2
				// starts crash reporting and then also loads the log handles, 1 loads only the
				// BuglyLog handles, and any other value just logs that Bugly logging is closed.
				int bugly_config_int = applicationInfo.metaData.getInt("GG_BUGLY_CONGIF");

				if (bugly_config_int == 2) {
					CrashReport = Class.forName("com.tencent.bugly.crashreport.CrashReport");

					// Crash reporting is started before setUserId is cached, so setUserId becomes
					// callable only after this invoke succeeds.
					Method initCrashReport = CrashReport.getDeclaredMethod("initCrashReport", Context.class);
					initCrashReport.invoke(CrashReport, context);

					setUserId = CrashReport.getDeclaredMethod("setUserId",String.class);

					Log.e("jy", "jy init Bugly");
				}
				if (bugly_config_int >= 1) {
					// The inner try stops a missing BuglyLog class or method from reaching the
					// outer catch; handles assigned before a failure stay set.
					try {
						BuglyLog = Class.forName("com.tencent.bugly.crashreport.BuglyLog");
						d = BuglyLog.getDeclaredMethod("d", String.class, String.class);
						e = BuglyLog.getDeclaredMethod("e", String.class, String.class);
						w = BuglyLog.getDeclaredMethod("w", String.class, String.class);
						i = BuglyLog.getDeclaredMethod("i", String.class, String.class);//声明

						// These three lookups go through CrashReport, which is loaded only by the
						// value-2 branch above or by an earlier init call.
						postCatchedException = CrashReport.getDeclaredMethod("postCatchedException", Throwable.class);
						putUserData = CrashReport.getDeclaredMethod("putUserData", Context.class, String.class, String.class);
						setUserSceneTag = CrashReport.getDeclaredMethod("setUserSceneTag", Context.class, int.class);
						Log.e("jy", "jy open Bugly Log");
					} catch (Exception e) {

					}
				} else {
					Log.e("jy", "jy close Bugly Log");
				}
			}else {
				// With no app key nothing is loaded, so every wrapper stays a no-op.
				KLog.i("jy", "从清单文件APPKEY键读取初始化appkey时为空,请检查");
			}

		} catch (Exception e) {

		}
	}

	// 上报后的Crash会携带该数据
	public static void putUserData(Context context, String key,
			String value) {
		// Each wrapper has this shape: it skips the call when the handle is null, and it turns any
		// reflection error, including an exception thrown inside the SDK and wrapped by invoke,
		// into a warning instead of passing it on.
		try {
			if(null!=putUserData)
			putUserData.invoke(CrashReport, context, key, value);
		} catch (Exception e) {
			Log.w(BuglyHelper.class.getName(), e.toString());
		}
	}

	public static void postCatchedException(Throwable t) {
		try {
			if(null!=postCatchedException)
			postCatchedException.invoke(CrashReport, t);
		} catch (Exception e) {
			Log.w(BuglyHelper.class.getName(), e.toString());
		}
	}

	public static void w(String tag, String msg) {
		try {
			if(null!=w)
			w.invoke(BuglyLog, tag, msg);
		} catch (Exception e) {
			Log.w(BuglyHelper.class.getName(), e.toString());
		}
	}

	/**
	 * Inside the try, e is the static Method field; the catch parameter of the same name hides it
	 * only within the catch block.
	 */
	public static void e(String tag, String msg) {
		try {
			if(null!=e)
			e.invoke(BuglyLog, tag, msg);
		} catch (Exception e) {
			Log.w(BuglyHelper.class.getName(), e.toString());
		}
	}

	public static void d(String tag, String msg) {
		try {
			if(null!=d)
			d.invoke(BuglyLog, tag, msg);
		} catch (Exception e) {
			Log.w(BuglyHelper.class.getName(), e.toString());
		}
	}

	public static void i(String tag, String msg) {
		try {
			if(null!=i)
			i.invoke(BuglyLog, tag, msg);
		} catch (Exception e) {
			Log.w(BuglyHelper.class.getName(), e.toString());
		}
	}

	/**
	 * The setUserId handle is cached only by the value-2 branch of init.
	 */
	public static void setUserId(String userId) {
		try {
			if(null!=setUserId)
				setUserId.invoke(CrashReport,userId);
		}catch (Exception e){
			Log.w(BuglyHelper.class.getName(), e.toString());
		}
	}
}
