/*
 * Request callback for a follow call on a feed video. On success it marks the bean as followed,
 * hides the follow button and plays a Lottie animation, then hides the animation view when the
 * animation ends. Both views may be null, so each view step is skipped on its own.
 */
package app.video.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.exception.HttpBaseException;
import com.meta.video.videofeed.pojo.VideoItemBean;

public class FollowCallback extends OnRequestCallback<String> {
    public final VideoItemBean bean;
    public final TextView followButton;
    public final LottieAnimationView animationView;

    public FollowCallback(VideoFeedActions actions, VideoItemBean bean,
                          TextView followView, LottieAnimationView animationView) {
        this.bean = bean;
        followButton = followView;
        this.animationView = animationView;
    }

    @Override
    public void onSuccess(String result) {
        // The bean is updated before any view work, so the followed state is kept even when both
        // views are null.
        bean.setFollow(true);
        if (followButton != null) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            followButton.setVisibility(View.INVISIBLE);
        }
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The listener is added again on every success, so it removes itself after the
                    // first end to keep listeners from piling up on a reused view.
                    animationView.removeAnimatorListener(this);
                    // 移除动画
                    if (animationView != null) {
                        animationView.setVisibility(View.GONE);
                    }
                }
            });
            // Started only after the listener is attached, so the end event is not missed.
            animationView.playAnimation();
        }
    }

    @Override
    public void onFailed(HttpBaseException e) {

    }
}
