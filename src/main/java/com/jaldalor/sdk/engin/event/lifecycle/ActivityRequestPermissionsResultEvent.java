/*
 * Carries the arguments of an activity's permission-request result through the event manager; the
 * getters hand back the very array objects given to the constructor.
 */
package com.jaldalor.sdk.engin.event.lifecycle;

import com.jaldalor.sdk.engin.event.Event;

/**
 * Activity 权限申请结果事件
 */
public class ActivityRequestPermissionsResultEvent implements Event {

    private int requestCode;
    private String[] permissions;
    private int[] grantResults;

    public ActivityRequestPermissionsResultEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
