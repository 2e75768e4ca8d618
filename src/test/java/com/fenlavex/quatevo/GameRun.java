/*
 * Shared helpers for the game's tests. startServer points every host and the Bugly crash URL at a
 * fresh GameServer and resets the SDK, Xiaomi and JS-bridge statics that survive between
 * Robolectric tests. follow launches a splash activity and builds the activity it starts.
 * agreePrivacy then passes consent and the phone permission and waits for the SDK init. waitUntil
 * idles the main looper until a condition holds and returns false on timeout instead of throwing.
 * settle and texts help tests that check the bar and the screen.
 */
package com.fenlavex.quatevo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.utils.Constants;
import com.jaldalor.sdk.utils.JYR;
import com.karumi.dexter.DexterActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import gameserver.GameServer;
import gameserver.JaldaLorService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the game's start and tests: the server stand-in, the launch, waits and screen texts. */
public class GameRun {

    /**
     * Replaced by each startServer; tests read accounts and orders from it.
     */
    public static JaldaLorService service;
    /** The splash activity the last follow() started from. */
    public static Activity splash;

    /** Starts the server stand-in, points every host at it and clears what earlier runs left. */
    public static GameServer startServer() throws Exception {
        GameServer server = new GameServer();
        service = new JaldaLorService(server);
        Constants.JR_HOST_ADDRESS = server.host();
        Constants.YOYO_HOST_ADDRESS = server.host();
        Constants.YOUXI_HOST_ADDRESS = server.host();
        Constants.SY_YOUXI_HOST_ADDRESS = server.host();
        CrashReport.setServerUrl("http://" + server.host() + "/rqd/async");
        MiCommplatform.loginCode = 0;
        MiCommplatform.payCode = -18003;
        MiCommplatform.getInstance().lastBuyInfo = null;
        JaldaLorPlatform.isInit.set(false);
        JaldaLorPlatform.serviceJson = null;
        // The game's own flags and the list of evaluated JS calls are cleared, so one test's login
        // or callbacks do not show up in the next.
        AndroidToJs.sdkInited = false;
        AndroidToJs.sdkIsLogined = false;
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return server;
    }

    /** Idles the main looper until the condition holds, at most ~10 s. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of idle plus 10 ms sleep, about 10 s; callers must assert the returned
        // boolean themselves.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Idles the main looper for half a second of real time (the game's bar ticks every 100 ms). */
    public static void settle() throws InterruptedException {
        // 50 rounds of 10 ms, about half a second, enough for several 100 ms bar ticks to run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Launches a splash activity and follows it to the activity it opens, created and resumed. */
    public static <T extends Activity> ActivityController<T> follow(Class<? extends Activity> splashClass, Intent intent, Class<T> next) throws Exception {
        Activity first = Robolectric.buildActivity(splashClass, intent).setup().get();
        // Recorded before waiting, so tests can inspect the splash's progress and bar after the
        // jump.
        splash = first;
        List<Intent> started = new ArrayList<>();
        waitUntil(() -> {
            Intent i = shadowOf(first).getNextStartedActivity();
            if (i != null) {
                started.add(i);
            }
            return !started.isEmpty();
        });
        // Throws if nothing was started within the wait or if the first started activity is not
        // the expected one.
        if (started.isEmpty() || !next.getName().equals(started.get(0).getComponent().getClassName())) {
            throw new AssertionError("the splash did not open " + next.getName());
        }
        // Built from the splash's own intent, so whatever it put in the intent reaches the next
        // activity.
        return Robolectric.buildActivity(next, started.get(0)).setup();
    }

    /** The game from its launcher, through the splash, into AppActivity. */
    public static ActivityController<AppActivity> launchGame() throws Exception {
        // Same action and category a home-screen launch uses.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return follow(MainActivity.class, launcher, AppActivity.class);
    }

    /** The user agrees to the privacy dialog and allows the phone permission it asks next. */
    public static void agreePrivacy(Activity game) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(JYR.id.jy_btn_agree_privacy).performClick();
        DexterActivity permission = Robolectric.buildActivity(DexterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        // Grants without checking whether a request was made, so it fits a first start where the
        // permission is still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits up to about 10 s for the SDK init to report back to the game.
        waitUntil(() -> AndroidToJs.sdkInited);
    }

    /** The visible texts of a view tree, depth first. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // isShown checks the whole ancestor chain, so children are still walked but hidden ones
        // are not collected.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
