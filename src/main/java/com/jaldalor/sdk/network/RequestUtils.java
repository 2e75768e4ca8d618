/*
 * Collects the request parameters shared across the SDK. The constructor reads device identifiers
 * and app details through JYDeviceIDUtils and the JaldaLorSDKController singleton and stores them
 * in a map. addParam then adds or overwrites entries, and getParamMap hands the map out. The
 * controller must already hold a context, app key and channel id when this object is constructed.
 */
package com.jaldalor.sdk.network;

import android.text.TextUtils;

import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.utils.JYDeviceIDUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestUtils {


    private Map<String, String> paramMap;

    public RequestUtils() {
        paramMap = new HashMap<>();

        String imeiCode = "";
        String imeiCode2 = "";
        String androidId = "";
        String oaid = "";

        if (TextUtils.isEmpty(imeiCode)) {
            imeiCode = JYDeviceIDUtils.getimei(JaldaLorSDKController.getInstance()
                    .getContext());
        }

        if (TextUtils.isEmpty(imeiCode2)) {
            imeiCode2 = JYDeviceIDUtils.getimei2(JaldaLorSDKController.getInstance()
                    .getContext());
        }

        if (TextUtils.isEmpty(oaid)) {

            oaid = JYDeviceIDUtils.getOAID();
        }

        if (TextUtils.isEmpty(androidId)) {

            androidId = JYDeviceIDUtils.getAndroidId(JaldaLorSDKController.getInstance()
                    .getContext());
        }

        // ttdid takes the first non-empty value among IMEI, OAID and Android ID; for example, with
        // no IMEI and an OAID of "A", ttdid becomes "A".
        String ttdid = "";
        if (!TextUtils.isEmpty(imeiCode)) {
            ttdid = imeiCode;
        } else if (!TextUtils.isEmpty(oaid)) {
            ttdid = oaid;
        } else {
            ttdid = androidId;
        }

        addParam("appkey", JaldaLorSDKController.getInstance()
                .getAppKey());
        addParam("bundleId", JYDeviceIDUtils.getBundleId(JaldaLorSDKController.getInstance()
                .getContext()));
        addParam("appVersion", JYDeviceIDUtils.getAppVersion(JaldaLorSDKController.getInstance()
                .getContext()));
        addParam("channel", JaldaLorSDKController.getInstance()
                .getChannelId());

        addParam("imei", imeiCode);

        // imei2 falls back the same way: the second IMEI if present, else OAID, else Android ID.
        addParam("imei2", TextUtils.isEmpty(imeiCode2) ? (TextUtils.isEmpty(oaid) ? androidId : oaid) : imeiCode2);
        addParam("oaid", oaid);
        addParam("androidid", androidId);

        addParam("ttdid", ttdid);

        // idfa repeats the ttdid choice, using IMEI first, then OAID, then Android ID.
        addParam("idfa", TextUtils.isEmpty(imeiCode) ? (TextUtils.isEmpty(oaid) ? androidId : oaid) : imeiCode);


    }

    /**
     * 添加参数
     *
     * @param key   键
     * @param value 值
     */
    public RequestUtils addParam(String key, String value) {
        // A repeated key replaces the earlier value, and returning this allows calls to be
        // chained.
        paramMap.put(key, value);
        return this;
    }

    /**
     * Returns the field itself, so later addParam calls also show up in a map that was fetched
     * earlier.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }
}
