/*
 * Static entry layer between a game and the platform. It forwards Application and Activity
 * lifecycle callbacks as events to the controller's event manager and registers the caller's
 * handlers for login, logout, payment, anti-addiction, real-name and statistics results. It
 * reports outcomes back by dispatching the matching events. onApplicationCreate has to run first:
 * it sets the shared context, initializes the preference helpers and creates the StatisticManager
 * that eventTracking uses. requestKKPlatformInit shows a privacy dialog on first start and starts
 * KKInitUtils init only after the user agrees. Between onActivityResume and onActivityPause, a
 * one-minute UsageTimer adds up play time and from time to time sends the heartbeat whose answer
 * can raise anti-addiction dialogs.
 */
package com.kk.library;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.library.config.KKConfig;
import com.kk.library.event.AntiAddictionEvent;
import com.kk.library.event.PaymentEvent;
import com.kk.library.event.RealInfoEvent;
import com.kk.library.event.StatisticsReporteEvent;
import com.kk.library.event.UserLoginEvent;
import com.kk.library.event.UserLogoutEvent;
import com.kk.library.event.handler.AntiAddictionHandler;
import com.kk.library.event.handler.BindMobilePhoneHandler;
import com.kk.library.event.handler.PaymentHandler;
import com.kk.library.event.handler.RealInfoHandler;
import com.kk.library.event.handler.RealNameAuthenticationHandler;
import com.kk.library.event.handler.RemoveTouristsStateHandler;
import com.kk.library.event.handler.StatisticsReportenHandler;
import com.kk.library.event.handler.UserCenterExitHandler;
import com.kk.library.event.handler.UserLoginHandler;
import com.kk.library.event.handler.UserLogoutHandler;
import com.kk.library.event.lifecycle.ActivityBackPressedEvent;
import com.kk.library.event.lifecycle.ActivityConfigurationChangedEvent;
import com.kk.library.event.lifecycle.ActivityDestoryEvent;
import com.kk.library.event.lifecycle.ActivityNewIntentEvent;
import com.kk.library.event.lifecycle.ActivityOnWindowFocusChangedEvent;
import com.kk.library.event.lifecycle.ActivityPauseEvent;
import com.kk.library.event.lifecycle.ActivityRequestPermissionsResultEvent;
import com.kk.library.event.lifecycle.ActivityRestartEvent;
import com.kk.library.event.lifecycle.ActivityResultEvent;
import com.kk.library.event.lifecycle.ActivityResumeEvent;
import com.kk.library.event.lifecycle.ActivityStartEvent;
import com.kk.library.event.lifecycle.ActivityStopEvent;
import com.kk.library.event.mannger.impl.RealNameAuthenticationEvent;
import com.kk.library.interf.KKCallBack;
import com.kk.library.model.KKDataBean;
import com.kk.library.model.KKTrack;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.pingback.StatisticManager;
import com.kk.library.ui.JYAuthenticationTouristsRealNamesActivity;
import com.kk.library.ui.JYBindMobilePhoneActivity;
import com.kk.library.ui.JYRealNameAuthenticationOngoingActivity;
import com.kk.library.ui.JYRequestRealNameAuthenticationActivity;
import com.kk.library.ui.origin.KKOriginalLoginActivity;
import com.kk.library.utils.BuglyHelper;
import com.kk.library.utils.JYShareprefUtils;
import com.kk.library.utils.KKAccountUtils;
import com.kk.library.utils.KKInitInfoUtils;
import com.kk.library.utils.KKInitUtils;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KKSimulatorUtils;
import com.kk.library.utils.KLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KK平台接口管理类
 */

public class KKGameSdkPlatform {

    public static KKGameSdkPlatform instance;
    /**
     * Set only by onApplicationCreate and returned by getApplicationContext, so it is null until
     * that call has run.
     */
    public static Context mApplication;
    public static int imei;
    public static String TGA = "KKGameSdkPlatform";
    /**
     * Created in onApplicationCreate and used by eventTracking whenever isKmtw is true, so
     * tracking before application create would find it null.
     */
    public static StatisticManager mStatisticManager;

    /**
     * Reached through notifyPlatformInitComplete, which skips a null callback.
     * requestKKPlatformInit passes the callback on to KKInitUtils.kkInitGame, either at once or
     * after the privacy dialog is accepted.
     */
    public interface PlatformInitCompleteCallback {
        /**
         * 平台初始化完成回调.
         *
         * @param code 结果码.
         * @param msg  结果信息.
         */
        void onPlatformInitComplete(int code, String msg);
    }

    /**
     * 如果isInit为true 标示初始化成功，反之失败
     */
    public static AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Reads the flag without locking. UsageTimer.onFinish checks it so that the heartbeat is sent
     * only when the flag is true.
     */
    public static boolean isAvailableInit() {
        return isInit.get();
    }

    /**
     * Only logs; nothing is set up here.
     */
    public static void onApplicationAttachBaseContext(Context base) {
        KLog.i("onApplicationAttachBaseContext");
    }

    //pay onApplicationCreate
    public static void onApplicationCreate(Context application) {
        // The context is stored first because each helper below is initialized with this same
        // field.
        mApplication = application;

        JYShareprefUtils.init(mApplication);

        KKSPUtils.getInstance().init(mApplication);

        KLog.i("onApplicationCreate");

        // The argument is cast to Application here, so callers must pass the Application object
        // itself and not some other Context.
        KKGameSdkController.preInit((Application) application);

        BuglyHelper.init(mApplication);

        /**
         * 初始化统计服务
         */
        mStatisticManager = new StatisticManager();
        // The statistic manager is built last, after the preference helpers it may rely on have
        // been initialized.
        mStatisticManager.init(mApplication);
    }

    //pay onApplicationTerminate
    public static void onApplicationTerminate(Context application) {
        // Only logs; no SDK state is released.
        KLog.i("onApplicationTerminate");
    }


    //pay onActivityRestart
    public static void onActivityRestart() {
        KLog.i("onActivityRestart");
        try {
            // Each lifecycle forwarder follows this shape: one event is dispatched, and an
            // Exception from dispatch is logged and swallowed, so it does not reach the host's
            // lifecycle callback.
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityRestartEvent());
        } catch (Exception e) {
            KLog.e("onActivityRestart throw exception");
        }
    }


    //pay SDK请求用户登录接口
    public static void requestLogin(final Activity activity, UserLoginHandler handler) {
        // Kept so that notifytLoginSuccess can unregister it later. Each call replaces the stored
        // handler, so an earlier one can no longer be unregistered that way.
        userLoginHandler = handler;
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
        KLog.i("requestLogin", "getYtgf=" + KKGameSdkController.getYtgf());
        Intent intent;
        // Both branches open the same login activity. The only difference is that when getYtgf is
        // not "1", a device that KKSimulatorUtils reports as a simulator gets no login screen.
        if (KKGameSdkController.getYtgf().equals("1")) {
            intent = new Intent(activity, KKOriginalLoginActivity.class);
        } else {
            if (KKSimulatorUtils.isSimulator(activity)) {
                // Returns with no activity and no login event, so the registered handler hears
                // nothing for this request.
                return;
            }
            intent = new Intent(activity, KKOriginalLoginActivity.class);
        }
        activity.startActivity(intent);
    }

    //pay SDK用户登出接口
    public static UserLoginHandler userLoginHandler;

    public static void requestLogout(UserLogoutHandler handler) {
        KLog.i("requestLogin", "getYtgf=" + userLoginHandler);
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
        // Success is dispatched at once, with no network call and no change to the saved account
        // in this method.
        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new UserLogoutEvent(UserLogoutEvent.SUCCESS));
    }


    //pay onActivityResult
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        KLog.i("onActivityResult");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityResultEvent(requestCode, resultCode, data));
        } catch (Exception e) {
            KLog.e("onActivityResult throw exception");
        }
    }

    //pay SDK外部接口
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        KLog.i("onRequestPermissionsResult");
        // Unlike the other forwarders, this one has no try block, so an exception from dispatch
        // propagates to the caller.
        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityRequestPermissionsResultEvent(requestCode, permissions, grantResults));
    }


    //pay SDK请求支付接口
    public static void requestPay(Activity activity, Map<String, String> paramInfo, PaymentHandler handler) {
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
        // Needs an account saved under SAVE_USER_KEY, else the handler hears a failure. The caller's
        // map is changed in place: it must be mutable, and paychannel and uid overwrite any values
        // already in it.
        KKDataBean oldBean = getUserMainAccount();
        if (oldBean == null) {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(3, "", "未登录"));
            return;
        }
        paramInfo.put("paychannel", KKConfig.PAY_CHANNEl);
        paramInfo.put("uid", oldBean.getUserid());
        // The payment request receives the caller's map with paychannel and uid added.
        KKRequestUtils.ins().kkPublicToPay(paramInfo, activity);
    }

    //pay onActivityPause
    public static void onActivityPause() {
        KLog.i("onActivityPause");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityPauseEvent());
            // The timer is null until the first onActivityResume. Cancelling it stops counting
            // while the activity is paused.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Length of one UsageTimer run in milliseconds. Each finished run counts as 60 seconds.
     */
    public static final int USAGE_COUNT_DOWN_TIME = 60000;
    /**
     * The one timer shared by resume, pause, onFinish and heartRateRequest. onActivityResume
     * replaces it with a new instance each time.
     */
    public static UsageTimer countDownTimer;

    // 定义一个内部类实现CountDownTimer
    public static class UsageTimer extends CountDownTimer {

        /**
         * Activity used for the preference reads and writes and for the heartbeat and its dialogs.
         * It is held for as long as the timer runs.
         */
        public Activity mActivity;

        /**
         * millisInFuture is the run length and countDownInterval is the tick spacing.
         * onActivityResume passes 60000 and 1000.
         */
        public UsageTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            mActivity = activity;
        }

        // 实现倒计时结束后的回调处理函数
        @Override
        public void onFinish() {
            // Each timer run lasts 60000 ms and each finish adds 60, so CUMULATIVE_TIME counts
            // seconds of resumed time. Starting from 0 it reads 60, 120, 180, 240, 300 after five
            // runs, and the sixth finish sees 300 and sends the saved user's heartbeat, about six minutes in.
            long useTime = JYShareprefUtils.getLong(mActivity, JYShareprefUtils.CUMULATIVE_TIME, 0);
            KLog.i("使用时长Log:" + useTime);
            // At 300 or more, the heartbeat path runs in place of adding another 60 seconds.
            if (useTime >= 300) {
                KKDataBean user = getUserMainAccount();
                // The heartbeat needs both a true init flag and a parsable saved user. If either
                // is missing, the count is still cleared below.
                if (isAvailableInit() && user != null) {
                    KLog.i("onTick:" + user.getUserid());
                    heartRateRequest(mActivity, user.getUserid());
                }
                // clear is called on the same preferences helper in place of saving an incremented
                // count.
                JYShareprefUtils.clear(mActivity);
            } else {
                useTime += 60;
                JYShareprefUtils.saveLong(mActivity, JYShareprefUtils.CUMULATIVE_TIME, useTime);
            }
            // Restarts whatever timer the static field holds now, which after a later resume is
            // the newer instance, not necessarily this one.
            countDownTimer.start();
        }

        // 实现倒计时中的回调处理函数
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks only log; all counting happens in onFinish.
            KLog.d("JYPhoneRegisteredStage", "onTick " + millisUntilFinished);
        }
    }

    //pay onActivityResume
    public static void onActivityResume(Activity activity) {
        KLog.i("onActivityResume");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityResumeEvent());
            // Each resume starts a fresh 60 s run with 1 s ticks. The total carries over between
            // resumes because it lives in preferences, not in the timer.
            countDownTimer = new UsageTimer(USAGE_COUNT_DOWN_TIME, 1 * 1000, activity);
            countDownTimer.start();
        } catch (Exception e) {
        }
    }

    //pay onActivityConfigurationChanged
    public static void onActivityConfigurationChanged(Configuration newConfig) {
        KLog.i("onActivityConfigurationChanged");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityConfigurationChangedEvent(newConfig));
        } catch (Exception e) {
            KLog.e("onActivityResult throw exception");
        }
    }

    //pay onActivityStart
    public static void onActivityStart() {
        KLog.i("onActivityStart");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityStartEvent());
        } catch (Exception e) {
            KLog.e("onActivityStart throw exception");
        }
    }

    //pay onActivityNewIntent
    public static void onActivityNewIntent(Intent intent) {
        KLog.i("onActivityNewIntent");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityNewIntentEvent(intent));
        } catch (Exception e) {
            KLog.e("onActivityNewIntent throw exception");
        }
    }

    //pay onActivityStop
    public static void onActivityStop() {
        KLog.i("onActivityStop");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityStopEvent());
        } catch (Exception e) {
            KLog.e("onActivityStop throw exception");
        }
    }


    //pay onActivityDestory
    public static void onActivityDestory() {
        KLog.i("onActivityDestory");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityDestoryEvent());
        } catch (Exception e) {
            KLog.e("onActivityDestory throw exception");
        }
    }

    //pay onActivityOnWindowFocusChanged
    public static void onWindowFocusChanged(boolean focused) {
        KLog.i("ActivityOnWindowFocusChanged");
        try {
            // Exceptions here are swallowed without logging.
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityOnWindowFocusChangedEvent(focused));
        } catch (Exception e) {
        }
    }

    //pay onActivityBackPressed
    public static void onActivityBackPressed() {
        KLog.i("onActivityBackPressed");
        try {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new ActivityBackPressedEvent());
        } catch (Exception e) {
            KLog.e("onActivityResult throw exception");
        }
    }

    /**
     * 通过主线程发送消息
     *
     * @param runnable 发送消息内容
     */
    public static void post2MainThread(Runnable runnable) {
        // Delegates to the controller; this class keeps no handler of its own.
        KKGameSdkController.getInstance().post2MainThread(runnable);
    }

    /**
     * 通过主线程发送延时消息
     *
     * @param runnable 发送消息内容
     * @param delay    延时大小
     */
    public static void post2MainThreadDelayed(Runnable runnable, long delay) {
        KKGameSdkController.getInstance().post2MainThreadDelayed(runnable, delay);
    }

    //pay SDK外部接口
    public static void requestKKPlatformInit(Application application, final Context context, PlatformInitCompleteCallback callback) {
        // The controller is set up before the privacy step. The context is cast to Activity, so it
        // must be one or a ClassCastException is thrown.
        KKGameSdkController.controllerInit(application, context);
        KKGameSdkPlatform.privacyAgreeContinue(application, (Activity) context, callback);
    }

    //pay 隐私政策说明对话框
    public static void privacyAgreeContinue(Application application, Activity context, PlatformInitCompleteCallback callback) {
        // On first start, init waits for the privacy dialog. Otherwise it starts at once in the
        // else branch.
        if (JYShareprefUtils.getFirstStartState()) {
            final Activity activity = context;
            final PlatformInitCompleteCallback initCompleteCallback = callback;
            final Application mApplication = application;

            final Dialog d = new Dialog(context, KKR.style.kk_dialog_activity);
            d.setContentView(KKR.layout.jy_dialog_privacy_url);
            WebView webviewPrivacy = d.findViewById(KKR.id.jy_webview_dialog_privacy);
            // JavaScript and zoom are enabled for the bundled policy page, which loads from the
            // app's assets through a plain WebViewClient.
            webviewPrivacy.getSettings().setJavaScriptEnabled(true);// 可用JS
            webviewPrivacy.getSettings().setSupportZoom(true); // 设置内置的缩放控件。
            webviewPrivacy.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webviewPrivacy.setWebChromeClient(new WebChromeClient());
            webviewPrivacy.setWebViewClient(new WebViewClient());
            webviewPrivacy.loadUrl("file:///android_asset/ysxy.html");
            // Back and outside taps cannot close the dialog, so only the two buttons leave it.
            d.setCancelable(false);
            Button jyBtnNotAgreePrivacy = d.findViewById(KKR.id.jy_btn_not_agree_privacy);

            jyBtnNotAgreePrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejecting finishes the host activity and records the reject event. Init does
                    // not run and the callback is not invoked from this path.
                    activity.finish();
                    eventTracking(activity, KKTrack.privacyview_reject, "");
                }
            });
            Button jyBtnAgreePrivacy = d.findViewById(KKR.id.jy_btn_agree_privacy);
            jyBtnAgreePrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is checked again at tap time. SaveFirstStartState runs before init
                    // starts, and the dialog is dismissed only after the agree event is tracked.
                    if (JYShareprefUtils.getFirstStartState()) {
                        JYShareprefUtils.SaveFirstStartState();
                        KKInitUtils.getInstance().kkInitGame(mApplication, activity, initCompleteCallback);
                        eventTracking(activity, KKTrack.privacyview_agree, "");
                        d.dismiss();
                    }
                }
            });
            d.create();
            d.show();
            // The view event is tracked as soon as the dialog is shown, before any choice is made.
            eventTracking(activity, KKTrack.privacyview, "");
        } else {
            // After the first start, init runs directly with the Activity and callback as given.
            KKInitUtils.getInstance().kkInitGame(application, context, callback);
        }
    }

    /**
     * 埋点上报
     * action 行为标识
     * eventValue  埋点具体信息值
     */
    public static void eventTracking(Context context, String action, String eventValue) {

        // Every event carries the same base fields. appkey is read from the IDFA preference, and
        // glan is fixed to "ZH".
        HashMap<String, String> map = new HashMap<>();
        map.put("appkey", KKSPUtils.getInstance().getString("IDFA", ""));
        map.put("bundleid", KKInitInfoUtils.getBundleId(context));
        map.put("v", KKInitInfoUtils.getAppVersion(context));
        map.put("glan", "ZH");
        map.put("active", action);
        // The value is Base64-encoded without line breaks using the platform default charset. A
        // null eventValue throws here.
        eventValue = Base64.encodeToString(eventValue.getBytes(), Base64.NO_WRAP);
        map.put("eventValues", eventValue);

        // Sending depends on isKmtw, which defaults to true. The encoded value is passed both as
        // an argument and inside the map.
        if (getIsKmtw()){
            mStatisticManager.sendActionInfo(action, eventValue, map);
        }
    }


    //pay 获取当前用户账号信息
    public static KKDataBean getUserMainAccount() {
        // Returns null when nothing is saved under SAVE_USER_KEY or when the JSON does not parse,
        // so callers must handle null.
        String info = KKSPUtils.getInstance().getString("SAVE_USER_KEY", "");
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            return new Gson().fromJson(info, KKDataBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    //pay 防沉迷心跳请求
    public static void heartRateRequest(final Activity activity, String userID) {
        // An empty URL ends the call with no request, no toast and no AntiAddictionEvent.
        String url = KKRequestUtils.ins().getUfpUrl("uh");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userID);
        new JYCommOKHttpRequest(url, "POST", true, params) {

            @Override
            public void onCommOKHttpRequestFailed(String errorCode, JSONObject smData, String errorInfo) {
                // A failure shows the error text followed by the code in a toast and dispatches
                // FAILED with a null show flag and level 0.
                KKGameSdkController.getInstance().showToast(errorInfo + errorCode);
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new AntiAddictionEvent(AntiAddictionEvent.FAILED, null, 0));
            }

            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) throws JSONException {
                Boolean show = false;
                KLog.d("JYPhoneRegisteredStage", "onTick " + data.toString());
                // show turns true whenever is_anti_login is 1. A dialog appears only for
                // anti_level 1, 2 or 3, so other levels leave show true without any dialog.
                if (data.getInt("is_anti_login") == 1) {
                    show = true;
                    if (data.getInt("anti_level") == 1) {
                        createDialog(activity, "由于您的身份认证未满足8岁", "每日22时至次日8时禁止登陆，法定节假日每日累计在线不超过3小时，非法定节假日每日累计在线不超过1.5小时，不提供付费服务");
                    } else if (data.getInt("anti_level") == 2) {
                        createDialog(activity, "由于您的身份认证未满足16岁", "每日22时至次日8时禁止登陆，法定节假日每日累计在线不超过3小时，非法定节假日每日累计在线不超过1.5小时，单次充值不超过50元，每月累计不超过200元");
                    } else if (data.getInt("anti_level") == 3) {
                        createDialog(activity, "由于您的身份认证未满足18岁", "每日22时至次日8时禁止登陆，法定节假日每日累计在线不超过3小时，非法定节假日每日累计在线不超过1.5小时，单次充值不超过100元，每月累计不超过400元");
                    }
                }
                // The has checks mean missing keys skip this branch. When it runs, the usage timer
                // is cancelled, and only the next onActivityResume creates a new one.
                if (data.has("is_treg") && data.getString("is_treg").equals("1") && data.has("is_goto") && data.getString("is_goto").equals("0")) {
                    countDownTimer.cancel();
                    createTimeDialog(activity, "亲爱的游客：\n" +
                            "立即完善即可体验更多功能。\n" +
                            "根据国家规定，15天后才可继续体验游戏。");
                }
                // anti_level is read here even when is_anti_login is not 1, so a reply without it
                // throws JSONException before this event is dispatched.
                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new AntiAddictionEvent(AntiAddictionEvent.SUCCESS, show, data.getInt("anti_level")));
            }
        }.connect();
    }


    /**
     * The dialog is built inside a runnable passed to the controller's post2MainThread, so
     * heartRateRequest can call this from its network callback.
     */
    public static void createTimeDialog(final Activity activity, final String msg) {
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                eventTracking(activity, KKTrack.tnotimeview, "");
                final Dialog d = new Dialog(activity, KKR.style.kk_dialog_activity);
                d.setContentView(KKR.layout.jy_tourists_perfect_information_layout);
                // With cancel disabled and the close row hidden, the button below is the only way
                // out, and it always leads to the tourist real-name screen.
                d.setCancelable(false);
                LinearLayout closeLogin = d.findViewById(KKR.id.jy_ll_close);
                closeLogin.setVisibility(View.GONE);
                Button tvOk = d.findViewById(KKR.id.jy_btn_tourists_perfect_information);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screen is started with the extra "yk" set to "xt", and the dialog is
                        // dismissed right after startActivity.
                        Intent touristsCollectionRealNameActivity = new Intent(activity, JYAuthenticationTouristsRealNamesActivity.class);
                        touristsCollectionRealNameActivity.putExtra("yk", "xt");
                        activity.startActivity(touristsCollectionRealNameActivity);
                        d.dismiss();
                    }
                });
                TextView tvMsg = d.findViewById(KKR.id.jy_tourists_perfect_information_msg);
                tvMsg.setText(msg);
                d.create();
                d.show();
            }

        });
    }


    /**
     * The title and message come from heartRateRequest's anti_level branch. As with
     * createTimeDialog, the work runs inside a posted runnable.
     */
    public static void createDialog(final Activity activity, final String title, final String msg) {
        KKGameSdkController.getInstance().post2MainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog d = new Dialog(activity, KKR.style.kk_dialog_activity);
                d.setContentView(KKR.layout.jy_dialog_anti_level);
                d.setCancelable(false);
                LinearLayout closeLogin = d.findViewById(KKR.id.jy_ll_close);
                // The close row is hidden but still given a dismiss listener. With cancel
                // disabled, nothing shown on screen closes the dialog.
                closeLogin.setVisibility(View.GONE);
                closeLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        d.dismiss();
                    }
                });
                TextView tvTitle = d.findViewById(KKR.id.jy_tv_dialog_anti_level_title);
                tvTitle.setText(title);
                TextView tvMsg = d.findViewById(KKR.id.jy_tv_dialog_anti_level_content);
                tvMsg.setText(msg);
                d.create();
                d.show();
            }

        });
    }

    //pay 防沉迷请求接口
    public static void requestAntiAddiction(Activity activity, AntiAddictionHandler handler) {
        // Only registers the handler. heartRateRequest's AntiAddictionEvent dispatches are what
        // reach it.
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
    }

    //pay 授权通知接口
    public static void notifytLoginSuccess(KKDataBean smData) {
        // Success is dispatched before the stored login handler is unregistered, so that handler
        // still receives this event.
        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.SUCCESS, smData));
        // 授权成功后解除注册
        if (userLoginHandler != null) {
            KKGameSdkController.getInstance().getEventManager().unRegisterEventHandler(userLoginHandler);
        }
    }

    //pay 授权通知接口
    public static void notifytLoginFailed(String errorInfo) {
        // Failure and cancel dispatch their event but leave the stored login handler registered.
        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.FAILED, errorInfo));
    }

    //pay 取消授权通知
    public static void notifytLoginCancel(String errorInfo) {
        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(UserLoginEvent.USER_CANCEL, errorInfo));
    }


    /**
     * A null callback is skipped, so init code can report completion without checking.
     */
    public static void notifyPlatformInitComplete(PlatformInitCompleteCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onPlatformInitComplete(code, msg);
        }
    }


    public static StatisticManager getStatisticManager() {
        return mStatisticManager;
    }

    /**
     * Plain static setter; the int is kept as given.
     */
    public static void setImei(int imei) {
        KKGameSdkPlatform.imei = imei;
    }

    public static int getImei() {
        return imei;
    }

    public static Context getApplicationContext() {
        return mApplication;
    }

    //pay SDK请求发送身份证到KK平台接口
    public static void requestRealInfo(Activity activity, RealInfoHandler handler) {
        // Registers the handler, then forwards the result of KKRequestUtils.getRealInfo as a
        // RealInfoEvent.
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
        KKRequestUtils.ins().getRealInfo(activity, new KKCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The result string is parsed with Integer.parseInt, so anything other than a
                // decimal int throws NumberFormatException inside the callback.
                notifytrequestRealInfoSuccess(Integer.parseInt(result));
            }
        });
    }

    //pay 通知SDK请求发送身份证到KK平台回调
    public static void notifytrequestRealInfoSuccess(int result) {
        // The parsed int is dispatched unchanged.
        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealInfoEvent(result));
    }


    //pay SDK上报统计接口
    public static void requestStatisticsReporte(Activity activity, Map<String, String> paramInfo, StatisticsReportenHandler handler) {
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
        // Reporting needs KKAccountUtils to report a logged-in state. Otherwise the handler
        // receives FAILED with code 4003.
        boolean kkLoginStatus = KKAccountUtils.kkLoginStatus();
        if (kkLoginStatus) {
            // Keys missing from paramInfo are sent as null values.
            String mark = paramInfo.get(KKGameSDKManagerInterface.Statistics_mark);
            String roleid = paramInfo.get(KKGameSDKManagerInterface.Statistics_roleid);
            String rolename = paramInfo.get(KKGameSDKManagerInterface.Statistics_rolename);
            String rolelevel = paramInfo.get(KKGameSDKManagerInterface.Statistics_rolelevel);
            String zoneid = paramInfo.get(KKGameSDKManagerInterface.Statistics_zoneid);
            String zonename = paramInfo.get(KKGameSDKManagerInterface.Statistics_zonename);

            // The saved user JSON is parsed again here instead of through getUserMainAccount, so a
            // parse failure throws instead of returning null.
            KKDataBean oldBean = new Gson().fromJson(KKSPUtils.getInstance().getString("SAVE_USER_KEY", ""), KKDataBean.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", oldBean.getUserid());
            // cpid is always sent as "10001", whatever the caller passes.
            params.put("cpid", "10001");
            params.put("mark", mark);
            params.put("roleid", roleid);
            params.put("rolename", rolename);
            params.put("rolelevel", rolelevel);
            params.put("zoneid", zoneid);
            params.put("zonename", zonename);

            new JYCommOKHttpRequest(KKRequestUtils.ins().getUfpUrl("mup"), "POST", true, params) {
                @Override
                public void onCommOKHttpRequestFailed(String errorCode, JSONObject smData, String errorInfo) {
                    // The error code is mapped through KKRequestUtils.refusalCode together with
                    // the response body before reaching the handler.
                    notifytStatisticsReporteFailed(KKRequestUtils.refusalCode(errorCode, smData), errorInfo);
                }

                @Override
                public void onCommOKHttpRequestSuccess(JSONObject data) {
                    KLog.i(TGA, "初始化请求结束");
                    KLog.i(TGA, "初始化请求结束data=" + data);
                    // Success carries no reply data to the handler; data is only logged.
                    notifytStatisticsReporteSuccess();
                }
            }.connect();

        } else {
            notifytStatisticsReporteFailed(4003, "未登录:");
        }
    }

    //pay 通知SDK上报统计接口回调
    public static void notifytStatisticsReporteFailed(int code, String errorInfo) {
        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new StatisticsReporteEvent(StatisticsReporteEvent.FAILED, code, errorInfo));
    }

    //pay 通知SDK上报统计接口回调
    public static void notifytStatisticsReporteSuccess() {
        // Success is always dispatched with code 4004 and empty text.
        KKGameSdkController.getInstance().getEventManager().dispatchEvent(new StatisticsReporteEvent(StatisticsReporteEvent.SUCCESS, 4004, ""));
    }


    /**
     * The Boolean argument is unboxed into a boolean field, so passing null throws
     * NullPointerException.
     */
    public static void saveIsKmtw(Boolean isKmtw) {
        KKGameSdkPlatform.isKmtw = isKmtw;
    }

    public static Boolean getIsKmtw() {
        return isKmtw;
    }

    /**
     * Defaults to true, so eventTracking sends until saveIsKmtw(false) is called.
     */
    public static boolean isKmtw = true;

    /**
     * Same unboxing rule as saveIsKmtw: a null argument throws.
     */
    public static void saveIdCode(Boolean idCode) {
        KKGameSdkPlatform.idCode = idCode;
    }

    public static Boolean getIdCode() {
        return idCode;
    }

    /**
     * Defaults to true until saveIdCode changes it.
     */
    public static boolean idCode = true;


    //pay SDK请求移除游客登录的绑定手机号状态
    public static void requestRemoveTouristsState(RemoveTouristsStateHandler handler) {
        // Only registers the handler; no request or event follows in this method.
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
    }

    //pay SDK请求实名认证接口
    public static void requestRealNameAuthentication(final Activity activity, RealNameAuthenticationHandler handler) {
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
        final KKDataBean userInfo = getUserMainAccount();
        // No saved account is told as a failed RealNameAuthenticationEvent. A tourist account
        // (is_treg "1") without a phone (is_phone "0") only gets a toast, with no event.
        if (userInfo == null) {
            KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.FAILED));
        } else if (userInfo.getIs_treg().equals("1") && userInfo.getIs_phone().equals("0")) {
            KKGameSdkController.getInstance().showToast("游客不支持单独实名认证功能");
        } else {
            // The lookup runs inside a runnable posted through the controller's post2MainThread,
            // with userInfo captured as final.
            KKGameSdkController.getInstance().post2MainThread(new Runnable() {
                @Override
                public void run() {
                    String url = KKRequestUtils.ins().getUfpUrl("gr");
                    // An empty URL ends the request silently, with no RealNameAuthenticationEvent.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", userInfo.getUserid());
                    new JYCommOKHttpRequest(url, "POST", true, params) {

                        @Override
                        public void onCommOKHttpRequestFailed(String errorCode, JSONObject smData, String errorInfo) {
                            // A network failure is reported as a UserLoginEvent failure through
                            // notifytLoginFailed, not as a real-name event.
                            notifytLoginFailed(errorInfo);
                        }

                        @Override
                        public void onCommOKHttpRequestSuccess(JSONObject data) throws JSONException {
                            KLog.i(TGA, "实名认证查询接口");
                            KLog.i(TGA, "实名认证查询接口smdata=" + data.toString());
                            if (data.has("is_real")) {
                                //is_real:0 未实名认证 1为已实名认证 2为实名处理中
                                if (data.getString("is_real").equals("0")) {
                                    // 未实名认证调去认证页面
                                    Intent requestRealNameAuthenticationIntent = new Intent(activity, JYRequestRealNameAuthenticationActivity.class);
                                    // The unverified case opens the verification screen and
                                    // dispatches no event here.
                                    activity.startActivity(requestRealNameAuthenticationIntent);
                                } else if (data.getString("is_real").equals("1")) {
                                    //已实名认证
                                    KKDataBean oldBean = new KKDataBean();
                                    // A new bean is filled from the saved user with only is_real
                                    // taken from the reply. Fields not copied keep the KKDataBean
                                    // defaults before saveUserInfo stores it.
                                    oldBean.setVkey(userInfo.getVkey());
                                    oldBean.setUserid(userInfo.getUserid());
                                    oldBean.setPwd(userInfo.getPwd());
                                    oldBean.setUsername(userInfo.getUsername());
                                    oldBean.setPhone(userInfo.getPhone());
                                    oldBean.setIs_tourist(userInfo.getIs_tourist());
                                    oldBean.setIs_real(data.getString("is_real"));
                                    oldBean.setIs_adult(userInfo.getIs_adult());
                                    oldBean.setAnti_level(userInfo.getAnti_level());
                                    oldBean.setIs_phone(userInfo.getIs_phone());
                                    oldBean.setIs_treg(userInfo.getIs_treg());
                                    // The updated user is saved before SUCCESS is dispatched, so
                                    // handlers that read the saved account already see is_real
                                    // "1".
                                    KKGameSdkController.saveUserInfo(oldBean);
                                    KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.SUCCESS));
                                } else if (data.getString("is_real").equals("2")) {
                                    //实名认证处理中
                                    Intent requestRealNameAuthenticationIntent = new Intent(activity, JYRealNameAuthenticationOngoingActivity.class);
                                    activity.startActivity(requestRealNameAuthenticationIntent);
                                    // The pending case both opens the ongoing screen and reports
                                    // FAILED. An is_real value other than 0, 1 or 2 does neither.
                                    KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.FAILED));
                                }
                            } else {
                                // A reply without is_real counts as a failed check.
                                KKGameSdkController.getInstance().getEventManager().dispatchEvent(new RealNameAuthenticationEvent(RealNameAuthenticationEvent.FAILED));
                            }
                        }
                    }.connect();
                }
            });
        }
    }

    //pay SDK请求绑定手机号接口
    public static void requestBindMobilePhone(Activity activity, BindMobilePhoneHandler handler) {
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
        // Nothing happens unless SAVE_ACCOUNT_KEY holds a value: no screen, no toast and no event.
        String mobile = KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", "");
        if (!TextUtils.isEmpty(mobile)) {
            KKDataBean oldBean = getUserMainAccount();
            // Only is_treg "0" with is_phone "0" opens the binding screen. Other combinations end
            // in one of the two toasts.
            if (oldBean.getIs_treg().equals("0")) {
                if (oldBean.getIs_phone().equals("0")) {
                    Intent bindMobilePhoneActivity = new Intent(activity, JYBindMobilePhoneActivity.class);
                    activity.startActivity(bindMobilePhoneActivity);
                } else {
                    KKGameSdkController.getInstance().showToast("您已经绑定手机号");
                }
            } else {
                KKGameSdkController.getInstance().showToast("游客不支持单独绑定手机号");
            }

        }
    }

    //pay SDK请求用户中心退出接口
    public static void requestUserCenterExit(Activity activity, UserCenterExitHandler handler) {
        // Only registers the handler; the exit flow itself is not started here.
        if (handler != null) {
            KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler);
        }
    }
}
