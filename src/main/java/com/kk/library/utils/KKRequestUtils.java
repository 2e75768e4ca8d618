package com.kk.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.activity.KKPayH5Activity;
import com.kk.library.config.KKConfig;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.event.PaymentEvent;
import com.kk.library.interf.KKCallBack;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKDataModel;
import com.kk.library.model.KKRealNameBean;
import com.kk.library.model.KKOrderResponseBean;
import com.kk.library.model.KKPublicOrderResponseBean;
import com.kk.library.model.KKUfpBean;
import com.kk.library.network.JYCommOKHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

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
            // Without KK_IDENTIFIER_CONFIG the AppLog device id is used. If the meta-data is absent,
            // this throws before any parameter is added, and the catch only logs.
            if ("OAID".equals(KKGameSdkController.getApplicationContext().getPackageManager().getApplicationInfo(
                    KKGameSdkController.getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA
            ).metaData.getString("KK_IDENTIFIER_CONFIG"))) {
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
                    .addParam("channel", KKConfig.CHANNEl)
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
     * 下单: posts the game's PayKey_* map (with paychannel and uid) to the ufp endpoint gb. The
     * answer's data is a KKOrderResponseBean: status 1 means the order is made, with its cid and in
     * info the pay page list (comma separated, the page last), which KKPayH5Activity opens; status
     * 4 (no real name) and 5 (not adult) refuse the order with the reason in info. Results reach
     * the PaymentHandler on the main thread.
     */
    public void kkPublicToPay(Map<String, String> params, final Activity activity) {
        new JYCommOKHttpRequest(getUfpUrl(KKConfig.GB), "POST", true, params) {

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject jData) {
                KLog.i("kkPublicToPay", "order=" + jData);
                final KKOrderResponseBean bean = new Gson().fromJson(jData.toString(), KKOrderResponseBean.class);
                onMain(() -> {
                    if (bean.getStatus() == 1) {
                        KKPayH5Activity.start(activity, bean.getInfo(), bean.getCid());
                    } else {
                        int result = bean.getStatus() == 4 || bean.getStatus() == 5 ? bean.getStatus() : 3;
                        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(result, bean.getCid(), bean.getInfo()));
                    }
                });
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject jData, final String msg) {
                onMain(() -> KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, "", msg)));
            }
        }.connect();
    }

    /**
     * 查询订单结果: the ufp key dfo (no other code uses it; read as the order query) with the cid.
     * The answer's data is a KKPublicOrderResponseBean: status 1 is paid, onSuccess(cid). An unpaid
     * or unknown order is refused by the server, onFail(its message). Callbacks arrive on the main
     * thread.
     */
    public void queryOrderResult(Context context, final String cid, final KKCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        new JYCommOKHttpRequest(getUfpUrl(KKConfig.DFO), "POST", true, params) {

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject jData) {
                final KKPublicOrderResponseBean bean = new Gson().fromJson(jData.toString(), KKPublicOrderResponseBean.class);
                onMain(() -> {
                    if (bean.getStatus() == 1) {
                        callBack.onSuccess(cid);
                    } else {
                        callBack.onFail("");
                    }
                });
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject jData, final String msg) {
                onMain(() -> callBack.onFail(msg));
            }
        }.connect();
    }

    /**
     * 查询主账号的实名状态，回调onSuccess("0"未实名/"1"已实名/"2"处理中)。Nothing in the tree names an
     * endpoint of its own for this: it asks the same ufp "gr" query the real-name request uses and
     * answers its is_real.
     */
    public void getRealInfo(Activity activity, final KKCallBack callBack) {
        String url = getUfpUrl("gr");
        KKDataBean user = KKGameSdkPlatform.getUserMainAccount();
        if (TextUtils.isEmpty(url) || user == null) {
            callBack.onFail("未登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUserid());
        new JYCommOKHttpRequest(url, "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) throws JSONException {
                callBack.onSuccess(data.getString("is_real"));
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject data, String msg) {
                callBack.onFail(msg);
            }
        }.connect();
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

    // user centre: the account calls of the float ball's dialogs and of the older
    // KKLoginDialog. The tree names no endpoint for them, so each uses the ufp key of the screen
    // that does the same: ui (change password, as JYChangePwdStage), gr (real-name status, as
    // KKGameSdkPlatform.requestRealNameAuthentication), df (real-name submit, as the identity
    // stages), spbu (login, as KKStage.requestLogin) and up (registration, as the phone
    // registration stages). Every callback arrives on the main thread; regist and oldLogin hand
    // the answer on in the older {"status":{"code":1|..,"message":..},"data":{..}} form that
    // KKLoginDialog parses (code 1 is success).

    /**
     * Changes the password of a saved account (ui takes its username); onSuccessMsg or onFailMsg
     * with the message to show.
     */
    public void changeUserPwd(Context context, String uid, String oldPwd, String newPwd, final KKCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("username", savedUsername(uid));
        params.put("pwd", oldPwd);
        params.put("newpwd", newPwd);
        new JYCommOKHttpRequest(getUfpUrl("ui"), "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject jData) {
                onMain(() -> callBack.onSuccessMsg("密码修改成功"));
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject jData, String msg) {
                onMain(() -> callBack.onFailMsg(msg));
            }
        }.connect();
    }

    /**
     * With a name and ID number, submits them (df); with both null, asks the status (gr).
     * onSuccess(KKRealNameBean) with status 1 and isVerify the answer's is_real (0 none, 1 done,
     * 2 under review); onFail() when the server refuses or can't be reached.
     */
    public void authentication(Context context, String uid, String realname, String idCard, final KKCallBack callBack) {
        final boolean query = realname == null && idCard == null;
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        if (!query) {
            params.put("realname", realname);
            params.put("idcard", idCard);
        }
        new JYCommOKHttpRequest(getUfpUrl(query ? "gr" : "df"), "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject jData) {
                KKRealNameBean bean = new KKRealNameBean();
                bean.status = 1;
                bean.data = new KKRealNameBean.RealNameData();
                bean.data.isVerify = jData.optInt("is_real", query ? 0 : 1);
                onMain(() -> callBack.onSuccess(bean));
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject jData, String msg) {
                onMain(callBack::onFail);
            }
        }.connect();
    }

    /**
     * Registers an account name and password. onSuccess(json) with the new account in data
     * (userid, vkey, pwd, username, is_tourist) or the server's refusal as its code and message;
     * onFail(msg) when the server can't be reached.
     */
    public void regist(Context context, String account, String pwd, boolean normal, final KKCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("pwd", pwd);
        new JYCommOKHttpRequest(getUfpUrl("up"), "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject jData) throws JSONException {
                JSONObject data = new JSONObject();
                data.put("userid", jData.optString("userid"));
                data.put("vkey", jData.optString("vkey"));
                data.put("pwd", pwd);
                data.put("username", jData.optString("username", account));
                data.put("is_tourist", jData.optString("is_tourist", "0"));
                String answer = olderAnswer(1, "注册成功", data);
                onMain(() -> callBack.onSuccess(answer));
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject jData, String msg) {
                String answer = refusal(code, jData, msg);
                onMain(() -> {
                    if (answer == null) {
                        callBack.onFail(msg);
                    } else {
                        callBack.onSuccess(answer);
                    }
                });
            }
        }.connect();
    }

    /**
     * Logs in with an account name (or phone) and password. onSuccess(json) with the account in
     * data (the login answer plus the password) or the server's refusal as its code and message;
     * onFail() when the server can't be reached.
     */
    public void oldLogin(Context context, String account, String pwd, final KKCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("pwd", pwd);
        new JYCommOKHttpRequest(getUfpUrl("spbu"), "POST", true, params) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject jData) throws JSONException {
                jData.put("pwd", pwd);
                String answer = olderAnswer(1, "登录成功", jData);
                onMain(() -> callBack.onSuccess(answer));
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject jData, String msg) {
                String answer = refusal(code, jData, msg);
                onMain(() -> {
                    if (answer == null) {
                        callBack.onFail();
                    } else {
                        callBack.onSuccess(answer);
                    }
                });
            }
        }.connect();
    }

    /** The saved account's username for a userid ("" when it is not saved). */
    private static String savedUsername(String uid) {
        List<KKDataBean> accounts = new Gson().fromJson(KKSPUtils.getInstance().getString(KKConfig.SAVE_ACCOUNTLIST_KEY, ""),
                new TypeToken<List<KKDataBean>>() {}.getType());
        if (accounts != null) {
            for (KKDataBean account : accounts) {
                if (account.getUserid() != null && account.getUserid().equals(uid)) {
                    return account.getUsername();
                }
            }
        }
        return "";
    }

    /** A server's refusal in the older form, or null when no server answered. */
    private static String refusal(String code, JSONObject jData, String msg) {
        if (jData == null && TextUtils.isEmpty(code)) {
            return null;
        }
        int status = refusalCode(code, jData);
        try {
            return olderAnswer(status, msg == null ? "" : msg, null);
        } catch (JSONException e) {
            return null;
        }
    }

    /** A refusal's code: the error code, or else the status of the server's answer; 0 when no server answered. */
    public static int refusalCode(String code, JSONObject jData) {
        return !TextUtils.isEmpty(code) ? Integer.parseInt(code) : jData != null ? jData.optInt("status") : 0;
    }

    private static String olderAnswer(int code, String message, JSONObject data) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("code", code);
        status.put("message", message);
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        if (data != null) {
            answer.put("data", data);
        }
        return answer.toString();
    }

    private static void onMain(Runnable runnable) {
        KKGameSdkController.getInstance().post2MainThread(runnable);
    }

}
