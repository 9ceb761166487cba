/*
 * Tests drive main's map switches, the object search box and clicks on rows of the object list.
 * put places objects straight into main._objectlist and gives each a real marker on main's map.
 * Because put reads main._googlemap, every test calls it only after launch, and a new process is
 * started before each test. The camera test covers what main._gmconfig holds after pause and what
 * the next launch restores. The search test depends on the timing of the delayed filter. The row
 * test gives the Geocoder shadow fixed addresses.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.DateTime;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Map controls, object search, an object's row on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapObjectsTest {
    /** Puts an object with its marker on the map into main._objectlist, as the protocol parsing would. */
    static main._mobject put(String name, String caption, double lat, double lng) {
        // The list is initialized only when it is not yet initialized, so repeated calls append to
        // the same list.
        if (!main._objectlist.IsInitialized())
            main._objectlist.Initialize();
        main._mobject o = new main._mobject();
        o.Initialize();
        o.ObjName = name;
        o.ObjCaption = caption;
        o.Lat = lat;
        o.Lng = lng;
        o.GPSTime = DateTime.getNow();
        o.Visible = true;
        o.MarkerOptions.Initialize();
        o.MarkerOptions.Position2(lat, lng).Title(name);
        // The marker is kept in myMarker, which the search test reads to check visibility and the
        // row test to check the info window.
        o.myMarker = uk.co.martinpearman.b4a.googlemapsextras.GoogleMapsExtras.AddMarker(
                main._googlemap.getObject(), o.MarkerOptions.getObject());
        main._objectlist.Add(o);
        return o;
    }

    static GoogleMap map() {
        return main._googlemap.getObject();
    }

    static String row(main m, int i) throws Exception {
        // Child view 1 of row i's panel is read as a TextView. For caption Alphorn and name Gamma
        // it holds "Alphorn | Gamma"; with an empty caption it holds the name alone.
        return ((TextView) m._lvgpsobjekte._getpanel(i).GetView(1).getObject()).getText().toString();
    }

    /**
     * Position is compared within 1e-6 and zoom within 1e-3, so the camera's float rounding does
     * not fail a check.
     */
    static void assertCamera(double lat, double lng, float zoom) {
        CameraPosition c = map().getCameraPosition();
        assertEquals(lat, c.target.latitude, 1e-6);
        assertEquals(lng, c.target.longitude, 1e-6);
        assertEquals(zoom, c.zoom, 1e-3);
    }

    @Before
    public void newProcess() throws Exception {
        AppHost.restartProcess();
    }

    @Test
    public void mapCameraSwitchesAndSavedCamera() throws Exception {
        AppHost.settings("USENETWORK", "1");
        ActivityController<main> c = AppHost.launch();
        main m = c.get();
        // Before anything is saved, launch shows the default camera at 50.933611, 6.875 with zoom
        // 5.
        assertCamera(50.933611, 6.875, 5);
        // Each click toggles the switch: Karte to Hybrid and back, with the map type following the
        // label.
        m._switchmapstyle.getObject().performClick();
        assertEquals("Hybrid", m._switchmapstyle.getText());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
        m._switchmapstyle.getObject().performClick();
        assertEquals("Karte", m._switchmapstyle.getText());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
        m._switchtraffic.getObject().performClick();
        assertTrue(map().isTrafficEnabled());
        m._switchtraffic.getObject().performClick();
        assertFalse(map().isTrafficEnabled());

        main._mobject a = put("Alpha", "", 48.1, 11.5);
        map().moveCamera(new CameraPosition(new LatLng(52.5, 13.4), 11));  // the user pans and zooms
        c.pause();
        assertEquals(0, main._gmconfig.myLat, 0);  // not granted: nothing saved
        c.resume();
        AppHost.run(100);
        // Once ACCESS_FINE_LOCATION is granted, the teardown's pause stores the camera moved to
        // above: 52.5, 13.4 with zoom 11.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        c.pause().stop().destroy();
        assertEquals(52.5, main._gmconfig.myLat, 1e-9);
        assertEquals(13.4, main._gmconfig.myLng, 1e-9);
        assertEquals(11, main._gmconfig.myZoom, 1e-6);

        // The relaunch restores the saved camera instead of the default.
        c = AppHost.launch();
        assertCamera(52.5, 13.4, 11);
        // tcpclientservice's CreateMyMarker put the object's marker on the new map
        assertEquals(1, map().getMarkers().size());
        assertEquals("Alpha", map().getMarkers().get(0).getTitle());

        // no visible object: no marker, and the saved camera still shows
        a.Visible = false;
        // a is changed in place inside main._objectlist, so the next launch sees it hidden.
        c.pause().stop().destroy();
        AppHost.launch();
        assertCamera(52.5, 13.4, 11);
        assertEquals(0, map().getMarkers().size());
    }

    @Test
    public void searchKeepsMatchingObjects() throws Exception {
        main m = AppHost.launch().get();
        main._mobject a = put("Alpha", "", 50.0, 7.0);
        main._mobject b = put("Beta", "", 48.0, 11.0);
        main._mobject g = put("Gamma", "Alphorn", 52.0, 9.0);
        // ALP in capitals matches name Alpha and caption Alphorn, so case is ignored; Beta matches
        // neither its name nor its empty caption.
        m._txtsearchfhz.getObject().setText("ALP");
        // At 1900 ms the list still has 0 rows because the filter has not run. After 200 ms more,
        // 2100 ms in all, the result is there.
        AppHost.run(1900);
        assertEquals(0, m._lvgpsobjekte._getsize());
        AppHost.run(200);
        assertTrue(a.myMarker.getVisible() && g.myMarker.getVisible());
        assertFalse(b.myMarker.getVisible());
        assertEquals(2, m._lvgpsobjekte._getsize());
        assertEquals("Alpha", row(m, 0));
        assertEquals("Alphorn | Gamma", row(m, 1));
        // The camera centres on the middle of the matches: Alpha at 50.0, 7.0 and Gamma at 52.0,
        // 9.0 give 51.0, 8.0.
        assertEquals(51.0, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(8.0, map().getCameraPosition().target.longitude, 1e-6);

        // Emptying the box brings back all three objects. The centre becomes the middle of
        // latitudes 48 to 52 and longitudes 7 to 11, which is 50.0, 9.0.
        m._txtsearchfhz.getObject().setText("");
        AppHost.run(2100);
        assertTrue(b.myMarker.getVisible());
        assertEquals(3, m._lvgpsobjekte._getsize());
        assertEquals(50.0, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(9.0, map().getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void rowClickShowsObjectAndAddress() throws Exception {
        main m = AppHost.launch().get();
        put("Alpha", "", 50.0, 7.0);
        main._mobject b = put("Beta", "Alt", 48.0, 11.0);
        // The Done action fills the list at once, so rows 0 and 1 exist below without waiting for
        // the delayed filter.
        m._txtsearchfhz.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The zoom is noted so the check below can show that a short click keeps it.
        float zoom = map().getCameraPosition().zoom;
        Address addr = new Address(Locale.GERMANY);
        addr.setAddressLine(0, "Domkloster 4");
        addr.setAddressLine(1, "50667 Koeln");
        Address farther = new Address(Locale.GERMANY);
        farther.setAddressLine(0, "Koeln");
        // The Geocoder is reached through the wrapper's private field named geocoder, so its
        // shadow can be given fixed results.
        Field f = main._geocoder.getClass().getDeclaredField("geocoder");
        f.setAccessible(true);
        // the best match comes first
        shadowOf((Geocoder) f.get(main._geocoder)).setFromLocation(Arrays.asList(addr, farther));
        // Row 1 is Beta. A short click centres on it at the unchanged zoom and opens its info
        // window. Once the lookup returns, it shows the first address with its lines joined by a
        // space.
        m._lvgpsobjekte._getpanel(1).getObject().performClick();
        assertCamera(48.0, 11.0, zoom);
        assertTrue(((Marker) b.myMarker.getObject()).isInfoWindowShown());
        assertTrue(AppHost.runUntil(5000, () -> snackbar(m) != null));
        assertEquals("Domkloster 4 50667 Koeln", snackbar(m));

        shadowOf((Geocoder) f.get(main._geocoder)).setFromLocation(Collections.emptyList());
        // A long click centres on the object at zoom 15. With an empty result the app logs "No
        // Addresses Found" under the tag B4A.
        m._lvgpsobjekte._getpanel(0).getObject().performLongClick();
        assertCamera(50.0, 7.0, 15);
        assertTrue(AppHost.runUntil(5000, () -> ShadowLog.getLogsForTag("B4A").stream()
                .anyMatch(l -> l.msg.equals("No Addresses Found"))));

        // a row whose caption was renamed since the list was built shows the first object
        b.ObjCaption = "Neu";
        // The camera is moved away first, so the check below shows a new move and not a leftover
        // position.
        map().moveCamera(new CameraPosition(new LatLng(0, 0), 3));
        m._lvgpsobjekte._getpanel(1).getObject().performLongClick();
        assertCamera(50.0, 7.0, 15);
    }

    /** The text of the bar the snackbar stand-in adds to the activity's layout, or null. */
    static String snackbar(main m) {
        // Only a child whose class is exactly TextView counts, so subclasses such as buttons are
        // skipped. The first match is returned.
        ViewGroup vg = (ViewGroup) m._activity.getObject();
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v.getClass() == TextView.class)
                return ((TextView) v).getText().toString();
        }
        return null;
    }
}
