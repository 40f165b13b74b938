package core.common.common.model

import com.meta.feed.bean.FeedRecommendItemResponse

/**
 * A feed list item that holds a post.
 */
interface GameAnalyticsEvents {
    val event: FeedRecommendItemResponse.ItemFeedDataEntity
}
