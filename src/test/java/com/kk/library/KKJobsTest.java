/*
 * Robolectric tests of what the SDK does once inited: logout, role statistics, the anti-addiction
 * heartbeat and its dialogs, the lifecycle forwarders, the usage timer and the real-name request.
 * setUp makes a fresh kk and launches an inited example activity; tearDown stops kk.server. The
 * login helper registers an account with kk.service and saves it through
 * KKGameSdkController.saveUserInfo, which the SDK's logged-in checks read. Handlers append to the
 * shared got list, so tests check both the order and the number of callbacks. Timer tests move the
 * main looper's clock forward instead of waiting.
 */
package com.kk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import com.kk.library.event.Event;
import com.kk.library.event.Handle;
import com.kk.library.event.handler.AntiAddictionHandler;
import com.kk.library.event.handler.EventHandler;
import com.kk.library.event.handler.RealNameAuthenticationHandler;
import com.kk.library.event.handler.StatisticsReportenHandler;
import com.kk.library.event.handler.UserLogoutHandler;
import com.kk.library.model.KKDataBean;
import com.kk.library.ui.JYAuthenticationTouristsRealNamesActivity;
import com.kk.library.utils.JYShareprefUtils;
import com.kk.library.utils.KKR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.KKService;

/** Jobs 2-5 on an inited SDK: logout, statistics, anti-addiction, lifecycle forwarders and the usage timer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKJobsTest {

    private KK kk;
    private KKExampleActivity activity;
    /**
     * Callbacks in arrival order; JUnit makes a new test instance per method, so every test starts
     * with an empty list.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        kk = new KK();
        activity = KK.launchInitedGame();
    }

    @After
    public void tearDown() {
        kk.server.stop();
    }

    private KKService.Account login(String idcard, boolean tourist) {
        // Registers the account with the given ID card and tourist flag, then saves only userid
        // and username as the SDK's current user.
        KKService.Account account = kk.service.register("player", idcard, tourist);
        KKDataBean bean = new KKDataBean();
        bean.setUserid(account.userid);
        bean.setUsername(account.username);
        KKGameSdkController.saveUserInfo(bean);
        return account;
    }

    /** An ID card of someone who turns the given age this year. */
    private static String idcard(int age) {
        // Region prefix, then a birth date of January 1 age years back in yyyyMMdd form, then a
        // fixed tail; January 1 means the birthday has already passed, so the holder is exactly
        // age on any day of the year, e.g. age 17 gives a 17-year-old.
        return "110101" + LocalDate.now().minusYears(age).withDayOfYear(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
    }

    @Test
    public void logoutTellsTheHandlerOnce() {
        UserLogoutHandler handler = new UserLogoutHandler() {
            @Override
            public void onLogoutSuccess() {
                got.add("logout");
            }

            @Override
            public void onUserNotLogin() {
                got.add("not login");
            }
        };
        // The call with a handler reports one logout; the later call with null must neither throw
        // nor reach the earlier handler, so got ends with one entry.
        KKGameSdkPlatform.requestLogout(handler);
        KKGameSdkPlatform.requestLogout(null);
        assertEquals(List.of("logout"), got);
    }

    private StatisticsReportenHandler statisticsHandler() {
        return new StatisticsReportenHandler() {
            @Override
            public void onStatisticsReportenSuccess() {
                got.add("ok");
            }

            @Override
            public void onStatisticsReportenFailed(int code, String reason) {
                got.add(code + " " + reason);
            }
        };
    }

    @Test
    public void statisticsNeedASavedUserReachTheServerAndAnswerTheGame() throws Exception {
        // Map.of alone is immutable; the HashMap copy holds the six role keys and stays mutable.
        Map<String, String> role = new HashMap<>(Map.of(KKGameSDKManagerInterface.Statistics_mark, "1",
                KKGameSDKManagerInterface.Statistics_roleid, "r9", KKGameSDKManagerInterface.Statistics_rolename, "勇者",
                KKGameSDKManagerInterface.Statistics_rolelevel, "12", KKGameSDKManagerInterface.Statistics_zoneid, "3",
                KKGameSDKManagerInterface.Statistics_zonename, "三区"));
        // With no saved user the handler gets 4003 at once, before any request, so got is checked
        // without waiting.
        KKGameSdkPlatform.requestStatisticsReporte(activity, role, statisticsHandler());
        assertEquals(List.of("4003 未登录:"), got);
        assertTrue(kk.server.requestsTo("/kk/mup").isEmpty());

        KKService.Account account = login("", false);
        KKGameSdkPlatform.requestStatisticsReporte(activity, role, statisticsHandler());
        // The report must carry the saved userid as uid, cpid 10001 and every role entry under its
        // own key.
        assertTrue(KK.await(() -> !kk.server.requestsTo("/kk/mup").isEmpty()));
        Map<String, String> sent = kk.service.received("/kk/mup").get(0);
        assertEquals(account.userid, sent.get("uid"));
        assertEquals("10001", sent.get("cpid"));
        for (Map.Entry<String, String> e : role.entrySet()) {
            assertEquals(e.getValue(), sent.get(e.getKey()));
        }
        // The success arrives later than the synchronous 4003, so it sits at index 1.
        assertTrue(KK.await(() -> got.size() == 2));
        assertEquals("ok", got.get(1));

        // With the account gone from kk.service, the next report fails with NO_ACCOUNT and the
        // server's reason.
        kk.service.accounts.remove(account.userid);
        KKGameSdkPlatform.requestStatisticsReporte(activity, role, statisticsHandler());
        assertTrue(KK.await(() -> got.size() == 3));
        assertEquals(KKService.NO_ACCOUNT + " 用户不存在", got.get(2));
    }

    /**
     * Registers one anti-addiction handler; every heartbeat after it reports there.
     */
    private void antiAddictionHandler() {
        KKGameSdkPlatform.requestAntiAddiction(activity, new AntiAddictionHandler() {
            @Override
            public void onAntiAddictionHandlerSuccess(Boolean isantiLogin, int antiLevel) {
                got.add("ok " + isantiLogin + " " + antiLevel);
            }

            @Override
            public void onAntiAddictionHandlerFailed(int result, Boolean isantiLogin, int antiLevel) {
                got.add("failed " + result + " " + isantiLogin + " " + antiLevel);
            }
        });
    }

    private String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void heartbeatShowsTheAntiLevelDialogAndTellsTheHandler() throws Exception {
        antiAddictionHandler();
        // Ages 6, 12 and 17 map to levels 1, 2 and 3, and the dialog title for level n contains
        // titles[n - 1].
        String[] titles = {"未满足8岁", "未满足16岁", "未满足18岁"};
        int[] ages = {6, 12, 17};
        for (int level = 1; level <= 3; level++) {
            // Each pass logs in a new account of that age and sends its heartbeat; the handler
            // must report true with the level.
            KKGameSdkPlatform.heartRateRequest(activity, login(idcard(ages[level - 1]), false).userid);
            String expected = "ok true " + level;
            assertTrue(KK.await(() -> got.contains(expected)));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(dialogText(dialog, KKR.id.jy_tv_dialog_anti_level_title).contains(titles[level - 1]));
            // Dismissing lets the next pass check a newly shown dialog.
            dialog.dismiss();
        }
        // Age 30 reports false and level 0, and the shown-dialog count stays 3, so adults get no
        // dialog.
        KKGameSdkPlatform.heartRateRequest(activity, login(idcard(30), false).userid);
        assertTrue(KK.await(() -> got.contains("ok false 0")));
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        // An unknown uid is a failure with result 1, a null flag and level 0.
        KKGameSdkPlatform.heartRateRequest(activity, "no-such-user");
        assertTrue(KK.await(() -> got.contains("failed 1 null 0")));
    }

    @Test
    public void touristOutOfTimeGetsTheTimeDialog() throws Exception {
        antiAddictionHandler();
        // With touristSeconds at 300 on kk.service, the tourist's heartbeat reports false and 0
        // yet still leads to the tourist time dialog.
        kk.service.touristSeconds = 300;
        KKGameSdkPlatform.heartRateRequest(activity, login("", true).userid);
        assertTrue(KK.await(() -> got.contains("ok false 0")));
        KK.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(dialog, KKR.id.jy_tourists_perfect_information_msg).contains("亲爱的游客"));
        // The dialog's button opens the tourist real-name activity with extra yk set to xt and
        // closes the dialog.
        dialog.findViewById(KKR.id.jy_btn_tourists_perfect_information).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JYAuthenticationTouristsRealNamesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("xt", next.getStringExtra("yk"));
        assertTrue(!dialog.isShowing());
    }

    /** Takes every event, to show what the lifecycle forwarders dispatch. */
    public static class AllEvents implements EventHandler {
        final List<String> names = new ArrayList<>();

        /**
         * Handles the base Event type, so it receives every subclass; being private, it can only
         * be reached from the event manager by reflection.
         */
        @Handle(Event.class)
        private void on(Event event) {
            names.add(event.getClass().getSimpleName());
        }
    }

    @Test
    public void lifecycleForwardersDispatchTheirEvents() {
        AllEvents all = new AllEvents();
        // Each forwarder must dispatch exactly one event, in call order, for the name list to
        // match.
        KKGameSdkController.getInstance().getEventManager().registerEventHandler(all);
        KKGameSdkPlatform.onActivityStart();
        KKGameSdkPlatform.onActivityRestart();
        KKGameSdkPlatform.onActivityResume(activity);
        KKGameSdkPlatform.onActivityPause();
        KKGameSdkPlatform.onActivityStop();
        KKGameSdkPlatform.onActivityDestory();
        KKGameSdkPlatform.onActivityResult(1, Activity.RESULT_OK, new Intent());
        KKGameSdkPlatform.onRequestPermissionsResult(2, new String[]{"p"}, new int[]{0});
        KKGameSdkPlatform.onActivityNewIntent(new Intent());
        KKGameSdkPlatform.onActivityConfigurationChanged(new Configuration());
        KKGameSdkPlatform.onWindowFocusChanged(true);
        KKGameSdkPlatform.onActivityBackPressed();
        assertEquals(List.of("ActivityStartEvent", "ActivityRestartEvent", "ActivityResumeEvent", "ActivityPauseEvent",
                "ActivityStopEvent", "ActivityDestoryEvent", "ActivityResultEvent", "ActivityRequestPermissionsResultEvent",
                "ActivityNewIntentEvent", "ActivityConfigurationChangedEvent", "ActivityOnWindowFocusChangedEvent",
                "ActivityBackPressedEvent"), all.names);
    }

    @Test
    public void usageTimerCountsResumedTimeAndSendsTheHeartbeat() throws Exception {
        KKService.Account account = login("", false);
        // The example activity is resumed: its timer runs. Five minutes count up, the sixth sends the heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(5));
        // The count moves in 60-second steps: 5 min 5 s stores 300, not 305, and nothing reaches
        // /kk/uh yet.
        assertEquals(300, JYShareprefUtils.getLong(activity, JYShareprefUtils.CUMULATIVE_TIME, 0));
        assertTrue(kk.server.requestsTo("/kk/uh").isEmpty());
        // The sixth minute sends /kk/uh with the saved user's uid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(KK.await(() -> !kk.server.requestsTo("/kk/uh").isEmpty()));
        assertEquals(account.userid, kk.service.received("/kk/uh").get(0).get("uid"));

        // The sixth minute reset the count to 0 and a paused timer adds nothing in two minutes;
        // after resuming, 1 min 1 s adds one step, 60.
        KKGameSdkPlatform.onActivityPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, JYShareprefUtils.getLong(activity, JYShareprefUtils.CUMULATIVE_TIME, 0));
        KKGameSdkPlatform.onActivityResume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertEquals(60, JYShareprefUtils.getLong(activity, JYShareprefUtils.CUMULATIVE_TIME, 0));
    }

    @Test
    public void usageTimerWithoutASavedUserStartsOverWithoutAHeartbeat() {
        // Without a saved user the count still resets at six minutes, reading 0 after 6 min 5 s,
        // then reaches 60 a minute later, and no heartbeat is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6).plusSeconds(5));
        assertEquals(0, JYShareprefUtils.getLong(activity, JYShareprefUtils.CUMULATIVE_TIME, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(60, JYShareprefUtils.getLong(activity, JYShareprefUtils.CUMULATIVE_TIME, 0));
        assertTrue(kk.server.requestsTo("/kk/uh").isEmpty());
    }

    @Test
    public void touristFileKeepsApartFromTheUsageCount() {
        // One counted minute stores 60 before the tourist file is written and cleared;
        // clearTourists must leave that value in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        JYShareprefUtils.saveTourists(activity, "uid", "1");
        // The TOURISTS preference file holds the tourist entry apart from CUMULATIVE_TIME.
        assertEquals("1", activity.getSharedPreferences(JYShareprefUtils.TOURISTS, 0).getString("uid", ""));
        JYShareprefUtils.clearTourists(activity);
        assertEquals(60, JYShareprefUtils.getLong(activity, JYShareprefUtils.CUMULATIVE_TIME, 0));
    }

    @Test
    public void realNameRequestWithoutASavedUserFails() {
        KKGameSdkPlatform.requestRealNameAuthentication(activity, new RealNameAuthenticationHandler() {
            @Override
            public void onRealNameAuthenticationEventSuccess() {
                got.add("ok");
            }

            @Override
            public void onRealNameAuthenticationEventFailed() {
                got.add("failed");
            }
        });
        // With no saved user the failure callback comes at once, so got is checked without
        // waiting.
        assertEquals(List.of("failed"), got);
    }
}
