package com.meta.feed.fragment

import android.view.View
import com.meta.feed.bean.CommentBean
import com.meta.feed.bean.FeedRecommendItemResponse

/** The bar's like of a post: it toggles the like and shows the new counts. */
class FeedLikeClick(
    private val view: View,
    private val controller: CommentBarController,
    private val feedData: FeedRecommendItemResponse.ItemFeedDataEntity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        controller.toggleLike(feedData)
        controller.bindFeedCounts(view, feedData)
    }
}

/** The bar's tread of a post: it toggles the tread and shows the new counts. */
class FeedTreadClick(
    private val view: View,
    private val controller: CommentBarController,
    private val feedData: FeedRecommendItemResponse.ItemFeedDataEntity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        controller.toggleTread(feedData)
        controller.bindFeedCounts(view, feedData)
    }
}

/** The bar's like of a comment: the page likes or unlikes it, and the bar shows the new counts. */
class CommentLikeClick(
    private val view: View,
    private val controller: CommentBarController,
    private val data: CommentBean,
    private val likeClick: (View) -> Unit,
    private val unlikeClick: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        val score = data.upScore
        if (score.liked) unlikeClick(v) else likeClick(v)
        score.ups += if (score.liked) -1 else 1
        score.liked = !score.liked
        controller.bindCommentCounts(view, data)
    }
}

/** The bar's tread of a comment: a like that it replaces is taken back first. */
class CommentTreadClick(
    private val view: View,
    private val controller: CommentBarController,
    private val data: CommentBean,
    private val likeClick: (View) -> Unit,
    private val unlikeClick: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        val score = data.upScore
        if (!score.trodden && score.liked) {
            unlikeClick(v)
            score.ups -= 1
            score.liked = false
        }
        score.score += if (score.trodden) -1 else 1
        score.trodden = !score.trodden
        controller.bindCommentCounts(view, data)
    }
}
