/*
 * Smaller order response with only status and cid, handed to KKCallBack's
 * KKPublicOrderResponseBean overloads; status defaults to 0.
 */
package com.kk.library.model;

public class KKPublicOrderResponseBean {

    public int status;
    public String cid;

    public String getCid() {
        return cid;
    }

    public int getStatus() {
        return status;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
