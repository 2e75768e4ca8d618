/*
 * Stands in for a login screen. On creation it registers with the activity manager, dispatches a
 * FAILED UserLoginEvent with no user and finishes at once; onDestroy then reports its end. A
 * pending UserLoginHandler therefore gets onLoginFailed and is removed.
 */
package com.jaldalor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.UserLoginEvent;
import com.kk.library.utils.KLog;

/**
 * 基础平台（未配置 extraSDK）的登录页。没有配置登录渠道，
 * 所以按用户管理器的失败路径派发登录失败事件后关闭。
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JaldaLorSDKController.getInstance().getActivityManager().notifyLoginActivityCreate(this);
        KLog.w("LoginActivity", "no login channel configured (extraSDK is empty)");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(
                new UserLoginEvent(UserLoginEvent.FAILED, null));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JaldaLorSDKController.getInstance().getActivityManager().notifyLoginActivityDestroy();
    }
}
