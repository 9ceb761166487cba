// Stand-in for the B4A StringUtils library: measures the height a label needs for a text.
package anywheresoftware.b4a.objects;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {
    /** The height of the text wrapped to the label's width, padding included. */
    public int MeasureMultilineTextHeight(TextView label, CharSequence text) {
        int width = label.getLayoutParams().width - label.getPaddingLeft() - label.getPaddingRight();
        StaticLayout layout = new StaticLayout(text, label.getPaint(), Math.max(width, 0), Layout.Alignment.ALIGN_NORMAL,
                1, 0, true);
        return layout.getHeight() + label.getPaddingTop() + label.getPaddingBottom();
    }
}
