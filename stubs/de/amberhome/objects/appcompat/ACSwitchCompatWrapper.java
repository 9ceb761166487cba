// Stand-in for the AppCompat library's ACSwitchCompatWrapper: wraps the framework Switch.
package de.amberhome.objects.appcompat;

import android.widget.Switch;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;

public class ACSwitchCompatWrapper extends CompoundButtonWrapper<Switch> {
    public void setShowText(boolean showText) {
        getObject().setShowText(showText);
    }

    public void setText(Object text) {
        getObject().setText(BA.ObjectToCharSequence(text));
    }
}
