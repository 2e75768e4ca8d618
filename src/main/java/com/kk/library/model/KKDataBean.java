/*
 * Holds one user account's fields, all as Strings, as carried by KKLoginResponseBean,
 * KKRegistResponseBean and JYLoginResponseBean and passed to ICallBack.loginOnSuccess. Plain
 * getters and setters sit alongside the public fields.
 */
package com.kk.library.model;

public class KKDataBean {

    /**
     * userid, username and pwd start as null; every other field starts as the empty string, so an
     * unset flag reads as "" rather than null until it is assigned.
     */
    public String userid;
    public String username;
    public String pwd;
    public String vkey = "";
    /**
     * Flags are kept as Strings here, while KKLoginModel stores is_tourist as an int, so compare
     * them as text in this class.
     */
    public String is_tourist = "";
    public String is_real = "";
    public String is_adult = "";
    public String anti_level = "";

    public String phone = "";
    public String is_phone = "";
    public String is_treg = "";


    public String getAnti_level() {
        return anti_level;
    }

    public String getIs_adult() {
        return is_adult;
    }

    public String getIs_phone() {
        return is_phone;
    }

    public String getIs_real() {
        return is_real;
    }

    public String getIs_tourist() {
        return is_tourist;
    }

    public String getIs_treg() {
        return is_treg;
    }

    public String getPhone() {
        return phone;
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

    public void setAnti_level(String anti_level) {
        this.anti_level = anti_level;
    }

    public void setIs_adult(String is_adult) {
        this.is_adult = is_adult;
    }

    public void setIs_phone(String is_phone) {
        this.is_phone = is_phone;
    }

    public void setIs_real(String is_real) {
        this.is_real = is_real;
    }

    public void setIs_tourist(String is_tourist) {
        this.is_tourist = is_tourist;
    }

    public void setIs_treg(String is_treg) {
        this.is_treg = is_treg;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVkey(String vkey) {
        this.vkey = vkey;
    }

    /**
     * Lists userid through anti_level; phone, is_phone and is_treg are left out of the text.
     */
    @Override
    public String toString() {
        return "KKDataBean{" +
                "  userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", pwd='" + pwd + '\'' +
                ", is_tourist='" + is_tourist + '\'' +
                ", vkey='" + vkey + '\'' +
                ", is_real='" + is_real + '\'' +
                ", is_adult='" + is_adult + '\'' +
                ", anti_level='" + anti_level + '\'' +
                '}';
    }
}
