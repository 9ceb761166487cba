package de.ralterel.MTrackMobile;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import trackingserver.TrackingServer;

/**
 * Starts the app under Robolectric, its host here: mvn test -Dtest=Run [-Dserver.user=U -Dserver.pass=P]
 * [-Drun.seconds=N]. With server.user set, a tracking-server stand-in runs on this machine and the app's
 * settings point at it. Prints the toolbar's title and subtitle and the log, and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h900dp")
public class Run {
    @Test
    public void run() throws Exception {
        String user = System.getProperty("server.user");
        TrackingServer server = null;
        if (user != null) {
            // An unset server.pass gives an empty password, both to the server and in the app's
            // settings.
            server = new TrackingServer(user, System.getProperty("server.pass", ""));
            AppHost.settings("USENETWORK", "1", "SERVER", "localhost", "PORT", String.valueOf(server.getPort()),
                    "USER", user, "PASS", System.getProperty("server.pass", ""));
        }
        AppHost.launch();
        // The looper runs for 5 s of time unless run.seconds is set.
        AppHost.run(1000L * Integer.getInteger("run.seconds", 5));
        System.out.println("Title: " + AppHost.toolbar().getTitle());
        System.out.println("Subtitle: " + AppHost.subtitle());
        System.out.println("Drawer: " + main.mostCurrent._lbldrawinfo.getText() + " / "
                + main.mostCurrent._lbldrawservinfo.getText());
        System.out.println("Log:\n" + AppHost.log());
        if (server != null) {
            System.out.println("Server received: " + server.getLines());
            server.stop();
        }
        View root = main.mostCurrent.getWindow().getDecorView();
        // NATIVE graphics mode makes draw() render real pixels. The size follows the w600dp-h900dp
        // qualifier.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
