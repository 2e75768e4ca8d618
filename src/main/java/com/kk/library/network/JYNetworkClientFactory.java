/*
 * Always returns a new HttpURLConnection-based client, so no instance is shared between callers.
 */
package com.kk.library.network;

public class JYNetworkClientFactory {

    public static JYNetworkClient newClient () {
        return new JYNetworkClientURLConnectionImpl();
    }

}
