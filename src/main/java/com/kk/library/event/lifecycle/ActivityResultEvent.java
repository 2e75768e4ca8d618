/*
 * Passes an activity result through the KK event manager as a request code, a response code and an
 * Intent; handlers are matched by type, not by request code, so each must check getRequestCode
 * itself.
 */
package com.kk.library.event.lifecycle;

import android.content.Intent;

import com.kk.library.event.Event;

/**
 * Activity Result事件
 */

public class ActivityResultEvent implements Event {

    /**
     * All three values are fixed at construction. Data is stored as passed and can be null if the
     * caller passed null.
     */
    private int requestCode;
    private int responseCode;

    private Intent data;

    public ActivityResultEvent(int requestCode, int responseCode, Intent data) {
        this.requestCode = requestCode;
        this.responseCode = responseCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Intent getData() {
        return data;
    }

}
