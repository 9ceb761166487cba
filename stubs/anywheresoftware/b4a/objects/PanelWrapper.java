// Stand-in for the B4A runtime's PanelWrapper: a view group that places views by left/top/width/height
// and loads layouts.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    public void innerInitialize(BA ba, String eventName, boolean keepOldObject) {
        if (!keepOldObject)
            setObject(new BALayout(ba.context));
        super.innerInitialize(ba, eventName, true);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        ViewGroup.LayoutParams lp;
        if (getObject() instanceof BALayout) {
            lp = new BALayout.LayoutParams(left, top, width, height);
        } else {
            ViewGroup.MarginLayoutParams m = new ViewGroup.MarginLayoutParams(width, height);
            m.leftMargin = left;
            m.topMargin = top;
            lp = m;
        }
        getObject().addView(view, lp);
    }

    public ConcreteViewWrapper GetView(int index) {
        ConcreteViewWrapper w = new ConcreteViewWrapper();
        w.setObject(getObject().getChildAt(index));
        return w;
    }

    public int getNumberOfViews() {
        return getObject().getChildCount();
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }

    public void LoadLayout(String layoutFile, BA ba) throws Exception {
        LayoutLoader.load(getObject(), layoutFile, ba);
    }
}
