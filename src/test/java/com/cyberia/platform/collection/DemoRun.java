/*
 * Shared helpers that bring the demo to a known state and read it back. Call startServer first: it
 * resets the SDK's statics and points every host constant at a fresh GameServer. Then launch
 * builds MainActivity and runs its posted work. Then agree passes the privacy dialog and Dexter's
 * permission screen. Server answers arrive on other threads, so waitFor alternates main-looper
 * idles with real sleeps until a condition holds. screen flattens visible texts for printing and
 * contains-checks.
 */
package com.cyberia.platform.collection;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import gameserver.JaldaLorService;

/** Shared by the demo start and the tests: the stand-in server, the demo's launch, the screen. */
public final class DemoRun {

    /**
     * Set by each startServer; tests read accounts, orders and reports from it.
     */
    public static JaldaLorService service;

    /** Starts the server stand-in with the JaldaLor routes and points every SDK host at it. */
    public static GameServer startServer() throws Exception {
        GameServer server = new GameServer();
        service = new JaldaLorService(server);
        // Defaults for every test: Xiaomi login succeeds and pay answers -18003, which the tests
        // see as a failure.
        MiCommplatform.loginCode = 0;
        MiCommplatform.payCode = -18003;
        MiCommplatform.getInstance().lastBuyInfo = null;
        // Chained assignment gives both constants the same host.
        Constants.JR_HOST_ADDRESS = Constants.YOYO_HOST_ADDRESS = server.host();
        Constants.YOUXI_HOST_ADDRESS = Constants.SY_YOUXI_HOST_ADDRESS = server.host();
        // A new process would start with no platform: the sandbox keeps statics between runs.
        JaldaLorPlatform.isInit.set(false);
        // serviceJson is cleared along with isInit, so nothing from an earlier init carries over.
        JaldaLorPlatform.serviceJson = null;
        return server;
    }

    public static ActivityController<MainActivity> launch() {
        // setup runs create, start and resume; the idle then runs posted work, so the privacy
        // dialog is showing on return.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Agrees to the privacy dialog, allows the phone permission, waits for the main screen. */
    public static void agree(Activity activity) {
        // Assumes the latest dialog is the privacy dialog, as it is right after a first launch.
        ShadowDialog.getLatestDialog().findViewById(JYR.id.jy_btn_agree_privacy).performClick();
        allowPhone(activity);
    }

    /** Passes Dexter's screen, allowing the phone permission if asked, and waits for the main screen. */
    public static void allowPhone(Activity activity) {
        // The activity only records Dexter's intent, so the test builds DexterActivity from it to
        // answer the request.
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        DexterActivity permission = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        if (request != null) { // asked only until it is granted
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // Hands the grant to the activity as the system would, so the demo carries on to its
            // main screen.
            permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The login state view only exists on the main screen, so its presence marks the end of
        // start-up.
        waitFor(() -> activity.findViewById(R.id.test_login_state) != null);
    }

    /** Logs in through the demo's button and waits for the greeting. */
    public static void login(Activity activity) {
        activity.findViewById(R.id.test_login_android).performClick();
        // A successful login changes the title to a greeting starting with 你好.
        waitFor(() -> title(activity).startsWith("你好"));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Idles first so a toast posted to the looper is shown before it is read.
     */
    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles the main looper until the condition holds, at most about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of idle plus 50 ms of sleep, about 10 s; sleeping lets network
        // threads post their answers.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        // The check after the last idle decides, so a condition that becomes true in that idle
        // still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was shown and when the latest one was dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.test_login_state)).getText().toString();
    }

    /** The visible texts of the activity's view tree, the showing dialogs, and the latest toast. */
    public static String screen(Activity activity) {
        List<String> lines = new ArrayList<>();
        // Each line is prefixed screen:, dialog: or toast:, so a contains-check can match text
        // from any of them.
        lines.add("screen: " + texts(activity.getWindow().getDecorView(), new ArrayList<>()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                lines.add("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            lines.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return String.join("\n", lines);
    }

    private static List<String> texts(View view, List<String> into) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
