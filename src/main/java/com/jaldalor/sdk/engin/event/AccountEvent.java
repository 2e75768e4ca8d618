/*
 * Event carrying an account state code: 0 logout, 1 login, 2 change. AccountEventHandler switches
 * on these values to pick a callback.
 */
package com.jaldalor.sdk.engin.event;

public final class AccountEvent implements Event {

    public static final int ACCOUNT_LOGOUT = 0;
    public static final int ACCOUNT_LOGIN = 1;
    public static final int ACCOUNT_CHANGE = 2;

    private int result;

    public AccountEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
