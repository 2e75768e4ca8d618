/*
 * Serves as the static entry point a host game calls into, backed by one shared instance that
 * holds the user, toolbar and payment managers. Startup runs in order: onApplicationCreate
 * prepares the controller and preferences. jyPlatformInit loads config, shows the first-run
 * privacy dialog and requests the phone permission. It then obtains the OAID and calls init, which
 * builds either this class or a reflectively named proxy subclass and posts the init request. The
 * host's Activity lifecycle callbacks are forwarded as events, and resume/pause also drive a
 * one-minute timer that accumulates play time and sends an anti-addiction heartbeat. Account
 * deletion is a chain of dialogs ending in a signed request built from serviceJson.
 */
package com.jaldalor.sdk.engin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bun.miitmdid.core.JLibrary;
import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.AntiAddictionEvent;
import com.jaldalor.sdk.engin.event.ExitEvent;
import com.jaldalor.sdk.engin.event.TrUserLoginEvent;
import com.jaldalor.sdk.engin.event.handler.AccountEventHandler;
import com.jaldalor.sdk.engin.event.handler.ExitHandler;
import com.jaldalor.sdk.engin.event.handler.PaymentHandler;
import com.jaldalor.sdk.engin.event.handler.RealResultHandle;
import com.jaldalor.sdk.engin.event.handler.RealStatusHandle;
import com.jaldalor.sdk.engin.event.handler.TrUserLoginHandler;
import com.jaldalor.sdk.engin.event.handler.UserLoginHandler;
import com.jaldalor.sdk.engin.event.handler.UserLogoutHandler;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityBackPressedEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityConfigurationChangedEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityDestoryEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityNewIntentEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityOnWindowFocusChangedEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityPauseEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityRequestPermissionsResultEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityRestartEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityResultEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityResumeEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityStartEvent;
import com.jaldalor.sdk.engin.event.lifecycle.ActivityStopEvent;
import com.jaldalor.sdk.engin.manager.AbstractPaymentManager;
import com.jaldalor.sdk.engin.manager.impl.ToolBarManagerImpl;
import com.jaldalor.sdk.engin.manager.impl.UserManagerImpl;
import com.jaldalor.sdk.manager.PaymentManager;
import com.jaldalor.sdk.manager.ToolBarManager;
import com.jaldalor.sdk.manager.UserManager;
import com.jaldalor.sdk.network.CommOKHttpRequest;
import com.jaldalor.sdk.network.NetworkUtil;
import com.jaldalor.sdk.ui.ExitDialog;
import com.kk.library.utils.KKAESUtils;
import com.jaldalor.sdk.utils.Constants;
import com.jaldalor.sdk.utils.JYDeviceIDUtils;
import com.jaldalor.sdk.sdkproxy.XIAOMIInitInfoUtils;
import com.kk.library.utils.KKMiitHelper;
import com.jaldalor.sdk.utils.JYR;
import com.kk.library.utils.JYShareprefUtils;
import com.kk.library.utils.KLog;
import com.jaldalor.sdk.utils.NotProguard;
import com.kk.library.utils.KKPermissionUtils;
import com.kk.library.interf.PermissiionCallBack;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JaldaLorPlatform为SDK提供给接入方的接口
 **/
public class JaldaLorPlatform {
    /**
     * Read by the account-deletion path: its "data" field is AES-decrypted with Constants.AES_KEY,
     * and its "type", "data" and "ssoid" fields feed the deletion request; it is null until
     * assigned elsewhere.
     */
    public static JSONObject serviceJson;
    public static JSONObject loginJson;
    /**
     * Replaced with a fresh timer on every onActivityResume and cancelled on onActivityPause;
     * VerificationCodeTimer.onFinish restarts whatever timer this field holds at that moment.
     */
    private static VerificationCodeTimer countDownTimer;
    /**
     * 60 000 ms, so each timer run lasts one minute and onFinish adds 60 to the stored cumulative
     * seconds.
     */
    public static final int VERIFICATION_CODE_COUNT_DOWN_TIME = 1000 * 60;//定时时长，60秒
    /**
     * Set to true only at the end of a successful init; read by init to skip repeat initialisation
     * and by the timer before sending heartbeats.
     */
    public static AtomicBoolean isInit = new AtomicBoolean(false);
    private int isRequestFail = 3;
    /**
     * Holds either a plain JaldaLorPlatform or a proxy subclass, chosen in init; every static
     * request method dereferences it, so it must be set before they are called.
     */
    protected static JaldaLorPlatform instance;
    protected UserManager userManager;
    protected ToolBarManager toolbarManager;
    protected PaymentManager paymentManager;

    /**
     * Init result callback, used by interfaceInit to report completion when asked to.
     */
    protected PlatformInitCompleteCallback callback;
    /**
     * Cached user id taken from the decrypted serviceJson in userCancellation; it keeps the
     * previous value if decryption returns null.
     */
    private static String jyUid;

    /**
     * Subclasses reached by reflection in init must expose exactly this (JaldaLorRunConfig,
     * PlatformInitCompleteCallback) constructor; createManager is overridable, so a proxy can
     * install its own managers here.
     */
    protected JaldaLorPlatform(JaldaLorRunConfig config, PlatformInitCompleteCallback callback) {
        this.callback = callback;
        createManager();
    }

    public static boolean isAvailableInit() {
        return isInit.get();
    }

    /**
     * 请求登录
     *
     * @param activity 登录Activity对象
     * @param handler  登录回调
     */
    public static void requestLogin(Activity activity, UserLoginHandler handler) {
        // Before init has set instance this throws NullPointerException, which is caught and only
        // logged, so the handler receives no callback.
        try {
            instance.userManager.requestLogin(activity, handler);
            KLog.i("requestLogin");
        } catch (Exception e) {
            KLog.e("requestLogin");
            KLog.e(e);
        }
    }

    /**
     * 获取用户的实名状态
     *
     * @param activity Activity对象
     * @param handler  实名状态回调
     */
    public static void requestUserRealStatus(Activity activity, RealStatusHandle handler) {
        try {
            // The activity argument is not passed on; only the handler reaches the user manager.
            instance.userManager.queryUserRealStatus(handler);
            KLog.i("requestUserRealStatus");
        } catch (Exception e) {
            KLog.e("requestUserRealStatus");
            KLog.e(e);
        }
    }

    /**
     * 获取实名认证
     *
     * @param activity Activity对象
     * @param handler  实名认证回调
     */
    public static void requestUserRealView(Activity activity, RealResultHandle handler) {
        // Same guard as the other request methods: failures, including an uninitialised platform,
        // are logged and swallowed.
        try {
            instance.userManager.requestUserRealView(activity, handler);
        } catch (Exception e) {
            KLog.e("requestUserRealView");
            KLog.e(e);
        }
    }

    /**
     * Registers the handler with the event manager so it receives the TrUserLoginEvent dispatched
     * when the request below completes.
     */
    public static void requestTrLogin(Map<String, String> params, TrUserLoginHandler trLoginHandler) {
        if (trLoginHandler != null) {
            JaldaLorSDKController.getInstance()
                    .getEventManager()
                    .registerEventHandler(trLoginHandler);
        }
        // Fixed path on the YoYo host; the overload below lets the caller supply a different path.
        TrLoingRequest(NetworkUtil.getYoYoHostAddress() + "/userv3/trlogin", params);
    }


    /**
     * The interface name is appended to the host as is, so it needs its own leading separator,
     * like "/userv3/trlogin" in the overload above.
     */
    public static void requestTrLogin(String intefaceName, Map<String, String> params, TrUserLoginHandler trLoginHandler) {
        if (trLoginHandler != null) {
            JaldaLorSDKController.getInstance()
                    .getEventManager()
                    .registerEventHandler(trLoginHandler);
        }
        TrLoingRequest(NetworkUtil.getYoYoHostAddress() + intefaceName, params);
    }


    /**
     * Sends the third-party login as a GET and turns the outcome into events instead of returning
     * anything; callers learn the result only through registered TrUserLoginHandler instances.
     */
    public static void TrLoingRequest(String url, Map<String, String> params) {
        KLog.i("KLog", " 发起三方登录请求");
        // Constructing the anonymous subclass is the whole call; nothing is invoked on it
        // afterwards.
        new CommOKHttpRequest("GET", url, params) {
            @Override
            protected void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException {
                // The raw OkHttp Response is handed on unread, so the handler is responsible for
                // reading its body.
                JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new TrUserLoginEvent(TrUserLoginEvent.SUCCESS, response));
            }

            @Override
            protected void onCommOKHttpRequestFailed() {
                KLog.i("KLog", "发起三方登录请求结束");
                // Failures carry a null response, so handlers must check the status before
                // touching it.
                JaldaLorSDKController.getInstance().getEventManager()
                        .dispatchEvent(new TrUserLoginEvent(TrUserLoginEvent.FAILED, null));
            }
        };
    }


    /**
     * 请求账号注销
     */
    public static void requestLogout(UserLogoutHandler userLogoutHandler) {
        try {
            // Errors, including calling before init, end here as log lines with no callback to the
            // handler.
            instance.userManager.requestLogout(userLogoutHandler);
        } catch (Exception e) {
            KLog.e("requestLogout");
            KLog.e(e);
        }
    }

    /**
     * 账号管理监听，用于监听切换账号和退出登录
     *
     * @param activity
     * @param accountEventHandler
     */
    public static void registerAccountEvent(Activity activity, AccountEventHandler accountEventHandler) {
        try {
            KLog.i("registerAccountEvent");
            // Proxy subclasses may leave toolbarManager null, in which case registration is
            // silently skipped.
            if (instance.toolbarManager != null) {
                instance.toolbarManager.registerAccountEvent(activity, accountEventHandler);
            }
        } catch (Exception e) {
            KLog.e("registerAccountEvent");
            KLog.e(e);
        }
    }

    /**
     * Picks which account-deletion dialog to show from the decrypted service data; any exception,
     * such as serviceJson still being null, is swallowed and no dialog appears.
     */
    public static void requestAccountDelete(Context context) {
        try {
            KLog.i("调用了requestAccountDelete");
            // The decrypted text is JSON whose nested "data" object carries the "ybs" flag.
            String decryptData = KKAESUtils.decrypt(serviceJson.getString("data"), Constants.AES_KEY);
            JSONObject dataJson = new JSONObject(decryptData).getJSONObject("data");
            // Only an explicit "ybs" of "0" opens the deletion flow; a missing key or any other
            // value shows the consult dialog instead.
            if (dataJson.has("ybs") && dataJson.getString("ybs").equals("0")) {
                createaccountdeleteDialog(context);
            } else {
                createconsultDialog(context);
            }
        } catch (Exception e) {

        }
    }




    /**
     * 请求支付
     *
     * @param activity      支付的Activity对象
     * @param paymentHandle 支付回调
     */
    public static void requestPay(Activity activity, PaymentManager.PaymentRequest paymentRequest, PaymentHandler paymentHandle) {
        // With the base managers from createManager this ends in a pay-failed notification, since
        // no payment channel is configured there.
        try {
            instance.paymentManager.requestPay(activity, paymentRequest, paymentHandle);
        } catch (Exception e) {
            KLog.e("requestPay");
            KLog.e(e);
        }
    }

    /**
     * 更新用户信息
     */
    public static void updateGameUserInfo(UserManager.JYGameUserInfo gameUserInfo) {
        // This log line runs before the try, so a null gameUserInfo throws NullPointerException to
        // the caller instead of being logged.
        KLog.i("main updateGameUserInfo=" + gameUserInfo.toString());
        try {
            instance.userManager.updateGameUserInfo(gameUserInfo);
        } catch (Exception e) {
            KLog.e("updateGameUserInfo");
            KLog.e(e);
        }
    }


    //*****************************************************************以下是SDK对外初始化的接口**********************************************************************************/
    public static void onApplicationCreate(Context context) {
        // Must run before jyPlatformInit, since privacyAgreeContinue reads the first-start flag
        // from JYShareprefUtils.
        KLog.i("onApplicationCreate");
        // The context is cast to Application, so callers must pass the Application itself.
        JaldaLorSDKController.preInit((Application) context);
        JYShareprefUtils.init(context);
    }

    /**
     * Releases the controller; later static calls that go through JaldaLorSDKController depend on
     * what release leaves behind.
     */
    public static void onApplicationTerminate(Context context) {
        KLog.i("onApplicationTerminate");
        JaldaLorSDKController.release();
    }

    public static void onApplicationAttachBaseContext(Context context) {
        KLog.i("onApplicationAttachBaseContext");
    }

    /**
     * The context is cast to Activity here and in the privacy dialog, so it must be the game's
     * main Activity.
     */
    public static void jyPlatformInit(final Context context, final PlatformInitCompleteCallback callback) {
        // Config is read from XML before the controller exists, and controllerInit must precede
        // notifyMainActive because that uses the controller's activity manager.
        final JaldaLorRunConfig config = JaldaLorRunConfig.initFromXML(context);
        JaldaLorSDKController.controllerInit(config);
        JaldaLorSDKController.getInstance().getActivityManager().notifyMainActive((Activity) context);
        // The remaining steps continue asynchronously through dialogs and permission callbacks;
        // completion is reported only through the callback.
        privacyAgreeContinue(context, callback, config);
    }

    /**
     * Gates initialisation on the privacy agreement: on first start a blocking dialog must be
     * accepted, otherwise the flow goes straight to the phone-permission request; in both branches
     * initMSA runs from the permission callback.
     */
    private static void privacyAgreeContinue(final Context context, final PlatformInitCompleteCallback callback, final JaldaLorRunConfig config) {
        if (JYShareprefUtils.getFirstStartState()) {
            // Not cancelable, so the only ways out are the two buttons.
            final Dialog privacyAgreement = new Dialog((Activity) context, JYR.style.jy_dialog_activity);
            privacyAgreement.setContentView(JYR.layout.jy_dialog_privacy_url);
            WebView m_WebView = privacyAgreement.findViewById(JYR.id.jy_webview_dialog_privacy);
            m_WebView.getSettings().setJavaScriptEnabled(true);  //支持js
            m_WebView.getSettings().setSupportZoom(true);  //支持缩放
            m_WebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            m_WebView.setWebChromeClient(new WebChromeClient());
            m_WebView.setWebViewClient(new WebViewClient() {
            });
            // The agreement text is a bundled asset page, with JavaScript enabled for it.
            m_WebView.loadUrl("file:///android_asset/ysxy.html");
            privacyAgreement.setCancelable(false);
            Button btnCancel = privacyAgreement.findViewById(JYR.id.jy_btn_not_agree_privacy);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                    // Declining finishes the host Activity before dismissing, so initialisation
                    // never continues on this path.
                    privacyAgreement.dismiss();
                }
            });

            Button btnSure = privacyAgreement.findViewById(JYR.id.jy_btn_agree_privacy);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is re-checked before saving it so the permission request and init
                    // chain are started at most once from this dialog.
                    if (JYShareprefUtils.getFirstStartState()) {
                        JYShareprefUtils.SaveFirstStartState();
                        // initMSA runs whether or not the permission was granted; isOk is ignored.
                        KKPermissionUtils.getPhonePermission(((Activity) context), new PermissiionCallBack() {
                            @Override
                            public void onPermissionPhone(boolean isOk) {
                                super.onPermissionPhone(isOk);
                                initMSA(context, callback, config);
                            }
                        });
                        privacyAgreement.dismiss();
                    }
                }
            });

            privacyAgreement.create();
            privacyAgreement.show();
        } else {
            // Later launches skip the dialog but still request the permission before continuing.
            KKPermissionUtils.getPhonePermission(((Activity) context), new PermissiionCallBack() {
                @Override
                public void onPermissionPhone(boolean isOk) {
                    super.onPermissionPhone(isOk);
                    initMSA(context, callback, config);
                }
            });
        }
    }

    /**
     * Obtains the OAID before init. If the library entry call throws, init starts at once; the
     * helper callback also calls init once an OAID arrives, and init's isInit guard turns a second
     * call into a plain SUCCESS notification.
     */
    private static void initMSA(final Context context, final PlatformInitCompleteCallback callback, final JaldaLorRunConfig config) {
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            initJYSdk(config, callback);
        }
        new KKMiitHelper(context, new KKMiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                // The OAID is stored before init so interfaceInit can read it through
                // JYDeviceIDUtils.getOAID.
                JYDeviceIDUtils.setOAID(oaid);
                initJYSdk(config, callback);
            }
        });
    }

    /**
     * Reflection failures from init end here as stack traces only; the callback is not notified
     * and isInit stays false.
     */
    private static void initJYSdk(JaldaLorRunConfig config, PlatformInitCompleteCallback callback) {
        try {
            JaldaLorPlatform.init(config, callback);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the shared instance and sends the init request. If the config's "extraSDK" attribute
     * is empty, the base class is used and interfaceInit reports completion. Otherwise the proxy
     * class is loaded and interfaceInit(false) leaves reporting to the proxy.
     */
    public static void init(JaldaLorRunConfig config, PlatformInitCompleteCallback callback) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // A repeat call reports SUCCESS again without rebuilding anything.
        if (isAvailableInit()) {
            KLog.d("KLog", "已经初始化完成了,无需再次初始化");
            notifyPlatformInitComplete(callback, PlatformInitCompleteCallback.SUCCESS);
            return;
        }
        // A value that is only whitespace counts as empty.
        String extraSDK = config.getExtraAttribute("extraSDK");
        if (extraSDK == null || extraSDK.trim().equals("")) {
            KLog.i("KLog", "请配置平台 extarSDK 为空 ");
            instance = new JaldaLorPlatform(config, callback);
            instance.interfaceInit(true);
        } else {
            KLog.i("KLog", "请配置平台extarSDK " + extraSDK);
            // For example "extraSDK" of "Foo" loads com.jaldalor.sdk.sdkproxy.FooPlatformProxy; a
            // missing class throws ClassNotFoundException to the caller.
            Class<?> extraPlatform = Class.forName("com.jaldalor.sdk.sdkproxy." + extraSDK + "PlatformProxy");
            Constructor<?> constructor = extraPlatform.getConstructor(new Class[]{JaldaLorRunConfig.class, PlatformInitCompleteCallback.class});
            instance = (JaldaLorPlatform) constructor.newInstance(new Object[]{config, callback});
            // Passing false means this class never calls the callback from the init request, so
            // the proxy must report completion itself, for example through proxyInterfaceInit.
            instance.interfaceInit(false);
        }
        // Reached only if construction and interfaceInit did not throw; the HTTP request may still
        // be in flight.
        isInit.set(true);
    }


    /**
     * Returns null if the controller throws, so callers must handle a null channel.
     */
    public static String getChannel() {
        String resultType = null;
        try {
            resultType = JaldaLorSDKController.getInstance().getChannelName();
        } catch (Exception e) {
            KLog.e("getChannelID");
            KLog.e(e);
        }
        KLog.i("JaldaLorSDKPlatform", "getChannelID = " + resultType);
        return resultType;
    }

    //*****************************************************************以下是SDK内部的一些方法**********************************************************************************/
    protected static void notifyPlatformInitComplete(PlatformInitCompleteCallback callback, int resultCode) {
        // A null callback is allowed and simply gets no notification.
        if (callback != null) {
            callback.onPlatformInitComplete(resultCode);
        }
    }


    /**
     * Installs the default managers; ToolBarManagerImpl takes the controller's context, so
     * controllerInit must already have run.
     */
    protected void createManager() {
        userManager = new UserManagerImpl();
        //基础平台没有配置支付渠道（同 LoginActivity 的登录），按支付失败回调
        paymentManager = new AbstractPaymentManager() {
            @Override
            protected void doPay(PaymentManager.PaymentRequest request) {
                // The failure is posted to the main thread so payment handlers see it on the UI
                // thread, like a real channel result.
                post2MainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyPayFailed();
                    }
                });
            }
        };
        toolbarManager = new ToolBarManagerImpl(JaldaLorSDKController.getInstance().getContext());
    }

    /**
     * The handler is registered first so it receives the ExitEvent dispatched when the user
     * answers the dialog shown by doExit.
     */
    public static void exit(Activity activity, ExitHandler handler) {
        try {
            if (handler != null) {
                JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(handler);
            }
            // Subclasses can override doExit to use a channel exit flow instead of ExitDialog.
            instance.doExit(activity);
        } catch (Exception e) {
            KLog.e("exit");
            KLog.e(e);
        }
    }

    /**
     * Shows a non-cancelable banned-account notice on the main thread; its only button just
     * dismisses it.
     */
    public static void bannedAccount(final Context context) {
        JaldaLorSDKController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog bannedAccount = new Dialog(context, JYR.style.jy_dialog_activity);
                bannedAccount.setContentView(JYR.layout.jy_banned_account);
                bannedAccount.setCancelable(false);
                // The button id is shared with the privacy dialog layouts.
                Button btnSure = bannedAccount.findViewById(JYR.id.jy_btn_agree_privacy);
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bannedAccount.dismiss();
                    }
                });

                bannedAccount.setCancelable(false);
                bannedAccount.create();
                bannedAccount.show();
            }
        });
    }



    /**
     * Maps the dialog's two answers onto ExitEvent.EXIT and ExitEvent.CANCEL through the event
     * manager.
     */
    protected void doExit(Activity activity) {
        KLog.i("ExitDialog", "vExitDialog");
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.exit(activity, new ExitDialog.ExitCallback() {
            @Override
            public void onPositive() {
                notifyExitSuccess();
            }

            @Override
            public void onNegative() {
                notifyCancelExit();
            }
        });
    }

    /**
     * Static shortcuts so subclasses and callbacks can reach the controller's main-thread handler.
     */
    public static void post2MainThread(Runnable runnable) {
        JaldaLorSDKController.getInstance().post2MainThread(runnable);
    }

    public static void post2MainThreadDelayed(Runnable runnable, long delayMillis) {
        JaldaLorSDKController.getInstance().post2MainThreadDelayed(runnable, delayMillis);
    }

    /**
     * Dispatching the event reaches whichever ExitHandler was registered in exit.
     */
    protected void notifyCancelExit() {
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ExitEvent(ExitEvent.CANCEL));
    }

    protected void notifyExitSuccess() {
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ExitEvent(ExitEvent.EXIT));
    }

    //第三方可判断，然后选择直接调用
    public static void proxyInterfaceInit(Boolean initSsCallback) {
        // Uses the shared instance, so it is only valid after init has assigned it.
        instance.interfaceInit(initSsCallback);
    }

    /**
     * Posts device and app identity to the init endpoint. The flag decides whether the result is
     * reported to the callback; the base path passes true, proxies pass false.
     */
    public void interfaceInit(Boolean initSsCallback) {
        Map<String, String> params = new HashMap<>();
        String imei = "";
        String oaid = "";
        String androidId = "";

        // Each identifier starts empty, so each check passes and the value comes from
        // JYDeviceIDUtils.
        if (TextUtils.isEmpty(imei)) {
            imei = JYDeviceIDUtils.getimei(JaldaLorSDKController.getInstance().getContext());
        }

        if (TextUtils.isEmpty(oaid)) {
            oaid = JYDeviceIDUtils.getOAID();
        }

        if (TextUtils.isEmpty(androidId)) {
            androidId = JYDeviceIDUtils.getAndroidId(JaldaLorSDKController.getInstance().getContext());
        }

        // The "imei" parameter is added before the fallback below, so it keeps the raw, possibly
        // empty value.
        params.put("appkey", JaldaLorSDKController.getInstance().getAppKey());
        params.put("bundleId", JYDeviceIDUtils.getBundleId(JaldaLorSDKController.getInstance().getContext()));
        params.put("appVersion", JYDeviceIDUtils.getAppVersion(JaldaLorSDKController.getInstance().getContext()));
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("androidid", androidId);
        // Fallback order for "idfa": imei, then oaid, then androidId; for example an empty imei
        // with oaid "abc" sends idfa "abc".
        if (TextUtils.isEmpty(imei)) {
            if (!TextUtils.isEmpty(oaid)) {
                imei = oaid;
            } else {
                imei = androidId;
            }
        }
        params.put("idfa", imei);
        KLog.i("KLog", "发起初始化请求");
        // The response body is never read; only success or failure matters here.
        new CommOKHttpRequest("POST", NetworkUtil.getJrHostAddress() + Constants.INTERFACE_INIT, params) {
            @Override
            protected void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException {

                // Success and failure both report SUCCESS, so from this path init is treated as
                // complete even when the request fails.
                if (initSsCallback) {
                    notifyPlatformInitComplete(callback, PlatformInitCompleteCallback.SUCCESS);
                }
            }

            @Override
            protected void onCommOKHttpRequestFailed() {
                if (initSsCallback) {
                    notifyPlatformInitComplete(callback, PlatformInitCompleteCallback.SUCCESS);
                }
            }
        };
    }

    /**
     * Besides the resume event, starts a fresh play-time timer bound to the main Activity;
     * exceptions while creating it are ignored.
     */
    public static void onActivityResume() {
        KLog.i("onActivityResume");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityResumeEvent());
        try {
            KLog.i("onActivityResume-定时器发起");
            // Binding to getMainActivity relies on notifyMainActive having run in jyPlatformInit.
            countDownTimer = new VerificationCodeTimer(VERIFICATION_CODE_COUNT_DOWN_TIME, 1000, JaldaLorSDKController.getInstance().getActivityManager().getMainActivity());
            countDownTimer.start();
        } catch (Exception e) {

        }

    }

    /**
     * Cancels the current timer so play time only accumulates while the game is in the foreground.
     */
    public static void onActivityPause() {
        KLog.i("onActivityPause");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityPauseEvent());
        try {
            // The null check covers a pause before any resume has created a timer.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only this lifecycle forwarder guards dispatch with a try; the others let controller
     * exceptions reach the host.
     */
    public static void onActivityStart() {
        KLog.i("onActivityStart");
        try {
            JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityStartEvent());
        } catch (Exception e) {
            KLog.e("onActivityStart throw exception");
        }
    }

    public static void onActivityStop() {
        KLog.i("onActivityStop");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityStopEvent());
    }

    public static void onActivityRestart() {
        KLog.i("onActivityRestart");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityRestartEvent());
    }

    /**
     * The forwarders from here down each wrap their arguments in the matching event so registered
     * handlers receive them unchanged.
     */
    public static void onActivityNewIntent(Intent intent) {
        KLog.i("onActivityNewIntent");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityNewIntentEvent(intent));
    }

    public static void onActivityDestory() {
        KLog.i("onActivityDestory");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityDestoryEvent());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        KLog.i("onActivityResult");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityResultEvent(requestCode, resultCode, data));
    }

    public static void onActivityBackPressed() {
        KLog.i("onActivityBackPressed");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityBackPressedEvent());
    }

    public static void onActivityConfigurationChanged(Configuration newConfig) {
        KLog.i("onActivityConfigurationChanged");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityConfigurationChangedEvent(newConfig));
    }

    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        KLog.i("onRequestPermissionsResult");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityRequestPermissionsResultEvent(requestCode, permissions, grantResults));
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        KLog.i("ActivityOnWindowFocusChanged");
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new ActivityOnWindowFocusChangedEvent(hasFocus));
    }


    /**
     * Sends the anti-addiction heartbeat for a user; the result reaches listeners as an
     * AntiAddictionEvent, and when the server marks the user for action, a blocking dialog is
     * shown too.
     */
    public static void heartRateRequest(final Activity activity, String userId, final String age) {
        String url = NetworkUtil.getSyYouxiHostAddress() + "/show/userheartbeat_new";
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("age", age);
        params.put("sdkVersion", XIAOMIInitInfoUtils.getSdkVersion());
        new CommOKHttpRequest("POST", url, params) {
            @Override
            protected void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException {
                // The outer "data" field is itself a JSON string, so it is parsed a second time to
                // reach the flags.
                String jsonData = response.body().string();
                JSONObject jsonObject = new JSONObject(jsonData);
                String data = jsonObject.getString("data");
                JSONObject dataJson = new JSONObject(data);
                Integer is_anti_login = dataJson.getInt("is_anti_login");
                Integer anti_level = dataJson.getInt("anti_level");
                // When is_anti_login is not 1, nothing is dispatched at all, so listeners hear
                // about a successful heartbeat only when action is required.
                if (is_anti_login == 1) {
                    handleAntiLevel(activity, anti_level);
                }
            }

            @Override
            protected void onCommOKHttpRequestFailed() {
                // A failed request dispatches FAILED with a null payload and level 0.
                JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new AntiAddictionEvent(AntiAddictionEvent.FAILED, null, 0));
            }
        };
    }

    /**
     * Levels 1, 2 and 3 all show the same real-name dialog; any other level shows nothing. The
     * SUCCESS event with the level is dispatched in every case.
     */
    private static void handleAntiLevel(Activity activity, Integer anti_level) {
        if (anti_level == 1) {
            isRealNameok(activity);
        }
        if (anti_level == 2) {
            isRealNameok(activity);
        }
        if (anti_level == 3) {
            isRealNameok(activity);
        }
        JaldaLorSDKController.getInstance().getEventManager().dispatchEvent(new AntiAddictionEvent(AntiAddictionEvent.SUCCESS, true, anti_level));
    }

    /**
     * Shows a non-cancelable dialog whose button finishes the given Activity; the dialog is not
     * dismissed first.
     */
    public static void isRealNameok(final Activity activity) {
        JaldaLorSDKController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog privacyAgreement = new Dialog(activity, JYR.style.jy_dialog_activity);
                privacyAgreement.setContentView(JYR.layout.jy_isrelamne);
                privacyAgreement.setCancelable(false);
                Button btnSure = privacyAgreement.findViewById(JYR.id.jy_btn_agree_privacy);
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
                privacyAgreement.setCancelable(false);
                privacyAgreement.create();
                privacyAgreement.show();
            }
        });
    }

    /**
     * Shows a message in the anti-level layout; the close area gets a listener but is set GONE,
     * and the dialog is not cancelable.
     */
    private static void createDialog(final Activity activity, final String message) {
        JaldaLorSDKController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog privacyAgreement = new Dialog(activity, JYR.style.jy_dialog_activity);
                privacyAgreement.setContentView(JYR.layout.jy_dialog_anti_level);
                privacyAgreement.setCancelable(false);
                LinearLayout layout = privacyAgreement.findViewById(JYR.id.jy_ll_close);
                layout.setVisibility(View.GONE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyAgreement.dismiss();
                    }
                });

                TextView textView = privacyAgreement.findViewById(JYR.id.jy_tv_dialog_anti_level_content);
                textView.setText(message);
                privacyAgreement.create();
                privacyAgreement.show();
            }
        });
    }

    /**
     * First step of deletion: confirming opens the agreement step, cancelling just dismisses.
     */
    private static void createaccountdeleteDialog(final Context context) {
        //账号注销确认弹窗
        JaldaLorSDKController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog privacyAgreement = new Dialog(((Activity) context), JYR.style.jy_dialog_activity);
                privacyAgreement.setContentView(JYR.layout.jy_request_accountdelete_url);

                privacyAgreement.setCancelable(false);
                Button btnSure = privacyAgreement.findViewById(JYR.id.jy_btn_agree_privacy);
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The next dialog is posted to the main thread before this one is
                        // dismissed, so the flow moves straight to the agreement page.
                        createaccountdeleterightDialog(context);
                        privacyAgreement.dismiss();
                    }
                });

                Button btnCancel = privacyAgreement.findViewById(JYR.id.jy_btn_not_agree_privacy);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyAgreement.dismiss();
                    }
                });
                privacyAgreement.setCancelable(false);
                privacyAgreement.create();
                privacyAgreement.show();
            }
        });
    }

    /**
     * Second step: the agreement page loads from assets. The first tap on the button starts a
     * 30-second countdown, and only after it ends does the button lead to the final confirmation.
     */
    private static void createaccountdeleterightDialog(final Context context) {
        JaldaLorSDKController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog privacyAgreement = new Dialog(((Activity) context), JYR.style.jy_dialog_activity);
                privacyAgreement.setContentView(JYR.layout.jy_request_agreement_url);
                WebView m_WebView = privacyAgreement.findViewById(JYR.id.jy_webview_dialog_privacy);
                m_WebView.getSettings().setJavaScriptEnabled(true);  //支持js
                m_WebView.getSettings().setSupportZoom(true);  //支持缩放
                m_WebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                m_WebView.setWebChromeClient(new WebChromeClient());
                m_WebView.setWebViewClient(new WebViewClient() {
                });
                m_WebView.loadUrl("file:///android_asset/ysxydel.html");
                privacyAgreement.setCancelable(false);
                final Button btnSure = privacyAgreement.findViewById(JYR.id.jy_btn_agree_privacy);
                // The button text is overwritten here regardless of what the layout sets.
                btnSure.setText("确认");
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new timer is made per tap; the button is disabled on the first tick,
                        // so further taps during the countdown are blocked.
                        CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                btnSure.setEnabled(false);
                                // Shows whole remaining seconds by integer division, for example
                                // 12 800 ms left displays "确认(12)".
                                btnSure.setText(String.format("确认(%d)", millisUntilFinished / 1000));

                            }

                            @Override
                            public void onFinish() {
                                btnSure.setEnabled(true);
                                // The listener is replaced, so after the countdown a tap advances
                                // to the final dialog instead of restarting the timer.
                                btnSure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        againcreateaccountdeleterightDialog(context);
                                        privacyAgreement.dismiss();
                                    }
                                });
                            }
                        };
                        countDownTimer.start();
                    }
                });
                privacyAgreement.setCancelable(false);
                privacyAgreement.create();
                privacyAgreement.show();
            }
        });
    }

    /**
     * Final step: confirming sends the deletion request, dismisses and finishes the host Activity;
     * cancelling just dismisses.
     */
    private static void againcreateaccountdeleterightDialog(final Context context) {
        JaldaLorSDKController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog privacyAgreement = new Dialog(((Activity) context), JYR.style.jy_dialog_activity);
                privacyAgreement.setContentView(JYR.layout.jy_request_accountdelete_url);

                privacyAgreement.setCancelable(false);
                Button btnSure = privacyAgreement.findViewById(JYR.id.jy_btn_agree_privacy);
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is started before the Activity finishes; its result is only
                        // logged.
                        userCancellation();
                        privacyAgreement.dismiss();
                        ((Activity) context).finish();
                    }
                });

                Button btnCancel = privacyAgreement.findViewById(JYR.id.jy_btn_not_agree_privacy);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyAgreement.dismiss();
                    }
                });
                privacyAgreement.setCancelable(false);
                privacyAgreement.create();
                privacyAgreement.show();
            }
        });
    }

    /**
     * Shown when the service data does not allow direct deletion; its single button only dismisses
     * it.
     */
    private static void createconsultDialog(final Context context) {
        JaldaLorSDKController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog privacyAgreement = new Dialog(((Activity) context), JYR.style.jy_dialog_activity);
                privacyAgreement.setContentView(JYR.layout.jy_request_account_delete);
                privacyAgreement.setCancelable(false);
                Button btnSure = privacyAgreement.findViewById(JYR.id.jy_btn_agree_privacy);
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyAgreement.dismiss();
                    }
                });
                privacyAgreement.setCancelable(false);
                privacyAgreement.create();
                privacyAgreement.show();
            }
        });
    }


    /**
     * Builds and sends the signed account-deletion request from serviceJson; any exception, such
     * as a missing field, stops it silently.
     */
    private static void userCancellation() {
        try {
            // "type", "data" and "ssoid" must all be present, or getString throws and nothing is
            // sent.
            String type = serviceJson.getString("type");
            String data = serviceJson.getString("data");
            String ssoid = serviceJson.getString("ssoid");
            String decryptData = KKAESUtils.decrypt(data, Constants.AES_KEY);
            // The user id sits at data.userid inside the decrypted JSON.
            if (decryptData != null) {
                jyUid = new JSONObject(decryptData).getJSONObject("data").getString("userid");
            }
            // The timestamp is in whole seconds, for example 1 700 000 123 456 ms becomes
            // "1700000123".
            String timestamp = System.currentTimeMillis() / 1000 + "";
            // The signature is the MD5 of the fixed prefix, timestamp, type, ssoid and uid joined
            // in exactly this order; the same values are sent as parameters below, so changing
            // either side changes the sign.
            String sign = md5String("shouyou" + timestamp + type + ssoid + jyUid);
            //构建请求参数
            Map<String, String> params = new HashMap<>();
            params.put("uid", jyUid);
            params.put("openid", ssoid);
            params.put("type", type);
            params.put("time", timestamp);
            params.put("sign", sign);
            // Sent as GET; the outcome only reaches the log.
            new CommOKHttpRequest("GET", NetworkUtil.getYoYoHostAddress() + "/userv3/cleanuser", params) {
                @Override
                protected void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException {
                    KLog.i("KLog", "response" + response.body().string());
                }

                @Override
                protected void onCommOKHttpRequestFailed() {
                    KLog.i("KLog", "onoppoAccountLogin RequestFailed");
                }
            };
        } catch (Exception e) {
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters; null or empty input returns "".
     */
    public static String md5String(String source) {
        String str = "";
        if (TextUtils.isEmpty(source))
            return str;
        try {
            // MessageDigest MD5 yields 16 bytes, two hex characters each.
            byte[] byteArray = MessageDigest.getInstance("MD5").digest(source.getBytes());
            int length = byteArray.length;
            for (int j = 0; j < length; j++) {
                // Masking with 0xFF turns a negative byte into 0..255; for example -1 becomes 255,
                // giving "ff".
                int value = byteArray[j] & 0xFF;
                String hexString = Integer.toHexString(value);
                // Single-digit values are zero-padded, for example 10 gives "a" and becomes "0a",
                // so each byte always takes two characters.
                if (hexString.length() == 1)
                    hexString = "0" + hexString;
                str = str + hexString;
            }
            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * One-minute countdown that adds to a stored play-time total and, at 300 seconds, sends a
     * heartbeat for a logged-in user under 18.
     */
    static class VerificationCodeTimer extends CountDownTimer {
        /**
         * Used for the preference reads and writes and as the Activity passed to heartRateRequest.
         */
        Activity mActivity;

        public VerificationCodeTimer(long millisInFuture, long countDownInterval, Activity mActivity) {
            super(millisInFuture, countDownInterval);
            this.mActivity = mActivity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            KLog.d("JYLog", "onTick " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Total is stored in seconds under CUMULATIVE_TIME and defaults to 0.
            long time = JYShareprefUtils.getLong(mActivity, JYShareprefUtils.CUMULATIVE_TIME, 0);
            KLog.i("使用时长Log:" + time);
            // Starting from 0, five finishes store 60, 120, 180, 240 and 300; the sixth finish
            // sees 300 and takes this branch, so the first heartbeat goes out after six minutes of
            // foreground time.
            if (time >= 300) {
                if (isAvailableInit()) {
                    // If any check here fails, the timer is not restarted and the stored total
                    // stays at or above 300 until the next resume.
                    if (JaldaLorSDKController.getInstance().getUserSession().getLoginToken() != null) {
                        String userId = JaldaLorSDKController.getInstance().getUserSession().getActiveUser().getUserId();
                        String userAntiLevel = JaldaLorSDKController.getInstance().getUserSession().getActiveUser().getUserAntiLevel();
                        if (userAntiLevel != null) {
                            // The anti level string is parsed as an integer age; a non-numeric
                            // value throws NumberFormatException here.
                            int age = Integer.parseInt(userAntiLevel);
                            if (age < 18) {
                                KLog.i("onTick:" + userId);
                                heartRateRequest(mActivity, userId, userAntiLevel);
                                // Clears the preferences through JYShareprefUtils.clear, after
                                // which the next read of CUMULATIVE_TIME starts again from its
                                // default of 0.
                                JYShareprefUtils.clear(mActivity);
                                // Restarts the timer in the static field, which is this timer when
                                // it was created by the latest onActivityResume.
                                countDownTimer.start();
                            }
                        }
                    }
                }
            } else {
                // Adds one minute of play time and runs another minute.
                JYShareprefUtils.saveLong(mActivity, JYShareprefUtils.CUMULATIVE_TIME, time + 60);
                countDownTimer.start();
            }

        }
    }

    /**
     * Reports the outcome of initialisation. The flows in this class pass SUCCESS even when the
     * init request fails, and when init throws they pass nothing.
     */
    public interface PlatformInitCompleteCallback extends NotProguard {

        /**
         * Result codes passed to onPlatformInitComplete.
         */
        int SUCCESS = 0;
        int INIT_FAILED = -2;


        /**
         * 初始化完成
         *
         * @param code 初始化结果码
         */

        void onPlatformInitComplete(int code);
    }
}
