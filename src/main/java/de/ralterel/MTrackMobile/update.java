package de.ralterel.MTrackMobile;

// The app's update activity: nothing starts it; main only checks mostCurrent and runs its process globals.
public class update extends android.app.Activity {
    public static update mostCurrent;

    /**
     * Keeps no process state, so there is nothing to reset.
     */
    public static String _process_globals() throws Exception {
        return "";
    }
}
