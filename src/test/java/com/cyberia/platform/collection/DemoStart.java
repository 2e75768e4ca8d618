/*
 * Runs the demo once by hand and prints what it shows: the first screen, then the screen after
 * consent, once the init request has reached the server. The finally block stops the server even
 * if a step times out.
 */
package com.cyberia.platform.collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gameserver.GameServer;

/**
 * Starts the demo app under Robolectric against the server stand-in and prints its screen:
 * mvn -q test -Dtest=DemoStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        GameServer server = DemoRun.startServer();
        try {
            MainActivity activity = DemoRun.launch().get();
            System.out.println("== first start\n" + DemoRun.screen(activity));
            DemoRun.agree(activity);
            // The init request is sent asynchronously after consent, so the second print waits for
            // /show/version.
            DemoRun.waitFor(() -> !server.requestsTo("/show/version").isEmpty());
            System.out.println("== after agreeing (init sent to " + server.host() + ")\n" + DemoRun.screen(activity));
        } finally {
            server.stop();
        }
    }
}
