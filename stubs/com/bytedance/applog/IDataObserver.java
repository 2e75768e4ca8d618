package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Stand-in for the Bytedance AppLog SDK's observer (the SDK is not served): told when the device
 * id is loaded and when remote ids and configs arrive.
 */
public interface IDataObserver {

    void onIdLoaded(String deviceId, String installId, String ssid);

    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onRemoteConfigGet(boolean changed, JSONObject config);
}
