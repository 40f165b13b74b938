/*
 * Lays out a view that is not attached to a window. The first layout uses the requested size. The
 * view is then measured at exactly the requested width and at most the requested height. A second
 * layout applies the measured size.
 */
package app.media.util;

import android.view.View;

public class ViewUtils {
    public static void measureAndLayout(View view, int width, int height) {
        view.layout(0, 0, width, height);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec =  View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);

        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(),  view.getMeasuredHeight());
    }
}
