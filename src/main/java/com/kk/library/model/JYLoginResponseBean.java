/*
 * Response wrapper holding only a KKDataBean under data, with no status field, unlike
 * KKLoginResponseBean.
 */
package com.kk.library.model;

public class JYLoginResponseBean {

    public KKDataBean data;

    public KKDataBean getData() {
        return data;
    }

    public void setData(KKDataBean data) {
        this.data = data;
    }
}
