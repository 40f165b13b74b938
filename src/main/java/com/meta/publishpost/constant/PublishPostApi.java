package com.meta.publishpost.constant;

import com.meta.publishpost.bean.VideoCompressBean;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The publishing service of the back end.
 */
public interface PublishPostApi {
    /** The latest video edit plugin. */
    @GET("video/plugin/edit")
    Call<VideoCompressBean> getVideoEditInfo();

    /** The latest video compress plugin. */
    @GET("video/plugin/compress")
    Call<VideoCompressBean> getVideoCompressInfo();
}
