package de.ralterel.MTrackMobile;

import android.content.Intent;
import android.os.IBinder;

// The app's downloadservice: nothing starts it; main only runs its process globals.
public class downloadservice extends android.app.Service {
    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        return "";
    }
}
