/*
 * Process-wide holder of SDK state. controllerInit stores the main activity as a soft reference
 * and the application context, then builds the single instance. That instance owns an event
 * manager, a main-thread handler, a network client and a reused toast. Static flags sit beside
 * these with plain getters and setters. saveUserInfo stores the current user as Gson JSON and
 * keeps a most-recent-first account list in KKSPUtils. getInstance returns null until
 * controllerInit has run.
 */
package com.kk.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.config.KKConfig;
import com.kk.library.event.mannger.impl.EventManager;
import com.kk.library.event.mannger.impl.EventManagerImpl;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.JYNetworkClient;
import com.kk.library.network.JYNetworkClientFactory;
import com.kk.library.utils.KKResourcesUtil;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KKGameSdkController {
    /**
     * The soft reference lets the activity be reclaimed under memory pressure, so getMainActivity
     * can return null even after initialisation.
     */
    public static SoftReference<Activity> mainActivityRef;
    public static Context applicationContext;
    /**
     * Each controllerInit call replaces this with a new controller, dropping the earlier event
     * manager, client and toast.
     */
    public static KKGameSdkController instance;

    //异步管理
    public EventManager eventManager = new EventManagerImpl();

    //UI线程的handler
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static Boolean isKmtw = false;
    public static String oitq = "";
    public static String ytgf = "1";

    /**
     * The toast is created once, on first use, and then reused, so a new message replaces the
     * shown text instead of stacking toasts.
     */
    public Toast commonToast;


    //控制器初始化
    public static void controllerInit(Application application, Context activity) {
        // The cast throws ClassCastException if the context passed in is not an Activity.
        mainActivityRef = new SoftReference<>((Activity) activity);
        applicationContext = application;
        instance = new KKGameSdkController();
    }

    /**
     * 初始资源文件
     */
    public static void preInit(Application application) {
        KKResourcesUtil.initResources(application);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static KKGameSdkController getInstance() {
        if (instance == null) {
            // Only logs the problem; the null is still returned, so callers must run
            // controllerInit first or check the result.
            Log.e("KKGameSdkController", "Cannot get KKGameSdkController instance.");
        }
        return instance;
    }

    public EventManager getEventManager() {
        return eventManager;
    }


    public Activity getMainActivity() {
        return mainActivityRef == null ? null : mainActivityRef.get();
    }


    public void post2MainThread(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    public void post2MainThreadDelayed(Runnable runnable, long delayMillis) {
        mainThreadHandler.postDelayed(runnable, delayMillis);
    }

    public JYNetworkClient getClient() {
        return defaultClient;
    }

    /**
     * Instance field initializers run during construction, so each controller gets its own client
     * when controllerInit builds it.
     */
    public JYNetworkClient defaultClient = JYNetworkClientFactory.newClient();

    public void showToast(final String message) {
        post2MainThread(new Runnable() {
            @Override
            public void run() {
                if (commonToast == null) {
                    // Built with the application context on the main thread; the centre gravity is
                    // set only here, when the toast is first created.
                    commonToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                    commonToast.setGravity(Gravity.CENTER, 0, 0);
                }
                // Duration and text are set on every call because the same Toast object carries
                // the previous message.
                commonToast.setDuration(Toast.LENGTH_SHORT);
                commonToast.setText(message);
                commonToast.show();
            }
        });
    }

    public static Boolean getKmtw() {
        return isKmtw;
    }

    public static void setKmtw(Boolean isKmtw) {
        KKGameSdkController.isKmtw = isKmtw;
    }

    public static String getOitq() {
        return oitq;
    }

    public static void setOitq(String oitq) {
        KKGameSdkController.oitq = oitq;
    }

    public static String getYtgf() {
        return ytgf;
    }

    public static void setYtgf(String ytgf) {
        KKGameSdkController.ytgf = ytgf;
    }

    public static void saveUserInfo(KKDataBean kkDataBean) {
        Gson gson = new Gson();
        // The current user is written under SAVE_USER_KEY before the account list is touched,
        // whatever happens to the list.
        KKSPUtils.getInstance().putString(KKConfig.SAVE_USER_KEY, gson.toJson(kkDataBean));
        KLog.i("saveAccount", "当前用户信息存储-成功");
        boolean found = false;
        String accountlist = KKSPUtils.getInstance().getString(KKConfig.SAVE_ACCOUNTLIST_KEY, "");
        List<KKDataBean> list = new ArrayList<>();
        // With no stored list, the code starts from an empty list, and the new account becomes its
        // only entry.
        if (TextUtils.isEmpty(accountlist)) {
        } else {
            try {
                Type type = new TypeToken<List<KKDataBean>>(){}.getType();
                list = gson.fromJson(accountlist, type);
            } catch (Exception e) {
                // Unparseable stored JSON is discarded, so the write below replaces the old list
                // with just this account.
                list = new ArrayList<>();
            }
        }
        int pos = 0;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Accounts are matched by userid, and the first match wins.
                if (list.get(i).getUserid().equals(kkDataBean.getUserid())) {
                    found = true;
                    pos = i;
                    break;
                }
            }
        }
        // Moving an existing entry to the front keeps one entry per userid. Example: saving B over
        // [A,B,C] removes index 1 and inserts at 0, giving [B,A,C]. A new user D gives [D,A,B,C].
        if (found) {
            list.remove(pos);
            list.add(0, kkDataBean);
            KKSPUtils.getInstance().putString(KKConfig.SAVE_ACCOUNTLIST_KEY, gson.toJson(list));
            KLog.i("saveAccount", "本地(有)账号--存储且主账号设置成功");
        } else {
            list.add(0, kkDataBean);
            KKSPUtils.getInstance().putString(KKConfig.SAVE_ACCOUNTLIST_KEY, gson.toJson(list));
            KLog.i("saveAccount", "本地(无)此账号--存储且主账号设置成功");
        }
    }

}
