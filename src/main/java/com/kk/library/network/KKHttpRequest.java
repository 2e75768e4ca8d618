package com.kk.library.network;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;

public abstract class KKHttpRequest {
    /**
     * Construction creates a KKCommOKHttpRequest and forwards its success and failure callbacks to
     * the abstract methods. No reference to it is kept.
     */
    public KKHttpRequest(String address, String method, Map<String, String> paramMap) {
        new KKCommOKHttpRequest(address, method, paramMap) {
            @Override
            public void onCommOKHttpRequestSuccess(Response response) throws JSONException {
                onKKHttpRequestSuccess(response);

            }

            @Override
            public void onCommOKHttpRequestFailed() {
                onKKHttpRequestRequestFailed();
            }
        };

    }


    public abstract void onKKHttpRequestSuccess(Response response) throws JSONException;

    public abstract void onKKHttpRequestRequestFailed();
}
