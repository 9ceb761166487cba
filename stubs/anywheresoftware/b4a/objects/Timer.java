// Stand-in for the B4A runtime's Timer: raises <EventName>_Tick every Interval ms on the main looper while enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String eventName;
    private long interval;
    private boolean enabled;
    private int generation;

    public void Initialize(BA ba, String eventName, long interval) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    /**
     * Enabling here does not check the interval, so an interval of 0 or less makes ticks follow
     * each other with no delay. B4A's Timer throws when it is enabled with an interval that is not
     * larger than 0.
     */
    public void setEnabled(boolean enabled) {
        if (enabled == this.enabled)
            return;
        this.enabled = enabled;
        generation++;
        if (enabled)
            schedule(generation);
    }

    public void setInterval(long interval) {
        this.interval = interval;
        if (enabled) {
            generation++;
            schedule(generation);
        }
    }

    private void schedule(final int gen) {
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                if (!enabled || gen != generation)
                    return;
                schedule(gen);
                ba.raiseEvent2(Timer.this, false, eventName, false);
            }
        }, interval);
    }
}
