/*
 * Drives a comment bar for either a feed item or a single comment. It draws like/tread icons and
 * counts, and it changes a feed entity's like state locally before asking LikeAndTreadHelper to
 * send it. It also resizes the bar whenever the soft keyboard shows or hides. Keyboard events call
 * setExpanded, which switches between an expanded layout (large input plus send button) and a
 * collapsed one (icons and counts). bindFeedClicks or bindCommentClicks must be called for each
 * item, and their click listeners replace the earlier ones on the same views.
 */
package com.meta.feed.fragment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.meta.common.base.LibApp
import com.meta.common.ext.gone
import com.meta.common.ext.visible
import com.meta.feed.R
import com.meta.feed.bean.CommentBean
import com.meta.feed.bean.FeedRecommendItemResponse
import com.meta.feed.event.LikeFeedEnum
import com.meta.feed.helper.LikeAndTreadHelper
import com.meta.feed.utils.SoftKeyBoardListener
import core.ui.density.DensityUtil
import core.common.util.keyboard.CommentListener

/**
 * view must contain every feed_comment_* id used below. addComment receives the input's text as
 * typed, which may be empty, each time send is tapped.
 */
class CommentBarController(
    val activity: FragmentActivity,
    val view: View,
    private val addComment: (String) -> Unit,
) {
    /**
     * Built on first use, so only a toggle creates the helper; binding alone does not.
     */
    private val ltHelper: LikeAndTreadHelper by lazy {
        LikeAndTreadHelper(activity)
    }

    init {
        // Keyboard show/hide is the only thing wired here that calls setExpanded, and the listener
        // is tied to the activity passed in.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnKeyboardChangeListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                setExpanded(true)
            }

            override fun onKeyboardHidden() {
                setExpanded(false)
            }
        })
        // Tapping the comment-count icon asks for the keyboard on the input; the bar expands once
        // the keyboard listener reports it shown.
        view.findViewById<View>(R.id.feed_comment_v_feed_comment_count)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    CommentListener.showKeyboard(view.findViewById<EditText>(R.id.feed_comment_et_comment))
                }
            })
    }


    /**
     * Icons are refreshed first, then handlers capturing this feedData are attached, so later taps
     * change this same entity object.
     */
    fun bindFeedClicks(feedData: FeedRecommendItemResponse.ItemFeedDataEntity) {
        bindFeedCounts(view, feedData)
        view.findViewById<View>(R.id.feed_comment_v_feed_like_count)
            .setOnClickListener(FeedLikeClick(view, this, feedData))
        view.findViewById<View>(R.id.feed_comment_v_feed_tread_count)
            .setOnClickListener(FeedTreadClick(view, this, feedData))
    }


    /**
     * Like and tread share the single entity.like field, so they exclude each other. Treading a
     * liked feed also drops likeCount by one: liked with 10 becomes treaded with 9. Un-treading
     * only resets to none and leaves the count as it is. A missing resId or resType is sent as an
     * empty string.
     */
    fun toggleTread(entity: FeedRecommendItemResponse.ItemFeedDataEntity) {
        if (entity.isTreadFeed()) {
            entity.like = LikeFeedEnum.FEED_NONE.code
            ltHelper.cancelTread(entity.resId ?: "", entity.resType ?: "")
        } else {
            if (entity.isLikeFeed()) {
                entity.likeCount = entity.likeCount?.minus(1)
            }
            entity.like = LikeFeedEnum.FEED_TREAD.code
            ltHelper.tread(entity.resId ?: "", entity.resType ?: "")
        }
    }


    /**
     * The caller's likeClick and unlikeClick go to both click objects. bindCommentCounts only
     * draws from bean.upScore and never changes it.
     */
    fun bindCommentClicks(
        data: CommentBean,
        likeClick: (View) -> Unit,
        unlikeClick: (View) -> Unit
    ) {
        bindCommentCounts(view, data)
        view.findViewById<View>(R.id.feed_comment_v_feed_like_count)
            .setOnClickListener(
                CommentLikeClick(
                    view,
                    this,
                    data,
                    likeClick,
                    unlikeClick
                )
            )
        view.findViewById<View>(R.id.feed_comment_v_feed_tread_count)
            .setOnClickListener(
                CommentTreadClick(
                    view,
                    this,
                    data,
                    likeClick,
                    unlikeClick
                )
            )
    }


    /**
     * Grows the bar to 78dp and the input to 280x70dp with top-left text. It hides all count and
     * share views and shows send. The send listener reads the input text at the moment of the tap,
     * not when the bar expands.
     */
    fun expandBar(view: View, context: Context) {
        val params1 = view.findViewById<ConstraintLayout>(R.id.feed_comment_comment_bar).layoutParams
        params1.height = DensityUtil.dp2px(context, 78)
        val commentView = view.findViewById<EditText>(R.id.feed_comment_et_comment)
        val params2 = commentView.layoutParams
        params2.width = DensityUtil.dp2px(context, 280)
        params2.height = DensityUtil.dp2px(context, 70)
        // Reassigning the params makes the view apply the new width and height.
        view.findViewById<EditText>(R.id.feed_comment_et_comment).layoutParams = params2
        view.findViewById<EditText>(R.id.feed_comment_et_comment).gravity = Gravity.TOP or Gravity.LEFT
        val likeCountView = view.findViewById<View>(R.id.feed_comment_v_feed_like_count)
        likeCountView.gone()
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_like_count).gone()
        view.findViewById<View>(R.id.feed_comment_v_feed_tread_count).gone()
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_tread_count).gone()
        view.findViewById<View>(R.id.feed_comment_v_feed_comment_count).gone()
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_comment_count).gone()
        view.findViewById<View>(R.id.feed_comment_v_feed_share).gone()
        view.findViewById<TextView>(R.id.feed_comment_btn_send).visible()
        view.findViewById<TextView>(R.id.feed_comment_btn_send)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addComment.invoke(view.findViewById<EditText>(R.id.feed_comment_et_comment).text.toString())
                }
            })
    }


    /**
     * The like label uses the preformatted upsStr, while the tread label shows upScore.score as a
     * plain number.
     */
    fun bindCommentCounts(view: View, bean: CommentBean) {
        val upView = view.findViewById<View>(R.id.feed_comment_v_feed_like_count)
        upView.setBackgroundResource(if (bean.upScore.liked) R.drawable.icon_feed_liked else R.drawable.icon_feed_like)
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_like_count).text =
            bean.upScore.upsStr
        val downView = view.findViewById<View>(R.id.feed_comment_v_feed_tread_count)
        downView.setBackgroundResource(if (bean.upScore.trodden) R.drawable.icon_feed_trodden else R.drawable.icon_feed_tread)
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_tread_count).text =
            bean.upScore.score.toString()
    }


    /**
     * Unlike bindCommentCounts, no tread count text is set here; only the tread icon reflects the
     * state.
     */
    fun bindFeedCounts(view: View, entity: FeedRecommendItemResponse.ItemFeedDataEntity) {
        val upView = view.findViewById<View>(R.id.feed_comment_v_feed_like_count)
        upView.setBackgroundResource(if (entity.isLikeFeed()) R.drawable.icon_feed_liked else R.drawable.icon_feed_like)
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_like_count).text =
            entity.getLikeStr()
        val downView = view.findViewById<View>(R.id.feed_comment_v_feed_tread_count)
        downView.setBackgroundResource(if (entity.isTreadFeed()) R.drawable.icon_feed_trodden else R.drawable.icon_feed_tread)
    }


    /**
     * 点赞
     */
    fun toggleLike(entity: FeedRecommendItemResponse.ItemFeedDataEntity) {
        // Example: liked with likeCount 5 becomes none with 4. From none or tread, it becomes
        // liked and 5 goes to 6; tread needs no separate clearing because like holds one state. A
        // null likeCount stays null.
        if (entity.isLikeFeed()) {
            entity.like = LikeFeedEnum.FEED_NONE.code
            entity.likeCount = entity.likeCount?.minus(1)
            ltHelper.cancelLike(entity.resId ?: "", entity.resType ?: "")
        } else {
            entity.like = LikeFeedEnum.FEED_LIKE.code
            entity.likeCount = entity.likeCount?.plus(1)
            ltHelper.like(entity.resId ?: "", entity.resType ?: "")
        }
    }


    /**
     * Does nothing when the view has no feed_comment_comment_bar. Sizes are converted with
     * LibApp.context, not the activity.
     */
    fun setExpanded(isExpanded: Boolean) {
        view.findViewById<ConstraintLayout>(R.id.feed_comment_comment_bar)
            ?: return
        val context = LibApp.context
        if (isExpanded) {
            expandBar(view, context)
        } else {
            collapseBar(view, context)
        }
    }


    /**
     * Reverses expandBar: clears the input and hides its cursor, hides the keyboard, restores a
     * 52dp bar and a 180x36dp input, and shows the icons again. Any typed text is discarded.
     */
    fun collapseBar(view: View, context: Context) {
        view.findViewById<EditText>(R.id.feed_comment_et_comment).setText("")
        view.findViewById<EditText>(R.id.feed_comment_et_comment).isCursorVisible = false
        CommentListener.hideKeyboard(this.view.findViewById<EditText>(R.id.feed_comment_et_comment))
        val params1 = view.findViewById<ConstraintLayout>(R.id.feed_comment_comment_bar).layoutParams
        params1.height = DensityUtil.dp2px(context, 52)
        val commentView = view.findViewById<EditText>(R.id.feed_comment_et_comment)
        val params2 = commentView.layoutParams
        params2.width = DensityUtil.dp2px(context, 180)
        params2.height = DensityUtil.dp2px(context, 36)
        view.findViewById<EditText>(R.id.feed_comment_et_comment).layoutParams = params2
        view.findViewById<EditText>(R.id.feed_comment_et_comment).gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        val likeCountView = view.findViewById<View>(R.id.feed_comment_v_feed_like_count)
        likeCountView.visible()
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_like_count).visible()
        view.findViewById<View>(R.id.feed_comment_v_feed_tread_count).visible()
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_tread_count).visible()
        view.findViewById<View>(R.id.feed_comment_v_feed_comment_count).visible()
        view.findViewById<TextView>(R.id.feed_comment_tv_feed_comment_count).visible()
        view.findViewById<View>(R.id.feed_comment_v_feed_share).visible()
        view.findViewById<TextView>(R.id.feed_comment_btn_send).gone()
        // Clearing the listener means the hidden send button holds no addComment call until the
        // next expand attaches it again.
        view.findViewById<TextView>(R.id.feed_comment_btn_send).setOnClickListener(null)
    }


}
