/*
 * Register response with the same status-plus-data shape as KKLoginResponseBean; both fields stay
 * null until set.
 */
package com.kk.library.model;

public class KKRegistResponseBean {

    public KKStatusBean status;
    public KKDataBean data;

    public KKDataBean getData() {
        return data;
    }

    public KKStatusBean getStatus() {
        return status;
    }

    public void setData(KKDataBean data) {
        this.data = data;
    }

    public void setStatus(KKStatusBean status) {
        this.status = status;
    }
}
