/*
 * Turns touches on a TextView into clicks on MediaSpan objects. ACTION_DOWN records the span under
 * the finger in pressedSpan. ACTION_MOVE drops it, and clears the text selection, once the finger
 * reaches a different span or empty space. ACTION_UP fires onClick only if a span is still
 * pressed. Any other action, such as a cancel, resets the state. findSpanAt maps the touch point
 * to a text offset, and isWithinSpan checks that offset.
 */
package app.media.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import app.core.media.text.MediaSpan;

public class TouchSpanMovement extends LinkMovementMethod {
    public MediaSpan pressedSpan = null;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = findSpanAt(widget, buffer, event);
                break;

            case MotionEvent.ACTION_MOVE:
                MediaSpan span = findSpanAt(widget, buffer, event);
                // Dragging off the pressed span cancels the click, so lifting the finger elsewhere
                // does nothing.
                if (pressedSpan != null && span != pressedSpan) {
                    pressedSpan = null;
                    clearSelection(buffer);
                }

                break;

            // Although default is written before ACTION_UP, an UP event still matches its own case
            // below.
            default:
                pressedSpan = null;
                break;

            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    pressedSpan.onClick(widget);
                }

                pressedSpan = null;
                break;

        }

        // Every event is reported as consumed, even when no span was hit.
        return true;
    }

    public final void clearSelection(Spannable span) {
        // An empty buffer has no selection to remove, so it is skipped.
        if (span.toString().isEmpty()) {
            return;
        }

        Selection.removeSelection(span);
    }

    public final MediaSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates to layout coordinates: subtract padding, then add scroll. For
        // example, x=50 with left padding 10 and scrollX 30 gives 70.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        // getOffsetForHorizontal returns the nearest offset even past the end of a line. The
        // checks below therefore also require that offset to lie inside the span and that the
        // span's contains test accepts the point.
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        MediaSpan[] link = buffer.getSpans(offset, offset, MediaSpan.class);
        if (link.length > 0 && isWithinSpan(offset, buffer, link[0]) && link[0].contains(x, y)) {
            return link[0];
        }

        return null;
    }

    public final boolean isWithinSpan(int offset, Spannable buffer, Object span) {
        // Both ends are inclusive, so the offset right after the span's last character still
        // counts.
        return offset >= buffer.getSpanStart(span) && offset <= buffer.getSpanEnd(span);
    }
}
