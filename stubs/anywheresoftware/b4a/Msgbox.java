// Stand-in for the B4A runtime's Msgbox: shows a dialog modally, running the main thread's
// message queue until the dialog is dismissed.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    private static Dialog current;

    public static void dismiss(boolean onlyMsgbox) {
        if (current != null) {
            isDismissing = true;
            current.dismiss();
        }
    }

    public static void showAndWait(Dialog dialog) {
        final boolean[] done = {false};
        Dialog previous = current;
        current = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                done[0] = true;
            }
        });
        dialog.show();
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            MessageQueue queue = Looper.myQueue();
            while (!done[0]) {
                Message m = (Message) next.invoke(queue);
                if (m == null)
                    break;
                m.getTarget().dispatchMessage(m);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            current = previous;
        }
    }
}
