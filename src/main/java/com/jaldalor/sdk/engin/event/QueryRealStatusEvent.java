/*
 * Reports a real-name status query: whether the query is supported, the status itself and a level.
 * All three are boxed and may be null.
 */
package com.jaldalor.sdk.engin.event;

/**
 * 实名状态查询事件
 */
public class QueryRealStatusEvent implements Event {

    private Boolean realStatus;
    private Integer antiLevel;
    private Boolean isSupport;

    /**
     * Parameters come in the order support, status, level, which differs from the field order, so
     * callers must pass them in that order.
     */
    public QueryRealStatusEvent(Boolean isSupport, Boolean realStatus, Integer antiLevel) {
        this.realStatus = realStatus;
        this.antiLevel = antiLevel;
        this.isSupport = isSupport;
    }

    public Boolean getIsSupport() {
        return isSupport;
    }

    /**
     * Returns realStatus; RealStatusHandle reads it through this spelling.
     */
    public Boolean getReaStatus() {
        return realStatus;
    }

    public Integer getAntiLevel() {
        return antiLevel;
    }

}
