package com.meta.gamedetail.mv.view

import android.content.Context
import android.util.AttributeSet
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout

/**
 * The detail page's scroll: the header, the tab bar and the tab pages scroll as one.
 */
class MetaNestedScrollLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConsecutiveScrollerLayout(context, attrs) {

    fun getOwnScrollY(): Int = scrollY
}
