package com.meta.feed.bean

/**
 * The feed's posts as the back end sends them: a post is a video or a set of images, with its like state.
 */
class FeedRecommendItemResponse {
    var data: List<ItemFeedDataEntity> = emptyList()

    class ItemFeedDataEntity {
        var resId: String? = null
        var resType: String? = null

        /** The user's mark on the post (LikeFeedEnum's code). */
        var like: Int = 0
        var likeCount: Int? = 0
        var video: String? = null
        var imageList: List<ImageData?> = emptyList()

        val isVideoType: Boolean
            get() = !video.isNullOrEmpty()

        fun isLikeFeed() = like == com.meta.feed.event.LikeFeedEnum.FEED_LIKE.code

        fun isTreadFeed() = like == com.meta.feed.event.LikeFeedEnum.FEED_TREAD.code

        fun getLikeStr() = (likeCount ?: 0).toString()
    }

    class ImageData(val url: String?)
}
