/*
 * Carries the outcome of an anti-addiction check: a SUCCESS or FAILED code, a boxed login flag and
 * a level. All three are set once in the constructor and only read through getters afterward.
 */
package com.jaldalor.sdk.engin.event;

public class AntiAddictionEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private int result;
    /**
     * Boxed Boolean, so readers must treat null as a third state besides true and false.
     */
    private Boolean isantiLogin;
    private int antiLevel;

    public AntiAddictionEvent(int result, Boolean isantiLogin, int antiLevel) {
        this.result = result;
        this.isantiLogin = isantiLogin;
        this.antiLevel = antiLevel;
    }


    public Boolean getIsantiLogin() {
        return isantiLogin;
    }

    public int getAntiLevel() {
        return antiLevel;
    }

    public int getResult() {
        return result;
    }

}
