/*
 * Keeps one process-wide SDK controller that carries settings copied from a JaldaLorRunConfig, a
 * Handler on the main thread, and the event, activity and user-session objects. The expected order
 * is preInit with the Application, then controllerInit, which builds the instance and calls init
 * on each field whose declared type is assignable to Manager. getInstance logs an error and
 * returns null before controllerInit or after release. release dispatches a PlatformReleaseEvent
 * first, then calls release on the same Manager fields, then drops the instance.
 */
package com.jaldalor.sdk.engin.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaldalor.sdk.engin.JaldaLorRunConfig;
import com.jaldalor.sdk.engin.event.PlatformReleaseEvent;
import com.jaldalor.sdk.engin.manager.EventManager;
import com.jaldalor.sdk.engin.manager.Manager;
import com.jaldalor.sdk.engin.manager.impl.ActivityManager;
import com.jaldalor.sdk.engin.manager.impl.EventManagerImpl;
import com.jaldalor.sdk.utils.JYResourcesUtil;
import com.kk.library.utils.KLog;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Map;

public final class JaldaLorSDKController {
	
	private static JaldaLorSDKController instance;
	private static Context applicationContext;
	
	/**
	 * No instance is created here.
	 */
	public static JaldaLorSDKController getInstance() {
		if (instance == null) {
			KLog.e("JaldaLorSDKController", "Cannot get JaldaLorSDKController instance.");
		}
		return instance;
	}

	/**
	 * 主SDK初始化
	 * 
	 * @param application
	 */
	public static void preInit(Application application) {
		// Stored statically so getApplicationContext works even before controllerInit.
		applicationContext = application;
		JYResourcesUtil.initResources(application);
	}
	
	/**
	 * 主SDK控制器初始化
	 * 
	 * @param runConfig
	 */
	public static void controllerInit(JaldaLorRunConfig runConfig) {
		// instance must be assigned before initManager runs, because initManager reads field
		// values from the static instance rather than from this.
		instance = new JaldaLorSDKController(runConfig);
		instance.initManager(runConfig);
	}
	
	public Activity getMainActivity(){
		return getActivityManager().getMainActivity();
	}
	
	private EventManager eventManager;
	private ActivityManager activityManager;
	private UserSession userSession;
	private String channelName;
	private String appKey;
	private String channelId;
	private Handler mainthreadHandler;
	/**
	 * Static and soft, and set nowhere: getMainActivity answers the activity manager's main
	 * activity, which init sets.
	 */
	private static SoftReference<Activity> mainActivityRef;
	private int screenOrientation;
	private Map<String,String> extraAttrMap;
	
	private JaldaLorSDKController(JaldaLorRunConfig runConfig) {
		this.appKey = runConfig.getAppKey();
		this.channelId = runConfig.getChannel();
		this.channelName = runConfig.getChannelName();
		this.screenOrientation = runConfig.getScreenOrientation();
		// This is the same map object as the run config's, so later setExtraAttribute calls on
		// that config show up here; the other values are copies taken now.
		this.extraAttrMap = runConfig.getExtraAttributeMap();
		// 初始化主线程Handler
		mainthreadHandler = new Handler(Looper.getMainLooper());
		// 初始化事件管理器
		eventManager = new EventManagerImpl();
		
		activityManager = new ActivityManager();
		
		userSession = new UserSession();
	}
	
	/**
	 * Prefers the activity the ActivityManager reports as active and falls back to its main
	 * activity; returns null if it has neither.
	 */
	public Context getActiveContext(){
		Context context = getActivityManager().getActiveActivity();
		if(context == null){
			context = getContext();
		}
		return context;
	}
	
	public Context getContext(){
		Context context = getActivityManager().getMainActivity();
		return context;
	}
	
	/**
	 * Finds manager fields by reflection instead of naming them. asSubclass throws
	 * ClassCastException for any field whose type is not assignable to Manager, and that field is
	 * skipped; userSession is one field that qualifies.
	 */
	private void initManager(JaldaLorRunConfig runConfig) {
		Field[] fields = JaldaLorSDKController.class.getDeclaredFields();
		Object fieldContent;
		Class<?> fieldType;
		
		// getDeclaredFields promises no order, so managers must not depend on one another's init
		// order.
		for (Field field : fields) {
			field.setAccessible(true);
			try {
				fieldType = field.getType();
				fieldType.asSubclass(Manager.class);
			} catch (ClassCastException e) {
				continue;
			}
			try {
				// A null field or an exception from init is logged and skipped, so one failing
				// manager does not stop the rest.
				fieldContent = field.get(JaldaLorSDKController.instance);
				((Manager) fieldContent).init(runConfig);
			} catch (Exception e) {
				KLog.w("Init Manager Failed : " + field.getName());
				KLog.w(e);
				continue;
			}
		}
	}
	
	/**
	 * Mirrors initManager field by field, calling release instead of init, with the same
	 * skip-and-log handling.
	 */
	private void releaseManager() {
		Field[] fields = JaldaLorSDKController.class.getDeclaredFields();
		Object fieldContent;
		Class<?> fieldType;
		
		for (Field field : fields) {
			field.setAccessible(true);
			try {
				fieldType = field.getType();
				fieldType.asSubclass(Manager.class);
			} catch (ClassCastException e) {
				continue;
			}
			try {
				fieldContent = field.get(JaldaLorSDKController.instance);
				((Manager) fieldContent).release();
			} catch (Exception e) {
				KLog.w("Release Manager Failed : " + field.getName());
				KLog.w(e);
				continue;
			}
		}
	}
	
	/**
	 * 释放SDK控制器
	 */
	public static void release() {
		// Calling release again, or before controllerInit, does nothing.
		if(instance != null){
			// The event goes out before any manager is released, so its listeners still run
			// against initialized managers.
			instance.eventManager.dispatchEvent(new PlatformReleaseEvent());
			instance.releaseManager();
			// After this, getInstance returns null until controllerInit is called again.
			instance = null;
		}
	}
	
	/**
	 * 通知一个正常登录成功
	 * @param userId
	 * @param displayName
	 * @param token
	 * @param tpName
	 * @param tpUserId
	 */
	public void notifyNormalLoginSuccess(String userId,String displayName,String token,String tpName,String tpUserId){
		// Hands off to UserSession, which stores and persists the user and dispatches the login
		// events.
		userSession.notifyLoginSuccess(userId, displayName, token, null, null);
	}
	
	/**
	 * 通知用户信息改变
	 */
	public void updateUserInfoWhenRealStatusChange(Integer userAntiLevel){
		// Only the in-memory active user is replaced; nothing happens when no user is logged in.
		userSession.updateUserInfo(userAntiLevel);
	}
	
	/**
	 * @return the eventManager
	 */
	public EventManager getEventManager() {
		return eventManager;
	}
	
	public ActivityManager getActivityManager(){
		return activityManager;
	}

	/**
	 * @return the userSession
	 */
	public UserSession getUserSession() {
		return userSession;
	}
	
	/**
	 * Handler.post may be called from any thread; the runnable runs later on the main looper,
	 * never inline.
	 */
	public void post2MainThread(Runnable runnable){
		mainthreadHandler.post(runnable);
	}
	
	/**
	 * The delay is in milliseconds, as for Handler.postDelayed.
	 */
	public void post2MainThreadDelayed(Runnable runnable,long delay){
		mainthreadHandler.postDelayed(runnable, delay);
	}
	
	/**
	 * Null until preInit has run.
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * @return the channelId
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * @return the appKey
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * @return the screenOrientation
	 */
	public int getScreenOrientation() {
		return screenOrientation;
	}

	/**
	 * @return the extraAttrMap
	 */
	public Map<String,String> getExtraAttrMap() {
		return extraAttrMap;
	}
	
	/**
	 * Same lookup as the run config's getExtraAttribute, over the shared map.
	 */
	public String getExtraAttribute(String key){
		return extraAttrMap.get(key);
	}	
}
