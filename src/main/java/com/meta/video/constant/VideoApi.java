package com.meta.video.constant;

import com.meta.video.videofeed.dialog.bean.CommentBeanData;
import com.meta.video.videofeed.dialog.bean.CommentItemBeanData;
import com.meta.video.videofeed.pojo.VideoItemDataBean;
import com.meta.video.videofeed.users.UserSpaceInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The back end's video service: the feed, its settings, likes and follows, a user's space, and a video's
 * comments and their replies.
 */
public interface VideoApi {
    @GET("video/list")
    Call<VideoItemDataBean> getVideoList(@Query("key") String key, @Query("size") int size, @Query("page") int page);

    /** A setting of the back end by id, as its JSON text. */
    @GET("video/setting")
    Call<String> getSetting(@Query("id") String id);

    @POST("video/follow")
    Call<String> changeVideoFollow(@Query("uid") String uid, @Query("follow") boolean follow);

    @POST("video/like")
    Call<String> changeLikeVideo(@Query("vid") String vid, @Query("uid") String uid, @Query("like") boolean like);

    @GET("video/user")
    Call<UserSpaceInfo.Data> getUserSpace(@Query("uid") String uid);

    @GET("video/user/videos")
    Call<VideoItemDataBean> getUserVideos(@Query("uid") String uid, @Query("page") int page, @Query("size") int size);

    @GET("video/comments")
    Call<CommentBeanData> getCommentFromVideo(@Query("page") int page, @Query("size") int size, @Query("vid") String vid);

    @GET("video/comment/replies")
    Call<CommentItemBeanData> getReplyFromVideoComment(@Query("page") int page, @Query("size") int size,
                                                       @Query("vid") String vid, @Query("commentId") String commentId);
}
