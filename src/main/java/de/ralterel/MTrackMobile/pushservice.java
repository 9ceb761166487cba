package de.ralterel.MTrackMobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;

/**
 * Passes the push token that main received on to the tracking server. The push provider itself
 * is not part of this app.
 */
public class pushservice extends Service {
    static pushservice mostCurrent;
    public static BA processBA;

    public static Class<?> getObject() {
        return pushservice.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Created once per process. main's process globals are run first through reflection, so
        // main's fields are set before any sub here uses them; a reflection failure is rethrown
        // and creation fails.
        if (processBA == null) {
            processBA = new BA(this, null, null, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.pushservice");
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                        .invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(getClass());
        }
        processBA.service = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (pushservice) Create ***");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (pushservice) Start **");
        // Not restarted by the system if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (pushservice) Destroy **");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    // The token goes to the tracking server with the next sends; it is then no longer pending.
    public static String _registerdevice(boolean _register) throws Exception {
        // Queued before clearing, so the token is not lost; an empty token is still queued.
        tcpclientservice._addsendqueue(main._pendingtoken);
        main._pendingtoken = "";
        return "";
    }
}
