/*
 * Holds one queued pingback: the address to post to, the encoded payload string and an id; the
 * two-argument constructor leaves id at zero.
 */
package com.kk.library.pingback;

public class PingBackEvent {

	public String requestURL;
	public String dataString;
	public int id;
	
	public PingBackEvent(int id,String requestURL,String dataString) {
		this.id = id;
		this.requestURL = requestURL;
		this.dataString = dataString;
	}
	public PingBackEvent(String requestURL,String dataString) {
		this.requestURL = requestURL;
		this.dataString = dataString;
	}
	public String getDataString() {
		return dataString;
	}

	public int getId() {
		return id;
	}

	public String getRequestURL() {
		return requestURL;
	}

}
