package com.kk.library.network;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.kk.library.KKGameSdkController;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.utils.KKInitInfoUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the common app and device parameters into one static map. Instances carry no state of
 * their own.
 */
public class KKRequestUtils {

    /**
     * Shared by every instance and replaced on each construction. Parameters added through an
     * older instance are no longer returned by getParamMap.
     */
    public static Map<String,String> paramMap;

    public KKRequestUtils() {
        paramMap = new HashMap<>();

        String imei = "";
        if (TextUtils.isEmpty(imei)) {
            imei = KKSPUtils.getInstance().getString("imei", "");
        }
        String imei2 = "";
        if (TextUtils.isEmpty(imei2)) {
            imei2 = KKSPUtils.getInstance().getString("imei2", "");
        }
        String oaid = "";
        if (TextUtils.isEmpty(oaid)) {
            oaid = KKSPUtils.getInstance().getString("oaid", "");
        }
        String androidid = "";
        if (TextUtils.isEmpty(androidid)) {
            androidid = KKSPUtils.getInstance().getString("androidid", "");
        }
        try {
            String ttdid;
            // If the meta-data or KK_IDENTIFIER_CONFIG is absent, this throws before any parameter
            // is added, and the catch only logs.
            if (KKGameSdkController.getApplicationContext().getPackageManager().getApplicationInfo(
                    KKGameSdkController.getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA
            ).metaData.getString("KK_IDENTIFIER_CONFIG").equals("OAID")) {
                //OAID的获取渠道
                ttdid = !TextUtils.isEmpty(imei)?imei:(!TextUtils.isEmpty(oaid) ? oaid : androidid);
            } else {
                //DEVICEID的获取渠道
                ttdid = AppLog.getDid();
                // noFound keeps ttdid non-empty when AppLog has no device id.
                if (TextUtils.isEmpty(ttdid)) ttdid = "noFound";
            }

            // imei2, idfa and, in OAID mode, ttdid fall back to oaid and then androidid when the
            // earlier value is empty.
            addParam("appkey", KKKeyConfig.getAPPKEY())
                    .addParam("bundleId", KKInitInfoUtils.getBundleId(KKGameSdkController.getInstance().getMainActivity()))
                    .addParam("appVersion", KKInitInfoUtils.getAppVersion(KKGameSdkController.getInstance().getMainActivity()))
                    .addParam("channel", "10001")
                    .addParam("imei", imei)
                    .addParam("imei2", !TextUtils.isEmpty(imei2) ? imei2 : (!TextUtils.isEmpty(oaid) ? oaid : androidid))
                    .addParam("oaid", oaid)
                    .addParam("androidid", androidid)
                    .addParam("ttdid", ttdid)
                    .addParam("idfa", !TextUtils.isEmpty(imei) ? imei : (!TextUtils.isEmpty(oaid) ? oaid : androidid));

        } catch (Exception e) {
            KLog.e("RequestUtils", "Exception");
        }
    }

    /**
     * 添加请求参数
     * @param key
     * @param value
     * @return
     */
    public KKRequestUtils addParam(String key, String value) {
        // Writes to the static map, so every caller sees the result. A repeated key overwrites the
        // earlier value.
        paramMap.put(key, value);
        return this;
    }

    public static Map<String, String> getParamMap() {
        return paramMap;
    }

}
