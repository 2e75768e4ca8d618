/*
 * Data-free event; handlers recognise an Activity restart solely by this type.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity restart事件
 */

public class ActivityRestartEvent implements Event {

    public ActivityRestartEvent(){
        super();
    }

}
