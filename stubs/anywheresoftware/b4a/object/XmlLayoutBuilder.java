// Stand-in for the XmlLayoutBuilder library: loads a drawable resource of the app by its name.
package anywheresoftware.b4a.object;

import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.BA;

public class XmlLayoutBuilder {
    /** Returns R.drawable.<name>; an unknown name throws Resources.NotFoundException. */
    public Drawable GetDrawable(String name) {
        int id = BA.applicationContext.getResources().getIdentifier(name, "drawable", BA.packageName);
        return BA.applicationContext.getDrawable(id);
    }
}
