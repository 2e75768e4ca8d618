/*
 * Mutable holder for one balance entry: an ID, a name and an amount, all kept as strings. set
 * copies all three values from another instance, so an existing object can be updated in place.
 */
package com.jaldalor.sdk.entity;

import com.jaldalor.sdk.utils.NotProguard;

public class BalaceInfo implements NotProguard {
    public String balanceID = null;
    public String balanceName = null;
    public String balanceNum = null;

    public BalaceInfo(String id, String name, String num){
        balanceID = id;
        balanceName = name;
        balanceNum = num;
    }
    public void set(BalaceInfo info){

        // info must be non-null, or this throws NullPointerException. JYGameUserInfo.putBalance
        // relies on this method to refresh a stored entry without replacing the object.
        this.balanceID = info.balanceID;
        this.balanceName = info.balanceName;
        this.balanceNum = info.balanceNum;

    }

    public String getBalanceID() {
        return balanceID;
    }

    public void setBalanceID(String balanceID) {
        this.balanceID = balanceID;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public String getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(String balanceNum) {
        this.balanceNum = balanceNum;
    }
}
