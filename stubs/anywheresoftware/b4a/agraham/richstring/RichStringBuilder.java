// Stand-in for the RichString library: styled text built on a SpannableStringBuilder.
package anywheresoftware.b4a.agraham.richstring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import anywheresoftware.b4a.AbsObjectWrapper;

public class RichStringBuilder {
    public static class RichString extends AbsObjectWrapper<SpannableStringBuilder> {
        public void Initialize(CharSequence text) {
            setObject(new SpannableStringBuilder(text));
        }

        /** Colours the text between each pair of markers and removes the markers; an unpaired marker stays. */
        public void Color2(int color, String marker) {
            SpannableStringBuilder sb = getObject();
            int from = 0;
            while (true) {
                int start = sb.toString().indexOf(marker, from);
                if (start < 0)
                    break;
                int end = sb.toString().indexOf(marker, start + marker.length());
                if (end < 0)
                    break;
                sb.delete(end, end + marker.length());
                sb.delete(start, start + marker.length());
                end -= marker.length();
                sb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
        }
    }
}
