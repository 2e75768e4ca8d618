/*
 * Holds an anti-addiction result code (SUCCESS or FAILED), a login flag and a level, which
 * AntiAddictionHandler reads back through the getters.
 */
package com.kk.library.event;

public final class AntiAddictionEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    public int result;

    /**
     * Boxed, so it may be null as well as true or false.
     */
    public Boolean isantiLogin;

    public int antiLevel;

    public AntiAddictionEvent(int result, Boolean isantiLogin, int antiLevel) {
        this.result = result;
        this.isantiLogin = isantiLogin;
        this.antiLevel = antiLevel;
    }

    public int getAntiLevel() {
        return antiLevel;
    }

    public Boolean getIsantiLogin() {
        return isantiLogin;
    }

    public int getResult() {
        return result;
    }

}
