/*
 * Runs the KK example as a first start. Unlike KK.launchGame it saves no first-start state, so the
 * privacy dialog appears. The test prints that dialog, taps agree, passes Dexter, waits for the
 * login-request line and prints the screen. If a login screen was started, it builds and prints
 * that too. It asserts nothing, and the server is stopped in finally even when a step throws.
 */
package com.kk.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.kk.library.ui.origin.KKOriginalLoginActivity;
import com.kk.library.utils.KKR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the KK library's example under Robolectric against the server stand-in and prints what
 * its screens show: the privacy dialog of a first start, then (after agreeing) the init result,
 * the login request and the login screen. Run: mvn -q test -Dtest=KKExampleStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKExampleStart {

    @Test
    public void start() throws Exception {
        KK kk = new KK();
        try {
            System.out.println("KK server stand-in on " + kk.server.host());
            KKExampleActivity activity = Robolectric.buildActivity(KKExampleActivity.class).setup().get();
            // Runs what onCreate posted, so the dialog exists before getLatestDialog reads it.
            KK.idle();
            Dialog privacy = ShadowDialog.getLatestDialog();
            System.out.println("== screen\n" + KK.texts(activity.getWindow().getDecorView()));
            System.out.println("== dialog\n" + KK.texts(privacy.getWindow().getDecorView()));
            System.out.println("== tap: 同意并继续");
            privacy.findViewById(KKR.id.jy_btn_agree_privacy).performClick();
            KK.passDexter(activity);
            // The await's result is ignored: on timeout the screen is printed as it stands.
            KK.await(() -> activity.status.getText().toString().contains("已请求登录"));
            System.out.println("== screen\n" + KK.texts(activity.getWindow().getDecorView()));
            Intent login = shadowOf(activity).getNextStartedActivity();
            System.out.println("== started: " + (login == null ? "nothing" : login.getComponent().getClassName()));
            // If nothing was started, the login screen is skipped instead of building an activity
            // from a null intent.
            if (login != null) {
                Activity screen = Robolectric.buildActivity(KKOriginalLoginActivity.class, login).setup().get();
                KK.idle();
                System.out.println("== login screen\n" + KK.texts(screen.getWindow().getDecorView()));
            }
        } finally {
            kk.server.stop();
        }
    }
}
