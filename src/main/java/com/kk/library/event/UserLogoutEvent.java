/*
 * Holds one result code; UserLogoutHandler maps SUCCESS and NOT_LOGIN to separate callbacks and
 * ignores other values.
 */
package com.kk.library.event;

public final class UserLogoutEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int NOT_LOGIN = 1;

    public int result;

    public UserLogoutEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
