/*
 * Robolectric tests of SDK init as driven by KKExampleActivity: a first start that waits for
 * privacy consent, a missing app key, an init endpoint that keeps failing, a missing identifier
 * config, and the device-identifier helper on an unsupported device. Each test makes a fresh kk in
 * setUp and stops kk.server in tearDown, so requests recorded in one test never reach the next.
 * Tests that change manifest meta-data do it through the package-manager shadow before launching,
 * so init reads the altered values. Results are read from the example activity's status text and
 * from the requests recorded for each path.
 */
package com.kk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.kk.library.ui.origin.KKOriginalLoginActivity;
import com.kk.library.utils.JYShareprefUtils;
import com.kk.library.utils.KKMiitHelper;
import com.kk.library.utils.KKR;
import com.kk.library.utils.KKRequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gameserver.KKService;

/** Job 1: init from the example start, and its two failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKInitTest {

    private KK kk;

    @Before
    public void setUp() throws Exception {
        kk = new KK();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failing ones included, so no test leaves its server
        // running.
        kk.server.stop();
    }

    /**
     * The assertions search this text for the init result code and message.
     */
    private String status(KKExampleActivity activity) {
        return activity.status.getText().toString();
    }

    @Test
    public void firstStartAgreesPrivacyThenInitsAndAsksForLogin() throws Exception {
        // setup() runs create, start and resume; on a first start this shows the privacy dialog,
        // and init must not begin before consent.
        KKExampleActivity activity = Robolectric.buildActivity(KKExampleActivity.class).setup().get();
        KK.idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // No INIT_PATH request exists while the dialog is up, so init waits on the agreement.
        assertTrue(kk.server.requestsTo(KKService.INIT_PATH).isEmpty());

        // The checks below expect agreeing to close the dialog, clear the first-start flag and let
        // init succeed with 2004.
        privacy.findViewById(KKR.id.jy_btn_agree_privacy).performClick();
        KK.passDexter(activity);
        assertTrue(KK.await(() -> status(activity).contains("已请求登录")));

        assertTrue(status(activity).contains("初始化结果: 2004 初始化成功"));
        assertTrue(!privacy.isShowing() && !JYShareprefUtils.getFirstStartState());
        // Index 0 is the first init request: its form must carry the app key from the manifest and
        // the package name as bundleId.
        Map<String, String> sent = kk.service.received(KKService.INIT_PATH).get(0);
        assertEquals("kkgameappkey", sent.get("appkey"));
        assertEquals(activity.getPackageName(), sent.get("bundleId"));
        // After init the SDK's "mup" URL must equal the one kk.service gives for that key.
        assertEquals(kk.service.ufpUrl("mup"), KKRequestUtils.ins().getUfpUrl("mup"));
        // A successful init goes on to start the original login activity.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(KKOriginalLoginActivity.class.getName(), login.getComponent().getClassName());
        // The agreement is kept: the privacy pingbacks and the init one reach the server.
        assertTrue(KK.await(() -> kk.service.received(KKService.EVENT_PATH).stream()
                .anyMatch(e -> "sdkinit".equals(e.get("eventName")))));
    }

    @Test
    public void missingAppKeyGives2001() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("KKAPPKEY");
        // With KKAPPKEY removed the result is 2001 and no INIT_PATH request is sent, so the key is
        // checked before any network call.
        KKExampleActivity activity = KK.launchGame();
        assertTrue(KK.await(() -> status(activity).contains("初始化结果: 2001")));
        assertTrue(kk.server.requestsTo(KKService.INIT_PATH).isEmpty());
    }

    @Test
    public void serverThatKeepsFailingGivesTheFailureAfterThreeTries() throws Exception {
        // Every INIT_PATH request gets null; the status must be 2002 after exactly three requests,
        // so init tries three times before reporting.
        kk.server.route(KKService.INIT_PATH, request -> null);
        KKExampleActivity activity = KK.launchGame();
        assertTrue(KK.await(() -> status(activity).contains("初始化结果:")));
        assertTrue(status(activity).contains("初始化结果: 2002 服务端返回信息异常"));
        assertEquals(3, kk.server.requestsTo(KKService.INIT_PATH).size());
        // A failed init starts no login activity.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void missingIdentifierConfigStillInitsWithTheCommonParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without KK_IDENTIFIER_CONFIG init still succeeds, sends channel 10001 and still reports
        // the sdkinit event.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("KK_IDENTIFIER_CONFIG");
        KKExampleActivity activity = KK.launchGame();
        assertTrue(KK.await(() -> status(activity).contains("初始化结果: 2004 初始化成功")));
        Map<String, String> sent = kk.service.received(KKService.INIT_PATH).get(0);
        assertEquals("10001", sent.get("channel"));
        assertTrue(KK.await(() -> kk.service.received(KKService.EVENT_PATH).stream()
                .anyMatch(e -> "sdkinit".equals(e.get("eventName")))));
    }

    @Test
    public void unsupportedDeviceAnswersTheMarkerOnce() {
        List<String> ids = new ArrayList<>();
        // ids::add collects every identifier the helper reports; clear drops anything reported
        // during construction, so only the two OnSupport calls count.
        KKMiitHelper helper = new KKMiitHelper(RuntimeEnvironment.getApplication(), ids::add);
        ids.clear();
        helper.OnSupport(false, null);
        // Even with an identifier supplier, a false support flag yields the marker rather than
        // "oaid-1", once per call, hence two equal entries.
        helper.OnSupport(false, () -> "oaid-1");
        assertEquals(List.of("MSANOOAID2", "MSANOOAID2"), ids);
    }
}
