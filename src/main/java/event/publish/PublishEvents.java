/*
 * Defines static analytics Event constants for a post composer and its video plugins: button
 * clicks while writing a post, download and update outcomes of a video compression plugin and of a
 * video edit plugin, and the result of compressing a video for publishing. Each Event pairs a
 * fixed key with a short description. The getters on INSTANCE return the same static objects as
 * the public fields, and nothing changes after class initialization.
 */
package event.publish;

import com.meta.analytics.Event;

import org.jetbrains.annotations.NotNull;

public final class PublishEvents {

    public static final PublishEvents INSTANCE = new PublishEvents();

    @NotNull
    public final Event getPublishBlock() {
        return this.publishBlock;
    }

    @NotNull
    public final Event getPublishSend() {
        return this.publishSend;
    }

    @NotNull
    public final Event getPublishSoftClose() {
        return this.publishSoftClose;
    }

    @NotNull
    public final Event getPublishAddGame() {
        return this.publishAddGame;
    }

    @NotNull
    public final Event getPublishAddEmoji() {
        return this.publishAddEmoji;
    }

    @NotNull
    public final Event getPublishAddImage() {
        return this.publishAddImage;
    }

    @NotNull
    public final Event getPublishAddVideo() {
        return this.publishAddVideo;
    }

    @NotNull
    public final Event getPublishBack() {
        return this.publishBack;
    }

    /**
     * 视频压缩插件下载
     *
     * @return com.meta.analytics.Event
     */
    @NotNull
    public final Event getDownloadVideoCompressFail() {
        return downloadVideoCompressFail;
    }

    @NotNull
    public final Event getDownloadVideoCompressSuccess() {
        return downloadVideoCompressSuccess;
    }

    /**
     * 视频压缩插件更新
     *
     * @return com.meta.analytics.Event
     */
    @NotNull
    public final Event getUpdateVideoCompressFail() {
        return updateVideoCompressFail;
    }

    @NotNull
    public final Event getUpdateVideoCompressSuccess() {
        return updateVideoCompressSuccess;
    }

    /**
     * 视频压缩结果
     *
     * @return com.meta.analytics.Event
     */
    @NotNull
    public final Event getVideoCompressFail() {
        return videoCompressFail;
    }

    @NotNull
    public final Event getVideoCompressSuccess() {
        return videoCompressSuccess;
    }

    /**
     * 视频压缩取消
     *
     * @return com.meta.analytics.Event
     */
    @NotNull
    public final Event getVideoCompressCancel() {
        return videoCompressCancel;
    }

    /**
     * 视频编辑插件下载
     *
     * @return com.meta.analytics.Event
     */
    @NotNull
    public final Event getDownloadVideoEditFail() {
        return downloadVideoEditFail;
    }

    @NotNull
    public final Event getDownloadVideoEditSuccess() {
        return downloadVideoEditSuccess;
    }

    /**
     * 视频编辑插件更新
     *
     * @return com.meta.analytics.Event
     */
    @NotNull
    public final Event getUpdateVideoEditFail() {
        return updateVideoEditFail;
    }

    @NotNull
    public final Event getUpdateVideoEditSuccess() {
        return updateVideoEditSuccess;
    }

    /**
     * Click events for the post composer: back, add image, add video, add emoji, add game,
     * keyboard collapse, send and section selection; unlike the game crash events, their
     * descriptions name no parameters.
     */
    @NotNull
    public static final Event publishBack = new Event("event_click_publish_back", "返回_点击");
    @NotNull
    public static final Event publishAddImage = new Event("event_click_publish_add_image", "发帖_添加图片_点击");
    @NotNull
    public static final Event publishAddVideo = new Event("event_click_publish_add_video", "发帖_添加视频_点击");
    @NotNull
    public static final Event publishAddEmoji = new Event("event_click_publish_add_emoji", "发帖_添加表情_点击");
    @NotNull
    public static final Event publishAddGame = new Event("event_click_publish_add_game", "发帖_添加游戏_点击");
    @NotNull
    public static final Event publishSoftClose = new Event("event_click_publish_soft_close", "发帖_键盘收起按钮_点击");
    @NotNull
    public static final Event publishSend = new Event("event_click_publish_send", "发帖_发布_点击");
    @NotNull
    public static final Event publishBlock = new Event("event_click_publish_block", "发帖_版块_点击");
    /**
     * Failure keys in this file end in _field while the fields are named Fail; anything that looks
     * events up by key has to use the key text exactly as written.
     */
    @NotNull
    public static final Event downloadVideoCompressFail = new Event("event_download_video_compress_field", "视频压缩插件_下载_失败");
    @NotNull
    public static final Event downloadVideoCompressSuccess = new Event("event_download_video_compress_success", "视频压缩插件_下载_成功");
    /**
     * A separate key pair from the download events, so an update of the compression plugin never
     * shares a key with its first download.
     */
    @NotNull
    public static final Event updateVideoCompressFail = new Event("event_update_video_compress_field", "视频压缩插件_更新_失败");
    @NotNull
    public static final Event updateVideoCompressSuccess = new Event("event_update_video_compress_success", "视频压缩插件_更新_成功");
    /**
     * Outcome of compressing a video before publishing, as opposed to obtaining the plugin;
     * success and fail form a pair, with videoCompressCancel as a third outcome.
     */
    @NotNull
    public static final Event videoCompressFail = new Event("event_video_compress_field", "发布视频压缩失败");
    @NotNull
    public static final Event videoCompressSuccess = new Event("event_video_compress_success", "发布视频压缩成功");
    /**
     * Its description says the compression did not take effect, which keeps it distinct from a
     * failure.
     */
    @NotNull
    public static final Event videoCompressCancel = new Event("event_video_compress_cancel", "发布视频压缩不生效");
    /**
     * Download outcome pair for the video edit plugin, mirroring the compression plugin's download
     * events with keys of its own.
     */
    @NotNull
    public static final Event downloadVideoEditFail = new Event("event_download_video_edit_field", "视频编辑插件_下载_失败");
    @NotNull
    public static final Event downloadVideoEditSuccess = new Event("event_download_video_edit_success", "视频编辑插件_下载_成功");
    /**
     * Update outcome pair for the video edit plugin, the counterpart of updateVideoCompressFail
     * and updateVideoCompressSuccess.
     */
    @NotNull
    public static final Event updateVideoEditFail = new Event("event_update_video_edit_field", "视频编辑插件_更新_失败");
    @NotNull
    public static final Event updateVideoEditSuccess = new Event("event_update_video_edit_success", "视频编辑插件_更新_成功");

}
