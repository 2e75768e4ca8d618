/*
 * Real-name query response: an int status and a nested RealNameData, delivered through
 * KKCallBack.onSuccess(KKRealNameBean).
 */
package com.kk.library.model;

public class KKRealNameBean {

    public int status;
    public RealNameData data;

    public RealNameData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Static nested, so it can be created without an outer KKRealNameBean; isVerify defaults to 0
     * and QQ to null.
     */
    public static class RealNameData{
        public int isVerify;
        public String QQ;

        public int getIsVerify() {
            return isVerify;
        }

        public String getQQ() {
            return QQ;
        }

        public void setIsVerify(int isVerify) {
            this.isVerify = isVerify;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }
    }
}
