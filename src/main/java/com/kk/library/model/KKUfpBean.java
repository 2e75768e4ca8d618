/*
 * Plain data holder of twenty-five public String fields, each with a getter that returns the field
 * unchanged. Nothing in the class assigns the fields, so any field left unset reads as null
 * through its getter.
 */
package com.kk.library.model;

/**
 * The fields are public as well as having getters, so writers can bypass the getters; no
 * validation or copying happens on either path.
 */
public class KKUfpBean {
    public String gc;
    public String gb;
    public String gbl;
    public String suru;
    public String spbu;
    public String sup;
    public String ug;
    public String tul;
    public String gqbu;
    public String gqbd;
    public String tur;
    public String uh;
    public String ui;
    public String df;
    public String dfo;
    public String gtb;
    public String pb;
    public String al;
    public String ca;
    public String jp;
    public String gr;
    public String up;
    public String mup;
    public String at;
    public String cfpc;




    public String getGc() {
        return gc;
    }
    public String getSuru() {
        return suru;
    }
    public String getSpbu() {
        return spbu;
    }
    public String getSup() {
        return sup;
    }
    public String getUg() {
        return ug;
    }
    public String getGb() {
        return gb;
    }
    public String getGbl() {
        return gbl;
    }
    public String getTul() {
        return tul;
    }
    public String getGqbu() {
        return gqbu;
    }
    public String getGqbd() {
        return gqbd;
    }
    public String getTur() {
        return tur;
    }
    public String getUh() {
        return uh;
    }
    public String getUi() {
        return ui;
    }
    public String getDf() {
        return df;
    }
    public String getDfo() {
        return dfo;
    }
    public String getGtb() {
        return gtb;
    }
    public String getPb() {
        return pb;
    }
    public String getAl() {
        return al;
    }
    public String getCa() {
        return ca;
    }
    public String getJp() {
        return jp;
    }
    /**
     * The getter name uses uppercase GR for field gr. Under JavaBeans naming its property is
     * therefore "GR", not "gr", so call it by this exact name.
     */
    public String getGR() {
        return gr;
    }
    public String getUp() {
        return up;
    }
    public String getMup() {
        return mup;
    }
    /**
     * Named getAtc but returns field at; no getter named getAt exists.
     */
    public String getAtc() {
        return at;
    }
    public String getCfpc() {
        return cfpc;
    }



}
