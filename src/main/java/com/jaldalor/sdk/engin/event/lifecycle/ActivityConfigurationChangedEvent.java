/*
 * Wraps the Configuration handed to an Activity's configuration-change callback; getNewConfig
 * returns that same reference, and a null argument is stored as given.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import android.content.res.Configuration;

import com.jaldalor.sdk.engin.event.Event;

/**
 * 横竖屏
 */

public class ActivityConfigurationChangedEvent implements Event {

    private Configuration newConfig;

    public ActivityConfigurationChangedEvent(Configuration newConfig) {
        super();
        this.newConfig = newConfig;
    }

    public Configuration getNewConfig() {
        return newConfig;
    }
}
