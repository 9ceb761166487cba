/*
 * Drives the app's helper classes through the same entry points their callers use: the action
 * drawer's slots, overflow menu and home button, permission checks, main's subs called by name,
 * and the utils functions. Every test starts from a reset process and a launched main. After each
 * tap or call, the test runs the main looper so that posted work and requested services take
 * effect. Assertions read toasts, started intents, requested permissions, the toolbar subtitle and
 * the files written.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** actiondrawer, mpermission, the subs with no view and utils, as their callers use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallersTest {
    private static final String P = "android.permission.";
    private static final String HELLO = "Hello, you clicked Menu2";

    /**
     * Sends a down event and then an up event at (10, 10) with the same timestamp, which counts as
     * a tap. It then runs the looper for 100 ms so the click handler's posted work completes.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        AppHost.run(100);
    }

    /**
     * Opens the overflow menu by tapping its panel, then picks an entry in the dialog that shows
     * by its index.
     */
    private static void pickOverflow(actiondrawer ad, int entry) {
        tap(ad._overflowpanel.getObject());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        AppHost.run(100);
    }

    /**
     * Runs a sub of main by its name. When arguments are given, only the first one is passed on.
     */
    private static void call(String sub, Object... arg) throws Exception {
        if (arg.length == 0)
            Common.CallSubNew(main.processBA, main.getObject(), sub);
        else
            Common.CallSubNew2(main.processBA, main.getObject(), sub, arg[0]);
        AppHost.run(100);
    }

    /**
     * Resetting isFirst and processGlobalsRun first makes each launch behave like the first one in
     * a new process.
     */
    private static main launch() throws Exception {
        AppHost.restartProcess();
        return AppHost.launch().get();
    }

    @Test
    public void actionDrawerRunsMainsSubsFromSlotsOverflowAndHome() throws Exception {
        // Builds a drawer with a single overflow entry, "Einstellungen", and three actions, to
        // check where the actions land.
        main m = launch();
        List overflow = new List();
        overflow.Initialize();
        overflow.Add("Einstellungen");
        actiondrawer ad = new actiondrawer();
        ad._initialize(m.activityBA, "M.Track Mobile", "icondrawer.png", true, 0xFF303030, "Dark", true, true,
                true, overflow, "Drawer", m._activity, null);
        ad._addaction("Hallo", "Menu2_Click", "ignon.png");
        ad._addaction("Info", "MenuInfo_Click", "ignoff.png");
        // no room beside the shortened title: overflow entry 0, "Menu2  ", calls Menu2_Click
        ad._addaction("Menu2", "MenuShowLog_Click", "ignon.png");
        AppHost.run(100);
        // The title does not fit and is cut with an ellipsis character.
        assertEquals("M.Track\u2026", ad._titlelbl.getText());
        // The first action added is placed to the right of the second.
        assertTrue(ad._actionpanel1.getObject().getLeft() > ad._actionpanel2.getObject().getLeft());
        tap(ad._actionpanel1.getObject());
        assertEquals(HELLO, ShadowToast.getTextOfLatestToast());
        // Entry 1 is "Einstellungen", which opens the preference activity.
        pickOverflow(ad, 1);
        assertTrue(shadowOf(m).getNextStartedActivity().getComponent().getClassName().endsWith("preferenceactivity"));
        ShadowToast.reset();
        pickOverflow(ad, 0);
        assertEquals(HELLO, ShadowToast.getTextOfLatestToast());

        // The first home tap opens the drawer, which shows the opened title and moves the icon to
        // -14 dip. The second tap closes it again, back to the shortened title and -8 dip.
        tap(ad._homepanel.getObject());
        assertEquals(ad._openedtitle, ad._titlelbl.getText());
        assertEquals(-Common.DipToCurrent(14), ad._drawericon.getObject().getLeft());
        tap(ad._homepanel.getObject());
        assertEquals("M.Track\u2026", ad._titlelbl.getText());
        assertEquals(-Common.DipToCurrent(8), ad._drawericon.getObject().getLeft());
    }

    @Test
    public void permissionCheckAndRequestReachTheActivity() throws Exception {
        main m = launch();
        // Only fine location is granted, so the check is true for it and false for the camera
        // permission, and the camera request reaches the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(P + "ACCESS_FINE_LOCATION");
        mpermission p = new mpermission();
        p._initialize(m.activityBA);
        assertTrue(p._checkpermission(P + "ACCESS_FINE_LOCATION"));
        assertFalse(p._checkpermission(P + "CAMERA"));
        p._requestpermission(P + "CAMERA");
        assertArrayEquals(new String[] {P + "CAMERA"}, shadowOf(m).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void subsWithNoViewRunByName() throws Exception {
        main m = launch();
        call("ButtonNav_Click");
        assertEquals(Intent.ACTION_VIEW, shadowOf(m).getNextStartedActivity().getAction());
        // With the TCP state at 4, PanelStatus_Click shows "Online" as the subtitle and requests
        // READ_PHONE_STATE.
        tcpclientservice._i_tcp_state = 4;
        call("PanelStatus_Click");
        assertEquals(P + "READ_PHONE_STATE", shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Online", AppHost.subtitle());
        // Switching the button on starts tcpclientservice through AppHost's service hosting, and
        // switching it off stops the service and shows "Inaktiv".
        call("tcpbutton_CheckedChange", true);
        assertNotNull(tcpclientservice.mostCurrent);
        call("tcpbutton_CheckedChange", false);
        assertNull(tcpclientservice.mostCurrent);
        assertEquals("Inaktiv", AppHost.subtitle());
        call("gpsbutton_CheckedChange", true);
        assertTrue(tcpclientservice._b_dotracking);
        call("Menu2_Click");
        assertEquals(HELLO, ShadowToast.getTextOfLatestToast());

        main._mobject o = new main._mobject();
        o.Initialize();
        main._objectlist.Initialize();
        // The same object is added 12 times, which gives the list enough rows to scroll to row 10.
        for (int i = 0; i < 12; i++)
            main._objectlist.Add(o);
        call("Menu1_Click");
        customlistview lv = m._lvgpsobjekte;
        assertTrue(lv._getbase().getVisible());
        // MenuTest_Click scrolls the list so that panel 10's top is at the scroll position.
        call("MenuTest_Click");
        assertEquals(lv._getpanel(10).getObject().getTop(), lv._sv.getScrollY());
        // With the content panel moved to left 100, a second Menu1_Click hides the list.
        m._pcontent.setLeft(100);
        call("Menu1_Click");
        assertFalse(lv._getbase().getVisible());
        assertThrows(NullPointerException.class, () -> call("lbOnOff_Click"));
    }

    @Test
    public void utilsGiveWhatTheirCommentsState() throws Exception {
        launch();
        BA ba = main.processBA;
        Application app = RuntimeEnvironment.getApplication();
        // Months start at 0 in GregorianCalendar, so 2 is March and the date is 5 March 2024,
        // 14:07:09.
        long t = new GregorianCalendar(2024, 2, 5, 14, 7, 9).getTimeInMillis();
        assertEquals("05.03.2024 14:07:09", utils.formatDate(ba, "dd.MM.yyyy HH:mm:ss", t));
        assertEquals("5.3.24 2:7 s Mar 02", utils.formatDate(ba, "d.M.yy h:m s MMM hh", t));
        String rmc = "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A";
        assertEquals("4807.038", utils.getCsvField(ba, rmc, 3));
        assertEquals("W", utils.getCsvField(ba, rmc, 11));
        // The checksum covers the characters between '$' and '*'. A sentence without the leading
        // '$' gives "". For "$AB*", 'A' (0x41) XOR 'B' (0x42) is 0x03, giving "03".
        assertEquals("6A", utils._nmea_checksum(ba, rmc));
        assertEquals("", utils._nmea_checksum(ba, "GPRMC,1*00"));
        assertEquals("03", utils._nmea_checksum(ba, "$AB*"));
        // Degrees become degrees plus minutes: 50.5 is 50 degrees and 0.5 * 60 = 30 minutes,
        // giving "5030.00000", and 6.875 is 6 degrees and 52.5 minutes, giving "00652.50000".
        // Negative values switch to S and W.
        assertEquals("5030.00000,N,00652.50000,E", utils._latlon_wgs84(ba, 50.5, 6.875));
        assertEquals("5030.00000,S,00652.50000,W", utils._latlon_wgs84(ba, -50.5, -6.875));
        // Reverses the conversion: 50 degrees and 30 minutes with "S" give -50.5.
        assertEquals(-50.5, Double.parseDouble(utils._wgs_latlon(ba, 5030, 652.5, "S", "W").split(",")[0]), 1e-9);
        assertEquals("GPRS 10", utils.getServerName(ba, "gprs10.tracking.example"));
        assertEquals("", utils.getServerName(ba, "localhost"));

        main._mobject o = new main._mobject();
        o.Initialize();
        o.ObjName = "K-AB 123";
        o.HistoryData.Initialize();
        o.HistoryData.Add("12:00 50.5,6.875");
        // The history is written to "<ObjName>.dat". A name containing '/' cannot be written and
        // shows an error toast.
        utils.saveHistoryData(ba, o); // external storage not mounted: internal
        File dat = new File(app.getFilesDir(), "K-AB 123.dat");
        assertTrue(new String(Files.readAllBytes(dat.toPath())).contains("12:00 50.5,6.875"));
        o.ObjName = "kein/Ordner";
        utils.saveHistoryData(ba, o);
        assertEquals("Fehler beim schreiben der historischen Daten", ShadowToast.getTextOfLatestToast());

        Bitmap drawer = ((BitmapDrawable) app.getDrawable(R.drawable.ic_drawer_white)).getBitmap();
        // loadDrawable finds a resource by its name, and an unknown name throws
        // NoSuchFieldException.
        assertTrue(drawer.sameAs(((BitmapDrawable) utils.loadDrawable(ba, "ic_drawer_white")).getBitmap()));
        assertThrows(NoSuchFieldException.class, () -> utils.loadDrawable(ba, "gibtsnicht"));

        // the round icon: a 200dip canvas clipped to a circle, filled by the scaled bitmap
        CanvasWrapper.BitmapWrapper bw = new CanvasWrapper.BitmapWrapper();
        bw.setObject(Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888));
        CanvasWrapper c = utils.createClippedCanvas(ba);
        utils.drawBitmapFullSize(ba, c, bw);
        Bitmap icon = c.getBitmap().getObject();
        int d = Common.DipToCurrent(1);
        assertEquals(200 * d, icon.getWidth());
        // Near the corner, the point lies outside the circle clip, so it stays fully transparent.
        // The left half comes from the red pixel and the right half from the blue one.
        assertEquals(0, Color.alpha(icon.getPixel(10 * d, 10 * d)));
        assertEquals(Color.RED, icon.getPixel(20 * d, 100 * d));
        assertEquals(Color.BLUE, icon.getPixel(180 * d, 100 * d));
    }
}
