/*
 * Drives login and logout for the SDK by delegating to the controller's activity manager, event
 * manager and user session. requestLogin remembers the calling Activity and marks it active. It
 * then registers the handler and passes doLogin to post2MainThread, and doLogin opens the login
 * screen through ActivityManager. requestLogout registers its handler and hands the request to the
 * user session. notifyLogoutSuccess dispatches a logout event to the registered handlers.
 */
package com.jaldalor.sdk.engin.manager.impl;

import android.app.Activity;

import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.UserLogoutEvent;
import com.jaldalor.sdk.engin.event.handler.UserLoginHandler;
import com.jaldalor.sdk.engin.event.handler.UserLogoutHandler;
import com.jaldalor.sdk.engin.manager.AbstractUserManager;
import com.jaldalor.sdk.entity.User;

import java.lang.ref.SoftReference;

/**
 * 用户控制类实现
 */

public class UserManagerImpl extends AbstractUserManager {

    public UserManagerImpl(){
        super();
    }

    @Override
    public void requestLogin(Activity activity, UserLoginHandler handler) {
        activityRef = new SoftReference<Activity>(activity);
        JaldaLorSDKController.getInstance().getActivityManager().notifyActivityActive(activity);
        // A null handler is skipped, but the login request still goes ahead.
        if(handler != null){
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(
                    handler
            );
        }
        requestAutoLogin();
    }

    @Override
    public User getActiveUser() {
        return null;
    }

    @Override
    public void requestLogout(UserLogoutHandler handler) {
        if(handler != null){
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(
                    handler
            );
        }
        doLogout();
    }

    protected void requestAutoLogin() {
        // 授权登陆
        JaldaLorSDKController.getInstance().post2MainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        doLogin();
                    }
                });
    }

    @Override
    protected void doQueryRealStatus() {

    }

    @Override
    protected void doLogin() {
        // The Activity from the inherited getActivityContext is the context from which
        // ActivityManager launches the login screen.
        JaldaLorSDKController.getInstance().getActivityManager().requestLogin(getActivityContext());
    }

    @Override
    protected void doLogout() {
        // The session performs the actual logout; the handler registered above only receives the
        // resulting events.
        JaldaLorSDKController.getInstance().getUserSession().requestLogout();
    }

    @Override
    protected void doShowRealView() {

    }

    public void notifyLogoutSuccess(User user){
        // Dispatches a UserLogoutEvent built from 0 and null to handlers registered through the
        // event manager, such as those passed to requestLogout.
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(
                new UserLogoutEvent(0,null)
        );
    }
}
