/*
 * Checks the SDK rules the jobs rest on, each against a fresh KK. It covers how
 * JYCommOKHttpRequest maps answer statuses to its callbacks and to the error pingback, and how
 * getUfpUrl reads the saved init answer. It also covers the order of the saved account list and
 * the peek-then-remove behaviour of the pingback cache. The last test offers an event while the
 * pingback sender sits between an empty poll and its wait. setUp resets the statics and runs
 * controllerInit with a plain activity, and tearDown stops the server.
 */
package com.kk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.library.config.KKConfig;
import com.kk.library.model.KKDataBean;
import com.kk.library.network.JYCommOKHttpRequest;
import com.kk.library.pingback.PingBackEvent;
import com.kk.library.pingback.PingBackEventCacheDBImpl;
import com.kk.library.pingback.StatisticManager;
import com.kk.library.utils.KKRequestUtils;
import com.kk.library.utils.KKSPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import gameserver.KKService;

/** The rules the jobs rest on: the network layer's status mapping, the ufp table, the account list, the pingback cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKGameSdkApplication.class)
public class KKCoreRulesTest {

    private KK kk;

    @Before
    public void setUp() throws Exception {
        kk = new KK();
        // KK is created first so the host constants and statics are reset before the controller is
        // initialized against them.
        KKGameSdkController.controllerInit(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        kk.server.stop();
    }

    /** Sends through the network layer to a path answering with the given body; returns what the request reported. */
    private String send(String answer) throws Exception {
        // The path grows with the server's recorded request count, so each call registers its own
        // route instead of reusing an earlier answer.
        String path = "/t/" + kk.server.requests.size();
        // A null answer is passed through as is; any other answer is encoded the way KKService
        // encodes its replies.
        kk.server.route(path, request -> answer == null ? null : KKService.encode(answer));
        AtomicReference<String> got = new AtomicReference<>();
        new JYCommOKHttpRequest("http://" + kk.server.host() + path, "POST", true, null) {
            @Override
            public void onCommOKHttpRequestSuccess(JSONObject data) {
                got.set("ok " + data);
            }

            @Override
            public void onCommOKHttpRequestFailed(String code, JSONObject data, String msg) {
                got.set("failed [" + code + "] " + (data == null ? "-" : data.optInt("status")) + " " + msg);
            }
        }.connect();
        // The callbacks may run on another thread, so the result is handed over through an
        // AtomicReference and read after awaiting it.
        assertTrue(KK.await(() -> got.get() != null));
        return got.get();
    }

    @Test
    public void networkLayerMapsStatusesToCallbacks() throws Exception {
        // Expected mapping: 1000 succeeds with its data. 3006 and 3007 fail with the status as
        // code and no data. 4005 fails with an empty code and the answer as data, and no answer
        // fails with an empty code and a fixed message.
        assertEquals("ok {\"a\":1}", send("{\"status\":1000,\"data\":{\"a\":1}}"));
        assertEquals("failed [3006] - 防沉迷", send("{\"status\":3006,\"msg\":\"防沉迷\"}"));
        assertEquals("failed [3007] - 静默", send("{\"status\":3007,\"msg\":\"静默\"}"));
        assertEquals("failed [] 4005 参数错误", send("{\"status\":4005,\"msg\":\"参数错误\"}"));
        assertEquals("failed [] - 服务端返回信息异常", send(null));
        // Each failure is reported to the error pingback, named by its code.
        assertTrue(KK.await(() -> kk.service.received(KKService.EVENT_CODE_PATH).stream()
                .filter(e -> List.of("3006", "3007", "4005", "5").contains(e.get("eventName"))).count() == 4));
    }

    @Test
    public void ufpUrlComesFromTheSavedInitAnswer() {
        // With nothing saved under SDK_MODEL_KEY, and then with a model lacking ufp, the lookup
        // yields an empty string rather than null; so does a key absent from the table.
        assertEquals("", KKRequestUtils.ins().getUfpUrl("uh"));
        KKSPUtils.getInstance().putString(KKConfig.SDK_MODEL_KEY, "{\"ytgf\":\"1\"}");
        assertEquals("", KKRequestUtils.ins().getUfpUrl("uh"));
        KKSPUtils.getInstance().putString(KKConfig.SDK_MODEL_KEY, "{\"ufp\":{\"uh\":\"http://h/uh\",\"gr\":\"http://h/gr\"}}");
        assertEquals("http://h/uh", KKRequestUtils.ins().getUfpUrl("uh"));
        assertEquals("http://h/gr", KKRequestUtils.ins().getUfpUrl("gr"));
        assertEquals("", KKRequestUtils.ins().getUfpUrl("mup"));
    }

    private static KKDataBean user(String id) {
        KKDataBean bean = new KKDataBean();
        bean.setUserid(id);
        bean.setUsername("user" + id);
        return bean;
    }

    @Test
    public void savedUserGoesFirstInTheAccountList() {
        // Saving B again moves it to the front instead of adding a second entry, so A, B, C, B
        // leaves B, C, A, newest first.
        for (String id : new String[]{"A", "B", "C", "B"}) {
            KKGameSdkController.saveUserInfo(user(id));
        }
        List<KKDataBean> list = new Gson().fromJson(KKSPUtils.getInstance().getString(KKConfig.SAVE_ACCOUNTLIST_KEY, ""),
                new TypeToken<List<KKDataBean>>() {}.getType());
        List<String> ids = new ArrayList<>();
        list.forEach(b -> ids.add(b.getUserid()));
        assertEquals(List.of("B", "C", "A"), ids);
        // getUserMainAccount is expected to return the most recently saved user.
        assertEquals("B", KKGameSdkPlatform.getUserMainAccount().getUserid());
    }

    @Test
    public void pingbackCachePeeksUntilRemoved() {
        PingBackEventCacheDBImpl cache = new PingBackEventCacheDBImpl(RuntimeEnvironment.getApplication());
        cache.clearEvent();
        assertNull(cache.pollEvent());
        cache.offerEvent(new PingBackEvent("http://h/1", "one"));
        cache.offerEvent(new PingBackEvent("http://h/2", "two"));
        PingBackEvent first = cache.pollEvent();
        assertEquals("one", first.getDataString());
        // pollEvent only peeks: a second call returns the same event until removeEvent takes it
        // out, and events come back in the order they were offered.
        assertEquals(first.getId(), cache.pollEvent().getId());
        cache.removeEvent(first);
        PingBackEvent second = cache.pollEvent();
        assertEquals("http://h/2", second.getRequestURL());
        cache.removeEvent(second);
        assertNull(cache.pollEvent());
    }

    /** Whether the thread is blocked at the given class's code (not inside a call it made). */
    private static boolean blockedIn(Thread thread, Class<?> at) {
        StackTraceElement[] stack = thread.getStackTrace();
        // stack[0] is the frame the thread is blocked in, so the check is false when the blocking
        // happens inside a method the class called.
        return thread.getState() == Thread.State.BLOCKED && stack.length > 0 && stack[0].getClassName().equals(at.getName());
    }

    @Test
    public void pingbackOfferedAsTheSenderFindsTheCacheEmptyIsSent() throws Exception {
        StatisticManager stats = KKGameSdkPlatform.getStatisticManager();
        Thread sender = stats.sendActionThread;
        Object cache = stats.getPingBackCache();
        // The sender must first be idle in its wait, so that the notify below is what wakes it.
        assertTrue(KK.await(() -> sender.getState() == Thread.State.WAITING));
        // The sender wakes and polls the cache while another thread holds it ...
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Holds the cache's monitor until release, so the woken sender cannot poll yet.
        new Thread(() -> {
            synchronized (cache) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
        }).start();
        held.await();
        stats.notifySendAction();
        assertTrue(KK.await(() -> blockedIn(sender, PingBackEventCacheDBImpl.class)));
        // While the test holds sendActionLock, the sender that found the cache empty blocks in
        // SendActionThread's own code. The event is therefore offered in the gap between its empty
        // poll and its wait.
        synchronized (stats.sendActionLock) {
            // ... finds it empty, and the event comes before it waits.
            release.countDown();
            assertTrue(KK.await(() -> blockedIn(sender, StatisticManager.SendActionThread.class)));
            stats.sendActionInfo("late", "");
        }
        // Passes only if the event offered in that gap still reaches the test server's event path.
        assertTrue(KK.await(() -> kk.service.received(KKService.EVENT_PATH).stream().anyMatch(e -> "late".equals(e.get("eventName")))));
    }
}
