package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Stand-in for ConsecutiveScroller's layout (com.donkingliang.consecutivescroller, not served): a vertical
 * scroll view over its one child that reports its vertical scroll to a listener.
 */
public class ConsecutiveScrollerLayout extends NestedScrollView {

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY);
    }

    public ConsecutiveScrollerLayout(Context context) {
        super(context);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            if (listener != null) {
                listener.onScrollChange(v, y, oldY);
            }
        });
    }

    /** Whether the content is scrolled to its top. */
    public boolean isScrollTop() {
        return getScrollY() <= 0;
    }
}
