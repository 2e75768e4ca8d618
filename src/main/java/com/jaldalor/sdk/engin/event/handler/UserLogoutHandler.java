/*
 * Logout listener: the @Handle method switches on the UserLogoutEvent numeric code rather than on
 * named constants. It calls onLogoutSuccess with the event's user for 0 and onUserNotLogin for 1.
 */
package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.UserLogoutEvent;
import com.jaldalor.sdk.entity.User;

/**
 * 登出
 *

 */
public abstract class UserLogoutHandler implements OnceEventHandler {

    /**
     * 登出处理
     */
    @Handle(UserLogoutEvent.class)
    private void onUserLogout(UserLogoutEvent event) {
        // The literals 0 and 1 must stay in step with the codes used by whoever builds
        // UserLogoutEvent, and any other value calls nothing.
        switch (event.getResult()) {
            case 0:
                onLogoutSuccess(event.getUser());
                break;
            case 1:
                onUserNotLogin();
                break;
        }
    }

    /**
     * 登出成功
     *
     */
    protected abstract void onLogoutSuccess(User user);

    /**
     * 登出失败
     */
    protected abstract void onUserNotLogin();
}
