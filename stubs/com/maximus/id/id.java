// Stand-in for the InputDialog (id) library: a modal list dialog returning the picked index.
package com.maximus.id;

import android.app.AlertDialog;
import android.content.DialogInterface;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.collections.List;

public class id {
    /** Shows the items as a list; returns the picked index, or DialogResponse.CANCEL when dismissed without a pick. */
    public static int InputList1(List items, String title, BA ba) {
        CharSequence[] texts = new CharSequence[items.getSize()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = BA.ObjectToCharSequence(items.Get(i));
        final int[] result = {DialogResponse.CANCEL};
        AlertDialog dialog = new AlertDialog.Builder(ba.context)
                .setTitle(title)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        result[0] = which;
                    }
                })
                .create();
        Msgbox.showAndWait(dialog);
        return result[0];
    }
}
