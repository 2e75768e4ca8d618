/*
 * Drives the SDK's floating ball and the user-centre dialogs under Robolectric, against a game
 * service reached through a fresh KK built for each test, and checks both what is on screen and
 * what the service received or stored. setUp resets the ball held by KKFloatBallUtils.ins() and
 * initialises KK on a new activity. login registers an account and saves it as the SDK's current
 * user. open shows the ball, opens its menu if it is closed, clicks one entry and returns the
 * newest dialog. Tests reroute service paths through kk.server to force refusals or failures, and
 * wait for asynchronous answers with KK.await.
 */
package com.kk.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.library.KK;
import com.kk.library.KKGameSdkApplication;
import com.kk.library.KKGameSdkController;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.dialog.KKChangePwdDialog;
import com.kk.library.dialog.KKCustomerServiceDialogKK;
import com.kk.library.dialog.KKGiftBag;
import com.kk.library.dialog.KKGiftBagDetails;
import com.kk.library.dialog.KKNews;
import com.kk.library.dialog.KKNewsDetails;
import com.kk.library.dialog.KKRealNameAuthDialogKK;
import com.kk.library.dialog.KKUsreDialog;
import com.kk.library.event.handler.UserCenterExitHandler;
import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKDensityUtil;
import com.kk.library.utils.KKIdCardUtil;
import com.kk.library.utils.KKInitInfoUtils;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import gameserver.KKService;

/** The float ball and the user centre it opens (user, password, real name, news, gift bags, service). */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKUserCentreTest {

    /**
     * Rebuilt in setUp for every test, so service state such as registered accounts, news and
     * gifts never carries over between tests.
     */
    private KK kk;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        kk = new KK();
        // The ball and its shown flag live on the object ins() returns, which outlives a single
        // test, so they are cleared here; without this, showWithContextViewGroup could find a ball
        // still attached to an earlier test's activity.
        KKFloatBallUtils.ins().floatBall = null;
        KKFloatBallUtils.ins().show = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KK.init(activity);
    }

    @After
    public void tearDown() {
        // Stops the server of the KK built in setUp, since the next test builds a new one.
        kk.server.stop();
    }

    /**
     * Registers "player01" and then sets the password on the account object directly, so the
     * account and the saved user agree on "abc123". Later checks rely on this: the user dialog
     * shows "player01" and the change-password form is prefilled with "abc123".
     */
    private KKService.Account login() {
        KKService.Account account = kk.service.register("player01", "", false);
        account.pwd = "abc123";
        KKDataBean bean = new KKDataBean();
        bean.setUserid(account.userid);
        bean.setUsername(account.username);
        bean.setPwd(account.pwd);
        KKGameSdkController.saveUserInfo(bean);
        return account;
    }

    /**
     * Down and up are sent at the same point (10,10) with the same times, so the ball sees a tap
     * and not a drag; plainBallFollowsADrag shows that a move between events would shift the ball
     * instead.
     */
    private static void tap(View ball) {
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Shows the ball, opens its menu and taps one entry: the dialog that entry opened. */
    private <T extends Dialog> T open(int entry) {
        // A tap toggles the menu, as ballShowsAndItsMenuOpensEachDialog shows, so it is only
        // tapped when closed; this lets a test call open twice without the second call closing the
        // menu. The cast to T is unchecked, so asking for the wrong dialog type fails with a
        // ClassCastException where the caller assigns the result.
        KKFloatBallUtils.ins().showWithContextViewGroup(activity, () -> { }, null);
        View ball = KKFloatBallUtils.ins().floatBall.getBall();
        if (ball.findViewById(KKR.id.ll_content).getVisibility() != View.VISIBLE) {
            tap(ball);
        }
        ball.findViewById(entry).performClick();
        KK.idle();
        @SuppressWarnings("unchecked") T dialog = (T) ShadowDialog.getLatestDialog();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void ballShowsAndItsMenuOpensEachDialog() {
        KKFloatBallUtils.ins().showWithContextViewGroup(activity, () -> { }, null);
        View ball = KKFloatBallUtils.ins().floatBall.getBall();
        View menu = ball.findViewById(KKR.id.ll_content);
        // The ball hangs directly under the activity's content view, and closed it is 50dp wide;
        // opening the menu widens it to 300dp.
        assertEquals(activity.findViewById(android.R.id.content), ball.getParent());
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(KKDensityUtil.dp2px(50), ball.getLayoutParams().width);

        tap(ball);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(KKDensityUtil.dp2px(300), ball.getLayoutParams().width);
        int[] entries = {KKR.id.tv_account_number, KKR.id.tv_news, KKR.id.tv_service, KKR.id.tv_gift_bag};
        Class<?>[] dialogs = {KKUsreDialog.class, KKNews.class, KKCustomerServiceDialogKK.class, KKGiftBag.class};
        // Each click opens its dialog at once, with no idle step, and the menu stays open, which
        // is why the tap after the loop closes it rather than opening it.
        for (int i = 0; i < entries.length; i++) {
            ball.findViewById(entries[i]).performClick();
            assertTrue(dialogs[i].getSimpleName(), dialogs[i].isInstance(ShadowDialog.getLatestDialog()));
        }
        tap(ball);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void userDialogChangesPasswordByTheRulesAndLogsOut() throws Exception {
        KKService.Account account = login();
        // A one-element array, because the anonymous handler can only change an effectively final
        // local.
        int[] exits = {0};
        KKGameSdkPlatform.requestUserCenterExit(activity, new UserCenterExitHandler() {
            @Override
            public void onUserCenterExitEventSuccess() {
                exits[0]++;
            }
        });
        KKUsreDialog user = open(KKR.id.tv_account_number);
        assertEquals("player01", text(user, KKR.id.kk_tv_usernaeme));

        user.findViewById(KKR.id.ll_change_Pwd).performClick();
        KKChangePwdDialog pwd = (KKChangePwdDialog) ShadowDialog.getLatestDialog();
        assertEquals("abc123", pwd.etOldPwd.getText().toString());
        // A three-character password fails the local rule, and the mismatched pair that follows
        // fails the equality check; the assertion after them proves neither attempt sent a request
        // to the "ui" path.
        pwd.etNewPwd1.setText("abc");
        pwd.etNewPwd2.setText("abc");
        pwd.tvOk.performClick();
        assertEquals("新密码只支持字母和数字，最少6位", ShadowToast.getTextOfLatestToast());
        pwd.etNewPwd1.setText("xyz789");
        pwd.etNewPwd2.setText("xyz788");
        pwd.tvOk.performClick();
        assertEquals("请确认2次输入密码是否相同", ShadowToast.getTextOfLatestToast());
        assertTrue(kk.service.received(KKService.UFP_PATH + "ui").isEmpty());

        // a refused change is not reported as a success
        pwd.etOldPwd.setText("wrong1");
        // etNewPwd1 still holds "xyz789", so both new entries now match and only the old password
        // is wrong, which makes the server the one to refuse.
        pwd.etNewPwd2.setText("xyz789");
        int toasts = ShadowToast.shownToastCount();
        pwd.tvOk.performClick();
        assertTrue(KK.await(() -> kk.service.received(KKService.UFP_PATH + "ui").size() == 1));
        // The toast count is taken before the click, and the sleep plus idle give any late toast
        // time to appear, so an unchanged count means the refusal produced no success message and
        // left the dialog open.
        Thread.sleep(200);
        KK.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(pwd.isShowing());

        pwd.etOldPwd.setText("abc123");
        pwd.tvOk.performClick();
        assertTrue(KK.await(() -> !pwd.isShowing()));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The service itself changed the stored password, proving the change reached it and was
        // not only shown.
        assertEquals("xyz789", account.pwd);

        user.findViewById(KKR.id.ll_user_logout).performClick();
        // Logging out calls the registered exit handler once, closes the user dialog and hides the
        // ball (GONE).
        assertEquals(1, exits[0]);
        assertFalse(user.isShowing());
        assertEquals(View.GONE, KKFloatBallUtils.ins().floatBall.getBall().getVisibility());
    }

    @Test
    public void realNameDialogQueriesRefusesABadIdAndSubmits() throws Exception {
        KKService.Account account = login();
        KKUsreDialog user = open(KKR.id.tv_account_number);
        user.findViewById(KKR.id.ll_real_name_auth).performClick();
        KKRealNameAuthDialogKK auth = (KKRealNameAuthDialogKK) ShadowDialog.getLatestDialog();
        // the status query's answer (not real yet) shows the form: hidden here, it must come back
        auth.llAuth.setVisibility(View.GONE);
        // Only one "gr" status request is made on opening; its answer is what turns the form
        // visible again.
        assertTrue(KK.await(() -> auth.llAuth.getVisibility() == View.VISIBLE));
        assertEquals(1, kk.service.received(KKService.UFP_PATH + "gr").size());
        Spanned tips = (Spanned) auth.tvTips.getText();
        // The tips text carries exactly two coloured spans.
        assertEquals(2, tips.getSpans(0, tips.length(), ForegroundColorSpan.class).length);

        auth.etName.setText("张三");
        // This number has the wrong check digit (idCardRules shows that "...002X" is the valid
        // form), so it is refused locally and no "df" request is sent.
        auth.etIdCard.setText("110105194912310021");
        auth.tvOk.performClick();
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(kk.service.received(KKService.UFP_PATH + "df").isEmpty());

        auth.etIdCard.setText("11010519491231002X");
        auth.tvOk.performClick();
        assertTrue(KK.await(() -> auth.llAuthResult.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, auth.llAuth.getVisibility());
        // The service kept the submitted number, and the result is cached under the user id;
        // RealAge "1" follows from a 1949 birth year.
        assertEquals("11010519491231002X", account.idcard);
        assertEquals("{\"RealAge\":\"1\"}", KKSPUtils.getInstance().getString(account.userid, ""));

        // asked again, the status shows the result at once
        user.findViewById(KKR.id.ll_real_name_auth).performClick();
        KKRealNameAuthDialogKK again = (KKRealNameAuthDialogKK) ShadowDialog.getLatestDialog();
        assertTrue(KK.await(() -> again.llAuthResult.getVisibility() == View.VISIBLE));
    }

    @Test
    public void realNameBeforeThe18thBirthdayIsStoredAsMinor() throws Exception {
        KKService.Account account = login();
        KKUsreDialog user = open(KKR.id.tv_account_number);
        user.findViewById(KKR.id.ll_real_name_auth).performClick();
        KKRealNameAuthDialogKK auth = (KKRealNameAuthDialogKK) ShadowDialog.getLatestDialog();
        // born 18 years ago tomorrow (on 31 December that is next year, so both counts agree)
        String body = "110101" + LocalDate.now().minusYears(18).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        for (char check : "0123456789X".toCharArray()) {
            if (KKIdCardUtil.validate18Idcard(body + check)) {
                auth.etIdCard.setText(body + check);
            }
        }
        auth.etName.setText("张三");
        auth.tvOk.performClick();
        // RealAge "0" marks the holder as one day short of 18.
        assertEquals("{\"RealAge\":\"0\"}", KKSPUtils.getInstance().getString(account.userid, ""));
    }

    @Test
    public void idCardRules() {
        assertTrue(KKIdCardUtil.validate18Idcard("11010519491231002X"));
        // A lowercase x is accepted as the check character, month 13 is refused, and a
        // 16-character string is refused by its length.
        assertTrue(KKIdCardUtil.validate18Idcard("11010519491231002x"));
        assertFalse(KKIdCardUtil.validate18Idcard("110105194912310021"));
        assertFalse(KKIdCardUtil.validate18Idcard("11010519491331002X"));
        assertFalse(KKIdCardUtil.validate18Idcard("1101051949123100"));
        // getbrithday gives just the year taken from the date digits, 1949, not a full date.
        assertEquals(1949, KKIdCardUtil.getbrithday("11010519491231002X"));
    }

    @Test
    public void newsListOpensAnArticleAndAFailedListOffersRetry() throws Exception {
        String gid = KKKeyConfig.getAPPKEY();
        kk.service.publishNews(gid, "0", "停服公告", "今晚维护");
        kk.service.publishNews(gid, "1", "新春活动", "红包");
        kk.service.publishNews(gid, "2", "新手攻略", "升级");
        // This item belongs to another game id, so it must not appear; the list expects exactly
        // three rows.
        kk.service.publishNews("another", "0", "别的游戏", "");
        KKNews news = open(KKR.id.tv_news);
        ListView list = news.mListView;
        // Rows come in reverse order of publishing: type "2" first, then "1", then "0", with
        // labels 攻略, 活动 and 公告 as asserted. The substring of 8 characters covers "攻略\n新手攻略\n",
        // which is 2 + 1 + 4 + 1 characters.
        assertTrue(KK.await(() -> list.getChildCount() == 3));
        assertEquals("攻略\n新手攻略\n", KK.texts(list.getChildAt(0)).substring(0, 8));
        assertTrue(KK.texts(list.getChildAt(1)).startsWith("活动\n新春活动\n"));
        assertTrue(KK.texts(list.getChildAt(2)).startsWith("公告\n停服公告\n"));
        assertEquals(View.GONE, shown(news, KKR.id.ll_loading));

        list.getChildAt(2).findViewById(KKR.id.ll_news).performClick();
        KKNewsDetails details = (KKNewsDetails) ShadowDialog.getLatestDialog();
        WebView web = details.mWebview;
        assertTrue(KK.await(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null));
        String page = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The article is loaded as HTML with its title in an h2 followed directly by the body.
        assertTrue(page, page.contains("停服公告</h2>今晚维护"));

        // a refused article offers a retry instead of loading on
        kk.server.route(KKService.UFP_PATH + "at", request -> "{\"status\":0,\"message\":\"文章已下线\",\"data\":{}}");
        list.getChildAt(1).findViewById(KKR.id.ll_news).performClick();
        KKNewsDetails refused = (KKNewsDetails) ShadowDialog.getLatestDialog();
        assertTrue(KK.await(() -> shown(refused, KKR.id.ll_retry) == View.VISIBLE));
        assertEquals(View.GONE, shown(refused, KKR.id.ll_loading));

        // A null reply makes the list request fail. The count of 3 at the end covers the first
        // successful open, this failed open and the retry, since requestsTo counts every request
        // to the path.
        kk.server.route(KKService.UFP_PATH + "al", request -> null);
        KKNews failed = open(KKR.id.tv_news);
        assertTrue(KK.await(() -> shown(failed, KKR.id.ll_retry) == View.VISIBLE));
        assertEquals(View.GONE, shown(failed, KKR.id.ll_loading));
        failed.findViewById(KKR.id.bt_retry).performClick();
        // Retry shows loading again at once, before its request is answered.
        assertEquals(View.VISIBLE, shown(failed, KKR.id.ll_loading));
        assertTrue(KK.await(() -> kk.server.requestsTo(KKService.UFP_PATH + "al").size() == 3));
    }

    @Test
    public void giftBagsShowProgressAndEachEntryItsOwnCode() throws Exception {
        KKService.Account account = login();
        String gid = KKKeyConfig.getAPPKEY();
        KKService.Gift starter = kk.service.addGift(gid, "新手礼包", "金币x100", 4);
        KKService.Gift festival = kk.service.addGift(gid, "节日礼包", "钻石x10", 2);
        // One of starter's 4 codes is already taken by someone else, so the row shows 75% (3 of 4
        // left) in both text and progress bar.
        starter.taken.put("someone", starter.codes.get(0));
        KKGiftBag bags = open(KKR.id.tv_gift_bag);
        ListView list = bags.mListView;
        // Waiting only for the row count is not enough, because row 1 must also have its title
        // filled before it is read.
        assertTrue(KK.await(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(KKR.id.tv_gifi_bag_title) != null
                && ((TextView) list.getChildAt(1).findViewById(KKR.id.tv_gifi_bag_title)).length() > 0));
        View first = list.getChildAt(0);
        assertEquals("新手礼包", ((TextView) first.findViewById(KKR.id.tv_gifi_bag_title)).getText().toString());
        assertEquals("75%", ((TextView) first.findViewById(KKR.id.tv_gifi_bag_Percentage)).getText().toString());
        assertEquals(75, ((ProgressBar) first.findViewById(KKR.id.pb_gifi_bag_progress_bar)).getProgress());

        list.getChildAt(1).findViewById(KKR.id.btn_gifi_bag_receive).performClick();
        KKGiftBagDetails details = (KKGiftBagDetails) ShadowDialog.getLatestDialog();
        // Claiming binds a code to this user in the service; the dialog must show that same code
        // after the 兑换码： prefix.
        assertTrue(KK.await(() -> festival.taken.containsKey(account.userid) && details.llLoading.getVisibility() == View.GONE));
        String code = festival.taken.get(account.userid);
        assertEquals("节日礼包", details.tvGifiBagTitle.getText().toString());
        assertEquals("兑换码：" + code, details.tvGifiBagCode.getText().toString());
        details.tvGifiBagCodeCopy.performClick();
        KK.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        ((Button) bags.findViewById(KKR.id.btn_gifi_bag_default_receive)).performClick();
        KKGiftBagDetails defaults = (KKGiftBagDetails) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, defaults.llDefaultDetails.getVisibility());
        assertEquals(View.GONE, defaults.llGifiBagCode.getVisibility());

        // a row scrolled out of view comes back for another gift
        View recycled = list.getAdapter().getView(1, first, list);
        KK.idle();
        assertEquals("节日礼包", ((TextView) recycled.findViewById(KKR.id.tv_gifi_bag_title)).getText().toString());
        assertEquals("100%", ((TextView) recycled.findViewById(KKR.id.tv_gifi_bag_Percentage)).getText().toString());
    }

    @Test
    public void giftBagsOfAGameWithoutGiftsOrRefusedStopLoading() throws Exception {
        KKGiftBag none = open(KKR.id.tv_gift_bag);
        // With no gifts for this game, loading ends without offering retry and the list stays
        // empty.
        assertTrue(KK.await(() -> shown(none, KKR.id.ll_loading) == View.GONE));
        assertEquals(View.GONE, shown(none, KKR.id.ll_retry));
        assertEquals(0, none.mListView.getCount());

        // A status of 0 is treated as a refusal even when the data is an empty list, so retry
        // appears.
        kk.server.route(KKService.UFP_PATH + "gbl", request -> "{\"status\":0,\"message\":\"暂无活动\",\"data\":[]}");
        KKGiftBag refused = open(KKR.id.tv_gift_bag);
        assertTrue(KK.await(() -> shown(refused, KKR.id.ll_retry) == View.VISIBLE));
        assertEquals(View.GONE, shown(refused, KKR.id.ll_loading));
    }

    @Test
    public void customerServiceTabsSwitchAndTheSdkVersionShows() {
        KKCustomerServiceDialogKK service = open(KKR.id.tv_service);
        assertEquals("" + KKInitInfoUtils.getSdkVersionNum(), service.tvSdkVersion.getText().toString());
        int gray = activity.getColor(KKR.drawable.servicce_gray_bg);
        Button[] tabs = {service.btnWeixinService, service.btnEmailService, service.btnQQService};
        View[] panels = {service.llWeixinService, service.llEmailService, service.llQQService};
        // After each click, only the matching panel is visible and only the matching tab has the
        // gray background.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            KK.idle();
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, panels[j].getVisibility());
                assertEquals(i == j, ((ColorDrawable) tabs[j].getBackground()).getColor() == gray);
            }
        }
    }

    @Test
    public void plainBallFollowsADrag() {
        // A ball built directly with the builder, without the user-centre menu.
        FloatBall plain = new FloatBall.Builder(activity, activity.findViewById(android.R.id.content)).build();
        View ball = plain.getBall();
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 10, 0));
        // A move from x 10 to x 60 sets leftMargin to 50, so the margin follows the finger's
        // horizontal distance from a start of 0.
        assertEquals(50, ((ViewGroup.MarginLayoutParams) ball.getLayoutParams()).leftMargin);
    }

    @Test
    public void ballShowsInANewActivityWithItsMenuClosed() {
        KKFloatBallUtils.ins().showWithContextViewGroup(activity, () -> { }, null);
        tap(KKFloatBallUtils.ins().floatBall.getBall());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // The menu was opened in the first activity; after the ball moves into the new content
        // view, a single tap opens it, which proves the move closed it, since a tap toggles.
        KKFloatBallUtils.ins().showWithContextViewGroup(next, () -> { }, null);
        View ball = KKFloatBallUtils.ins().floatBall.getBall();
        assertEquals(next.findViewById(android.R.id.content), ball.getParent());
        tap(ball);
        assertEquals(View.VISIBLE, ball.findViewById(KKR.id.ll_content).getVisibility());
    }
}
