/*
 * Carries a new-intent Intent as an Event for EventManager dispatch; getData returns the stored
 * reference unchanged, null included.
 */
package com.kk.library.event.lifecycle;

import android.content.Intent;

import com.kk.library.event.Event;

/**
 * activity newIntent 生命周期
 */
public class ActivityNewIntentEvent implements Event {

    public Intent data;

    public ActivityNewIntentEvent(Intent data) {
        this.data = data;
    }

    public Intent getData() {
        return data;
    }
}
