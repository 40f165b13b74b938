/*
 * Binds a list of VideoItemBean entries into item_video_view rows for a RecyclerView video feed.
 * onBindViewHolder reads the shared list and dispatches on the item's video type: 0 goes to
 * bindVideoItem and 1 goes to bindAdItem. Both start with resetViewHolder because holders are
 * recycled and keep the previous item's state. User taps are forwarded to a VideoFeedActions
 * handler built in the constructor from the same activity and list. Listeners capture the position
 * as it was at bind time.
 */
package com.meta.video.videofeed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bykv.vk.openvk.TTNtObject;
import com.meta.analytics.Analytics;
import com.meta.common.utils.DisplayUtil;
import com.meta.video.R;
import com.meta.video.videofeed.pojo.VideoItemBean;
import com.meta.widget.img.MetaImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.video.adconfig.VideoEvents;
import app.video.player.VideoFeedActions;
import app.module.video.feed.like.LikeUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> implements LifecycleObserver {
    public Activity activity;
    public VideoFeedActions actionHandler;
    /**
     * The same list object is passed to VideoFeedActions.create, so replacing this field later
     * does not re-create actionHandler with the new list.
     */
    public List<VideoItemBean> videoList;

    public VideoAdapter(Activity activity, List<VideoItemBean> videoList) {
        this.activity = activity;
        this.videoList = videoList;
        this.actionHandler = VideoFeedActions.create(this.activity, videoList);
    }

    @Override
    public int getItemCount() {
        List<VideoItemBean> videos = this.videoList;
        if (videos == null) {
            return 0;
        }
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        List<VideoItemBean> list = this.videoList;
        // A position at or past the list size binds nothing and leaves the holder showing whatever
        // it held before.
        if (list != null && i < list.size()) {
            VideoItemBean videoItemBean = this.videoList.get(i);
            // Any video type other than 0 or 1 returns without even a reset, so the recycled
            // holder keeps its old content.
            switch (videoItemBean.getVideoType()) {
                case 0:
                    bindVideoItem(myViewHolder, i, videoItemBean);
                    return;
                case 1:
                    bindAdItem(myViewHolder, i, videoItemBean);
                    return;
                default:
                    return;
            }
        }
    }

    public final void bindVideoItem(@NonNull final MyViewHolder myViewHolder, final int i, final VideoItemBean videoItemBean) {
        // Resetting first hides both video views and the follow button, so a holder last used for
        // an ad or another video starts from a known state.
        resetViewHolder(myViewHolder);
        // 0 is View.VISIBLE. Elsewhere in this class 4 is INVISIBLE and 8 is GONE.
        MyViewHolder.getAvatarView(myViewHolder).setVisibility(0);
        MetaImageLoader.getInstance().loadImage(this.activity, videoItemBean.getPortrait(), MyViewHolder.getAvatarView(myViewHolder), R.drawable.avatar_default_boy);
        MyViewHolder.getNicknameText(myViewHolder).setText("@" + videoItemBean.getNickname());
        MyViewHolder.getAvatarView(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the adapter holds exactly one item, taps on the avatar or nickname do
                // nothing.
                if (VideoAdapter.this.getItemCount() == 1) {
                    return;
                }
                VideoAdapter.this.actionHandler.openUserSpace(videoItemBean);
            }
        });
        MyViewHolder.getNicknameText(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoAdapter.this.getItemCount() == 1) {
                    return;
                }
                VideoAdapter.this.actionHandler.openUserSpace(videoItemBean);
            }
        });
        MyViewHolder.getDescriptionText(myViewHolder).setVisibility(0);
        MyViewHolder.getDescriptionText(myViewHolder).setText(videoItemBean.getDescription());
        // When the user is already followed, the follow text stays GONE from the reset.
        if (!videoItemBean.isFollow()) {
            MyViewHolder.getFollowText(myViewHolder).setVisibility(0);
            MyViewHolder.getFollowText(myViewHolder).setText(myViewHolder.itemView.getContext().getString(R.string.video_follow));
        }
        // The listener is attached either way. The analytics event is sent on every click, but
        // toggleFollow runs only while the item is not followed.
        MyViewHolder.getFollowText(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.kind(VideoEvents.INSTANCE.getFollowClick()).send();
                if (!videoItemBean.isFollow()) {
                    // Inside this branch !isFollow() is always true. The follow text and Lottie
                    // view are passed so the handler can update them.
                    VideoAdapter.this.actionHandler.toggleFollow(!videoItemBean.isFollow(), i, MyViewHolder.getFollowText(myViewHolder), MyViewHolder.getLottieView(myViewHolder));
                }
            }
        });
        MyViewHolder.getLikeIcon(myViewHolder).setSelected(videoItemBean.isLike());
        MyViewHolder.getLikeText(myViewHolder).setText(LikeUtils.formatCount(videoItemBean.getLikeCount()));
        MyViewHolder.getLikeIcon(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap passes true and false together with the bind-time position, so the
                // index matches videoList only until the list changes and this holder is rebound.
                VideoAdapter.this.actionHandler.toggleLike(true, false, i, MyViewHolder.getLikeIcon(myViewHolder), MyViewHolder.getLikeText(myViewHolder), MyViewHolder.getRootContainer(myViewHolder));
            }
        });
        MyViewHolder.getLikeText(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwarding with performClick gives the count text and the icon one like handler.
                // The comment and share rows below use the same pattern.
                MyViewHolder.getLikeIcon(myViewHolder).performClick();
            }
        });
        MyViewHolder.getCommentText(myViewHolder).setText(LikeUtils.formatCount(videoItemBean.getCommentCount()));
        MyViewHolder.getCommentText(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyViewHolder.getCommentIcon(myViewHolder).performClick();
            }
        });
        // Comment taps go to handleVideo, while share taps below go to openVideo.
        MyViewHolder.getCommentIcon(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoAdapter.this.actionHandler.handleVideo(videoItemBean);
            }
        });
        MyViewHolder.getShareText(myViewHolder).setText(LikeUtils.formatCount(videoItemBean.getShareCount()));
        MyViewHolder.getShareIcon(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoAdapter.this.actionHandler.openVideo(videoItemBean);
            }
        });
        MyViewHolder.getShareText(myViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyViewHolder.getShareIcon(myViewHolder).performClick();
            }
        });
        // setupVideoView decides which of the two VideoViews shows this item, and the cover is
        // applied to that one.
        final VideoView videoView = setupVideoView(myViewHolder, videoItemBean, i);
        // -16777216 is 0xFF000000, opaque black, shown until the cover arrives.
        videoView.setBackgroundColor(-16777216);
        // Glide delivers the cover asynchronously, so the holder may have been recycled by then.
        Glide.with(this.activity).load(videoItemBean.getVideoCover()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> glideAnimation) {
                VideoView view;
                // setBackground needs API 16. The position check stops a late cover from landing
                // on a holder now bound to a different item, and the isPlaying check avoids
                // covering a started video.
                if (Build.VERSION.SDK_INT >= 16 && (view = videoView) != null && !view.isPlaying()
                        && myViewHolder.getAdapterPosition() == i) {
                    videoView.setBackground(drawable);
                }
            }
        });
    }

    public final VideoView setupVideoView(MyViewHolder myViewHolder, VideoItemBean videoItemBean, int i) {
        int videoWidth = videoItemBean.getVideoWidth();
        int videoHeight = videoItemBean.getVideoHeight();
        int screenWidth = DisplayUtil.getScreenWidth(this.activity);
        int screenHeight = DisplayUtil.getScreenHeight(this.activity);
        // This cross-multiplies to compare aspect ratios without float division. For a 1080x2340
        // screen, 2340*9 = 21060 exceeds 1080*16 = 17280, so the screen is taller than 16:9 and
        // the bottom margin is made INVISIBLE.
        if (screenHeight * 9 > screenWidth * 16) {
            MyViewHolder.getBottomMargin(myViewHolder).setVisibility(4);
        }
        // Unknown sizes and tall videos use the full videoView. For 720x1280, 720*3/2 = 1080 and
        // 1280 >= 1080, so this branch is taken. A 1920x1080 video goes on to the second view.
        if (videoWidth <= 0 || videoHeight <= 0 || videoHeight >= (videoWidth * 3) / 2) {
            MyViewHolder.getVideoView(myViewHolder).setVisibility(0);
            return MyViewHolder.getVideoView(myViewHolder);
        }
        // Wide videos are scaled to the screen width, keeping their aspect ratio
        MyViewHolder.getSecondVideoView(myViewHolder).setVisibility(0);
        ViewGroup.LayoutParams layoutParams = MyViewHolder.getSecondVideoView(myViewHolder).getLayoutParams();
        layoutParams.width = screenWidth;
        // videoWidth is positive here, so there is no division by zero. With a 1080 screen and a
        // 1920x1080 video, the height is 1080*1080/1920 = 607 after integer division.
        layoutParams.height = (layoutParams.width * videoHeight) / videoWidth;
        MyViewHolder.getSecondVideoView(myViewHolder).setLayoutParams(layoutParams);
        return MyViewHolder.getSecondVideoView(myViewHolder);
    }

    public final void bindAdItem(@NonNull final MyViewHolder myViewHolder, final int i, final VideoItemBean videoItemBean) {
        resetViewHolder(myViewHolder);
        final TTNtObject ad = videoItemBean.getAd();
        // With no ad object, the item keeps only what resetViewHolder did.
        if (ad == null) {
            return;
        }
        // With no icon, or an icon with an empty URL, the ad's logo bitmap is shown instead of
        // loading an image.
        if (ad.getIcon() == null || TextUtils.isEmpty(ad.getIcon().getImageUrl())) {
            MyViewHolder.getAvatarView(myViewHolder).setImageBitmap(ad.getLogo());
        } else {
            MetaImageLoader.getInstance().loadImage(this.activity, ad.getIcon().getImageUrl(), MyViewHolder.getAvatarView(myViewHolder));
        }
        // Removes any listeners left on the avatar, nickname, like, comment and share views by a
        // recycled video item.
        MyViewHolder.getAvatarView(myViewHolder).setOnClickListener(null);
        MyViewHolder.getNicknameText(myViewHolder).setOnClickListener(null);
        MyViewHolder.getLikeIcon(myViewHolder).setOnClickListener(null);
        MyViewHolder.getLikeText(myViewHolder).setOnClickListener(null);
        MyViewHolder.getCommentIcon(myViewHolder).setOnClickListener(null);
        MyViewHolder.getCommentText(myViewHolder).setOnClickListener(null);
        MyViewHolder.getShareIcon(myViewHolder).setOnClickListener(null);
        MyViewHolder.getShareText(myViewHolder).setOnClickListener(null);
        // Unlike video items, the ad title is shown without the "@" prefix.
        MyViewHolder.getNicknameText(myViewHolder).setText(ad.getTitle());
        MyViewHolder.getDescriptionText(myViewHolder).setText(ad.getDescription());
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One layout serves both item types, so viewType is ignored. attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_view, viewGroup, false));
    }

    public final void resetViewHolder(@NonNull MyViewHolder myViewHolder) {
        // Views that only some item types use (ad download, video layout, follow) are set to GONE,
        // while both video views are INVISIBLE so they keep their layout space.
        MyViewHolder.getAdDownloadText(myViewHolder).setVisibility(8);
        MyViewHolder.getVideoView(myViewHolder).setVisibility(4);
        MyViewHolder.getSecondVideoView(myViewHolder).setVisibility(4);
        MyViewHolder.getDebugText(myViewHolder).setText("");
        MyViewHolder.getVideoLayout(myViewHolder).setVisibility(8);
        MyViewHolder.getFollowText(myViewHolder).setVisibility(8);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) MyViewHolder.getProgressTop(myViewHolder).getLayoutParams();
        // Setting progressTop's percent width to 0 collapses it. Reassigning the params is what
        // makes the change take effect.
        layoutParams.matchConstraintPercentWidth = 0.0f;
        MyViewHolder.getProgressTop(myViewHolder).setLayoutParams(layoutParams);
    }

    /**
     * Looks up every row view once, so binding does no findViewById calls. The adapter reaches the
     * fields through the static getters below.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView adDownloadText;
        public CircleImageView avatarView;
        public View bottomMargin;
        public ImageView commentIcon;
        public TextView commentText;
        public TextView debugText;
        public TextView descriptionText;
        public TextView followText;
        public ImageView likeIcon;
        public TextView likeText;
        public LottieAnimationView lottieView;
        public TextView nicknameText;
        public View progressTop;
        public ConstraintLayout rootContainer;
        public VideoView secondVideoView;
        public ImageView shareIcon;
        public TextView shareText;
        public FrameLayout videoLayout;
        public VideoView videoView;

        public MyViewHolder(View view) {
            super(view);
            // Each cast must match the view type declared in item_video_view, or a
            // ClassCastException is thrown here. A missing id yields null and fails later, when it
            // is bound.
            this.rootContainer = (ConstraintLayout) view.findViewById(R.id.cl_root_container);
            this.videoView = (VideoView) view.findViewById(R.id.video_view);
            this.secondVideoView = (VideoView) view.findViewById(R.id.video_view1);
            this.bottomMargin = view.findViewById(R.id.bottom_margin);
            this.videoLayout = (FrameLayout) view.findViewById(R.id.fl_video_layout);
            this.debugText = (TextView) view.findViewById(R.id.debug);
            ImageView playPauseIcon = (ImageView) view.findViewById(R.id.iv_play_pause);
            this.avatarView = (CircleImageView) view.findViewById(R.id.iv_avatar);
            this.nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            this.lottieView = (LottieAnimationView) view.findViewById(R.id.lottie_animation_view);
            this.followText = (TextView) view.findViewById(R.id.tv_follow);
            this.descriptionText = (TextView) view.findViewById(R.id.tv_description);
            this.adDownloadText = (TextView) view.findViewById(R.id.tv_ad_download);
            this.likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            this.likeText = (TextView) view.findViewById(R.id.tv_like);
            this.commentIcon = (ImageView) view.findViewById(R.id.iv_comment);
            this.commentText = (TextView) view.findViewById(R.id.tv_comment);
            this.shareIcon = (ImageView) view.findViewById(R.id.iv_share);
            this.shareText = (TextView) view.findViewById(R.id.tv_share);
            view.findViewById(R.id.view_progress_bottom);
            this.progressTop = view.findViewById(R.id.view_progress_top);
        }

        /**
         * Each static accessor simply returns the matching field of the given holder.
         */
        public static ConstraintLayout getRootContainer(MyViewHolder holder) {
            return holder.rootContainer;
        }

        public static ImageView getShareIcon(MyViewHolder holder) {
            return holder.shareIcon;
        }

        public static VideoView getSecondVideoView(MyViewHolder holder) {
            return holder.secondVideoView;
        }

        public static VideoView getVideoView(MyViewHolder holder) {
            return holder.videoView;
        }

        public static View getBottomMargin(MyViewHolder holder) {
            return holder.bottomMargin;
        }

        public static TextView getFollowText(MyViewHolder holder) {
            return holder.followText;
        }

        public static TextView getNicknameText(MyViewHolder holder) {
            return holder.nicknameText;
        }

        public static CircleImageView getAvatarView(MyViewHolder holder) {
            return holder.avatarView;
        }

        public static TextView getShareText(MyViewHolder holder) {
            return holder.shareText;
        }

        public static ImageView getCommentIcon(MyViewHolder holder) {
            return holder.commentIcon;
        }

        public static TextView getDescriptionText(MyViewHolder holder) {
            return holder.descriptionText;
        }

        public static View getProgressTop(MyViewHolder holder) {
            return holder.progressTop;
        }

        public static TextView getDebugText(MyViewHolder holder) {
            return holder.debugText;
        }

        public static TextView getAdDownloadText(MyViewHolder holder) {
            return holder.adDownloadText;
        }

        public static LottieAnimationView getLottieView(MyViewHolder holder) {
            return holder.lottieView;
        }

        public static FrameLayout getVideoLayout(MyViewHolder holder) {
            return holder.videoLayout;
        }

        public static TextView getCommentText(MyViewHolder holder) {
            return holder.commentText;
        }

        public static TextView getLikeText(MyViewHolder holder) {
            return holder.likeText;
        }

        public static ImageView getLikeIcon(MyViewHolder holder) {
            return holder.likeIcon;
        }
    }
}
