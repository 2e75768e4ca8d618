/*
 * Drives the demo app's SDK jobs through MainActivity under Robolectric against a local
 * GameServer. Its JaldaLorService records accounts, role reports, orders and deletions. The jobs
 * covered are login, logout, real-name queries, payment, account deletion, third-party login,
 * heartbeat, ban and push registration. Each test starts from a fresh server and a launched,
 * consented activity, then clicks demo buttons or calls JaldaLorPlatform directly. It asserts on
 * toasts, the title, the recorded requests and the service's state. Answers come back on network
 * threads, so checks go through DemoRun.waitFor. MiCommplatform's static loginCode and payCode
 * pick the channel's answer for the next login or pay.
 */
package com.cyberia.platform.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.jaldalor.sdk.engin.JaldaLorPlatform;
import com.jaldalor.sdk.engin.JaldaLorRunConfig;
import com.jaldalor.sdk.engin.controller.JaldaLorSDKController;
import com.jaldalor.sdk.engin.event.AntiAddictionEvent;
import com.jaldalor.sdk.engin.event.Handle;
import com.jaldalor.sdk.engin.event.handler.EventHandler;
import com.jaldalor.sdk.engin.event.handler.PaymentHandler;
import com.jaldalor.sdk.engin.event.handler.TrUserLoginHandler;
import com.jaldalor.sdk.manager.PaymentManager;
import com.jaldalor.sdk.utils.Constants;
import com.jaldalor.sdk.utils.JYR;
import com.kk.library.utils.KKAESUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;
import gameserver.JaldaLorService;
import okhttp3.Response;

/** The demo's jobs through the Xiaomi proxy against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoJobsTest {

    /**
     * Stopped in tearDown so the next test's startServer gets a fresh server.
     */
    private GameServer server;
    private JaldaLorService service;
    private MainActivity activity;
    /**
     * Collects callback outcomes in arrival order; payment tests compare the whole list, so an
     * extra or reordered callback fails them.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Must run before launch: it resets the platform statics and host constants that the
        // activity's init reads.
        server = DemoRun.startServer();
        service = DemoRun.service;
        activity = DemoRun.launch().get();
        // After this the consent dialog and the phone permission are passed and the main screen's
        // title view exists.
        DemoRun.agree(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the first stored account, so it only makes sense after exactly one login; with no
     * account the iterator throws NoSuchElementException.
     */
    private String userid() {
        return service.accounts.values().iterator().next().userid;
    }

    @Test
    public void loginGreetsTheUserAndReportsTheRole() {
        DemoRun.login(activity);

        assertEquals("你好，用户" + userid(), DemoRun.title(activity));
        assertEquals("用户登录成功", DemoRun.toast());
        GameServer.Request login = server.requestsTo("/userv3/trlogin").get(0);
        assertEquals("xiaomi", login.get("type"));
        assertEquals("2882303761500000000", login.get("xmappid"));
        // The role report reaches the server after the login answer, so the test waits for it
        // instead of reading it at once.
        DemoRun.waitFor(() -> !service.reports.isEmpty());
        Map<String, String> report = service.reports.get(0);
        assertEquals(userid(), report.get("uid"));
        assertEquals("xiaomi", report.get("cpid"));
        assertEquals("Ash", report.get("rolename"));
        assertEquals("CreateRole", report.get("mark"));
    }

    @Test
    public void xiaomiCancelFailureAndAnUndecryptableAnswerReachTheirCallbacks() {
        // Code -12 yields the cancel toast and -102 the failure toast; neither reaches the server,
        // as the check after them shows.
        MiCommplatform.loginCode = -12;
        DemoRun.click(activity, R.id.test_login_android);
        assertEquals("用户取消登陆", DemoRun.toast());
        MiCommplatform.loginCode = -102;
        DemoRun.click(activity, R.id.test_login_android);
        assertEquals("三方渠道 SDK 登陆失败", DemoRun.toast());
        assertTrue(server.requestsTo("/userv3/trlogin").isEmpty());

        MiCommplatform.loginCode = 0;
        // Encrypted with a different key, so the app cannot read the data of a status 1 answer;
        // the login fails and the title stays at the logged-out text.
        String foreign = KKAESUtils.encrypt("{\"data\":{}}", "another-app-key!");
        server.route("/userv3/trlogin", request -> "{\"status\":1,\"data\":\"" + foreign + "\"}");
        DemoRun.click(activity, R.id.test_login_android);
        // Uses waitFor rather than toast() because the failure is decided after the HTTP answer
        // arrives on another thread.
        DemoRun.waitFor(() -> "用户登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未登录，渠道表示xiaomi", DemoRun.title(activity));
    }

    @Test
    public void realNameStatusAndViewAnswerOnceEach() {
        DemoRun.click(activity, R.id.test_login_userinfo);
        assertTrue(DemoRun.toast().startsWith("三个参数依次代表"));
        // The toast count proves each button shows exactly one toast: 1 after the first click, 2
        // after the second.
        assertEquals(1, ShadowToast.shownToastCount());
        DemoRun.click(activity, R.id.test_show_realview);
        assertEquals("1=成功, 0=失败", DemoRun.toast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutReportsTheLogoutAndTheSwitchButtonAnAccountChange() {
        DemoRun.click(activity, R.id.test_logout);
        assertEquals("用户注销成功", DemoRun.toast());
        assertEquals("已注销", DemoRun.title(activity));

        // The second logout button shows a different toast, about an account switch started by the
        // SDK.
        DemoRun.click(activity, R.id.test_logout2);
        assertEquals("SDK主动切换账号", DemoRun.toast());
    }

    /**
     * Maps each payment outcome to a word in heard: "paid <orderId>", "failed" or "cancel".
     */
    private PaymentHandler recorder() {
        return new PaymentHandler() {
            @Override
            protected void onPaymentSuccess(String orderId) {
                heard.add("paid " + orderId);
            }

            @Override
            protected void onPaymentFailed() {
                heard.add("failed");
            }

            @Override
            protected void onUserCancel() {
                heard.add("cancel");
            }
        };
    }

    /**
     * Fixed request: product p1, amount 6, game user r1, cp order cp1; the order checks read back
     * amt "6" and goodsid "p1".
     */
    private static PaymentManager.PaymentRequest request() {
        PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
        request.setProductId("p1");
        request.setAmount(6);
        request.setGameUserId("r1");
        request.setCpOrder("cp1");
        return request;
    }

    @Test
    public void payIsUnpaidUntilTheRunPaysThenSucceedsWithTheOrderId() {
        DemoRun.login(activity);
        // With startServer's default payCode of -18003, the order is stored on the server but the
        // channel answers with failure, so heard is exactly ["failed"].
        JaldaLorPlatform.requestPay(activity, request(), recorder());
        DemoRun.waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("failed"), heard);
        Map<String, String> order = service.orders.values().iterator().next();
        assertEquals(userid(), order.get("uid"));
        assertEquals("6", order.get("amt"));
        assertEquals("p1", order.get("goodsid"));
        assertEquals("xiaomi", order.get("paychannel"));

        MiCommplatform.payCode = 0;
        // The demo's own pay button places a second order; its buy info carries amount=1, unlike
        // the 6 of request().
        DemoRun.click(activity, R.id.test_pay);
        DemoRun.waitFor(() -> service.orders.size() == 2);
        DemoRun.waitFor(() -> MiCommplatform.getInstance().lastBuyInfo.toString().contains("amount=1"));
        // Right after the channel's answer, the latest toast is still the login toast; the success
        // toast only appears after two seconds of looper time pass.
        assertEquals("用户登录成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Takes the second order key as the button's order id, which relies on orders iterating in
        // creation order.
        String cid = new ArrayList<>(service.orders.keySet()).get(1);
        assertEquals("onPaymentSuccess==" + cid, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderTheServerRefusesFailsOnceAndTheNextOrderHearsOnlyItsOwnAnswer() throws Exception {
        // Before any login the server refuses the order: nothing is stored, no buy info reaches
        // the channel, and the handler hears one failure.
        JaldaLorPlatform.requestPay(activity, request(), recorder());
        DemoRun.waitFor(() -> !heard.isEmpty());
        assertTrue(service.orders.isEmpty());
        assertNull(MiCommplatform.getInstance().lastBuyInfo);
        assertEquals(List.of("failed"), heard);

        DemoRun.login(activity);
        MiCommplatform.payCode = 0;
        JaldaLorPlatform.requestPay(activity, request(), recorder());
        DemoRun.waitFor(() -> MiCommplatform.getInstance().lastBuyInfo != null);
        // Three seconds of looper time cover the delayed success report, so heard gains "paid
        // <id>" with the only stored order's id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("failed", "paid " + service.orders.keySet().iterator().next()), heard);

        // Code -18004 is answered as a user cancel, the third entry in heard.
        MiCommplatform.payCode = -18004;
        JaldaLorPlatform.requestPay(activity, request(), recorder());
        DemoRun.waitFor(() -> heard.size() == 3);
        assertEquals("cancel", heard.get(2));
    }

    @Test
    public void theBasePlatformWithNoExtraSdkAnswersAPayAsFailed() throws Exception {
        // Clearing isInit lets init run again; with "jy" in the config the base platform has no
        // extra SDK, so pay reports failure.
        JaldaLorPlatform.isInit.set(false);
        JaldaLorPlatform.init(new JaldaLorRunConfig(activity, "jyappkey", "jy", "jy"), null);
        JaldaLorPlatform.requestPay(activity, request(), recorder());
        DemoRun.waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("failed"), heard);
    }

    @Test
    public void accountDeletionRunsItsDialogsAndDeletesTheAccount() {
        // Without a login the delete button opens no dialog.
        DemoRun.click(activity, R.id.test_logout3);
        assertNull(DemoRun.dialog());

        DemoRun.login(activity);
        String userid = userid();
        DemoRun.click(activity, R.id.test_logout3);
        // First dialog: agreeing leads to a second dialog whose confirm button counts down before
        // it accepts a click.
        DemoRun.dialog().findViewById(JYR.id.jy_btn_agree_privacy).performClick();
        DemoRun.idle();
        Button confirm = DemoRun.dialog().findViewById(JYR.id.jy_btn_agree_privacy);
        confirm.performClick();
        // After 10 s of looper time the button is still disabled and reads 确认(20); 21 more seconds
        // run the count out, so the next click goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(confirm.isEnabled());
        assertEquals("确认(20)", confirm.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        confirm.performClick();
        DemoRun.idle();
        // The last dialog's button ends the flow: the activity finishes and the server deletes the
        // account logged in above.
        DemoRun.dialog().findViewById(JYR.id.jy_btn_agree_privacy).performClick();

        assertTrue(activity.isFinishing());
        DemoRun.waitFor(() -> !service.deleted.isEmpty());
        assertEquals(userid, service.deleted.get(0).userid);
        assertTrue(service.accounts.isEmpty());
    }

    @Test
    public void backKeyExits() {
        // Back on the main screen finishes the activity after the looper runs.
        activity.onBackPressed();
        DemoRun.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trLoginHandsOverTheResponseOrTheFailure() throws Exception {
        // Puts the raw response body, or the exception text if reading it fails, into heard.
        TrUserLoginHandler handler = new TrUserLoginHandler() {
            @Override
            protected void onLoginSuccess(Response response) {
                try {
                    heard.add(response.body().string());
                } catch (Exception e) {
                    heard.add(e.toString());
                }
            }

            @Override
            protected void onLoginFailed() {
                heard.add("failed");
            }
        };
        // The server keys this account as "qq:o1"; its answer has an AES-encrypted data string
        // using Constants.AES_KEY, whose nested data.userid must match the stored account.
        JaldaLorPlatform.requestTrLogin(Map.of("type", "qq", "openid", "o1", "token", "t1"), handler);
        DemoRun.waitFor(() -> heard.size() == 1);
        String data = KKAESUtils.decrypt(new JSONObject(heard.get(0)).getString("data"), Constants.AES_KEY);
        assertEquals(service.accounts.get("qq:o1").userid, new JSONObject(data).getJSONObject("data").getString("userid"));

        // The overload with an unknown path gets no login answer, so the failure callback runs;
        // the final count shows both requests reached the server.
        JaldaLorPlatform.requestTrLogin("/userv3/unknown", Map.of("type", "qq"), handler);
        DemoRun.waitFor(() -> heard.size() == 2);
        assertEquals("failed", heard.get(1));
        assertEquals(2, server.requestsTo("/userv3/trlogin").size() + server.requestsTo("/userv3/unknown").size());
    }

    @Test
    public void heartbeatOfAMinorShowsTheAntiAddictionDialogAndTheEvent() {
        // The handler method is found through @Handle, even though it is private.
        JaldaLorSDKController.getInstance().getEventManager().registerEventHandler(new EventHandler() {
            @Handle(AntiAddictionEvent.class)
            private void onAnti(AntiAddictionEvent event) {
                heard.add(event.getResult() + "/" + event.getAntiLevel());
            }
        });
        // For age "12" the heartbeat yields one event with result 0 and level 2, and the dialog
        // opens; the age is sent as the "age" field.
        JaldaLorPlatform.heartRateRequest(activity, "100001", "12");
        DemoRun.waitFor(() -> DemoRun.dialog() != null);
        assertEquals(List.of("0/2"), heard);
        assertEquals("12", server.requestsTo("/show/userheartbeat_new").get(0).get("age"));
        // The anti-addiction dialog's button finishes the activity.
        DemoRun.dialog().findViewById(JYR.id.jy_btn_agree_privacy).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannedAccountShowsItsDialog() {
        JaldaLorPlatform.bannedAccount(activity);
        DemoRun.idle();
        // Checks the whole screen text because the ban message is in the dialog, not the title.
        assertTrue(DemoRun.screen(activity).contains("账号已被封禁"));
        DemoRun.dialog().findViewById(JYR.id.jy_btn_agree_privacy).performClick();
        assertNull(DemoRun.dialog());
    }

    @Test
    public void thePushRegisterIdGoesWithTheNextXiaomiLogin() {
        // A register command carrying "reg-42" is delivered through the push receiver's broadcast;
        // the next Xiaomi login sends it as xiaomipushdid, and the account stores it as pushId.
        MiPushCommandMessage message = new MiPushCommandMessage("register", List.of("reg-42"), 0, null);
        activity.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, message));
        DemoRun.idle();

        DemoRun.login(activity);
        assertNotNull(server.requestsTo("/userv3/trlogin").get(0));
        assertEquals("reg-42", server.requestsTo("/userv3/trlogin").get(0).get("xiaomipushdid"));
        assertEquals("reg-42", service.account(userid()).pushId);
    }
}
