/*
 * Adapts the Xiaomi game-center SDK to the JaldaLorPlatform base. The constructor records the
 * Xiaomi app id and reports init success on the main thread, createManager installs the inner user
 * and payment managers, and doExit hands off to Xiaomi's exit flow. Login runs Xiaomi login, then
 * a GET to the YoYo host whose encrypted reply yields jyUid. Payment sends that jyUid with an
 * order to the YouXi host, then opens Xiaomi payment with the returned order id. Results return
 * through the base notify methods and through dispatched UserLoginEvents.
 */
package com.jaldalor.sdk.sdkproxy;

import android.app.Activity;
import android.os.Bundle;

import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.JaldaLorRunConfig;
import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.QueryRealStatusEvent;
import com.jaldalor.sdk.engin.event.RealActionEvent;
import com.jaldalor.sdk.engin.event.UserLoginEvent;
import com.jaldalor.sdk.engin.manager.AbstractPaymentManager;
import com.jaldalor.sdk.engin.manager.AbstractUserManager;
import com.jaldalor.sdk.engin.manager.impl.ToolBarManagerImpl;
import com.jaldalor.sdk.manager.PaymentManager;
import com.jaldalor.sdk.manager.UserManager;
import com.jaldalor.sdk.network.CommOKHttpRequest;
import com.jaldalor.sdk.network.NetworkUtil;
import com.jaldalor.sdk.network.RequestMethod;
import com.kk.library.utils.KKAESUtils;
import com.jaldalor.sdk.utils.Constants;
import com.kk.library.utils.KLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class XIAOMIPlatformProxy extends JaldaLorPlatform {

    private static final String TAG = "KLog" + XIAOMIPlatformProxy.class.getSimpleName();

    /**
     * Set only after a successful server login reply; doPay sends it as uid, so payment depends on
     * login having completed first.
     */
    private String jyUid;
    /**
     * Read from the run config's "xiaomiAppID" extra attribute and sent as xmappid during login.
     */
    private String xiaomiAppID;


    public XIAOMIPlatformProxy(final JaldaLorRunConfig config, final PlatformInitCompleteCallback callback) {
        super(config, callback);


        KLog.i(TAG, "KLogXIAOMIPlatformProxy111111");
        xiaomiAppID = config.getExtraAttribute("xiaomiAppID");
               // config.getContext() must be an Activity here, or the cast throws
               // ClassCastException.
               MiCommplatform.getInstance().onUserAgreed(((Activity) config.getContext()));


        // Init completion is always reported as SUCCESS, posted to the main thread rather than
        // called directly from the constructor.
        post2MainThread(new Runnable() {
            @Override
            public void run() {
                callback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
            }
        });
        KLog.i(TAG, "KLogXIAOMIPlatformProxy2222=");
    }

    @Override
    protected void createManager() {
        userManager = new UserManagerProxy();
        paymentManager = new PaymentManagerProxy();
        toolbarManager = new ToolBarManagerImpl(JaldaLorSDKController.getInstance().getContext());
    }

    @Override
    protected void doExit(Activity activity) {
        // Any code other than 10001 is ignored, so no exit notification is sent for it.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {

                // 10001：用户确认退出
                if (code == 10001) {
                    notifyExitSuccess();
                }
            }
        });

    }


    /**
     * Turns a PaymentRequest into a server order and then a Xiaomi payment, reporting success,
     * cancel or failure through the base class notify methods.
     */
    private class PaymentManagerProxy extends AbstractPaymentManager {

        /**
         * Every failure path goes through here, so notifyPayFailed is always posted to the main
         * thread whichever callback reports the failure.
         */
        private void payFailedOnMain() {
            post2MainThread(new Runnable() {
                @Override
                public void run() {
                    notifyPayFailed();
                }
            });
        }

        @Override
        protected void doPay(final PaymentManager.PaymentRequest request) {
            post2MainThread(new Runnable() {
                public void run() {
                    KLog.i(TAG, "request=:" + request.toString());
                    // getChannel supplies the pay channel and jyUid the account from login; the
                    // rest comes straight from the request, with numeric fields turned into text
                    // by string concatenation.
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("paychannel", getChannel());
                    paramMap.put("uid", jyUid);
                    paramMap.put("roleid", request.getGameUserId());
                    paramMap.put("amt", request.getAmount() + "");
                    paramMap.put("goodsid", request.getProductId());
                    paramMap.put("paygold", request.getPaygold() + "");
                    paramMap.put("cporder", request.getCpOrder());
                    paramMap.put("custom", request.getGameExtra());
                    paramMap.put("server_id", request.getServerId());


                    // Posts the order to the YouXi host's /MiSave endpoint. The reply must be JSON
                    // with status 1 and a cid; that cid becomes Xiaomi's CP order id and the id
                    // later handed to notifyPaySuccess.
                    new CommOKHttpRequest(RequestMethod.POST, NetworkUtil.getYouXiHostAddress() + "/MiSave",
                            paramMap) {

                        @Override
                        protected void onCommOKHttpRequestFailed() {
                            payFailedOnMain();
                        }

                        @Override
                        protected void onCommOKHttpRequestSuccess(Response response) {
                            try {

                                // body().string() reads the whole body at once. An IOException
                                // here, or a JSONException from parsing or a missing field, falls
                                // to the catch blocks, which report a failed payment.
                                String respString = response.body().string();

                                KLog.i(TAG, "pay=" + respString);

                                JSONObject payjson = new JSONObject(respString);
                                // Any status other than 1 is treated as a failed order.
                                if (payjson.getInt("status") == 1) {
                                    final String cid = payjson.getString("cid");
                                    // Posted so that miUniPay starts on the main thread.
                                    post2MainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //支付
                                            //调用支付
                                            MiBuyInfo mBuyInfo = new MiBuyInfo();
                                            // CP订单号即交易流水号
                                            mBuyInfo.setCpOrderId(cid);
                                            // CP的其他信息，开发者可自定义
                                            mBuyInfo.setCpUserInfo(JaldaLorSDKController.getInstance().getAppKey());
                                            // Xiaomi is charged the request's own amount, the same
                                            // value sent to /MiSave as amt.
                                            mBuyInfo.setAmount(request.getAmount());

                                            // Role details for the Xiaomi payment; numeric values
                                            // are sent as strings, and partyName is fixed.
                                            Bundle mBundle = new Bundle();
                                            mBundle.putString("balance", request.getBalance() + "");
                                            mBundle.putString("vip", request.getGameUserVipLevel() + "");
                                            mBundle.putString("lv", request.getGameUserLevel() + "");
                                            mBundle.putString("partyName", "无");//非必填项
                                            mBundle.putString("roleName", request.getGameUsername());
                                            mBundle.putString("roleId", request.getGameUserId());
                                            mBundle.putString("serverName", request.getServerName());

                                            mBuyInfo.setExtraInfo(mBundle); // 设置额外信息
                                            MiCommplatform.getInstance().miUniPay(getActivityContext(), mBuyInfo, new OnPayProcessListener() {
                                                @Override
                                                public void finishPayProcess(int code) {

                                                    KLog.i(TAG, "pay code=" + code);
                                                    switch (code) {
                                                        // Code 0 means success: it is notified 2000 ms later
                                                        // on the main thread and carries the server order id
                                                        // cid.
                                                        case 0:
                                                            JaldaLorSDKController.getInstance()
                                                                    .post2MainThreadDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            notifyPaySuccess(cid);
                                                                        }
                                                                    }, 2000L);

                                                            break;
                                                        // -18004 is reported as a user cancel, while -18003
                                                        // and every other code are reported as a failed
                                                        // payment.
                                                        case -18004:
                                                            notifyCancelPay();
                                                            break;
                                                        case -18003:
                                                            notifyPayFailed();
                                                            break;
                                                        default:
                                                            notifyPayFailed();
                                                            break;
                                                    }
                                                }
                                            });


                                        }
                                    });
                                } else {
                                    payFailedOnMain();
                                }


                            } catch (JSONException e) {
                                // Both catch blocks print the stack trace and then report failure,
                                // so a malformed reply or a read error ends in notifyPayFailed.
                                e.printStackTrace();
                                payFailedOnMain();
                            } catch (IOException e) {
                                e.printStackTrace();
                                payFailedOnMain();
                            }
                        }
                    };

                }
            });


        }
    }


    /**
     * Drives login through Xiaomi and the YoYo server; logout, real-name display and the
     * real-status query are answered without calling Xiaomi.
     */
    private class UserManagerProxy extends AbstractUserManager {

        @Override
        protected void doLogin() {
            KLog.i(TAG, "KLogXIAOMIPlatformProxy= doLogin");
            // miLogin starts on the main thread with the current activity, and its callback code
            // chooses between success, cancel and failure.
            post2MainThread(new Runnable() {
                @Override
                public void run() {

                    MiCommplatform.getInstance().miLogin(getActivityContext(), new OnLoginProcessListener() {
                        @Override
                        public void finishLoginProcess(int code, MiAccountInfo accountInfo) {

                            KLog.i(TAG, "code=" + code);

                            switch (code) {
                                case 0:
                                    // 登陆成功
                                    // 开发者需要在游戏代码中的此处获取用户登陆之后的Session用于游戏服务器验证用户信息
                                    String uid = accountInfo.getUid(); // 获取用户ID
                                    String authToken = accountInfo.getSessionId(); // 获取用户Session
                                    // This may still be null if Mi push registration has not
                                    // succeeded yet; it is sent as is.
                                    String xiaomipushdid =XIAOMIMessageReceiver.getRegisterId();
                                    KLog.i(TAG, "xiaomipushdid = " + xiaomipushdid);
                                    Map<String, String> paramMap = new HashMap<>();
                                    paramMap.put("type", "xiaomi");
                                    paramMap.put("xmsession", authToken);
                                    paramMap.put("xmuid", uid);
                                    paramMap.put("xmappid", xiaomiAppID);
                                    paramMap.put("xiaomipushdid", xiaomipushdid);


                                    KLog.i(TAG, "当前authToken=***");
                                    KLog.i(TAG, "当前uid=" + uid);
                                    KLog.i(TAG, "当前xiaomiAppID=" + xiaomiAppID);
                                    KLog.i(TAG, "当前ddd=" + NetworkUtil.getYoYoHostAddress() + "/userv3/trlogin");
                                    // Sends a GET to the YoYo host's /userv3/trlogin with the
                                    // Xiaomi session, uid, app id and push id as parameters.
                                    new CommOKHttpRequest(RequestMethod.GET, NetworkUtil.getYoYoHostAddress() + "/userv3/trlogin",
                                            paramMap) {

                                        @Override
                                        protected void onCommOKHttpRequestFailed() {
                                            // A network failure dispatches a FAILED login event
                                            // with a null payload.
                                            JaldaLorSDKController.getInstance()
                                                    .getEventManager()
                                                    .dispatchEvent(new UserLoginEvent(UserLoginEvent.FAILED, null,
                                                            "jy登录失败"));
                                            KLog.i(TAG, "onVivoAccountLogin RequestFailed");
                                        }

                                        @Override
                                        protected void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException {

                                            // Exceptions from reading or parsing here leave this
                                            // callback, as its signature allows, instead of
                                            // dispatching a login event.
                                            String respString = response.body().string();

                                            KLog.i("KLog", "当前SDK版本: respString"+respString);


                                            JSONObject respJson = new JSONObject(respString);

                                            // ssoid and type are added before the reply is stored,
                                            // so the stored JSON also holds the Xiaomi uid and the
                                            // login type.
                                            respJson.put("ssoid",uid);
                                            respJson.put("type","xiaomi");

                                            // The data field is AES-decrypted with
                                            // Constants.AES_KEY; if the result is null, a FAILED
                                            // event is dispatched instead of reporting success.
                                            String decryptString = KKAESUtils.decrypt(respJson.getString("data"), Constants.AES_KEY);
                                            // serviceJson is assigned before the null check, so it
                                            // is replaced even when decryption fails.
                                            JaldaLorPlatform.serviceJson = respJson;
                                            if (decryptString != null) {
                                                KLog.i(TAG, "interfaceInit 登录成功");


                                                KLog.i("KLog", "当前SDK版本:" + XIAOMIInitInfoUtils.getSdkVersion() + "bulid:" + XIAOMIInitInfoUtils.getSDKBuild());

                                                // The decrypted JSON must hold a data object with
                                                // userid, vkey and username, or a JSONException is
                                                // thrown. userid becomes jyUid for later payments,
                                                // and all three plus the Xiaomi uid go to
                                                // notifyNormalLoginSuccess.
                                                JSONObject dataJson = new JSONObject(decryptString).getJSONObject("data");
                                                jyUid = dataJson.getString("userid");
                                                String vkey = dataJson.getString("vkey");

                                                String userName = dataJson.getString("username");
                                                JaldaLorSDKController.getInstance().notifyNormalLoginSuccess(jyUid, userName, vkey, "", uid);
                                            } else {
                                                JaldaLorSDKController.getInstance()
                                                        .getEventManager()
                                                        .dispatchEvent(new UserLoginEvent(UserLoginEvent.FAILED, null,
                                                                "jy校验登录失败"));
                                            }
                                        }
                                    };


                                    break;
                                // -12 becomes a USER_CANCEL event whose message starts with the
                                // code, for example "-12小米登录取消".
                                case -12:
                                    // 登录取消
                                    JaldaLorSDKController.getInstance()
                                            .getEventManager()
                                            .dispatchEvent(new UserLoginEvent(UserLoginEvent.USER_CANCEL, null,
                                                    code + "小米登录取消"));

                                    break;
                                // Any other code becomes a TP_FAILED event, distinct from the
                                // FAILED event used for server-side errors.
                                default:
                                    // 登录失败
                                    JaldaLorSDKController.getInstance()
                                            .getEventManager()
                                            .dispatchEvent(new UserLoginEvent(UserLoginEvent.TP_FAILED, null,
                                                    code + "小米登录失败"));
                            }
                        }
                    });
                }
            });

        }

        @Override
        protected void doLogout() {
            // Logout is left to the controller's user session; Xiaomi is not called.
            JaldaLorSDKController.getInstance().getUserSession().requestLogout();
        }

        @Override
        protected void doShowRealView() {
            // No real-name view is shown; a RealActionEvent with Fail is dispatched at once.
            JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new RealActionEvent(RealActionEvent.Fail));

        }

        @Override
        protected void doQueryRealStatus() {
            // Always reports a status of false, false, 0 without asking Xiaomi.
            JaldaLorSDKController.getInstance()
                    .getEventManager()
                    .dispatchEvent(new QueryRealStatusEvent(false, false, 0));

        }

        @Override
        public void updateGameUserInfo(UserManager.JYGameUserInfo info) {
            // Only forwards to the base class; no user info is passed to Xiaomi.
            super.updateGameUserInfo(info);
        }
    }
}
