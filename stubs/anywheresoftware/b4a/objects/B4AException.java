// Stand-in for the B4A runtime's B4AException: wraps the last caught exception.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Exception> {
    /** The exception's class and message (its toString), or "" when no exception is held. */
    public String getMessage() {
        Exception e = getObjectOrNull();
        return e == null ? "" : e.toString();
    }
}
