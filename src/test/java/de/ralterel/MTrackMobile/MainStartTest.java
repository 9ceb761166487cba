/*
 * One test launches main with default settings and checks the toolbar title and subtitle, the map
 * switch labels, the options menu titles and the drawer labels. It also checks that the drawer,
 * hidden at first, opens from the toolbar's image button, and that tcpclientservice has no
 * instance. It then tears main down, sets USENETWORK to 1, restarts the process and launches
 * again. Now the service instance exists and its TCP flag is true.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launching main on a fresh install, then with USENETWORK=1. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    @Test
    public void startShowsMainScreenAndStartsServiceWhenNetworkIsOn() throws Exception {
        ActivityController<main> c = AppHost.launch();
        main m = c.get();
        assertEquals("M.Track Mobile", AppHost.toolbar().getTitle().toString());
        assertEquals("Inaktiv", AppHost.subtitle());
        assertEquals("Karte", m._switchmapstyle.getText());
        assertEquals("Verkehr", m._switchtraffic.getText());
        assertTrue(main._googlemap.IsInitialized());
        Menu menu = shadowOf(m).getOptionsMenu();
        assertEquals("Einstellungen", menu.getItem(0).getTitle().toString());
        assertEquals("Senden", menu.getItem(1).getTitle().toString());
        // Index 2 is not checked; Log and Info sit at indexes 3 and 4.
        assertEquals("Log", menu.getItem(3).getTitle().toString());
        assertEquals("Info", menu.getItem(4).getTitle().toString());
        assertEquals("Version 1.0", m._lbldrawinfo.getText());
        assertEquals(" Port: 1234", m._lbldrawservinfo.getText());
        assertNotNull(m._tmpimgv.getObject().getDrawable());
        assertTrue(m._sm.getMenu().getObject().getVisibility() != View.VISIBLE);
        // Every ImageButton among the toolbar's children is clicked, and the drawer menu must be
        // visible afterwards.
        for (int i = 0; i < AppHost.toolbar().getChildCount(); i++)
            if (AppHost.toolbar().getChildAt(i) instanceof android.widget.ImageButton)
                AppHost.toolbar().getChildAt(i).performClick();
        assertEquals(View.VISIBLE, m._sm.getMenu().getObject().getVisibility());
        // With USENETWORK unset, no service instance exists.
        assertNull(tcpclientservice.mostCurrent);

        // main is taken through its full teardown before the new setting and the process restart.
        c.pause().stop().destroy();
        AppHost.settings("USENETWORK", "1");
        AppHost.restartProcess();
        AppHost.launch();
        assertNotNull(tcpclientservice.mostCurrent);
        assertTrue(tcpclientservice._b_usetcp);
    }
}
