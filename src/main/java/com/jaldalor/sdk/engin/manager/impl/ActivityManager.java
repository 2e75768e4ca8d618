/*
 * Tracks the SDK's main, login, user and most recently active Activities through soft references,
 * and starts the login screen. Activities report themselves through the notify methods. The
 * getters read those references back and return null if a reference was never set, was cleared on
 * destroy, or was reclaimed by the garbage collector. The running checks for the login and user
 * screens need three things to be true. The flag must have been raised by requestLogin or
 * notifyUserActivityCreate, the reference must be stored, and the Activity must not be finishing.
 */
package com.jaldalor.sdk.engin.manager.impl;

import android.app.Activity;
import android.content.Intent;

import com.jaldalor.sdk.engin.JaldaLorRunConfig;
import com.jaldalor.sdk.engin.manager.Manager;
import com.jaldalor.sdk.ui.LoginActivity;

import java.lang.ref.SoftReference;

/**
 * Activity管理
 */

public class ActivityManager implements Manager {

    /**
     * Soft references let these Activities be reclaimed under memory pressure, so callers of every
     * getter must treat null as a normal result.
     */
    private SoftReference<Activity> mainActivityRef;

    private SoftReference<Activity> loginActivityRef;

    private SoftReference<Activity> userActivityRef;

    private SoftReference<Activity> activeActivityRef;

    public ActivityManager() {
        super();
    }

    @Override
    public void init(JaldaLorRunConfig config) {

    }

    /**
     * 外界调登陆
     * @param activity
     */
    public void requestLogin(Activity activity){
        // The flag is raised before the login Activity exists, so isLoginActivityRunning still
        // reports false until notifyLoginActivityCreate stores the reference.
        loginActivityRunning = true;
        startLoginActivity(activity);
    }

    /**
     * 启动登陆Activity
     * @param activity
     */
    private void startLoginActivity(Activity activity){
        Intent intent = new Intent(activity, LoginActivity.class);
        // The caller must pass a non-null Activity, because it serves both as the Intent's package
        // context and as the launcher.
        activity.startActivity(intent);
    }

    /**
     * Replaces any earlier active Activity. UserManagerImpl.requestLogin calls this with the
     * Activity that asked for login.
     */
    public void notifyActivityActive(Activity activity){
        activeActivityRef = new SoftReference<>(activity);
    }

    /**
     * 通知主界面
     * @param activity
     */
    public void notifyMainActive(Activity activity){
        mainActivityRef = new SoftReference<>(activity);
    }

    /**
     * 登陆Activity启动
     * @param activity
     */
    public void notifyLoginActivityCreate(Activity activity){
        loginActivityRef = new SoftReference<>(activity);
    }

    /**
     * 二固化启动
     * @param activity
     */
    public void notifyUserActivityCreate(Activity activity){
        // Raising the flag here, together with storing the reference, is what lets
        // isUserActivityRunning return true.
        userActivityRunning = true;
        userActivityRef = new SoftReference<>(activity);
    }

    /**
     * 二固化关闭
     */
    public void notifyUserActivityDestroy(){
        userActivityRunning = false;
        if(userActivityRef != null){
            // The flag and the reference are both reset, so isUserActivityRunning and
            // getUserActivity report false and null after destroy.
            userActivityRef.clear();
            userActivityRef = null;
        }
    }

    /**
     * 登陆Activity关闭
     */
    public void notifyLoginActivityDestroy(){
        loginActivityRunning = false;
        if(loginActivityRef != null){
            loginActivityRef.clear();
            loginActivityRef = null;
        }
    }

    public Activity getMainActivity(){
        return (mainActivityRef == null)?null:mainActivityRef.get();
    }

    public Activity getLoginActivity(){
        return (loginActivityRef == null)?null:loginActivityRef.get();
    }

    public Activity getUserActivity(){
        return (userActivityRef == null)?null:userActivityRef.get();
    }

    public Activity getActiveActivity(){
        return (activeActivityRef == null)?null:activeActivityRef.get();
    }

    private boolean loginActivityRunning = false;

    private boolean userActivityRunning = false;

    public boolean isUserActivityRunning(){
        if(!userActivityRunning){
            return  false;
        }
        if(userActivityRef == null){
            return  false;
        }
        if(userActivityRef.get() == null){
            return false;
        }
        // Example: after notifyUserActivityCreate(a) this returns true until a starts finishing.
        // It then returns false even before notifyUserActivityDestroy runs.
        return !userActivityRef.get().isFinishing();
    }

    public boolean isLoginActivityRunning(){
        if(!loginActivityRunning){
            return  false;
        }
        if(loginActivityRef == null){
            return  false;
        }
        if(loginActivityRef.get() == null){
            return false;
        }
        return !loginActivityRef.get().isFinishing();
    }

    @Override
    public void release() {

    }
}
