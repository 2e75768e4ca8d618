/*
 * Holds the HTTP method names passed as requestType to the network requests.
 */
package com.jaldalor.sdk.network;

public interface RequestMethod {

    String POST = "POST";
    String GET = "GET";
}
