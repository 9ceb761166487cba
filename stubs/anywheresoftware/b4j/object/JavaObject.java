// Stand-in for the JavaObject library: wraps any object and calls its public methods by name.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class JavaObject extends AbsObjectWrapper<Object> {
    private static final List<Class<?>> NUMBERS = Arrays.<Class<?>>asList(
            byte.class, short.class, int.class, long.class, float.class, double.class);
    private static final List<Class<?>> BOXES = Arrays.<Class<?>>asList(
            Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);

    /** The current activity when there is one, else the BA's context. */
    public void InitializeContext(BA ba) {
        Activity a = ba.activity != null ? ba.activity : ba.getActivityBA().activity;
        setObject(a != null ? a : ba.context);
    }

    /**
     * Calls the public method with this name and argument count whose parameters accept the arguments:
     * boxed numbers widen to the primitive (int to float etc.), and a String given for an enum parameter
     * becomes that enum constant.
     */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object target = getObject();
        if (args == null)
            args = new Object[0];
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterTypes().length != args.length)
                continue;
            Object[] converted = convert(m.getParameterTypes(), args);
            if (converted != null) {
                m.setAccessible(true);
                return m.invoke(target, converted);
            }
        }
        throw new RuntimeException("Method: " + name + " not matched.");
    }

    /** The arguments converted to the parameter types, or null when one does not fit. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object[] convert(Class<?>[] types, Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> p = types[i];
            Object a = args[i];
            if (a == null) {
                if (p.isPrimitive())
                    return null;
                out[i] = null;
            } else if (NUMBERS.contains(p) && BOXES.contains(a.getClass())) {
                if (BOXES.indexOf(a.getClass()) > NUMBERS.indexOf(p))
                    return null;
                Number n = (Number) a;
                if (p == byte.class)
                    out[i] = n.byteValue();
                else if (p == short.class)
                    out[i] = n.shortValue();
                else if (p == int.class)
                    out[i] = n.intValue();
                else if (p == long.class)
                    out[i] = n.longValue();
                else if (p == float.class)
                    out[i] = n.floatValue();
                else
                    out[i] = n.doubleValue();
            } else if (p == boolean.class && a instanceof Boolean || p == char.class && a instanceof Character
                    || p.isInstance(a)) {
                out[i] = a;
            } else if (p.isEnum() && a instanceof String) {
                out[i] = Enum.valueOf((Class) p, (String) a);
            } else {
                return null;
            }
        }
        return out;
    }
}
