// Stand-in for the AppCompat library's ACToolbarDarkWrapper: wraps the framework Toolbar, which can
// become the activity's action bar (its navigation icon then reaches onOptionsItemSelected as android.R.id.home).
package de.amberhome.objects.appcompat;

import android.graphics.drawable.Drawable;
import android.widget.Toolbar;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class ACToolbarDarkWrapper extends ViewWrapper<Toolbar> {
    public void SetAsActionBar(BA ba) {
        ba.activity.setActionBar(getObject());
    }

    public void setTitle(CharSequence title) {
        getObject().setTitle(title);
    }

    public void setSubTitle(CharSequence subtitle) {
        getObject().setSubtitle(subtitle);
    }

    public void setNavigationIconDrawable(Drawable icon) {
        getObject().setNavigationIcon(icon);
    }
}
