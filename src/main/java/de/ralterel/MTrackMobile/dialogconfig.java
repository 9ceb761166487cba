package de.ralterel.MTrackMobile;

// The app's dialogconfig activity: nothing starts it; main only checks mostCurrent and runs its process globals.
public class dialogconfig extends android.app.Activity {
    /**
     * This class never assigns it, so it always stays null.
     */
    public static dialogconfig mostCurrent;

    public static String _process_globals() throws Exception {
        return "";
    }
}
