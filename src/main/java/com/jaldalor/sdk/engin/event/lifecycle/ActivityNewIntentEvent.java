/*
 * Holds the Intent from an Activity's new-intent callback; getData returns the same reference that
 * was passed in, not a copy.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import android.content.Intent;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity 接收到新的Intent事件
 */

public class ActivityNewIntentEvent implements Event {

    private Intent data;

    public ActivityNewIntentEvent(Intent data) {
        super();
        this.data = data;
    }

    public Intent getData() {
        return data;
    }
}
