/*
 * Immutable logout outcome passed through the event manager: a result code and a user, both fixed
 * by the constructor.
 */
package com.jaldalor.sdk.engin.event;

import com.jaldalor.sdk.entity.User;

/**
 * 用户登出事件：0 登出成功（可带登出的用户），1 未登录
 */
public final class UserLogoutEvent implements Event {

    private int result;
    private User user;

    public UserLogoutEvent(int result, User user) {
        this.result = result;
        this.user = user;
    }

    public int getResult() {
        return result;
    }

    public User getUser() {
        return user;
    }
}
