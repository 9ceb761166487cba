package de.ralterel.MTrackMobile;

// The app's dateutils code module: nothing calls it; main only runs its process globals.
public class dateutils {
    /**
     * No process globals to set; always returns an empty string.
     */
    public static String _process_globals() throws Exception {
        return "";
    }
}
