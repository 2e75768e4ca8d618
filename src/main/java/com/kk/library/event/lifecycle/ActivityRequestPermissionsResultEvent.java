/*
 * Carries an activity's permission-request result to KK event handlers; the fields are public as
 * well as exposed through getters, so a handler may reassign them and every later handler sees the
 * change.
 */
package com.kk.library.event.lifecycle;

import com.kk.library.event.Event;

/**
 * activity 权限申请结果
 */
public class ActivityRequestPermissionsResultEvent implements Event {

    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    /**
     * Stores the arrays as given, without copying them.
     */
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
