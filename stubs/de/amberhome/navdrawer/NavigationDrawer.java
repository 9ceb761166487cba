// Stand-in for the NavigationDrawer library: a content panel filling the parent and a navigation panel
// drawerWidth wide on its left, shown while open. Opening and closing raise <EventName>_DrawerSlide(Progress)
// and then <EventName>_DrawerOpened or <EventName>_DrawerClosed.
package de.amberhome.navdrawer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;

public class NavigationDrawer {
    private BA ba;
    private String eventName;
    private PanelWrapper parent;
    private PanelWrapper content;
    private PanelWrapper navigation;
    private ImageView shadow;
    private int drawerWidth;
    private boolean open;

    public void Initialize(BA ba, String eventName, PanelWrapper parent, int drawerWidth) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        this.parent = parent;
        this.drawerWidth = drawerWidth;
        content = new PanelWrapper();
        content.Initialize(ba, "");
        parent.AddView(content.getObject(), 0, 0, parent.getWidth(), parent.getHeight());
        navigation = new PanelWrapper();
        navigation.Initialize(ba, "");
        navigation.getObject().setClickable(true);
        parent.AddView(navigation.getObject(), 0, 0, drawerWidth, parent.getHeight());
        navigation.setVisible(false);
    }

    /** The shadow is drawn along the navigation panel's right edge while the drawer is open. */
    public void setShadowDrawable(Drawable drawable) {
        if (shadow == null) {
            shadow = new ImageView(ba.context);
            shadow.setScaleType(ImageView.ScaleType.FIT_XY);
            shadow.setVisibility(View.GONE);
            parent.AddView(shadow, drawerWidth, 0, Math.max(drawable.getIntrinsicWidth(), 1), parent.getHeight());
            navigation.BringToFront();
        }
        shadow.setImageDrawable(drawable);
    }

    public PanelWrapper getNavigationPanel() {
        return navigation;
    }

    public PanelWrapper getContentPanel() {
        return content;
    }

    public boolean IsDrawerOpen() {
        return open;
    }

    /**
     * The library's drawer slides in with an animation and also opens by an edge swipe. Here there
     * is no gesture, animation or dimming, and a single DrawerSlide with 1 is raised at once.
     */
    public void OpenDrawer() {
        if (open)
            return;
        open = true;
        if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
            shadow.bringToFront();
        }
        navigation.setVisible(true);
        navigation.BringToFront();
        ba.raiseEvent(navigation.getObject(), eventName + "_drawerslide", 1f);
        ba.raiseEvent(navigation.getObject(), eventName + "_draweropened");
    }

    public void CloseDrawer() {
        if (!open)
            return;
        open = false;
        if (shadow != null)
            shadow.setVisibility(View.GONE);
        navigation.setVisible(false);
        // Unlike the library, a tap outside the panel does not close it here; only this call does.
        ba.raiseEvent(navigation.getObject(), eventName + "_drawerslide", 0f);
        ba.raiseEvent(navigation.getObject(), eventName + "_drawerclosed");
    }
}
