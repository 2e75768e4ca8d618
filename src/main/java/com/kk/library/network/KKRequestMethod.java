/*
 * The two HTTP method names, with the same values as JYRequestMethod.
 */
package com.kk.library.network;

public interface KKRequestMethod {
    String GET = "GET";
    String POST = "POST";
}
