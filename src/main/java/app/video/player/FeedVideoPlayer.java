/*
 * Drives playback for the one feed item currently bound. bindVideo records the item view and bean,
 * starts the visible VideoView and installs media and gesture callbacks; unbindVideo stops
 * playback, shows the cover and clears the bound view. itemView, started and lastPlayTime are
 * shared by all callbacks. A 100 ms progressUpdater chain redraws the progress bar while a video
 * plays. onPrepared queues a delayed resume that onInfo cancels once frames render, and onError
 * resets and resumes. Single taps toggle play and double taps like the item; bindAd and
 * hideAdDownload serve ad rows.
 */
package app.video.player;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bykv.vk.openvk.TTDrawVfObject;
import com.meta.analytics.Analytics;
import com.meta.common.mmkv.MMKVManager;
import com.meta.common.utils.DisplayUtil;
import com.meta.video.R;
import com.meta.video.videofeed.pojo.VideoItemBean;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import app.video.adconfig.VideoEvents;
import video.feed.ui.ad.AdDownloadListener;
import video.feed.ui.ad.AdInteractionListener;
import app.video.feed.ui.cache.CacheManager;
import app.video.feed.ui.event.LikeGuideHiddenEvent;
import app.video.feed.ui.listener.LikeGuideTag;
import app.video.feed.ui.listener.PlayerListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import org.greenrobot.eventbus.EventBus;

public class FeedVideoPlayer implements MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener {

    /**
     * Set by bindVideo when it starts a video. onInfo reports the first frame only if rendering
     * begins within 2000 ms of it: a start at 10000 with rendering at 11500 reports, but rendering
     * at 12500 does not.
     */
    public long lastPlayTime = 0;

    /**
     * True from the start in bindVideo until unbindVideo; resumePlayback acts only while it is
     * true.
     */
    public boolean started = false;
    public View itemView;
    public VideoItemBean currentBean;
    public PlayerListener playerListener;

    /**
     * Does nothing on null input. A path is set and listeners are wired only when the active
     * VideoView is visible and not playing. Otherwise it just records the view and bean and hides
     * the play button, so an item that is already playing is not restarted.
     */
    public void bindVideo(VideoItemBean bean, View view) {
        if (bean == null || view == null) {
            return;
        }
        String uid = bean.getUid();
        String vid = bean.getVid();
        itemView = view;
        currentBean = bean;

       View playPause =  itemView.findViewById(R.id.iv_play_pause);
       playPause.setVisibility(View.GONE);
       VideoView videoView = getActiveVideoView();
        if(videoView.getVisibility() == View.VISIBLE && !videoView.isPlaying()){
            String oriUrl = bean.getVideoUrl();
            if (TextUtils.isEmpty(oriUrl)) {
                return;
            }
            //从本地缓存读取文件
            String url = CacheManager.getInstance().getProxyUrl(oriUrl);
            // Uses the proxy URL only when it starts with "file"; any other result falls back to
            // the original url.
            videoView.setVideoPath(url.startsWith("file") ? url : oriUrl);
            videoView.start();
            started = true;
            videoView.setFocusable(true);
            lastPlayTime = System.currentTimeMillis();

            // This single check gates all three listeners, so on devices below API 17 the
            // first-frame, prepared-resume and error handling never run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoView.setOnInfoListener(this);
                videoView.setOnPreparedListener(this);
                videoView.setOnErrorListener(this);
            }

            // The detector turns raw touches into single and double taps for gestureListener. The
            // touch listener returns its result, so the true from onDown keeps the gesture stream
            // coming.
            final GestureDetector gestureDetector = new GestureDetector(videoView.getContext(),
                    gestureListener);

            videoView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

            view.findViewById(R.id.iv_play_pause).setOnClickListener(this);
        }

    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Removing any pending progressUpdater before posting it again keeps one update chain rather
     * than stacking one per tap.
     */
    public void togglePlayPause(final VideoView videoView, final ImageView play) {
        if (videoView.isPlaying()) {
            videoView.pause();
            play.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            videoView.removeCallbacks(progressUpdater);
            videoView.postDelayed(progressUpdater, 100);
            play.setVisibility(View.GONE);

        }
    }

    /**
     * Needs a bound currentBean. While the stored like-guide flag is still true, the first double
     * tap clears it and posts LikeGuideHiddenEvent. The like hint is hidden, and the animator and
     * pending runnable kept in its tag are stopped. Then, if VideoFeedActions has an instance, an
     * already liked item gets a floating heart sized to the screen, and an unliked one goes
     * through the like button's own click handler.
     */
    public final void onDoubleTapLike(ConstraintLayout targetView, MotionEvent event) {
        Analytics.kind(VideoEvents.INSTANCE.getDoubleClickHeart())
                .put("vid", currentBean.getVid())
                .put("uid", currentBean.getUid())
                .send();

        MMKV mmkv = MMKVManager.getDefaultMMKV();
        if( mmkv != null && mmkv.getBoolean(DragGuideHelper.likeGuideKey, true)){
            mmkv.putBoolean(DragGuideHelper.likeGuideKey, false);
            EventBus.getDefault().post(new LikeGuideHiddenEvent());
        }

        ImageView likeView = targetView.findViewById(R.id.iv_like);
        TextView guideView = targetView.findViewById(R.id.tv_like_guide);
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
            LikeGuideTag tag = (LikeGuideTag) guideView.getTag();
            if(tag != null){
                if (tag.animator != null) {
                    tag.animator.cancel();
                }
                guideView.setTag(null);
                guideView.removeCallbacks(tag);
            }
        }
        if (VideoFeedActions.getInstance() != null) {
            if (currentBean.isLike()) {
                int screenW = DisplayUtil.getScreenWidth(targetView.getContext());
                int screenH = DisplayUtil.getScreenHeight(targetView.getContext());
                VideoFeedActions.getInstance().spawnHeart(event, targetView, screenW , screenH);
            } else {
                likeView.performClick();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The play/pause button hides itself and starts the active video if it is idle, then
        // begins the progress chain.
        if (v.getId() == R.id.iv_play_pause) {
            v.setVisibility(View.GONE);
            VideoView videoView = getActiveVideoView();
            if (videoView != null && !videoView.isPlaying()) {
                videoView.start();
                videoView.postDelayed(progressUpdater, 100);
            }
        }
    }

    public GestureDetector.SimpleOnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (itemView != null) {
                ConstraintLayout targetView = (ConstraintLayout) itemView.findViewById(R.id.cl_root_container);
               onDoubleTapLike(targetView, e);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (itemView != null) {
                VideoView videoView = getActiveVideoView();
                ImageView play = itemView.findViewById(R.id.iv_play_pause);
                togglePlayPause(videoView, play);
            }
            return super.onSingleTapConfirmed(e);
        }

        // Returning true from onDown is what lets GestureDetector go on to report taps and double
        // taps for this touch sequence.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };

    /**
     * Returns null only when nothing is bound. video_view1 is chosen only if video_view is hidden
     * and video_view1 is visible; in every other case, including both hidden, video_view is
     * returned.
     */
    public final VideoView getActiveVideoView() {
        if (itemView == null) {
            return null;
        }
        VideoView videoView = itemView.findViewById(R.id.video_view);
        VideoView videoView1 = itemView.findViewById(R.id.video_view1);


        VideoView videoView2 = (videoView.getVisibility() != View.VISIBLE && videoView1.getVisibility() == View.VISIBLE) ? videoView1 : videoView;

        return videoView2;
    }

    /**
     * A call for a view other than the bound one is ignored, so a late unbind does not stop the
     * item bound now.
     */
    public void unbindVideo(View view, VideoItemBean bean) {
        if (view != itemView) {
            return;
        }
        if(bean == null || view == null){
            return;
        }
        String videoCover = bean.getVideoCover();
        VideoView videoView = view.findViewById(R.id.video_view);
        started = false;
        // Each visible video view is stopped, gets the cover image as its background and loses its
        // info and prepared listeners; the error listener stays set.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
            Glide.with(videoView.getContext())
                    .load(videoCover)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(@NonNull Drawable autoBitmap, @Nullable Transition<? super Drawable> animation) {
                            videoView.setBackground(autoBitmap);
                        }

                    });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoView.setOnInfoListener(null);
                videoView.setOnPreparedListener(null);
            }

        }

        VideoView videoView2 = view.findViewById(R.id.video_view1);
        if (videoView2.getVisibility() == View.VISIBLE) {
            videoView2.stopPlayback();
            Glide.with(videoView.getContext())
                    .load(videoCover)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(@NonNull Drawable autoBitmap, @Nullable Transition<? super Drawable> animation) {
                            videoView2.setBackground(autoBitmap);
                        }

                    });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoView2.setOnInfoListener(null);
                videoView2.setOnPreparedListener(null);
            }

        }

        View progressView = view.findViewById(R.id.view_progress_top);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressView.getLayoutParams();
        layoutParams.matchConstraintPercentWidth = 0;
        progressView.setLayoutParams(layoutParams);

        // With no bound view, updateProgress and resumePlayback return at once, which ends the
        // progress chain and any pending resume.
        itemView = null;
    }

    //更新进度
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call its
     * completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        resumePlayback();

        return true;
    }

    /**
     * Every info callback turns on looping, keeps the screen on and refreshes progress. When the
     * first frame renders, it cancels the resume queued by onPrepared and drops the cover
     * background.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        mp.setLooping(true);
        mp.setScreenOnWhilePlaying(true);
        updateProgress();
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            handler.removeMessages(0);
            VideoView videoView = getActiveVideoView();
            if(videoView != null){
                videoView.setBackgroundColor(Color.TRANSPARENT);
            }

            long currentPlay = System.currentTimeMillis();
            if (playerListener != null && currentPlay - lastPlayTime < 2000) {
                playerListener.onFirstFrame();
            }
        }

        return true;
    }

    /**
     * Uses video_view if it is visible, else video_view1. While playing, it sets the bar width to
     * position over duration (3000 of 12000 ms gives 0.25) and posts itself again in 100 ms. Once
     * playback stops, the chain ends until something posts progressUpdater again.
     */
    public final void updateProgress(){
        View itemView = this.itemView;
        if(itemView == null){
            return;
        }
        VideoView videoView = itemView.findViewById(R.id.video_view);
        VideoView videoView1 = itemView.findViewById(R.id.video_view1);
        videoView = videoView.getVisibility() == View.VISIBLE? videoView : videoView1;
        View progressView = itemView.findViewById(R.id.view_progress_top);
        ImageView play = itemView.findViewById(R.id.iv_play_pause);

        if (videoView.isPlaying()) {
            play.setVisibility(View.INVISIBLE);

            videoView.setBackgroundColor(Color.TRANSPARENT);
            long progress = videoView.getCurrentPosition();
            long distance = videoView.getDuration();
            float percent = progress / (float) distance;

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressView.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = percent;
            progressView.setLayoutParams(layoutParams);

            videoView.removeCallbacks(progressUpdater);
            videoView.postDelayed(progressUpdater, 100);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Message 0 fires in 500 ms and calls resumePlayback, unless onInfo removes it first when
        // rendering starts.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Starts the video only if it is bound, was started by bindVideo and is not playing.
     */
    public final void resumePlayback(){
        if (itemView != null){
            VideoView videoView = getActiveVideoView();
            if (!videoView.isPlaying() && started) {
                videoView.start();
                videoView.removeCallbacks(progressUpdater);
                videoView.postDelayed(progressUpdater, 100);
            }
        }
    }

    /**
     * Built without a looper argument, so it runs on the looper of the thread that creates this
     * player.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    resumePlayback();
                    break;
            }
        }
    };

    /**
     * Replaces any children of fl_video_layout with the ad view. The download label is registered
     * as both a click view and a creative view. Interaction type 4 gets the download text and a
     * download listener, type 3 the detail text, and other types keep the existing text.
     */
    public void bindAd(VideoItemBean bean, View view) {
        if (bean == null || view == null) {
            return;
        }

        FrameLayout flVideoLayout = view.findViewById(R.id.fl_video_layout);
        TextView tvDownload = view.findViewById(R.id.tv_ad_download);

        final TTDrawVfObject ad = bean.getAd();


        if (null != ad && flVideoLayout != null) {
            flVideoLayout.setVisibility(View.VISIBLE);
            flVideoLayout.removeAllViews();
            flVideoLayout.addView(ad.getVfView());

            //可以被点击的View集合
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(tvDownload);
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(tvDownload);
            if (ad.getInteractionType() == 4) {
                tvDownload.setText(tvDownload.getResources().getString(R.string.video_check_download));
                ad.setDownloadListener(new AdDownloadListener(bean, tvDownload));
            } else if (ad.getInteractionType() == 3){
                tvDownload.setText(tvDownload.getResources().getString(R.string.video_check_detail));
            }


            ad.registerViewForInteraction(
                    flVideoLayout,
                    clickViewList,
                    creativeViewList,
                    new AdInteractionListener(ad, bean, tvDownload)
            );
        }
    }

    /**
     * Cancels the bean's pending delayed-show runnable and clears it, so it is not removed twice.
     */
    public void hideAdDownload(View view, VideoItemBean bean) {
        TextView tvAdDownload = view.findViewById(R.id.tv_ad_download);
        tvAdDownload.setVisibility(View.GONE);
        Runnable runnable = bean.getDelayShowAdDownloadRunnable();
        if (runnable != null) {
            tvAdDownload.removeCallbacks(runnable);
            bean.setDelayShowAdDownloadRunnable(null);
        }

    }
}
