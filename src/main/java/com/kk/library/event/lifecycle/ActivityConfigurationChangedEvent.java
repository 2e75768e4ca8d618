/*
 * Wraps the Configuration from a configuration change as an Event for EventManager dispatch; the
 * constructor stores the given reference, null included.
 */
package com.kk.library.event.lifecycle;

import android.content.res.Configuration;

import com.kk.library.event.Event;

/**
 * activity切换屏幕时点击事件
 */
public class ActivityConfigurationChangedEvent implements Event {

    public Configuration newConfig;

    public ActivityConfigurationChangedEvent(Configuration newConfig) {
        this.newConfig = newConfig;
    }

    public Configuration getNewConfig() {
        return newConfig;
    }
}
