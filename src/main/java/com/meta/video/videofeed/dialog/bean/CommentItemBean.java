package com.meta.video.videofeed.dialog.bean;

import java.util.List;

/**
 * A comment on a video, or a reply to one, as the back end answers it; the user's own are kept on the
 * device (CommentDataSource). A reply to a reply names the one it answers (commentId, commentUid,
 * commentNickname).
 */
public class CommentItemBean {
    private String id;
    private String vid;
    private String uid;
    private String nickname;
    private String portrait;
    private String msg;
    /** In seconds. */
    private long createTime;
    private boolean like;
    private int likeCount;
    private String videoUpUid;
    /** The first reply, which the list shows before the others are loaded. */
    private CommentItemBean reply;
    private List<CommentItemBean> replyList;
    private int replyTotal;
    /** The next page (from 1) of replies to load. */
    private int currReplyPage = 1;
    private String commentId;
    private String commentUid;
    private String commentNickname;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getVid() { return vid; }

    public void setVid(String vid) { this.vid = vid; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getPortrait() { return portrait; }

    public void setPortrait(String portrait) { this.portrait = portrait; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }

    public boolean isLike() { return like; }

    public void setLike(boolean like) { this.like = like; }

    public int getLikeCount() { return likeCount; }

    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

    public String getVideoUpUid() { return videoUpUid; }

    public void setVideoUpUid(String videoUpUid) { this.videoUpUid = videoUpUid; }

    public CommentItemBean getReply() { return reply; }

    public List<CommentItemBean> getReplyList() { return replyList; }

    public void setReplyList(List<CommentItemBean> replyList) { this.replyList = replyList; }

    public int getReplyTotal() { return replyTotal; }

    public void setReplyTotal(int replyTotal) { this.replyTotal = replyTotal; }

    public int getCurrReplyPage() { return currReplyPage; }

    public void setCurrReplyPage(int currReplyPage) { this.currReplyPage = currReplyPage; }

    public String getCommentUid() { return commentUid; }

    public void setCommentUid(String commentUid) { this.commentUid = commentUid; }

    public String getCommentNickname() { return commentNickname; }

    public void setCommentNickname(String commentNickname) { this.commentNickname = commentNickname; }

    public void setCommentId(String commentId) { this.commentId = commentId; }
}
