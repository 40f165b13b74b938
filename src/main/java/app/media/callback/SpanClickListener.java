/*
 * Callback run with the MediaSpan a user tapped in text.
 */
package app.media.callback;

import app.core.media.text.MediaSpan;

public interface SpanClickListener {
    void onSpanClick(MediaSpan span);
}
