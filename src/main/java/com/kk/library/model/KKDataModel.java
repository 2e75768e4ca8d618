/*
 * Plain data holder with string fields and one nested KKUfpBean under ufp; most values are read
 * and written directly through the public fields.
 */
package com.kk.library.model;

public class KKDataModel {
    public String sup;
    public String jp;
    public String mup;
    public String gqbd;
    public String up;
    public String ca;

    /**
     * Only gvcbui, gfprci, gfprc, fekjaf, qeefcf and ufp have getters and setters; the other
     * fields are reachable only as public fields.
     */
    public String gvcbui;
    public String gfprci;
    public String gfprc;
    public String fekjaf;

    public String qeefcf;
    public String cfpc;
    /**
     * Stays null until set, so callers must check it before reading into the nested bean.
     */
    public KKUfpBean ufp;

    public String ui;
    public String spbu;
    public String suru;

    public String getFekjaf() {
        return fekjaf;
    }

    public String getGfprc() {
        return gfprc;
    }

    public String getGfprci() {
        return gfprci;
    }

    public String getGvcbui() {
        return gvcbui;
    }

    public String getQeefcf() {
        return qeefcf;
    }

    public KKUfpBean getUfp() {
        return ufp;
    }

    public void setFekjaf(String fekjaf) {
        this.fekjaf = fekjaf;
    }

    public void setGfprc(String gfprc) {
        this.gfprc = gfprc;
    }

    public void setGfprci(String gfprci) {
        this.gfprci = gfprci;
    }

    public void setGvcbui(String gvcbui) {
        this.gvcbui = gvcbui;
    }

    public void setQeefcf(String qeefcf) {
        this.qeefcf = qeefcf;
    }

    public void setUfp(KKUfpBean ufp) {
        this.ufp = ufp;
    }

}
