/*
 * Base for the toolbar manager: registerAccountEvent adds an account handler to the controller's
 * event manager, and notifyAccountChange logs and dispatches an ACCOUNT_CHANGE AccountEvent
 * through that same manager, so it can reach handlers registered there. Nothing in this class
 * assigns activityRef, so getActivityContext returns the controller's context unless a subclass
 * stores an Activity.
 */
package com.jaldalor.sdk.engin.manager;

import android.app.Activity;

import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.AccountEvent;
import com.jaldalor.sdk.engin.event.handler.AccountEventHandler;
import com.jaldalor.sdk.manager.ToolBarManager;
import com.kk.library.utils.KLog;

import java.lang.ref.SoftReference;

public abstract class AbstractToolBarManager implements ToolBarManager {

    protected SoftReference<Activity> activityRef = null;

    protected Activity getActivityContext() {
        if (activityRef == null) {
            return (Activity) JaldaLorSDKController.getInstance().getContext();
        } else {
            if (activityRef.get() == null) {
                return (Activity) JaldaLorSDKController.getInstance().getContext();
            } else {
                return activityRef.get();
            }
        }

    }

    @Override
    public void registerAccountEvent(Activity activity, AccountEventHandler handler) {
        // A null handler is ignored, leaving earlier registrations unchanged.
        if (handler != null) {
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(handler);
        }
    }

    public void notifyAccountChange() {
        KLog.i("AbstractToolBarManager", "notify Account Change");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new AccountEvent(AccountEvent.ACCOUNT_CHANGE));
    }

}
