/*
 * Tests CommOKHttpRequest against a GameServer whose /echo route answers with the request's method
 * and parameters, so each assertion shows how the parameters were sent. send turns the request's
 * two callbacks into one future: the body on success, null on failure.
 */
package com.jaldalor.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class CommOKHttpRequestTest {

    private final GameServer server = new GameServer();

    public CommOKHttpRequestTest() throws Exception {
        server.route("/echo", request -> request.method + " " + request.params);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The body on success, null on failure. */
    private String send(String method, String path, Map<String, String> params) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        // Building the anonymous subclass is the only step that starts the request here; its
        // result comes back only through the two callbacks.
        new CommOKHttpRequest(method, "http://" + server.host() + path, params) {
            @Override
            protected void onCommOKHttpRequestSuccess(Response response) throws java.io.IOException {
                answer.complete(response.body().string());
            }

            @Override
            protected void onCommOKHttpRequestFailed() {
                answer.complete(null);
            }
        };
        // If neither callback runs within ten seconds, get throws a TimeoutException and the test
        // fails.
        return answer.get(10, TimeUnit.SECONDS);
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // The space and ampersand check encoding, and the null value checks that it is sent as an
        // empty string, as in the POST body uid=u%201%262 and pushid=.
        params.put("uid", "u 1&2");
        params.put("pushid", null);
        return params;
    }

    @Test
    public void getSendsTheParamsInTheQuery() throws Exception {
        assertEquals("GET {pushid=, uid=u 1&2}", send("GET", "/echo", params()));
        assertEquals("", server.requestsTo("/echo").get(0).body);
    }

    @Test
    public void postSendsAForm() throws Exception {
        assertEquals("POST {pushid=, uid=u 1&2}", send("POST", "/echo", params()));
        assertEquals("pushid=&uid=u%201%262", server.requestsTo("/echo").get(0).body);
    }

    @Test
    public void errorStatusAndUnreachableHostFail() throws Exception {
        // A path with no route and, once the server is stopped, an unreachable host must both end
        // in the failed callback.
        assertNull(send("GET", "/missing", params()));
        server.stop();
        assertNull(send("POST", "/echo", params()));
    }
}
