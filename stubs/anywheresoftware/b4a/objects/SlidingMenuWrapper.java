// Stand-in for the SlidingMenu library's SlidingMenuWrapper: a menu panel on the activity's left,
// (activity width - behind offset) wide, hidden until ShowMenu; a tap on the uncovered part hides it again.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class SlidingMenuWrapper {
    public static final int LEFT = 0;
    private BA ba;
    private PanelWrapper menu;
    private View scrim;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        int w = ba.vg.getWidth(), h = ba.vg.getHeight();
        scrim = new View(ba.context);
        scrim.setVisibility(View.GONE);
        scrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrim.setVisibility(View.GONE);
                menu.setVisible(false);
            }
        });
        ba.vg.addView(scrim, new BALayout.LayoutParams(0, 0, w, h));
        menu = new PanelWrapper();
        menu.Initialize(ba, "");
        menu.getObject().setClickable(true);
        menu.getObject().setVisibility(View.GONE);
        ba.vg.addView(menu.getObject(), new BALayout.LayoutParams(0, 0, w, h));
    }

    public boolean IsInitialized() {
        return menu != null;
    }

    public void setBehindOffset(int offset) {
        menu.setWidth(ba.vg.getWidth() - offset);
    }

    /** The menu is always on the left (the app asks for LEFT). */
    public void setMode(int mode) {
    }

    public PanelWrapper getMenu() {
        return menu;
    }

    public void ShowMenu() {
        scrim.setVisibility(View.VISIBLE);
        scrim.bringToFront();
        menu.setVisible(true);
        menu.BringToFront();
    }
}
