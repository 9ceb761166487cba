/*
 * One test starts a TrackingServer and registers a token containing spaces. main keeps the token
 * without spaces as _pendingtoken, pushservice starts and empties it, and the server finally
 * receives abc.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trackingserver.TrackingServer;

/** main._registerpushtoken hands the token, without spaces, through pushservice to the server's send queue. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    @Test
    public void tokenWithoutSpacesGoesThroughPushserviceToTheServer() throws Exception {
        TrackingServer server = TcpSessionTest.start("secret");
        main._registerpushtoken("a b c", "");
        assertEquals("abc", main._pendingtoken);
        // The test waits up to 1 s for pushservice to exist and take the token, then up to 10 s
        // for the server to get it.
        assertTrue(AppHost.runUntil(1000, () -> pushservice.mostCurrent != null && main._pendingtoken.isEmpty()));
        assertTrue(AppHost.runUntil(10000, () -> server.getLines().contains("abc")));
        server.stop();
    }
}
