/*
 * Builds a horizontal bar in code from five views added in a fixed order: back, title, search,
 * gift and share. Each setter acts on a single view, setting its click callback, its visibility,
 * the title's text and alpha, or the title's colour. The mode is not stored anywhere. setMode
 * turns it into the gift icon's visibility, and getMode reads it back from that visibility.
 */
package com.meta.gamedetail.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The detail page's title bar: back, the game's name (faded in as the page scrolls), search, the gift box
 * and share. Transparent over the video header. Mode 55 shows the gift box, 23 hides it.
 */
class GameDetailTitleBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val backView = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_previous) }
    private val titleView = TextView(context).apply { gravity = Gravity.CENTER_VERTICAL; setTextColor(Color.BLACK) }
    private val searchView = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_search) }
    /**
     * Starts out GONE, so a new bar reports mode 23 until setMode(55) is called.
     */
    private val giftView = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_agenda); visibility = View.GONE }
    val shareView: View? = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_share) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(backView)
        // Width 0 with weight 1 gives the title whatever width the icons leave, which pushes
        // search, gift and share to the right edge.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(searchView)
        addView(giftView)
        addView(shareView)
    }

    fun setBackClickCallback(callback: () -> Unit) = backView.setOnClickListener { callback() }

    fun setShareVisible(visible: Boolean) {
        shareView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setShareClickCallback(callback: () -> Unit) = shareView?.setOnClickListener { callback() }

    fun setSearchVisible(visible: Boolean) {
        searchView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSearchClickCallback(callback: () -> Unit) = searchView.setOnClickListener { callback() }

    fun setGiftClickCallback(callback: () -> Unit) = giftView.setOnClickListener { callback() }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun getTitle(): CharSequence = titleView.text

    fun setTitleAlpha(alpha: Float) {
        titleView.alpha = alpha
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    fun setTitleOnLongClickListener(listener: () -> Unit) = titleView.setOnLongClickListener { listener(); true }

    fun setTransparentMode(transparent: Boolean) {
        // Changes only the title's colour, which starts black, matching the non-transparent case.
        titleView.setTextColor(if (transparent) Color.WHITE else Color.BLACK)
    }

    fun setMode(mode: Int) {
        // Any mode other than 55 hides the gift icon, so setMode(7) followed by getMode() returns
        // 23, not 7.
        giftView.visibility = if (mode == 55) View.VISIBLE else View.GONE
    }

    fun getMode(): Int = if (giftView.visibility == View.VISIBLE) 55 else 23
}
