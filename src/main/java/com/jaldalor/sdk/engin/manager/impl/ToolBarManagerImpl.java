/*
 * Toolbar manager whose active behaviour is forwarding account event handlers to the SDK
 * controller's event manager. Its constructor keeps the given context as a soft reference in the
 * inherited activityRef.
 */
package com.jaldalor.sdk.engin.manager.impl;

import android.app.Activity;
import android.content.Context;

import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.handler.AccountEventHandler;
import com.jaldalor.sdk.engin.manager.AbstractToolBarManager;

import java.lang.ref.SoftReference;

/**
 * Toolbar控制器实现
 */

public final class ToolBarManagerImpl extends AbstractToolBarManager {



    public ToolBarManagerImpl(Context act){
        super();
        // The cast requires an Activity; any other Context throws ClassCastException here.
        activityRef = new SoftReference<Activity>((Activity)act);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void registerAccountEvent(Activity activity, AccountEventHandler handler) {
        // A null handler is silently ignored.
        if(handler != null){
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(
                    handler
            );
        }
    }

    @Override
    public void release() {

    }
}
