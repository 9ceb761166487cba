/*
 * Robolectric tests of the app's TCP session, each run on the main looper through AppHost in a
 * fresh process. start() launches main with network settings aimed at a TrackingServer's port. The
 * tests follow the connection states through the activity subtitle, then check the lines the
 * server received, the app log, or the number of connections made. Each test turns the TCP toggle
 * off at its end.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.*;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

/** main starts tcpclientservice, which logs in to the tracking-server stand-in and sends its queue. */
@RunWith(RobolectricTestRunner.class)
public class TcpSessionTest {
    /** Runs the server stand-in (account demo/secret), points the settings at it and launches main. */
    static TrackingServer start(String pass) throws Exception {
        TrackingServer server = new TrackingServer("demo", "secret");
        // Granted before launch so that the app's checks for fine location permission succeed
        // under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Settings are given as alternating keys and values; the user is fixed to demo, while the
        // password comes from the caller.
        AppHost.settings("USENETWORK", "1", "SERVER", "localhost", "PORT", String.valueOf(server.getPort()),
                "USER", "demo", "PASS", pass);
        AppHost.launch();
        return server;
    }

    /**
     * Runs the app until the subtitle equals the expected text or the 15000 limit given to
     * runUntil runs out, and fails with the last subtitle seen.
     */
    static void await(String subtitle) {
        assertTrue("subtitle " + subtitle + ", was " + AppHost.subtitle(),
                AppHost.runUntil(15000, () -> AppHost.subtitle().equals(subtitle)));
    }

    static void assertInOrder(String text, String... parts) {
        // Each search starts just past the previous match, so the parts must occur in the given
        // order without overlapping. For example, in "a b c" the parts "a","c" are found at 0 and
        // then 4, while "c","a" fail on "a".
        int at = 0;
        for (String p : parts) {
            at = text.indexOf(p, at);
            assertTrue("missing in order: " + p + "\n" + text, at >= 0);
            at += p.length();
        }
    }

    @Before
    public void newProcess() throws Exception {
        AppHost.restartProcess();
    }

    @Test
    public void sessionGoesOnlineAndSendsQueuedLines() throws Exception {
        TrackingServer server = start("secret");
        // Queued before any connection exists; the expected server lines put it after AUTH, so it
        // is held until the session has logged in.
        tcpclientservice._addsendqueue("EARLY");
        await("Verbindungsversuch...");
        await("authentifizieren");
        await("Online");
        tcpclientservice._addsendqueue("LATE");
        assertTrue(AppHost.runUntil(3000, () -> server.getLines().size() == 3));
        assertEquals(List.of("AUTH demo secret", "EARLY", "LATE"), server.getLines());
        // The log shows the password as *** while the server received it in the clear, and each
        // entry must come after the one before.
        assertInOrder(AppHost.log(), "state 1 init", "connected to server", "state 3 authenticate",
                "AUTH demo ***", "+OK LOGIN UNAME demo", "state 4 online and running", "EARLY", "LATE");
        main._tcpbutton_checkedchange(false); // stops the service for the next test
        AppHost.run(100);
    }

    @Test
    public void slowConnectIsMadeOnce() throws Exception {
        // a full accept queue holds back the app's connect until the test drains it
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        List<Socket> accepted = new ArrayList<>();
        try {
            // Client connects pile up in the backlog-1 queue until one times out after 300; at
            // most 10 are tried, and filled counts the ones that connected.
            for (int i = 0; i < 10; i++) {
                Socket s = new Socket();
                s.connect(server.getLocalSocketAddress(), 300);
                accepted.add(s);
            }
        } catch (SocketTimeoutException full) {
        }
        int filled = accepted.size();
        AppHost.settings("USENETWORK", "1", "SERVER", "localhost", "PORT", String.valueOf(server.getLocalPort()));
        AppHost.launch();
        await("Verbindungsversuch...");
        AppHost.run(3000);
        // Accepts everything queued, both the test's sockets and the app's, until closing the
        // server makes accept throw and ends the thread. The list is locked because this thread
        // adds to it while the test reads it.
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    synchronized (accepted) {
                        accepted.add(s);
                    }
                }
            } catch (java.io.IOException closed) {
            }
        }).start();
        await("authentifizieren");
        server.close();
        assertFalse(AppHost.log().contains("state 5 disconnect"));
        synchronized (accepted) {
            // Each filled socket counts twice, once as a client and once as its accepted peer,
            // plus exactly one connection from the app. With filled at 2 that makes 5, and any
            // retried connect would raise the count.
            assertEquals(2 * filled + 1, accepted.size());
        }
        main._tcpbutton_checkedchange(false);
        AppHost.run(100);
    }
}
