/*
 * Shared constants: preference keys for SDK mode, the current user, the account list, pay status
 * and real-name data, plus short string keys, channel codes and a pay request code.
 */
package com.kk.library.config;

public interface KKConfig {
    //存储相关
    String SDK_MODEL_KEY = "SDK_MODEL_KEY";
    String SAVE_USER_KEY = "SAVE_USER_KEY";
    /**
     * The stored text is "SAVE_ACCOUNT_KEY", not the constant's name. Saved account lists live
     * under that text, so changing it orphans them.
     */
    String SAVE_ACCOUNTLIST_KEY = "SAVE_ACCOUNT_KEY";
    String PAY_STSATUS = "PAY_STSATUS";

    String RealAuth = "RealAuth";//实名
    String RealAge = "RealAge";//防沉迷





    String TUL = "tul";
    String SPBU = "spbu";
    String TUR = "tur";
    String MUP = "mup";
    String SUP = "sup";

    String SURU = "suru";
    /**
     * IS_TOURIST is a value to compare against, not a key name.
     */
    String IS_TOURIST = "1";


    String AL = "al";
    String PB = "pb";
    String UI = "ui";
    String AT = "at";

    String GB = "gb";
    String CHANNEl = "10001";
    String PAY_CHANNEl = "10009";

    String UG = "ug";
    String DF = "df";
    String UH = "uh";
    String UP = "up";
    String GR = "gr";
    String DFO = "dfo";

    String TTDID = "ttdid";

    String GQBD = "gqbd";
    String AES_KEY = "AES_KEY_PLACEHOLDER";
    String AES_IV = "AES_IV_PLACEHOLDER";

    String IDFA = "IDFA";

    String  OAID= "oaid";
    String IMEI = "imei";
    String IMEI2 = "imei2";
    String ANDROIDID = "androidid";
    String GBL = "gbl";
    String GC = "gc";

    String CFPC = "cfpc";
    String GTB = "gtb";

    /**
     * An int request code, unlike the string constants around it.
     */
    int PAY_REQUEST_CODE = 1;


}
