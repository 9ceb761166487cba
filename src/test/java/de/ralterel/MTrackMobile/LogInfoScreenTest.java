/*
 * Tests open the Log and Info entries of main's options menu and check the activities they start.
 * The open helper first empties the queue of activity starts left by launch, then invokes the menu
 * item by its title and lets the looper run. It then takes the next started intent and builds that
 * activity from it. The log test writes lines through main and tcpclientservice and reads
 * dialoglog's label right after opening and again across a pause and resume. The info test reads
 * two labels of dialoginfo. Both tests call AppHost.restartProcess before launching.
 */
package de.ralterel.MTrackMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;

import com.android.internal.view.menu.MenuItemImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The options menu's Log and Info open dialoglog and dialoginfo. */
@RunWith(RobolectricTestRunner.class)
public class LogInfoScreenTest {
    /** Clicks main's options menu item with this title and builds the activity it starts. */
    private static <T extends Activity> ActivityController<T> open(main m, String title, Class<T> cls) {
        // The loop has an empty body and only consumes entries, so the getNextStartedActivity call
        // after the click returns what the menu item started and not a start queued at launch.
        while (shadowOf(m).getNextStartedActivity() != null)
            ; // the permission requests of the start
        Menu menu = shadowOf(m).getOptionsMenu();
        // Every item whose title equals the argument is invoked. With no match nothing is started,
        // the intent read below is null and getComponent throws.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(title))
                ((MenuItemImpl) menu.getItem(i)).invoke();
        AppHost.run(50);
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and the 100 ms run after it
        // lets posted work fill the labels before the caller reads them.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        AppHost.run(100);
        return c;
    }

    /**
     * The checks below compare the first line of this text, where the newest entry stands.
     */
    private static String shown(ActivityController<dialoglog> c) {
        return c.get()._lbllog.getText();
    }

    @Test
    public void logScreenListsNewestFirstInColoursAndUpdatesOnlyWhileShown() throws Exception {
        AppHost.restartProcess();
        AppHost.settings("USENETWORK", "1"); // tcpclientservice runs: its _log needs it
        main m = AppHost.launch().get();
        main._insertlogline("older line");
        tcpclientservice._log("err:newer line");
        ActivityController<dialoglog> c = open(m, "Log", dialoglog.class);
        CharSequence text = c.get()._lbllog.getObject().getText();
        int newer = text.toString().indexOf("err:newer line");
        // Both lines must be present, with the later-written one first: newer at a lower index
        // than older.
        assertTrue(newer >= 0 && text.toString().indexOf("older line") > newer);
        // the hidden prefix "" matches first: Blue, as written
        assertEquals(0xFF0000FF, ((Spanned) text).getSpans(newer, newer + 1, ForegroundColorSpan.class)[0].getForegroundColor());

        // While dialoglog is resumed, a new line appears at the top at once, without a looper run
        // in between.
        tcpclientservice._log("while open");
        assertTrue(shown(c).split("\n")[0].endsWith("while open"));

        // While paused, the label must not take the line. After resume and a 20 ms run, the line
        // that arrived during the pause heads the list.
        c.pause();
        tcpclientservice._log("while paused");
        assertFalse(shown(c).contains("while paused"));
        c.resume();
        AppHost.run(20);
        assertTrue(shown(c).split("\n")[0].endsWith("while paused"));
    }

    @Test
    public void infoScreenShowsNameAndVersion() throws Exception {
        AppHost.restartProcess();
        // open returns the controller, and get() gives the dialoginfo instance whose labels are
        // read.
        dialoginfo d = open(AppHost.launch().get(), "Info", dialoginfo.class).get();
        assertEquals("M.Track Mobile", d._lblappname.getText());
        assertEquals("Version 1.0", d._lblversion.getText());
    }
}
