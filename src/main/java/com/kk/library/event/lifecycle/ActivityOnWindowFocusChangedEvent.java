/*
 * Carries the new window-focus flag as an Event; the public field and getHasFocus read the same
 * value.
 */
package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * WindowsFocus 状态发生改变
 */
public class ActivityOnWindowFocusChangedEvent implements Event {

    public boolean hasFocus;

    public ActivityOnWindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean getHasFocus() {
        return hasFocus;
    }
}
