/*
 * The two HTTP method names; requestMethod in JYRequest defaults to POST.
 */
package com.kk.library.network;

public interface JYRequestMethod {
    String GET = "GET";
    String POST = "POST";
}
