/*
 * Shows the top-level comments of a video in a RecyclerView, and nests each comment's replies in a
 * second RecyclerView inside the row. The adapter holds the listener references and passes them
 * into the holder on every bind, so a holder always uses the listeners that were set when it was
 * last bound. Each bind wires the click handlers, fills the views, builds a new reply adapter over
 * the comment's reply list and decides whether to show the expand text. Both the expand text and
 * the reply list's scroll listener go through loadMoreReplies, which stops once the reply list
 * size reaches the comment's reply total.
 */
package com.meta.video.videofeed.dialog.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.core.comment.dialog.support.OnLikeClickListener;
import app.video.core.comment.dialog.support.OnLoadMoreListener2;
import app.video.core.comment.dialog.support.OnReplyClickListener;
import app.module.video.feed.like.LikeUtils;
import app.video.adconfig.VideoEvents;
import app.search.common.utils.ListUtils;
import com.meta.location.helper.ResourceStrings;
import com.meta.analytics.Analytics;
import com.meta.common.utils.DateUtils;
import com.meta.video.R;
import com.meta.video.videofeed.dialog.bean.CommentItemBean;
import com.meta.video.widget.RvLoadMoreListener;
import com.meta.widget.img.MetaImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.CommentViewHolder> {
    /**
     * Passed into every bind and into each nested reply adapter, and logged as "videoType" in like
     * events.
     */
    public final int videoType;
    /**
     * Must be non-null: getItemCount reads its size directly and each bind indexes into it.
     */
    public List<CommentItemBean> comments;
    public OnLoadMoreListener2 loadMoreListener;
    public OnReplyClickListener replyClickListener;
    public OnLikeClickListener likeListener;

    public VideoCommentAdapter(List<CommentItemBean> comments, int videoType) {
        this.comments = comments;
        this.videoType = videoType;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setReplyClickListener(OnReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_comment_holder, parent, false);
        return new CommentViewHolder(itemView);
    }

    public void setLikeListener(OnLikeClickListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // Listeners are pushed on each bind, not at creation, so a setter called after rows exist
        // reaches a holder only when it is next bound.
        holder.setLoadMoreListener(loadMoreListener);
        holder.setReplyClickListener(replyClickListener);
        holder.setLikeListener(likeListener);
        holder.bind(comments, position, videoType);
    }

    public void setLoadMoreListener(OnLoadMoreListener2 loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public View replyClickView;
        public MetaImageView avatar;
        public ImageView likeStateIcon;
        public TextView likeCountText;
        public TextView nicknameText;
        public FrameLayout authorTag;
        public TextView commentText;
        public TextView createDateText;
        public RecyclerView replyList;
        public TextView openMoreText;
        public View likeClickView;
        public CommentItemBean comment;
        public int position;
        public OnReplyClickListener replyClickListener;
        public OnLikeClickListener likeListener;
        public OnLoadMoreListener2 loadMoreListener;

        public CommentViewHolder(View itemView) {
            super(itemView);
            replyClickView = itemView.findViewById(R.id.view_click_get_reply);
            avatar = itemView.findViewById(R.id.iv_avatar);
            likeStateIcon = itemView.findViewById(R.id.iv_like_state);
            likeCountText = itemView.findViewById(R.id.tv_like_nums);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            authorTag = itemView.findViewById(R.id.fl_author);
            commentText = itemView.findViewById(R.id.tv_comment);
            createDateText = itemView.findViewById(R.id.create_date);
            replyList = itemView.findViewById(R.id.rv_reply_list);
            openMoreText = itemView.findViewById(R.id.tv_open_more);
            likeClickView = itemView.findViewById(R.id.view_click_like_state);
        }

        public void setLoadMoreListener(OnLoadMoreListener2 loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        public void setReplyClickListener(OnReplyClickListener replyClickListener) {
            this.replyClickListener = replyClickListener;
        }

        public void setLikeListener(OnLikeClickListener likeListener) {
            this.likeListener = likeListener;
        }

        @SuppressLint("SetTextI18n")
        public void bind(List<CommentItemBean> comments, int position, int videoType) {
            // Stored in fields because the replyClickView handler and loadMoreReplies read them
            // later, so a recycled holder acts on whichever comment it was last bound to.
            this.comment = comments.get(position);
            this.position = position;
            if (comment == null) {
                // A null entry returns after the fields are set, leaving every view and click
                // handler as the previous binding left them.
                return;
            }
            // 点赞
            likeClickView.setOnClickListener(v -> {
                // 切换图标更改
                if (comment.isLike()) {
                    // 已经点赞，取消
                    likeStateIcon.setImageResource(R.drawable.icon_video_comment_unlike);
                } else {
                    // Only the views change here; the bean's like flag and count are not touched
                    // in this handler, and updating them is left to likeListener.
                    likeStateIcon.setImageResource(R.drawable.icon_video_comment_liked);

                }
                LikeUtils.playLikeAnimation(likeStateIcon);
                // Predicts the count after the toggle, for example liked with 5 shows 4, not liked
                // with 5 shows 6, and liked with 0 is clamped to 0.
                int nums = comment.getLikeCount();
                if (comment.isLike()) {
                    nums -= 1;
                    if (nums < 0) nums = 0;
                } else {
                    nums += 1;
                }
                likeCountText.setText(LikeUtils.formatLikeCount(nums));
                // getHeart records the new state, which is the opposite of isLike at the moment of
                // the click.
                Analytics.kind(VideoEvents.INSTANCE.getCommentLike())
                        .put("id", comment.getId()).put("videoType", videoType).put("getHeart", !comment.isLike())
                        .send();
                if (likeListener != null) {
                    // -1 同样代表父类
                    likeListener.onLikeClick(position, -1);
                }
            });
            avatar.setOnClickListener(v -> {
                Analytics.kind(VideoEvents.INSTANCE.getCommentAvatarClick()).put("vid", comment.getVid())
                        .put("uid", comment.getUid()).put("id", comment.getId())
                        .send();
            });
            // Uses -1 as the reply index, like the like handler, to mark the parent comment
            // itself.
            replyClickView.setOnClickListener(v -> {
                if (replyClickListener == null) return;
                replyClickListener.onReplyClick(this.position, -1);
            });
            avatar.loadImage(comment.getPortrait(), com.meta.common.R.drawable.avatar_default_boy);
            if (comment.isLike()) {
                likeStateIcon.setImageResource(R.drawable.icon_video_comment_liked);
            } else {
                likeStateIcon.setImageResource(R.drawable.icon_video_comment_unlike);
            }
            likeCountText.setText(LikeUtils.formatLikeCount(comment.getLikeCount()));

            nicknameText.setText(comment.getNickname());
            // 是否是作者
            if (!TextUtils.isEmpty(comment.getUid()) && comment.getUid().equals(comment.getVideoUpUid())) {
                authorTag.setVisibility(View.VISIBLE);
            } else {
                authorTag.setVisibility(View.GONE);
            }
            commentText.setText(comment.getMsg());
            createDateText.setText(DateUtils.converTime(comment.getCreateTime()));
            if (ListUtils.isEmpty(comment.getReplyList()) && comment.getReply() != null) {
                // The single reply is wrapped in an ArrayList and stored back on the bean, so
                // later binds find a non-empty list and the reply adapter is built over this same
                // list object.
                comment.setReplyList(new ArrayList<>(Collections.singletonList(comment.getReply())));
            }
            if (ListUtils.isEmpty(comment.getReplyList())) {
                replyList.setVisibility(View.GONE);
                // Removing first is harmless when the listener was never added and keeps later
                // binds from attaching it twice.
                replyList.removeOnScrollListener(replyLoadMoreListener);
                openMoreText.setVisibility(View.GONE);
                openMoreText.setOnClickListener(null);
            } else {
                // Removed and then added so the same listener is attached exactly once across
                // repeated binds of a recycled holder.
                replyList.removeOnScrollListener(replyLoadMoreListener);
                replyList.addOnScrollListener(replyLoadMoreListener);
                replyList.setVisibility(View.VISIBLE);
                replyList.setFocusable(false);
                replyList.setFocusableInTouchMode(false);
                // A new adapter and layout manager are created on each bind; the parent position
                // lets reply callbacks report which comment a reply belongs to.
                VideoCommentReplyAdapter adapter = new VideoCommentReplyAdapter(comment.getReplyList(), videoType, comment.getUid());
                adapter.setReplyClickListener(replyClickListener);
                adapter.setLikeListener(likeListener);
                adapter.setParentPosition(position);
                replyList.setAdapter(adapter);
                replyList.setLayoutManager(new LinearLayoutManager(replyList.getContext()));
                // 判断是否需要添加点击加载更多功能
                if (comment.getReplyList().size() >= comment.getReplyTotal()) {
                    // 如果列表中的子评论数量大于或等于回复总人数
                    openMoreText.setVisibility(View.GONE);
                    openMoreText.setOnClickListener(null);
                } else {
                    openMoreText.setVisibility(View.VISIBLE);
                    // For example, 1 reply shown out of 8 uses the count text with 7; 3 shown out
                    // of 8 uses the generic expand text.
                    if (comment.getReplyList().size() == 1  && comment.getReplyTotal() > comment.getReplyList().size()) {
                        // 如果当前的回复只有一个，且总数比展示的多，更改一下文字显示
                        openMoreText.setText(ResourceStrings.getString(R.string.video_expand_comment_num, comment.getReplyTotal() - 1));
                    } else {
                        openMoreText.setText(ResourceStrings.getString(R.string.video_expand_more_comment));
                    }
                    openMoreText.setOnClickListener(v -> {
                        Analytics.kind(VideoEvents.INSTANCE.getCommentLookMoreReply())
                                .put("id", comment.getId())
                                .send();
                        loadMoreReplies();
                    });
                }
            }
        }

        /**
         * One listener per holder; as an inner class it reads the holder's current comment and
         * position when the reply list scrolls.
         */
        public RvLoadMoreListener replyLoadMoreListener = new CommentLoadMoreListener();
        private class CommentLoadMoreListener extends RvLoadMoreListener {

            @Override
            public void onLoadMore() {
                loadMoreReplies();
            }
        }

        /**
         * Calls nothing when no listener is set or when every reply is already listed, for example
         * 5 shown out of a total of 5.
         */
        public final void loadMoreReplies() {
            if (loadMoreListener == null) {
                return;
            }
            if (comment.getReplyList().size() >= comment.getReplyTotal()) {
                return;
            }
            // Reports the comment id and the position stored at the last bind.
            loadMoreListener.onLoadMore(comment.getId(), position);
        }
    }
}
