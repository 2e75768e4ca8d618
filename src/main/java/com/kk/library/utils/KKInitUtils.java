/*
 * Runs the SDK's startup: kkInitGame asks for the phone-state permission, reads the app key and
 * identifier mode from manifest meta-data, then starts MSA either directly or after AppLog has a
 * device id. MSA answers through OnIdsAvalid, which calls initGameNew; that collects imei, imei2,
 * oaid and androidid from the cache or the device, derives ttdid and idfa, caches them and POSTs
 * them to the init endpoint. Success stores the response and reports 2004; failures retry after 3
 * s until the attempt count runs out, then report the error code. The singleton's mActivity and
 * kkcallback carry state between these asynchronous steps.
 */
package com.kk.library.utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.config.KKThirdConfig;
import com.kk.library.interf.PermissiionCallBack;
import com.kk.library.model.KKRequesModel;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.network.JYConstants;
import com.kk.library.network.JYNetworkUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序初始化接口调用类
 */
public class KKInitUtils implements KKMiitHelper.AppIdsUpdater {

    // 单例
    private KKInitUtils() {
    }

    /**
     * Attempts left for the init request, shared by all retries: from 3, the first two failures
     * leave 2 and 1 and schedule a retry, and the third leaves 0 and reports. kkInitGame never
     * resets it, so a later init starts from whatever remains.
     */
    public int isRequestFail = 3; //剩余请求次数

    /**
     * Saved by kkInitGame so that OnIdsAvalid, which KKMiitHelper calls with only an id, can still
     * reach the caller.
     */
    public KKGameSdkPlatform.PlatformInitCompleteCallback kkcallback; //接口调用回调

    /**
     * Context for JLibrary, KKMiitHelper and AppLog, and the activity that each initGameNew
     * attempt works with.
     */
    public Activity mActivity; //上下文

    /**
     * Read from the manifest key KK_IDENTIFIER_CONFIG. Exactly "OAID" selects the MSA-only path
     * and the imei/oaid/androidid ttdid; any other value, or none, goes through AppLog first and
     * uses its device id.
     */
    public String oaidConfig;

    /**
     * Returns the instance created when Holder is first initialised, which the JVM does once.
     */
    public static KKInitUtils getInstance() {
        return Holder.single;
    }

    public static class Holder {
        public static KKInitUtils single = new KKInitUtils();
    }

    /**
     * Last id from OnIdsAvalid, either an OAID or a KKMiitHelper marker such as "MSAInitFAIL";
     * initGameNew uses it only when no oaid is cached.
     */
    public String oaId = "";
    public String TGA = "KKEnterUtils";

    /**
     * Every call runs a full initGameNew with its own request; the id is kept even when it is a
     * marker rather than an OAID.
     */
    @Override
    public void OnIdsAvalid(String oaid) {
        KLog.i(TGA,"oaid:"+oaid);
        oaId = oaid;
        initGameNew(mActivity,kkcallback);
    }

    /**
     * Each identifier comes from the KKSPUtils cache and falls back to the device or MSA only when
     * the cached value is empty; retries re-enter here, so they rebuild the request from what the
     * failed attempt cached.
     */
    private void initGameNew(final Activity activity,final KKGameSdkPlatform.PlatformInitCompleteCallback kkcallback) {
        String imei = KKSPUtils.getInstance().getString("imei", "");
        if(TextUtils.isEmpty(imei)){
            imei = KKDeviceIDUtils.getimei(activity);
        }

        String imei2 = KKSPUtils.getInstance().getString("imei2", "");
        if(TextUtils.isEmpty(imei2)){
            imei2 = KKDeviceIDUtils.getimei2(activity);
        }

        // An oaid cached by an earlier attempt or run wins over the value MSA just delivered.
        String oaid = KKSPUtils.getInstance().getString("oaid", "");
        if(TextUtils.isEmpty(oaid)){
            oaid = oaId;
        }

        String androidid = KKSPUtils.getInstance().getString("androidid", "");
        if(TextUtils.isEmpty(androidid)){
            androidid = KKDeviceIDUtils.getAndroidId(activity);
        }

        //ttdid按配置的标识方式选取
        String ttdid = "";
        // Example in "OAID" mode: imei empty, oaid "x" and androidid "y" give ttdid "x"; all three
        // empty give an empty ttdid. Other modes never look at these three.
        if ("OAID".equals(oaidConfig)) {
            if (!TextUtils.isEmpty(imei)) {
                ttdid = imei;
            } else if (!TextUtils.isEmpty(oaid)) {
                ttdid = oaid;
            } else {
                ttdid = androidid;
            }
        }else{
            ttdid = AppLog.getDid();
            if (TextUtils.isEmpty(ttdid)){
                ttdid="noFound";
            }
        }


        KKRequesModel model = new KKRequesModel(activity);
        model.imei = imei;
        // imei2 falls back to oaid, then androidid, only when neither the cache nor the device
        // gave one; unlike the other ids it is not cached below.
        if (TextUtils.isEmpty(imei2)){
            if(!TextUtils.isEmpty(oaid)){
                imei2 = oaid;
            }else{
                imei2 = androidid;
            }
        }
        model.imei2 = imei2;
        // 传入oaid
        model.oaid = oaid;
        // 传入androidid
        model.androidid = androidid;
        //传入ttdid
        model.ttdid = ttdid;
        //传入应用key
        model.appkey = KKKeyConfig.getAPPKEY();
        //传入设备标识
        if (TextUtils.isEmpty(imei)){
            // idfa follows imei, then oaid, then androidid in both identifier modes, the same
            // order that ttdid uses only in "OAID" mode.
            if(!TextUtils.isEmpty(oaid)){
                model.idfa= oaid;
            }else{
                model.idfa = androidid;
            }
        }else{
            model.idfa = imei;
        }
        // Later attempts and runs read these keys back first, so the device and MSA are consulted
        // again only for values stored empty.
        KKSPUtils.getInstance().putString("imei",model.imei);
        KKSPUtils.getInstance().putString("oaid",model.oaid);
        KKSPUtils.getInstance().putString("androidid",model.androidid);
        KKSPUtils.getInstance().putString("ttdid",model.ttdid);
        KKSPUtils.getInstance().putString("IDFA", model.idfa);
        Map map = KKHttpUtils.getMap(model);
        KLog.i(TGA, "上报参数:" + map.toString());

        KLog.i(TGA, "发起初始化请求");
        // Nothing is sent until connect() at the end of this method; the two overrides decide
        // between a retry and the callback.
        JYCommOKHttpRequest iRequest = new JYCommOKHttpRequest(JYNetworkUtil.getHostAddress() + JYConstants.INTERFACE_INIT, "POST", true, map) {

            @Override
            public void onCommOKHttpRequestFailed(String errorCode, JSONObject errJSON, String error) {
                --isRequestFail;
                if (isRequestFail <= 0) {
                    // errorCode becomes the callback code through Integer.parseInt, so it must be
                    // numeric here. An empty one is replaced by 2002.
                    if (errorCode.equals("")) {
                        errorCode = "2002";
                    }
                    //回调
                    KKGameSdkPlatform.notifyPlatformInitComplete(kkcallback, Integer.parseInt(errorCode), error);
                } else {
                    //3s后重新发送调用init请求
                    Timer timer = new Timer();
                    // Each retry gets its own Timer. After 3000 ms the next initGameNew and its
                    // request start on that timer's background thread, not on the caller's thread;
                    // the task cancels its timer so that thread ends after it.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            KLog.i(TGA, "初始化请求 isRequestFail" + isRequestFail);
                            // Rebuilds the request from scratch instead of resending this one,
                            // with the identifiers re-read.
                            initGameNew(activity, kkcallback);
                        }
                    }, 3000);
                }
            }

            @Override
            public void onCommOKHttpRequestSuccess(final JSONObject data) throws JSONException {
                KLog.i(TGA, "初始化请求结束");
                KLog.i(TGA, "初始化请求结束data=" + data);
                //储存配置信息
                KKSPUtils.getInstance().putString("SDK_MODEL_KEY", data.toString());
                // oitq and ytgf are optional: each reaches KKGameSdkController only when present,
                // after the whole response has been cached.
                if(data.has("oitq")){
                    KKGameSdkController.setOitq(data.getString("oitq"));
                }
                KLog.i("requestLogin","has="+data.has("ytgf"));
                if(data.has("ytgf")){
                    KLog.i("requestLogin","jsonData="+data.getString("ytgf"));
                    KKGameSdkController.setYtgf(data.getString("ytgf"));
                }
                //回调
                KKGameSdkPlatform.notifyPlatformInitComplete(kkcallback, 2004, "初始化成功");
                // isInit is set only on this success path; the failure and missing-key paths
                // report without touching it.
                KKGameSdkPlatform.isInit.set(true);
                KKGameSdkPlatform.eventTracking(activity, KKTrack.sdkinit,"");

            }
        };
        //发起请求
        iRequest.connect();
    }

    /**
     * Clears msaStarted so this run may start MSA once, then waits for the permission answer; a
     * denial is passed to the superclass but does not stop initialisation.
     */
    public void kkInitGame(final Application application, Activity act, final KKGameSdkPlatform.PlatformInitCompleteCallback kkcallback) {
        KLog.i(TGA, "当前SDK版本:" + KKInitInfoUtils.getSdkVersion());
        this.mActivity = act;
        this.kkcallback = kkcallback;
        this.msaStarted = false;


        KKPermissionUtils.getPhonePermission(act, new PermissiionCallBack() {
            @Override
            public void onPermissionPhone(boolean isPermission) {

                super.onPermissionPhone(isPermission);
                ApplicationInfo ai;
                try {
                    //读取清单文件meta-data
                    ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    // A missing meta-data bundle or KKAPPKEY entry yields null, so the dereference
                    // throws and the catch reports 2001, as an empty key does.
                    String appKey = bundle.getString("KKAPPKEY");
                    //标识方式配置
                    oaidConfig = bundle.getString("KK_IDENTIFIER_CONFIG");
                    if (appKey.equals("")) {
                        KLog.i(TGA, "从清单文件APPKEY键读取初始化appkey时为空,请检查");
                        String msg = "kksyAndroid初始化获取缓存地址为空,当前版本:" + KKInitInfoUtils.getSdkVersion();
                        //回调
                        KKGameSdkPlatform.notifyPlatformInitComplete(KKInitUtils.this.kkcallback, 2001, msg);
                        return;
                    } else {
                        KKKeyConfig.setAPPKEY(appKey);
                    }
                } catch (Exception e) {
                    KLog.i(TGA, "从清单文件APPKEY键读取初始化appkey时出错,请检查");
                    //回调
                    KKGameSdkPlatform.notifyPlatformInitComplete(KKInitUtils.this.kkcallback, 2001, "从清单文件APPKEY键读取初始化appkey时出错,请检查");
                    return;
                }

                // Both branches end in initMSA, so the init request is finally sent from
                // OnIdsAvalid.
                if ("OAID".equals(oaidConfig)) {
                    //初始化MSA
                    initMSA();
                } else {
                    //初始化TT
                    initTT();
                }
            }
        });
    }





    // Set by the first initMSA of each kkInitGame: later observer callbacks start no second init.
    public boolean msaStarted;

    //初始化MSA
    private void initMSA() {
        if (msaStarted) {
            return;
        }
        msaStarted = true;
        // Any exception from JLibrary.InitEntry is ignored, and the helper is still created.
        try {
            //须在调用InitSdk前调用
            JLibrary.InitEntry(mActivity);
        } catch (Exception e) {
        }
        // Constructing the helper starts the identifier query; results come back to OnIdsAvalid on
        // this instance.
        new KKMiitHelper(mActivity, this);
    }
    //初始化TT
    private void initTT() {
        // ttAid and ttChannel were read from KKThirdConfig when the singleton was constructed, so
        // later config changes are not seen here.
        InitConfig config = new InitConfig(ttAid, ttChannel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        //关闭日志
        AppLog.setEnableLog(false);
        //未获取到did时初始化AppLog,否则直接初始化MSA
        if (TextUtils.isEmpty(AppLog.getDid())){
            // MSA then waits for the observer below to report an id.
            AppLog.init(mActivity, config);
        }else{
            initMSA();
        }
        // The observer is registered after init in both branches; initMSA runs once either way.
        AppLog.addDataObserver(new IDataObserver() {

            // Only a non-empty device id continues to MSA, whereas onRemoteIdGet continues
            // unconditionally; the first of them (or of the branch above) starts it.
            public void onIdLoaded(String deviceId, String installId, String ssid) {
                KLog.i(TGA, "onIdLoaded");
                if (!TextUtils.isEmpty(deviceId)) {
                    initMSA();
                }
            }

            public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
                KLog.i(TGA, "onRemoteIdGet");
                initMSA();
            }

            // Remote config results do not affect initialisation.
            public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {

            }

            public void onRemoteConfigGet(boolean changed, JSONObject config) {

            }
        });
    }

    public String ttAid = KKThirdConfig.ins().getTtAid();
    public String ttChannel = KKThirdConfig.ins().getTtChannelId();

}
