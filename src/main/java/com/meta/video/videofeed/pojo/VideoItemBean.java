/*
 * Holds one page of the video feed. The server's fields are read through getters, while like, like
 * count, follow and type can be changed locally. The ad, its download state and the pending
 * runnable are transient, so Java serialization drops them: a deserialized item comes back with no
 * ad, state 0 and no runnable.
 */
package com.meta.video.videofeed.pojo;

import com.bykv.vk.openvk.TTDrawVfObject;

import java.io.Serializable;

/**
 * One page of the video feed: a video (videoType 0) from the back end, or a draw ad (videoType 1).
 */
public class VideoItemBean implements Serializable {
    private String uid;
    private String vid;
    private String videoUrl;
    private String videoCover;
    private String portrait;
    private String nickname;
    private String description;
    private int videoType;
    private boolean like;
    private int likeCount;
    private boolean follow;
    private int commentCount;
    private int shareCount;
    /** In seconds. */
    private int duration;
    private int videoWidth;
    private int videoHeight;
    /**
     * The draw ad for this page, which stays null for a plain video until setAd is called.
     */
    private transient TTDrawVfObject ad;
    /** 1 downloading, 2 paused, 3 downloaded, 4 failed, 5 installed. */
    private transient int adDownloadState;
    /**
     * The item only stores this task for other code; nothing here runs or cancels it.
     */
    private transient Runnable delayShowAdDownloadRunnable;

    public String getUid() { return uid; }

    public String getVid() { return vid; }

    public String getVideoUrl() { return videoUrl; }

    public String getVideoCover() { return videoCover; }

    public String getPortrait() { return portrait; }

    public String getNickname() { return nickname; }

    public String getDescription() { return description; }

    public int getVideoType() { return videoType; }

    public void setVideoType(int videoType) { this.videoType = videoType; }

    public boolean isLike() { return like; }

    public void setLike(boolean like) { this.like = like; }

    public int getLikeCount() { return likeCount; }

    /**
     * setLike and setLikeCount are independent, so a caller toggling a like must change the count
     * as well to keep the two in step.
     */
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

    public boolean isFollow() { return follow; }

    public void setFollow(boolean follow) { this.follow = follow; }

    public int getCommentCount() { return commentCount; }

    public int getShareCount() { return shareCount; }

    public int getDuration() { return duration; }

    public int getVideoWidth() { return videoWidth; }

    public int getVideoHeight() { return videoHeight; }

    public TTDrawVfObject getAd() { return ad; }

    public void setAd(TTDrawVfObject ad) { this.ad = ad; }

    public int getAdDownloadState() { return adDownloadState; }

    /**
     * Until set, the state is 0, which is outside the 1–5 states listed on the field.
     */
    public void setAdDownloadState(int adDownloadState) { this.adDownloadState = adDownloadState; }

    public Runnable getDelayShowAdDownloadRunnable() { return delayShowAdDownloadRunnable; }

    public void setDelayShowAdDownloadRunnable(Runnable runnable) { this.delayShowAdDownloadRunnable = runnable; }
}
