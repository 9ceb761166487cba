package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

/** Job 3: main starts tcpclientservice, which logs in to the tracking-server stand-in and sends its queue. */
@RunWith(RobolectricTestRunner.class)
public class TcpSessionTest {
    /** Runs the server stand-in (account demo/secret), points the settings at it and launches main. */
    static TrackingServer start(String pass) throws Exception {
        TrackingServer server = new TrackingServer("demo", "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        AppHost.settings("USENETWORK", "1", "SERVER", "localhost", "PORT", String.valueOf(server.getPort()),
                "USER", "demo", "PASS", pass);
        AppHost.launch();
        return server;
    }

    static void await(String subtitle) {
        assertTrue("subtitle " + subtitle + ", was " + AppHost.subtitle(),
                AppHost.runUntil(15000, () -> AppHost.subtitle().equals(subtitle)));
    }

    static void assertInOrder(String text, String... parts) {
        int at = 0;
        for (String p : parts) {
            at = text.indexOf(p, at);
            assertTrue("missing in order: " + p + "\n" + text, at >= 0);
            at += p.length();
        }
    }

    @Test
    public void sessionGoesOnlineAndSendsQueuedLines() throws Exception {
        TrackingServer server = start("secret");
        tcpclientservice._addsendqueue("EARLY");
        await("Verbindungsversuch...");
        await("authentifizieren");
        await("Online");
        tcpclientservice._addsendqueue("LATE");
        assertTrue(AppHost.runUntil(3000, () -> server.getLines().size() == 3));
        assertEquals(List.of("AUTH demo secret", "EARLY", "LATE"), server.getLines());
        assertInOrder(AppHost.log(), "state 1 init", "state 2 connect", "connected to server", "state 3 authenticate",
                "AUTH demo ***", "+OK LOGIN UNAME demo", "state 4 online and running", "EARLY", "LATE");
    }
}
