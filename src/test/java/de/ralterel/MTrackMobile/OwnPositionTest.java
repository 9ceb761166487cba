/*
 * One test runs a TCP session against a TrackingServer from TcpSessionTest.start, waits for Online
 * and then feeds location fixes through the LocationManager shadow. The service's tick counts are
 * set directly on tcpclientservice. A fresh fix reaches the server, while stale fixes make the
 * last sent line repeat, first at the tracking interval and then, after tracking is switched off,
 * at the idle interval. Disabling both providers must raise a warning toast.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

/** Location fixes reach the service; its timer sends the freshest one to the server. */
@RunWith(RobolectricTestRunner.class)
public class OwnPositionTest {
    private static Location fix(String provider, double lat, double lon, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        return l;
    }

    /** The lines the server receives from now on while the looper runs ms. */
    private static List<String> sentDuring(TrackingServer server, long ms) throws InterruptedException {
        // Lines are counted before running, so only the lines that arrive in this window are
        // returned. The 300 ms sleep gives the server's thread time to record lines sent near the
        // window's end.
        int n = server.getLines().size();
        AppHost.run(ms);
        Thread.sleep(300);
        return server.getLines().subList(n, server.getLines().size());
    }

    @Test
    public void freshestFixIsSentEveryTrackingInterval() throws Exception {
        TrackingServer server = TcpSessionTest.start("secret");
        TcpSessionTest.await("Online");
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        tcpclientservice._i_trackingnormal = 3;
        // These are the lines expected for 50.5, 7.25 and 48.25, 11.5, in degrees and minutes:
        // 50.5 becomes 50 and 30.00000, and 7.25 becomes 007 and 15.00000.
        String network = "5030.00000,N,00715.00000,E,0,0,,0,0,0,0,,,,*";
        String gps = "4815.00000,N,01130.00000,E,0,0,,0,0,0,0,,,,*";
        // Times are taken relative to now, so now counts as current and now - 120000 as two
        // minutes old.
        long now = System.currentTimeMillis();
        lm.setProviderEnabled("network", true);
        lm.simulateLocation(fix("network", 50.5, 7.25, now));
        assertTrue(AppHost.runUntil(4000, () -> server.getLines().contains(network)));
        lm.simulateLocation(fix("gps", 48.25, 11.5, now));
        assertTrue(AppHost.runUntil(4000, () -> server.getLines().contains(gps)));
        // fixes older than a minute: the last sent position again, every 3 ticks
        lm.simulateLocation(fix("gps", 52.75, 13.125, now - 120000));
        lm.simulateLocation(fix("network", 52.75, 13.125, now - 120000));
        // The stale fixes at 52.75, 13.125 never reach the server; only the gps line is sent
        // again.
        assertEquals(List.of(gps, gps), sentDuring(server, 6000));
        // tracking off: every _i_trackingidle ticks
        main._gpsbutton_checkedchange(false);
        tcpclientservice._i_trackingidle = 4;
        assertEquals(List.of(gps, gps), sentDuring(server, 8000));

        // With both providers off and a 100 ms run, the latest toast must be the warning.
        lm.setProviderEnabled("gps", false);
        lm.setProviderEnabled("network", false);
        AppHost.run(100);
        assertEquals("Achtung! Keine Positionerfassung m\u00f6glich!", ShadowToast.getTextOfLatestToast());
    }
}
