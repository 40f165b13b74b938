package com.meta.video.videofeed.dialog.bean;

import java.util.List;

/**
 * A page of a comment's replies as the back end answers it.
 */
public class CommentItemBeanData {
    private List<CommentItemBean> data;

    public List<CommentItemBean> getData() { return data; }
}
