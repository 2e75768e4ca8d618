/*
 * Runs a request through fixed hooks, either on the caller's thread or on a new thread watched by
 * a second thread. Subclasses supply the availability check and the three hooks. The call order is
 * always: client onConnectStart, request onConnectStart, _connect, request onConnectStop, client
 * onConnectStop.
 */
package com.kk.library.network;

import com.kk.library.utils.KLog;

public abstract class JYNetworkClient {

    public static final String TAG = "NetworkClient";

    /**
     * The value is in milliseconds, so 10000 is 10 seconds; the implementation uses it as both the
     * connect and the read timeout.
     */
    public static final int REQUEST_TIMEDOUT = 10000;

    public abstract boolean isNetworkAvailable();

    public abstract void onConnectStart(JYRequest request);
    public abstract void _connect(JYRequest request);
    public abstract void onConnectStop(JYRequest request);

    /**
     * Defaults to true, so connect returns at once unless setAsync(false) is called first.
     */
    public boolean async = true;

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void connect (final JYRequest request) {

        if(this.async) {
            Thread t = new Thread () {

                @Override
                public void run() {
                    onConnectStart(request);
                    request.onConnectStart();
                    _connect(request);
                    request.onConnectStop();
                    onConnectStop(request);
                }
            };

            // Watchdog: after sleeping 15000 ms it interrupts the connect thread if that thread is
            // still alive. If its own sleep is interrupted, it logs that and checks at once.
            Thread daemon = new Thread() {
                @Override
                public void run() {
                    try {
                        //sleep for 15s then if connect thread is run, interrupt it.
                        Thread.sleep(15000L);
                    } catch (InterruptedException e) {
                        KLog.w(TAG, "Network Daemon Thread has been interrupted.");
                    }
                    if(t.isAlive()) {
                        KLog.i(TAG, "Connect Thread run 10s , try interrupt it.");
                        t.interrupt();
                    }
                }
            };
            // The watchdog starts before the connect thread, so it always covers it; neither
            // thread is marked as a daemon.
            daemon.start();
            t.start();
        }
        else {
            onConnectStart(request);
            request.onConnectStart();
            _connect(request);
            request.onConnectStop();
            onConnectStop(request);
        }
    }



}
