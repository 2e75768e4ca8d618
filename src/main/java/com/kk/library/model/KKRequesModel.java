/*
 * Collects device and app details for a request: the constructor reads thirteen of its twenty
 * fields from KKInitInfoUtils, and the caller fills the rest directly. toString prints every
 * field.
 */
package com.kk.library.model;

import android.content.Context;

import com.kk.library.utils.KKInitInfoUtils;

public class KKRequesModel {
    public String country;
    public String mac;
    /**
     * idfa is one of seven fields, with androidid, oaid, imei, imei2, ttdid and appkey, that the
     * constructor leaves null; assign them directly when needed.
     */
    public String idfa;
    public String sdkVersioon;
    public String dname;
    public String modelname;
    public String wifiname;
    public String language;
    public String eip;
    public String timezone;
    public String osversion;
    public String network;
    public String appVersion;
    public String androidid;
    public String oaid;
    public String imei;
    public String imei2;
    public String ttdid;
    public String appkey;
    public String bundleId;

    /**
     * The Context goes to seven lookups (mac, wifiname, language, eip, network, appVersion,
     * bundleId); the other six (country, sdkVersioon, dname, modelname, timezone, osversion) are
     * read without it.
     */
    public KKRequesModel(Context context) {

        this.country = KKInitInfoUtils.getCountry();
        this.mac = KKInitInfoUtils.getMac(context);

        this.sdkVersioon = KKInitInfoUtils.getSdkVersion();
        this.dname = KKInitInfoUtils.getDname();
        this.modelname = KKInitInfoUtils.getModelname();
        this.wifiname = KKInitInfoUtils.getWifiname(context);
        this.language = KKInitInfoUtils.getLanguage(context);
        this.eip = KKInitInfoUtils.getEip(context);
        this.timezone = KKInitInfoUtils.getTimezone();
        this.osversion = KKInitInfoUtils.getOsversion();
        this.network = KKInitInfoUtils.getNetWork(context);
        this.appVersion = KKInitInfoUtils.getAppVersion(context);
        this.bundleId = KKInitInfoUtils.getBundleId(context);
    }

    /**
     * Starts with the label InitRequestBean, not the class name, and lists all twenty fields, so
     * unset ones print as null.
     */
    @Override
    public String toString() {
        return "InitRequestBean{" +
                ", country='" + country + '\'' +
                ", mac='" + mac + '\'' +
                ", idfa='" + idfa + '\'' +
                ", sdkVersioon='" + sdkVersioon + '\'' +
                ", dname='" + dname + '\'' +
                ", modelname='" + modelname + '\'' +
                ", wifiname='" + wifiname + '\'' +
                ", language='" + language + '\'' +
                ", eip='" + eip + '\'' +
                ", timezone='" + timezone + '\'' +
                ", osversion='" + osversion + '\'' +
                ", network='" + network + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", androidid='" + androidid + '\'' +
                ", oaid='" + oaid + '\'' +
                ", imei='" + imei + '\'' +
                ", imei2='" + imei2 + '\'' +
                ", ttdid='" + ttdid + '\'' +
                ", appkey='" + appkey + '\'' +
                ", bundleId='" + bundleId + '\'' +
                '}';
    }
}
