/*
 * Controller for one activity's video feed list, driven by position and by VideoItemBean. Comment
 * and share taps send analytics, then open lazily built helpers that are reused across calls.
 * Follow and like taps send VideoApi requests passed to bind with the activity, and they change
 * the bean and views only in the success callback. A like from a double click also adds a heart
 * image to the given layout. That image runs a short two-stage scale and fade and then removes
 * itself. A static instance always points at the latest create result until that result's activity
 * is destroyed.
 */
package app.video.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.meta.analytics.Analytics;
import com.meta.common.utils.DisplayUtil;
import com.meta.common.utils.ToastUtil;
import com.meta.net.http.HttpInitialize;
import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.core.HttpRequest;
import com.meta.net.http.exception.HttpBaseException;
import com.meta.video.R;
import com.meta.video.constant.VideoApi;
import com.meta.video.videofeed.pojo.VideoItemBean;
import com.meta.video.videofeed.users.UserSpaceActivity;

import java.util.List;

import app.video.adconfig.VideoEvents;
import app.module.video.feed.like.LikeUtils;
import app.video.share.CommentSheetController;
import app.video.share.VideoShareHelper;

public class VideoFeedActions {
    public static VideoFeedActions instance;
    public Activity activity;
    public List<VideoItemBean> videos;
    /**
     * Built on the first handleVideo call for a type 0 video, then reused for later calls.
     */
    public CommentSheetController followHelper;
    /**
     * Built on the first openVideo call for a type 0 video, then reused for later calls.
     */
    public VideoShareHelper videoHelper;
    /**
     * Service built once per controller, in the constructor, and shared by the follow and like
     * requests.
     */
    public VideoApi api;

    public VideoFeedActions(Activity activity, List<VideoItemBean> videos) {
        this.activity = activity;
        this.videos = videos;
        api = HttpInitialize.createService(VideoApi.class);
    }

    /**
     * Replaces the static instance on every call. getInstance returns the latest one, or null
     * before the first create or after the latest one's activity is destroyed.
     */
    public static VideoFeedActions create(Activity activity, List<VideoItemBean> videos) {
        instance = new VideoFeedActions(activity, videos);
        // An activity that is not a LifecycleOwner gets no observer, so the instance it creates is
        // never cleared automatically.
        if (activity instanceof LifecycleOwner) {
            // Captures this call's controller so a destroy event clears the static only when no
            // later create has replaced it. Example: create(A) then create(B), then A is
            // destroyed, and instance still holds B.
            final VideoFeedActions created = instance;
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer removes itself so the destroyed lifecycle does not keep a
                        // reference to it.
                        source.getLifecycle().removeObserver(this);
                        if (instance == created) {
                            instance = null;
                        }
                    }
                }
            });
        }
        return instance;
    }

    public static VideoFeedActions getInstance() {
        return instance;
    }

    public void handleVideo(VideoItemBean bean) {
        // The click is logged before the type check, so taps on non-zero video types are counted
        // too.
        Analytics.kind(VideoEvents.INSTANCE.getCommentClick())
                .put("videoType", bean.getVideoType()).send();
        // Any video type other than 0 shows the video_stay_tuned toast and opens no comment sheet.
        if (bean.getVideoType() != 0) {
            ToastUtil.INSTANCE.showShort(R.string.video_stay_tuned);
            return;
        }
        if (followHelper == null) {
            followHelper = new CommentSheetController(activity);
        }
        followHelper.showComments(bean);
    }

    public void openVideo(VideoItemBean bean) {
        Analytics.kind(VideoEvents.INSTANCE.getShareClick())
                .put("videoType", bean.getVideoType()).send();
        // Non-zero video types return silently here, with no toast as in handleVideo.
        if (bean.getVideoType() != 0) {
            return;
        }
        if (videoHelper == null) {
            videoHelper = new VideoShareHelper(activity);
        }
        videoHelper.showShareDialog(bean);
    }

    public void openUserSpace(VideoItemBean bean) {
        Intent intent = new Intent(activity, UserSpaceActivity.class);
        // Passes the video's uid to UserSpaceActivity under the personId extra.
        intent.putExtra("personId", bean.getUid());
        activity.startActivity(intent);
        Analytics.kind(VideoEvents.INSTANCE.getAvatarClick())
                .put("videoType", bean.getVideoType()).send();
    }

    public void toggleFollow(boolean isDoubleClick, int position,
                             TextView followView,
                             LottieAnimationView animationView) {
        // List.get throws for a position outside the list, so the null check below only covers
        // null entries.
        VideoItemBean bean = videos.get(position);
        if (bean == null) {
            return;
        }
        // isDoubleClick is passed to changeVideoFollow unchanged. The cast requires the activity
        // to implement LifecycleOwner, otherwise it throws ClassCastException.
        HttpRequest.create(api.changeVideoFollow(bean.getUid(), isDoubleClick))
                .bind((LifecycleOwner) activity)
                .call(new FollowCallback(this, bean, followView, animationView));
    }

    public void toggleLike(boolean click, boolean isDoubleClick, int position, ImageView imageView,
                           TextView likeCountView, ConstraintLayout viewGroup) {
        VideoItemBean bean = videos.get(position);
        // Screen size is read up front so the success callback can pass it to spawnHeart.
        final int screenWidth = DisplayUtil.getScreenWidth(activity);
        final int screenHeight = DisplayUtil.getScreenHeight(activity);
        if (bean == null) {
            return;
        }
        // Sends the opposite of the current like state. The bean changes only in onSuccess, so a
        // failed request leaves the bean and views as they were.
        HttpRequest.create(api.changeLikeVideo(bean.getVid(), bean.getUid(), !bean.isLike()))
                .bind((LifecycleOwner) activity)
                .call(new OnRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // getHeart is logged as !isLike before the flip below, which equals the
                        // new state.
                        Analytics.kind(VideoEvents.INSTANCE.getHeartClick())
                                .put("videoType", bean.getVideoType())
                                .put("getHeart", !bean.isLike()).send();
                        bean.setLike(!bean.isLike());
                        imageView.setSelected(bean.isLike());
                        // Example: a count of 5 that becomes liked turns into 6. A count of 0 that
                        // becomes unliked would drop to -1 and is clamped to 0.
                        int likeCount = bean.getLikeCount();
                        if (bean.isLike()) {
                            likeCount++;
                        } else {
                            likeCount--;
                            if (likeCount < 0) {
                                likeCount = 0;
                            }
                        }
                        bean.setLikeCount(likeCount);
                        likeCountView.setText(LikeUtils.formatCount(likeCount));
                        // The button animation runs only when click is true.
                        if (click && imageView != null) {
                            LikeUtils.playLikeAnimation(imageView);
                        }
                        if (isDoubleClick) {
                            // A null event centers the heart at bias 0.5, 0.5, so the screen size
                            // is not used in this call.
                            spawnHeart(null, viewGroup, screenWidth, screenHeight);
                        }
                    }

                    @Override
                    public void onFailed(HttpBaseException e) {

                    }
                });
    }

    public void spawnHeart(@Nullable MotionEvent event, ConstraintLayout rootLayout, int screenWidth, int screenHeight) {
        ImageView heartView = new ImageView(activity);
        heartView.setImageResource(R.drawable.icon_heart_red_big);
        // -2 is WRAP_CONTENT for both width and height.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-2, -2);
        // 0 is the parent id. Constraining all four sides to the parent lets the two biases place
        // the heart anywhere inside it.
        layoutParams.startToStart = 0;
        layoutParams.topToTop = 0;
        layoutParams.endToEnd = 0;
        layoutParams.bottomToBottom = 0;
        if (event == null) {
            layoutParams.horizontalBias = 0.5f;
            layoutParams.verticalBias = 0.5f;
        } else {
            // Bias is the raw touch coordinate divided by the screen size. Example: rawX 540 on a
            // 1080-wide screen gives a horizontal bias of 0.5.
            layoutParams.horizontalBias = event.getRawX() / screenWidth;
            layoutParams.verticalBias = event.getRawY() / screenHeight;
        }
        rootLayout.addView(heartView, layoutParams);
        // Adding the view comes first, because animateHeart removes it from rootLayout when the
        // animation finishes.
        animateHeart(heartView, rootLayout);
    }

    public final void animateHeart(final @Nullable ImageView heart, final ConstraintLayout rootLayout) {
        if (heart == null) {
            return;
        }
        heart.setVisibility(View.VISIBLE);
        // Stage one shrinks the heart from 1.2 to 0.8 scale on both axes over 100 ms.
        final ObjectAnimator ax = ObjectAnimator.ofFloat(heart, "scaleX", 1.2f, 0.8f);
        final ObjectAnimator ay = ObjectAnimator.ofFloat(heart, "scaleY", 1.2f, 0.8f);
        final AnimatorSet set = new AnimatorSet();
        set.setDuration(100L);
        set.playTogether(ax, ay);
        // Stage two waits 500 ms, then over 400 ms fades the heart out while growing it from 0.8
        // to 2.0. The whole effect takes about 1000 ms.
        final ObjectAnimator fade = ObjectAnimator.ofFloat(heart, "alpha", 1.0f, 0.0f);
        final ObjectAnimator curAx = ObjectAnimator.ofFloat(heart, "scaleX", 0.8f, 2.0f);
        final ObjectAnimator curAy = ObjectAnimator.ofFloat(heart, "scaleY", 0.8f, 2.0f);
        final AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(400L);
        scaleSet.setStartDelay(500L);
        scaleSet.playTogether(fade, curAx, curAy);
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After stage two the heart view is taken out of the layout, so repeated double
                // clicks do not leave views behind.
                scaleSet.removeAllListeners();
                if (rootLayout != null && heart != null) {
                    rootLayout.removeView(heart);
                }
            }
        });
        // Stage two is started from stage one's end callback, which chains the stages so they run
        // in order.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                set.removeAllListeners();
                if (scaleSet != null) {
                    scaleSet.start();
                }
            }
        });
        set.start();
    }
}
