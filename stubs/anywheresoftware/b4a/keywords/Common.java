// Stand-in for the B4A runtime's Common: the language's keywords (logging, dialogs, sub calls,
// activities and services, numbers and dip scaling).
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Random;

public class Common {
    public static final Object Null = null;
    public static Colors Colors;
    public static File File;
    public static Gravity Gravity;
    /**
     * Fixed at 1 in this stub and never set from the display, unlike B4A, where Density is the
     * device scale (dpi / 160); DipToCurrent here reads the context's density instead.
     */
    public static float Density = 1;
    private static final Random random = new Random();

    public static void Log(String message) {
        android.util.Log.i("B4A", message);
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    private static float density() {
        return BA.applicationContext == null ? 1 : BA.applicationContext.getResources().getDisplayMetrics().density;
    }

    public static int DipToCurrent(int length) {
        return (int) (density() * length);
    }

    private static android.view.View screen(BA ba) {
        BA a = ba.getActivityBA();
        return a.vg != null ? a.vg : ba.vg;
    }

    public static int PerXToCurrent(float percentage, BA ba) {
        android.view.View v = screen(ba);
        int w = v != null && v.getWidth() > 0 ? v.getWidth() : BA.applicationContext.getResources().getDisplayMetrics().widthPixels;
        return (int) (percentage / 100 * w);
    }

    public static int PerYToCurrent(float percentage, BA ba) {
        android.view.View v = screen(ba);
        int h = v != null && v.getHeight() > 0 ? v.getHeight() : BA.applicationContext.getResources().getDisplayMetrics().heightPixels;
        return (int) (percentage / 100 * h);
    }

    public static double Round2(double number, int decimalPlaces) {
        double shift = Math.pow(10, decimalPlaces);
        return Math.round(number * shift) / shift;
    }

    public static double Abs(double number) {
        return Math.abs(number);
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    /** True when the text parses as a number. */
    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static double Floor(double number) {
        return Math.floor(number);
    }

    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int Asc(char c) {
        return c;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
        return new String(data, start, length, charset);
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        return NumberFormat2(number, minimumIntegers, maximumFractions, 0, true);
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
            int minimumFractions, boolean groupingUsed) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance();
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        f.setMinimumFractionDigits(minimumFractions);
        f.setGroupingUsed(groupingUsed);
        return f.format(number);
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        InputStream in = anywheresoftware.b4a.objects.streams.File.OpenInput(dir, fileName).getObject();
        try {
            CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
            b.setObject(BitmapFactory.decodeStream(in));
            return b;
        } finally {
            in.close();
        }
    }

    /** Shows a modal message box with the given buttons ("" hides one) and returns the DialogResponse pressed. */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        final int[] result = {DialogResponse.CANCEL};
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result[0] = which;
            }
        };
        AlertDialog.Builder b = new AlertDialog.Builder(ba.getActivityBA().activity).setTitle(title).setMessage(message);
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        Msgbox.showAndWait(b.create());
        return result[0];
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    private static Context starter(BA ba) {
        BA a = ba.getActivityBA();
        return a.activity != null ? a.activity : ba.context;
    }

    public static void StartActivity(BA ba, Object activity) {
        Context c = starter(ba);
        // This stub takes only an Intent or a Class, so a String name throws ClassCastException,
        // whereas B4A also accepts the activity's name as a string.
        Intent i = activity instanceof Intent ? (Intent) activity : new Intent(c, (Class<?>) activity);
        if (!(c instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(new Intent(ba.context, (Class<?>) service));
    }

    public static void StopService(BA ba, Object service) {
        ba.context.stopService(new Intent(ba.context, (Class<?>) service));
    }

    public static void ExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** The BA whose subs a component's sub runs through, or null when that component isn't running. */
    private static BA targetBA(BA mine, Object component) throws Exception {
        if ("".equals(component))
            return mine;
        if (component instanceof B4AClass)
            return ((B4AClass) component).getBA();
        Class<?> c = (Class<?>) component;
        if (Activity.class.isAssignableFrom(c)) {
            Field current = c.getDeclaredField("mostCurrent");
            current.setAccessible(true);
            if (current.get(null) == null)
                return null;
        }
        return (BA) c.getField("processBA").get(null);
    }

    private static Object callSub(BA mine, Object component, String sub, Object... args) throws Exception {
        BA target = targetBA(mine, component);
        if (target == null)
            return "";
        Object r = target.raiseEvent2(null, true, sub, false, args);
        return r == null ? "" : r;
    }

    public static Object CallSubNew(BA mine, Object component, String sub) throws Exception {
        return callSub(mine, component, sub);
    }

    public static Object CallSubNew2(BA mine, Object component, String sub, Object argument) throws Exception {
        return callSub(mine, component, sub, argument);
    }

    public static void CallSubDelayed(BA mine, Object component, String sub) {
        callSubDelayed(mine, component, sub);
    }

    public static void CallSubDelayed2(BA mine, Object component, String sub, Object argument) {
        callSubDelayed(mine, component, sub, argument);
    }

    /** Runs the sub from the message queue; a service that isn't running is started first. */
    private static void callSubDelayed(final BA mine, final Object component, final String sub, final Object... args) {
        final boolean service = component instanceof Class && android.app.Service.class.isAssignableFrom((Class<?>) component);
        BA.handler.post(new Runnable() {
            boolean started;

            public void run() {
                try {
                    if (service && targetBA(mine, component) == null) {
                        if (!started)
                            StartService(mine, component);
                        started = true;
                        BA.handler.postDelayed(this, 20);
                        return;
                    }
                    callSub(mine, component, sub, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
