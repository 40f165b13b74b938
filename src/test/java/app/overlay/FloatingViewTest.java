/*
 * Attaches a FloatingView around a plain View in a started Activity and drives it through
 * dispatchTouchEvent, reading its window position from the layoutParams field. Drag points are
 * given as raw coordinates. Once the looper has run the snap, x sits at 0 or at the screen width,
 * and y has moved by the drag's vertical distance. A touch with no move counts as a click.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The floating button: a drag moves it and it snaps to the nearer side; a short tap clicks it. */
@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndTapClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View button = new View(activity);
        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());
        FloatingView floating = new FloatingView(activity, button);
        floating.show();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // show places the button at x equal to the screen width, the right edge.
        assertEquals(width, floating.layoutParams.x);

        int startY = floating.layoutParams.y;
        // Down at x = width - 10, then a move to width / 4 and 40 pixels lower; the end point is
        // left of the middle, so the snap goes to x = 0 and y becomes startY + 40.
        touch(button, MotionEvent.ACTION_DOWN, width - 10, 300);
        touch(button, MotionEvent.ACTION_MOVE, width / 4f, 340);
        touch(button, MotionEvent.ACTION_UP, width / 4f, 340);
        // Two seconds of looper time let the snap finish before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, floating.layoutParams.x);
        assertEquals(startY + 40, floating.layoutParams.y);
        // A drag must not also fire the click listener.
        assertEquals(0, clicks.get());

        touch(button, MotionEvent.ACTION_DOWN, 5, startY);
        touch(button, MotionEvent.ACTION_UP, 5, startY);
        assertEquals(1, clicks.get());
    }
}
