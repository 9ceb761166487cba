/*
 * Tests use the settings screen as a user would and check what statemanager saves, what main and
 * tcpclientservice apply at once, and what a new process loads. The settings helper opens the
 * first options item and skips the intents queued before it. It then builds preferenceactivity
 * from the real intent while main is stopped and lets the caller change preferences. Finally it
 * finishes the screen and brings main back through restart, start and resume, after which the
 * checks see the new values. The second test loads a non-numeric PORT and expects 1234.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.Menu;

import de.amberhome.objects.preferenceactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen from the options menu, saved by statemanager, loaded on the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Opens Einstellungen from main's options menu, lets edit change the screen, goes back to main. */
    private static void settings(ActivityController<main> c, java.util.function.Consumer<PreferenceActivity> edit) {
        Menu menu = shadowOf(c.get()).getOptionsMenu();
        assertEquals("Einstellungen", menu.getItem(0).getTitle().toString());
        // performIdentifierAction fires the item as a menu click, and the run lets the start reach
        // the shadow's queue.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        AppHost.run(100);
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        while (i.getComponent() == null) // the permission requests before it
            i = shadowOf(c.get()).getNextStartedActivity();
        // main is paused and stopped before the screen opens, so the restart below replays the
        // return from it.
        c.pause().stop();
        ActivityController<preferenceactivity> p = Robolectric.buildActivity(preferenceactivity.class, i).setup();
        PreferenceActivity pa = p.get();
        // Preference 0 must be the server group and preference 1 the Sonstiges group;
        // findPreference still finds the keys inside them.
        PreferenceGroup server = (PreferenceGroup) pa.getPreferenceScreen().getPreference(0);
        assertEquals("Einstellungen Server", server.getTitle().toString());
        assertEquals("Sonstiges", pa.getPreferenceScreen().getPreference(1).getTitle().toString());
        edit.accept(pa);
        pa.finish();
        p.pause().stop().destroy();
        // After main resumes, the edits are in effect. The 300 ms run lets posted work, such as
        // the service starting or stopping, finish.
        c.restart().start().resume();
        AppHost.run(300);
    }

    private static void text(PreferenceActivity pa, String key, String value) {
        ((EditTextPreference) pa.findPreference(key)).setText(value);
    }

    private static void check(PreferenceActivity pa, String key, boolean value) {
        ((CheckBoxPreference) pa.findPreference(key)).setChecked(value);
    }

    @Test
    public void settingsAreSavedAppliedAndLoadedAfterRestart() throws Exception {
        ActivityController<main> c = AppHost.launch();
        assertNull(tcpclientservice.mostCurrent);
        settings(c, pa -> {
            text(pa, "txtPort", "4711");
            text(pa, "txtUsername", "anna");
            text(pa, "txtPasswort", "geheim");
            // checkTCPStart set to true is saved as USENETWORK 1 and creates the service; set to
            // false below, it saves 0 and the instance is gone.
            check(pa, "checkTCPStart", true);
            check(pa, "checkOwnPos", true);
        });
        assertEquals("4711", statemanager._getsetting(null, "PORT", ""));
        assertEquals("anna", statemanager._getsetting(null, "USER", ""));
        assertEquals("1", statemanager._getsetting(null, "USENETWORK", ""));
        // The drawer shows the port with a leading space: " Port: 4711".
        assertEquals(" Port: 4711", main.mostCurrent._lbldrawservinfo.getText());
        assertNotNull(tcpclientservice.mostCurrent);

        settings(c, pa -> {
            check(pa, "checkTCPStart", false);
            text(pa, "txtPort", "5000");
        });
        assertNull(tcpclientservice.mostCurrent);
        assertEquals("0", statemanager._getsetting(null, "USENETWORK", ""));
        assertEquals(" Port: 5000", main.mostCurrent._lbldrawservinfo.getText());

        // a new process reads the file again and hands its values to the settings screen
        c.pause().stop().destroy();
        // With the default shared preferences cleared, statemanager's saved values are the only
        // source after the restart. The checks below show they are loaded and copied back into the
        // screen's preferences.
        PreferenceManager.getDefaultSharedPreferences(c.get()).edit().clear().commit();
        AppHost.restartProcess();
        c = AppHost.launch();
        assertEquals(5000, tcpclientservice._i_port);
        assertEquals("anna", tcpclientservice._s_username);
        assertEquals("geheim", tcpclientservice._s_userpass);
        assertTrue(tcpclientservice._b_showownpos);
        assertFalse(tcpclientservice._b_usetcp);
        assertEquals(" Port: 5000", main.mostCurrent._lbldrawservinfo.getText());
        // The preference values come back as saved: the checkbox true and the port as the string
        // 5000.
        assertTrue(main._pm.GetBoolean("checkOwnPos"));
        assertEquals("5000", main._pm.GetString("txtPort"));

        // an emptied port keeps the last one, and the rest is still saved
        settings(c, pa -> {
            text(pa, "txtPort", "");
            text(pa, "txtUsername", "bert");
        });
        assertEquals("5000", statemanager._getsetting(null, "PORT", ""));
        assertEquals("bert", statemanager._getsetting(null, "USER", ""));
    }

    @Test
    public void nonNumericPortLoadsAs1234() throws Exception {
        // PORT is saved as abc, yet _i_port and the drawer show 1234.
        AppHost.settings("PORT", "abc");
        AppHost.restartProcess(); // a fresh process also when the other test ran first
        AppHost.launch();
        assertEquals(1234, tcpclientservice._i_port);
        assertEquals(" Port: 1234", main.mostCurrent._lbldrawservinfo.getText());
    }
}
