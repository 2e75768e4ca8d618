/*
 * Gathers the support that the KK tests and starters share. Creating a KK starts a GameServer with
 * a KKService on it, points the SDK's host constants at it and resets the SDK statics. The static
 * helpers then launch or init the SDK, pass its Dexter permission screen, read screen texts and
 * drive the main looper until a condition holds. Create the KK before launching anything, so the
 * SDK sees the test server's host and fresh state.
 */
package com.kk.library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.kk.library.network.JYConstants;
import com.kk.library.utils.JYShareprefUtils;
import com.kk.library.utils.KKInitUtils;
import com.kk.library.utils.KKRequestUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import gameserver.KKService;

/** Test and start support: the KK server stand-in, the SDK's process-wide state, Dexter's screen. */
public final class KK {

    public final GameServer server;
    public final KKService service;

    public KK() throws Exception {
        server = new GameServer();
        service = new KKService(server);
        // The UX host gets the bare host and the pingback address the full http URL, so both SDK
        // requests and pingbacks reach the test server.
        JYConstants.UX_HOST_ADDRESS = server.host();
        JYConstants.PINGBACK_ADDRESS = "http://" + server.host();
        // Statics outlive one Robolectric application: start each run as a fresh process would.
        KKInitUtils.getInstance().isRequestFail = 3;
        KKGameSdkPlatform.isInit.set(false);
        KKGameSdkPlatform.countDownTimer = null;
        KKGameSdkController.ytgf = "1";
        KKRequestUtils.instance = null;
        JYShareprefUtils.sp = null;
        JYShareprefUtils.touristsSp = null;
    }

    /** Grants the phone permission and brings up the screen Dexter asked for, which reports it. */
    public static void passDexter(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before Dexter's screen is built, so that screen finds it
        // already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // getNextStartedActivity also takes the intent off the queue, so a second call sees only
        // activities started later.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !DexterActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Dexter's screen was not started: " + intent);
        }
        Robolectric.buildActivity(DexterActivity.class, intent).setup();
        idle();
    }

    /** Starts the example game, whose privacy agreement was given before, and passes Dexter's screen. */
    public static KKExampleActivity launchGame() {
        // Saves the first-start state that stands for the earlier agreement before the activity's
        // onCreate starts init.
        JYShareprefUtils.SaveFirstStartState();
        KKExampleActivity game = Robolectric.buildActivity(KKExampleActivity.class).setup().get();
        passDexter(game);
        return game;
    }

    /** launchGame, then waits for its init and takes the login screen it starts off the queue. */
    public static KKExampleActivity launchInitedGame() throws InterruptedException {
        KKExampleActivity game = launchGame();
        if (!await(KKGameSdkPlatform::isAvailableInit)) {
            throw new AssertionError("init did not succeed");
        }
        // Discards the login screen's intent so later getNextStartedActivity calls see only what
        // the test itself starts.
        shadowOf(game).getNextStartedActivity();
        return game;
    }

    /** Inits the SDK for an activity whose privacy agreement was given before, as the game does. */
    public static void init(Activity activity) throws InterruptedException {
        JYShareprefUtils.SaveFirstStartState();
        KKGameSdkPlatform.requestKKPlatformInit(RuntimeEnvironment.getApplication(), activity, null);
        passDexter(activity);
        if (!await(KKGameSdkPlatform::isAvailableInit)) {
            throw new AssertionError("init did not succeed");
        }
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A hidden or gone view contributes nothing, and neither do its children; an empty
        // TextView adds no line. Buttons are TextViews, so their labels are included, in
        // depth-first order.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep make the ten-second limit, not counting the time idle
        // takes. A condition already true returns after one idle without sleeping, and callers
        // decide what a false result means.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
