/*
 * Response shape with only a KKStatusBean status and no data payload.
 */
package com.kk.library.model;

public class KKNoDataResponse {

    public KKStatusBean status;

    public KKStatusBean getStatus() {
        return status;
    }

    public void setStatus(KKStatusBean status) {
        this.status = status;
    }
}
