/*
 * Base class for account listeners: a private method marked @Handle receives each AccountEvent and
 * routes its code to one of three abstract callbacks. Because that method is private, subclasses
 * cannot change the routing and only supply the callbacks.
 */
package com.jaldalor.sdk.engin.event.handler;

import com.jaldalor.sdk.engin.event.AccountEvent;
import com.jaldalor.sdk.engin.event.Handle;

/**
 * 账户事件处理器
 */
public abstract class AccountEventHandler implements EventHandler {

    /**
     * 账号事件
     *
     * @param event 账号事件对象
     */
    @Handle(AccountEvent.class)
    private void onAccountEvent(AccountEvent event) {
        // Codes other than 0, 1 and 2 match no case and are dropped without calling any callback.
        switch (event.getResult()) {
            case AccountEvent.ACCOUNT_LOGIN:
                onAccountLogin();
                break;
            case AccountEvent.ACCOUNT_LOGOUT:
                onAccountLogout();
                break;
            case AccountEvent.ACCOUNT_CHANGE:
                onAccountChange();
                break;
        }
    }

    /**
     * 账号切换回调
     * <p>
     */
    protected abstract void onAccountChange();

    /**
     * 账号登陆回调
     * <p>
     */
    protected abstract void onAccountLogin();

    /**
     * 账号登出回调
     * <p>
     */
    protected abstract void onAccountLogout();
}
