/*
 * Base for activity-result handling: onActivityResult keeps the calling Activity in a soft
 * reference, registers the handler with the controller's event manager, and only then calls the
 * subclass's activityResult, so the handler is in place before the subclass runs. With a null
 * handler the Activity is still stored but activityResult is skipped.
 */
package com.jaldalor.sdk.engin.manager;

import android.app.Activity;
import android.content.Intent;

import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.handler.ActivityResultHandle;
import com.jaldalor.sdk.manager.ActivityLifeManager;

import java.lang.ref.SoftReference;

public abstract class AbstractActivityLifeManager implements ActivityLifeManager {

    protected SoftReference<Activity> activityRef = null;

    /**
     * Returns the stored Activity, or the controller's context cast to Activity when none was
     * stored or the soft reference has been cleared.
     */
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
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data,
                                 ActivityResultHandle handle) {
        activityRef = new SoftReference<Activity>(activity);
        if (handle != null) {
            JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(handle);
            activityResult(requestCode, responseCode, data);
        }

    }

    protected abstract void activityResult(int requestCode, int responseCode, Intent data);

}
