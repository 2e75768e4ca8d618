/*
 * Forwards the three application lifecycle steps to JaldaLorPlatform, each after the framework's
 * own handling, so the platform sees an attached base context before onCreate.
 */
package com.jaldalor.sdk.sdkproxy.extend;

import android.app.Application;
import android.content.Context;

import com.jaldalor.sdk.engin.JaldaLorPlatform;

/**
 * 接入方的Application（或其父类）：把生命周期转给 JaldaLorPlatform
 */
public class JaldaLorApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        JaldaLorPlatform.onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JaldaLorPlatform.onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        JaldaLorPlatform.onApplicationTerminate(this);
    }
}
