package com.meta.video.videofeed.dialog.bean;

import java.util.List;

/**
 * A page of a video's comments as the back end answers it, with the video's count of comments.
 */
public class CommentBeanData {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private int commentTotal;
        private List<CommentItemBean> commentList;

        public int getCommentTotal() { return commentTotal; }

        public List<CommentItemBean> getCommentList() { return commentList; }
    }
}
