/*
 * Holds one HTTP request: its address, parameter map, method (POST unless set), the JYResponse
 * handler and the decryption and event flags. The setters return this, so a request is built in
 * one chain and then sent with connect, which hands the object to the client held by the
 * KKGameSdkController singleton. Three volatile flags track its life: onConnectStart sets
 * processing, onConnectStop clears processing and sets finished, interrupt only raises a flag for
 * other code to check, and reset clears all three.
 */
package com.kk.library.network;

import com.kk.library.KKGameSdkController;

import java.util.HashMap;
import java.util.Map;

public class JYRequest {
    public String requestAddress;

    public Map<String, String> paramMap = new HashMap<>();

    public String requestMethod = JYRequestMethod.POST;

    public JYResponse response;

    /**
     * This is a boxed Boolean, so setIsDecryption(null) makes getIsDecryption return null, and
     * unboxing that into a boolean throws NullPointerException.
     */
    public Boolean isDecryption = false;

    public boolean isEvent = false;

    public String eventData;

    /**
     * The flags are volatile so that a value written on one thread, such as interrupt from the UI,
     * is seen by a thread reading it without locking.
     */
    public volatile boolean interrupted = false;
    public volatile boolean processing = false;
    public volatile boolean finished = false;

    public void setIsEventData(String eventData) {
        this.eventData = eventData;
    }
    public String getEventData() {
        return eventData;
    }
    public Boolean getIsEvent() {
        return isEvent;
    }

    public void onConnectStart() {
        processing = true;
    }

    public void onConnectStop() {
        processing = false;
        // Finished stays true after a stop until reset is called.
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void interrupt() {
        interrupted = true;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void connect() {
        KKGameSdkController.getInstance().getClient().connect(this);
    }

    /**
     * Clearing all three flags lets the same object be passed to connect again.
     */
    public void reset() {
        interrupted = false;
        processing = false;
        finished = false;
    }

    /**
     * 添加请求参数
     * @param key
     * @param value
     * @return
     */
    public JYRequest addParam(String key, String value) {
        // A later put with the same key replaces the earlier value, so a caller can override a
        // parameter set in a subclass constructor.
        paramMap.put(key, value);
        return this;
    }

    /**
     * 设置请求地址
     * @param requestAddress
     * @return
     */
    public JYRequest setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
        return this;
    }

    /**
     * 设置请求方式
     * GET POST
     * @param requestMethod
     * @return
     */
    public JYRequest setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public JYRequest setResponse(JYResponse response) {
        this.response = response;
        return this;
    }

    public JYRequest setIsDecryption(Boolean isDecryption) {
        this.isDecryption = isDecryption;
        return this;
    }

    public JYRequest setIsEvent(Boolean isEvent) {
        this.isEvent = isEvent;
        return this;
    }

    public JYResponse getResponse() {
        return response;
    }


    public Boolean getIsDecryption() {
        return isDecryption;
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public String getRequestMethod() {
        return requestMethod;
    }
}
