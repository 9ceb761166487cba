// Stand-in for the Material Snackbar wrapper: Show adds a plain dark bar with the text at the bottom of
// the parent view group and removes it when the duration is over.
package de.amberhome.objects;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class SnackbarWrapper {
    public static final int DURATION_LONG = 0;
    private ViewGroup parent;
    private TextView bar;
    private int duration;

    public void Initialize(BA ba, String eventName, Object parentView, CharSequence text, int duration) {
        parent = (ViewGroup) parentView;
        this.duration = duration;
        bar = new TextView(ba.context);
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.rgb(50, 50, 50));
        int pad = (int) (16 * ba.context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
    }

    public void Show() {
        int w = parent.getWidth(), h = parent.getHeight();
        bar.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        int barHeight = bar.getMeasuredHeight();
        parent.addView(bar, new BALayout.LayoutParams(0, h - barHeight, w, barHeight));
        // Any duration of 0 or less lasts 2750 ms. On Android, -1 lasts 1500 ms and -2 stays until
        // dismissed.
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                parent.removeView(bar);
            }
        }, duration > 0 ? duration : 2750);
    }
}
