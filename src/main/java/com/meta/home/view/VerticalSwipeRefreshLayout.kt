/*
 * Pull to refresh that does not claim a drag that starts mostly sideways; ACTION_DOWN records the
 * start point and clears the flag, and later moves compare their travel against that point.
 */
package com.meta.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * Pull to refresh that leaves sideways drags (of a horizontal list inside) to the children.
 */
class VerticalSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var sideways = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                sideways = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a gesture is judged sideways, it stays with the children until the next
                // ACTION_DOWN.
                if (sideways) return false
                val dx = abs(ev.x - startX)
                // Sideways means horizontal travel passes the touch slop and exceeds vertical
                // travel: from (0,0), a move to (30,10) with a slop of, say, 24 counts as
                // sideways.
                if (dx > touchSlop && dx > abs(ev.y - startY)) {
                    sideways = true
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
