/*
 * Tests the game shell across the splash, the JaldaLor and Xiaomi SDKs and the JS bridge. Covered
 * are the splash's progress bar and its single jump into AppActivity, consent as the gate before
 * SDK init, logins and payments reported to JS, the share platform picked by mode, and hiding the
 * splash. Also covered are the older com.quatevo activity pair and the MD5 and DES helpers.
 * Outcomes are read from js, the bridge's list of evaluated JS strings, in call order. tearDown
 * cancels the game's static timer so bar ticks do not run on into the next test.
 */
package com.fenlavex.quatevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenlavex.quatevo.util.Md5Util;
import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.utils.Constants;
import com.jaldalor.sdk.utils.JYR;
import com.jy.qlfhl.mi.R;
import com.quatevo.PayJump;
import com.tapdb.sdk.TapDB;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import gameserver.GameServer;
import gameserver.JaldaLorService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    private GameServer server;
    /**
     * Aliases the bridge's static list; startServer clears it before each test.
     */
    private final List<String> js = Cocos2dxJavascriptJavaBridge.evaluated;

    @Before
    public void setUp() throws Exception {
        server = GameRun.startServer();
    }

    @After
    public void tearDown() {
        // The timer is static and may be null when no game activity was built.
        if (AppActivity.timer != null) {
            AppActivity.timer.cancel();
        }
        server.stop();
    }

    private int width(AppActivity game, int id) {
        return game.findViewById(id).getLayoutParams().width;
    }

    private AppActivity initedGame() throws Exception {
        AppActivity game = GameRun.launchGame().get();
        GameRun.agreePrivacy(game);
        return game;
    }

    /**
     * Needs an inited game; the first JS call is the login answer, and the only stored account is
     * the one just created.
     */
    private JaldaLorService.Account login() throws InterruptedException {
        AndroidToJs.initLogin();
        assertTrue(GameRun.waitUntil(() -> js.size() == 1));
        return GameRun.service.accounts.values().iterator().next();
    }

    /**
     * PayKey_ map as the game passes it; the test checks which keys reach the server order and the
     * Xiaomi buy info.
     */
    private static Map<String, String> payKeys() {
        Map<String, String> map = new HashMap<>();
        map.put("PayKey_goodsid", "gold60");
        map.put("PayKey_paygold", "60 gold");
        map.put("PayKey_amt", "6");
        map.put("PayKey_server_id", "s1");
        map.put("PayKey_server_name", "North");
        map.put("PayKey_roleid", "r42");
        map.put("PayKey_roleName", "Hero");
        map.put("PayKey_level", "12");
        map.put("PayKey_vipLevel", "3");
        map.put("PayKey_custom", "extra-1");
        map.put("PayKey_cporder", "cp-1001");
        return map;
    }

    @Test
    public void launcherRunsSplashIntoGameWhoseSdkInitSetsInitedAndTapDB() throws Exception {
        AppActivity game = GameRun.launchGame().get();
        MainActivity splash = (MainActivity) GameRun.splash;
        // Splash at progress 25 with a 75 px bar: a quarter of the 300 px frame checked below.
        assertEquals(25, splash.progress);
        assertEquals(75, splash.findViewById(R.id.slide_highlight).getLayoutParams().width);
        assertTrue(splash.isFinishing());
        // the game's overlay carries the bar on from a quarter of the frame
        assertEquals(300, width(game, R.id.slide_frame));
        assertTrue(width(game, R.id.slide_highlight) >= 75);
        // Growth past 76 px shows the game's bar keeps ticking on its own.
        assertTrue(GameRun.waitUntil(() -> width(game, R.id.slide_highlight) > 76));
        // a first start asks for privacy consent before the init
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AndroidToJs.sdkInited);

        GameRun.agreePrivacy(game);
        assertTrue(AndroidToJs.sdkInited);
        // TapDB's channel is the SDK channel prefixed with JY.
        assertEquals("JY" + JaldaLorPlatform.getChannel(), TapDB.channel);
        assertEquals("1.0.0", TapDB.gameVersion);
        assertTrue(GameRun.waitUntil(() -> server.requestsTo(Constants.INTERFACE_INIT).size() == 1));
    }

    @Test
    public void splashOpensTheGameOnceWhenBarStepsQueueUpBehindTheJump() throws Exception {
        // Waiting 2 s without idling lets the timer queue far more than 25 steps; one idle then
        // runs them all.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a busy main thread: the timer queues many more than 25 steps before any of them runs
        new CountDownLatch(1).await(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75, splash.findViewById(R.id.slide_highlight).getLayoutParams().width);
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Only one AppActivity start was recorded even though many queued steps reached the jump.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // The SDK reports init code 0 even when its init request fails, so the game's code != 0 branch can't be
    // reached; the init failure a run can reach is the refused privacy dialog, which ends the init
    @Test
    public void refusedPrivacyLeavesSdkNotInitedAndLoginPending() throws Exception {
        AppActivity game = GameRun.launchGame().get();
        // Asking for login before consent marks it pending in sdkIsLogined but sends nothing and
        // calls no JS.
        AndroidToJs.initLogin();
        ShadowDialog.getLatestDialog().findViewById(JYR.id.jy_btn_not_agree_privacy).performClick();
        GameRun.settle();
        assertTrue(game.isFinishing());
        assertFalse(AndroidToJs.sdkInited);
        assertTrue(AndroidToJs.sdkIsLogined);
        assertTrue(server.requestsTo("/userv3/trlogin").isEmpty());
        assertTrue(js.isEmpty());
    }

    @Test
    public void loginAskedBeforeInitRunsOnceInitIsDoneAndReachesJs() throws Exception {
        AppActivity game = GameRun.launchGame().get();
        AndroidToJs.initLogin();
        assertTrue(AndroidToJs.sdkIsLogined);
        assertTrue(server.requestsTo("/userv3/trlogin").isEmpty());

        GameRun.agreePrivacy(game);
        assertTrue(GameRun.waitUntil(() -> js.size() == 1));
        JaldaLorService.Account account = GameRun.service.accounts.values().iterator().next();
        // Once init completes, the pending login runs and JS receives code 0 with the account's
        // userid and vkey.
        assertEquals("onSdkLogin(0,\"" + account.userid + "\",\"" + account.vkey + "\")", js.get(0));
        assertEquals(1, server.requestsTo("/userv3/trlogin").size());
    }

    @Test
    public void cancelledAndFailedLoginsReachJs() throws Exception {
        initedGame();
        // Channel code -12 reaches JS as -1 and -102 as -2, both with empty userid and vkey.
        MiCommplatform.loginCode = -12;
        AndroidToJs.initLogin();
        assertTrue(GameRun.waitUntil(() -> js.size() == 1));
        MiCommplatform.loginCode = -102;
        AndroidToJs.initLogin();
        assertTrue(GameRun.waitUntil(() -> js.size() == 2));
        // Extra settling shows no further JS calls follow.
        GameRun.settle();
        assertEquals(List.of("onSdkLogin(-1,\"\",\"\")", "onSdkLogin(-2,\"\",\"\")"), js);
    }

    @Test
    public void payMapsPayKeysIntoTheSdkRequestAndAnswersUnpaid() throws Exception {
        AppActivity game = initedGame();
        JaldaLorService.Account account = login();

        // Paying while the game is the SDK's active activity; the default payCode is answered to
        // JS as -2 失败.
        PlatformBridge.pay(payKeys());
        assertSame(game, JaldaLorSDKController.getInstance().getActivityManager().getActiveActivity());
        assertTrue(GameRun.waitUntil(() -> js.size() == 2));
        assertEquals("onSdkPay(-2,\"失败\")", js.get(1));
        Map<String, String> order = GameRun.service.orders.values().iterator().next();
        assertEquals(account.userid, order.get("uid"));
        assertEquals("gold60", order.get("goodsid"));
        assertEquals("6", order.get("amt"));
        // The order's paygold is "0" whatever PayKey_paygold says; amount, role, server and cp
        // fields go through as given.
        assertEquals("0", order.get("paygold"));
        assertEquals("s1", order.get("server_id"));
        assertEquals("r42", order.get("roleid"));
        assertEquals("extra-1", order.get("custom"));
        assertEquals("cp-1001", order.get("cporder"));
        String buy = MiCommplatform.getInstance().lastBuyInfo.toString();
        for (String part : new String[]{"amount=6", "roleName=Hero", "serverName=North", "lv=12", "vip=3", "roleId=r42"}) {
            assertTrue(buy, buy.contains(part));
        }

        MiCommplatform.payCode = 0;
        PlatformBridge.pay(payKeys());
        // a paid order is reported two seconds after the channel's answer
        assertTrue(GameRun.waitUntil(() -> {
            // Each round moves the looper clock 200 ms, so the two-second delay passes within the
            // wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return js.size() == 3;
        }));
        MiCommplatform.payCode = -18004;
        PlatformBridge.pay(payKeys());
        assertTrue(GameRun.waitUntil(() -> js.size() == 4));
        // Code 0 reaches JS as 0 成功 and -18004 as -1 取消.
        assertEquals(List.of("onSdkPay(0,\"成功\")", "onSdkPay(-1,\"取消\")"), js.subList(2, 4));
    }

    @Test
    public void shareTakesMomentsForModeZeroElseWeiboAndEachAnswerReachesJs() throws Exception {
        GameRun.launchGame();
        // Mode 0 shares to WechatMoments and every other mode to SinaWeibo; COMPLETE, CANCEL and
        // ERROR reach JS as 0, -1 and -2.
        Platform.setAnswer(WechatMoments.NAME, Platform.COMPLETE);
        Platform.setAnswer(SinaWeibo.NAME, Platform.CANCEL);
        String share = "{\"mode\":%d,\"image_url\":\"/sdcard/shot.png\",\"desc\":\"d\",\"title\":\"t\"}";
        PlatformBridge.share(String.format(share, 0));
        PlatformBridge.share(String.format(share, 1));
        Platform.setAnswer(SinaWeibo.NAME, Platform.ERROR);
        PlatformBridge.share(String.format(share, 2));
        GameRun.waitUntil(() -> js.size() == 3);
        assertEquals(List.of("onSdkShare(0)", "onSdkShare(-1)", "onSdkShare(-2)"), js);
    }

    @Test
    public void hideSplashStopsTheBarAndBackKeyExitsOnConfirm() throws Exception {
        AppActivity game = initedGame();
        // The overlay holding the bar is the frame's parent view.
        View overlay = (View) game.findViewById(R.id.slide_frame).getParent();
        AppActivity.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        int bar = width(game, R.id.slide_highlight);
        GameRun.settle();
        // The bar keeps its width after hideSplash, so its ticking has stopped.
        assertEquals(bar, width(game, R.id.slide_highlight));

        // The back key's up event is consumed, and the game then finishes through its exit path.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(GameRun.waitUntil(game::isFinishing));
    }

    @Test
    public void olderPairStartsExplicitlyWithBuglyAndPaysThroughPayJump() throws Exception {
        // The older pair is started with an explicit intent rather than the launcher one.
        Intent explicit = new Intent(RuntimeEnvironment.getApplication(), com.quatevo.MainActivity.class);
        com.quatevo.AppActivity game = GameRun.follow(com.quatevo.MainActivity.class, explicit, com.quatevo.AppActivity.class).get();
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        GameRun.agreePrivacy(game);
        // Bugly's init took the JVM's crash handler: a crash of any later thread would be reported to its own
        // hosts and end the test JVM, so the handler goes back
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        // The older game configures Bugly and TapDB with these app IDs, and its TapDB channel is
        // JYxiaomi.
        assertEquals("BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("TAPDB_APP_ID", TapDB.appId);
        assertEquals("JYxiaomi", TapDB.channel);
        login();

        // PayJump routes payment the same way as PlatformBridge: same active activity and same -2
        // answer by default.
        PayJump.requestPayment(payKeys());
        assertSame(game, JaldaLorSDKController.getInstance().getActivityManager().getActiveActivity());
        assertTrue(GameRun.waitUntil(() -> js.size() == 2));
        assertEquals("onSdkPay(-2,\"失败\")", js.get(1));
        // Finished here, since no later step closes the older game.
        game.finish();
    }

    @Test
    public void md5KeepsLeadingZerosAndDesTextDecodesAcrossLineBreaks() throws Exception {
        File file = File.createTempFile("splash", ".txt");
        Files.write(file.toPath(), "splash 1".getBytes("UTF-8"));
        // A matching hash for the file's content passes; the same hash for a missing path is
        // false, not an exception.
        assertTrue(Md5Util.verifyMd5("08aa98096658f7464a000687062e8d0d", file.getPath()));
        assertFalse(Md5Util.verifyMd5("08aa98096658f7464a000687062e8d0d", file.getPath() + ".missing"));

        String sealed = DesCipher.encrypt("splash 25", "quatevo1");
        // The cipher text is broken after 12 characters and at the end, as a wrapped base64 block
        // would be; both decryptors still return the plain text.
        String wrapped = sealed.substring(0, 12) + "\n" + sealed.substring(12) + "\n";
        assertEquals("splash 25", DesCipher.decrypt(wrapped, "quatevo1"));
        assertEquals("splash 25", com.quatevo.DesCipher.decryptDes(wrapped, "quatevo1"));
    }
}
