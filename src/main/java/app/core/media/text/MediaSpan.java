package app.core.media.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import app.media.callback.SpanClickListener;

/**
 * A picture in a text that can be tapped: it keeps where it was last drawn (in the text layout's
 * coordinates) and hands a tap to its listener.
 */
public class MediaSpan extends ImageSpan {
    private final Rect drawnBounds = new Rect();
    private final SpanClickListener listener;
    /** The editor block that the picture stands for: its data is an image, a video or a game. */
    public final BlockVm blockImageSpanVm = new BlockVm();

    public static class BlockVm {
        public Object data;
    }

    public MediaSpan(Drawable drawable, SpanClickListener listener) {
        super(drawable);
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        // ImageSpan draws its drawable's bounds from the line's bottom up.
        Rect rect = getDrawable().getBounds();
        drawnBounds.set((int) x, bottom - rect.height(), (int) x + rect.width(), bottom);
    }

    public boolean contains(int x, int y) {
        return drawnBounds.contains(x, y);
    }

    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(this);
        }
    }
}
