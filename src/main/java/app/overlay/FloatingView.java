/*
 * Shows a view as a floating window over an activity. It starts at the right edge, can be dragged
 * by touch, and on release either counts the touch as a click or slides horizontally to the nearer
 * screen edge. Every position change writes x and y into the shared layoutParams and then
 * schedules one reused runnable that applies them at the next animation frame. show must run
 * first, because it adds the view to the window manager and installs the touch listener. The touch
 * handler and animateTo share animatorSet, so starting a drag or a new slide cancels any slide in
 * progress.
 */
package app.overlay;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class FloatingView {
    public final Activity activity;
    public final View view;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams;
    /**
     * Applies whatever x and y are in layoutParams when it runs, so several updatePosition calls
     * before a frame end up applying only the latest values.
     */
    public final class PositionUpdater implements Runnable {
        @Override
        public void run() {
            // Update view layout.
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    public PositionUpdater updateTask = new PositionUpdater();
    public FloatingView(Activity activity, View view) {
        windowManager = (WindowManager) activity.getSystemService(
                Context.WINDOW_SERVICE);
        this.activity = activity;
        this.view = view;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags =
                // Never takes key input focus.
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        // Touches outside the view go to the windows behind it.
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The cutout mode is set only on Q and above, letting the window extend into a display
        // cutout there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
    }
    public final DisplayMetrics getDisplayMetrics2() {
        return activity.getResources().getDisplayMetrics();
    }


    /**
     * updateViewLayout needs the view to be attached, so this only works after show has added it.
     */
    public final void updatePosition(int x, int y) {
        // Position the view at the given location of the window.
        layoutParams.x = x;
        layoutParams.y = y;
        // Schedule the view refresh at the next frame/sync signal.
        view.postOnAnimation(updateTask);
    }

    public void show() {
        // Locate the view at the right edge, vertically centered.
        DisplayMetrics dm = getDisplayMetrics2();
        // With TOP|START gravity, x and y place the top-left corner: a 1080x2400 screen gives x
        // 1080 minus the view's width and y 1200.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int defaultX = dm.widthPixels - view.getMeasuredWidth();
        int defaultY = dm.heightPixels >> 1;
        layoutParams.x = defaultX;
        layoutParams.y = defaultY;
        windowManager.addView(view, layoutParams);
        // The listener is attached only after the view is added, so touches arrive only once the
        // window exists.
        view.setOnTouchListener(new TouchListener());
    }

    public final void moveBy(float rawDx, float rawDy) {
        // Adding .5 before the int cast rounds to nearest for positive sums: x 100 plus 2.6 gives
        // 103. A sum of -2.1 truncates toward zero to -2.
        int newX = (int) (layoutParams.x + rawDx + .5f);
        int newY = (int) (layoutParams.y + rawDy + .5f);
        updatePosition(newX, newY);
    }

    /**
     * The strict comparison sends an exact midpoint to the left: width 1080, positionX 540 gives
     * 0, 541 gives 1080 minus the view's width.
     */
    public final int snapToEdge(float positionX) {
        // The finger's raw screen x is compared, not the view's own x, so the side where the
        // finger is lifted decides the edge.
        DisplayMetrics dm = getDisplayMetrics2();
        // Decide whether the view container will move to left or right.
        int destX = positionX > (dm.widthPixels >> 1) ?
                dm.widthPixels - view.getWidth() : 0;
        return destX;
    }

    public final class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running slide, so the finger takes over from the
                    // current position.
                    if (animatorSet != null) {
                        animatorSet.cancel();
                        animatorSet = null;
                    }
                    lastRawX = downRawX = event.getRawX();
                    lastRawY = downRawY = event.getRawY();
                    downTime = SystemClock.elapsedRealtime();
                    // Returning false passes the down event on to the view's own touch handling.
                    return false;

                case MotionEvent.ACTION_MOVE:
                    float movingRawX = event.getRawX();
                    float movingRawY = event.getRawY();
                    float dx = movingRawX - lastRawX;
                    float dy = movingRawY - lastRawY;
                    boolean isMovingAllowed = false;
                    // Dragging starts only after the finger leaves the slop zone around the down
                    // point on either axis. Because lastRaw is not advanced until then, the first
                    // allowed move covers the whole distance from the down point: with a slop of
                    // 8, a 10-pixel move shifts the view 10 pixels at once.
                    if (Math.abs(movingRawX - downRawX) > touchSlop) {
                        isMovingAllowed = true;
                    } else if (Math.abs(movingRawY - downRawY) > touchSlop) {
                        isMovingAllowed = true;
                    }
                    if (isMovingAllowed) {
                        moveBy(dx, dy);
                        lastRawX = movingRawX;
                        lastRawY = movingRawY;
                    }
                    return true;

                // A cancel is handled exactly like a lift.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float upRawX = event.getRawX();
                    float upRawY = event.getRawY();
                    long upTime = SystemClock.elapsedRealtime();

                    // Pressed detection.
                    int floatedDx = (int) (Math.abs(upRawX - downRawX) + .5f);
                    int floatedDy = (int) (Math.abs(upRawY - downRawY) + .5f);
                    // A tap needs both rounded offsets under the slop and a duration under the tap
                    // timeout: 3 pixels in 50 ms becomes a click, while a long press that stays
                    // still still slides to an edge.
                    if (floatedDx < touchSlop && floatedDy < touchSlop
                            && (upTime - downTime) < tapTimeout) {
                        // A short tap counts as a click.
                        view.performClick();
                    } else {
                        // Horizontally smooth moving when the finger leaves the screen.
                        //  根据手指的位置
                        int destX = snapToEdge(upRawX);
                        // Keeping the current y means only x actually changes during the slide.
                        int destY = layoutParams.y;
                        animateTo(destX, destY);
                    }
                    return true;
            }
            // Any other action is consumed without effect.
            return true;
        }

        public long downTime;
        public float downRawX;
        public float downRawY;
        public float lastRawX;
        public float lastRawY;
        /**
         * The slop is scaled for the display density, and the tap timeout is in milliseconds and
         * compared against elapsedRealtime differences.
         */
        public final int touchSlop =
                ViewConfiguration.get(activity).getScaledTouchSlop();
        public final int tapTimeout =
                ViewConfiguration.getTapTimeout();
    }//: class TouchListener



    /**
     * Holds the running slide, or null when idle. Both the touch handler and animateTo clear it
     * before starting anything new.
     */
    public AnimatorSet animatorSet = null;

    /**
     * Two animators run together, each moving one axis and reading the other axis from
     * layoutParams, so their updates combine instead of overwriting each other. Both use the
     * default duration, since none is set.
     */
    public final void animateTo(int destX, int destY) {
        // Cancel any running animation.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        ValueAnimator animatorX = ValueAnimator.ofInt(layoutParams.x, destX);
        ValueAnimator animatorY = ValueAnimator.ofInt(layoutParams.y, destY);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updatePosition((int) animation.getAnimatedValue(), layoutParams.y);
            }
        });
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updatePosition(layoutParams.x, (int) animation.getAnimatedValue());
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();

    }

}
