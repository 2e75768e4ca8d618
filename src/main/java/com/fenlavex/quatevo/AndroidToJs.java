/*
 * Connects the Cocos2d-x game to the login SDK and to JS. The constructor stores the game activity
 * in a static field and also hands it to PlatformBridge and PayJump. JS then calls the static
 * methods, and each SDK outcome becomes a JS call string that is queued onto the GL thread. The
 * constructor must run first, because getAppVersion, initLogin and every callback use the stored
 * activity. Login depends on sdkInited: while it is false, a login request is only remembered in
 * sdkIsLogined.
 */
package com.fenlavex.quatevo;

import android.content.pm.PackageManager;

import com.fenlavex.quatevo.util.LogUtil;
import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.event.handler.UserLoginHandler;
import com.jaldalor.sdk.entity.User;
import com.quatevo.PayJump;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The game's Java-to-JS bridge. The game activity hands itself over at start; the SDK outcomes
 * (login, pay, share) reach JS as calls evaluated on the GL thread.
 * The JS bundle is not in the tree, so the JS function names below (onSdkLogin, onSdkPay,
 * onSdkShare) are plain ones picked here; codes are 0 success, -1 cancel, -2 failure.
 */
public class AndroidToJs {

    /**
     * Shared by every static method; it is null until the constructor runs, and each later
     * construction replaces it.
     */
    private static Cocos2dxActivity activity;

    // true once the SDK init reported success
    public static boolean sdkInited = false;
    // JS asked for login before the SDK init was done: the init callback logs in then
    public static boolean sdkIsLogined = false;

    public AndroidToJs(Cocos2dxActivity activity) {
        AndroidToJs.activity = activity;
        PlatformBridge.setActivity(activity);
        PayJump.setActivity(activity);
    }

    // called from JS (jsb.reflection.callStaticMethod) to log in
    public static void initLogin() {
        // Before init finishes, the request is only flagged and no JS callback is sent; nothing in
        // this class clears the flag.
        if (!sdkInited) {
            sdkIsLogined = true;
            return;
        }
        // The anonymous handler maps each SDK outcome to a JS code: success passes the user id and
        // token, cancel gives -1, and both kinds of failure give -2 with empty strings.
        JaldaLorPlatform.requestLogin(activity, new UserLoginHandler() {
            @Override
            protected void onLoginSuccess(User user) {
                LogUtil.debug("onLoginSuccess");
                runLoginCallback(0, user.getUserId(), user.getToken());
            }

            @Override
            protected void onUserCancel() {
                LogUtil.debug("onLoginCancel");
                runLoginCallback(-1, "", "");
            }

            @Override
            protected void onLoginFailed() {
                LogUtil.debug("onLoginFailed");
                runLoginCallback(-2, "", "");
            }

            @Override
            protected void onTPLoginFailed(String reason) {
                LogUtil.debug("onTPLoginFailed " + reason);
                runLoginCallback(-2, "", "");
            }
        });
    }

    public static String getAppVersion() {
        try {
            // Reads versionName of this app's own package; the catch returns an empty string, so
            // JS always receives a String.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void runShareCallback(int code) {
        evalOnGLThread("onSdkShare(" + code + ")");
    }

    public static void runPayCallback(int code, String msg) {
        // JSONObject.quote wraps msg in double quotes and escapes it, so the message stays one JS
        // string literal; e.g. code 0 with msg ok gives onSdkPay(0,"ok").
        evalOnGLThread("onSdkPay(" + code + "," + JSONObject.quote(msg) + ")");
    }

    static void runLoginCallback(int code, String userId, String token) {
        evalOnGLThread("onSdkLogin(" + code + "," + JSONObject.quote(userId) + "," + JSONObject.quote(token) + ")");
    }

    private static void evalOnGLThread(final String js) {
        LogUtil.debug("evalString " + js);
        // The SDK may report on any thread, so the string is queued and evaluated on the GL thread
        // rather than on the caller's thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
