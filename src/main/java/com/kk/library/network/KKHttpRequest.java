/*
 * Adapts KKCommOKHttpRequest to two abstract callbacks. The constructor creates an anonymous
 * KKCommOKHttpRequest with the method, URL and parameters, and forwards its success Response and
 * its failure to the subclass.
 */
package com.kk.library.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;

public abstract class KKHttpRequest {
    public KKHttpRequest(String method, String url, Map<String, String> paramMap) {
        new KKCommOKHttpRequest(method, url, paramMap) {
            @Override
            public void onCommOKHttpRequestSuccess(Response response) throws IOException, JSONException {
                onKKHttpRequestSuccess(response);

            }

            @Override
            public void onCommOKHttpRequestFailed() {
                onKKHttpRequestRequestFailed();
            }
        };

    }


    public abstract void onKKHttpRequestSuccess(Response response) throws IOException, JSONException;

    public abstract void onKKHttpRequestRequestFailed();
}
