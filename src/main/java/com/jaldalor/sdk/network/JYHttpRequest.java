/*
 * Lets callers subclass JYHttpRequest instead of CommOKHttpRequest. The constructor builds an
 * anonymous CommOKHttpRequest with the same method, URL and parameters. It routes that request's
 * failure and success callbacks to the two abstract hooks below.
 */
package com.jaldalor.sdk.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;

public abstract class JYHttpRequest {

    public JYHttpRequest(String requestType,String url, Map<String, String> paramMap)
    {
        new CommOKHttpRequest(requestType, url, paramMap) {
            @Override
            protected void onCommOKHttpRequestFailed() {
                onJYHttpRequestRequestFailed();
            }
            @Override
            protected void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException {
                onJYHttpRequestSuccess( response);
            }
        };
    }

    protected abstract void onJYHttpRequestRequestFailed();
    protected abstract void onJYHttpRequestSuccess(Response response) throws IOException, JSONException;
}
