// Stand-in for the Reflection library: reads static fields, calls methods on Target, and hooks a view's touch and click listeners to subs.
package anywheresoftware.b4a.agraham.reflection;

import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;

public class Reflection {
    public Object Target;

    public Object GetStaticField(String className, String field) throws Exception {
        return Class.forName(className).getField(field).get(null);
    }

    public Object GetContext(BA ba) {
        return ba.context;
    }

    public Object RunMethod(String method) throws Exception {
        Method m = Target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(Target);
    }

    /** Calls a one-argument method; type names the parameter type, "java.lang.int" etc. meaning the primitive. */
    public Object RunMethod2(String method, String arg, String type) throws Exception {
        Class<?> c;
        Object value;
        switch (type) {
            case "java.lang.int":
                c = int.class;
                value = Integer.parseInt(arg);
                break;
            case "java.lang.long":
                c = long.class;
                value = Long.parseLong(arg);
                break;
            case "java.lang.float":
                c = float.class;
                value = Float.parseFloat(arg);
                break;
            case "java.lang.double":
                c = double.class;
                value = Double.parseDouble(arg);
                break;
            case "java.lang.boolean":
                c = boolean.class;
                value = Boolean.parseBoolean(arg);
                break;
            default:
                c = Class.forName(type);
                value = arg;
        }
        Method m = Target.getClass().getMethod(method, c);
        m.setAccessible(true);
        return m.invoke(Target, value);
    }

    /** Touches on the Target view call sub(view, action, x, y, motionEvent); its boolean result is returned to Android. */
    public void SetOnTouchListener(final BA ba, String sub) {
        final String event = sub.toLowerCase(BA.cul);
        ((View) Target).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                Object r = ba.raiseEvent2(v, true, event, false, v, e.getAction(), e.getX(), e.getY(), e);
                return r instanceof Boolean && (Boolean) r;
            }
        });
    }

    /** A click on the Target view calls sub(view) when the sub exists. */
    public void SetOnClickListener(final BA ba, String sub) {
        final String event = sub.toLowerCase(BA.cul);
        ((View) Target).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ba.subExists(event))
                    ba.raiseEvent2(v, true, event, false, v);
            }
        });
    }
}
