package de.ralterel.MTrackMobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Back key, drawer entry MenuBeenden and overflow item "Beenden" ask before leaving. */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {
    /**
     * Set by answer() on the looper; reset to null before a step whose dialog must be checked
     * afresh or must not appear at all.
     */
    private static String shown;

    /** Answers the next dialog with its only visible button; notes title, message and visible buttons. */
    private static void answer() {
        // Posted rather than run at once, so it runs behind the key or click that shows the dialog
        // and finds that dialog as the latest one.
        BA.handler.post(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            shown = shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
            // The loop covers all three button constants. Every visible button is recorded and
            // clicked, so a dialog with two visible buttons would add two names to shown.
            for (int which = -3; which <= -1; which++) // BUTTON_NEUTRAL, _NEGATIVE, _POSITIVE
                if (d.getButton(which).getVisibility() == View.VISIBLE) {
                    shown += "|" + d.getButton(which).getText();
                    d.getButton(which).performClick();
                }
        });
    }

    @Test
    public void exitDialogsShowOnlyTheirVisibleButtonAndKeepTheAppRunning() throws Exception {
        main m = AppHost.launch().get();
        m._lvgpsobjekte._getbase().setVisible(false); // the object list hidden
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(); // the key's handling is posted (SDK >= 18): the answer goes behind it
        AppHost.run(50);
        assertEquals("M-Track Mobile beenden|M\u00f6chten Sie M-Track Mobile beenden?|Nein", shown);
        assertFalse(m.isFinishing());

        answer();
        m.findViewById(R.id.MenuBeenden).performClick();
        AppHost.run(50);
        assertEquals("Beenden|M-Track-Mobile wirklich beenden?|Abbruch", shown);

        shown = null;
        answer();
        main._overflow_click("Beenden");
        // This is checked before AppHost.run: the posted answer has already run while
        // _overflow_click waited for its dialog.
        assertEquals("Beenden|M-Track-Mobile wirklich beenden?|Abbruch", shown);
        AppHost.run(50);
        assertFalse(m.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        shown = null; // with the object list shown, back closes main without asking
        m._lvgpsobjekte._getbase().setVisible(true);
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.run(50);
        assertNull(shown);
        assertTrue(m.isFinishing());
    }
}
