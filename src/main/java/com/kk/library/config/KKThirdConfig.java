/*
 * Single shared instance, created when Holder is first initialised by the first ins() call. It
 * exposes two fixed constants, and ttdid, which stays null until saveTtId stores a value.
 */
package com.kk.library.config;

public class KKThirdConfig {
    public String ttdid;
    public  static final String TT_AID = "TT_AID_PLACEHOLDER";

    public  static final String TTCHANNEL = "test01";

    private KKThirdConfig() {
    }

    public static class Holder {
        public static KKThirdConfig holder = new KKThirdConfig();
    }

    public static KKThirdConfig ins() {
        return Holder.holder;
    }


    public String getTtAid() {
        return TT_AID;
    }

    public String getTtChannelId() {
        return TTCHANNEL;
    }

    public String getTtdid() {
        return ttdid;
    }

    public void saveTtId(String ttdid) {
        this.ttdid = ttdid;
    }


}
