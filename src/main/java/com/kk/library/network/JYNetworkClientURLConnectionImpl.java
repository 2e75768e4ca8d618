/*
 * Performs each request with HttpURLConnection and turns every outcome into a JYResponse.Result
 * code plus optional JSON. _connect checks connectivity, builds a URL-encoded query from the
 * params, and sends it as a GET query or a POST body. When decryption is on, it instead sends the
 * request's event data, or the params as JSON run through baseEncode. The reply is read whole, run
 * through baseDecode when decryption is on, and its status is mapped to a code; exceptions map to
 * local codes 2 to 6. The result reaches the request's handler only if the request was not
 * interrupted.
 */
package com.kk.library.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.kk.library.KKGameSdkPlatform;
import com.kk.library.utils.KLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JYNetworkClientURLConnectionImpl  extends JYNetworkClient {

    public static final String TAG = "NetworkClientURLConnectionImpl";


    /**
     * Divides using BigDecimals built from the decimal strings of v1 and v2, rounding half up to
     * scale places; for example, div(24, 5, 1) gives 4.8. A negative scale throws, and a v2 of
     * zero makes divide throw ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }



    @Override
    public boolean isNetworkAvailable() {

        // A null manager, or no available active network, reports unavailable. _connect then
        // returns NETWORK_NOT_AVAILABLE without attempting the request.
        ConnectivityManager manager = (ConnectivityManager) KKGameSdkPlatform.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onConnectStart(JYRequest request) {

    }

    @Override
    public void _connect(JYRequest request) {

        // Stays null only when an interrupted check below returns early, and in that case nothing
        // is delivered.
        JYResponse.Result result = null;
        boolean isNetworkAvailable = isNetworkAvailable();
        if(isNetworkAvailable) {

            KLog.d(TAG, "Send Http Request URL : " + request.getRequestAddress());

            try {

                StringBuilder paramsBuilder = new StringBuilder();

                Iterator<Map.Entry<String, String>> iter = request
                        .getParamMap().entrySet().iterator();

                while(iter.hasNext() ) {
                    Map.Entry<String, String> entry = iter.next();
                    // Null values are replaced inside the request's own map, so the JSON built
                    // later from getParamMap also sees empty strings instead of null.
                    if(entry.getValue() == null) {
                        entry.setValue("");
                    }
                    paramsBuilder.append(entry.getKey());
                    paramsBuilder.append("=");
                    // Keys are appended unencoded and only values go through URLEncoder. For
                    // example, a=1 and b=x y give a=1&b=x+y once the trailing & is dropped below.
                    paramsBuilder.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
                    paramsBuilder.append("&");
                }
                if(paramsBuilder.length() > 0) {
                    paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
                }

                KLog.d(TAG, "builder :" + paramsBuilder.toString());

                HttpURLConnection conn;
                // Any method other than POST takes the branch below, which sends everything in the
                // URL query.
                if(request.getRequestMethod() == "POST") {
                    if (request.getIsDecryption() == true){
                        String accessToken;
                        // Event requests send their prepared event data unchanged. Other requests
                        // send the param map as JSON run through baseEncode, which returns an
                        // access_token=... form.
                        if (request.getIsEvent() ==true){
                            accessToken = request.getEventData();
                            KLog.d(TAG, "accessToken: request.getEventData() "+request.getEventData());
                        }else {

                            KLog.d(TAG, "accessToken: getIsEventss "+ new JSONObject(request.getParamMap()).toString());
                            accessToken = baseEncode(request.getIsEvent(),new JSONObject(request.getParamMap()).toString());


                        }
                        URL postUrl = new URL(request.getRequestAddress());
                        conn = (HttpURLConnection) postUrl.openConnection();

                        conn.setReadTimeout(JYNetworkClient.REQUEST_TIMEDOUT);
                        conn.setConnectTimeout(JYNetworkClient.REQUEST_TIMEDOUT);
                        conn.setRequestMethod(request.getRequestMethod());
                        conn.setDoOutput(true);
                        // Getting the output stream connects, so the timeouts and method must be
                        // set before this line. The body bytes use the platform default charset.
                        conn.getOutputStream().write(accessToken.getBytes());
                    }else {


                        URL postUrl = new URL(request.getRequestAddress());
                        conn = (HttpURLConnection) postUrl.openConnection();

                        conn.setReadTimeout(JYNetworkClient.REQUEST_TIMEDOUT);
                        conn.setConnectTimeout(JYNetworkClient.REQUEST_TIMEDOUT);
                        conn.setRequestMethod(request.getRequestMethod());
                        conn.setDoOutput(true);
                        conn.getOutputStream().write(paramsBuilder.toString().getBytes());

                    }
                }
                else{

                    URL getUrl = null;
                    if (request.getIsDecryption() == true){
                        String accessToken;
                        if (request.getIsEvent() ==true){
                            accessToken = request.getEventData();
                            KLog.d(TAG, "accessToken: request.getEventData() "+request.getEventData());
                        }else {

                            KLog.d(TAG, "accessToken: getIsEventss "+ new JSONObject(request.getParamMap()).toString());
                            accessToken = baseEncode(request.getIsEvent(),new JSONObject(request.getParamMap()).toString());

                        }
                        // The encoded token follows the ?, so the query holds only the
                        // access_token field and none of the plain params.
                        getUrl = new URL(request.getRequestAddress()
                                + "?"
                                + accessToken);
                    }else {
                        getUrl = new URL(request.getRequestAddress()
                                + "?"
                                + paramsBuilder.toString());
                    }

                        conn = (HttpURLConnection) getUrl.openConnection();

                    conn.setReadTimeout(JYNetworkClient.REQUEST_TIMEDOUT);
                    conn.setConnectTimeout(JYNetworkClient.REQUEST_TIMEDOUT);
                    conn.setRequestMethod(request.getRequestMethod());

                }

                // Checked both before and after getInputStream, so an interrupted request returns
                // without building or delivering any result.
                if(request.interrupted) {
                    return;
                }
                // getInputStream throws for HTTP error statuses such as 404 or 500. Those cases
                // therefore usually end in the IOException branch as UNKNOWN_IO_ERROR, not in the
                // non-200 branch below.
                InputStream is = conn.getInputStream();

                if(request.interrupted) {
                    return;
                }
                int code = conn.getResponseCode();
                StringBuilder builder = new StringBuilder();
                // The bytes are decoded once, so a character split between two reads stays whole.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                // Reads in 1 MiB chunks and holds the whole body in memory before parsing.
                byte[] buffer = new byte[1048576];
                int len = 0;
                while((len = is.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // toString decodes with the platform default charset.
                builder.append(bytes.toString());

                KLog.d(TAG, "Response URL :" + request.getRequestAddress());
                KLog.d(TAG, "Code : " + code);
                KLog.d(TAG, "Json : " + builder.toString());

                // Only 200 and 302 bodies are parsed as a reply. Any other status that still
                // yields a body is wrapped as UNKNOWN_SERVER_ERROR; a non-JSON body there throws
                // JSONException and ends as SERVER_ERROR.
                if(code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_MOVED_TEMP) {

                    if (request.getIsDecryption() == true){
                        String jsonByte = builder.toString();
                        JSONObject entity= baseDecode(jsonByte);
                        int status = entity.getInt("status");
                        // Server status 1000 means success, and only then is "data" read as a
                        // string and parsed again. For example,
                        // {"status":1000,"data":"{\"id\":1}"} yields NO_ERROR with {"id":1}. Every
                        // other status keeps the full entity, so the handler can read "msg" from
                        // it.
                        if (status == 1000){
                            result = new JYResponse.Result(JYNetworkCode.NO_ERROR,
                                    new JSONObject(entity.getString("data")));
                        }else if (status == JYNetworkCode.PREVENT_EXPIRATION_SILENCE){
                            result = new JYResponse.Result(JYNetworkCode.PREVENT_EXPIRATION_SILENCE, entity);
                        } else if (status == JYNetworkCode.STATIC_LOGIN){
                            result = new JYResponse.Result(JYNetworkCode.STATIC_LOGIN, entity);
                        }else {
                            result = new JYResponse.Result(status,
                                    entity);
                        }


                    }else {
                        JSONObject entity = new JSONObject(builder
                                .toString());
                        int status = entity.getInt("status");
                        if (status == 1000){
                            result = new JYResponse.Result(JYNetworkCode.NO_ERROR,
                                    new JSONObject(entity.getString("data")));
                        }else if (status == JYNetworkCode.PREVENT_EXPIRATION_SILENCE){
                            result = new JYResponse.Result(JYNetworkCode.PREVENT_EXPIRATION_SILENCE, entity);
                        } else if (status == JYNetworkCode.STATIC_LOGIN){
                            result = new JYResponse.Result(JYNetworkCode.STATIC_LOGIN, entity);
                        }else {
                            result = new JYResponse.Result(status,
                                    entity);
                        }

                    }
                }
                else {
                    result = new JYResponse.Result(JYNetworkCode.UNKNOWN_SERVER_ERROR,
                            new JSONObject(builder.toString()));
                }
            }
            catch (ProtocolException e) {
                KLog.w(TAG, "_connect throw ProtocolException");
                KLog.w(e);
                result = new JYResponse.Result(JYNetworkCode.UNKNOWN_HOST_ERROR, null);
            }
            catch (SocketTimeoutException e) {
                KLog.w(TAG, "_connect throw SocketTimeoutException");
                result = new JYResponse.Result(JYNetworkCode.NETWORK_TIMED_OUT, null);
            }
            catch (IOException e) {
                KLog.w(TAG, "_connect throw IOException");
                KLog.w(e);
                result = new JYResponse.Result(JYNetworkCode.UNKNOWN_IO_ERROR, null);
            }
            catch (Exception e) {
                KLog.w(TAG, "_connect throw Exception");
                KLog.w(e);
                result = new JYResponse.Result(JYNetworkCode.SERVER_ERROR, null);
            }
        }
        else {
            result = new JYResponse.Result(JYNetworkCode.NETWORK_NOT_AVAILABLE, null);
        }


        // A handler exception is logged and swallowed so it never escapes to the connect thread.
        // JYCommOKHttpRequest's success callback may throw JSONException.
        if(request.getResponse() != null && !request.interrupted) {

            try {
                request.getResponse().onResponse(result);
            } catch (Exception e) {
                KLog.e(TAG, request.getRequestAddress() + " onResponse throw Exception");

                KLog.e(e);
            }
        }
    }

    //解码
    public JSONObject baseDecode(String body) throws JSONException {
        //base64解码1 -【JSONObject】的string类型
        byte[] byteone = Base64.decode(body.getBytes(), Base64.NO_WRAP);
        // A body that is not valid Base64 makes Base64.decode throw IllegalArgumentException,
        // which _connect reports as SERVER_ERROR.
        String strone = new String(byteone);
        KLog.d(TAG, "Json strbaseDecodeone : " + strone);

        //根据长度计算偏移量
        double lengthone = div(strone.length()*2 ,5,1);  //截取字符串所使用的偏移量
        // The cut sits 40 percent from the end. For 20 characters, 20*2/5 = 8.0, so the cut is at
        // index 12, and the last 8 characters are moved in front of the first 12.
        int begincutindex =strone.length()-(int) Math.round(lengthone);
        //截取1
        String subone = strone.substring(0,begincutindex); //0起始位置 以截取偏移量为分界线截成两节
        //截取2
        String subtwo = strone.substring(begincutindex);  //截取偏移量到结尾
        //截取后拼接
        String strbase64onenew = subtwo + subone;         //对换后的字符串

        KLog.d(TAG, "Json base64onenew : " + strbase64onenew);
        //base64解码2 -【JSON】string
        byte[] bytesign = Base64.decode(strbase64onenew.getBytes(), Base64.NO_WRAP);
        String   byteSign = new String(bytesign);
        KLog.d(TAG, "Json byteSign : " + byteSign);
        //根据length计算 截取偏移量
        double lengthtwo = div(byteSign.length()*3 ,7,1);
        // This cut is measured from the start. For 14 characters, 14*3/7 = 6.0, so everything from
        // index 6 on is placed before the first 6. Half values round up through Math.round.
        int numberOfseccutindex =(int) Math.round(lengthtwo);

        //二次截取1
        String strsubone = byteSign.substring(0,numberOfseccutindex); //0起始位置 以截取偏移量为分界线截成两节
        //二次截取2
        String strsubtwo = byteSign.substring(numberOfseccutindex);  //截取偏移量到结尾
        //二次截取后拼接
        String stroutOfone = strsubtwo + strsubone; //对换后的JSON字符串

        // The swapped string is Base64-decoded a third time, and the resulting text must be a JSON
        // object or the JSONObject constructor throws.
        byte[] bytesignNew = Base64.decode(stroutOfone.getBytes(), Base64.NO_WRAP);

        String strNew = new String(bytesignNew);
        KLog.d(TAG, "accessToken: " + strNew);
        return new JSONObject(strNew);
    }
    //加码
    public String baseEncode(Boolean isEvent,String jsonString) {
        //Base64加密1 - 【json】string类型
        byte[] bytesign = Base64.encode(jsonString.getBytes(), Base64.NO_WRAP);
        // The steps below are Base64, swap, Base64, swap, Base64, each swap using its own length
        // ratio.
        String   byteSign = new String(bytesign);
        KLog.d(TAG, "Json byteSign : " + byteSign);

        //根据length计算长度偏移量
        double signlength = div(byteSign.length()*4 ,7,1);
        // The first swap cuts 4/7 from the start. A 14-character string gives 14*4/7 = 8.0, so the
        // last 6 characters are moved in front of the first 8.
        int signNumberOfseccutindex =(int) Math.round(signlength);
        //二次截取1
        String strsubone = byteSign.substring(0,signNumberOfseccutindex); //0起始位置 以截取偏移量为分界线截成两节
        //二次截取2
        String strsubtwo = byteSign.substring(signNumberOfseccutindex);  //截取偏移量到结尾
        //二次截取后拼接
        String stroutOfone = strsubtwo + strsubone; //对换后的JSON字符串
        //Base64加密2
        byte[] base64two = Base64.encode(stroutOfone.getBytes(), Base64.NO_WRAP);
        String   base64twostr = new String(base64two);
        KLog.d(TAG, "Json strbase64one : " + base64twostr);

        //根据length计算长度偏移量
        double lengthbase64 = div(base64twostr.length()*3 ,5,1);  //截取字符串所使用的偏移量
        // The second swap cuts 3/5 from the end. For 20 characters, 20*3/5 = 12.0, so the cut is
        // at index 8, and the last 12 characters are moved in front of the first 8.
        int base64cutindex =base64twostr.length()-(int) Math.round(lengthbase64);
        //截取1
        String base64two1 = base64twostr.substring(0,base64cutindex); //0起始位置 以截取偏移量为分界线截成两节
        //截取2
        String base64two2 = base64twostr.substring(base64cutindex);  //截取偏移量到结尾
        //截取后拼接
        String strbase64onenewbase64 = base64two2 + base64two1;         //对换后的字符串

        KLog.d(TAG, "Json base64onenew : " + strbase64onenewbase64);

        // The third Base64 pass wraps the swapped text; NO_WRAP keeps the token on one line.
        byte[] finalBase64 = Base64.encode(strbase64onenewbase64.getBytes(), Base64.NO_WRAP);
        String finalString = new String(finalBase64);
        KLog.d(TAG, "accessToken: " + finalString);
        // The access_token= prefix makes the token a single form field, whether it becomes a POST
        // body or the text after ? in a GET URL.
        return "access_token=" +finalString;
    }





    @Override
    public void onConnectStop(JYRequest request) {

    }


}
