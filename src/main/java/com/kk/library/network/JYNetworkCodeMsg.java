/*
 * Maps a local network code to a fixed Chinese failure message. Codes 1 to 6 map in order to
 * getStr1001 through getStr1006.
 */
package com.kk.library.network;

public class JYNetworkCodeMsg {
    public static String getMsg(int code){
        switch (code){
            // NO_ERROR and any unlisted code, including server statuses such as 3006, give an
            // empty string and never null. Callers can therefore pass the result straight to
            // Base64 encoding or a callback.
            case JYNetworkCode.NO_ERROR:
                break;
            case JYNetworkCode.NETWORK_NOT_AVAILABLE:
                return getStr1001();
            case JYNetworkCode.NETWORK_TIMED_OUT:
                return getStr1002();
            case JYNetworkCode.UNKNOWN_SERVER_ERROR:
                return getStr1003();
            case JYNetworkCode.UNKNOWN_HOST_ERROR:
                return getStr1004();
            case JYNetworkCode.UNKNOWN_IO_ERROR:
                return getStr1005();
            case JYNetworkCode.SERVER_ERROR:
                return getStr1006();
            default:
                return  "";

        }
        return  "";
    }
    public static String getStr1001(){
        return "网络连接失败";
    }
    public static String getStr1002(){
        return "服务端请求超时";
    }
    public static String getStr1003(){
        return "服务端处理错误";
    }
    public static String getStr1004(){
        return "服务端协议请求无法通过";
    }
    public static String getStr1005(){
        return "服务端返回信息异常";
    }
    public static String getStr1006(){
        return "服务端发生未知错误";
    }

}
