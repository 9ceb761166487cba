/*
 * One test calls main.onRequestPermissionsResult directly, as Android would after a prompt. A
 * denied READ_PHONE_STATE adds no device lines to the log. Once the permission is granted, the log
 * holds every device line. The location request main made on resume is then answered as granted,
 * which turns on the map's own-position layer while tcpclientservice._b_showownpos is true and off
 * when it is false.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.*;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The permission results Android hands to main once the user answers. */
@RunWith(RobolectricTestRunner.class)
public class PermissionResultTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    @Test
    public void phoneStateLogsDeviceLinesLocationShowsOwnPositionAsSet() throws Exception {
        // OWNPOS is set to true before launch, and the location grant below then enables the
        // own-position layer.
        AppHost.settings("OWNPOS", "true");
        main m = AppHost.launch().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        m.onRequestPermissionsResult(1, new String[] {READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        AppHost.run(50);
        assertFalse(AppHost.log().contains("Device-IMEI:"));

        // The permission is granted on the application as well as reported as granted in the
        // result array.
        app.grantPermissions(READ_PHONE_STATE);
        m.onRequestPermissionsResult(1, new String[] {READ_PHONE_STATE}, new int[] {GRANTED});
        AppHost.run(50);
        String log = AppHost.log();
        for (String line : ("Device-IMEI,Android-ID,Subscriber-ID,SIM-ID,Data State,Network operator,Network type,"
                + "Phone type,Phone Model,Phone Manufacturer").split(","))
            assertTrue(line, log.contains(line + ":"));

        // main asked for the location on resume; the user grants it
        ShadowActivity.PermissionsRequest r = shadowOf(m).getLastRequestedPermission();
        // The request has not been answered yet, so the layer is still off.
        assertFalse(main._googlemap.getObject().isMyLocationEnabled());
        app.grantPermissions(r.requestedPermissions);
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {GRANTED});
        AppHost.run(50);
        assertTrue(main._googlemap.getObject().isMyLocationEnabled());
        // The same request is answered again with the flag cleared, and the layer goes off.
        tcpclientservice._b_showownpos = false;
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {GRANTED});
        AppHost.run(50);
        assertFalse(main._googlemap.getObject().isMyLocationEnabled());
    }
}
