/*
 * One-shot login listener: the event manager passes a UserLoginEvent to the private Handle method,
 * and its result picks one of four abstract callbacks. As an OnceEventHandler, it is dropped after
 * its first event.
 */
package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.UserLoginEvent;
import com.jaldalor.sdk.entity.User;

/**
 * 登录
 */
public abstract class UserLoginHandler implements OnceEventHandler {

    @Handle(UserLoginEvent.class)
    private void onUserLogin(UserLoginEvent event) {
        // Only TP_FAILED passes a reason on; a result matching none of the four constants calls
        // nothing, but the handler has still been removed.
        switch (event.getResult()) {
            case UserLoginEvent.SUCCESS:
                onLoginSuccess(event.getUser());
                break;
            case UserLoginEvent.USER_CANCEL:
                onUserCancel();
                break;
            case UserLoginEvent.FAILED:
                onLoginFailed();
                break;
            case UserLoginEvent.TP_FAILED:
                onTPLoginFailed(event.getReason());
                break;
        }
    }

    /**
     * 登录成功
     */
    protected abstract void onLoginSuccess(User user);

    /**
     * 用户取消登录
     */
    protected abstract void onUserCancel();

    /**
     * 登录失败
     */
    protected abstract void onLoginFailed();

    /**
     * 第三方渠道登录失败
     */
    protected abstract void onTPLoginFailed(String reason);
}
