/*
 * Application subclass that forwards the attach, create and terminate lifecycle steps to
 * KKGameSdkPlatform. On create it also registers the device with Tencent XG push, with debug
 * output turned off, and logs whether that worked.
 */
package com.kk.library;

import android.app.Application;
import android.content.Context;

import com.kk.library.utils.KLog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class KKGameSdkApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached first, so the platform receives a context that is
        // already set up.
        super.attachBaseContext(base);
        KKGameSdkPlatform.onApplicationAttachBaseContext(base);
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KKGameSdkPlatform.onApplicationCreate(this);
        // Debug is switched off before registerPush, so the setting is in force during
        // registration.
        XGPushConfig.enableDebug(this, false);
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // On success, data carries the device token.
                KLog.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                KLog.d("TPush",  "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so this forward does
        // not run on production devices.
        KKGameSdkPlatform.onApplicationTerminate(this);
    }
}
