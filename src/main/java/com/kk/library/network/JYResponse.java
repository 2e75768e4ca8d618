/*
 * Callback for network results: the caller receives one Result holding a code and optional JSON
 * data, and onResponse may throw JSONException while reading that data, leaving the handling to
 * whoever invoked it.
 */
package com.kk.library.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the outcome of a JYRequest: a JYNetworkCode (or the server's own status) and the data
 * that came with it, which may be null.
 */
public interface JYResponse {

    void onResponse(Result result) throws JSONException;

    class Result {
        public int code;
        public JSONObject data;

        public Result(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public JSONObject getData() {
            return data;
        }
    }
}
