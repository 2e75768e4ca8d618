package com.kk.library.model;

/**
 * The status part of an account answer: {"status":{"code":1,"message":"..."}}.
 */
public class KKStatusBean {

    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
