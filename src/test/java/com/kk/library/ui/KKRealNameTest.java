/*
 * Drives the SDK's real-name, real-info, bind-phone and tourist-completion screens under
 * Robolectric, starting each flow from the KKGameSdkPlatform call a game would make and checking
 * what reaches the game's handlers. Every test gets a fresh KK harness and an initialised game
 * activity in setUp, and the harness's server is stopped in tearDown. The helpers share one
 * current `screen`: open waits for the activity another screen started and builds it, then type,
 * click and shown act on it, with click and open running KK.idle so posted work finishes first.
 * Handler callbacks append plain lines to `got`, which tests check with awaitGot or compare as
 * exact ordered lists. main seeds the fake service's account and the device's saved main account
 * together, so the SDK and the server agree on the starting state.
 */
package com.kk.library.ui;

import static com.kk.library.ui.origin.KKLoginStagesTest.idcard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.kk.library.KK;
import com.kk.library.KKExampleActivity;
import com.kk.library.KKGameSdkApplication;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.event.handler.BindMobilePhoneHandler;
import com.kk.library.event.handler.PaymentHandler;
import com.kk.library.event.handler.RealInfoHandler;
import com.kk.library.event.handler.RealNameAuthenticationHandler;
import com.kk.library.event.handler.RemoveTouristsStateHandler;
import com.kk.library.event.handler.UserLoginHandler;
import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gameserver.KKService;

/** Real-name, real info, bind phone and the tourist real-name flows, from the game's calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKRealNameTest {

    /**
     * Harness holding the fake service (accounts, sent codes, received requests) and its server; a
     * new one is built for every test.
     */
    private KK kk;
    private KKExampleActivity game;
    /**
     * The activity every helper acts on; open replaces it, and tests that build an activity
     * themselves assign it directly.
     */
    private Activity screen;
    /**
     * Lines appended by the handlers in callback order; tests compare them with List.of, so both
     * order and count matter.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        kk = new KK();
        // The host activity that every SDK request is started from.
        game = KK.launchInitedGame();
    }

    @After
    public void tearDown() {
        kk.server.stop();
    }

    /** The screen the given activity starts (waiting for it), which must be of the given class. */
    private Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        // The wait is needed because screens are often started only after a server reply; peek
        // leaves the intent queued, so getNextStartedActivity on the next line still consumes that
        // same intent.
        assertTrue(KK.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the flow went to a different screen, with both class names in the
        // message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent itself, so extras such as a userid reach the new screen;
        // setup runs it through create, start and resume.
        screen = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the screen posts while starting, so the test never acts on a half-initialised
        // screen.
        KK.idle();
        return screen;
    }

    /**
     * Sets the text without idling; only click and open flush posted work.
     */
    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Idles after the click so the handler's posted UI changes are in place before the next
        // assertion.
        KK.idle();
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
     */
    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void awaitGot(String line) throws Exception {
        // The failure message is the whole `got` list, showing what arrived instead.
        assertTrue(got.toString(), KK.await(() -> got.contains(line)));
    }

    private void awaitToast(String text) throws Exception {
        // Exact text match against the latest toast only; an earlier toast is overwritten by any
        // later one.
        assertTrue(ShadowToast.getTextOfLatestToast(), KK.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Gets a code for the phone typed in the given field and types it; returns the SMS type asked. */
    private String code(String phone, int phoneField, int label, int codeField) throws Exception {
        // The phone must be typed before the label tap, because the code is looked up in the
        // service's codes map under this exact phone.
        type(phoneField, phone);
        click(label);
        // Waits until the fake service has recorded a code for the phone, which means the /kk/gc
        // request has arrived.
        assertTrue(KK.await(() -> kk.service.codes.containsKey(phone)));
        type(codeField, kk.service.codes.get(phone));
        List<java.util.Map<String, String>> sent = kk.service.received("/kk/gc");
        // Takes the last /kk/gc request, so earlier code requests in the same test don't affect
        // the result; the tests expect "2" on every binding form.
        return sent.get(sent.size() - 1).get("type");
    }

    /** Makes the account the device's main (logged-in) account. */
    private KKService.Account main(String idcard, boolean tourist, String phone) {
        // The username depends only on the tourist flag ("yk1" or "player01"); an empty idcard
        // leaves the server account without real-name data.
        KKService.Account a = kk.service.register(tourist ? "yk1" : "player01", idcard, tourist);
        a.phone = phone;
        a.pwd = "pass01";
        // The saved bean mirrors the server account, so the SDK's local flags match what the
        // server will answer.
        KKDataBean bean = new KKDataBean();
        bean.setUserid(a.userid);
        bean.setUsername(a.username);
        bean.setPwd(a.pwd);
        bean.setPhone(phone);
        bean.setIs_tourist(tourist ? "1" : "0");
        bean.setIs_treg(tourist ? "1" : "0");
        // Flags come from emptiness: main("", false, "13800000001") saves is_phone "1" and is_real
        // "0", so only real-name is missing.
        bean.setIs_phone(phone.isEmpty() ? "0" : "1");
        bean.setIs_real(idcard.isEmpty() ? "0" : "1");
        // Fixed values; bindPhone checks that binding leaves this anti-addiction level of "2"
        // untouched.
        bean.setAnti_level("2");
        bean.setIs_adult("0");
        // Saving through the SDK makes this bean the main account that saved() reads back.
        KKGameSdkController.saveUserInfo(bean);
        return a;
    }

    private KKDataBean saved() {
        // Null when nothing is saved, as identityScreensWithNoSavedAccount asserts.
        return KKGameSdkPlatform.getUserMainAccount();
    }

    private void requestRealName() {
        // The handler is passed with this call, unlike payment events, which go to a handler
        // registered on the event manager.
        KKGameSdkPlatform.requestRealNameAuthentication(game, new RealNameAuthenticationHandler() {
            @Override
            public void onRealNameAuthenticationEventSuccess() {
                got.add("real name ok");
            }

            @Override
            public void onRealNameAuthenticationEventFailed() {
                got.add("real name failed");
            }
        });
        // Idles so the request's immediate effect (a toast, a callback or an activity start) has
        // happened before the test goes on.
        KK.idle();
    }

    private void onPayment() {
        // Tourist completion and the tourist identity screens report through this PaymentHandler
        // on the event manager, so tests register it just before the step whose outcome they
        // check.
        KKGameSdkController.getInstance().getEventManager().registerEventHandler(new PaymentHandler() {
            public void onPaymentSuccess(String orderId) {
                got.add("pay ok");
            }

            public void onUserCancel() {
                got.add("pay cancel");
            }

            public void onPaymentNoRealName() {
                got.add("pay no real name");
            }

            public void onPaymentNoAdult() {
                got.add("pay no adult");
            }

            public void onPaymentTouristsRealNameSUCCESS() {
                got.add("tourist real name ok");
            }

            public void onPaymentFailed(String orderId, String errMsg) {
                got.add("pay failed");
            }
        });
    }

    @Test
    public void realNameRequestScreen() throws Exception {
        // An account with a phone but no ID, so the real-name screen is the expected outcome.
        main("", false, "13800000001");
        requestRealName();
        open(game, JYRequestRealNameAuthenticationActivity.class);
        // The agreement checkbox toggles the confirm button: one tap disables it and a second tap
        // enables it again.
        click(KKR.id.jy_btn_request_real_name_authentication_user_agreement);
        assertTrue(!screen.findViewById(KKR.id.jy_btn_request_real_name_authentication_success).isEnabled());
        click(KKR.id.jy_btn_request_real_name_authentication_user_agreement);
        assertTrue(screen.findViewById(KKR.id.jy_btn_request_real_name_authentication_success).isEnabled());

        // Opening the agreement details swaps panels on the same activity rather than starting a
        // new one.
        click(KKR.id.jy_tv_request_real_name_authentication_user_agreement_details);
        assertTrue(shown(KKR.id.jy_ll_request_real_name_authentication_user_agreement_details));
        // Declining returns to the form panel and leaves confirm disabled, as if the box were
        // unticked.
        click(KKR.id.jy_btn_request_real_name_authentication_not_agree_user_agreement);
        assertTrue(shown(KKR.id.jy_ll_request_real_name_authentication));
        assertTrue(!screen.findViewById(KKR.id.jy_btn_request_real_name_authentication_success).isEnabled());
        click(KKR.id.jy_tv_request_real_name_authentication_user_agreement_details);
        // Agreeing from the details panel is what makes the later submits possible.
        click(KKR.id.jy_btn_request_real_name_authentication_agree_user_agreement);

        type(KKR.id.jy_et_request_real_name_authentication_username, "张三");
        // Dropping the first character leaves a 17-character ID, which is rejected locally with a
        // toast and never sent.
        type(KKR.id.jy_et_request_real_name_authentication_id, idcard(30).substring(1));
        click(KKR.id.jy_btn_request_real_name_authentication_success);
        awaitToast("请输入身份证号");
        // Swaps the last character between "1" and "2", so the ID keeps its 18 characters but
        // carries the wrong check digit.
        String wrongCheck = idcard(30).substring(0, 17) + (idcard(30).charAt(17) == '1' ? "2" : "1");
        type(KKR.id.jy_et_request_real_name_authentication_id, wrongCheck);
        click(KKR.id.jy_btn_request_real_name_authentication_success);
        // The wrong-check ID is sent and the server rejects it, which shows the failure panel.
        assertTrue(KK.await(() -> shown(KKR.id.jy_ll_request_real_name_authentication_sb)));
        // One /kk/df request proves the 17-character ID was stopped on the device and the
        // 18-character one went out.
        assertEquals("only 18-character IDs were sent", 1, kk.server.requestsTo("/kk/df").size());
        // The failure panel's button returns to the form for another attempt on the same screen.
        click(KKR.id.jy_btn_request_real_name_authentication_failed);
        type(KKR.id.jy_et_request_real_name_authentication_id, idcard(30));
        click(KKR.id.jy_btn_request_real_name_authentication_success);
        assertTrue(KK.await(() -> shown(KKR.id.jy_ll_request_real_name_authentication_cg)));
        // The saved account is marked real-named as soon as the success panel shows, before the
        // game is told anything.
        assertEquals("1", saved().getIs_real());
        assertTrue(got.isEmpty());
        click(KKR.id.jy_btn_request_real_name_authentication_cg);
        // The game's success callback fires only when the success panel is confirmed, and that
        // same tap finishes the screen.
        assertEquals(List.of("real name ok"), got);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realNameStatesOtherThanNone() throws Exception {
        // The device account is saved with is_real "0", but the server account gets a valid ID
        // afterwards.
        KKService.Account account = main("", false, "");
        account.idcard = idcard(30);
        requestRealName();
        // The server's answer wins: success is reported directly, the saved flag is corrected, and
        // no screen is started.
        awaitGot("real name ok");
        assertEquals("1", saved().getIs_real());
        assertNull(shadowOf(game).getNextStartedActivity());

        account.idcard = "";
        // An account under review reports failure to the game right away and then opens the
        // review-in-progress screen.
        account.reviewing = true;
        requestRealName();
        awaitGot("real name failed");
        open(game, JYRealNameAuthenticationOngoingActivity.class);
        // That screen's button only finishes it; got still holds exactly the two earlier lines.
        click(KKR.id.jy_btn_request_real_name_authentication_ongoing_cg);
        assertEquals(List.of("real name ok", "real name failed"), got);
        assertTrue(screen.isFinishing());

        main("", true, "");
        // Counts /kk/gr requests before the call so the check below proves a tourist is turned
        // away on the device.
        int asked = kk.server.requestsTo("/kk/gr").size();
        requestRealName();
        // A tourist gets only a toast; real-name for tourists goes through the completion flows
        // further down.
        awaitToast("游客不支持单独实名认证功能");
        assertEquals(asked, kk.server.requestsTo("/kk/gr").size());
    }

    @Test
    public void realInfoGivesTheRealNameState() throws Exception {
        // Only the reviewing flag is set, and the query reports this state as 2.
        main("", false, "").reviewing = true;
        KKGameSdkPlatform.requestRealInfo(game, new RealInfoHandler() {
            @Override
            public void onRealInfoQueryResults(int eventRes) {
                got.add("real info " + eventRes);
            }
        });
        awaitGot("real info 2");
    }

    @Test
    public void bindPhone() throws Exception {
        // A formal account with no phone, so the bind screen opens.
        KKService.Account account = main("", false, "");
        KKGameSdkPlatform.requestBindMobilePhone(game, new BindMobilePhoneHandler() {
            @Override
            public void onBindMobilePhoneHandlerSuccess() {
                got.add("bound");
            }

            @Override
            public void onBindMobilePhoneHandlerFailed(int result, String errorMsg) {
                got.add("bind failed " + result + " " + errorMsg);
            }
        });
        open(game, JYBindMobilePhoneActivity.class);
        // Binding asks for a code of type "2", the same type as the tourist registration forms.
        assertEquals("2", code("13800000009", KKR.id.jy_et_phone_registered, KKR.id.jy_tx_obtain_registered_verification_code,
                KKR.id.jy_et_registered_verification_code));
        String code = kk.service.codes.get("13800000009");
        // Always a wrong code: "111111" unless the real code happens to be "000000".
        type(KKR.id.jy_et_registered_verification_code, code.equals("000000") ? "111111" : "000000");
        click(KKR.id.jy_btn_phone_registered_success);
        // A wrong code is reported to the game as result 1 with the server's message, while the
        // screen stays open for a retry.
        awaitGot("bind failed 1 验证码错误");
        type(KKR.id.jy_et_registered_verification_code, code);
        click(KKR.id.jy_btn_phone_registered_success);
        awaitGot("bound");
        // Both the server account and the saved main account now hold the new phone.
        assertEquals("13800000009", account.phone);
        assertEquals("13800000009", saved().getPhone());
        assertEquals("1", saved().getIs_phone());
        // Binding updates the phone fields only; the other saved flags keep their earlier values.
        assertEquals("the saved anti-addiction level stays", "2", saved().getAnti_level());
        assertTrue(KK.await(screen::isFinishing));

        // A null handler is accepted here; an account that already has a phone only gets a toast.
        KKGameSdkPlatform.requestBindMobilePhone(game, null);
        awaitToast("您已经绑定手机号");
        // Switching the main account to a tourist turns the same request away with a different
        // toast.
        main("", true, "");
        KKGameSdkPlatform.requestBindMobilePhone(game, null);
        awaitToast("游客不支持单独绑定手机号");
        // Neither refusal started a screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Registers a phone on the tourist real-name screen, agreeing through the agreement screen. */
    private void registerWithAgreement(String phone) throws Exception {
        // The agreement box can't be ticked before the agreement has been read; tapping it only
        // raises a toast.
        click(KKR.id.jy_btn_user_agreement);
        awaitToast("请先阅读用户协议");
        assertEquals("2", code(phone, KKR.id.jy_et_phone_registered, KKR.id.jy_tx_obtain_registered_verification_code,
                KKR.id.jy_et_registered_verification_code));
        // A 5-character password fails the local rule and is never sent.
        type(KKR.id.jy_et_registered_pwd, "pass5");
        click(KKR.id.jy_btn_phone_registered_success);
        awaitToast("密码只支持字母和数字，最少6位");
        type(KKR.id.jy_et_registered_pwd, "newpass1");
        click(KKR.id.jy_btn_phone_registered_success);
        // A valid submit without agreement starts the agreement screen for a result, so the form
        // is kept for the result to be delivered to.
        Activity form = screen;
        // Peeked before open consumes the intent, because receiveResult must be given the same
        // intent the form started.
        Intent asked = shadowOf(form).peekNextStartedActivity();
        open(form, JYUserAgreementDetailsActivity.class);
        click(KKR.id.jy_btn_agree_user_agreement);
        // Hands the agreement screen's result code and data to the form's result callback, as the
        // system would on return.
        shadowOf(form).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        screen = form;
        // After the result the form's own state is ticked, so the next submit goes through.
        KK.idle();
        click(KKR.id.jy_btn_phone_registered_success);
    }

    /**
     * `from` is the form that starts the identity screen, even when that form has already
     * finished.
     */
    private void bindIdentity(Activity from, Class<? extends Activity> type) throws Exception {
        open(from, type);
        type(KKR.id.jy_et_binding_identity_username, "王五");
        // Uses a 25-year-old adult ID with a valid check digit.
        type(KKR.id.jy_et_binding_identity_id, idcard(25));
        click(KKR.id.jy_btn_binding_identity_success);
    }

    @Test
    public void touristWithNoTimeLeftCompletesItsAccount() throws Exception {
        KKService.Account tourist = main("", true, "");
        // Time played equals the tourist allowance, so the heartbeat finds no time left and shows
        // the dialog.
        tourist.playedSeconds = kk.service.touristSeconds;
        // This handler receives the upgraded account once the tourist registers a phone.
        KKGameSdkPlatform.requestRemoveTouristsState(new RemoveTouristsStateHandler() {
            @Override
            public void onRemoveTouristsStateHandlerSuccess(KKDataBean userInfo) {
                got.add("tourist removed " + userInfo.getPhone());
            }
        });
        KKGameSdkPlatform.heartRateRequest(game, tourist.userid);
        // The heartbeat's reply arrives asynchronously, so the dialog is awaited.
        assertTrue(KK.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(KKR.id.jy_btn_tourists_perfect_information).performClick();
        Activity form = open(game, JYAuthenticationTouristsRealNamesActivity.class);
        registerWithAgreement("13800000007");
        awaitGot("tourist removed 13800000007");
        // The form finishes once registration succeeds, and onPayment is registered only after
        // that, so the later success line comes from the identity screen.
        assertTrue("the form's own answer is out before the game listens", KK.await(form::isFinishing));
        onPayment();
        bindIdentity(form, JYTimeBindingIdentityTouristsActivity.class);
        awaitGot("tourist real name ok");
        // The server account is now formal and holds the ID typed on the identity screen.
        assertTrue(!tourist.tourist && idcard(25).equals(tourist.idcard));
        assertEquals("13800000007", saved().getPhone());
    }

    @Test
    public void payTouristLoopAndPrivacyAgreement() throws Exception {
        KKService.Account tourist = main("", true, "");
        // The pay prompt is built directly with the tourist's userid extra instead of coming from
        // a payment call.
        Intent prompt = new Intent(game, JYPayAuthenticationTouristsRealNamesPromptActivity.class).putExtra("userid", tourist.userid);
        screen = Robolectric.buildActivity(JYPayAuthenticationTouristsRealNamesPromptActivity.class, prompt).setup().get();
        click(KKR.id.jy_btn_tourists_perfect_information);
        Activity form = open(screen, JYPayAuthenticationTouristsRealNamesActivity.class);
        registerWithAgreement("13800000008");
        onPayment();
        bindIdentity(form, JYBindingIdentityTouristsActivity.class);
        awaitGot("tourist real name ok");
        // The server account took the phone registered on the pay form.
        assertEquals("13800000008", tourist.phone);

        // Both buttons of the privacy screen end it with result code 2; only the isUserAgreement
        // extra tells the answers apart.
        for (int button : new int[] {KKR.id.jy_btn_not_agree_user_agreement, KKR.id.jy_btn_agree_user_agreement}) {
            screen = Robolectric.buildActivity(JYPrivacyAgreeContinueActivity.class).setup().get();
            click(button);
            assertEquals(2, shadowOf(screen).getResultCode());
            got.add(shadowOf(screen).getResultIntent().getStringExtra("isUserAgreement"));
        }
        // Only the last two entries are compared, because the tourist flow already added a line.
        assertEquals(List.of("isNotUserAgreement", "isUserAgreement"), got.subList(got.size() - 2, got.size()));
    }

    @Test
    public void touristPromptsBindAndAnswerTheBackKey() throws Exception {
        KKService.Account tourist = main("", true, "");
        screen = Robolectric.buildActivity(JYAuthenticationTouristsRealNamesPromptActivity.class,
                new Intent(game, JYAuthenticationTouristsRealNamesPromptActivity.class).putExtra("userid", tourist.userid)).setup().get();
        click(KKR.id.jy_btn_tourists_perfect_information);
        open(screen, JYAuthenticationTouristsRealNamesActivity.class);
        // The tourist form asks for a binding code of type "2" as well.
        assertEquals("a tourist's bind asks a bind code", "2", code("13800000006", KKR.id.jy_et_phone_registered,
                KKR.id.jy_tx_obtain_registered_verification_code, KKR.id.jy_et_registered_verification_code));

        onPayment();
        Intent prompt = new Intent(game, JYPayAuthenticationTouristsRealNamesPromptActivity.class).putExtra("userid", tourist.userid);
        screen = Robolectric.buildActivity(JYPayAuthenticationTouristsRealNamesPromptActivity.class, prompt).setup().get();
        click(KKR.id.jy_btn_tourists_perfect_information);
        // Backing out of the pay form reports a failed payment to the game.
        open(screen, JYPayAuthenticationTouristsRealNamesActivity.class).onBackPressed();
        assertEquals(List.of("pay failed"), got);
        onPayment();
        // The same prompt intent is reused; the second onPayment registration is in place before
        // the prompt is built.
        screen = Robolectric.buildActivity(JYPayAuthenticationTouristsRealNamesPromptActivity.class, prompt).setup().get();
        screen.onBackPressed();
        // Back on the prompt finishes it and reports one more failed payment.
        assertTrue(screen.isFinishing());
        assertEquals(List.of("pay failed", "pay failed"), got);
    }

    @Test
    public void identityScreensWithNoSavedAccount() throws Exception {
        // Nothing is saved, so every identity screen below runs without a main account.
        assertNull(saved());
        // Captures what the identity success screen reports when there is no account.
        KKGameSdkController.getInstance().getEventManager().registerEventHandler(new UserLoginHandler() {
            public void onLoginSuccess(KKDataBean userInfo) {
                got.add("login ok");
            }

            public void onUserCancel() {
                got.add("login cancel");
            }

            public void onLoginFailed(String reason) {
                got.add("login failed");
            }
        });
        screen = Robolectric.buildActivity(JYBindingIdentityActivity.class).setup().get();
        type(KKR.id.jy_et_binding_identity_username, "王五");
        type(KKR.id.jy_et_binding_identity_id, idcard(25));
        // With no main account the binding screen only shows a login toast and stays open.
        click(KKR.id.jy_btn_binding_identity_success);
        awaitToast("请先登录");
        assertFalse(screen.isFinishing());
        // Each tourist identity screen instead reports a failed payment; got is cleared so each
        // screen is checked alone.
        for (Class<? extends Activity> type : List.of(JYTimeBindingIdentityTouristsActivity.class, JYBindingIdentityTouristsActivity.class)) {
            onPayment();
            screen = Robolectric.buildActivity(type).setup().get();
            type(KKR.id.jy_et_binding_identity_username, "王五");
            type(KKR.id.jy_et_binding_identity_id, idcard(25));
            click(KKR.id.jy_btn_binding_identity_success);
            assertEquals(List.of("pay failed"), got);
            got.clear();
        }
        // None of these screens sent an ID to the server.
        assertTrue(kk.server.requestsTo("/kk/df").isEmpty());
        screen = Robolectric.buildActivity(JYIdentityAuthenticationSuccessActivity.class).setup().get();
        // The success screen with no account finishes while it starts and reports a failed login.
        assertTrue(screen.isFinishing());
        assertEquals(List.of("login failed"), got);
    }
}
