/*
 * Adapts ActivityResultEvent to a plain callback: the @Handle-marked private method unpacks the
 * request code, response code and Intent and passes them, in that order, to onActivityResult.
 */
package com.jaldalor.sdk.engin.event.handler;

import android.content.Intent;

import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityResultEvent;

/**
 * ActivityResult结果通知
 */
public abstract class ActivityResultHandle implements EventHandler {

    /**
     * activity的onActivityResult回调
     *
     * @param event
     */
    @Handle(ActivityResultEvent.class)
    private void onActivityResultEvent(ActivityResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResponseCode(), event.getData());
    }

    /**
     * Values arrive unchanged from the event, so data is null whenever the event holds none.
     */
    protected abstract void onActivityResult(int requestCode, int responseCode, Intent data);
}
