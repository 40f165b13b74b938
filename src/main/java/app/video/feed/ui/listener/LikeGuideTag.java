package app.video.feed.ui.listener;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

/**
 * The like hint of a feed page: when run, it shows the hint and pulses it until cancelled. It is kept
 * as the hint view's tag, so the page and the player can cancel it.
 */
public class LikeGuideTag implements Runnable {
    public final TextView guideView;
    public ObjectAnimator animator;

    public LikeGuideTag(TextView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        guideView.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(guideView, "alpha", 1f, 0.4f);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
