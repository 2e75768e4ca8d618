/*
 * Holds one result code; UserCenterExitHandler reacts only when it equals SUCCESS (0) and ignores
 * every other value.
 */
package com.kk.library.event;

public final class UserCenterExitEvent implements Event {

    public static final int SUCCESS = 0;

    public int result;

    public UserCenterExitEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

}
