// Stand-in for the B4A core library's Canvas: draws on a mutable bitmap (its own, or one set as a view's background).
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class CanvasWrapper {
    private Canvas canvas;
    private BitmapWrapper bw;

    /** Draws on a new bitmap of the view's size. The current background is drawn first, then the bitmap becomes the background. */
    public void Initialize(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int w = lp != null && lp.width > 0 ? lp.width : target.getWidth();
        int h = lp != null && lp.height > 0 ? lp.height : target.getHeight();
        if (w <= 0 || h <= 0)
            throw new RuntimeException("View width and height must be larger than 0.");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Initialize2(bitmap);
        Drawable old = target.getBackground();
        if (old != null) {
            old.setBounds(0, 0, w, h);
            old.draw(canvas);
        }
        target.setBackground(new android.graphics.drawable.BitmapDrawable(target.getResources(), bitmap));
    }

    /** Draws on the given bitmap, which must be mutable. */
    public void Initialize2(Bitmap bitmap) {
        canvas = new Canvas(bitmap);
        bw = new BitmapWrapper();
        bw.setObject(bitmap);
    }

    public BitmapWrapper getBitmap() {
        return bw;
    }

    /** A fully transparent colour replaces the pixels (clears them) instead of drawing nothing. */
    public void DrawRect(Rect rect, int color, boolean filled, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (Color.alpha(color) == 0)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(rect, paint);
    }

    public void ClipPath(Path path) {
        canvas.clipPath(path);
    }

    /** A null source rectangle takes the whole bitmap. */
    public void DrawBitmap(Bitmap bitmap, Rect src, Rect dest) {
        canvas.drawBitmap(bitmap, src, dest, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    /** Width in pixels; the text size is in the same scaled units as a label's TextSize. */
    public float MeasureStringWidth(String text, Typeface typeface, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize * BA.applicationContext.getResources().getDisplayMetrics().scaledDensity);
        return paint.measureText(text);
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public void InitializeMutable(int width, int height) {
            setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        public int getWidth() {
            return getObject().getWidth();
        }

        public int getHeight() {
            return getObject().getHeight();
        }
    }

    public static class RectWrapper extends AbsObjectWrapper<Rect> {
        public void Initialize(int left, int top, int right, int bottom) {
            setObject(new Rect(left, top, right, bottom));
        }
    }

    public static class PathWrapper extends AbsObjectWrapper<Path> {
        /** A new path whose first point is (x, y). */
        public void Initialize(float x, float y) {
            Path path = new Path();
            path.moveTo(x, y);
            setObject(path);
        }
    }
}
