/*
 * Base for one-shot HTTP requests. A subclass calls super with the method, URL and parameters, and
 * the constructor immediately builds and enqueues the OkHttp call, so the outcome arrives later
 * through one of the two abstract methods. All instances share one OkHttpClient. A URL that fails
 * to parse calls the failure method synchronously inside the constructor, before the subclass's
 * own constructor body has run.
 */
package com.jaldalor.sdk.network;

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
 * 通用请求：构造即发出。GET 把参数放进查询串，POST 以表单发送；值为null的参数按空串发送。
 * 回调都在okhttp的线程上：成功（2xx）时交出未读的Response，IO错误或非2xx时回调失败。
 */
public abstract class CommOKHttpRequest {

    private static final String TAG = "CommOKHttpRequest";
    private static final OkHttpClient client = new OkHttpClient();

    public CommOKHttpRequest(String method, String url, Map<String, String> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            KLog.e(TAG, "bad url " + url);
            onCommOKHttpRequestFailed();
            return;
        }
        Request.Builder builder = new Request.Builder();
        // Any method other than POST, in any letter case, is sent as GET; e.g. "put" or null both
        // become GET.
        if (RequestMethod.POST.equalsIgnoreCase(method)) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder query = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // addQueryParameter percent-encodes the key and value, e.g. a value of b c is
                    // sent as b%20c.
                    query.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            builder.url(query.build()).get();
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.w(TAG, "request failed " + call.request().url() + " " + e);
                onCommOKHttpRequestFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    KLog.w(TAG, "request failed " + call.request().url() + " code " + response.code());
                    // The body is closed here because the subclass never sees a failed response;
                    // on success the subclass receives it unread and must close it.
                    response.close();
                    onCommOKHttpRequestFailed();
                    return;
                }
                try {
                    onCommOKHttpRequestSuccess(response);
                } catch (IOException | JSONException e) {
                    KLog.e(e);
                }
            }
        });
    }

    protected abstract void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException;

    protected abstract void onCommOKHttpRequestFailed();
}
