/*
 * Contract for a toolbar controller: showing, hiding, registering an account event handler for an
 * Activity, and releasing resources.
 */
package com.jaldalor.sdk.manager;

import android.app.Activity;

import com.jaldalor.sdk.engin.event.handler.AccountEventHandler;
import com.jaldalor.sdk.utils.NotProguard;

public interface ToolBarManager extends NotProguard{

    /**
     * 显示
     */
    public void show();

    /**
     * 隐藏
     */
    public void hide();


    /**
     * 注册监听
     * @param handler
     */
    public void registerAccountEvent(Activity activity,AccountEventHandler handler);


    /**
     * 释放资源
     */
    public void release();
}
