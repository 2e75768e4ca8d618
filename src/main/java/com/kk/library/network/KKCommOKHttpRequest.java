/*
 * Builds one okhttp Request from a method, a URL and string parameters, enqueues it on the shared
 * client, and routes the outcome to exactly one of the two abstract handlers. A URL or method that
 * okhttp refuses never reaches the network: it is reported at once, from inside the constructor.
 * Every answer that does arrive is closed after its handler returns, so a handler must finish
 * reading the body before it returns.
 */
package com.kk.library.network;

import com.kk.library.utils.KLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * A plain okhttp request that is sent from its constructor: GET puts the parameters in the query,
 * any other method sends them as a form. A 2xx answer goes to onCommOKHttpRequestSuccess (on
 * okhttp's thread); no answer, another status, or a failing success handler goes to
 * onCommOKHttpRequestFailed.
 */
public abstract class KKCommOKHttpRequest {

    /**
     * One client serves every request, so all requests share okhttp's connection pool and
     * dispatcher threads.
     */
    public static OkHttpClient client = new OkHttpClient();

    public KKCommOKHttpRequest(String method, String url, Map<String, String> params) {
        Request request;
        try {
            if ("GET".equals(method)) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                request = new Request.Builder().url(urlBuilder.build()).get().build();
            } else {
                FormBody.Builder body = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // The form builder takes no null value, so a null parameter is sent as an
                        // empty field; for example, {a=null} is sent as a=.
                        body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
                request = new Request.Builder().url(url).method(method, body.build()).build();
            }
        } catch (IllegalArgumentException e) {
            KLog.w("KKCommOKHttpRequest", "bad request " + method + " " + url);
            // This runs synchronously inside this constructor, before any subclass constructor
            // body has run, so the handler must not rely on subclass fields set there.
            onCommOKHttpRequestFailed();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.w("KKCommOKHttpRequest", "onFailure " + e);
                onCommOKHttpRequestFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // isSuccessful covers status codes 200 to 299; any status outside that range
                    // goes to the failure handler.
                    if (response.isSuccessful()) {
                        onCommOKHttpRequestSuccess(response);
                    } else {
                        onCommOKHttpRequestFailed();
                    }
                } catch (IOException | JSONException e) {
                    KLog.w(e);
                    onCommOKHttpRequestFailed();
                } finally {
                    // Closing in finally releases the connection whatever the handler did,
                    // including when it threw.
                    response.close();
                }
            }
        });
    }

    public abstract void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException;

    public abstract void onCommOKHttpRequestFailed();
}
