/*
 * Robolectric test of main's update handling. job() runs an httpjob named CheckUpdate or UpdateAPK
 * with main as its target against a local HttpServer, then lets main's JobDone run. The server
 * answers by path and records each path in asked; a one-shot proxy, set through the JVM proxy
 * properties, records the first request line it gets and answers 502. The test expects no dialog
 * for version 1.0 or a 404, a confirm dialog for 2.0 whose yes leads to a request through the
 * proxy, and an apk file plus a VIEW intent after UpdateAPK.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httpjob;

import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** "CheckUpdate" and "UpdateAPK" httpjobs with main as target, answered by a local server; a local proxy sees the apk's request. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Synchronized because the server threads and the proxy thread add to it while the test thread
     * reads it.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    private void job(String name, String path) throws Exception {
        httpjob j = new httpjob();
        j._initialize(main.processBA, name, main.getObject());
        j._download("http://127.0.0.1:" + server.getAddress().getPort() + path);
        // Polls until the job succeeds or holds an error message.
        AppHost.runUntil(10000, () -> j._success || !j._errormessage.isEmpty());
        AppHost.run(100); // main's JobDone
    }

    @Test
    public void newerVersionFetchesAndOpensApkSameDoesNothingFailureLogged() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            String uri = x.getRequestURI().toString();
            asked.add(uri);
            // Bodies are chosen by path: /v2 gives 2.0, /v1 gives 1.0, and any other path gives
            // APK. Only /missing gets status 404, still with the APK body.
            byte[] body = (uri.endsWith("/v2") ? "2.0" : uri.endsWith("/v1") ? "1.0" : "APK").getBytes();
            x.sendResponseHeaders(uri.endsWith("/missing") ? 404 : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // the proxy notes the request line and refuses, so the job fails
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = proxy.accept()) {
                // Only the first request line is read, which for a tunnelled request is its
                // CONNECT line.
                asked.add(new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine());
                s.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }).start();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
        main m = AppHost.launch().get();
        // getNextStartedActivity removes each intent it returns, so later checks see only
        // activities started after this point.
        while (shadowOf(m).getNextStartedActivity() != null) // the permission requests
            ;

        job("CheckUpdate", "/v1");
        job("CheckUpdate", "/missing");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.matches("Error: .*404.*")));

        // the dialog shows inside the job's answer (a modal loop): click it from the queue once shown
        new Thread(() -> {
            // Up to 500 tries 20 ms apart, about 10 s in all, ending once asked holds its fourth
            // entry, the proxy's line.
            for (int i = 0; i < 500 && asked.size() < 4; i++) {
                // Posted to the main looper, which the test thread keeps running inside the
                // dialog's modal loop, so the click happens while job() is still waiting.
                BA.handler.post(() -> {
                    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                    if (d != null && d.isShowing())
                        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                });
                LockSupport.parkNanos(20_000_000);
            }
        }).start();
        job("CheckUpdate", "/v2");
        // The latest dialog can still be fetched after it has been dismissed.
        assertEquals("Update herunterladen?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // the apk is asked for over TLS only
        assertTrue(AppHost.runUntil(10000, () -> ShadowLog.getLogsForTag("B4A").stream()
                .anyMatch(l -> l.msg.matches("Error: .*502.*"))));
        // Index 3 follows /v1, /missing and /v2; the proxy saw a CONNECT to port 443 rather than a
        // plain GET.
        assertEquals("CONNECT updates.example:443 HTTP/1.1", asked.get(3));
        // The failed download started no activity.
        assertNull(shadowOf(m).peekNextStartedActivity());

        job("UpdateAPK", "/apk");
        assertTrue(AppHost.runUntil(10000, () -> shadowOf(m).peekNextStartedActivity() != null));
        java.io.File apk = new java.io.File(File.getDirDefaultExternal(), "MTrackMobile.apk");
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath())));
        Intent i = shadowOf(m).getNextStartedActivity();
        // Action, data and type are joined into one string so that a single mismatch shows all
        // three.
        assertEquals(Intent.ACTION_VIEW + " file://" + apk + " application/vnd.android.package-archive",
                i.getAction() + " " + i.getDataString() + " " + i.getType());
    }
}
