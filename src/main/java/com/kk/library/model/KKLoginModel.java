/*
 * Read-only view of a login result: is_tourist as an int and the other four fields as Strings,
 * with getters only.
 */
package com.kk.library.model;

public class KKLoginModel {

    /**
     * An int here, defaulting to 0, whereas KKDataBean keeps is_tourist as a String.
     */
    public int is_tourist;
    public String pwd;
    public String userid;
    public String username;
    public String vkey;

    public int getIs_tourist() {
        return is_tourist;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getVkey() {
        return vkey;
    }

    /**
     * Prints all five fields under the label LoginModel rather than the class name.
     */
    @Override
    public String toString() {
        return "LoginModel{" +
                "is_tourist=" + is_tourist +
                ", pwd='" + pwd + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", vkey='" + vkey + '\'' +
                '}';
    }
}
