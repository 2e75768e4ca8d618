/*
 * Codes 0 to 6 are set by the client itself for success and transport failures. 3006 and 3007 are
 * server status values passed through unchanged and handled apart from other server statuses.
 */
package com.kk.library.network;

public class JYNetworkCode {

    public static final int NO_ERROR = 0;

    public static final int NETWORK_NOT_AVAILABLE = 1;
    public static final int NETWORK_TIMED_OUT = 2;

    public static final int UNKNOWN_SERVER_ERROR = 3;

    public static final int UNKNOWN_HOST_ERROR = 4;
    public static final int UNKNOWN_IO_ERROR = 5;

    public static final int SERVER_ERROR = 6;

    public static final int PREVENT_EXPIRATION_SILENCE = 3006;
    public static final int STATIC_LOGIN = 3007;
}
