/*
 * Drives the game end to end under Robolectric. It starts the test server and launches the game
 * through GameRun, then prints the splash and game screens. After agreeing to privacy it waits
 * until the SDK's init request reaches the server, then prints the SDK, TapDB and JS-bridge state.
 * The game screen is printed both before and after the agreement so the two can be compared.
 */
package com.fenlavex.quatevo;

import android.app.Activity;
import android.app.Dialog;

import com.jaldalor.sdk.utils.Constants;
import com.jy.qlfhl.mi.R;
import com.tapdb.sdk.TapDB;

import gameserver.GameServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game under Robolectric: mvn -q test -Dtest=GameStart. Brings up the server stand-in,
 * launches the launcher activity, follows the splash into AppActivity, agrees to the privacy dialog
 * and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        GameServer server = GameRun.startServer();
        System.out.println("server stand-in on " + server.host());
        AppActivity game = GameRun.launchGame().get();
        print("splash (MainActivity)", GameRun.splash);
        print("game (AppActivity)", game);
        GameRun.agreePrivacy(game);
        // Waits for a recorded request to INTERFACE_INIT, so the lines below show state from after
        // the SDK has contacted the server.
        GameRun.waitUntil(() -> !server.requestsTo(Constants.INTERFACE_INIT).isEmpty());
        System.out.println("SDK init: sdkInited=" + AndroidToJs.sdkInited + ", server init requests "
                + server.requestsTo(Constants.INTERFACE_INIT).size() + ", TapDB channel " + TapDB.channel
                + " version " + TapDB.gameVersion);
        print("game (AppActivity)", game);
        System.out.println("JS calls: " + Cocos2dxJavascriptJavaBridge.evaluated);
        // Cancels AppActivity's static timer and stops the server so neither outlives the test.
        AppActivity.timer.cancel();
        server.stop();
    }

    private static void print(String name, Activity activity) {
        System.out.println("== " + name + " texts: " + GameRun.texts(activity.getWindow().getDecorView())
                + ", splash bar " + activity.findViewById(R.id.slide_highlight).getLayoutParams().width
                + " of " + activity.findViewById(R.id.slide_frame).getLayoutParams().width + " px");
        // getLatestDialog is the last dialog shown anywhere in the run, so it is printed only for
        // the game activity and only while it is showing, never attributed to the splash.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (activity instanceof AppActivity && dialog != null && dialog.isShowing()) {
            System.out.println("== dialog texts: " + GameRun.texts(dialog.getWindow().getDecorView()));
        }
    }
}
