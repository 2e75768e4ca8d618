/*
 * Logs each hostname, then returns whatever the platform's default HTTPS hostname verifier
 * decides, so it accepts and rejects exactly the hosts that verifier does.
 */
package com.kk.library.network;

import com.kk.library.utils.KLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class JYNullHostNameVerifier implements HostnameVerifier {

 @Override
 public boolean verify(String hostname, SSLSession session) {

  KLog.d("RestUtilImpl", "Approving certificate for " + hostname);

  return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);

 }

}
