/*
 * Checks three drawer entries against main's object list: editing object names through the
 * preference activity, the object list screen, and sending a message to a picked object. start
 * launches a fresh main and, when names are given, fills main._objectlist with objects that each
 * have a map marker. click presses a drawer entry and returns the activity intent it produced. The
 * message test runs against a local tracking server and reads the lines the server received.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import de.amberhome.objects.preferenceactivity;
import uk.co.martinpearman.b4a.googlemapsextras.GoogleMapsExtras;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

/** The drawer entries Objektnamen, Nachricht senden and Objektliste. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DrawerObjectsTest {
    /**
     * Controller of the main activity launched by start, used to pause and resume it and to read
     * its started intents.
     */
    private ActivityController<main> c;

    /** Starts main and, when names are given, puts objects with markers on the map into main._objectlist. */
    private void start(String... names) throws Exception {
        AppHost.restartProcess();
        c = AppHost.launch();
        if (names.length > 0)
            main._objectlist.Initialize();
        for (int i = 0; i < names.length; i++) {
            main._mobject o = new main._mobject();
            o.Initialize();
            o.ObjName = names[i];
            o.Lat = 50 + i;
            o.Lng = 7 + i;
            o.GPSTime = 1700000000000L;
            // Speed becomes "40", "41" and so on, so the second object shows "41 km/h".
            o.Speed = "4" + i;
            o.Visible = true;
            o.myMarker = GoogleMapsExtras.AddMarker(main._googlemap.getObject(),
                    new MarkerOptions().position(new LatLng(o.Lat, o.Lng)).title(names[i]));
            main._objectlist.Add(o);
        }
    }

    /** Clicks a drawer entry; returns the activity it starts, or null. */
    private Intent click(int id) {
        // Drains earlier intents, so that the intent returned afterwards is one started by this
        // click.
        while (shadowOf(c.get()).getNextStartedActivity() != null)
            ;
        main.mostCurrent._sm.getMenu().getObject().findViewById(id).performClick();
        AppHost.run(50);
        return shadowOf(c.get()).getNextStartedActivity();
    }

    private static main._mobject object(int i) {
        return (main._mobject) main._objectlist.Get(i);
    }

    @Test
    public void a_objectNamesScreenSavesCaptionsBackInMain() throws Exception {
        start("car1", "car2");
        Intent i = click(R.id.MenuObjekteNamen);
        assertEquals(preferenceactivity.class.getName(), i.getComponent().getClassName());
        // main is paused while the preference screen runs. Its resume then reads the edited
        // caption back from key "txt_" plus the object's name.
        c.pause();
        preferenceactivity p = Robolectric.buildActivity(preferenceactivity.class, i).setup().get();
        EditTextPreference f1 = (EditTextPreference) p.findPreference("txt_car1");
        assertEquals("car1", f1.getTitle().toString());
        assertEquals("car2", p.findPreference("txt_car2").getTitle().toString());
        f1.setText("Truck");
        p.finish();
        c.resume();
        AppHost.run(50);
        assertEquals("Truck", object(0).ObjCaption);
        // An object whose preference was not edited keeps an empty caption.
        assertEquals("", object(1).ObjCaption);
    }

    @Test
    public void b_objectListScreenListsObjects() throws Exception {
        start("car1", "car2");
        object(1).ObjCaption = "Van";
        Intent i = click(R.id.MenuObjectListe);
        assertEquals(objectliste.class.getName(), i.getComponent().getClassName());
        objectliste s = Robolectric.buildActivity(objectliste.class, i).setup().get();
        AppHost.run(100);
        ViewGroup rows = (ViewGroup) s._svobjects.getPanel().getObject();
        // One row per object: child 0 of a row is the name label and child 2 is the speed label.
        assertEquals(2, rows.getChildCount());
        assertEquals("car1", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Van | car2", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("41 km/h", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(2)).getText().toString());
    }

    @Test
    public void c_noObjectsShowsToast() throws Exception {
        start();
        assertNull(click(R.id.MenuObjekteNamen));
        // With no objects, both entries show a toast instead of starting an activity.
        assertEquals("Keine Objekte vorhanden", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(click(R.id.MenuObjectListe));
        assertEquals("Keine Objekte vorhanden", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void d_messageToPickedObjectGoesOutInParts() throws Exception {
        TrackingServer server = new TrackingServer("demo", "secret");
        // Points the app at the local server before launch, so that the connection is made with
        // these settings and the subtitle turns "Online".
        AppHost.settings("USENETWORK", "1", "SERVER", "localhost", "PORT", String.valueOf(server.getPort()),
                "USER", "demo", "PASS", "secret");
        start("car1", "car2", "car3");
        AppHost.runUntil(10000, () -> AppHost.subtitle().equals("Online"));
        List<String> shown = new ArrayList<>();
        // Posted before the click, so it runs after the object picker dialog opens. It records the
        // dialog title and picks item 1, which is car2.
        BA.handler.post(() -> {
            ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            shown.add(d.getTitle().toString());
            d.clickOnItem(1);
        });
        Intent i = click(R.id.MenuVKM);
        assertEquals("[Nachricht senden]", shown.toString());
        assertEquals(activkm.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(activkm.class, i).setup();
        AppHost.run(100);
        assertEquals("car2", activkm.mostCurrent._lblobject.getText());
        activkm.mostCurrent._txtmessage.setText("x".repeat(800));
        ((View) activkm.mostCurrent._btnsend.getObject()).performClick();
        AppHost.runUntil(5000, () -> server.getLines().size() >= 3 && server.getLines().toString().contains("800,2,"));
        List<String> parts = new ArrayList<>();
        for (String line : server.getLines())
            if (line.startsWith("car2 800,"))
                parts.add(line);
        server.stop();
        assertEquals(3, parts.size());
        // The 800 characters arrive in three lines, each headed by the object name, the total
        // length and the part index: 350 + 350 + 100 = 800.
        assertEquals("car2 800,0," + "x".repeat(350), parts.get(0));
        assertEquals("car2 800,2," + "x".repeat(100), parts.get(2));
    }
}
