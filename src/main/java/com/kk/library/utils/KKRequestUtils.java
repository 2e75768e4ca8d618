package com.kk.library.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.google.gson.Gson;
import com.kk.library.KKGameSdkController;
import com.kk.library.config.KKConfig;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.interf.KKCallBack;
import com.kk.library.model.KKDataModel;
import com.kk.library.model.KKUfpBean;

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

    public static KKRequestUtils instance;

    public static synchronized KKRequestUtils ins() {
        if (instance == null) {
            instance = new KKRequestUtils();
        }
        return instance;
    }

    /**
     * Placeholder: the pay request (issue 8) is not written yet. KKGameSdkPlatform.requestPay calls
     * it, so the core needs the member to compile.
     */
    public void kkPublicToPay(Map<String, String> params, Activity activity) {
        throw new UnsupportedOperationException("kkPublicToPay: pay is not in the build yet");
    }

    /**
     * Placeholder: the real-info query (issue 7) is not written yet. KKGameSdkPlatform.requestRealInfo
     * calls it, so the core needs the member to compile.
     */
    public void getRealInfo(Activity activity, KKCallBack callBack) {
        throw new UnsupportedOperationException("getRealInfo: real info is not in the build yet");
    }

    /**
     * The address of an endpoint, by its key in the ufp table of the init answer (saved under
     * SDK_MODEL_KEY); "" before init, for a key the table lacks, or when the saved answer can't be
     * read.
     */
    public String getUfpUrl(String key) {
        try {
            KKDataModel model = new Gson().fromJson(KKSPUtils.getInstance().getString(KKConfig.SDK_MODEL_KEY, ""), KKDataModel.class);
            if (model == null || model.getUfp() == null) {
                return "";
            }
            Object url = KKUfpBean.class.getField(key).get(model.getUfp());
            return url == null ? "" : url.toString();
        } catch (Exception e) {
            KLog.w("getUfpUrl", key + ": " + e);
            return "";
        }
    }

}
