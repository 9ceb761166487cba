package de.ralterel.MTrackMobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toolbar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** The host's part under Robolectric: launches main, builds the services the app starts, runs the main looper. */
public class AppHost {
    /**
     * One controller per service class. A repeated start reuses the created service and only
     * delivers onStartCommand again.
     */
    private static final HashMap<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    public static ActivityController<main> launch() {
        ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
        // 300 ms of looper time lets the 5 ms layout polls finish and the services main starts get
        // hosted.
        run(300);
        return c;
    }

    /** Writes settings the way statemanager keeps them, before the app starts. */
    public static void settings(String... keyValues) throws Exception {
        // Set first so statemanager can locate the internal files dir before main has started.
        anywheresoftware.b4a.BA.applicationContext = RuntimeEnvironment.getApplication();
        // Keys and values come in pairs. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2)
            statemanager._setsetting(null, keyValues[i], keyValues[i + 1]);
        statemanager._savesettings(null);
    }

    /** Runs the main looper for ms of its time, in 10 ms steps, giving background threads real time too. */
    public static void run(long ms) {
        // Steps of 10 ms, rounded up: run(300) takes 30 steps, run(15) takes 2.
        for (long t = 0; t < ms; t += 10) {
            hostServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // idleFor advances only the looper clock; the real sleep gives socket threads time
                // to progress.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final pass hosts services started by the last tasks that ran.
        hostServices();
    }

    /** Runs the looper until the condition holds, for at most ms of looper time. */
    public static boolean runUntil(long ms, java.util.function.BooleanSupplier condition) {
        // The condition is checked every 10 ms of looper time; the final state is returned so
        // callers can assert on it.
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 10)
            run(10);
        return condition.getAsBoolean();
    }

    /** Builds each service the app asked to start, and destroys each one it asked to stop. */
    public static void hostServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent i;
        // Starts are handled before stops, so a service started and stopped in one step is
        // created, then destroyed.
        while ((i = app.getNextStartedService()) != null) {
            Class<? extends Service> cls = serviceClass(i);
            ServiceController<? extends Service> sc = services.get(cls);
            if (sc == null) {
                sc = Robolectric.buildService(cls, i).create();
                services.put(cls, sc);
            }
            // startId is always 1.
            sc.withIntent(i).startCommand(0, 1);
        }
        while ((i = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> sc = services.remove(serviceClass(i));
            if (sc != null)
                sc.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent i) {
        try {
            return (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A new process: main starts as on a fresh launch, its process globals run again. */
    public static void restartProcess() throws Exception {
        // Sets isFirst to true and processGlobalsRun to false.
        for (String name : new String[] {"isFirst", "processGlobalsRun"}) {
            Field f = main.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("isFirst"));
        }
    }

    public static Toolbar toolbar() {
        return main.mostCurrent._actionbar.getObject();
    }

    public static String subtitle() {
        CharSequence s = toolbar().getSubtitle();
        return s == null ? "" : s.toString();
    }

    public static String log() {
        StringBuilder sb = new StringBuilder();
        // Joined in reverse list order, last entry first.
        for (int i = main._loglist.getSize() - 1; i >= 0; i--)
            sb.append(main._loglist.Get(i));
        return sb.toString();
    }
}
