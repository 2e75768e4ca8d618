/*
 * Pairs a result code, SUCCESS or FAILED, with an error message; BindMobilePhoneHandler passes the
 * message on only when the result is FAILED.
 */
package com.kk.library.event;

public final class BindMobilePhoneEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    public int result;

    public String errorMsg;

    public BindMobilePhoneEvent(int result, String errorMsg) {
        this.result =result;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getResult() {
        return result;
    }
}
