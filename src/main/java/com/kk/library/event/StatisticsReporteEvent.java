/*
 * Holds a result code plus a numeric code and reason text, which StatisticsReportenHandler
 * forwards only when the result is FAILED.
 */
package com.kk.library.event;

/**
 * 游戏统计接口回调
 */

public final class StatisticsReporteEvent implements Event {

    public static final int SUCCESS = 0;
    /**
     * FAILED is 2, so a result of 1 matches neither constant and reaches no callback.
     */
    public static final int FAILED = 2;


    public int result;

    public String reason;

    public  int code;

    public StatisticsReporteEvent(int result, int code, String reason) {
        this.result = result;
        this.reason = reason;
        this.code = code;
    }


    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public int getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
