package com.meta.feed.event

/**
 * The user's mark on a post: none, liked or trodden.
 */
enum class LikeFeedEnum(val code: Int) {
    FEED_NONE(0), FEED_LIKE(1), FEED_TREAD(2)
}
