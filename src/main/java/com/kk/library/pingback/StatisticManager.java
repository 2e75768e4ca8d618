/*
 * Queues analytics events and sends them from one background thread. sendActionInfo and
 * sendActionInfoCode put the event name and values into a map and merge in device identifiers,
 * read from preferences or looked up on the device. The JSON of that map is encoded into an
 * access_token string by three Base64 rounds, queued as an event in the cache, and the sender is
 * woken. SendActionThread polls the cache, posts each event through the synchronous client,
 * removes it on success, and waits on sendActionLock for a delay picked from the response. init
 * must run first, since it creates the client, thread and cache; release stops the thread and then
 * releases the cache.
 */
package com.kk.library.pingback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.applog.AppLog;
import com.kk.library.KKGameSdkPlatform;
import com.kk.library.config.KKKeyConfig;
import com.kk.library.model.KKRequesModel;
import com.kk.library.network.JYConstants;
import com.kk.library.network.JYNetworkClient;
import com.kk.library.network.JYNetworkClientFactory;
import com.kk.library.network.JYNetworkCode;
import com.kk.library.network.JYRequest;
import com.kk.library.network.JYResponse;
import com.kk.library.utils.Constants;
import com.kk.library.utils.KKDeviceIDUtils;
import com.kk.library.utils.KKHttpUtils;
import com.kk.library.utils.KKSPUtils;
import com.kk.library.utils.KLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticManager {
    public static final String TAG = "StatisticManager";
    /**
     * Payload keys: index 1 holds the event name and index 2 its values.
     */
    public static final String[] extraActionStrArr = new String[]{"event", "eventName", "eventValues"};
    public static final boolean[] actionTypeInfoFlag = new boolean[]{false, false, true, false, false, false, false, false};
    public SendActionThread sendActionThread;
    /**
     * Monitor the sender thread waits on and notifySendAction notifies.
     */
    public Object sendActionLock = new Object();
    public PingBackEventCache pingbackCache;
    public Context mContext;
    /**
     * Divides BigDecimals built from each double's decimal string and rounds half up to scale
     * places, so div(160, 7, 1) gives 22.9; a zero divisor throws ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    private String getUTCTime() {
        return (System.currentTimeMillis() / 1000) + "";
    }

    private String makeDataString(Map<String, String> infoMap,boolean combo){
        try {
            // Each identifier is read from preferences first and looked up on the device only when
            // the stored value is empty; OAID has no lookup, so it is empty unless preferences
            // hold it.
            String imeistr = KKSPUtils.getInstance().getString("imei", "");
            if (TextUtils.isEmpty(imeistr)) {
                imeistr = KKDeviceIDUtils.getimei(mContext);
            }
            String imei2str = KKSPUtils.getInstance().getString("imei2", "");
            if (TextUtils.isEmpty(imei2str)) {
                imei2str = KKDeviceIDUtils.getimei2(mContext);
            }
            String oaidstr = KKSPUtils.getInstance().getString("oaid", "");
            if (TextUtils.isEmpty(oaidstr)) {
                oaidstr = "";
            }
            String androidid = KKSPUtils.getInstance().getString("androidid", "");
            if (TextUtils.isEmpty(androidid)) {
                androidid = KKDeviceIDUtils.getAndroidId(mContext);
            }

            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key takes the AppLog device id; a missing meta-data bundle throws, and
            // sendActionInfo catches that and queues nothing.
            String identifierConfig = appInfo.metaData.getString("KK_IDENTIFIER_CONFIG");
            String ttdidstr = "";

            // In OAID mode the id prefers IMEI, then OAID, then Android id; in any other mode it
            // is the AppLog device id, or noFound when that is empty.
            if("OAID".equals(identifierConfig)){
                if(!TextUtils.isEmpty(imeistr)){
                    ttdidstr = imeistr;
                }else if(!TextUtils.isEmpty(oaidstr)){
                    ttdidstr = oaidstr;
                }else{
                    ttdidstr = androidid;
                }
            } else{
                ttdidstr = AppLog.getDid();
                if(TextUtils.isEmpty(ttdidstr)){
                    ttdidstr="noFound";
                }
            }

            KKRequesModel kkRequesModel = new KKRequesModel(mContext);
            kkRequesModel.imei = imeistr;
            // An empty imei2 falls back to OAID, then to the Android id.
            kkRequesModel.imei2 = TextUtils.isEmpty(imei2str)?(TextUtils.isEmpty(oaidstr)?androidid:oaidstr):imei2str;
            kkRequesModel.oaid = oaidstr;
            kkRequesModel.androidid = androidid;
            kkRequesModel.ttdid = ttdidstr;
            kkRequesModel.appkey = KKKeyConfig.getAPPKEY();
            String idfa = "";
            if(!TextUtils.isEmpty(imeistr)){
                idfa = imeistr;
            }else if(!TextUtils.isEmpty(oaidstr)){
                idfa = oaidstr;
            }else{
                idfa = androidid;
            }
            kkRequesModel.idfa = idfa;

            // Stores the resolved ids so later calls can skip the device lookups; an empty lookup
            // result is stored as empty and is looked up again next time.
            KKSPUtils.getInstance().putString("imei",kkRequesModel.imei);
            KKSPUtils.getInstance().putString("androidid",kkRequesModel.androidid);
            KKSPUtils.getInstance().putString("ttdid",kkRequesModel.ttdid);
            KKSPUtils.getInstance().putString("IDFA",kkRequesModel.idfa);
            Map<String, String> startInfoMap = KKHttpUtils.getMap(kkRequesModel);
            KLog.i(TAG,"上报参数:"+startInfoMap.toString());
            KLog.i(TAG,"发起初始化请求");

            // Identifier entries replace any caller entries that have the same key, because they
            // are added last.
            infoMap.putAll(startInfoMap);
            JSONObject dataJson = new JSONObject(infoMap);
            return baseEncode(dataJson.toString());
        }catch (Throwable throwable){
            // Rethrows checked exceptions, such as a missing package, without wrapping them;
            // sendActionInfo catches them as Exception.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private String makeRequestURL() {
        return JYConstants.PINGBACK_ADDRESS + "/show/event/";
    }

    private String makeRequestURLCode() {
        return JYConstants.PINGBACK_ADDRESS + "/show/eventcode/";
    }

    // Base64-encodes three times, rotating the intermediate strings between rounds.
    public String baseEncode(String json) {
        KLog.d(TAG, "baseEncode:" + json);
        byte[] encode = Base64.encode(json.getBytes(), Base64.NO_WRAP);
        String str = new String(encode);
        KLog.d(TAG, "Json byteSign : "+str);
        // The first rotation moves the first four sevenths to the end: a 40-character encoding
        // gives 22.9, which rounds to 23, so characters 0 to 22 go last.
        double strBase64 = div(str.length() * 4, 7, 1);

        String oneSign = str.substring(0, (int) Math.round(strBase64));
        str = str.substring( (int) Math.round(strBase64)) + oneSign;
        byte[] encodeone = str.getBytes();
        encodeone = Base64.encode(encodeone, Base64.NO_WRAP);
        String strbase64one = new String(encodeone);
        KLog.d(TAG, "Json strbase64one : "+strbase64one);
        // The second rotation moves the last three fifths to the front: the 56-character encoding
        // of those 40 characters gives 33.6, which rounds to 34, so the last 34 characters come
        // first.
        double base64onenew = div(strbase64one.length() * 3, 5, 1);
        int a = (int) Math.round(base64onenew);
        String twoSign = strbase64one.substring(0, strbase64one.length() - a );
        strbase64one = strbase64one.substring(strbase64one.length() -a  ) + twoSign;
        KLog.d(TAG, "Json base64onenew : "+strbase64one);
        byte[] encodetwo = strbase64one.getBytes();
        encodetwo = Base64.encode(encodetwo, Base64.NO_WRAP);
        String accessToken = new String(encodetwo);
        KLog.d(TAG, "accessToken: "+accessToken);
        // The whole string, prefix included, is sent later as the accessToken request parameter.
        accessToken = "access_token=" + accessToken;
        return accessToken;
    }

    public PingBackEventCache getPingBackCache() {
        return pingbackCache;
    }
    public class SendActionThread extends Thread {
        /**
         * Delay of 180000 ms after a network-unavailable or timed-out result.
         */
        public static final long DEFAULT_RETRY_INTERVAL = 1000 * 60 * 3;
        /**
         * Delay of 900000 ms after a zero or negative result code, and the delay before the first
         * response.
         */
        public static final long DEFAULT_WAIT_TIME = 1000 * 60 * 15;

        /**
         * Read by run on the sender thread and cleared by requestStop on another thread.
         */
        public volatile boolean loop = true;
        public long waitTime = DEFAULT_WAIT_TIME;

        private SendActionThread() {
        }

        public void requestStop() {
            // Must be called from a thread other than this one to avoid a deadlock;
            // release() starts a new thread for it.
            loop = false;
            // The interrupt ends a pending wait so the loop sees loop is false; the cache is
            // released once the join returns or its five-second limit runs out.
            interrupt();
            try {
                join(5000L);
            } catch (InterruptedException e) {
                KLog.w(TAG, "Interrupted Exception");
                KLog.w(e);
            } finally {
                pingbackCache.release();
            }
        }

        @Override
        public void run() {
            while (loop) {
                try {
                    final PingBackEvent event = pingbackCache.pollEvent();
                    if (event != null) {
                        final JYRequest request = new JYRequest();
                        request.setRequestAddress(event.getRequestURL());
                        request.addParam("accessToken", event.getDataString());
                        request.setIsEventData(event.getDataString());
                        request.setIsDecryption(true);
                        request.setIsEvent(true);
                        request.setResponse(new JYResponse() {
                            @Override
                            public void onResponse(Result result) throws JSONException {
                                KLog.w(TAG, "jyresult getCode="+result.getCode());
                                KLog.w(TAG, "jyresult getData="+result.getData());
                                // A network failure retries after three minutes. Success applies
                                // the flags, drops the event and polls again at once. A positive
                                // code drops the event only when the request method is POST and
                                // otherwise leaves waitTime as it was. A code of zero or below
                                // waits fifteen minutes.
                                switch (result.getCode()) {
                                    case JYNetworkCode.NETWORK_NOT_AVAILABLE:
                                    case JYNetworkCode.NETWORK_TIMED_OUT:
                                        waitTime = DEFAULT_RETRY_INTERVAL;
                                        break;
                                    case JYNetworkCode.NO_ERROR:
                                        if(result.getData().has("is_shang")){
                                            // An is_shang of 0 saves false and any other int saves
                                            // true; id_code below follows the same rule.
                                            KKGameSdkPlatform.saveIsKmtw(result.getData().getInt("is_shang") ==0 ? false:true);
                                        }
                                        if(result.getData().has("id_code")){
                                            KKGameSdkPlatform.saveIdCode(result.getData().getInt("id_code") ==0 ? false:true);
                                        }
                                        pingbackCache.removeEvent(event);
                                        waitTime = 0;
                                        break;
                                    default:
                                        if (result.getCode() > 0) {
                                            if(request.getRequestMethod().equals("POST")){
                                                pingbackCache.removeEvent(event);
                                                waitTime = 0;
                                                KLog.w("Send Pingback get response : " + result.getCode() + " from server , remove it from DB.");
                                            }
                                        } else {
                                            waitTime = DEFAULT_WAIT_TIME;
                                        }
                                        break;
                                }
                            }
                        });
                        client.connect(request);
                    } else {
                        // A negative wait marks an empty cache, so the finally block waits with no
                        // timeout.
                        waitTime = -1;
                    }
                } finally {
                    // Reads the waitTime set by onResponse; init makes the client non-async so the
                    // request has finished by this point. The cache is looked at again under the lock,
                    // so an event offered since the poll is not left waiting for the next one.
                    synchronized (sendActionLock) {
                        try {
                            // A zero wait goes straight to the next poll; an interrupt only ends
                            // the wait, and the loop condition then decides whether to continue.
                            if (waitTime > 0) {
                                sendActionLock.wait(waitTime);
                            } else if(waitTime<0 && pingbackCache.pollEvent() == null) {
                                sendActionLock.wait();
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }
    /**
     * Used only by the sender thread, and created in init.
     */
    public JYNetworkClient client;
    public void init(Context context) {
        client = JYNetworkClientFactory.newClient();
        client.setAsync(false);
        sendActionThread = new SendActionThread();
        // The cache and context are assigned before start, because run polls the cache as soon as
        // it begins.
        pingbackCache = new PingBackEventCacheDBImpl(context);
        mContext = context;

        // With the flag off, events are still encoded and queued but nothing sends them.
        if (Constants.IS_OPEN_PINGBACK_STAT) {
            sendActionThread.start();
        }
    }

    public void notifySendAction() {
        synchronized (sendActionLock) {
            // A notify that arrives while the thread is sending is lost, so a timed wait then runs
            // its full length; an untimed wait is avoided by the re-poll done under the lock.
            sendActionLock.notify();
        }
    }

    public void release() {
        // Runs requestStop on a new thread so the caller is not blocked for up to five seconds by
        // the join.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendActionThread.requestStop();
            }
        }).start();
    }


    public void sendActionInfo(String eventName, String eventValues) {
        // Passing null makes the overload create a fresh map.
        sendActionInfo(eventName, eventValues, null);
    }

    /**
     * The caller's map is changed in place. If building the payload or queuing fails, the error is
     * logged and the event is dropped; the sender is woken either way.
     */
    public void sendActionInfo(String eventName, String eventValues, Map<String, String> extraInfos) {
        try {
            if(extraInfos == null) {
                extraInfos = new HashMap<String, String>();
            }
            extraInfos.put(extraActionStrArr[1], eventName);
            // Values are added only when they are non-blank after trimming.
            if (eventValues != null && !eventValues.trim().equals("")) {
                extraInfos.put(extraActionStrArr[2], eventValues);
            }
            pingbackCache.offerEvent(new PingBackEvent(makeRequestURL(), makeDataString(extraInfos,false)));
        } catch (Exception e) {
            KLog.w("sendActionInfo Failed:");
            KLog.w(e);
        }
        notifySendAction();
    }
    /**
     * Same steps as sendActionInfo, but the event is posted to the eventcode path.
     */
    public void sendActionInfoCode(String eventName, String eventValues, Map<String, String> extraInfos) {
        try {
            if(extraInfos == null) {
                extraInfos = new HashMap<String, String>();
            }
            extraInfos.put(extraActionStrArr[1], eventName);
            if (eventValues != null && !eventValues.trim().equals("")) {
                extraInfos.put(extraActionStrArr[2], eventValues);
            }
            pingbackCache.offerEvent(new PingBackEvent(makeRequestURLCode(), makeDataString(extraInfos,false)));
        } catch (Exception e) {
            KLog.w("sendActionInfo Failed:");
            KLog.w(e);
        }
        notifySendAction();
    }
}
