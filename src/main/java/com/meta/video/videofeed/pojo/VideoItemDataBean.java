package com.meta.video.videofeed.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of videos as the back end answers it.
 */
public class VideoItemDataBean {
    private List<VideoItemBean> data;

    public List<VideoItemBean> getData() {
        return data == null ? null : new ArrayList<>(data);
    }
}
