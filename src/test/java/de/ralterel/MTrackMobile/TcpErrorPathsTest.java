package de.ralterel.MTrackMobile;

import static de.ralterel.MTrackMobile.TcpSessionTest.assertInOrder;
import static de.ralterel.MTrackMobile.TcpSessionTest.await;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trackingserver.TrackingServer;

/** The TCP session's error paths: a wrong password and a lost server end in error or getrennt, a countdown and a new attempt. */
@RunWith(RobolectricTestRunner.class)
public class TcpErrorPathsTest {
    @Test
    public void wrongPasswordAndLostServerLeadToNewAttempts() throws Exception {
        TrackingServer server = TcpSessionTest.start("wrong");
        await("authentifizieren");
        await("Verbindungsversuch in 10");
        await("Verbindungsversuch in 0");
        await("Initialisierung ");
        // The log masks the password as ***, while the server receives it in clear, as the lines
        // below show.
        assertInOrder(AppHost.log(), "AUTH demo ***", "580 Authentication failed.", "state 6 error",
                "state 7 wating 10", "state 7 wating 0");
        // the right password, as main._loadnetwork sets it from the settings, for the new attempt
        tcpclientservice._s_userpass = "secret";
        await("Verbindungsversuch...");
        await("authentifizieren");
        await("Online");
        assertEquals(List.of("AUTH demo wrong", "AUTH demo secret"), server.getLines());

        // A lost server goes through disconnect to the same 10-step countdown.
        server.stop();
        await("Verbindungsversuch in 10");
        await("Initialisierung ");
        await("Verbindungsversuch...");
        await("Verbindungsversuch in 10");
        // A connect attempt that fails disconnects again and restarts the countdown.
        assertInOrder(AppHost.log(), "state 4 online and running", "state 5 disconnect", "state 7 wating 0",
                "state 1 init", "state 5 disconnect");
    }
}
