// Stand-in for the B4A runtime's layout loading: inflates res/layout/<name lower-cased> into a panel,
// binds each view with an id to the loading module's field _<id lower-cased> (a class module's
// field gets _initialize(ba, module, name) and its base view in the view's place) and raises the
// view's events as <id>_<event>.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

class LayoutLoader {
    static void load(ViewGroup parent, String layoutFile, BA ba) throws Exception {
        // Inflates an Android XML layout resource found by name, unlike B4A, which loads its own
        // .bal layout files from the assets folder.
        int id = ba.context.getResources().getIdentifier(layoutFile.toLowerCase(BA.cul), "layout", BA.packageName);
        if (id == 0)
            throw new RuntimeException("Layout not found: " + layoutFile);
        View root = LayoutInflater.from(ba.context).inflate(id, parent, false);
        ViewGroup.LayoutParams lp = parent instanceof BALayout
                ? new BALayout.LayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(root, lp);
        ArrayList<View> views = new ArrayList<View>();
        collect(root, views);
        Class<?> module = Class.forName(ba.className);
        Object target = ba.eventsTarget != null ? ba.eventsTarget : ba.activity;
        for (View v : views)
            bind(v, module, target, ba);
    }

    private static void collect(View v, ArrayList<View> views) {
        views.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), views);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(View v, Class<?> module, Object target, BA ba) throws Exception {
        if (v.getId() == View.NO_ID || !BA.packageName.equals(v.getResources().getResourcePackageName(v.getId())))
            return;
        String name = v.getResources().getResourceEntryName(v.getId());
        String eventName = name.toLowerCase(BA.cul);
        Field f = null;
        try {
            f = module.getField("_" + eventName);
        } catch (NoSuchFieldException e) {
            // a view with no field still raises its events
        }
        Object owner = f != null && Modifier.isStatic(f.getModifiers()) ? null : target;
        Object w = f == null ? new ConcreteViewWrapper() : f.get(owner);
        if (w == null) {
            w = f.getType().getDeclaredConstructor().newInstance();
            f.set(owner, w);
        }
        if (w instanceof B4AClass) {
            Method init = w.getClass().getMethod("_initialize", BA.class, Object.class, String.class);
            init.invoke(w, ba, module, name);
            View base = ((ViewWrapper<?>) w.getClass().getMethod("_getbase").invoke(w)).getObject();
            ViewGroup parent = (ViewGroup) v.getParent();
            int index = parent.indexOfChild(v);
            parent.removeView(v);
            if (base.getParent() != null)
                ((ViewGroup) base.getParent()).removeView(base);
            base.setId(v.getId());
            parent.addView(base, index, v.getLayoutParams());
            return;
        }
        ((ViewWrapper) w).setObject(v);
        ((ViewWrapper) w).innerInitialize(ba, eventName, true);
    }
}
