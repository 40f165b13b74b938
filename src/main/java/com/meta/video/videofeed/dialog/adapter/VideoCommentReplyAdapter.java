/*
 * Shows the replies under one top-level comment inside the nested list. The adapter holds the
 * parent comment's position, the video type and the parent uid, and passes them to each holder on
 * bind together with the listeners. Like clicks and reply clicks report a pair of parent position
 * and reply index, so listeners can find the reply inside its parent. A reply whose target uid
 * differs from the parent comment's uid is shown as "回复 nickname : message date" with colored
 * parts; any other reply shows only its message.
 */
package com.meta.video.videofeed.dialog.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.video.core.comment.dialog.support.OnLikeClickListener;
import app.video.core.comment.dialog.support.OnReplyClickListener;
import app.module.video.feed.like.LikeUtils;
import app.video.adconfig.VideoEvents;
import com.meta.analytics.Analytics;
import com.meta.common.utils.DateUtils;
import com.meta.video.R;
import com.meta.video.videofeed.dialog.bean.CommentItemBean;
import com.meta.widget.img.MetaImageView;

import java.util.List;

public class VideoCommentReplyAdapter extends RecyclerView.Adapter<VideoCommentReplyAdapter.ReplyViewHolder> {
    public List<CommentItemBean> replies;
    /**
     * Stays 0 until setParentPosition is called; the parent holder sets it before attaching the
     * adapter.
     */
    public int parentPosition;
    public int videoType;
    /**
     * Uid of the parent comment, compared with each reply's target uid to pick the display form.
     */
    public String parentUid;
    public OnReplyClickListener replyClickListener;
    public OnLikeClickListener likeListener;

    public VideoCommentReplyAdapter(List<CommentItemBean> replies , int videoType, String uid) {
        this.replies = replies;
        this.videoType = videoType;
        this.parentUid = uid;
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_comment_reply_holder, parent, false);
        return new ReplyViewHolder(itemView);
    }
    public void setReplyClickListener(OnReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    public void setLikeListener(OnLikeClickListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
        holder.setReplyClickListener(replyClickListener);
        holder.setLikeListener(likeListener);
        // The parent position and parent uid are the same for every row of this adapter; only the
        // index changes.
        holder.bind(replies, parentPosition, position, videoType, parentUid);
    }

    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public View replyClickView;
        public MetaImageView avatar;
        public ImageView likeStateIcon;
        public TextView nicknameText;
        public FrameLayout authorTag;
        public TextView descText;
        public OnReplyClickListener replyClickListener;
        public OnLikeClickListener likeListener;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            replyClickView = itemView.findViewById(R.id.view_click_get_reply);
            avatar = itemView.findViewById(R.id.iv_avatar);
            likeStateIcon = itemView.findViewById(R.id.iv_like_state);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            authorTag = itemView.findViewById(R.id.fl_author);
            descText = itemView.findViewById(R.id.tv_desc);
        }
        public void setLikeListener(OnLikeClickListener likeListener) {
            this.likeListener = likeListener;
        }
        public void setReplyClickListener(OnReplyClickListener replyClickListener) {
            this.replyClickListener = replyClickListener;
        }

        public void bind(List<CommentItemBean> replies, int parentPosition, int position, int videoType, String parentUid) {
            // There is no null check here, so entries must be non-null; the click handlers capture
            // this local instead of a field.
            CommentItemBean reply = replies.get(position);
            // 点赞
            likeStateIcon.setOnClickListener(v -> {
                // 切换图标更改
                if (reply.isLike()) {
                    // 已经点赞，取消
                    likeStateIcon.setImageResource(R.drawable.icon_video_comment_unlike);
                } else {
                    likeStateIcon.setImageResource(R.drawable.icon_video_comment_liked);
                }
                LikeUtils.playLikeAnimation(likeStateIcon);
                Analytics.kind(VideoEvents.INSTANCE.getCommentLike())
                        .put("id", reply.getId()).put("videoType", videoType).put("getHeart", !reply.isLike())
                        .send();
                if (likeListener != null) {
                    // Sends both indices, unlike the parent row, which sends -1 as the reply
                    // index.
                    likeListener.onLikeClick(parentPosition,position);
                }
            });
            avatar.setOnClickListener(v -> {
                Analytics.kind(VideoEvents.INSTANCE.getCommentAvatarClick()).put("vid", reply.getVid())
                        .put("uid", reply.getUid()).put("id", reply.getId())
                        .send();
            });
            replyClickView.setOnClickListener(v -> {
                if (replyClickListener == null) return;
                replyClickListener.onReplyClick(parentPosition, position);
            });
            avatar.loadImage(reply.getPortrait(), com.meta.common.R.drawable.avatar_default_boy);
            if (reply.isLike()) {
                likeStateIcon.setImageResource(R.drawable.icon_video_comment_liked);
            } else {
                likeStateIcon.setImageResource(R.drawable.icon_video_comment_unlike);
            }
            nicknameText.setText(reply.getNickname());
            // 是否是作者
            if (!TextUtils.isEmpty(reply.getUid()) && reply.getUid().equals(reply.getVideoUpUid())) {
                authorTag.setVisibility(View.VISIBLE);
            } else {
                authorTag.setVisibility(View.GONE);
            }
            // For example, with parent uid "a", a reply whose target uid is "b" gets the prefixed
            // form, and one whose target uid is "a" or empty shows only its message.
            boolean targetCommentReply =
                    (!TextUtils.isEmpty(reply.getCommentUid()))
                            && !TextUtils.equals(reply.getCommentUid(), parentUid);
            if (targetCommentReply) {
                // The target nickname and the message must be non-null here because their lengths
                // are read below; the plain branch shows no date.
                String descText = "回复 " + reply.getCommentNickname() + " : " + reply.getMsg() + " "+DateUtils.converTime(reply.getCreateTime());
                SpannableStringBuilder spannable = new SpannableStringBuilder(descText);
                // Offsets come from string lengths. With nickname "Tom" and message "hi": dark 0–3
                // covers "回复 ", primary 3–6 covers "Tom", dark 6–12 covers " : hi " with its
                // trailing space, and primary runs from 12 to the end over the date.
                spannable.setSpan(createColorSpan(true), 0, "回复 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(createColorSpan(false), "回复 ".length(), "回复 ".length() + reply.getCommentNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(createColorSpan(true), "回复 ".length() + reply.getCommentNickname().length(), "回复 ".length()+reply.getCommentNickname().length() + " : ".length() + reply.getMsg().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(createColorSpan(false), "回复 ".length()+reply.getCommentNickname().length() + " : ".length() + reply.getMsg().length() + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.descText.setText(spannable);
            } else {
                this.descText.setText(reply.getMsg());
            }
        }
        /**
         * Each call returns a new span, because setting an already attached span object again
         * moves its range instead of adding a second one. Dark is used for "回复 " and the message,
         * primary dark for the nickname and the date.
         */
        public final Object createColorSpan(boolean isDark) {
            if (isDark) {
                return new ForegroundColorSpan(ContextCompat.getColor(descText.getContext(), R.color.color_ff1c1c1c));
            } else {
                return new ForegroundColorSpan(ContextCompat.getColor(descText.getContext(), R.color.colorPrimaryDark));
            }
        }
    }


}
