/*
 * Base for a request that maps the network layer's result code onto two callbacks a subclass
 * implements. The constructor stores the method, decryption flag and URL on the inherited request,
 * copies every parameter, and installs a response handler. On NO_ERROR the payload goes to
 * onCommOKHttpRequestSuccess. Every other code calls onCommOKHttpRequestFailed and then
 * eventTracking, which sends the code and a Base64 copy of the message to the statistics manager.
 */
package com.kk.library.network;

import android.content.Context;
import android.util.Base64;

import com.kk.library.KKGameSdkPlatform;
import com.kk.library.utils.KKInitInfoUtils;
import com.kk.library.utils.KKSPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class JYCommOKHttpRequest extends JYRequestUtils {

    /**
     * A null params map adds nothing. Entries are copied one by one through addParam, so later
     * puts into the caller's map are not seen.
     */
    public JYCommOKHttpRequest(String url, String method, Boolean isDecryption, Map<String, String> params) {
        setRequestMethod(method);
        setIsDecryption(isDecryption);
        setRequestAddress(url);
        if (params !=null ){
            Iterator<Map.Entry<String, String>> iterParam = params.entrySet().iterator();
            while (iterParam.hasNext()){
                Map.Entry<String,String> entryParam = iterParam.next();
                addParam(entryParam.getKey(),entryParam.getValue());
            }
        }
        setResponse(new JYResponse() {

            @Override
            public void onResponse(Result result) throws JSONException {
                // msg stays null unless the payload has a "msg" key and reading it succeeds.
                String msg = null;
                switch (result.getCode()){
                    case JYNetworkCode.NO_ERROR:
                        onCommOKHttpRequestSuccess(result.getData());
                        break;
                    // For 3006 and 3007 the failure callback gets the numeric code as a string and
                    // no JSON. A subclass can thus tell these apart from the other failures, whose
                    // code argument is empty.
                    case JYNetworkCode.STATIC_LOGIN:
                    case JYNetworkCode.PREVENT_EXPIRATION_SILENCE:
                        if (result.getData() != null && result.getData().has("msg")){
                            try {
                                msg = result.getData().getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onCommOKHttpRequestFailed(result.getCode()+"",null,msg);
                        eventTracking(KKGameSdkPlatform.getApplicationContext(), result.getCode()+"",msg);
                        break;
                    case JYNetworkCode.NETWORK_NOT_AVAILABLE:
                    case JYNetworkCode.NETWORK_TIMED_OUT:
                    case JYNetworkCode.UNKNOWN_SERVER_ERROR:
                    case JYNetworkCode.UNKNOWN_HOST_ERROR:
                    case JYNetworkCode.UNKNOWN_IO_ERROR:
                    case JYNetworkCode.SERVER_ERROR:
                        // Transport-level codes carry no server payload, so the message comes from
                        // the fixed table in JYNetworkCodeMsg; for example, code 2 gives the
                        // timeout text.
                        onCommOKHttpRequestFailed("",null,JYNetworkCodeMsg.getMsg(result.getCode()));
                        eventTracking(KKGameSdkPlatform.getApplicationContext(), result.getCode()+"",JYNetworkCodeMsg.getMsg(result.getCode()));
                        break;
                    default:
                        if (result.getData() != null && result.getData().has("msg")){
                            try {
                                msg = result.getData().getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Any other server status, such as 1001, passes the whole payload but an
                        // empty code string, so the subclass must read the status from jData
                        // itself.
                        onCommOKHttpRequestFailed("",result.getData(),msg);
                        eventTracking(KKGameSdkPlatform.getApplicationContext(), result.getCode()+"",msg);
                        break;
                }
            }
        });
    }
    public abstract void onCommOKHttpRequestSuccess(JSONObject jData) throws JSONException;
    public abstract void onCommOKHttpRequestFailed(String code, JSONObject jData, String msg);

    /**
     * Builds the report map, taking appkey from the stored "IDFA" preference with an empty
     * default. A null msg becomes an empty string, whose Base64 is also empty. NO_WRAP keeps
     * newlines out of eventValues, and the same encoded value goes to sendActionInfoCode.
     */
    public static void eventTracking(Context context,String code, String msg){
        Map<String,String> map = new HashMap<>();
        map.put("appkey",KKSPUtils.getInstance().getString("IDFA",""));
        map.put("bundleid",KKInitInfoUtils.getBundleId(context));
        map.put("v",KKInitInfoUtils.getAppVersion(context));
        map.put("glan","ZH");
        map.put("active",code);
        byte[] bytes = (msg == null ? "" : msg).getBytes();
        String eventValue= Base64.encodeToString(bytes,Base64.NO_WRAP);
        map.put("eventValues",eventValue);
        KKGameSdkPlatform.getStatisticManager().sendActionInfoCode(code,eventValue,map);
    }
}
