/*
 * Robolectric tests of KKLoginDialog: quick login, registration with a random account, the
 * saved-account list while scrolling, and login with a saved account with its input and password
 * checks. setUp inits the SDK on a plain activity and builds a dialog whose KKCallBack records
 * each login bean and counts failures. Saved accounts are read back as JSON under SAVE_USER_KEY
 * and compared with the accounts kk.service holds. Tests drive the dialog through its view fields
 * directly.
 */
package com.kk.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.library.KK;
import com.kk.library.KKGameSdkApplication;
import com.kk.library.KKGameSdkController;
import com.kk.library.interf.KKCallBack;
import com.kk.library.model.KKDataBean;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gameserver.KKService;

/** The older login dialog: quick login, registration, and login with the saved account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKLoginDialogTest {

    private KK kk;
    private KKLoginDialog dialog;
    private final List<KKDataBean> logins = new ArrayList<>();
    /**
     * Counts onFail calls; the wrong password must give exactly one.
     */
    private int fails;

    @Before
    public void setUp() throws Exception {
        kk = new KK();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KK.init(activity);
        dialog = new KKLoginDialog(activity).setLoginCallback(new KKCallBack() {
            @Override
            public void loginOnSuccess(KKDataBean bean) {
                logins.add(bean);
            }

            @Override
            public void onFail() {
                fails++;
            }
        });
    }

    @After
    public void tearDown() {
        kk.server.stop();
    }

    private KKDataBean saved() {
        // Decodes the current user the SDK saved as JSON under SAVE_USER_KEY.
        return new Gson().fromJson(KKSPUtils.getInstance().getString("SAVE_USER_KEY", ""), KKDataBean.class);
    }

    @Test
    public void quickLoginRegistersARandomAccountAndLogsInOnce() throws Exception {
        dialog.show();
        // Quick login registers a random account, closes the dialog and must log in once.
        dialog.llQuick.performClick();
        assertTrue(KK.await(() -> !dialog.isShowing()));
        // The pause gives a late second callback time to show up, so a count of one means exactly
        // one.
        Thread.sleep(200);
        KK.idle();
        assertEquals(1, logins.size());
        KKService.Account account = kk.service.byName(logins.get(0).getUsername());
        assertNotNull(account);
        assertEquals(account.userid, saved().getUserid());
        // The saved user carries the userid and password that kk.service holds for that name.
        assertEquals(account.pwd, saved().getPwd());
    }

    @Test
    public void registerShowsTheAccountAndEntersTheGame() throws Exception {
        dialog.show();
        dialog.llRegist.performClick();
        // ivRandom fills the name and password fields, which are read back before submitting.
        dialog.ivRandom.performClick();
        String name = dialog.etRegistUsername.getText().toString();
        String pwd = dialog.etRegistPwd.getText().toString();
        dialog.tvRegitst.performClick();
        // The success panel shows both values behind their labels, and kk.service stored the same
        // password.
        assertTrue(KK.await(() -> dialog.llLoginRegistSuc.getVisibility() == View.VISIBLE));
        assertEquals("账户：" + name, dialog.tvRegSucAccount.getText().toString());
        assertEquals("密码：" + pwd, dialog.tvRegSucPwd.getText().toString());
        assertEquals(pwd, kk.service.byName(name).pwd);

        // Entering the game logs in with the new name and closes the dialog.
        dialog.tvEnterGame.performClick();
        assertTrue(KK.await(() -> logins.size() == 1));
        assertEquals(name, logins.get(0).getUsername());
        assertFalse(dialog.isShowing());
    }

    /** Scrolling a short account list hands rows' views, also the top one that hides a trial account's name, to later accounts. */
    @Test
    public void accountRowsRecycledWhileScrollingShowTheirOwnAccount() throws Exception {
        // Saved in this order with flag 1 on trial accounts; the list shows the latest first, so
        // positions 0 to 3 are yk0001, player01, player02, yk0002, with blank names at 0 and 3.
        String[][] accounts = {{"yk0002", "1"}, {"player02", "0"}, {"player01", "0"}, {"yk0001", "1"}};
        for (String[] a : accounts) {
            KKDataBean bean = new KKDataBean();
            bean.setUserid(a[0]);
            bean.setUsername(a[0]);
            bean.setPwd("abc123");
            bean.setIs_treg(a[1]);
            bean.setIs_phone("0");
            KKGameSdkController.saveUserInfo(bean);
        }
        KKLoginDialog old = new KKLoginDialog(dialog.mContext);
        old.show();
        old.ivLoginAccountDown.performClick();
        // With no view cache, rows scrolled out go to the recycled pool, so later rows reuse
        // views, the blank-name one among them.
        old.rvAccount.setItemViewCacheSize(0);
        // The first layout measures a row; the list is then cut to one row's height so each
        // scrollBy(row) moves one row out and one in.
        old.rvAccount.measure(0, 0);
        old.rvAccount.layout(0, 0, 600, 800);
        int row = old.rvAccount.getChildAt(1).getHeight();
        old.rvAccount.layout(0, 0, 600, row);
        String[] names = {"", "player01", "player02", ""};
        for (int i = 1; i < names.length; i++) {
            old.rvAccount.scrollBy(0, row);
            for (int k = 0; k < old.rvAccount.getChildCount(); k++) {
                View child = old.rvAccount.getChildAt(k);
                TextView name = child.findViewById(KKR.id.tv_username);
                // Every reused row must keep its name view visible with the text for its own
                // adapter position.
                assertEquals(View.VISIBLE, name.getVisibility());
                assertEquals(names[old.rvAccount.getChildAdapterPosition(child)], name.getText().toString());
            }
        }
    }

    @Test
    public void oldUserLoginUsesTheSavedAccountAndRefusesAWrongPassword() throws Exception {
        // The service-side password is set to match the one saved in the SDK.
        KKService.Account account = kk.service.register("player01", "", false);
        account.pwd = "abc123";
        KKDataBean bean = new KKDataBean();
        bean.setUserid(account.userid);
        bean.setUsername(account.username);
        bean.setPwd("abc123");
        KKGameSdkController.saveUserInfo(bean);
        // A dialog built after saving opens in the old-user panel with the saved name and password
        // filled in.
        KKLoginDialog old = new KKLoginDialog(dialog.mContext).setLoginCallback(dialog.loginCallback);
        old.show();
        assertEquals(View.VISIBLE, old.llLoginOld.getVisibility());
        assertEquals("player01", old.etLoginUsername.getText().toString());
        assertEquals("abc123", old.etLoginPwd.getText().toString());

        // "p1" fails the local format check: a toast and no spbu request.
        old.etLoginUsername.setText("p1");
        old.tvLogin.performClick();
        KK.idle();
        assertEquals("账号只支持字母和数字，最小6位", ShadowToast.getTextOfLatestToast());
        assertTrue(kk.service.received(KKService.UFP_PATH + "spbu").isEmpty());

        old.etLoginUsername.setText("player01");
        // A wrong password shows the server's toast, calls onFail once and logs no one in.
        old.etLoginPwd.setText("abc999");
        old.tvLogin.performClick();
        assertTrue(KK.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, fails);
        assertTrue(logins.isEmpty());

        // The right password logs in as the saved account and closes the dialog.
        old.etLoginPwd.setText("abc123");
        old.tvLogin.performClick();
        assertTrue(KK.await(() -> logins.size() == 1));
        assertEquals(account.userid, logins.get(0).getUserid());
        assertFalse(old.isShowing());
    }
}
