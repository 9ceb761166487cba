// Stand-in for the RuntimePermissions library: checks dangerous permissions and asks the user for them.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    private static final int REQUEST_CODE = 1000;

    public boolean Check(String permission) {
        return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When granted, Activity_PermissionResult(permission, true) is raised (posted to the main thread);
     * otherwise the current activity requests it and its onRequestPermissionsResult raises the event.
     */
    public void CheckAndRequest(BA ba, String permission) {
        if (Check(permission)) {
            ba.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true,
                    new Object[]{permission, true});
        } else {
            Activity activity = ba.getActivityBA().activity;
            activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
    }
}
