package com.meta.gamedetail.mv.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout

/**
 * The detail page's scroll: the header, the tab bar and the tab pages scroll as one.
 */
class MetaNestedScrollLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConsecutiveScrollerLayout(context, attrs) {

    fun getOwnScrollY(): Int = scrollY

    private var horScrolling: (() -> Boolean)? = null

    /** While the callback says a child scrolls sideways, the layout leaves the touches to it. */
    fun setHorScrollingCallback(callback: () -> Boolean) {
        horScrolling = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        horScrolling?.invoke() != true && super.onInterceptTouchEvent(ev)

    /** Lays the content out again and keeps the scroll within it (a page that grew or shrank). */
    fun resetScroll() {
        requestLayout()
        scrollTo(scrollX, scrollY)
    }
}
