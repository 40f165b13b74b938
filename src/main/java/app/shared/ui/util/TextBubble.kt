package app.shared.ui.util

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A line of white text on a coloured bubble under a view: the home tab's guides and cards.
 */
object TextBubble {
    /** A focusable bubble closes on a touch outside it. */
    fun show(anchor: View, text: String, background: String, focusable: Boolean = false, onClick: (PopupWindow) -> Unit): PopupWindow {
        val bubble = TextView(anchor.context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor(background))
            gravity = Gravity.CENTER
            setPadding(16, 8, 16, 8)
        }
        val popup = PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable)
        bubble.setOnClickListener { onClick(popup) }
        popup.showAsDropDown(anchor)
        return popup
    }
}
