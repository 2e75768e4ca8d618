/*
 * Carries a login outcome code, the User it concerns and an optional reason text, which readers
 * get back only through getters.
 */
package com.jaldalor.sdk.engin.event;

import com.jaldalor.sdk.entity.User;

/**
 * 用户登录事件
 */
public final class UserLoginEvent implements Event {

    /**
     * The numbers do not follow declaration order (SUCCESS 0, USER_CANCEL 1, FAILED 2, TP_FAILED
     * 3), so compare against the constants rather than their position.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 2;
    public static final int USER_CANCEL = 1;
    public static final int TP_FAILED = 3;

    private int result;
    private User user;
    private String    reason;

    /**
     * Leaves reason null, so getReason returns null for events built this way.
     */
    public UserLoginEvent(int result, User user) {
        this.result = result;
        this.user = user;
    }

    public UserLoginEvent(int result, User user, String reason) {
        this.result = result;
        this.user = user;
        this.reason = reason;
    }

    public int getResult() {
        return result;
    }

    public User getUser() {
        return user;
    }

    public String getReason() {
        return reason;
    }
}
