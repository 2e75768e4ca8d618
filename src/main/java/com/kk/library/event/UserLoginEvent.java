/*
 * Reports a login outcome as one of four result codes; the constructor chosen decides whether the
 * user bean or the reason text is set.
 */
package com.kk.library.event;

import com.kk.library.model.KKDataBean;

public final class UserLoginEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int USER_CANCEL = 1;
    public static final int FAILED = 2;
    public static final int TP_FAILED = 3;

    public int result;

    public KKDataBean userInfo;

    public String reason;

    /**
     * Leaves reason null; UserLoginHandler reads the bean only on SUCCESS.
     */
    public UserLoginEvent(int result, KKDataBean userInfo) {
        this.result = result;
        this.userInfo = userInfo;
    }

    /**
     * Leaves userInfo null; UserLoginHandler passes this reason on only for FAILED.
     */
    public UserLoginEvent(int result, String reason) {
        this.result = result;
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public int getResult() {
        return result;
    }

    public KKDataBean getUserInfo() {
        return userInfo;
    }

}
