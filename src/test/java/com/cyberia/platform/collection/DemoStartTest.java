/*
 * Tests the demo's start-up. Consent sends one init POST and shows the main screen. A second
 * launch in the same process does not init again. A config without an extra SDK initialises the
 * base platform. Refusing consent finishes the activity without sending any request. setUp resets
 * the platform statics through DemoRun.startServer, so every test starts as a fresh process would.
 */
package com.cyberia.platform.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.JaldaLorRunConfig;
import com.jaldalor.sdk.utils.JYR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoStartTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = DemoRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeingInitialisesOnceAndShowsTheMainScreen() throws Exception {
        MainActivity activity = DemoRun.launch().get();
        // The first launch shows the privacy dialog with its 同意并继续 button.
        assertTrue(DemoRun.screen(activity).contains("同意并继续"));

        DemoRun.agree(activity);

        assertEquals("未登录，渠道表示xiaomi", DemoRun.title(activity));
        DemoRun.waitFor(() -> !server.requestsTo("/show/version").isEmpty());
        GameServer.Request init = server.requestsTo("/show/version").get(0);
        assertEquals("POST", init.method);
        // The init carries the config's appkey and the app's bundle id.
        assertEquals("jyappkey", init.get("appkey"));
        assertEquals("com.jy.qlfhl.mi", init.get("bundleId"));
        assertTrue(JaldaLorPlatform.isAvailableInit());
    }

    @Test
    public void aSecondLaunchInTheSameProcessShowsTheMainScreenWithoutASecondInit() {
        MainActivity first = DemoRun.launch().get();
        DemoRun.agree(first);
        first.onBackPressed();
        DemoRun.idle();
        assertTrue(first.isFinishing());

        MainActivity second = DemoRun.launch().get();
        // The second launch shows no privacy dialog, so only the permission step runs; allowPhone
        // copes when no request was made.
        DemoRun.allowPhone(second);

        assertEquals("未登录，渠道表示xiaomi", DemoRun.title(second));
        // One init request over both launches: the platform stays initialised within the process.
        assertEquals(1, server.requestsTo("/show/version").size());
    }

    @Test
    public void aConfigWithoutExtraSdkInitialisesTheBasePlatform() throws Exception {
        MainActivity activity = DemoRun.launch().get();
        DemoRun.agree(activity);
        // Clearing isInit makes the next init run instead of returning early.
        JaldaLorPlatform.isInit.set(false);

        CompletableFuture<Integer> code = new CompletableFuture<>();
        JaldaLorPlatform.init(new JaldaLorRunConfig(activity, "jyappkey", "jy", "base"), code::complete);

        // The callback gets code 0 within 10 s, and the server has now seen two init requests.
        assertEquals(0, (int) code.get(10, TimeUnit.SECONDS));
        assertEquals(2, server.requestsTo("/show/version").size());
    }

    @Test
    public void refusingThePrivacyDialogFinishes() throws Exception {
        MainActivity activity = DemoRun.launch().get();

        DemoRun.dialog().findViewById(JYR.id.jy_btn_not_agree_privacy).performClick();
        DemoRun.idle();

        assertTrue(activity.isFinishing());
        assertNull(DemoRun.dialog());
        // Gives any background request 300 ms of real time to arrive before checking that none
        // did.
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }
}
