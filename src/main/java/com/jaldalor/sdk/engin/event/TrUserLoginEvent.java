/*
 * Carries a third-party login outcome, SUCCESS 0 or FAILED 1, together with the okhttp Response.
 * TrUserLoginHandler hands the response on only for SUCCESS.
 */
package com.jaldalor.sdk.engin.event;

import okhttp3.Response;

/**
 * 第三方用户登陆事件
 */
public final class TrUserLoginEvent implements Event {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private int result;
    /**
     * Kept as the raw Response object; this class neither reads nor closes it.
     */
    private Response response;

    public TrUserLoginEvent(int result, Response response) {
        this.result = result;
        this.response = response;
    }


    public int getResult() {
        return result;
    }

    public Response getResponse() {
        return response;
    }
}
