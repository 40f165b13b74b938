/*
 * Wraps a page's root in a frame with a full-size cover above it, and keeps the cover's visibility
 * in step with youth mode while the frame is on screen. The padding, margin and background calls
 * act on the cover, so they do nothing before wrap has run.
 */
package com.meta.youthslimit

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.meta.router.interfaces.base.delegate.IRootViewDelegate

/**
 * Youth mode's cover over a page: while youth mode is on, the page (below the margin its fragment
 * sets) shows that it cannot be used, unless the config leaves the page open. isConfigured tells
 * whether the config had arrived when the page was made.
 */
class WelveLorRootViewDelegate(val fragmentName: String, val isConfigured: Boolean) : IRootViewDelegate {
    private var cover: TextView? = null
    /**
     * The value passed in is ignored: update rereads the helper's state.
     */
    private val observer = Observer<Boolean> { update() }

    override fun wrap(root: View): View {
        val cover = TextView(root.context).apply {
            text = "青少年模式下无法使用该功能"
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            // Being clickable, the cover takes the touches, so the page below cannot be used while
            // it shows.
            isClickable = true
        }
        this.cover = cover
        return FrameLayout(root.context).apply {
            addView(root)
            addView(cover, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Observing only while attached keeps the forever observer from holding the
                    // delegate after the page leaves the window; update catches changes missed
                    // while detached.
                    WelveLorHelper.isLimitOpenedLiveData.observeForever(observer)
                    update()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    WelveLorHelper.isLimitOpenedLiveData.removeObserver(observer)
                }
            })
            // Sets the first state before the frame is attached.
            update()
        }
    }

    override val isShown: Boolean
        get() = cover?.visibility == View.VISIBLE

    private fun update() {
        // A page named in the open list stays uncovered even when the limit is on.
        val covered = WelveLorHelper.isLimitOpened && fragmentName !in WelveLorHelper.limitPage
        cover?.visibility = if (covered) View.VISIBLE else View.GONE
    }

    override fun setPaddingLeft(padding: Int) {
        cover?.run { setPadding(padding, paddingTop, paddingRight, paddingBottom) }
    }

    override fun setPaddingRight(padding: Int) {
        cover?.run { setPadding(paddingLeft, paddingTop, padding, paddingBottom) }
    }

    override fun setMarginTop(margin: Int) {
        (cover?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = margin
    }

    override fun setBackground(resId: Int) {
        cover?.setBackgroundResource(resId)
    }
}
