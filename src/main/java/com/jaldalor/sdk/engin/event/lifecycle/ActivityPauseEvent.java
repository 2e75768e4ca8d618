/*
 * Data-free event; handlers recognise an Activity pause solely by this type.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity Pause事件
 */

public class ActivityPauseEvent implements Event {

    public ActivityPauseEvent() {
        super();
    }

}
