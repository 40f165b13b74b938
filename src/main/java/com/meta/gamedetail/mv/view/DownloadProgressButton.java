/*
 * Draws a translucent bar under the button's text, its width following the stored percent,
 * whenever the state is not 0. Each setter stores its value and calls invalidate, so onDraw
 * repaints with it. setProgressText clamps first and then formats the stored value, so the text
 * and the bar always agree.
 */
package com.meta.gamedetail.mv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * The start button of a game: state 0 idle (its text), 1 downloading (the progress drawn under the text),
 * 2 paused; progress is in percent (0 to 100).
 */
public class DownloadProgressButton extends AppCompatTextView {
    private final Paint paint = new Paint();
    private final DecimalFormat format = new DecimalFormat("##0.0");
    private int state;
    private float progress;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3300B578"));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps to 0..100, so setProgress(120) stores 100 and setProgress(-5) stores 0, and the
        // bar in onDraw can never run past the view's width.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /** The text followed by the progress, as "下载中 45.0%". */
    public void setProgressText(String text, float progress) {
        setProgressText(text, progress, "%");
    }

    public void setProgressText(String text, float progress, String unit) {
        setProgress(progress);
        // Formats this.progress rather than the argument, so the text shows the clamped value: 150
        // is shown as "100.0".
        setText(text + " " + format.format(this.progress) + unit);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state != 0) {
            // Drawn before super.onDraw so the text paints on top of the bar; at progress 45 on a
            // 200px wide button the bar covers 0 to 90px.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
