/*
 * Order response fields: an int status plus info, order, cid and dfex strings, each with getter
 * and setter; KKCallBack receives it through its onSuccess and onFail overloads.
 */
package com.kk.library.model;

public class KKOrderResponseBean {

    /**
     * Primitive int, so an unset status reads as 0 rather than null.
     */
    public int status;
    public String info;
    public String order;
    public String cid;
    public String dfex;

    public String getCid() {
        return cid;
    }

    public String getDfex() {
        return dfex;
    }

    public String getInfo() {
        return info;
    }

    public String getOrder() {
        return order;
    }

    public int getStatus() {
        return status;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDfex(String dfex) {
        this.dfex = dfex;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
