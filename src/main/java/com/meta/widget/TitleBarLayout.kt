/*
 * Lays out a back label, a title and a right label in a white horizontal row. The title and right
 * texts come from the titleText and rightText XML attributes or from setTitle. The back and right
 * labels do nothing on a tap until their callbacks are set, and a new callback replaces the old
 * one.
 */
package com.meta.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.tools.growth.wydhd.nearme.gamecenter.R

/**
 * A page's title bar: a back button, the title and a text button on the right (titleText, rightText).
 */
class TitleBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val back = TextView(context).apply {
        text = "返回"
        setTextColor(Color.parseColor("#333333"))
        setPadding(32, 0, 32, 0)
        gravity = Gravity.CENTER
    }
    private val title = TextView(context).apply {
        setTextColor(Color.parseColor("#333333"))
        textSize = 17f
        gravity = Gravity.CENTER_VERTICAL
    }

    private val right = TextView(context).apply {
        setTextColor(Color.parseColor("#333333"))
        setPadding(32, 0, 32, 0)
        gravity = Gravity.CENTER
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(back, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // Width 0 with weight 1 gives the title whatever width the two wrap-content labels leave,
        // so a long title cannot push them out.
        addView(title, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout).apply {
            title.text = getString(R.styleable.TitleBarLayout_titleText)
            right.text = getString(R.styleable.TitleBarLayout_rightText)
            // The attribute array must be recycled once read. An attribute missing from the XML
            // reads as null, which leaves that label empty.
            recycle()
        }
    }

    fun setRightTxtClickCallback(callback: () -> Unit) {
        right.setOnClickListener { callback() }
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }

    fun setBackClickCallback(callback: () -> Unit) {
        back.setOnClickListener { callback() }
    }
}
