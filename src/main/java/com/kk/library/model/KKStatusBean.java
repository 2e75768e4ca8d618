/*
 * Plain holder whose public fields a JSON parser can fill directly; the getters return them
 * unchanged.
 */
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
}
