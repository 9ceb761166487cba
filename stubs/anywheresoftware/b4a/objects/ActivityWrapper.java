// Stand-in for the B4A runtime's ActivityWrapper: the activity's root panel, its menu items and layouts.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper() {
    }

    public ActivityWrapper(BA ba, String name) {
        reinitializeForShell(ba, name);
    }

    public void reinitializeForShell(BA ba, String name) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void AddMenuItem(CharSequence title, String eventName) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, null, eventName, false));
    }

    public void AddMenuItem3(CharSequence title, String eventName, Bitmap bitmap, boolean addToBar) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title,
                new android.graphics.drawable.BitmapDrawable(ba.context.getResources(), bitmap), eventName, addToBar));
    }

    public void AddView(android.view.View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    public void Finish() {
        ba.activity.finish();
    }

    /**
     * B4A's own LoadLayout reads a .bal file made in its Designer from the assets; this stub
     * inflates an Android XML layout resource instead.
     */
    public void LoadLayout(String layoutFile, BA ba) throws Exception {
        LayoutLoader.load(getObject(), layoutFile, ba);
    }
}
