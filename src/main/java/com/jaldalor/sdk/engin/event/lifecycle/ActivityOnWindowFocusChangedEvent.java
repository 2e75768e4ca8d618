/*
 * Carries the boolean from a window focus change; getHasFocus returns true when the Activity's
 * window gained focus.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity窗口焦点变化事件
 */

public class ActivityOnWindowFocusChangedEvent implements Event {

    private boolean hasFocus;

    public ActivityOnWindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean getHasFocus() {
        return hasFocus;
    }

}
