/*
 * Walks the login activity's stages — saved-account login, phone registration, quick login,
 * tourist login and upgrade, forgotten and changed passwords, anti-addiction — from
 * KKGameSdkPlatform.requestLogin to the game's UserLoginHandler, against the fake KKService.
 * openLogin registers a handler that appends "ok <name> <phone>", "cancel" or "failed <reason>" to
 * got and makes KKOriginalLoginActivity the current screen. That activity swaps KKStage objects
 * inside one screen, so awaitStage polls currentStage instead of waiting for new activities; only
 * the identity screens in the anti-addiction test are separate activities. saved writes device
 * accounts through the SDK's own saveUserInfo, and savedList reads them back from preferences to
 * check what the SDK stored. idcard builds IDs with a correct check digit for a chosen age and is
 * shared with KKRealNameTest.
 */
package com.kk.library.ui.origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.KK;
import com.kk.library.KKExampleActivity;
import com.kk.library.KKGameSdkApplication;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.event.handler.UserLoginHandler;
import com.kk.library.model.KKDataBean;
import com.kk.library.ui.JYBindingIdentityActivity;
import com.kk.library.ui.JYIdentityAuthenticationSuccessActivity;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRegularUtils;
import com.kk.library.utils.KKSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gameserver.KKService;

/** The login screen's jobs, each from KKGameSdkPlatform.requestLogin to the game's login handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKLoginStagesTest {

    /**
     * Harness holding the fake service and its server; a new one is built for every test and its
     * server is stopped in tearDown.
     */
    private KK kk;
    private KKExampleActivity game;
    private Activity screen;
    /**
     * Handler output in callback order; a successful login with no phone ends in a trailing space,
     * as in "ok player02 ".
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        kk = new KK();
        game = KK.launchInitedGame();
    }

    @After
    public void tearDown() {
        kk.server.stop();
    }

    private KKOriginalLoginActivity openLogin() {
        // A fresh handler per openLogin, so a second login in the same test appends to the same
        // got list.
        KKGameSdkPlatform.requestLogin(game, new UserLoginHandler() {
            @Override
            public void onLoginSuccess(KKDataBean userInfo) {
                got.add("ok " + userInfo.getUsername() + " " + userInfo.getPhone());
            }

            @Override
            public void onUserCancel() {
                got.add("cancel");
            }

            @Override
            public void onLoginFailed(String reason) {
                got.add("failed " + reason);
            }
        });
        // The login activity is started synchronously by requestLogin, which is why open needs no
        // wait here.
        return (KKOriginalLoginActivity) open(game, KKOriginalLoginActivity.class);
    }

    /** Builds the screen the given activity started last, which must be of the given class. */
    private Activity open(Activity from, Class<? extends Activity> type) {
        // Unlike KKRealNameTest's open, there is no wait: the intent must already be queued, or
        // the class check fails on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent so its extras reach the new screen; the new activity
        // becomes the current screen.
        screen = Robolectric.buildActivity(type, intent).setup().get();
        KK.idle();
        return screen;
    }

    private KKOriginalLoginActivity login() {
        // Only valid while the current screen is the login activity; awaitStage calls it on every
        // poll.
        return (KKOriginalLoginActivity) screen;
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        KK.idle();
    }

    private void awaitStage(Class<? extends KKStage> stage) throws Exception {
        // Requiring the stage's view too means the test waits until the new stage's widgets can be
        // found and tapped; the message names the stage actually current.
        assertTrue("stage " + stage.getSimpleName() + ", not " + login().currentStage,
                KK.await(() -> stage.isInstance(login().currentStage) && login().currentStage.getView() != null));
    }

    private void awaitGot(String line) throws Exception {
        assertTrue(got.toString(), KK.await(() -> got.contains(line)));
    }

    private void awaitToast(String text) throws Exception {
        assertTrue(ShadowToast.getTextOfLatestToast(), KK.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A code the server sent, after a tap on the given "get code" label. */
    private String code(int label, String phone) throws Exception {
        // The phone field must already be filled, because the code is looked up under this exact
        // phone.
        click(label);
        assertTrue(KK.await(() -> kk.service.codes.containsKey(phone)));
        return kk.service.codes.get(phone);
    }

    private KKService.Account account(String name, String pwd, String phone) {
        // Registers a formal account with no ID; the password and phone are then set on the server
        // account directly.
        KKService.Account account = kk.service.register(name, "", false);
        account.pwd = pwd;
        account.phone = phone;
        return account;
    }

    /** Saves accounts on the device as earlier logins did; the last one is the main account. */
    private void saved(KKService.Account... accounts) {
        // Saved in argument order, so the last account becomes the main one: saved(yk1, second,
        // first) makes player01 the prefilled account.
        for (KKService.Account a : accounts) {
            KKDataBean bean = new KKDataBean();
            bean.setUserid(a.userid);
            bean.setUsername(a.username);
            bean.setPwd(a.pwd);
            bean.setPhone(a.phone);
            bean.setIs_tourist(a.tourist ? "1" : "0");
            bean.setIs_treg(a.tourist ? "1" : "0");
            // Flags come from the account itself, so a tourist is saved with is_tourist "1" and an
            // empty phone gives is_phone "0".
            bean.setIs_phone(a.phone.isEmpty() ? "0" : "1");
            KKGameSdkController.saveUserInfo(bean);
        }
    }

    private List<KKDataBean> savedList() {
        // Parses the raw JSON list the SDK keeps under SAVE_ACCOUNT_KEY; tests expect the account
        // just logged in at index 0.
        return new Gson().fromJson(KKSPUtils.getInstance().getString("SAVE_ACCOUNT_KEY", ""), new TypeToken<List<KKDataBean>>() {}.getType());
    }

    /** A valid ID card (right check digit) of someone who turns the given age this year. */
    public static String idcard(int age) {
        // 17 digits: region "110101", the birth date as yyyyMMdd on January 1 of the year `age`
        // years back (so the person has already turned that age), then sequence "001".
        String body = "110101" + LocalDate.now().minusYears(age).withDayOfYear(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        // Each of the 17 digits is multiplied by its weight; for the region part that gives 1·7 +
        // 1·9 + 0·10 + 1·5 + 0·8 + 1·4 = 25.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The sum modulo 11 picks the check character: remainder 0 gives '1', 1 gives '0', 2 gives
        // 'X', 3 gives '9', and so on down the string.
        return body + "10X98765432".charAt(sum % 11);
    }

    @Test
    public void accountLoginFromTheSavedAccounts() throws Exception {
        KKService.Account first = account("player01", "pass01", "");
        KKService.Account second = account("player02", "pass02", "");
        // The tourist is saved first and `first` last, so the login stage opens prefilled with
        // player01's name and password.
        saved(kk.service.register("yk1", "", true), second, first);
        openLogin();
        awaitStage(JYLoginStage.class);
        assertEquals("player01", text(KKR.id.jy_et_login_username));
        assertEquals("pass01", text(KKR.id.jy_et_login_pwd));

        type(KKR.id.jy_et_login_username, "");
        click(KKR.id.jy_iv_login_account_down);
        RecyclerView list = screen.findViewById(KKR.id.jy_rv_account);
        // Robolectric lays nothing out by itself, so the list is measured and laid out at a fixed
        // size to create its row views.
        list.measure(0, 0);
        list.layout(0, 0, 600, 400);
        // Three accounts are saved but the dropdown counts two, because tourists aren't offered.
        assertEquals("the tourist is left out", 2, list.getAdapter().getItemCount());
        assertEquals("player01\nplayer02\n", KK.texts(list));
        // Tapping the second row fills in player02 and closes the list.
        list.getChildAt(1).performClick();
        assertEquals("player02", text(KKR.id.jy_et_login_username));
        assertEquals(View.GONE, list.getVisibility());

        // "p2" breaks the local password rule and is never sent, as the request count below
        // confirms.
        type(KKR.id.jy_et_login_pwd, "p2");
        click(KKR.id.jy_btn_login);
        awaitToast("密码只支持字母和数字，最少6位");
        type(KKR.id.jy_et_login_pwd, "wrong2");
        click(KKR.id.jy_btn_login);
        // "wrong2" passes the local rule, so it reaches the server, and its rejection goes to the
        // game as a failed login with the server's message.
        awaitGot("failed 密码错误");
        assertEquals("only the well-formed password was sent", 1, kk.server.requestsTo("/kk/spbu").size());

        type(KKR.id.jy_et_login_pwd, "pass02");
        click(KKR.id.jy_btn_login);
        awaitGot("ok player02 ");
        // After the login player02, not the earlier main account player01, sits at the head of the
        // saved list.
        assertEquals(second.userid, savedList().get(0).getUserid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneRegistrationOnAFirstStartLogsIn() throws Exception {
        // With nothing saved, the first stage is phone registration with login.
        openLogin();
        awaitStage(JYPhoneRegisteredAndLoginStage.class);
        type(KKR.id.jy_et_phone_registered_and_login, "13800000001");
        String code = code(KKR.id.jy_tx_obtain_phone_registered_and_login_verification_code, "13800000001");
        // This form asks for code type "1", unlike the "2" the registration and binding forms
        // send.
        assertEquals("1", kk.service.received("/kk/gc").get(0).get("type"));
        type(KKR.id.jy_et_phone_registered_and_login_verification_code, code);
        click(KKR.id.jy_btn_phone_registered_and_login_success);
        assertTrue(KK.await(() -> !got.isEmpty()));
        // The server named the new account after the phone and made its password; the SDK saves
        // that same password.
        KKService.Account made = kk.service.byName("13800000001");
        assertEquals("ok " + made.username + " 13800000001", got.get(0));
        assertEquals(made.pwd, savedList().get(0).getPwd());
    }

    @Test
    public void quickLoginOfTheSavedPhone() throws Exception {
        // A saved account with a phone opens the quick-login stage instead of the password stage.
        saved(account("player03", "pass03", "13800000003"));
        openLogin();
        awaitStage(JYQuickLoginStage.class);
        // The phone is shown masked, keeping the first three and last four digits.
        assertEquals("138****0003", text(KKR.id.jy_tv_show_phone_number));
        click(KKR.id.jy_btn_quick_login);
        awaitGot("ok player03 13800000003");
    }

    @Test
    public void touristLoginThenStraightInTheSecondTime() throws Exception {
        openLogin();
        awaitStage(JYPhoneRegisteredAndLoginStage.class);
        // The tourist button registers a tourist at /kk/sup and moves on to the tourist stage.
        click(KKR.id.jy_btn_phone_registered_and_login_tourists);
        awaitStage(JYTouristsLoginStage.class);
        Map<String, String> sent = kk.service.received("/kk/sup").get(0);
        // The oaid parameter is the stored oaid followed directly by the IMEI, with no separator.
        assertEquals("the device ids the stage built", KKSPUtils.getInstance().getString("oaid", "") + KKGameSdkPlatform.getImei(), sent.get("oaid"));
        click(KKR.id.jy_btn_tourists_login);
        // The service holds only the tourist just registered, so the first account is that
        // tourist.
        KKService.Account tourist = kk.service.accounts.values().iterator().next();
        awaitGot("ok " + tourist.username + " ");

        // The second time, the saved tourist opens the password stage, and its tourist button logs
        // straight in.
        openLogin();
        awaitStage(JYLoginStage.class);
        click(KKR.id.jy_btn_tourists);
        assertTrue(KK.await(() -> got.size() == 2));
        assertEquals("ok " + tourist.username + " ", got.get(1));
        // No stage change and no new account: the saved tourist is reused.
        assertTrue(login().currentStage instanceof JYLoginStage);
        assertEquals(1, kk.service.accounts.size());
    }

    @Test
    public void touristButtonComesBackAfterAFailedRegistration() throws Exception {
        openLogin();
        awaitStage(JYPhoneRegisteredAndLoginStage.class);
        // Stopping the server makes the tourist registration fail.
        kk.server.stop();
        click(KKR.id.jy_btn_phone_registered_and_login_tourists);
        // The failure re-enables the button, which is awaited because the error arrives
        // asynchronously.
        assertTrue(KK.await(() -> screen.findViewById(KKR.id.jy_btn_phone_registered_and_login_tourists).isEnabled()));
    }

    @Test
    public void touristBindsAPhoneOnlyWithTheAgreementChecked() throws Exception {
        openLogin();
        awaitStage(JYPhoneRegisteredAndLoginStage.class);
        click(KKR.id.jy_btn_phone_registered_and_login_tourists);
        awaitStage(JYTouristsLoginStage.class);
        KKService.Account tourist = kk.service.accounts.values().iterator().next();
        Bundle arg = new Bundle();
        arg.putString("isUserAgreement", "isUserAgreement");
        arg.putString("userid", tourist.userid);
        arg.putString("username", tourist.username);
        // The switch is called directly with the arguments the tourist stage would pass;
        // isUserAgreement makes the agreement box start ticked.
        login().toJYTouristsBindingPhoneStage(arg);
        awaitStage(JYTouristsBindingPhoneStage.class);
        // This first tap therefore unticks the box, so the filled-in form is refused below.
        click(KKR.id.jy_btn_tourists_binding_phone_user_agreement);
        type(KKR.id.jy_et_tourists_binding_phone, "13800000010");
        type(KKR.id.jy_et_tourists_binding_phone_verification_code, code(KKR.id.jy_tx_obtain_tourists_binding_phone_verification_code, "13800000010"));
        type(KKR.id.jy_et_tourists_binding_phone_pwd, "newpass10");
        type(KKR.id.jy_et_tourists_binding_phone_username, "张三");
        type(KKR.id.jy_et_tourists_binding_phone_id_card, idcard(30));
        click(KKR.id.jy_btn_tourists_binding_phone_success);
        awaitToast("请先阅读用户协议");
        // Nothing reaches /kk/tur while the box is unticked.
        assertTrue(kk.server.requestsTo("/kk/tur").isEmpty());
        // Ticking the box again lets the same form through, and the game gets the tourist's name
        // with the new phone.
        click(KKR.id.jy_btn_tourists_binding_phone_user_agreement);
        click(KKR.id.jy_btn_tourists_binding_phone_success);
        awaitGot("ok " + tourist.username + " 13800000010");
    }

    @Test
    public void touristBecomesAFormalAccount() throws Exception {
        openLogin();
        awaitStage(JYPhoneRegisteredAndLoginStage.class);
        click(KKR.id.jy_btn_phone_registered_and_login_tourists);
        awaitStage(JYTouristsLoginStage.class);
        KKService.Account tourist = kk.service.accounts.values().iterator().next();
        click(KKR.id.jy_btn_tourists_to_register);
        // A tourist can open the registration stage to become a formal account.
        awaitStage(JYPhoneRegisteredStage.class);

        click(KKR.id.jy_tv_user_agreement_details);
        awaitStage(JYUserAgreementDetailsStage.class);
        // Declining the agreement returns to the registration stage.
        click(KKR.id.jy_btn_not_agree_user_agreement);
        awaitStage(JYPhoneRegisteredStage.class);
        // The agreement box can't be ticked before reading, so only a toast appears.
        click(KKR.id.jy_btn_user_agreement);
        awaitToast("请先阅读用户协议");
        fillRegistration("13800000004");
        // Submitting without agreement jumps to the agreement stage instead of registering.
        click(KKR.id.jy_btn_phone_registered_success);
        awaitStage(JYUserAgreementDetailsStage.class);
        click(KKR.id.jy_btn_agree_user_agreement);
        awaitStage(JYPhoneRegisteredStage.class);
        // After agreeing the form is filled again and a fresh code is requested before submitting.
        fillRegistration("13800000004");
        click(KKR.id.jy_btn_phone_registered_success);
        awaitStage(JYBindingIdentityStage.class);

        type(KKR.id.jy_et_binding_identity_username, "张三");
        // A 14-digit ID leads to the identity failure stage.
        type(KKR.id.jy_et_binding_identity_id, "11010119900101");
        click(KKR.id.jy_btn_binding_identity_success);
        awaitStage(JYIdentityAuthenticationFailedStage.class);
        // The failure stage's button returns to the identity form.
        click(KKR.id.jy_btn_identity_authentication_failed);
        awaitStage(JYBindingIdentityStage.class);
        type(KKR.id.jy_et_binding_identity_username, "张三");
        type(KKR.id.jy_et_binding_identity_id, idcard(30));
        click(KKR.id.jy_btn_binding_identity_success);
        awaitStage(JYIdentityAuthenticationSuccessStage.class);
        click(KKR.id.jy_btn_identity_authentication_success);

        awaitGot("ok " + tourist.username + " 13800000004");
        // The server account is no longer a tourist and keeps the ID from the second attempt.
        assertFalse(tourist.tourist);
        assertEquals(idcard(30), tourist.idcard);
    }

    private void fillRegistration(String phone) throws Exception {
        type(KKR.id.jy_et_phone_registered, phone);
        // Removes any earlier code for the phone, so the wait in code() sees only the newly sent
        // one.
        kk.service.codes.remove(phone);
        String code = code(KKR.id.jy_tx_obtain_registered_verification_code, phone);
        // Checks the first /kk/gc request of the test, which is a registration request of type
        // "2".
        assertEquals("2", kk.service.received("/kk/gc").get(0).get("type"));
        type(KKR.id.jy_et_registered_verification_code, code);
        type(KKR.id.jy_et_registered_pwd, "newpass4");
    }

    @Test
    public void forgottenPasswordAndCustomerService() throws Exception {
        // This account is only on the server; the saved one below just makes the login stage open.
        KKService.Account account = account("player05", "oldpass5", "13800000005");
        saved(account("player06", "pass06", ""));
        openLogin();
        awaitStage(JYLoginStage.class);
        click(KKR.id.jy_btn_forget_pwd);
        awaitStage(JYForgetPwdStage.class);
        // The reset works by phone number alone, without the account being saved on the device.
        type(KKR.id.jy_et_forget_pwd_username, "13800000005");
        String code = code(KKR.id.jy_tv_obtain_forget_pwd_verification_code, "13800000005");
        type(KKR.id.jy_et_forget_pwd_verification_code, code);
        type(KKR.id.jy_et_forget_pwd, "newpass5");
        click(KKR.id.jy_btn_forget_pwd_success);
        // After the success toast the activity goes back to the login stage, and the server holds
        // the new password.
        awaitToast("找回密码成功");
        awaitStage(JYLoginStage.class);
        assertEquals("newpass5", account.pwd);

        click(KKR.id.jy_btn_forget_pwd);
        awaitStage(JYForgetPwdStage.class);
        click(KKR.id.jy_tv_forget_pwd_customer_service);
        awaitStage(JYCustomerServiceStage.class);
        // The copy button puts the customer-service contact text shown on screen on the clipboard,
        // then toasts.
        click(KKR.id.jy_btn_customer_service);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(KKR.id.jy_tx_customer_service_qq), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        awaitToast("复制成功");
    }

    @Test
    public void passwordEyeShowsThenHidesThePassword() throws Exception {
        saved(account("player05", "pass05", ""));
        openLogin();
        awaitStage(JYLoginStage.class);
        EditText pwd = screen.findViewById(KKR.id.jy_et_login_pwd);
        // One tap shows the password in plain text, and a second tap masks it again.
        click(KKR.id.jy_ll_login_pwd_enable);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(KKR.id.jy_ll_login_pwd_enable);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void passwordEyeShowsAtTheFirstTapAfterAReturnFromForgottenPassword() throws Exception {
        saved(account("player05", "pass05", ""));
        openLogin();
        awaitStage(JYLoginStage.class);
        // The password is left visible before leaving for the forgotten-password stage.
        click(KKR.id.jy_ll_login_pwd_enable);
        click(KKR.id.jy_btn_forget_pwd);
        awaitStage(JYForgetPwdStage.class);
        click(KKR.id.jy_ll_return);
        awaitStage(JYLoginStage.class);
        EditText pwd = screen.findViewById(KKR.id.jy_et_login_pwd);
        // Back on the login stage the password is masked again, and the first tap shows it, so the
        // eye's state was reset along with the field.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(KKR.id.jy_ll_login_pwd_enable);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void changePasswordOfTheSecondSavedAccount() throws Exception {
        KKService.Account account = account("player07", "oldpass7", "");
        KKService.Account main = account("player08", "pass08", "");
        // player08 is saved last and prefilled as main; the test switches to player07 by typing
        // its name.
        saved(account, main);
        openLogin();
        awaitStage(JYLoginStage.class);
        type(KKR.id.jy_et_login_username, "player07");
        click(KKR.id.jy_btn_login_change_pwd);
        awaitStage(JYChangePwdStage.class);
        type(KKR.id.jy_et_change_pwd, "oldpass7");
        type(KKR.id.jy_et_change_new_pwd, "newpass7");
        // The two new passwords differ, so the check fails on the device and /kk/ui gets no
        // request.
        type(KKR.id.jy_et_change_confirm_new_pwd, "newpass8");
        click(KKR.id.jy_btn_change_pwd_success);
        awaitToast("两次输入的新密码不一致");
        assertTrue(kk.server.requestsTo("/kk/ui").isEmpty());
        type(KKR.id.jy_et_change_confirm_new_pwd, "newpass7");
        click(KKR.id.jy_btn_change_pwd_success);
        awaitToast("密码修改成功");
        awaitStage(JYLoginStage.class);
        assertEquals("newpass7", account.pwd);
        // Only player07's saved password changes; player08 keeps "pass08".
        for (KKDataBean bean : savedList()) {
            assertEquals(bean.getUsername(), bean.getUsername().equals("player07") ? "newpass7" : "pass08", bean.getPwd());
        }
        // The login stage comes back with the changed account still filled in, so a plain login
        // uses the new password.
        assertEquals("player07", text(KKR.id.jy_et_login_username));
        click(KKR.id.jy_btn_login);
        awaitGot("ok player07 ");
    }

    @Test
    public void changePasswordOfAnAccountSavedByAPhoneLogin() throws Exception {
        KKService.Account account = account("haixing6", "Hai20240", "13912345678");
        saved(account);
        openLogin();
        // A phone account opens quick login; switching accounts leads to the password stage with
        // the phone as the username.
        awaitStage(JYQuickLoginStage.class);
        click(KKR.id.jy_tv_change_user_account);
        awaitStage(JYLoginStage.class);
        assertEquals("13912345678", text(KKR.id.jy_et_login_username));
        click(KKR.id.jy_btn_login_change_pwd);
        awaitStage(JYChangePwdStage.class);
        type(KKR.id.jy_et_change_pwd, "Hai20240");
        type(KKR.id.jy_et_change_new_pwd, "Xing2025a");
        type(KKR.id.jy_et_change_confirm_new_pwd, "Xing2025a");
        click(KKR.id.jy_btn_change_pwd_success);
        awaitToast("密码修改成功");
        awaitStage(JYLoginStage.class);
        assertEquals("Xing2025a", account.pwd);
        assertEquals("Xing2025a", savedList().get(0).getPwd());
        // The password field is refilled with the new password, so the next login needs no typing.
        assertEquals("Xing2025a", text(KKR.id.jy_et_login_pwd));
        click(KKR.id.jy_btn_login);
        awaitGot("ok haixing6 13912345678");
    }

    @Test
    public void antiAddictionDialogAndRealNameAtLogin() throws Exception {
        // Pins the server clock to a fixed instant so the minor's login result doesn't depend on
        // when the test runs.
        kk.service.clock = Clock.fixed(ZonedDateTime.of(2026, 1, 5, 23, 0, 0, 0, ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        KKService.Account minor = account("player08", "pass08", "");
        // A 15-year-old minor; the login shows the anti-addiction dialog instead of succeeding.
        minor.idcard = idcard(15);
        saved(minor);
        openLogin();
        awaitStage(JYLoginStage.class);
        click(KKR.id.jy_btn_login);
        assertTrue(KK.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(KK.texts(dialog.getWindow().getDecorView()).contains("防止未成年人沉迷网络游戏"));
        dialog.findViewById(KKR.id.jy_ll_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog hides it and reports nothing to the game.
        assertTrue(got.isEmpty());

        KKService.Account unnamed = account("player09", "pass09", "");
        // isFlag "0" marks the account as not real-named, so its login starts the identity-binding
        // activity.
        unnamed.isFlag = "0";
        type(KKR.id.jy_et_login_username, "player09");
        type(KKR.id.jy_et_login_pwd, "pass09");
        click(KKR.id.jy_btn_login);
        assertTrue(KK.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Activity binding = open(screen, JYBindingIdentityActivity.class);
        type(KKR.id.jy_et_binding_identity_username, "李四");
        type(KKR.id.jy_et_binding_identity_id, idcard(20));
        click(KKR.id.jy_btn_binding_identity_success);
        // The binding screen is its own activity, so the success screen is awaited from it rather
        // than from the login activity.
        assertTrue(KK.await(() -> shadowOf(binding).peekNextStartedActivity() != null));
        open(binding, JYIdentityAuthenticationSuccessActivity.class);
        click(KKR.id.jy_btn_identity_authentication_success);
        // Confirming success completes the original login, and the saved account is marked
        // real-named.
        awaitGot("ok player09 ");
        assertEquals("1", savedList().get(0).getIs_real());
    }

    @Test
    public void inputRules() {
        // Accounts may use only letters and digits; spaces, underscores and Chinese characters are
        // rejected.
        assertTrue(KKRegularUtils.matchValue("abc123") && KKRegularUtils.matchValue("13800000000"));
        assertFalse(KKRegularUtils.matchValue("abc 123") || KKRegularUtils.matchValue("abc_123") || KKRegularUtils.matchValue("账号abc"));
        // Codes must be digits only, leading zero allowed, and an empty code is rejected.
        assertTrue(KKRegularUtils.verifyCode("012345"));
        assertFalse(KKRegularUtils.verifyCode("12a456") || KKRegularUtils.verifyCode(""));
        // Names must be Chinese characters, with a middle dot allowed between parts but not at the
        // end; Latin letters and digits are rejected.
        assertTrue(KKRegularUtils.matchRegular("张三") && KKRegularUtils.matchRegular("阿依古丽·买买提"));
        assertFalse(KKRegularUtils.matchRegular("Tom") || KKRegularUtils.matchRegular("张3") || KKRegularUtils.matchRegular("张三·"));
    }
}
