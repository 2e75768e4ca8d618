/*
 * Robolectric tests of the pay flow: requestPay creates an order and opens KKPayH5Activity for
 * result, which loads the order's page, hands app links to another app and, when the user comes
 * back, queries the order status and reports through PaymentHandler. KKPayH5Dialog shows the same
 * page and reports to the game activity through KKPayStatus when closed. Each test makes a fresh
 * kk and a Game activity, inits the SDK on Game and stops kk.server afterwards. Refusals for
 * accounts without a real name, for minors and before login are covered too.
 */
package com.kk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.kk.library.activity.KKPayH5Activity;
import com.kk.library.dialog.KKPayH5Dialog;
import com.kk.library.event.handler.PaymentHandler;
import com.kk.library.interf.KKPayStatus;
import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import gameserver.KKService;

/** KK pay: order, H5 pay screen, pay dialog and order status against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKPayTest {

    /** The game's activity: the pay dialog reports to it. */
    public static class Game extends Activity implements KKPayStatus {
        /**
         * CopyOnWriteArrayList tolerates a write from one thread while another thread reads or
         * iterates.
         */
        final List<String> status = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String msg) {
            status.add("success " + msg);
        }

        @Override
        public void onFail(String msg) {
            status.add("fail " + msg);
        }
    }

    /** What the game's PaymentHandlers heard. */
    final List<String> events = new CopyOnWriteArrayList<>();
    KK kk;
    Game game;

    @Before
    public void init() throws Exception {
        kk = new KK();
        game = Robolectric.buildActivity(Game.class).setup().get();
        KK.init(game);
    }

    @After
    public void stop() {
        kk.server.stop();
    }

    PaymentHandler handler() {
        // Each callback appends a fixed text to events, so tests compare whole lists such as "[no
        // real name, no adult]".
        return new PaymentHandler() {
            @Override
            public void onPaymentSuccess(String orderId) {
                events.add("success " + orderId);
            }

            @Override
            public void onUserCancel() {
                events.add("cancel");
            }

            @Override
            public void onPaymentNoRealName() {
                events.add("no real name");
            }

            @Override
            public void onPaymentNoAdult() {
                events.add("no adult");
            }

            @Override
            public void onPaymentTouristsRealNameSUCCESS() {
                events.add("tourist real name");
            }

            @Override
            public void onPaymentFailed(String orderId, String errMsg) {
                events.add("failed " + orderId + " " + errMsg);
            }
        };
    }

    /** Saves the account as the logged-in user and asks to pay 6 for goods g1. */
    void requestPay(KKService.Account account) {
        // Saving the account first makes it the current user the pay request checks.
        KKDataBean user = new KKDataBean();
        user.setUserid(account.userid);
        user.setUsername(account.username);
        KKGameSdkController.saveUserInfo(user);
        // amt 6 and paygold 60 with the other order keys; the order stored in kk.service echoes
        // amt.
        Map<String, String> pay = new HashMap<>();
        pay.put(KKGameSDKManagerInterface.PayKey_amt, "6");
        pay.put(KKGameSDKManagerInterface.PayKey_cporder, "cp-1");
        pay.put(KKGameSDKManagerInterface.PayKey_custom, "x");
        pay.put(KKGameSDKManagerInterface.PayKey_goodsid, "g1");
        pay.put(KKGameSDKManagerInterface.PayKey_paygold, "60");
        pay.put(KKGameSDKManagerInterface.PayKey_roleid, "r1");
        pay.put(KKGameSDKManagerInterface.PayKey_server_id, "s1");
        KKGameSdkPlatform.requestPay(game, pay, handler());
    }

    /** An adult's order: the intent of the pay screen it opened. */
    Intent order() throws Exception {
        // An adult with an ID card, so the order passes the real-name and age checks.
        requestPay(kk.service.register("adult01", "110101199001011234", false));
        // A one-slot array lets the lambda keep the intent it matched, since a lambda may capture
        // only effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The queue also holds Dexter's screen, which init started.
        assertTrue(KK.await(() -> (started[0] = shadowOf(game).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(KKPayH5Activity.class.getName())));
        // The pay screen is started with request code 1.
        assertEquals(1, started[0].requestCode);
        return started[0].intent;
    }

    String page(String cid) {
        // The URL the web views must load: server host, PAY_PAGE_PATH and the cid as query.
        return "http://" + kk.server.host() + KKService.PAY_PAGE_PATH + "?cid=" + cid;
    }

    /** The page hands an app link to the pay app: the pause that follows is the user paying there. */
    static void handOff(KKPayH5Activity screen) {
        // Returning true for the app link is what marks the pause after it as a hand-off; without
        // it a pause and resume sends no status query.
        assertTrue(shadowOf(screen.mWebView).getWebViewClient().shouldOverrideUrlLoading(screen.mWebView, "alipays://platformapi/startapp?id=1"));
    }

    KKPayH5Activity returnAfterPaying(Intent intent) throws Exception {
        // Clearing makes index 0 this return's report; the handler registered on the event manager
        // receives the screen's reports.
        events.clear();
        KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler());
        ActivityController<KKPayH5Activity> screen = Robolectric.buildActivity(KKPayH5Activity.class, intent).setup();
        handOff(screen.get());
        // A pause then resume after the hand-off counts as the return from the paying app and
        // starts the status query.
        screen.pause().resume();
        assertTrue(KK.await(() -> !events.isEmpty()));
        return screen.get();
    }

    @Test
    public void payOpensTheOrdersPageAndReportsCloseAndBack() throws Exception {
        Intent intent = order();
        String cid = intent.getStringExtra(KKPayH5Activity.ORDER_CID);
        // kk.service stored the order under the cid the screen received, with paychannel 10009.
        KKService.Order order = kk.service.orders.get(cid);
        assertEquals("6", order.params.get("amt"));
        assertEquals("10009", order.params.get("paychannel"));

        KKPayH5Activity screen = Robolectric.buildActivity(KKPayH5Activity.class, intent).setup().get();
        assertEquals(page(cid), shadowOf(screen.mWebView).getLastLoadedUrl());
        // Close reports cancel and finishes the screen.
        screen.findViewById(KKR.id.iv_pay_close).performClick();
        assertEquals("cancel", events.get(0));
        assertTrue(screen.isFinishing());

        // The second screen's report is read at index 1, from the handler registered here.
        KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler());
        screen = Robolectric.buildActivity(KKPayH5Activity.class, intent).setup().get();
        // Back reports failure with the cid and an empty message, then finishes.
        screen.onBackPressed();
        assertEquals("failed " + cid + " ", events.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void returningAfterPayingReportsTheOrderStatus() throws Exception {
        Intent intent = order();
        String cid = intent.getStringExtra(KKPayH5Activity.ORDER_CID);

        // Unpaid: failure with the server's message, result RESULT_OK and PAY_STSATUS false.
        ShadowActivity unpaid = shadowOf(returnAfterPaying(intent));
        assertEquals("failed " + cid + " 订单未支付", events.get(0));
        assertEquals(Activity.RESULT_OK, unpaid.getResultCode());
        assertFalse(unpaid.getResultIntent().getBooleanExtra("PAY_STSATUS", true));

        // markPaid makes the next return report success, set PAY_STSATUS true and finish.
        kk.service.markPaid(cid);
        KKPayH5Activity paid = returnAfterPaying(intent);
        assertEquals("success " + cid, events.get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertTrue(shadowOf(paid).getResultIntent().getBooleanExtra("PAY_STSATUS", false));
        assertTrue(paid.isFinishing());
    }

    @Test
    public void switchingAppsBeforePayingKeepsThePageAndAReturnQueriesOnce() throws Exception {
        Intent intent = order();
        String dfo = KKService.UFP_PATH + "dfo";
        KKGameSdkController.getInstance().getEventManager().registerEventHandler(handler());
        ActivityController<KKPayH5Activity> screen = Robolectric.buildActivity(KKPayH5Activity.class, intent).setup();
        // Pause and resume without a hand-off is only an app switch: no event, the page stays and
        // no dfo query is sent.
        screen.pause().resume();
        // The pause leaves time for any background query to reach the server before the negative
        // checks.
        Thread.sleep(200);
        KK.idle();
        assertTrue(events.isEmpty());
        assertFalse(screen.get().isFinishing());
        assertTrue(kk.service.received(dfo).isEmpty());

        // back from the pay app, then away and back again before the order status answers
        handOff(screen.get());
        // One hand-off followed by two pause-resume pairs must still send exactly one dfo query
        // and finish the screen.
        screen.pause().resume().pause().resume();
        assertTrue(KK.await(() -> screen.get().isFinishing()));
        Thread.sleep(200);
        KK.idle();
        assertEquals(1, kk.service.received(dfo).size());
    }

    @Test
    public void anOrderWithoutRealNameOrAdultIsRefused() throws Exception {
        // An empty ID card gives no real name and a recent birth date gives no adult; neither
        // creates an order nor starts a screen.
        requestPay(kk.service.register("noname01", "", false));
        assertTrue(KK.await(() -> events.size() == 1));
        requestPay(kk.service.register("child001", "110101201501011234", false));
        assertTrue(KK.await(() -> events.size() == 2));
        assertEquals("[no real name, no adult]", events.toString());
        assertTrue(kk.service.orders.isEmpty());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payDialogLoadsThePageAndReportsTheStatusOnClose() throws Exception {
        Intent intent = order();
        String url = intent.getStringExtra(KKPayH5Activity.PAY_URL);
        String cid = intent.getStringExtra(KKPayH5Activity.ORDER_CID);

        // Built from the intent's PAY_URL and cid, the dialog loads the same page as the screen.
        KKPayH5Dialog dialog = new KKPayH5Dialog(game, url, cid);
        dialog.show();
        assertEquals(page(cid), shadowOf(dialog.mWebView).getLastLoadedUrl());
        // Closing an unpaid order reports fail with the cid to Game; after markPaid a new dialog's
        // close reports success.
        dialog.findViewById(KKR.id.iv_pay_close).performClick();
        assertTrue(KK.await(() -> !game.status.isEmpty()));
        assertEquals("fail " + cid, game.status.get(0));
        assertFalse(dialog.isShowing());

        kk.service.markPaid(cid);
        dialog = new KKPayH5Dialog(game, url, cid);
        dialog.show();
        dialog.findViewById(KKR.id.iv_pay_close).performClick();
        assertTrue(KK.await(() -> game.status.size() == 2));
        assertEquals("success " + cid, game.status.get(1));
    }

    /** The last PAY_URL item is the page; links containing an earlier item go to an app, others stay. */
    @Test
    public void payPageHandsAppLinksToAnApp() throws Exception {
        Intent intent = order();
        KKPayH5Activity screen = Robolectric.buildActivity(KKPayH5Activity.class, intent).setup().get();
        Dialog dialog = new KKPayH5Dialog(game, intent.getStringExtra(KKPayH5Activity.PAY_URL), "");
        // Drains the application's started-activity queue, so the loop below sees only what the
        // link handling starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what init and the order started
        }
        // Both web views must hand the app link off as ACTION_VIEW with that URI, and keep the
        // page's own URL while starting nothing.
        for (WebView web : new WebView[]{screen.mWebView, dialog.findViewById(KKR.id.web_view)}) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?id=1"));
            Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, app.getAction());
            assertEquals("alipays://platformapi/startapp?id=1", app.getDataString());
            assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page("x")));
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void payBeforeLoginIsReportedAsFailed() {
        // Before login the handler gets failure with an empty order id, hence the double space, at
        // once, and no gb request is sent.
        KKGameSdkPlatform.requestPay(game, new HashMap<>(), handler());
        assertEquals("[failed  未登录]", events.toString());
        assertTrue(kk.server.requestsTo(KKService.UFP_PATH + "gb").isEmpty());
    }
}
