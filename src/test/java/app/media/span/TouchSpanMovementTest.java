/*
 * Builds a TextView laid out at 1000 by 300 pixels whose text carries a MediaSpan over characters
 * 2 to 4, with TouchSpanMovement as its movement method, and feeds it raw touch events. The span
 * shows a 200 by 100 red drawable. Clicks reach the clicked list through the span's listener, so
 * each test only checks that list's size. JUnit makes a new instance for each test method, so the
 * list starts empty every time.
 */
package app.media.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.media.text.MediaSpan;

/** A picture in a text is tapped only when the finger stays on it from down to up. */
@RunWith(RobolectricTestRunner.class)
public class TouchSpanMovementTest {
    private final List<MediaSpan> clicked = new ArrayList<>();

    /**
     * Each call makes a fresh view sharing this instance's clicked list, so clicks from different
     * views land in the same list.
     */
    private TextView textWithPicture() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        ColorDrawable picture = new ColorDrawable(Color.RED);
        picture.setBounds(0, 0, 200, 100);
        SpannableString text = new SpannableString("x 图片");
        text.setSpan(new MediaSpan(picture, clicked::add), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        view.setMovementMethod(new TouchSpanMovement());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 300);
        // Measure and layout create the text Layout that onPicture reads, and the draw onto a
        // matching bitmap renders the picture where a real screen would.
        view.draw(new Canvas(Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static void touch(TextView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the meta state is 0; the event goes straight
        // to onTouchEvent, which hands it to the movement method.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Somewhere on the picture, as drawn. */
    private static float[] onPicture(TextView view) {
        // The picture starts at the horizontal offset of character 2, and adding 100 lands half
        // way across its 200-pixel width; if character 2 starts at x = 15, the tap is at x = 115.
        float x = view.getLayout().getPrimaryHorizontal(2) + 100;
        float y = view.getLayout().getLineBottom(0) - 50;
        return new float[]{x, y};
    }

    @Test
    public void tapOnThePictureClicksIt() {
        TextView view = textWithPicture();
        float[] at = onPicture(view);
        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
        assertEquals(1, clicked.size());
    }

    @Test
    public void fingerLeavingThePictureCancelsTheClick() {
        TextView view = textWithPicture();
        float[] at = onPicture(view);
        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // The move to x = 1 leaves the picture while the finger is still down, so the up back on
        // the picture must not count as a click.
        touch(view, MotionEvent.ACTION_MOVE, 1, at[1]);
        touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
        // A tap on the plain text is no click either.
        touch(view, MotionEvent.ACTION_DOWN, 1, at[1]);
        // x = 1 falls on the leading "x", outside the span, so this down and up never touches the
        // picture.
        touch(view, MotionEvent.ACTION_UP, 1, at[1]);
        assertTrue(clicked.isEmpty());
    }
}
