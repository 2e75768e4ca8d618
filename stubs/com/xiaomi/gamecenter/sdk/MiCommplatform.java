package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi game SDK's MiCommplatform (com.xiaomi.gamecenter.sdk), which is not
 * served. Answers on the main thread: miLogin with {@link #loginCode} (0 = success, with an account
 * derived from the device: uid from package and ANDROID_ID, a new session per login); miUniPay with
 * {@link #payCode}, unpaid (-18003, failed) unless a run sets 0 (paid) or -18004 (cancelled);
 * miAppExit with 10001 (exit confirmed). onUserAgreed records the agreement.
 */
public class MiCommplatform {

    public static int loginCode = 0;
    public static int payCode = -18003;

    private static MiCommplatform instance;

    public boolean userAgreed;
    public MiBuyInfo lastBuyInfo;
    private int logins;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Context context) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID seed = UUID.nameUUIDFromBytes((activity.getPackageName() + ":" + androidId).getBytes(StandardCharsets.UTF_8));
        String uid = String.valueOf(seed.getMostSignificantBits() & Long.MAX_VALUE);
        String session = UUID.nameUUIDFromBytes((uid + ":" + (++logins)).getBytes(StandardCharsets.UTF_8)).toString();
        final MiAccountInfo account = code == 0 ? new MiAccountInfo(uid, session) : null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public int miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        final int code = payCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
        return 0;
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(10001);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
