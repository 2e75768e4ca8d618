/*
 * A JYRequest that fills its parameter map with common app and device identifiers when it is
 * constructed, so each caller only adds its own parameters and sets the address. The identifiers
 * come from values saved in preferences, the manifest meta-data, AppLog and the SDK config. It
 * also carries a progress-dialog flag and loading text for the code that sends it. The
 * onConnectStart override leaves processing false, while onConnectStop still marks the request
 * finished through the parent.
 */
package com.kk.library.network;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.kk.library.KKGameSdkController;
import com.kk.library.config.KKConfig;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.utils.KKInitInfoUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;
import java.util.Map;

public class JYRequestUtils extends JYRequest {
    public String POST_DATA_KEY = "a";

    public static Map<String,String> paramMap;

    public boolean showProgressDialog;

    public String loadingString;

    public JYRequestUtils() {
        super();
        paramMap = new HashMap<>();

        // Each identifier is read from KKSPUtils under its own key and is "" when nothing was
        // saved.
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
            // Reads KK_IDENTIFIER_CONFIG from the manifest meta-data; without that key the AppLog
            // device id is used. If the meta-data is absent, the lookup throws, the catch logs it,
            // and no common parameters are added.
            if ("OAID".equals(KKGameSdkController.getApplicationContext().getPackageManager().getApplicationInfo(
                    KKGameSdkController.getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA
            ).metaData.getString("KK_IDENTIFIER_CONFIG"))) {
                //OAID的获取渠道
                ttdid = !TextUtils.isEmpty(imei)?imei:(!TextUtils.isEmpty(oaid) ? oaid : androidid);
            } else {
                //DEVICEID的获取渠道
                ttdid = AppLog.getDid();
                // An empty AppLog device id is sent as the literal noFound, not as an empty value.
                if (TextUtils.isEmpty(ttdid)) ttdid = "noFound";
            }

            // The arguments are evaluated link by link, so appkey is already added if a later
            // getter such as getBundleId throws. imei2 and idfa each take the first non-empty
            // value of their own id, then oaid, then androidid: with imei2 "", oaid "" and
            // androidid "abc", imei2=abc is sent. muid repeats oaid.
            addParam("appkey", KKKeyConfig.getAPPKEY())
                    .addParam("bundleId", KKInitInfoUtils.getBundleId(KKGameSdkController.getInstance().getMainActivity()))
                    .addParam("appVersion", KKInitInfoUtils.getAppVersion(KKGameSdkController.getInstance().getMainActivity()))
                    .addParam("channel", KKConfig.CHANNEl)
                    .addParam("imei", imei)
                    .addParam("imei2", !TextUtils.isEmpty(imei2) ? imei2 : (!TextUtils.isEmpty(oaid) ? oaid : androidid))
                    .addParam("oaid", oaid)
                    .addParam("androidid", androidid)
                    .addParam("ttdid", ttdid)
                    .addParam("idfa", !TextUtils.isEmpty(imei) ? imei : (!TextUtils.isEmpty(oaid) ? oaid : androidid))
                    .addParam("sdkVersion", KKInitInfoUtils.getSdkVersion())
                    .addParam("muid", oaid);

        } catch (Exception e) {
            // Only a fixed message is logged, and parameters added before the failure stay in the
            // map.
            KLog.e("RequestUtils", "Exception");
        }
    }

    public void enableProgressDialog(boolean show) {
        this.showProgressDialog = show;
    }

    public boolean isShowProgressDialog() {
        return this.showProgressDialog;
    }

    /**
     * The return type is JYRequest, so later calls in a chain can use only the parent's setters.
     */
    public JYRequest setLoadingString(String str) {
        this.loadingString = str;
        return this;
    }

    public String getLoadingString() {
        return this.loadingString;
    }

    /**
     * Overriding the parent with an empty body means isProcessing stays false while these requests
     * are sent.
     */
    @Override
    public void onConnectStart() {
    }

    @Override
    public void onConnectStop() {
        // The parent call is kept so that finished becomes true.
        super.onConnectStop();
    }
}
